/*
 * Hosts a stack of CellCtrlActivity_Dialog children inside one positioned, undimmed dialog window,
 * and shows only the child whose id is last in _arrCellBUID. onCreate starts the first child from
 * the launching intent's id, then registers for GlobalData sink events and for switch broadcasts.
 * Both of those paths end in SwitchCellBU, which pushes, pops or closes ids and re-attaches the
 * top child's decor view. Each child is keyed in the local activity manager by its id as a decimal
 * string, and that key is how children are found, reused and destroyed. Closing a child destroys
 * it and announces its id on BROADCAST_FILTER_CLOSE_CELLBU.
 */
package com.sk.ui.activitys.phone;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cynodex.SKCynoDex;
import com.cynodex.SKCellBU;
import com.cynodex.data.GlobalData;
import com.mivino.lang.SGByteStream;
import com.sk.cfw.selsaria.R;
import com.sk.constants.SK_CONST;
import com.sk.sink.ISKGlobalSink;
import com.sk.util.SKLogger;

import java.util.ArrayList;

public class CellCtrlGroup_Dialog extends ActivityGroup implements ISKGlobalSink{

    //普通的切换功能
    public static final int BROADCAST_GOBACK = 0;//返回到当前的cellbu
    /**
     * Action codes travel in the "action" extra of BROADCAST_FILTER broadcasts, and the receiver
     * hands codes 0 to 3 to SwitchCellBU.
     */
    public static final int BROADCAST_SWITCHCELL = 1;//切换到
    public static final int BROADCAST_CHANGETHEME = 2;//修改主题
    public static final int BROADCAST_CLOSECELL = 3;//关闭当前窗口
    //系统和本机服务的相关切换
    public static final int BROADCAST_LOCALSERVICE_START = 4;
    /**
     * Code 5 has no case in the receiver, so it reaches the default case and nothing happens.
     */
    public static final int BROADCAST_LOCALSERVICE_STOP = 5;

    /**
     * Boolean extras copied onto each child's intent; SWITCHCELL and CLOSECELL always set the
     * restart flag to true.
     */
    public static final String BUNDLE_KEY_RESTARTOPERA = "_bRestartOperaQueue";
    public static final String BUNDLE_KEY_RELOADDATA = "_bReLoadData";
    /** 界面切换用 */
    public static String BROADCAST_FILTER = "com.selsaria.intent.action.CellCtrlGroup_Dialog";
    /** 关闭CellBu */
    public static String BROADCAST_FILTER_CLOSE_CELLBU = "com.selsaria.intent.action.CellCtrlGroup_Dialog.CloseCellBu";


    private LinearLayout _layTopActivityView = null;
    private BroadcastReceiver _broadRecv = null;


    /**
     * Ids of open cells in stack order: index 0 is the first cell opened, and the last entry is
     * the one whose view is on screen.
     */
    private ArrayList<Integer> _arrCellBUID = new ArrayList<Integer>();
    /**
     * onDestroy clears the stack, the views and the receiver only when this is 0.
     */
    int _nIsPush = 0;  //用这个来标记是否是Push

