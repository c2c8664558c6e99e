/*
 * Renders a grid in a RecyclerView, where each row is one holder holding one view per column
 * control, and a data source supplies rows, columns, edit state and click handling. A holder
 * builds its column views once, when it is created, from dataSource.getSubCellCtrls(). Each view
 * gets the control id as its view id, so later lookups go through findViewById. On each bind the
 * holder fills those views with the SKControl item for its row, then applies stripes, selection
 * and edit-mode backgrounds. Row taps go to dataSource.onClickAtPosition, link and button taps
 * raise a cell event through SKCynoDex, and combo choices write the selected index and then raise
 * a change event. Shared state includes the single-selection index, the checkbox visibility flag,
 * and per-control badge counts in map_msg, which picture cells read when they bind.
 */
package com.sk.ui.views.grid;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cynodex.SKCynoDex;
import com.cynodex.SKControl;
import com.cynodex.SKCtrlItem;
import com.cynodex.SKEventParam;
import com.cynodex.data.GlobalData;
import com.cynodex.data.SKJControl;
import com.lxj.xpopup.XPopup;
import com.sk.cellctrl.business.SKSpinerItem;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlRect;
import com.sk.common.CellCtrlTag;
import com.sk.common.CommonTool;
import com.sk.ui.views.SKCellView;
import com.sk.ui.views.SKCheckBox;
import com.sk.ui.views.SKPictureView;
import com.sk.ui.views.SKProgressBar;
import com.sk.ui.views.SKQRBarCodeView;
import com.sk.ui.views.SKTextView;
import com.sk.ui.views.editText.SKEditText_New;
import com.sk.util.DeviceInfo;
import com.sk.util.SKLogger;
import com.sk.util.SKUIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>类名称: SKTableViewAdapter</p>
 * <p>类描述: 需要外部传入数据源, 而adapter只管理itemRow,单元格,列
 * <p>大概思路: 包含数据源对象, 有个列表数组来管理所有的holder对象, 点击事件交给数据源处理
 */
public abstract class SKTableViewAdapter extends RecyclerView.Adapter {

