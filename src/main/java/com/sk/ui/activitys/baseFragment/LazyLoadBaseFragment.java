package com.sk.ui.activitys.baseFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base of the pages that sit in a ViewPager (the tabs of MainActivity_Phone and the tab pages of
 * ModuleListFragment), which keeps all its pages created at once: a page loads its content only
 * when the user first sees it, and is told each time it comes into view and leaves it.
 * A subclass gives its layout (getLayoutRes) and finds its views (initView); the inflated layout
 * is rootView. Then it gets:
 * - onFragmentFirstVisible: the first time the page is seen since its view was created;
 * - onFragmentResume: every time the page comes into view (after onFragmentFirstVisible the first
 *   time), whether by its tab being selected, by being shown, or by its activity resuming;
 * - onFragmentPause: every time it leaves the view.
 * A page inside another page (child fragment manager) is seen only while its parent page is, and
 * is told when the parent comes and goes.
 */
public abstract class LazyLoadBaseFragment extends BaseLifeCircleFragment {

	/** The page's layout, inflated from getLayoutRes; null while the page has no view. */
	protected View rootView = null;

	private boolean isViewCreated = false;
	private boolean isFirstVisible = true;
	private boolean isVisibleNow = false;

	/** The layout of the page. */
	protected abstract int getLayoutRes();

	/** Finds the page's views in the layout just inflated. */
	protected void initView(View rootView) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutRes(), container, false);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isViewCreated = true;
		// The page in front of its ViewPager (or one outside a pager) is seen at once.
		if (!isHidden() && getUserVisibleHint()) {
			dispatchVisible(true);
		}
	}

	/** The ViewPager selects (true) or leaves (false) this page. */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isViewCreated) {
			// Told in onViewCreated once the view is there.
			return;
		}
		if (isVisibleToUser && !isVisibleNow) {
			dispatchVisible(true);
		} else if (!isVisibleToUser && isVisibleNow) {
			dispatchVisible(false);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		dispatchVisible(!hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The activity comes back: the page in front is seen again. The first time is told by
		// onViewCreated.
		if (!isFirstVisible && !isHidden() && !isVisibleNow && getUserVisibleHint()) {
			dispatchVisible(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isVisibleNow && getUserVisibleHint()) {
			dispatchVisible(false);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A view made again later is new content: it is loaded again when it is first seen.
		isViewCreated = false;
		isFirstVisible = true;
		isVisibleNow = false;
		rootView = null;
	}

	private void dispatchVisible(boolean visible) {
		if (visible && isParentInvisible()) {
			return;
		}
		if (isVisibleNow == visible) {
			return;
		}
		isVisibleNow = visible;
		if (visible) {
			if (isFirstVisible) {
				isFirstVisible = false;
				onFragmentFirstVisible();
			}
			onFragmentResume();
			dispatchChildVisible(true);
		} else {
			dispatchChildVisible(false);
			onFragmentPause();
		}
	}

	private boolean isParentInvisible() {
		Fragment parent = getParentFragment();
		return parent instanceof LazyLoadBaseFragment && !((LazyLoadBaseFragment) parent).isVisibleNow;
	}

	// The pages of this page's own ViewPager follow it: the one in front comes and goes with it.
	private void dispatchChildVisible(boolean visible) {
		if (!isAdded()) {
			return;
		}
		List<Fragment> children = getChildFragmentManager().getFragments();
		for (Fragment child : children) {
			if (child instanceof LazyLoadBaseFragment && !child.isHidden() && child.getUserVisibleHint()) {
				((LazyLoadBaseFragment) child).dispatchVisible(visible);
			}
		}
	}

	/** The page is seen for the first time since its view was created: load its content. */
	public void onFragmentFirstVisible() {
	}

	/** The page comes into view. */
	public void onFragmentResume() {
	}

	/** The page leaves the view. */
	public void onFragmentPause() {
	}
}
