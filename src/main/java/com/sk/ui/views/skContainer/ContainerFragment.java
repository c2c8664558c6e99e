/*
 * Hosts one business unit's controls inside a lazily loaded fragment. The unit id comes from the
 * fragment arguments. The first time the fragment becomes visible, it registers itself with
 * GlobalData as a sink and installs its SKCellCtrlHandler as the UI handler. On resume, it posts a
 * build of a fresh AbsoluteLayout into the scroll view and asks the handler to load and reload
 * control data. Global data arriving through GlobalSink is queued to that handler as message 5.
 * onDestroyView unregisters, recycles the control views and resets isFirst so the next view is
 * built from scratch.
 */
package com.sk.ui.views.skContainer;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.cynodex.data.GlobalData;
import com.sk.basectrl.ISKBaseProperty;
import com.sk.cellctrl.business.CellCtrlLoadData;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CellInfoEntity;
import com.sk.common.HandlerMsgObject;
import com.sk.common.SKImageLoader;
import com.sk.sink.ISKCellCtrlSink;
import com.sk.sink.ISKGlobalSink;
import com.sk.sink.SKCellCtrlHandler;
import com.sk.ui.activitys.baseFragment.LazyLoadBaseFragment;
import com.sk.ui.activitys.phone.MainActivity_Phone;
import com.sk.ui.activitys.phone.SKCellBuFragment;
import com.sk.ui.views.phone.scrollView.MyScrollView;
import com.sk.util.SKLogger;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ContainerFragment extends LazyLoadBaseFragment implements ISKGlobalSink, ISKCellCtrlSink {
    private MyScrollView scrollContainer;
    private LinearLayout ll_window;
    private AbsoluteLayout _rootGroup;
    private int _CellBUId = -1;
    /**
     * The handler receives this fragment as its sink, so it calls back into the getters below. It
     * is also the UI handler given to GlobalData and the target of every GlobalSink message.
     */
    private SKCellCtrlHandler handler = new SKCellCtrlHandler(this);
    private CellCtrlLoadData _LoadData = new CellCtrlLoadData(this);
    /**
     * This is the measured height of ll_window, taken inside the posted build. It stays 0 until
     * that runnable has run, and getRootGroupLayoutHeight returns it as is.
     */
    private int windowHeight = 0;
    private boolean isFirst = true;

    /**
     * Only the entity's id is stored, boxed under the key "cellBuId", and it is read back with
     * getInt in getLayoutRes. Icon, title and style are not passed to the fragment.
     */
    public static ContainerFragment newInstance(CellInfoEntity moduleInfo) {
        ContainerFragment fragment = new ContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cellBuId", moduleInfo.getId());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        // The id is assigned here, so getCellBuID returns -1 until the layout resource is
        // requested. A fragment created without newInstance has no arguments, and this line then
        // throws a NullPointerException.
        _CellBUId = getArguments().getInt("cellBuId");
        return R.layout.fragment_container;
    }

    @Override
    protected void initView(View rootView) {
        scrollContainer = (MyScrollView) rootView.findViewById(R.id.scrollView_container);
        ll_window = (LinearLayout) rootView.findViewById(R.id.ll_window_container);
    }

    @Override
    public void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // A detached fragment returns here, so neither the sink nor the UI handler is registered.
        if (getContext() == null)
            return;
        SKLogger.i(SKCellBuFragment.class, "onFragmentFirstVisible");
        // isFirst is cleared in onFragmentResume once the build is posted and set again in
        // onDestroyView, so control lists are cleared only before a view is built.
        if (isFirst) {
            handler.clearListCellCtrl();
            handler.clearNavigateButton();
        }
        GlobalData gData = GlobalData.getInstance();
        // From here on, GlobalSink can be called for this fragment. deleteSink in onDestroyView is
        // the matching removal.
        gData.addSink(this);
        /* 设置UIHandler */
        gData.setUiHandler(handler);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (getContext() instanceof MainActivity_Phone) {
            MainActivity_Phone mainActivity_phone = (MainActivity_Phone) getContext();
            // The child FragmentManager is registered under this unit's id only when none is
            // stored yet. SKContainerView looks up a manager by id in the same place to add nested
            // ContainerFragments.
            if (mainActivity_phone.getChildFragmentManager(getCellBuID()) == null) {
                if (getChildFragmentManager() != null)
                    mainActivity_phone.addChildFragmentManager(getCellBuID(), getChildFragmentManager());
            }
        }
        // This load runs on every resume. On the first resume, the posted build loads again once
        // the root group exists.
        handler.LoadControlDataFromBE(true);
        if (isFirst) {
            // Posting defers the build until the scroll view has been laid out, so
            // getMeasuredHeight gives a real height instead of 0.
            scrollContainer.post(new Runnable() {
                @Override
                public void run() {
                    initDataModule(true);
                    initUIComponent();
                    windowHeight = ll_window.getMeasuredHeight();
                    handler.LoadControlDataFromBE(true);
                    handler.reloadData();
                }
            });
            // The flag is cleared right away, before the runnable runs, so a second resume in the
            // meantime does not queue another build.
            isFirst = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        SKLogger.i(this, "onDestroyView,cellbu" + getCellBuID());
        /* 停止图片加载任务 */
        SKImageLoader.getInstance().removeAllImageLoadTask();
        // Messages are dismissed and the sink is removed before the views are torn down. Global
        // data that arrives during teardown is therefore no longer forwarded to this handler.
        handler.setDissmissAllMessage(true);
        GlobalData.getInstance().deleteSink(this);
        // The active id is reset only while it still names this unit, so a unit that has since
        // become active keeps its id.
        if (GlobalData.getInstance().getCurActiveBUID() == this.getCellBuID()) {
            GlobalData.getInstance().setCurActiveBUID(-1);
        }
        RemoveAllViewCtrl();
        handler.DestroyGridTableSelTool();
        isFirst = true;
        super.onDestroyView();
    }

    /**
     * For each control in the handler's list, the view is found by the control's id and its
     * resources are recycled. Ids with no view are skipped, and every view found must implement
     * ISKBaseProperty. The list is then cleared and both containers are emptied.
     */
    public void RemoveAllViewCtrl() {
        for (CellCtrl cellCtrl : handler.listCellCtrl()) {
            Integer idInteger = cellCtrl.GetID();
            View oo = IFindViewById(idInteger);
            if (oo != null) {
                ISKBaseProperty sButton = (ISKBaseProperty) oo;
                sButton.RecycleRes();
            }
        }

        handler.clearListCellCtrl();
        // _rootGroup is null if the posted build has not run yet or createNewView returned early.
        if (_rootGroup != null) {
            _rootGroup.removeAllViews();
        }

        if (scrollContainer != null) {
            scrollContainer.removeAllViews();
        }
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
        return rootView;
    }

    @Override
    public MyScrollView getScrollView() {
        return scrollContainer;
    }

    @Override
    public LinearLayout getGroupTopToolbar() {
        // This container has no top toolbar, so callers receive null.
        return null;
    }

    @Override
    public MagicIndicator getPartitionNavigation() {
        // This container has no partition indicator, so callers receive null.
        return null;
    }

    private void initDataModule(boolean isClearEvent) {
    }

    private void clearCurrentView() {
        // The old root group reference is dropped before the scroll view is emptied. A failed
        // createNewView then leaves null, not a detached layout.
        _rootGroup = null;
        scrollContainer.removeAllViews();
        handler.DestroyGridTableSelTool();
    }

    private void initUIComponent() {
        // The steps run in the order clear, create, add. If the activity is gone, createNewView
        // leaves _rootGroup null and the scroll view stays empty.
        clearCurrentView();
        createNewView();
        if (_rootGroup != null)
            scrollContainer.addView(_rootGroup);
    }

    private void createNewView(){
        if(getActivity() == null)
            return;

        _rootGroup = new AbsoluteLayout(getActivity());
        AbsoluteLayout.LayoutParams params=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,0,0);
        _rootGroup.setLayoutParams(params);
        // Tapping empty space in the root group closes the grid table selection tool.
        _rootGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.DestroyGridTableSelTool();
            }
        });

    }

    @Override
    public boolean GlobalSink(int nType, byte[] lpData, int nLen) {
        // The type and data are wrapped and queued to the handler as message 5 instead of being
        // handled in the caller. nLen is only logged, and lpData must be non-null because its
        // length is read for the log. The method always returns true.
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
        // It returns the same id as getCellBuID.
        return _CellBUId;
    }

    @Override
    public void TextChanged(View view, Editable editable) {
        if (_LoadData != null) {
            // The text change is forwarded to the load-data helper with this unit's id.
            _LoadData.textChangedHanlder(view, getCellBuID());
        }
    }

    @Override
    public View IFindViewById(int id) {
        // getView() is null before the view is created and after it is destroyed. In that case
        // this returns null and RemoveAllViewCtrl recycles nothing.
        View v = getView();
        if (v != null)
            return v.findViewById(id);
        return null;
    }

    @Override
    public boolean OnCustomComboBind() {
        return false;
    }
}
