/*
 * Shows a list of SKSpinerItem entries taken from the static originListData, lets the user filter
 * it by typed text, and lets them pick either one item (the screen closes at once) or several
 * (confirmed with the title button). The choice is reported through the static listener. onCreate
 * binds the views and then runs the NOTIFY_DATA branch of dataHandler. That branch builds the
 * adapter, decides single or multi selection, seeds selectData and caches the full list under the
 * empty search key. Searches replace currentListData, which the adapter always reads through
 * getData. originListData and listener are static and are read here but never assigned in this
 * class.
 */
package com.sk.ui.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.cellctrl.business.SKSpinerItem;
import com.sk.cfw.selsaria.R;
import com.sk.util.SKLogger;

import java.util.ArrayList;
import java.util.Hashtable;

import opensource.jpinyin.PinyinFormat;
import opensource.jpinyin.PinyinHelper;

public class SKComboBoxItemActivity extends AppCompatActivity implements View.OnClickListener {

	public static final String TAG = SKComboBoxItemActivity.class.getSimpleName();
	
	/**
	 * The only message code dataHandler acts on; any other code falls to the empty default branch.
	 */
	private static final int NOTIFY_DATA = 0x01;
	/**
	 * Read from the "isDropOnly" intent extra; when true, the title button click neither reports
	 * the selection nor closes the screen.
	 */
	private boolean isDropOnly;
	/**
	 * Created on the main thread with the activity, so searchRunnable posted here runs on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Its handleMessage is called directly from onCreate, not through the message queue, so the
	 * list setup finishes before onCreate returns.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 通知刷新界面
			case NOTIFY_DATA: {
				comBoxAdapter = new ComBoxAdapter();
				listview.setAdapter(comBoxAdapter);
				if (originListData != null) {
					if (originListData.size() > 0) {
						// Only the first item decides the mode: if it is multi-select, the whole
						// list behaves as multi-select and the confirm button is shown.
						if (originListData.get(0).isMultiSelect()) {
							titleButton.setVisibility(View.VISIBLE);
							titleButton.setText("确认选择");
							titleButton.setOnClickListener(SKComboBoxItemActivity.this);
							isMultiSelect = true;
						}
					}
					else {
						// An empty list still gets the click listener and cache entry below;
						// selectData simply ends up empty.
						Toast.makeText(SKComboBoxItemActivity.this, "数据加载未完成，请返回后重试", Toast.LENGTH_SHORT).show();
					}
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
							// The position is resolved against currentListData, so after a search
							// it refers to the filtered list, not to originListData.
							SKSpinerItem selectItem = (SKSpinerItem) comBoxAdapter.getItem(position);
							if (isMultiSelect) {
								boolean isSelected = selectItem.isSelect();
								isSelected = !isSelected;
								selectItem.setSelect(isSelected);
								// Toggling the "all data" item copies its new state to every item
								// of originListData, including ones hidden by a search, and
								// rebuilds selectData: with 5 items, turning it on leaves all 5 in
								// selectData, and turning it off empties it.
								if (selectItem.isAllData()) {
									isSelected = selectItem.isSelect();
									selectData.clear();
									for (int i = 0; i < originListData.size(); i++) {
										if (isSelected) {
											selectData.add(originListData.get(i));
										}
										originListData.get(i).setSelect(isSelected);
									}
								}
								else {
									if (selectItem.isSelect()) {
										selectData.add(selectItem);
									}
									else {
										selectData.remove(selectItem);
									}
								}
								comBoxAdapter.notifyDataSetChanged();
							}
							else {
								// In single mode the tapped item replaces any preselection, is
								// reported, and the screen closes.
								selectData.clear();
								selectData.add(selectItem);
								if (listener != null) {
									listener.comboDataSelected(selectData);
								}
								finish();
							}
						}
					});
					// currentListData becomes the same list object as originListData, so the
					// unfiltered view edits the original items.
					setData(originListData);
					// Caching the full list under the empty key lets searchData return it when the
					// search text is cleared.
					searchMap.put("", originListData);

					// Items already marked selected start out in selectData.
					selectData.clear();
					for (int i = 0; i < originListData.size(); i++) {
						SKSpinerItem item = originListData.get(i);
						if (item.isSelect()) {
							selectData.add(item);
						}
					}
				}
			}
				break;

			default:
				break;
			}
		}
	};

    /**
     * The list handed to the listener as-is, in the order items were picked.
     */
    private ArrayList<SKSpinerItem> selectData;

