/*
 * Lets a cell view act as the global and cell-control sink for an embedded unit, without a
 * fragment. It inflates the container layout into itself. Once the scroll view is laid out, it
 * registers with GlobalData, clears pending events, runs the view rebuild and asks its
 * SKCellCtrlHandler to reload. Incoming global data is queued to the handler as message 5. Sink
 * registration follows window attachment, and removing any direct child runs the same teardown as
 * ContainerFragment.onDestroyView.
 */
package com.sk.ui.views.skContainer;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.cynodex.SKCynoDex;
import com.cynodex.SKControl;
import com.cynodex.data.GlobalData;
import com.sk.basectrl.ISKBaseProperty;
import com.sk.cellctrl.business.CellCtrlLoadData;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.HandlerMsgObject;
import com.sk.common.SKImageLoader;
import com.sk.sink.ISKCellCtrlSink;
import com.sk.sink.ISKGlobalSink;
import com.sk.sink.SKCellCtrlHandler;
import com.sk.ui.views.SKCellView;
import com.sk.ui.views.phone.scrollView.MyScrollView;
import com.sk.util.SKLogger;

import net.lucode.hackware.magicindicator.MagicIndicator;

/*
 * 容器视图界面
 */
public class SKContainerView_beifen extends SKCellView implements ISKGlobalSink, ISKCellCtrlSink {
    private MyScrollView scrollContainer;
    private View layout_main;
    private LinearLayout ll_window;

    /**
     * This is first bound to rootGroup_container from the inflated layout. clearCurrentView later
     * sets it to null, and createNewView may replace it.
     */
    private AbsoluteLayout _rootGroup;
    private int _CellBUId = -1;
    private SKCellCtrlHandler handler = new SKCellCtrlHandler(this);
    private CellCtrlLoadData _LoadData = new CellCtrlLoadData(this);
    private int windowHeight = 0;
    /**
     * The flag is true only between a detach and the next attach. It keeps onAttachedToWindow from
     * adding the sink on the first attach, when initDataModule does the registering.
     */
    private boolean sinkDetached = false;

    public SKContainerView_beifen(Context context, CellCtrl cellCtrl) {
        super(context, cellCtrl);
        _CellBUId = cellCtrl.getActiveXSource();
        nStyle = cellCtrl.getStyle();
        nCtrlFrameClr = cellCtrl.getCtrlFrameClr();
    }