    /**
     * Single source of rows, columns and edit flags, fixed at construction; holders and listeners
     * all query it at the moment they need a value.
     */
    protected final SKTableViewDataSource dataSource;
    /**
     * getSubView, DisableSubCtrl and HideOrEnableSubCtrl reach rows only through this list, so a
     * holder affects them only while it is in it.
     */
    protected ArrayList<SKTableViewHolder> viewHolders = new ArrayList<>();
    private int perfectWidth = 0;
    /**
     * Exposed through isAuto_Checkbox_Show and read when a checkbox column is bound.
     */
    public boolean bAUTO_CHECKBOX_SHOW = true;
    /**
     * Stays -1 until a holder builds a type-35 column, then holds that control's id;
     * setAutoCheckBox uses it to find the checkbox in a row.
     */
    private int nAutoCheckBoxID = -1;
    // 按下时阻止外层ScrollView拦截触摸事件, 抬起时恢复
    protected final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            int action = event.getAction();
            ViewParent parent = v.getParent();
            // Climbs the parent chain to the nearest ScrollView ancestor; if there is none, parent
            // ends as null and interception is left as it is.
            while (!(parent instanceof ScrollView) && parent != null) {
                parent = parent.getParent();
            }
            if (parent != null) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        parent.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        parent.requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            // The event is still handed to the view's own onTouchEvent so its press and click
            // handling run; returning true means no other listener or default handler sees the
            // event.
            v.onTouchEvent(event);
            return true;
        }
    };

    /**
     * Row index of the single selected row, with -1 meaning none; checkAndSetSelectedBackground
     * compares each row's bindPosition against it.
     */
    private int gridSelectSingleIndex = -1;

    public SKTableViewAdapter(SKTableViewDataSource _dataSource) {
        dataSource = _dataSource;
    }

    public boolean isAuto_Checkbox_Show() {
        return bAUTO_CHECKBOX_SHOW;
    }

    /**
     * Each of the four branches leaves the flag equal to isShow.
     */
    public void setbAUTO_CHECKBOX_SHOW(boolean isShow) {
        if (bAUTO_CHECKBOX_SHOW == false && isShow == true) {
            bAUTO_CHECKBOX_SHOW = true;
        } else if (bAUTO_CHECKBOX_SHOW == false && isShow == false) {
            bAUTO_CHECKBOX_SHOW = false;
        } else if (bAUTO_CHECKBOX_SHOW == true && isShow == true) {
            bAUTO_CHECKBOX_SHOW = true;
        } else if (bAUTO_CHECKBOX_SHOW == true && isShow == false) {
            bAUTO_CHECKBOX_SHOW = false;
        }

    }

    public int getPerfectWidth() {
        return perfectWidth;
    }

    /**
     * Reports a selection change on a combo column: it builds a cell event carrying the data
     * source's cell BU id, the control id and event code 6, and dispatches it through SKCynoDex.
     * It then has GlobalData recompute the bound value for that control at row pos. The combo
     * popup calls it after the new index has been stored and the grid refreshed.
     */
    public void SelectItemChange(CellCtrl subCellCtrl, int pos) {

        int i = subCellCtrl.GetID();
        SKLogger.e(SKTableViewAdapter.class, "ComboBox::SelectItemChange::nId==" + i);
        int nViewID = subCellCtrl.GetID();
        SKEventParam CellEvent = new SKEventParam();
        CellEvent.setCellBUId(dataSource.getCellbuID());
        CellEvent.setControlId(nViewID);
        CellEvent.setEvent(6);
        SKCynoDex.HandleCellCtrlEvent(CellEvent);
        // Runs after the event dispatch, with pos as the row whose selection changed.
        GlobalData.getInstance().CalcBingValue(nViewID, pos, false);

    }

    public void setPerfectWidth(int perfectWidth) {
        this.perfectWidth = perfectWidth;
    }

    /**
     * Scans the tracked holders linearly and uses the first one currently bound to position. It
     * returns null when no tracked holder shows that row, for example when the row is scrolled off
     * screen, or when the row has no view with that control id.
     */
    public View getSubView(int position, int subCtrlID) {
        for (SKTableViewHolder holder : viewHolders) {
            if (holder.getBindPosition() == position) {
                return holder.findViewByCtrlId(subCtrlID);
            }
        }
        return null;
    }

    /**
     * Disables the column in every tracked holder that has it. onBindViewHolder never calls
     * setEnabled, so the disabled state lasts across rebinds of the same holder.
     */
    public void DisableSubCtrl(int subCtrlID) {
        for (SKTableViewHolder holder : viewHolders) {
            View view = holder.findViewByCtrlId(subCtrlID);
            if (view != null) {
                view.setEnabled(false);
            }
        }
    }

    /**
     * Toggles visibility only. bHide true sets INVISIBLE, which keeps the column's space in the
     * row, and false sets VISIBLE; the enabled state is not touched.
     */
    public void HideOrEnableSubCtrl(int nCtrlID, boolean bHide) {
        if (bHide) {
            for (SKTableViewHolder holder : viewHolders) {
                View view = holder.findViewByCtrlId(nCtrlID);
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            for (SKTableViewHolder holder : viewHolders) {
                View view = holder.findViewByCtrlId(nCtrlID);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 用于获取当前pageIndex
     */
    public int getPositionPageIndex(int position) {
        // Integer division, so with 10 rows per page, position 23 gives page 2; a page size of 0
        // throws ArithmeticException.
        return position / getSizeInOnePage();
    }



    @Override
    public int getItemCount() {
        return dataSource.getRowCount();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of other types are left unbound; SKTableViewHolder rebinds all of its columns
        // for the given row.
        if (holder instanceof SKTableViewHolder) {
            ((SKTableViewHolder) holder).onBindViewHolder(position);
        }
    }
    /**
     * 每行Item大小
     */
    public abstract int getPerfectHeight(int position);

    /**
     * 1行多少列
     */
    public abstract int getItemSizeOneRow();

    /**
     * 尺寸发生改变时回调
     */
    public abstract void onSizeChanged(int w, int h, int oldw, int oldh, ArrayList<CellCtrl> subCellCtrls);

    /**
     * 1页显示多少行数据
     */
    public abstract int getSizeInOnePage();

    public abstract float getPerfectOneItemWidth();


    /**
     * 其实这个就是一行
     */
    protected abstract class SKTableViewHolder extends RecyclerView.ViewHolder {
        /**
         * Stays -1 until the first bind. Every listener in the row reads it when the click
         * happens, so after recycling they act on the row now shown, not the row the holder was
         * created for.
         */
        protected int bindPosition = -1;

        /**
         * Column views are created once per holder here; later binds only refresh their content,
         * layout params and backgrounds.
         */
        public SKTableViewHolder(ViewGroup itemView) {
            super(itemView);
            itemView.setOnClickListener(itemClicked);
            generateOneRowViews();
        }

        /**
         * 每一行生成一次创建各个对应类型
         */
        private void generateOneRowViews() {
            // The collection's iteration order sets the column order passed to addSubView and
            // decides which column counts as last.
            Collection<CellCtrl> subCellCtrls = dataSource.getSubCellCtrls();
            int index = 0;
            for (final CellCtrl subCellCtrl : subCellCtrls) {
                final int ctrlType = subCellCtrl.getoCellTag().getnCtrlType();
                View subView = null;
                switch (ctrlType) {
                    // 复选框 / 自动复选框
                    case 27:
                    case 35:
                        // Types 27 and 35 both build a grid checkbox; 35 also records its id, so
                        // if several type-35 columns exist, the last one wins.
                        if (ctrlType == 35) {
                            nAutoCheckBoxID = subCellCtrl.GetID();
                        }
                        subView = CommonTool.getGridCheckBox(itemView.getContext(), subCellCtrl);
                        ((SKCheckBox) subView).setGridCheckedChangeListener(dataSource);
                        // The checkbox stays enabled only when the grid is not read-only and the
                        // control is enabled; in every other case it is disabled.
                        if (!dataSource.isReadOnlyGrid() && subCellCtrl.isEnable()) {

                        } else {
                            subView.setEnabled(false);
                        }
                        break;
                    // 下拉框
                    case 28:
                        // A combo column is shown as a text view, and the option list is built
                        // anew on each tap rather than at creation.
                        final SKTextView skTextView = CommonTool.getTextView(itemView.getContext(), subCellCtrl);
                        skTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<SKSpinerItem> comboBoxDataList = getComboBoxData(subCellCtrl.GetID());
                                //仅平板弹出选择框，手机端保持原样
                                if (skTextView.isLongClickable() && DeviceInfo.isPad()) {
                                    new XPopup.Builder(dataSource.getContext())
                                            .asCustom(new GridComboBoxSelectPopup(dataSource.getContext(), comboBoxDataList, new GridComboBoxSelectPopup.OnSelectListener() {
                                                @Override
                                                public void onSelect(SKSpinerItem itrm, int position) {
                                                    // The order matters: the chosen index is stored for
                                                    // this control and row, the Java-side control is
                                                    // synced, the data source is told of the click, and
                                                    // the whole grid rebinds before the change event
                                                    // goes out. itrm.getIndex already includes the
                                                    // offset of a leading all-data entry.
                                                    SKControl.setGridComboxSelectIndex(subCellCtrl.GetID(), itrm.getIndex(), bindPosition);
                                                    dataSource.syncJControl();
                                                    dataSource.onClickAtPosition(bindPosition);
                                                    notifyDataSetChanged();
                                                    SelectItemChange(subCellCtrl, bindPosition);
                                                }
                                            }))
                                            .show();
                                    // Returns early so the plain row-click path does not also run.
                                    return;
                                }
                                // onItemClick raises an event only for controls whose SKJControl
                                // type is 43, 48 or 115; for other types only the data source
                                // click and the full refresh happen.
                                dataSource.onClickAtPosition(bindPosition);
                                onItemClick(subCellCtrl.GetID(), bindPosition);
                                notifyDataSetChanged();
                            }
                        });
                        subView = skTextView;

                        break;
                    // 图片
                    case 58:
                        subView = CommonTool.getSKPictureView(itemView.getContext(), subCellCtrl);
                        // Keeps an enclosing ScrollView from taking the gesture while the picture
                        // is pressed.
                        subView.setOnTouchListener(touchListener);
                        if (!dataSource.isReadOnlyGrid() && subCellCtrl.isEnable()) {
                            subView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SKLogger.i(SKTableViewAdapter.class, "CELL_GRID_PICTURE onclick");
                                    dataSource.onClickAtPosition(bindPosition);
                                }
                            });
                        } else {
                            subView.setEnabled(false);
                        }
                        break;
                    // 超链接 / 按钮
                    case 43:
                    case 48:
                    case 115:
                        SKTextView skLinkView = CommonTool.getCellHyperlink(itemView.getContext(), subCellCtrl);
                        skLinkView.setEllipsize(TextUtils.TruncateAt.END);
                        skLinkView.setGridCell(true);
                        skLinkView.setOnTouchListener(touchListener);
                        subView = skLinkView;
                        // A disabled link or button has its click listener removed and skips the
                        // wiring below.
                        if (!subCellCtrl.isEnable()) {
                            subView.setEnabled(false);
                            subView.setOnClickListener(null);
                            break;
                        }
                        // Only types 43 and 115 get a click handler here; type 48 is built the
                        // same way but no click listener is set in this branch.
                        if (ctrlType == 43 || ctrlType == 115) {
                            // Sets the view id to the control id so findViewByCtrlId can find it
                            // in the row.
                            subView.setId(subCellCtrl.GetID());
                            subView.setEnabled(true);
                            subView.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Hides the soft keyboard before the click event is
                                    // dispatched.
                                    CommonTool.hideSoftInputFromWindow(dataSource.getContext(), false, null);
                                    onItemClick(subCellCtrl.GetID(), bindPosition);
                                }
                            });
                        }
                        break;
                    // 编辑框
                    case 30:
                        // Edit cells share the holder's focusChangeListener, which learns the row
                        // from bindPosition; the text is cleared until the first bind fills it.
                        subView = CommonTool.getNormalEdit(itemView.getContext(), subCellCtrl, focusChangeListener);
                        ((SKEditText_New) subView).SetText("");
                        if (!dataSource.isReadOnlyGrid() && subCellCtrl.isEnable()) {

                        } else {
                            subView.setEnabled(false);
                        }

                        break;
                    // 进度条
                    case 141:
                        SKProgressBar skProgressBar = CommonTool.getSKPorgressView(itemView.getContext(), subCellCtrl);
                        // The bar starts empty; the bind sets its progress from the item text.
                        skProgressBar.setProgress(0.0);
                        subView = skProgressBar;
                        break;
                    // 二维码 / 条码
                    case 116:
                        subView = CommonTool.getQRBarCodeView(itemView.getContext(), subCellCtrl);
                        if (!dataSource.isReadOnlyGrid() && subCellCtrl.isEnable()) {
                            subView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dataSource.onClickAtPosition(bindPosition);
                                }
                            });
                        } else {
                            subView.setEnabled(false);
                        }
                        break;
                    // 其余类型按文本显示
                    default:
                        // Any other type becomes a plain text cell. Its click is routed to the
                        // row's itemClicked listener, so tapping the cell acts like tapping the
                        // row.
                        SKTextView skTextView1 = CommonTool.getTextView(itemView.getContext(), subCellCtrl);
                        skTextView1.setOnClickListener(itemClicked);
                        skTextView1.setOnTouchListener(touchListener);
                        skTextView1.setEllipsize(TextUtils.TruncateAt.END);
                        skTextView1.setGridCell(true);
                        skTextView1.setTextSize(dataSource.getTextSize());
                        skTextView1.setText("");
                        subView = skTextView1;
                        if (!subCellCtrl.isEnable()) {
                            subView.setEnabled(false);
                        }
                        break;
                }

                if (subView != null) {
                    // With five columns, only index 4 is passed as the last item.
                    boolean isLast = index == subCellCtrls.size() - 1;
                    addSubView(subView, subCellCtrl, isLast);
                }
                index++;
            }
        }

        /**
         * 按控件ID在本行中查找子视图
         *
         * @param viewID CellCtrlID
         */
        public View findViewByCtrlId(int viewID) {
            // Works because each column view's id equals its control id; it searches only this
            // row's view hierarchy.
            View resultView = itemView.findViewById(viewID);
            return resultView;
        }

        /**
         * 子类可重写以调整子视图布局
         */
        protected void updateViewLayout(View columnView, CellCtrl subCellCtrl, SKCtrlItem item) {
        }

        /**
         * Subclasses place each column view in the row; isLastItem is true only for the final
         * column in iteration order.
         */
        public abstract void addSubView(View columnView, CellCtrl subCellCtrl, boolean isLastItem);

        /**
         * 子视图居中对齐；高度小于自定义行高时改用自定义行高
         *
         * @param columnView
         */
        private void updatePCGridViewLayoutParams(final View columnView, final CellCtrl subCellCtrl) {

            // Acts only on LinearLayout params and centres the view. A positive height below the
            // custom grid height is replaced with new params of rect.width by the custom height:
            // for example, height 30 with a custom height of 44 becomes 44. MATCH_PARENT and
            // WRAP_CONTENT are negative, so they are kept, and a custom height of 0 never triggers
            // the replacement.
            CellCtrlRect rect = subCellCtrl.GetRect();
            ViewGroup.LayoutParams layoutParams = columnView.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                linearLayoutParams.gravity = Gravity.CENTER;
                int height = linearLayoutParams.height;

                //高度过小时采用自定义行高
                if (height > 0 && height < dataSource.getCustomGirdHeight()) {
                    linearLayoutParams = new LinearLayout.LayoutParams(rect.width, (int) dataSource.getCustomGirdHeight());
                    linearLayoutParams.gravity = Gravity.CENTER;
                }
                columnView.setLayoutParams(linearLayoutParams);
            }
        }

        public void onBindViewHolder(int position) {
            bindPosition = position;
            // Without the free style, rows alternate by parity: row 0 and the other even rows use
            // bg_two, and odd rows use bg_one. A big screen then overrides this to transparent.
            if (!dataSource.isFreeGridStyle()) {
                int colorId = R.drawable.sktableview_item_bg_two;
                if (getBindPosition() != 0) {
                    if (getBindPosition() % 2 == 0) {
                        colorId = R.drawable.sktableview_item_bg_two;
                        itemView.setBackgroundResource(colorId);
                    } else {
                        colorId = R.drawable.sktableview_item_bg_one;
                        itemView.setBackgroundResource(colorId);
                    }
                } else {
                    itemView.setBackgroundResource(colorId);
                }
            }
            if (GlobalData.getInstance().isBigScreen()){
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            // Runs after the stripes, so selection, alpha and edit-mode backgrounds take
            // precedence over them.
            checkAndSetSelectedBackground();
            Collection<CellCtrl> subCellCtrls = dataSource.getSubCellCtrls();
            for (CellCtrl subCellCtrl : subCellCtrls) {
                // Control id 0 is handled as the row-number column, with text computed from the
                // row rather than read from an item.
                if (subCellCtrl.GetID() == 0) {
                    //序号列
                    View columnView = findViewByCtrlId(subCellCtrl.GetID());
                    if (columnView instanceof SKTextView) {
                        SKTextView sktextview = (SKTextView) columnView;
                        CellCtrlRect ctrlRect = subCellCtrl.GetRect();
                        // 自由样式下自适应高度，其他情况下用控件宽高
                        if (dataSource.isFreeGridStyle()) {
                            // For row index 2 of 10 rows, this shows "- 3/10 -".
                            sktextview.setText("- " + (bindPosition + 1) + "/" + dataSource.getRowCount() + " -");
                            sktextview.SetTextColor(Color.parseColor("#FF1c8af2"));
                            ViewGroup.LayoutParams layoutParams = sktextview.getLayoutParams();
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            sktextview.setGravity(Gravity.CENTER);
                            sktextview.setLayoutParams(layoutParams);
                            sktextview.setTextSize(8);
                        } else {
                            // Shows a 1-based number such as "3". The height comes from the custom
                            // grid height when that is non-zero, otherwise from the control's
                            // rect.
                            sktextview.setText((bindPosition + 1) + "");
                            LinearLayout.LayoutParams layoutParams;
                            if (dataSource.getCustomGirdHeight() != 0) {
                                layoutParams = new LinearLayout.LayoutParams(ctrlRect.width, (int) dataSource.getCustomGirdHeight());
                            } else {
                                layoutParams = new LinearLayout.LayoutParams(ctrlRect.width, ctrlRect.height);
                            }
                            sktextview.setGravity(Gravity.CENTER);
                            sktextview.setLayoutParams(layoutParams);
                            sktextview.setTextSize(dataSource.getTextSize());
                        }
                    }
                } else {
                    View columnView = findViewByCtrlId(subCellCtrl.GetID());
                    // The item for this column and row comes from SKControl; editability is
                    // applied only to SKCellView columns that have an item.
                    SKCtrlItem item = SKControl.GetItem(subCellCtrl.GetID(), position);
                    if (item != null) {
                        if (columnView != null) {
                            if (columnView instanceof SKCellView) {
                                ((SKCellView) columnView).setGridEditable(dataSource.isEditeStatus());
                            }
                        }
                    }
                    // Columns with no view in this row, or no item for this row, keep whatever
                    // they last showed.
                    if (columnView == null || item == null) {
                        continue;
                    }
                    if (columnView instanceof SKTextView) {
                        SKTextView sktextview = (SKTextView) columnView;
                        // For combo columns, a raw text of "-9999" matches the value of the
                        // leading all-data entry that getComboBoxData adds, so GlobalData's
                        // all-items text is shown instead; every other case shows the formatted
                        // text.
                        sktextview.setText(subCellCtrl.GetCtrlType() == 28
                                ?(item.getText().equals("-9999")? GlobalData.getInstance().GetComboxAllItemText(subCellCtrl.GetID()): item.getFormatText())
                                : item.getFormatText());
                        String text = item.getText();
                        String formatText = item.getFormatText();
                        int textSize = subCellCtrl.getTextSize();
                        int size = dataSource.getTextSize();
                        SKLogger.i(CommonTool.class, "onBindViewHolder the SKTextView, rowIndex= " + position + "; item.text=" + text + "," + formatText + ",textSize:" + textSize + " datasource size is " + size);
                        // Uses the column's own size when it is positive, otherwise the grid-wide
                        // size.
                        sktextview.setTextSize(subCellCtrl.getTextSize() > 0 ? subCellCtrl.getTextSize() : dataSource.getTextSize());

                        // -1 means no special colour. The reset branches matter because holders
                        // are reused, so without them a row would keep the colours of the row it
                        // last showed.
                        if (item.getSpecialTextColor() != (-1)) {
                            sktextview.SetTextColor(SKUIUtil.convertBEColor(item.getSpecialTextColor()));
                        } else {
                            sktextview.resetTextColor();
                        }
                        if (item.getSpecialBgColor() != (-1)) {
                            sktextview.setBackgroundColor(SKUIUtil.convertBEColor(item.getSpecialBgColor()));
                        } else {
                            sktextview.resetBackgroundColor();
                        }
                        updateViewLayout(sktextview, subCellCtrl, item);
                    } else if (columnView instanceof SKPictureView) {
                        SKPictureView skPictureView = (SKPictureView) columnView;
                        if (item != null) {
                            skPictureView.loadSeverPictureFromGridItem(item);
                        }
                        CellCtrlRect ctrlRect = subCellCtrl.GetRect();
                        //非自由样式时图片四周留白
                        if (!dataSource.isFreeGridStyle()) {
                            // In the non-free style the picture gets 6 pixels of padding on every
                            // side.
                            skPictureView.setPadding(6, 6, 6, 6);
                        }
                        if (item != null) {
                            // Looks up badge data recorded by HandleNotiMsg for this control. The
                            // count is shown only when the stored message text equals the item's
                            // atm id written as a string.
                            Iterator<Map.Entry<Integer, MsgItem>> iterator = map_msg.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<Integer, MsgItem> entry = iterator.next();
                                MsgItem msgItem = entry.getValue();
                                if (subCellCtrl.GetID() == entry.getKey()) {

                                    if (msgItem.getMsMsgText().equals(String.valueOf(item.getAtmID()))) {
                                        int mnMsgCount = msgItem.getMnMsgCount();
                                        skPictureView.SetBadgeView(mnMsgCount);
                                    }
                                }
                            }

                        }

                    } else if (columnView instanceof SKCheckBox) {
                        SKLogger.i(SKTableViewAdapter.class, "SKCheckBox onBindViewHolder");
                        SKCheckBox skCheckBox = (SKCheckBox) columnView;
                        // Lets the checkbox listener, which is the data source, know which row a
                        // change belongs to.
                        skCheckBox.setRowIndex(position);
                        skCheckBox.setChecked(item.isChecked());
                        boolean bShow = bAUTO_CHECKBOX_SHOW;
                        SKLogger.i(CommonTool.class, "onBindViewHolder the SKCheckBox, rowIndex= " + position + "; bAUTO_CHECKBOX_SHOW is " + bShow);
                        ViewGroup.LayoutParams layoutParams = skCheckBox.getLayoutParams();
                        if (layoutParams instanceof LinearLayout.LayoutParams) {
                            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                            linearLayoutParams.gravity = Gravity.CENTER;
                            skCheckBox.setGravity(Gravity.CENTER);
                            skCheckBox.setLayoutParams(linearLayoutParams);
                        }
                    } else if (columnView instanceof SKEditText_New) {
                        SKEditText_New editText = (SKEditText_New) columnView;
                        // A focused field shows the raw text so editing continues from the
                        // unformatted value; an unfocused one shows the formatted text.
                        editText.SetText(editText.isFocused() ? item.getText() : item.getFormatText());
                        CellCtrlTag cellTag = (CellCtrlTag) editText.getTag();
                        // The tag must be a CellCtrlTag; its row id is moved to this row so focus
                        // handling refers to the row now shown.
                        cellTag.setnGridRowID(position);

                        updateViewLayout(editText, subCellCtrl, item);


                        editText.setGravity(15);
                        if (subCellCtrl.getTextSize() > 0) {
                            editText.setTextSize(subCellCtrl.getTextSize());
                        } else {
                            editText.setTextSize(dataSource.getTextSize());
                        }
                    } else if (columnView instanceof SKQRBarCodeView) {
                        SKQRBarCodeView skqrBarCodeView = (SKQRBarCodeView) columnView;
                        // The code image is regenerated from the raw item text on every bind.
                        skqrBarCodeView.createCodeBitmap(item.getText());

                        String value = item.getText();
                        SKLogger.i(SKTableViewAdapter.class, "createCodeBitmap value is " + value);
                    }
                    else if (columnView instanceof SKProgressBar) {
                        SKProgressBar skProgressBar = (SKProgressBar) columnView;
                        skProgressBar.setProgress(item.getText());
                    }
                    // Runs for every non-row-number column that was not skipped, after its content
                    // has been set.
                    updatePCGridViewLayoutParams(columnView, subCellCtrl);
                }
            }
            // Both measure specs are UNSPECIFIED, so the row reports its natural size with no
            // limit from the parent.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            //测量行视图
            itemView.measure(w, h);
            int itemH = itemView.getMeasuredHeight();
        }

        public int getBindPosition() {
            return bindPosition;
        }

        /**
         * A row shows as selected only outside edit mode and only when it is the single-selected
         * row. If the data source has no edit status, the method returns at that point and the
         * striped background stays. In edit mode, rows selected for editing are drawn half
         * transparent and pages alternate between gray and transparent; outside edit mode, alpha
         * returns to 1 and the background is cleared.
         */
        public void checkAndSetSelectedBackground() {
            boolean isEditMode = dataSource.isEditeStatus();
            if (!isEditMode && bindPosition == getGridSelectSingleIndex()) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
            if (!dataSource.hasEditStatus()) {
                return;
            }
            if (isEditMode) {
                if (dataSource.isSelectedPosition(bindPosition)) {
                    itemView.setAlpha(0.5f);
                } else {
                    itemView.setAlpha(1.f);
                }
                // With 10 rows per page, row 15 is on page 1, which is odd, so it is grayed; rows
                // 0 to 9 are on page 0 and stay transparent.
                int positionPage = getPositionPageIndex(bindPosition);//按页交替显示灰色
                if (positionPage % 2 != 0) {
                    setDeleteGrayColor();
                } else {
                    resetBackground();
                }
            } else {
                itemView.setAlpha(1.f);
                resetBackground();
            }

        }

        /**
         * Protected so subclasses can change the gray used for alternate pages in edit mode.
         */
        protected void setDeleteGrayColor() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        /**
         * Clears the background to transparent, replacing any striped drawable set during bind.
         */
        protected void resetBackground() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        /**
         * Hides the keyboard, then reports the row. The selection highlight is refreshed only when
         * the data source returns true, meaning it accepted the click.
         */
        private View.OnClickListener itemClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTool.hideSoftInputFromWindow(dataSource.getContext(), false, null);
                if (dataSource.onClickAtPosition(bindPosition)) {
                    checkAndSetSelectedBackground();
                }

            }
        };
        private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only edit cells are handled; the control is found through the view id, which
                // equals the control id.
                if (!(view instanceof SKEditText_New))
                    return;
                SKEditText_New skEditText_new = (SKEditText_New) view;
                SKJControl jControl = SKControl.SynchSKJControl(skEditText_new.getId());
                // bindPosition is read when focus changes, so the row passed is the one the holder
                // shows at that moment.
                CommonTool.onGridEditFocusChanged(skEditText_new, jControl, b, bindPosition);
            }
        };
    }

    /**
     * Grid数据源
     */
    public interface SKTableViewDataSource extends SKTableViewListeners.SKTableViewCheckBoxListener {
        //region public method


        /**
         * 子Cell总览,用于创建对应行的所有视图
         */
        Collection<CellCtrl> getSubCellCtrls();

        /**
         * 行数
         */
        int getRowCount();

        /**
         * @param position 行索引
         * @return 是否接受事件
         */
        boolean onClickAtPosition(int position);

        List<SKTextView> getSubTotalViews();

        void setSubTotalViews(List<SKTextView> subTotalViews);

        /**
         * Used as the grid's own control id when onItemClick records the single-selected row.
         */
        int getId();

        boolean isReadOnlyGrid();

        /**
         * 是否数值类型
         */
        boolean isNumber();

        /**
         * Checked during edit mode to draw selected rows at half alpha.
         */
        boolean isSelectedPosition(int integer);

        /**
         * When false, checkAndSetSelectedBackground stops after setting the selected state and
         * leaves the row background alone.
         */
        boolean hasEditStatus();

        boolean isEditeStatus();

        int getTextSize();

        /**
         * A value of 0 makes the row-number column use its rect height and turns off the
         * minimum-height rule in updatePCGridViewLayoutParams.
         */
        float getCustomGirdHeight();

        /**
         * Switches off the row stripes and changes how row-number and picture columns are laid
         * out.
         */
        boolean isFreeGridStyle();

        Context getContext();

        //endregion public method

        SKJControl getJControl(int ctrlId);

        /**
         * Called after a combo popup stores a new index, before the grid rebinds.
         */
        void syncJControl();

        /**
         * Carried on every cell event this adapter raises.
         */
        int getCellbuID();
    }

    /**
     * Created lazily and filled by getComboBoxData, keyed by control id, with the option list
     * built for that control.
     */
    private Map<Integer, ArrayList<SKSpinerItem>> gridComboBoxMap;

    /**
     * Builds the option list for a combo control from its synced SKJControl. When the control has
     * all-data, a leading entry with empty text and value "-9999" is added, and every real
     * option's index moves up by one: with three options, the indices are 0 to 3, and option i
     * gets i + 1. Each entry carries 1 for multi-select, otherwise 0. If SynchSKJControl returns
     * null, the result is an empty list.
     */
    private synchronized ArrayList<SKSpinerItem> getComboBoxData(Integer ctrlId) {
        if(gridComboBoxMap == null){
            gridComboBoxMap = new HashMap<>();
        }
        ArrayList<SKSpinerItem> dataList = new ArrayList<>();
        if (dataList.size() == 0) {
            String s = String.valueOf(ctrlId);
            SKLogger.i(SKTableViewAdapter.class,"getComboBoxData ctrlId:"+s);
            SKJControl skjComboBox = SKControl.SynchSKJControl(ctrlId);

            ArrayList<SKSpinerItem> data = new ArrayList<>();
            int base = 0;
            if (skjComboBox != null) {
                if (skjComboBox.isAllData()) {
                    base = 1;
                    String value = "-9999";
                    SKSpinerItem itrm = new SKSpinerItem("", value, (skjComboBox.isMutilSelect()) ? 1 : 0, 0);
                    itrm.setShowAllDataNullText(skjComboBox.isAllDataShowNull());
                    data.add(itrm);
                }
                for (int i = 0; i < skjComboBox.comboitems.size(); i++) {
                    SKSpinerItem comboBoxItem = skjComboBox.comboitems.get(i);
                    String text = comboBoxItem.GetText();
                    String value = comboBoxItem.GetValue();
                    SKSpinerItem itrm = new SKSpinerItem(text, value, (skjComboBox.isMutilSelect()) ? 1 : 0, i + base);
                    data.add(itrm);
                }
                dataList = new ArrayList<>();
                dataList.addAll(data);
                // The list returned is the same list object stored in the map for this control.
                gridComboBoxMap.put(ctrlId, dataList);
             }
        }
        return dataList;
    }

    /**
     * 单元格点击, 超链接和按钮类型触发点击事件
     */
    private void onItemClick(int subctrlId, int bindPosition) {

        // In edit mode, cell taps raise no events; a control unknown to the data source is
        // ignored.
        if (dataSource.isEditeStatus()) {
            return;
        }
        SKJControl skjcontrol = dataSource.getJControl(subctrlId);
        if (skjcontrol == null) {
            return;
        }
        int ctrlType = skjcontrol.getType();
        if (ctrlType == 43 ||
                skjcontrol.getType() == 48 ||
                skjcontrol.getType() == 115) {
            // The grid's single selection is set to the tapped row before the event is dispatched,
            // so a handler of event code 2 sees that row as selected; the row is also passed as
            // the line index.
            SKControl.Ctrl_SetSingleSelIndex(dataSource.getId(), bindPosition);

            SKEventParam CellEvent = new SKEventParam();
            CellEvent.setCellBUId(dataSource.getCellbuID());
            CellEvent.setControlId(skjcontrol.getCtrlId());
            CellEvent.setEvent(2);
            CellEvent.setLineIndex(bindPosition);//点击行Id
            SKCynoDex.HandleCellCtrlEvent(CellEvent);
        }
    }

    /**
     * 获取当前所选的第几行索引
     */
    public int getGridSelectSingleIndex() {
        return gridSelectSingleIndex;
    }

    /**
     * 设置当前选择的第几行是那一行
     *
     * @param gridSelectSingleIndex 第几行
     * 修改以后会调动对应行的notifyItemChanged(pos);
     */
    public boolean setGridSelectSingleIndex(int gridSelectSingleIndex) {
        // Returns false and does nothing when the index is unchanged. Otherwise it refreshes the
        // old row, stores the new index and refreshes the new row: going from 2 to 5 rebinds rows
        // 2 and 5 and returns true.
        SKLogger.i(this, "setGridSelectSingleIndex: "+gridSelectSingleIndex);
        if (this.gridSelectSingleIndex != gridSelectSingleIndex) {
            notifyItemChanged(this.gridSelectSingleIndex);
            this.gridSelectSingleIndex = gridSelectSingleIndex;
            notifyItemChanged(this.gridSelectSingleIndex);
            return true;
        }
        return false;
    }

    /**
     * Finds the auto checkbox in the given row through the tracked holders and reapplies its
     * current checked state. It then rebinds the row, which sets the box from item.isChecked().
     */
    public void setAutoCheckBox(int gridSelectSingleIndex) {
        SKCheckBox autocheckbox = (SKCheckBox) getSubView(gridSelectSingleIndex, nAutoCheckBoxID);
        if (autocheckbox != null) {
            autocheckbox.setChecked(autocheckbox.isChecked());
        }
        notifyItemChanged(gridSelectSingleIndex);

    }

    /**
     * 复选框、编辑框、图片类型不随内容自由调整高度
     */
    protected boolean isFreeHeightType(int ctrlType) {
        // Returns false for types 27, 35, 30 and 58, which generateOneRowViews builds as checkbox,
        // edit and picture columns, and true for every other type.
        switch (ctrlType) {
            case 27:
            case 35:
                return false;
            case 30:
                return false;
            case 58:
                return false;
            default:
                return true;
        }
    }

    /**
     * 计算文本控件在指定行显示内容所需的高度
     */
    protected int getSKTextViewPerfectHeight(int itemIndex, CellCtrl cellCtrl, int maxHeight) {
        // Measures a throwaway text view configured from cellCtrl and sized to its rect. It
        // returns -1 when the data source has no control, 0 when the row has no item, and
        // otherwise the larger of maxHeight and the measured height. When maxHeight is 0 the gap
        // is subtracted first. Because the result is never below maxHeight, callers can pass a
        // running maximum: with maxHeight 40 and a measured 55, the result is 55.
        SKTextView textView = new SKTextView(dataSource.getContext());
        textView.initWithCellCtrl(cellCtrl);
        textView.setLayoutParams(new LinearLayout.LayoutParams(cellCtrl.GetRect().width, cellCtrl.GetRect().height));
        SKJControl skjControl = dataSource.getJControl(cellCtrl.GetID());
        if (skjControl == null) {
            return -1;
        }
        SKCtrlItem item = skjControl.getItemAtRow(itemIndex);
        if (item == null) {
            return 0;
        }
        String formatText = item.getFormatText();
        textView.setText(formatText);
        int perfectHeight = textView.getTextViewMHeight(cellCtrl.GetRect().width);
        if (maxHeight == 0) {
            perfectHeight -= textView.getGap(cellCtrl.GetRect().width);
        }
        return Math.max(maxHeight, perfectHeight);
    }

    /**
     * Badge counts add up per control while the text is replaced: calls with counts 2 and then 3
     * leave 5. A picture cell picks up the new value only on its next bind.
     */
    public void HandleNotiMsg(int subctrlId, int nCount, String text) {
        if (map_msg.containsKey(subctrlId)) {
            MsgItem msgItem = map_msg.get(subctrlId);
            msgItem.setMnMsgCount(msgItem.getMnMsgCount() + nCount);
            msgItem.setMsMsgText(text);
        } else {
            MsgItem msgItem = new MsgItem();
            msgItem.setMnMsgCount(nCount);
            msgItem.setMnMsgCtrlId(subctrlId);
            msgItem.setMsMsgText(text);
            map_msg.put(subctrlId, msgItem);
        }
    }

    /**
     * Keyed by control id; read by picture columns during bind.
     */
    private HashMap<Integer, MsgItem> map_msg = new HashMap<>();

    /**
     * Holds a control's pending badge count and the text that picture binding compares with an
     * item's atm id.
     */
    class MsgItem {
        private int mnMsgCount;
        private int mnMsgCtrlId;
        private String msMsgText;

        public MsgItem() {
        }

        public int getMnMsgCount() {
            return mnMsgCount;
        }

        public void setMnMsgCount(int mnMsgCount) {
            this.mnMsgCount = mnMsgCount;
        }

        public int getMnMsgCtrlId() {
            return mnMsgCtrlId;
        }

        public void setMnMsgCtrlId(int mnMsgCtrlId) {
            this.mnMsgCtrlId = mnMsgCtrlId;
        }

        public String getMsMsgText() {
            return msMsgText;
        }

        public void setMsMsgText(String msMsgText) {
            this.msMsgText = msMsgText;
        }
    }
}
