/*
 * Shows the run trace records kept by GlobalData in a list and lets the user delete them all.
 * onCreate sets the title, finds the views and only then binds the list, since initData needs
 * traceList. Both title-bar buttons share one click listener that picks the action by view id.
 */
package com.sk.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynodex.data.GlobalData;
import com.sk.customize.R;
import com.sk.entity.SKTraceRunItem;

import java.util.ArrayList;

public class RunInfoActivity extends SKBaseActivity {
	private static final String TAG = RunInfoActivity.class.getSimpleName();

	private TextView titletext;
	private ImageView imgBack,imgDelete;

	private RunTraceAdapter traceAdapter;
	private ArrayList<SKTraceRunItem> traces;
	private ListView traceList;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.sk.cfw.selsaria.R.layout.activity_run_trace);

		inittitle();
		initViews();
		initData();

	}

	private void inittitle() {
		titletext = (TextView) findViewById(R.id.title_bar_title);
		titletext.setText(com.sk.cfw.selsaria.R.string.run_trace);
	}

	@Override
	public void initViews() {
		super.initViews();
		imgBack = (ImageView) findViewById(R.id.title_bar_btn_left);
		imgBack.setOnClickListener(mOnClickListener);
		imgBack.setImageResource(R.drawable.btn_back);
		
		imgDelete = (ImageView) findViewById(R.id.title_bar_btn_right);
		imgDelete.setOnClickListener(mOnClickListener);
		imgDelete.setImageResource(com.sk.cfw.selsaria.R.drawable.btn_titlebar_delete);

		traceList = (ListView) findViewById(com.sk.cfw.selsaria.R.id.run_trace_list);

	}

	private void initData() {
		traces = GlobalData.getInstance().getRunTraceInfo();
		traceAdapter = new RunTraceAdapter(this, traces);
		traceList.setAdapter(traceAdapter);

	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The left button closes the screen and the right one clears the traces.
			switch (v.getId()) {
			case R.id.title_bar_btn_left:
				goBack();
				break;
			case R.id.title_bar_btn_right:
				clearData();
				break;
			default:
				break;
			}
		}
	};


	private void goBack() {
		finish();
	}
	
	/**
	 * Clears the shared store, then the list held here, and hands the now empty list to the
	 * adapter so the screen shows no rows.
	 */
	private void clearData(){
		GlobalData.getInstance().deleteRunTraces();
		traces.clear();
		traceAdapter.setData(traces);
		
		
	}

}
