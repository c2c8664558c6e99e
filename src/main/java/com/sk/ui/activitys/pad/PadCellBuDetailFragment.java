/*
 * Hosts one cell BU screen on a pad. init resolves which BU id to show, and onCreateView inflates
 * the scroll and window containers. A one-shot global layout listener then builds an empty
 * AbsoluteLayout root, stores the window height in GlobalData and asks the SKCellCtrlHandler to
 * reload controls. While resumed, the fragment is GlobalData's sink and UI handler, and it passes
 * sink data to the handler as messages; onPause and onDestroyView unregister it. onDestroyView
 * also recycles every control view, clears the active BU id if it is still this one, and dismisses
 * queued handler messages. init must run before onCreateView, because the background image and all
 * GlobalData registration use the resolved BU id.
 */
package com.sk.ui.activitys.pad;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynodex.SKCynoDex;
import com.cynodex.data.GlobalData;
import com.sk.basectrl.ISKBaseProperty;
import com.sk.cellctrl.business.CellCtrlLoadData;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlTag;
import com.sk.common.CellInfoEntity;
import com.sk.common.HandlerMsgObject;
import com.sk.common.SKImageLoader;
import com.sk.sink.ISKCellCtrlSink;
import com.sk.sink.ISKGlobalSink;
import com.sk.sink.ISKLeftMenuAction;
import com.sk.sink.SKCellCtrlHandler;
import com.sk.ui.views.common.ITextChangeListener;
import com.sk.ui.views.grid.SKTableViewSelTool;
import com.sk.ui.views.phone.scrollView.MyScrollView;
import com.sk.util.FileUtil;
import com.sk.util.SKLogger;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class PadCellBuDetailFragment extends PadDetailFragment implements ITextChangeListener,View.OnTouchListener,ISKCellCtrlSink,ISKGlobalSink {
    private ImageView _searchButton;
    private View layout_main;
    private AbsoluteLayout _rootGroup;
    /**
     * Measured height of ll_window, set in the first global layout pass; it stays 0 until then and
     * is what getRootGroupLayoutHeight reports.
     */
    private int windowHeight=0;
    private LinearLayout ll_window;
    private MyScrollView scrollContainer;
    private ISKLeftMenuAction _menuAction;
    /**
     * Set by setRestartOperaQueue; whichever of onResume or onDestroyView runs next clears it and
     * calls jniRestartLastOpera once.
     */
    private boolean _bRestartOperaQueue =false;
    private CellInfoEntity cellInfoEntity;
    private MagicIndicator partitionNavigation;
    /**
     * Entities whose cell type is not 1 resolve to their first cell BU child, so an entity whose
     * first child has id 42 gives _CellBUId 42. With no such child init returns false and
     * _CellBUId keeps its previous value, -1 on a fresh fragment. Type 1 entities use their own
     * id.
     */
    @Override
    public boolean init(CellInfoEntity _cellInfoEntity) {
        cellInfoEntity = _cellInfoEntity;
        if(_cellInfoEntity.getCellType() != 1){
            CellInfoEntity firstCellBu = _cellInfoEntity.getFirstCellBu();
            if(firstCellBu == null){
                return false;
            }
            _CellBUId = firstCellBu.getId();
        }
        else {
            _CellBUId = _cellInfoEntity.getId();
        }
        return true;
    }
    /**
     * Stays -1 until init succeeds; every GlobalData registration and the background lookup use
     * this value.
     */
    private int _CellBUId = -1;
    /**
     * Both helpers receive this fragment at construction, so they exist before init or any view
     * callback runs.
     */
    private SKCellCtrlHandler handler = new SKCellCtrlHandler(this);
    private CellCtrlLoadData _LoadData = new CellCtrlLoadData(this);
    /**
     * Summary:
     *   当前界面所所对应的子模块
     */
    @Override
    public int getCellBuID() {
        return _CellBUId;
    }

    //收到子电元信息
    @Override
    public boolean GlobalSink(int nType, byte[] lpData, int nLen) {
        // Puts the sink type in WParam and the raw bytes in the data field, tags the message with
        // what 5 and passes it to handler.sendMessage instead of handling it inside the callback;
        // the method always reports true.
        Message msg = new Message();
        msg.what = 5;
        HandlerMsgObject msgObj = new HandlerMsgObject();
        msgObj.setWParam(nType);
        msgObj.setData(lpData);
        SKLogger.i(this,"GlobakSink,Type : "+nType+",Len : "+nLen+"; lpData= "+lpData.length );
        msg.obj = msgObj;
        handler.sendMessage(msg);
        return true;
    }

    @Override
    public int getCellBuIDForGlobalSink() {
        return _CellBUId;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        SKLogger.i(PadCellBuDetailFragment.class,"onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        isFirst = true;
        // Setup waits for the first global layout of scrollContainer, so ll_window has a real
        // measured height rather than 0 when it is read below.
        ViewTreeObserver vto = scrollContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The data layer is reset and registered before the root layout is rebuilt, and
                // the height is stored in GlobalData before reloadData runs.
                initDataModule(true);
                initUIComponent();
                windowHeight = ll_window.getMeasuredHeight();
                GlobalData.getInstance().setCurWindowHeight(windowHeight);
                handler.reloadData();
                ViewTreeObserver obs = scrollContainer.getViewTreeObserver();
                // Removing the listener makes this setup run once per created view; otherwise
                // every later layout pass would rebuild the root and reload again.
                obs.removeOnGlobalLayoutListener(this);
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        SKLogger.i(PadCellBuDetailFragment.class,"onCreateView");
        layout_main = inflater.inflate(R.layout.cellctrl_pad, container, false);
        partitionNavigation = layout_main.findViewById(R.id.partitionNavigation);
        scrollContainer = layout_main.findViewById(R.id.id_cell_ctrl_scroll);
        // Any touch on the scroll area asks the menu callback to show the left main menu;
        // returning false lets the scroll view still handle the gesture.
        scrollContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(_menuAction!=null) {
                    _menuAction.showLeftMainMenu();
                }
                return false;
            }
        });
        ll_window = layout_main.findViewById(R.id.ll_window);
        SKTableViewSelTool _gridSelectTool = layout_main.findViewById(R.id.cell_ctrl_select_tool);
        handler.setGridSelectTool(_gridSelectTool);
        // Uses _CellBUId, so the BU background is only found when init ran first; with no bitmap
        // the inflated background stays.
        Bitmap bitmap =FileUtil.imageFromContentObjectByNameCellBu(_CellBUId);
        if(bitmap != null){
            getMainView().setBackground(new BitmapDrawable(bitmap));
        }
        return layout_main;
    }

    @Override
    public void onResume() {
        SKLogger.i(PadCellBuDetailFragment.class,"onResume");
        super.onResume();
        // A logged-out session skips re-registration entirely; HandleLogOut does nothing in this
        // class.
        if(!GlobalData.getInstance().isIsLogIn()){
            HandleLogOut();
            return;
        }
        if(_bRestartOperaQueue) {
            SKLogger.i(this,"onDestroyView onResume,cellbu" + getCellBuID());
            _bRestartOperaQueue = false;
            GlobalData.getInstance().jniRestartLastOpera();
        }
        // 设置回调
        GlobalData gData = GlobalData.getInstance();
        // Re-registers the sink removed in onPause and points GlobalData's UI handler and active
        // BU at this fragment.
        gData.addSink(this);
        gData.setUiHandler(handler);
        gData.setCurActiveBUID(getCellBuID());
        SKImageLoader.getInstance().continuedAllImageLoadTask();
    }
    @Override
    public void onDestroyView() {
        SKLogger.i(PadCellBuDetailFragment.class,"onDestroyView");
        SKLogger.i(this, "onDestroyView onDestroyView,cellbu" + getCellBuID()+",_bRestartOperaQueue:"+_bRestartOperaQueue);
        // 所有未处理的switchCell都清空
        handler.setDissmissAllMessage(true);
        GlobalData.getInstance().deleteSink(this);
        SKImageLoader.getInstance().removeAllImageLoadTask();
        // Resets to -1 only while GlobalData still names this BU as active, leaving an id set by
        // another fragment untouched.
        if(GlobalData.getInstance().getCurActiveBUID()==getCellBuID()) {
            GlobalData.getInstance().setCurActiveBUID(-1);
        }
        // 先清空显示
        RemoveAllViewCtrl();
        handler.DestroyGridTableSelTool();
        if(_bRestartOperaQueue) {
            _bRestartOperaQueue = false;
            GlobalData.getInstance().jniRestartLastOpera();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        SKLogger.i(this, "onPause");
        // Pairs with addSink in onResume, so a paused fragment is not registered as a sink.
        GlobalData.getInstance().deleteSink(this);
    }
    /**
     * 设置监听
     */
    @Override
    public void setMenuAction(ISKLeftMenuAction callBack) {
        _menuAction = callBack;
    }
    @Override
    public  boolean OnCustomComboBind(){
        return false;
    }
    /**
     * 移除当前界面的全部元素
     *
     */
    public void RemoveAllViewCtrl() {
        // Each tracked control is looked up by its id under the fragment view and told to release
        // its resources; ids with no view are skipped. Every view found must implement
        // ISKBaseProperty, or the cast throws.
        for (CellCtrl cellCtrl : handler.listCellCtrl()) {
            Integer idInteger = cellCtrl.GetID();
            View ctrlView = IFindViewById(idInteger);
            if(ctrlView!=null){
                ((ISKBaseProperty)ctrlView).RecycleRes();
            }
        }
        // The control list and both containers are cleared only after recycling, because the loop
        // above walks that list.
        handler.clearListCellCtrl();
        if(_rootGroup!=null){
            _rootGroup.removeAllViews();
        }
        if (scrollContainer!=null)
            scrollContainer.removeAllViews();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touched view's tag must be a CellCtrlTag; controls of type 8 dismiss the grid
        // selection tool, and returning false keeps normal touch handling.
        if(((CellCtrlTag)v.getTag()).getnCtrlType() == 8){
            handler.DestroyGridTableSelTool();
        }
        return false;
    }
    //输入框文本变发生变化后回调函数
    @Override
    public void TextChanged(View view, Editable editable) {
        if(_LoadData !=null){
            // Hands the edited view and this BU id to the data loader, which does the actual
            // handling.
            _LoadData.textChangedHanlder(view,getCellBuID());
        }

    }

    @Override
    public View IFindViewById(int id) {
        // Returns null before the view exists or after it is gone, so lookups at those times find
        // nothing.
        View v = getView();
        if (v != null)
            return v.findViewById(id);

        return null;
    }

    @Override
    public void onCellEventEnd() {

    }

    @Override
    public void HandleLogOut() {

    }
    @Override
    public CellCtrlLoadData getCellCtrlData() {
        return _LoadData;
    }
    /**
     * 初始化数据层模块
     */
    private void initDataModule(boolean isClearEvent) {

        //清空储存储存控件的ArrayList
        handler.clearListCellCtrl();

        GlobalData gData = GlobalData.getInstance();
        gData.addSink(this);
        // CleanEvent only runs when asked; the layout listener always passes true.
        if (isClearEvent) {
            SKCynoDex.CleanEvent();
        }

        gData.setCurActiveBUID(getCellBuID());
    }

    /**
     * 清空当前界面的View
     */
    private void clearCurrentView() {

        // The old root is dropped by reference here, and scrollContainer.removeAllViews takes it
        // off the screen.
        _rootGroup = null;
        scrollContainer.removeAllViews();
        handler.DestroyGridTableSelTool();
    }

    @Override
    public void initNavigateButton() {
    }
    /**
     * 初始化界面元素
     */
    private void initUIComponent() {
        // The root is rebuilt from scratch each time: old content is cleared, a fresh root is
        // made, then it is attached to the scroll container.
        clearCurrentView();
        createNewView();
        scrollContainer.addView(_rootGroup);
        setBackButtonState();
        InitSearchButton();
    }

    private void setBackButtonState() {
        initBackButton(false);
        InitSearchButton();
    }

    private void createNewView() {
        if (this.getActivity() == null)
            return;

        // Creates an empty absolute layout at 0,0, full width and content height, which
        // getRootGroupLayout exposes to other code.
        _rootGroup = new AbsoluteLayout(this.getActivity());

        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT),
                (ViewGroup.LayoutParams.WRAP_CONTENT), 0, 0);
        _rootGroup.setLayoutParams(params);
        // Tapping the root outside any control dismisses the grid selection tool.
        _rootGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.DestroyGridTableSelTool();
            }
        });
    }

    private void initBackButton(boolean isShown){

    }

    private void InitSearchButton() {
    }

    @Override
    public void enableNavigateButtonById(int resId, Boolean bEnable) {
    }

    @Override
    public  View findSubViewById(int id){
        return  IFindViewById(id);
    }

    @Override
    protected void lazyLoad() {

    }
    @Override
    public void setRestartOperaQueue() {
        _bRestartOperaQueue = true;
    }

    @Override
    public AbsoluteLayout getRootGroupLayout() {
        return _rootGroup;
    }
    @Override
    public int getRootGroupLayoutHeight() {
        // Returns the measured ll_window height, not the root group's own height; this is 0 before
        // the first layout pass.
        return windowHeight;
    }
    @Override
    public void setSearchButtonEnable(boolean showSearchButton) {
        if(_searchButton!=null){
            _searchButton.setEnabled(showSearchButton);
        }
    }
    @Override
    public MyScrollView getScrollView() {
        return scrollContainer;
    }
    @Override
    public View getMainView() {
        return layout_main;
    }
    @Override
    public LinearLayout getGroupTopToolbar(){
        return null;
    }
    @Override
    public MagicIndicator getPartitionNavigation() {
        return this.partitionNavigation;
    }
}
