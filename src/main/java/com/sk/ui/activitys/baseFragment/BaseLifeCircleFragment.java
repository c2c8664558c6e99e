package com.sk.ui.activitys.baseFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sk.util.SKLogger;

/**
 * Base of the pages of the phone's main screen (MainActivity_Phone keeps them as a list of this
 * type): a support Fragment that logs each step of its life cycle under its own class, so the log
 * shows when each page is attached, created, shown, hidden and destroyed.
 */
public class BaseLifeCircleFragment extends Fragment {

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		SKLogger.d(this, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SKLogger.d(this, "onCreate");
	}

	@Override
	public void onResume() {
		super.onResume();
		SKLogger.d(this, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		SKLogger.d(this, "onPause");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SKLogger.d(this, "setUserVisibleHint " + isVisibleToUser);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SKLogger.d(this, "onHiddenChanged " + hidden);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		SKLogger.d(this, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SKLogger.d(this, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		SKLogger.d(this, "onDetach");
	}
}