    //小窗口的位置，由跳转窗口传入
    private int mMotionX = 0;
    /**
     * Both come from the "MotionX" and "MotionY" extras, default to 0 when absent, and are applied
     * in onAttachedToWindow.
     */
    private int mMotionY = 0;
    /**
     * Created in onCreate, so it posts to the main thread's looper; sink callbacks use it to run
     * view work there.
     */
    public Handler uiHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cellctrlgroup);

        Intent intent=getIntent();
        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 when "id" is missing, and that 0 then goes through the
        // IsValidCellBUID check.
        int nCellBUID = bundle.getInt("id");
        if(!SKCellBU.IsValidCellBUID(nCellBUID)){
            // Returning here skips sink and receiver registration, which leaves _broadRecv null,
            // so onDestroy does not unregister it.
            this.finish();
            Toast.makeText(this, "窗口不存在，请检查绑定窗口是否错误", Toast.LENGTH_SHORT).show();
            return ;
        }
        mMotionX=bundle.getInt("MotionX");
        mMotionY=bundle.getInt("MotionY");
        uiHandler=new Handler();
        GlobalData.getInstance().addSink(this);

        _layTopActivityView = (LinearLayout)findViewById(R.id.id_cellcrl_group);
        _layTopActivityView.removeAllViews();


        Intent intentCell = createCellCtrlActivity(nCellBUID);

        // The restart, reload and action extras of the launching intent are passed on to the first
        // child; a missing action counts as SWITCHCELL.
        boolean bestartOperaQueue=intent.getBooleanExtra(BUNDLE_KEY_RESTARTOPERA, false);
        boolean bNeedReloadData = intent.getBooleanExtra(BUNDLE_KEY_RELOADDATA,false);
        int nAction = intent.getIntExtra("action", BROADCAST_SWITCHCELL);
        intentCell.putExtra(BUNDLE_KEY_RESTARTOPERA, bestartOperaQueue);
        intentCell.putExtra(BUNDLE_KEY_RELOADDATA, bNeedReloadData);
        intentCell.putExtra("action", nAction);

        //处理cellbu的创建和删除，方便关闭cellbu
        SKLogger.i(this, "CellCtrlGroup_Dialog _arrCellBUID1 add the new id:"+nCellBUID+"; size= "+_arrCellBUID.size());
        // The first id becomes the bottom of the stack, so a later GOBACK on it finishes the whole
        // dialog.
        _arrCellBUID.add(nCellBUID);

        // The key "" + id is the value that getActivity, destroyActivity and getCurrentId later
        // match against.
        _layTopActivityView.addView(getLocalActivityManager().startActivity("" + nCellBUID, intentCell).getDecorView());

        //处理广播接受
        _broadRecv = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Time and date changes only notify the engine and never touch the cell stack.
                if (action.equals(Intent.ACTION_TIME_CHANGED)
                        || action.equals(Intent.ACTION_DATE_CHANGED)) {//系统时间相关
                    SKCynoDex.notifyTimeChanged();
                    return;
                }

                Bundle bundle=intent.getExtras();
                int nAction=-1;
                // A missing key leaves -1; an action of -1 falls to the default case and nothing
                // happens.
                if(bundle.containsKey("action")){
                    nAction=bundle.getInt("action");
                }
                int nCellBUID=-1;
                if(bundle.containsKey("id")){
                    nCellBUID=bundle.getInt("id");
                }
                switch(nAction)
                {
                    case BROADCAST_GOBACK:
                    case BROADCAST_SWITCHCELL:
                    case BROADCAST_CHANGETHEME:
                    case BROADCAST_CLOSECELL:
                    {
                        String Method="";
                        String Childid="";
                        String strTitle="";
                        // Only CHANGETHEME reads method, childid and title, and only SWITCHCELL
                        // reads txt as the title; every other action passes empty strings.
                        if(nAction==BROADCAST_CHANGETHEME)
                        {
                            if(bundle.containsKey("method"))
                                Method=bundle.getString("method");

                            if(bundle.containsKey("childid"))
                                Childid=bundle.getString("childid");

                            if(bundle.containsKey("title"))
                                strTitle=bundle.getString("title");

                        }
                        else if(nAction==BROADCAST_SWITCHCELL) {
                            if (bundle.containsKey("txt"))
                                strTitle = bundle.getString("txt");
                        }
                        SKLogger.i(this,"CellCtrlGroup_Dialog BroadcastReceiver: "+nAction+" "+nCellBUID);
                        SwitchCellBU(nAction,nCellBUID, Method,Childid,strTitle);
                        break;
                    }
                    case  BROADCAST_LOCALSERVICE_START:
                    {
                        startRunService(nCellBUID);
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(BROADCAST_FILTER);
        IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        // RECEIVER_NOT_EXPORTED exists from API 33 and limits delivery to this app's own
        // broadcasts and system broadcasts. One receiver carries both filters, so the single
        // unregisterReceiver call removes both.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(_broadRecv, timeFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(_broadRecv, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(_broadRecv, timeFilter);
            registerReceiver(_broadRecv, intentFilter);
        }
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        View decor=window.getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decor.getLayoutParams();
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner, which places the
        // dialog at the caller's coordinates; dimAmount 0 leaves the screen behind undimmed.
        lp.gravity = Gravity.TOP|Gravity.LEFT;
        lp.x=mMotionX;  //这里设置的是坐标
        lp.y = mMotionY;
        // 背景不变暗
        lp.dimAmount=0.0f;
        // The window is already attached at this point, so the new params take effect only through
        // updateViewLayout.
        getWindowManager().updateViewLayout(decor, lp);
    }
    private Intent createCellCtrlActivity(int cellbuid){
        Intent intentCell = new Intent(this, com.sk.ui.activitys.phone.CellCtrlActivity_Dialog.class);
        // With SINGLE_TOP, LocalActivityManager keeps a live child that has the same id and passes
        // it this intent through onNewIntent instead of recreating it. These intents differ only
        // in their extras, and filterEquals ignores extras.
        intentCell.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentCell.putExtra("id", cellbuid);
        return intentCell;
    }
    @Override
    protected void onDestroy() {
        SKLogger.d(this, "-------CellCtrlGroup onDestroy------");
        // The stack, views and receiver are released only when _nIsPush is 0; the local service is
        // stopped and the sink removed in every case.
        if(_nIsPush == 0)
        {
            _arrCellBUID.clear();
            if(_layTopActivityView != null)
                _layTopActivityView.removeAllViews();
            if(_broadRecv != null)
                unregisterReceiver(_broadRecv);
        }

        GlobalData.getInstance().stopLocalService();
        GlobalData.getInstance().deleteSink(this);
        super.onDestroy();
    }

    /**
     * Applies one navigation action to the id stack and the displayed view; both callers run it on
     * the main thread, one through the receiver and one through uiHandler.
     */
    private void SwitchCellBU(int nAction, int nCellBUID, String Method, String Childid, String strTitle) {
        // When logged out, each child is closed from the top down with no engine restart, and then
        // the dialog finishes.
        if(!GlobalData.getInstance().isIsLogIn()){
            //未登录状态：关闭所有cellbu并结束
            for(int i=_arrCellBUID.size()-1;i>=0;i--){
                sendCloseCellBu(_arrCellBUID.get(i), false);
            }
            _arrCellBUID.clear();
            _layTopActivityView.removeAllViews();
            finish();
            return;
        }
        if(nAction==BROADCAST_GOBACK){
            // Example: with stack [5, 8, 9], GOBACK on 8 gives index 1, so 9 and then 8 are closed
            // and removed and 5 is shown. GOBACK on 5 (index 0) finishes the dialog, and an id not
            // in the stack does nothing.
            int nIndex = _arrCellBUID.indexOf(nCellBUID);
            SKLogger.d(this,"cl log nAction=BROADCAST_GOBACK, GO BACK ceuubu:"+nCellBUID+"; nIndex="+nIndex);
            if(nIndex == 0)
            {
                finish();
            }else if(nIndex>=1){
                _layTopActivityView.removeAllViews();
                int nDesCellBUID=_arrCellBUID.get(nIndex-1);
                for(int n=_arrCellBUID.size()-1;n>=nIndex;n--){
                    sendCloseCellBu(_arrCellBUID.get(n),false);
                    _arrCellBUID.remove(n);
                }
                Intent intentCell = createCellCtrlActivity(nDesCellBUID);
                intentCell.putExtra("action", nAction);
                _layTopActivityView.addView(getLocalActivityManager().startActivity(""+nDesCellBUID,intentCell).getDecorView());
            }
        }else if(nAction==BROADCAST_SWITCHCELL){
            // Example: with stack [5, 8, 9], switching to 8 closes 9 and reuses 8. Switching to 12
            // pushes it to give [5, 8, 9, 12]; 5, 8 and 9 stay alive with only their views
            // detached.
            int nIndex = _arrCellBUID.indexOf(nCellBUID);
            SKLogger.d(this,"cl log nAction=BROADCAST_SWITCHCELL, GO TO: "+nCellBUID+"; nIndex="+nIndex);
            _layTopActivityView.removeAllViews();
            if(nIndex >= 0)//返回
            {
                for(int n=_arrCellBUID.size()-1;n>=nIndex+1;n--){
                    sendCloseCellBu(_arrCellBUID.get(n), false);
                    _arrCellBUID.remove(n);
                }
            }else{
                SKLogger.d(this,"_arrCellBUID add the new id:"+nCellBUID+"; size= "+_arrCellBUID.size());
                _arrCellBUID.add(nCellBUID);
            }

            Intent intentCell = createCellCtrlActivity(nCellBUID);
            intentCell.putExtra("txt",strTitle);

            // A switch always asks the child to restart its operation queue, while reloading
            // depends on SKCellBU.IsReloadData for this id.
            intentCell.putExtra(BUNDLE_KEY_RESTARTOPERA, true);
            intentCell.putExtra("action", nAction);
            intentCell.putExtra(BUNDLE_KEY_RELOADDATA, SKCellBU.IsReloadData(nCellBUID));

            SKLogger.i(this,"bestartOperaQueue put true:"+nCellBUID+",intentCell:"+intentCell.getExtras().getBoolean(BUNDLE_KEY_RESTARTOPERA)+",bundlCell:"+intentCell.getExtras()+"");
            _layTopActivityView.addView(getLocalActivityManager().startActivity(""+nCellBUID,intentCell).getDecorView());
        }else if(nAction == BROADCAST_CHANGETHEME)
        {
            SKLogger.i(this, "BROADCAST_CHANGETHEME nAction=2, change the theme nCellBUID=" + nCellBUID);
        }else if(nAction == BROADCAST_CLOSECELL){
            SKLogger.d(this,"nAction=BROADCAST_CLOSECELL, nCellBUID="+nCellBUID);
            int nIndex = _arrCellBUID.indexOf(nCellBUID);
            if(nIndex >= 0)
            {
                SKLogger.i(this,"try to destory the cellCtrlActivity:"+nCellBUID+",nIndex:"+nIndex+",_arrCellBUID.size():"+_arrCellBUID.size());
                boolean isNeedResetTopView=false;
                // Only closing the top cell clears the visible view; closing a lower cell leaves
                // the current view attached.
                if(nIndex==_arrCellBUID.size()-1)
                {
                    _layTopActivityView.removeAllViews();
                    isNeedResetTopView=true;
                }
                _arrCellBUID.remove(nIndex);
                // This close passes true, unlike the pops in GOBACK and SWITCHCELL, so listeners
                // of the close broadcast are told to restart.
                sendCloseCellBu(nCellBUID, true);
                // Example: with stack [5, 8, 9], CLOSECELL on 9 leaves [5, 8] with 8 on top. If 8
                // is the manager's current id, the engine only restarts its last operation.
                // Otherwise 8 is started, and its view is attached because the top view was
                // cleared.
                if(_arrCellBUID.size()>0){
                    //先获取新的id的cellbu
                    int nNewCellbuID= _arrCellBUID.get(_arrCellBUID.size()-1);
                    //如果恰好主界面没有被清除，那么需要让之前的cellbu获得焦点继续发送operate
                    String currentActivityID=getLocalActivityManager().getCurrentId();
                    // Ids are stored as decimal strings, so parseInt gets back the number for the
                    // comparison.
                    if(currentActivityID!=null&&nNewCellbuID==Integer.parseInt(currentActivityID)){
                        GlobalData.getInstance().jniRestartLastOpera();
                    }else{
                        Intent intentCell = createCellCtrlActivity(nNewCellbuID);
                        intentCell.putExtra("txt",strTitle);
                        intentCell.putExtra(BUNDLE_KEY_RESTARTOPERA, true);
                        intentCell.putExtra(BUNDLE_KEY_RELOADDATA,true);
                        intentCell.putExtra("action", nAction);
                        SKLogger.i(this,"Close the current and Go to the new activity,bestartOperaQueue put true:"+nNewCellbuID+",intentCell:"+intentCell.getExtras().getBoolean(BUNDLE_KEY_RESTARTOPERA)+",bundlCell:"+intentCell.getExtras()+"");

                        if(isNeedResetTopView){
                            _layTopActivityView.addView(getLocalActivityManager().startActivity("" + nNewCellbuID, intentCell).getDecorView());
                        }
                    }
                }else{
                    SKLogger.d(this,"_arrCellBUID<=0, go to the main Activity");
                    // Closing the last cell finishes the dialog and lets the engine restart its
                    // last operation.
                    finish();
                    GlobalData.getInstance().jniRestartLastOpera();
                }
            }else{
                //cellbu不在_arrCellBUID中，通知引擎重新执行最后的操作
                SKLogger.d(this,"BROADCAST_CLOSECELL nIndex<=0, go to the main Activity");
                GlobalData.getInstance().jniRestartLastOpera();
            }
        }

    }
    @Override
    public boolean GlobalSink(int nType, byte[] lpData, int nLen){
       SKLogger.i(this, "CellCtrlGroup_Dialog, GlobalSink: nType=" + nType + ";size=" + _arrCellBUID.size());
        // Sink events are acted on only while at least one cell is open, and every path returns
        // false.
        if(_arrCellBUID.size()>0){
            switch(nType)
            {
                case 1003: // eSink_onBEMgrDataNotify
                {
                    SKLogger.i(this, "CellCtrlGroup_Dialog eSink_onBEMgrDataNotify !");
                    final int nNotifyType = nType;
                    final byte[] notifyData = lpData;
                    final int nNotifyLen = nLen;
                    // On the main thread, the captured data goes to each open child from the top
                    // of the stack down; ids with no live CellCtrlActivity_Dialog are skipped.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for(int n=_arrCellBUID.size()-1;n>=0;n--){
                                Activity cellActivity = getLocalActivityManager().getActivity("" + _arrCellBUID.get(n));
                                if (cellActivity != null && cellActivity instanceof CellCtrlActivity_Dialog) {
                                    ((CellCtrlActivity_Dialog)cellActivity).GlobalSinkDataNotify(nNotifyType, notifyData, nNotifyLen);
                                }
                            }
                        }
                    });
                }
                break;
                case 1008: // eSink_onBEMgrShowSelectCellBU
                    // The payload is two ints: the first is read and discarded, and the second is
                    // the cell id to switch to. Parsing uses lpData.length, not nLen.
                    SGByteStream os = new SGByteStream(lpData,0,lpData.length, true);
                    os.readInt();
                    final int nCellBUID = os.readInt();
                    SKLogger.d(this, "GlobalSink...ntype= eSink_onBEMgrShowSelectCellBU nCellBUID : "+nCellBUID);
                    // SwitchCellBU changes views, so it is posted to the main thread instead of
                    // running inside the sink call.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SwitchCellBU(BROADCAST_SWITCHCELL, nCellBUID, "", "", "");
                        }
                    });
                    return false;

                case 1010: // eSink_onBEMgrCloseCellBU1
                    // Same layout as 1008, except that the first int is a module id that is only
                    // logged.
                    os = new SGByteStream(lpData,0,lpData.length, true);
                    int nModuleID = os.readInt();
                    final int nCellBUID1 = os.readInt();
                    SKLogger.d(this, "onBEMgrCloseCellBU1 nModuleID: = "+nModuleID+" nCellBUID : "+nCellBUID1);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SwitchCellBU(BROADCAST_CLOSECELL, nCellBUID1, "", "", "");
                        }
                    });
                    return false;

                default:
                {
                    SKLogger.i(this, "CellCtrlActivity_Dialog will handle the event!");
                }
            }
        }

        return false;
    }

    @Override
    public int getCellBuIDForGlobalSink() {
        return -1;
    }

    private void startRunService(int peroid) {

    }

    private void sendCloseCellBu(final int cellbuId, final boolean restartOpera){
        // The close broadcast uses its own action, which this group's receiver is not registered
        // for, so it does not loop back into SwitchCellBU. Callers remove the id from _arrCellBUID
        // themselves.
        getLocalActivityManager().destroyActivity(""+cellbuId, true);
        Intent intent = new Intent();
        intent.setAction(CellCtrlGroup_Dialog.BROADCAST_FILTER_CLOSE_CELLBU);
        intent.putExtra(SK_CONST.JSON_FLAG_ID,cellbuId);
        intent.putExtra(BUNDLE_KEY_RESTARTOPERA, restartOpera);
        sendBroadcast(intent);
    }
}
