package com.sk.ui.activitys;

import android.support.v4.app.Fragment;

/**
 * Base of the right-hand panes of the pad's main screen (PadDetailFragment), which
 * MainActivity_Pad keeps added and switches by hiding and showing them: isVisible tells whether
 * the pane is shown, and lazyLoad is called each time it is shown again.
 */
public abstract class SKBaseFragment extends Fragment {

	/** Whether the pane is shown now; false while it is hidden. */
	protected boolean isVisible = true;

	/** The pane is shown again: it brings its content up to date. */
	protected abstract void lazyLoad();

	/**
	 * Whether this pane is the "more" tab, which lists the modules that do not fit the tab bar.
	 * The pad has no tab bar, so no pane is one.
	 */
	protected boolean isMoreTab() {
		return false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		onVisibleChanged(isVisibleToUser);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		onVisibleChanged(!hidden);
	}

	private void onVisibleChanged(boolean visible) {
		isVisible = visible;
		if (visible) {
			lazyLoad();
		}
	}
}