    public static ArrayList<SKSpinerItem> originListData;

	ListView listview;

	EditText searchview;

	/**
	 * The list the adapter displays: the full list, or the latest search result.
	 */
	public ArrayList<SKSpinerItem> currentListData;

	private ComBoxAdapter comBoxAdapter;

	private TextView titleButton;

	private boolean isMultiSelect = false;

	private String editStr;

	private LinearLayout ll_search;

	private LinearLayout ll_progress;

	private ProgressBar progress_bar;
	/**
	 * 搜索任务
	 */
	Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			// Reads the search box, filters with the lowercased text, and on any exception shows a
			// toast instead; in both cases the list is shown again and the progress view hidden.
			editStr = searchview.getText().toString();
			try {
				ArrayList<SKSpinerItem> data = searchData(editStr.toLowerCase());
				Log.i(TAG, "onQueryTextChange:" + editStr + ",data.size:" + data.size());
				setData(data);
			}
			catch (Exception e) {
				Log.e(TAG, "search failed:" + editStr, e);
				Toast.makeText(SKComboBoxItemActivity.this, "搜索失败，请返回后重试", Toast.LENGTH_SHORT).show();
			}
			listview.setVisibility(View.VISIBLE);
			ll_progress.setVisibility(View.GONE);
		}
	};

	public interface ComboDataSelectedListener {
		void comboDataSelected(ArrayList<SKSpinerItem> newData);
	}

	public static ComboDataSelectedListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skspinner_search_activity);
		// Defaults to false when the extra is missing.
		isDropOnly = getIntent().getBooleanExtra("isDropOnly", false);
		searchview = (EditText) findViewById(R.id.spinnersearchview);

		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the list and shows the progress view until searchRunnable restores them.
				listview.setVisibility(View.GONE);
				ll_progress.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				// The background thread only posts searchRunnable to the main handler, so the
				// filtering itself runs on the UI thread after this click handler returns.
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.post(searchRunnable);
					}
				}).start();
			}
		});

		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		progress_bar = (ProgressBar) findViewById(com.sk.customize.R.id.progress_bar);
		progress_bar.setIndeterminate(true);
		listview = (ListView) findViewById(R.id.listview);

		selectData = new ArrayList<>();
		inittitle();
		Message message = new Message();
		message.what = NOTIFY_DATA;
		// A direct call, so it runs synchronously here rather than being queued.
		dataHandler.handleMessage(message);
	}

	private void inittitle() {
		// 初始化标题
		TextView textView = (TextView) findViewById(com.sk.customize.R.id.title_bar_title);
		TextView text = (TextView) findViewById(com.sk.customize.R.id.title_bar_title);
		textView.setText(R.string.spinner_item_activity_title);

		// The right-hand text button stays hidden unless dataHandler finds a multi-select list.
		text = (TextView) findViewById(com.sk.customize.R.id.title_bar_txtbtn_right);
		this.titleButton = text;

		// 初始化后退按钮
		ImageView btnImg;
		btnImg = (ImageView) findViewById(com.sk.customize.R.id.title_bar_btn_left);
		btnImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btnImg.setImageResource(com.sk.customize.R.drawable.btn_back);
	}

	private void setData(ArrayList<SKSpinerItem> data) {
		// A null list is replaced by an empty one, so getCount never fails; no notification is
		// sent before the adapter exists.
		if (data == null) {
			data = new ArrayList<SKSpinerItem>();
		}
		this.currentListData = data;
		if (comBoxAdapter != null) {
			comBoxAdapter.notifyDataSetChanged();
		}
	}

	public ArrayList<SKSpinerItem> getData() {
		// Never returns null.
		if (this.currentListData == null) {
			return new ArrayList<SKSpinerItem>();
		}
		return this.currentListData;
	}

	// 缓存搜索结果，以搜索文本为key
	private Hashtable<String, ArrayList<SKSpinerItem>> searchMap = new Hashtable<>();

	/**
	 * 搜索数据
	 */
	private ArrayList<SKSpinerItem> searchData(String str) {
		// The query is expected in lower case. An empty query returns the cached full list.
		// Otherwise an exact cache hit is reused, and a miss scans originListData by lowercased
		// toString: "ab" matches an item whose toString is "Cab". The result is then cached for
		// the life of the activity.
		ArrayList<SKSpinerItem> searchdata = null;
		// 检索的长度为0
		if (str.length() == 0) {
			searchdata = searchMap.get("");
		}
		else {
			// 如果包含key就直接取缓存
			if (searchMap.containsKey(str))
				searchdata = searchMap.get(str);
			else { // 否则遍历原始数据检索
				str.substring(0, str.length() - 1);
				searchdata = new ArrayList<>();
				for (int i = 0; i < originListData.size(); i++) {
					SKSpinerItem item = originListData.get(i);
					if (item.toString().toLowerCase().contains(str)) {
						searchdata.add(item);
					}
				}
				searchMap.put(str, searchdata);
			}
		}
		return searchdata;
	}

	/**
	 * 判断全拼是否包含搜索文本
	 */
	private boolean containsPinyinString(String desString, String searchText) {
		// Converts desString to toneless pinyin with no separator, logs how long that took, then
		// does a case-sensitive substring test.
		long startTime = System.currentTimeMillis();
		String pinyinstring = PinyinHelper.convertToPinyinString(desString, "", PinyinFormat.WITHOUT_TONE);
		long endTime = System.currentTimeMillis();
		SKLogger.i(this, "containsPinyinString span time == " + (endTime - startTime));
		return pinyinstring.contains(searchText);
	}

	private boolean containsShortPinyinString(String desString, String searchText) {
		long startTime = System.currentTimeMillis();
		// Uses the pinyin initials of desString instead of the full spelling.
		String pinyinstring = PinyinHelper.getShortPinyin(desString);
		long endTime = System.currentTimeMillis();
		SKLogger.i(this, "containsPinyinString span time == " + (endTime - startTime));
		return pinyinstring.contains(searchText);
	}

	/**
	 * Every count and item lookup goes through getData, so setData plus notifyDataSetChanged is
	 * enough to switch lists.
	 */
	class ComBoxAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return getData().size();
		}

		@Override
		public Object getItem(int position) {
			Object ret = null;
			// Out-of-range positions yield null instead of throwing.
			if (position < getCount() && position >= 0) {
				ret = getData().get(position);
			}
			return ret;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewholder holder = null;
			// Inflates a row only when none is recycled; the holder in the tag avoids repeated
			// findViewById calls.
			if (convertView == null) {
				holder = new viewholder();
				convertView = View.inflate(SKComboBoxItemActivity.this, R.layout.combox_adapter, null);
				holder.textView = (TextView) convertView.findViewById(R.id.combox_textview);
				convertView.setTag(holder);
			}
			else {
				holder = (viewholder) convertView.getTag();
			}
			SKSpinerItem item = (SKSpinerItem) getItem(position);
			// A null item leaves a recycled row showing its previous text.
			if (item == null) {
				return convertView;
			}
			holder.textView.setText(item.GetText());
			return convertView;
		}
	}

	class viewholder {
		TextView textView;
	}

	@Override
	public void onClick(View v) {
		// Only registered on the title button in multi-select mode.
		if (isDropOnly) {
			return;
		}

		if (listener != null) {
			listener.comboDataSelected(selectData);
		}
		finish();
	}

}
