/*
 * Lists the trace items held by the GlobalData singleton in a ListView, through a TraceAdapter.
 * The title bar's left button closes the screen. The right button empties both the global store
 * and the local list, then passes that list back to the adapter. onCreate runs inittitle,
 * initViews and initData in that order, because initData needs the ListView that initViews finds.
 */
package com.sk.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynodex.data.GlobalData;
import com.sk.customize.R;
import com.sk.entity.SKTraceItem;

import java.util.ArrayList;

public class MoreTraceActivity extends SKBaseActivity{
	private static final String TAG = MoreTraceActivity.class.getSimpleName();

	private ListView traceList;
	private TraceAdapter traceAdapter;
	/**
	 * This empty list is replaced in initData by the list GlobalData returns.
	 */
	private ArrayList<SKTraceItem> traces = new ArrayList<SKTraceItem>();
	
	private TextView titletext;
	private ImageView imgBack;
	private ImageView imgDelete;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				// Plain R in this file is com.sk.customize.R, so the title bar ids resolve there;
				// the app's own layout and strings use the full com.sk.cfw.selsaria.R.
				case R.id.title_bar_btn_left:
					goBack();
					break;
				case R.id.title_bar_btn_right:
					clearData();
					break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.sk.cfw.selsaria.R.layout.activity_more_trace);
		inittitle();
		initViews();
		initData();
	}
	private void inittitle(){
		titletext = (TextView) findViewById(R.id.title_bar_title);
		titletext.setText(com.sk.cfw.selsaria.R.string.more_trace);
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
		
		traceList = (ListView) findViewById(com.sk.cfw.selsaria.R.id.more_trace_list);
	}
	
	private void initData() {
		// If traceList were still null here, setAdapter would throw, which is why initViews runs
		// first.
		traces = GlobalData.getInstance().getTraceInfo();
		traceAdapter = new TraceAdapter(this,traces);
		traceList.setAdapter(traceAdapter);
	}
	
	private void goBack() {
		finish();
	}
	
	private void clearData() {
		// Both the global store and the list held here are emptied before the list goes back to
		// the adapter through setData.
		GlobalData.getInstance().deleteTraces();
		traces.clear();
		traceAdapter.setData(traces);
	}
}
