/*
 * Lets the user enter advanced query values for a grid control, then either saves them as a new
 * query condition or reruns a stored one. The intent supplies the item list plus cellbuID and
 * ctrlID. onResume binds one row per item and shows a text field or a picker depending on the
 * control's type; each entry goes into mCtrlValue, keyed by the control ID as a string. The save
 * button turns mCtrlValue into a query string and passes it to SKControl and SKCynoDex, while the
 * title-bar history button lists stored conditions from SKControl. Save, a successful history pick
 * and the title-bar back button each set the global return flag before finishing.
 */
package com.sk.ui.activitys;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cynodex.SKCynoDex;
import com.cynodex.SKControl;
import com.cynodex.data.GlobalData;
import com.cynodex.data.SKJControl;
import com.sk.cellctrl.business.SKSpinerItem;
import com.sk.cfw.selsaria.R;
import com.sk.common.CommonTool;
import com.sk.ui.views.grid.SKGridAdvancedQueryItem;
import com.sk.ui.views.grid.SKQueryCondition;
import com.sk.ui.views.navigatebutton.NavigateButtonActionItem;
import com.sk.ui.views.navigatebutton.NavigateButtonPopup;
import com.sk.util.DeviceInfo;
import com.sk.util.SKLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SKGridAdvancedQueryPop extends AppCompatActivity {

    /**
     * Entered values keyed by String.valueOf(control ID). The map outlives adapter rebuilds so
     * rows can be refilled from it, and it is the only source for the saved query. Empty strings
     * stay in the map but are skipped when the query is built.
     */
    private HashMap<String, String> mCtrlValue = new HashMap<>();
    private ListView mGridView;
    private TextView mSave_Query;
    private ArrayList<SKGridAdvancedQueryItem> mAdvancedQueryItem;
    /**
     * Both IDs stay -1 when the intent does not carry them.
     */
    private int cellbuID = -1;
    private int ctrlID = -1;
    /**
     * Stored conditions for ctrlID, reloaded from SKControl on create and again on every
     * history-button click.
     */
    private ArrayList<SKQueryCondition> mConditionList = new ArrayList<>();
    private NavigateButtonPopup titlePopup;
    /**
     * Caps the history popup at 5 entries, taken from the start of mConditionList.
     */
    private int MAX_SHOW_QUERYCONDITION = 5;
    private ImageView iv_title_bar_btn_right;
    private LinearLayout rl_advanced_query;


    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume. getView inflates a fresh row each time and
        // fills it back in from mCtrlValue.
        mGridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mAdvancedQueryItem.size();
            }

            @Override
            public Object getItem(int position) {
                return mAdvancedQueryItem.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Every call inflates a new row and ignores convertView, so listeners are always
                // attached to fresh views and never carried over from another position.
                LayoutInflater inflaters = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflaters.inflate(R.layout.item_advanced_query, null);
                final SKGridAdvancedQueryItem item = mAdvancedQueryItem.get(position);
                final TextView tv = (TextView) view.findViewById(R.id.advanced_item_title);
                final LinearLayout ll_advanced_query = (LinearLayout) view.findViewById(R.id.ll_advanced_query);
                final EditText item_advanced_et = (EditText) view.findViewById(R.id.item_advanced_et);
                final EditText tv_advanced_combobox = (EditText) view.findViewById(R.id.tv_advanced_combobox);
                final LinearLayout ll_advanced_select = (LinearLayout) view.findViewById(R.id.ll_advanced_select);
                final ImageView advanced_iv_arrow = (ImageView) view.findViewById(R.id.advanced_iv_arrow);
                tv.setText(item.get_strAlias());
                SKJControl skjControl = SKControl.GetSKJControl(item.get_nCtrlID());
                // The control's type picks the editor: 29 and 30 show a free-text field, and 28
                // shows a combobox that opens a picker. Any other type leaves the row with the
                // layout's default visibility and no listeners.
                switch (skjControl.getType()) {
                    case 29:
                    case 30:
                        tv_advanced_combobox.setVisibility(View.GONE);
                        advanced_iv_arrow.setVisibility(View.GONE);
                        item_advanced_et.setVisibility(View.VISIBLE);
                        item_advanced_et.setHint("请输入" + item.get_strAlias());
                        // Restores the previous entry from mCtrlValue; an unset control yields
                        // null, which clears the field.
                        item_advanced_et.setText(mCtrlValue.get(String.valueOf(item.get_nCtrlID())));
                        item_advanced_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean b) {
                                // The value is stored only when the field loses focus, not on each
                                // keystroke. This is why the save handler clears focus before it
                                // reads the map.
                                if (!b) {
                                    int id = item.get_nCtrlID();
                                    String value = item_advanced_et.getText().toString();
                                    SKLogger.i(SKGridAdvancedQueryPop.class, "b is " + b + " id is " + id + " value is " + value);
                                    mCtrlValue.put(String.valueOf(item.get_nCtrlID()), item_advanced_et.getText().toString());
                                }
                            }
                        });
                        break;
                    case 28:

                        item_advanced_et.setVisibility(View.GONE);
                        tv_advanced_combobox.setVisibility(View.VISIBLE);
                        advanced_iv_arrow.setVisibility(View.VISIBLE);
                        tv_advanced_combobox.setHint("请选择" + item.get_strAlias());
                        tv_advanced_combobox.setText(mCtrlValue.get(String.valueOf(item.get_nCtrlID())));

                        tv_advanced_combobox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonTool.hideSoftInputFromWindow(SKGridAdvancedQueryPop.this);

                                // Options are rebuilt from SKControl on every tap, so the picker
                                // shows the control's current items.
                                final ArrayList<SKSpinerItem> comboBoxDataList = getComboBoxData(item.get_nCtrlID());

                                OptionsPickerView pvOptions = new OptionsPickerBuilder(SKGridAdvancedQueryPop.this, new OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                        // options1 indexes comboBoxDataList. The item's text, not
                                        // its value, is stored in mCtrlValue and later goes into
                                        // the query.
                                        String tx = comboBoxDataList.get(options1).GetText();
                                        tv_advanced_combobox.setText(tx);
                                        mCtrlValue.put(String.valueOf(item.get_nCtrlID()), tx);
                                    }
                                }).setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).build();

                                pvOptions.setPicker(comboBoxDataList);//添加数据源
                                pvOptions.show();
                            }
                        });

                        // The surrounding row opens the same picker as the text box, so a tap on
                        // either one works.
                        ll_advanced_select.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonTool.hideSoftInputFromWindow(SKGridAdvancedQueryPop.this);

                                final ArrayList<SKSpinerItem> comboBoxDataList = getComboBoxData(item.get_nCtrlID());

                                OptionsPickerView pvOptions = new OptionsPickerBuilder(SKGridAdvancedQueryPop.this, new OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                        String tx = comboBoxDataList.get(options1).GetText();
                                        tv_advanced_combobox.setText(tx);
                                        mCtrlValue.put(String.valueOf(item.get_nCtrlID()), tx);
                                    }
                                }).setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).build();

                                pvOptions.setPicker(comboBoxDataList);//添加数据源
                                pvOptions.show();
                            }
                        });

                        break;
                }
                return ll_advanced_query;
            }
        });

        fixedListView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceInfo.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.advanced_query_popwindow);
        // itemList is cast unchecked to the item list; cellbuID and ctrlID default to -1.
        mAdvancedQueryItem = (ArrayList) getIntent().getSerializableExtra("itemList");
        cellbuID = getIntent().getIntExtra("cellbuID", -1);
        ctrlID = getIntent().getIntExtra("ctrlID", -1);
        mGridView = (ListView) findViewById(R.id.gd_advanced_query);
        mSave_Query = (TextView) findViewById(R.id.advanced_query_save_query);
        mSave_Query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus fires the EditText focus listener, which writes the typed text
                // into mCtrlValue before the map is read below.
                View focused = getCurrentFocus();
                if (focused != null)
                    focused.clearFocus();
                // With no entries the click does nothing and the screen stays open.
                if (mCtrlValue.size() == 0)
                    return;
                String strQuery = "";
                String strAlias = "";
                // Each non-empty entry is appended as "id=value;". The alias is the first
                // non-empty value met, and because HashMap iteration order is unspecified, which
                // value becomes the alias is not fixed.
                Iterator iter = mCtrlValue.entrySet().iterator();
                while (iter.hasNext()) {
                    HashMap.Entry entry = (HashMap.Entry) iter.next();
                    String nCtrlID = (String) entry.getKey();
                    String strValue = (String) entry.getValue();
                    if (strValue.equals(""))
                        continue;
                    strQuery = strQuery + nCtrlID + "=" + strValue + ";";
                    if (strAlias.equals(""))
                        strAlias = strValue;
                }
                if (strQuery.equals(""))
                    return;

                // Drops the trailing ';'. For example, the entries {"12":"abc","15":""} give
                // "12=abc;" and then "12=abc".
                strQuery = strQuery.substring(0, strQuery.length() - 1);
                SKLogger.i(SKGridAdvancedQueryPop.class, "mSave_Query click strQuery is " + strQuery);
                // The screen sets the flag and closes whatever SaveQueryCondition returns.
                SaveQueryCondition(cellbuID, ctrlID, strQuery, strAlias, true, true);
                SetReturnFlag();
                finish();
            }
        });
        inittitle();
        initData();
    }

    private void inittitle() {
        TextView titletext = (TextView) findViewById(com.sk.customize.R.id.title_bar_title);
        titletext.setText(getString(R.string.senior_command_advanced));
        iv_title_bar_btn_right = (ImageView) findViewById(com.sk.customize.R.id.title_bar_btn_right);
        iv_title_bar_btn_right.setImageResource(R.drawable.action_bar_white_history_icon);
        titlePopup = new NavigateButtonPopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.setItemOnClickListener(new NavigateButtonPopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(NavigateButtonActionItem item, int position) {
                // nQueryID holds the condition ID, taken from getnId when the action was added in
                // the history-button handler.
                int strQuery = item.nQueryID;
                SKLogger.i(SKGridAdvancedQueryPop.class, "titlePopup click strQuery is " + strQuery);
                // Only a successful rerun closes the screen; on failure the user stays here.
                if (HistoryAdvancedQuery(item.nQueryID)) {
                    SetReturnFlag();
                    finish();
                }
            }
        });
        iv_title_bar_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Actions are cleared and reloaded on every click so the popup reflects the
                // current stored conditions. When there are none, nothing is shown.
                titlePopup.cleanAction();
                getConditionList();
                int count = Math.min(mConditionList.size(), MAX_SHOW_QUERYCONDITION);
                SKLogger.i(SKGridAdvancedQueryPop.class, "inittitle count is " + count);
                for (int i = 0; i < count; ++i) {
                    titlePopup.addAction(new NavigateButtonActionItem(SKGridAdvancedQueryPop.this, mConditionList.get(i).getStrAlias(), null, -1, null, null, mConditionList.get(i).getnId()));
                }
                if (count > 0) {
                    titlePopup.show(v);
                }


            }
        });

        ImageView imgBack = (ImageView) findViewById(com.sk.customize.R.id.title_bar_btn_left);
        imgBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                SetReturnFlag();
                finish();
            }
        });
        imgBack.setImageResource(com.sk.customize.R.drawable.btn_back);
    }

    /**
     * Builds a new option list for a control on each call. When the control has all-data enabled,
     * a first entry with value "-9999" is inserted and each real item's index argument is shifted
     * by one (item 0 gets 1). Multi-select controls pass 1 as the third constructor argument,
     * others 0.
     */
    private synchronized ArrayList<SKSpinerItem> getComboBoxData(Integer ctrlId) {
        ArrayList<SKSpinerItem> dataList = null;
        if (dataList == null) {
            SKJControl skjComboBox = SKControl.SynchSKJControl(ctrlId);
            ArrayList<SKSpinerItem> data = new ArrayList<SKSpinerItem>();
            int i0 = 0;
            if (skjComboBox.isAllData()) {
                // Leading "all data" entry shifts the indexes of the real items by one
                i0 = 1;
                String mAllDateValue = "-9999";
                SKSpinerItem AllDataitems = new SKSpinerItem("", mAllDateValue, skjComboBox.isMutilSelect() ? 1 : 0, 0);
                AllDataitems.setShowAllDataNullText(skjComboBox.isAllDataShowNull());
                data.add(AllDataitems);
            }
            for (int i = 0; i < skjComboBox.comboitems.size(); i++) {
                SKSpinerItem comboBoxItem = skjComboBox.comboitems.get(i);
                String strComboID = comboBoxItem.GetText();
                String strComboText = comboBoxItem.GetValue();
                SKSpinerItem items = new SKSpinerItem(strComboID, strComboText, skjComboBox.isMutilSelect() ? 1 : 0, i0 + i);
                data.add(items);
            }
            dataList = new ArrayList<SKSpinerItem>();
            dataList.addAll(data);

        }
        return dataList;
    }

    private void initData() {
        getConditionList();
    }

    /**
     * Replaces the list with whatever SKControl.GetConditionList returns for ctrlID.
     */
    private void getConditionList() {
        mConditionList.clear();
        mConditionList = SKControl.GetConditionList(this.ctrlID);
    }

    /**
     * Builds the condition through SKControl with code 66. Only if that succeeds does it fire the
     * cell event and save the condition with the alias under this.ctrlID; otherwise it returns
     * false.
     */
    private boolean SaveQueryCondition(int nCellBuId, int nCtrlID, String strQuery, String strAlias, boolean bAdd, boolean bStatus) {
        if (SKControl.BuildQueryCondition(nCtrlID, strQuery, 66)) {
            SKCynoDex.HandleCellCtrlEvent(nCellBuId, nCtrlID, 66);
            return SKCynoDex.SaveQueryCondition(bAdd, this.ctrlID, strAlias, bStatus);
        }
        return false;
    }

    /**
     * Loads the conditions for ctrlID, applies the chosen stored one, then fires the same code-66
     * event. It returns true only when both the apply and the event succeed.
     */
    private boolean HistoryAdvancedQuery(int nConditionId) {
        SKControl.AddConditionFromBE(this.ctrlID);
        if (SKControl.HistoryAdvancedQuery(nConditionId, this.ctrlID)) {
            return SKCynoDex.HandleCellCtrlEvent(cellbuID, ctrlID, 66);
        }
        return false;
    }

    /**
     * Records the return in the shared GlobalData singleton. The save, history-selection and
     * title-bar back paths each call this before finish.
     */
    private void SetReturnFlag() {
        GlobalData.getInstance().bAdvancedPopReturn = true;
    }

    private void fixedListView() {


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizes the list to the container's current height each time window focus changes. Reading
        // it here means layout has already run; in onCreate the height would still be 0.
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        rl_advanced_query = (LinearLayout) findViewById(R.id.rl_advanced_query);
        params.height = rl_advanced_query.getHeight();
        mGridView.setLayoutParams(params);
        int height = rl_advanced_query.getMeasuredHeight();
        SKLogger.i(SKGridAdvancedQueryPop.class, "height is " + height);
    }
}