    @Override
    public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl(clCtrl);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach the flag is false, so nothing is added here.
        if (sinkDetached) {
            sinkDetached = false;
            GlobalData.getInstance().addSink(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The sink is removed before the superclass detaches, so GlobalData stops calling
        // GlobalSink for a view no longer on screen.
        GlobalData.getInstance().deleteSink(this);
        sinkDetached = true;
        super.onDetachedFromWindow();
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        layout_main = LayoutInflater.from(context).inflate(R.layout.sk_container_view, this, true);
        scrollContainer = (MyScrollView) findViewById(R.id.scrollView_container);
        ll_window = (LinearLayout) findViewById(R.id.ll_window_container);
        _rootGroup = (AbsoluteLayout) findViewById(R.id.rootGroup_container);

        // Posting waits for the layout pass, so ll_window has a measured height when windowHeight
        // is read.
        scrollContainer.post(new Runnable() {
            @Override
            public void run() {
                // Passing true also makes initDataModule call SKCynoDex.CleanEvent.
                initDataModule(true);
                initUIComponent();
                windowHeight = ll_window.getMeasuredHeight();
                handler.reloadData();
            }
        });
    }

    public void loadContainerFragment() {
        // Text that is not a number leaves the old id in place. invalidate only requests a redraw,
        // and getCellBuID and getCellBuIDForGlobalSink return the new id on their next calls.
        String ctrlTitle_str = SKControl.GetCtrlText(SKControl.GetSubCtrlByType(getId(), 100));
        Log.e("loadContainerFragment", "value:" + ctrlTitle_str);
        try {
            _CellBUId = Integer.parseInt(ctrlTitle_str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        invalidate();
    }

    private void initDataModule(boolean isClearEvent) {
        // The control list is emptied before the sink is registered, so controls left from an
        // earlier build are dropped first.
        handler.clearListCellCtrl();

        GlobalData gData = GlobalData.getInstance();
        gData.addSink(this);
        if (isClearEvent) {
            SKCynoDex.CleanEvent();
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        SKLogger.i(this, "onDestroyView onDestroyView,cellbu" + getCellBuID());
        handler.setDissmissAllMessage(true);

        /* UI注销当前回调 */
        GlobalData.getInstance().deleteSink(this);
        /* 停止图片加载任务 */
        SKImageLoader.getInstance().removeAllImageLoadTask();
        // The active id is reset only while it still names this unit.
        if (GlobalData.getInstance().getCurActiveBUID() == getCellBuID())
            GlobalData.getInstance().setCurActiveBUID(-1);
        RemoveAllViewCtrl();
        handler.DestroyGridTableSelTool();
    }

    public void RemoveAllViewCtrl() {
        // Each control's view is found by id and recycled, and ids with no view are skipped. Every
        // view found must implement ISKBaseProperty.
        for (CellCtrl cellCtrl : handler.listCellCtrl()) {
            Integer idInteger = cellCtrl.GetID();
            View oo = IFindViewById(idInteger);
            if (oo != null) {
                ISKBaseProperty sButton = (ISKBaseProperty) oo;
                sButton.RecycleRes();
            }
        }
        handler.clearListCellCtrl();
        if (_rootGroup != null) {
            _rootGroup.removeAllViews();
        }

        if (scrollContainer != null) {
            scrollContainer.removeAllViews();
        }
    }

    private void initUIComponent() {
        clearCurrentView();
        createNewView();
        if (_rootGroup != null)
            scrollContainer.addView(_rootGroup);
    }

    private void createNewView() {
        if (getActivity() == null)
            return;

        _rootGroup = new AbsoluteLayout(getActivity());
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        _rootGroup.setLayoutParams(params);
        _rootGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.DestroyGridTableSelTool();
            }
        });

    }

    private void clearCurrentView() {
        // The reference is dropped first, so getRootGroupLayout returns null until createNewView
        // sets a new layout.
        _rootGroup = null;
        scrollContainer.removeAllViews();
        handler.DestroyGridTableSelTool();
    }

    @Override
    public void setSearchButtonEnable(boolean showSearchButton) {
    }

    @Override
    public View findSubViewById(int id) {
        return IFindViewById(id);
    }

    @Override
    public void enableNavigateButtonById(int id, Boolean bEnable) {
    }

    @Override
    public int getCellBuID() {
        return _CellBUId;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public void initNavigateButton() {
    }

    @Override
    public void onCellEventEnd() {
    }

    @Override
    public CellCtrlLoadData getCellCtrlData() {
        return _LoadData;
    }

    @Override
    public AbsoluteLayout getRootGroupLayout() {
        return _rootGroup;
    }

    @Override
    public int getRootGroupLayoutHeight() {
        return windowHeight;
    }

    @Override
    public View getMainView() {
        return layout_main;
    }

    @Override
    public MyScrollView getScrollView() {
        return scrollContainer;
    }

    @Override
    public LinearLayout getGroupTopToolbar() {
        return null;
    }

    @Override
    public MagicIndicator getPartitionNavigation() {
        return null;
    }

    @Override
    public boolean GlobalSink(int nType, byte[] lpData, int nLen) {
        // The type and data are queued to the handler as message 5. lpData must be non-null
        // because its length is logged. The method always returns true.
        Message msg = new Message();
        msg.what = 5;
        HandlerMsgObject msgObj = new HandlerMsgObject();
        msgObj.setWParam(nType);
        msgObj.setData(lpData);
        SKLogger.i(this, "GlobakSink,Type : " + nType + ",Len : " + nLen + "; lpData= " + lpData.length);
        msg.obj = msgObj;
        handler.sendMessage(msg);
        return true;
    }

    @Override
    public int getCellBuIDForGlobalSink() {
        // It returns the same id as getCellBuID, including any value set by loadContainerFragment.
        return _CellBUId;
    }

    @Override
    public void TextChanged(View view, Editable editable) {
        if (_LoadData != null) {
            _LoadData.textChangedHanlder(view, getCellBuID());
        }
    }

    @Override
    public View IFindViewById(int id) {
        if (this != null)
            return findViewById(id);
        return null;
    }

    @Override
    public boolean OnCustomComboBind() {
        return false;
    }
}
