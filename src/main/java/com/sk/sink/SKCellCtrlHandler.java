/*
 * Turns messages about one cell BU into UI work: building its control views, refreshing their
 * data, showing prompts and progress popups, and routing scanner, face, print, navigation and
 * login requests. Controls arrive one at a time as serialized records (message 5 with wParam 1000)
 * and are sorted into lists. The end-of-serialization record (1009) lays them all out in the
 * sink's absolute root layout, adds partitions and scroll tracking, and 200 ms later loads their
 * data through message 17. Every message is handled while holding this object's lock. Once the
 * close record for this cell BU arrives, later messages are dropped until the flag is reset.
 */
package com.sk.sink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.support.v4.print.PrintHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cynodex.SKCynoDex;
import com.cynodex.SKCellBU;
import com.cynodex.SKControl;
import com.cynodex.SKEventParam;
import com.cynodex.data.GlobalData;
import com.selsaria.face.util.FaceUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.mivino.lang.SGByteStream;
import com.sk.basectrl.ISKBaseProperty;
import com.sk.basectrl.ISKEdit;
import com.sk.basectrl.SKButtonStyle;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.CellCtrlRect;
import com.sk.common.CellCtrlTag;
import com.sk.common.CommonTool;
import com.sk.common.ContinuousBKCells;
import com.sk.common.HandlerMsgObject;
import com.sk.common.SKAtmOpera;
import com.sk.common.SKLoginInfo;
import com.sk.customize.SKUtil;
import com.sk.entity.BadgeItem;
import com.sk.entity.PartitionItem;
import com.sk.manager.ShareManager;
import com.sk.org.SKOrg;
import com.sk.sink.pad.ISKGridCellCtrl;
import com.sk.ui.activitys.LoginActivity;
import com.sk.ui.activitys.phone.CellCtrlActivity;
import com.sk.ui.activitys.phone.MainActivity_Phone;
import com.sk.ui.views.SKCellView;
import com.sk.ui.views.SKPictureView;
import com.sk.ui.views.SKTextView;
import com.sk.ui.views.SKWebView;
import com.sk.ui.views.TipDialog;
import com.sk.ui.views.album.SKAlbum;
import com.sk.ui.views.backgroundView.SKBackgroundView;
import com.sk.ui.views.grid.SKTableView;
import com.sk.ui.views.grid.SKTableViewAdapter;
import com.sk.ui.views.grid.SKTableViewSelTool;
import com.sk.ui.views.partitionView.SKPartitionView;
import com.sk.ui.views.phone.popup.ProgressPopup;
import com.sk.ui.views.phone.popup.UploadPopup;
import com.sk.ui.views.phone.scrollView.MyScrollView;
import com.sk.util.AppInstalledUtils;
import com.sk.util.DensityUtil;
import com.sk.util.DeviceInfo;
import com.sk.util.FileUtil;
import com.sk.util.SKLogger;
import com.sk.util.SKNFCDataManger;
import com.sk.util.SKPathConstants;
import com.sk.util.SKPrintUtil;
import com.sk.util.SKUIHelper;
import com.sk.util.WXTool;
import com.sk.util.WebServiceUtil;
import com.sk.util.WindowUtils;
import com.sk.util.permission.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Handler for one cell BU's messages and also the focus listener for its controls; focus changes
 * are forwarded unchanged to the sink's control-data object.
 */
public class SKCellCtrlHandler extends Handler implements View.OnFocusChangeListener
{
    /**
     * Supplies everything outside this class that the handler touches: context and activity, cell
     * BU id, root layout, scroll view, view lookup and the control-data object. Nearly every
     * method reads through it.
     */
    final ISKCellCtrlSink cellCtrlSink;

    /**
     * Given from outside through setGridSelectTool. While it is null, ShowGridTableSelTool still
     * disables the search button and marks the grid, and DestroyGridTableSelTool does nothing at
     * all.
     */
    private SKTableViewSelTool _gridSelectTool;
    /**
     * Laid out by insertCellToView and loaded by LoadControlDataFromBE. Holds each serialized
     * control except navigation buttons and cross cells, plus one level of sub-controls, so a
     * sub-control is both in its parent's array and here.
     */
    List<CellCtrl> listCellCtrl = new ArrayList<>();
    /**
     * Navigation buttons are kept apart from listCellCtrl. The same list object is stored in
     * NavigateButtonMap under this cell BU id, so clearing it also empties that map entry.
     */
    List<CellCtrl> listNavigateButton = new ArrayList<CellCtrl>();
    /**
     * Handed to CommonTool.OnSerializeAddControl on each add. computeGroupboxFrame resizes every
     * entry from the controls it overlaps and then empties the list.
     */
    List<CellCtrl> listGroupbox = new ArrayList<>();
    /**
     * Only cross cells (type 8194). They are added to the root before listCellCtrl, so regular
     * controls are drawn above them.
     */
    List<CellCtrl> listCrossCell = new ArrayList<>();
    /**
     * Filled rectangles read by OnSerializeAddContinuousBKCells. They are added to the root first,
     * so they lie beneath every control view.
     */
    List<ContinuousBKCells> listBKCells = new ArrayList<>();
    /**
     * Notification items for this cell BU. GetNotiMsg refills it; HandleNotiMsg counts it and
     * OnBadgeClear marks entries as read.
     */
    List<BadgeItem> listBadgeItems = new ArrayList<>();
    /**
     * Together with _LastNotiCount, limits how many type-36 data notifications for the same
     * control can wait in the queue; see GlobalSinkDataNotify.
     */
    private int _lastNotiCtrlID = -1;
    private int _LastNotiCount = 0;

    /**
     * Grids (type 26) whose column header floats. After layout, initTableToptoolBar builds a copy
     * of each one's header.
     */
    List<CellCtrl> tableCellCtrlList = new ArrayList<CellCtrl>();
    /**
     * The grid's own header view, keyed by grid control id. newHeadViewMap holds the copy built by
     * initTableToptoolBar under the same id.
     */
    private Map<Integer, LinearLayout> headViewMap = new HashMap<>();
    Map<Integer, LinearLayout> newHeadViewMap = new HashMap<>();
    /**
     * Navigation button lists keyed by cell BU id. reloadNavigateButton returns the entry for an
     * id, or null when none was stored.
     */
    public HashMap<Integer, List<CellCtrl>> NavigateButtonMap = new HashMap<Integer, List<CellCtrl>>();
    /**
     * Static, so radio groups keyed by member control id are shared by every handler instance.
     * OnSerializeAddControl adds to it, and AddViewCtrl gives each radio its group list.
     */
    private static HashMap<Integer, List<CellCtrl>> radioGroupMap = new HashMap<>();
    /**
     * Set in OnSerializeEnd, and only when the sink has an activity, just before the delayed data
     * load is queued.
     */
    private boolean isSerializeEnd = false;
    /**
     * When true, handleMessage returns right after logging. It is set by the close record for this
     * cell BU.
     */
    private boolean dissmissAllMessage = false;
    private boolean isUploading = false;

    public SKCellCtrlHandler(ISKCellCtrlSink sink)
    {
        this.cellCtrlSink = sink;
    }

    /**
     * Dispatches on msg.what. What 5 carries a HandlerMsgObject whose wParam picks a back-end sink
     * action, and the other values are local UI actions. The whole body holds this object's lock,
     * which reloadData, reloadNavigateButton and sendCloseEventWaitForClose also take, so those
     * calls wait while a message is being handled.
     */
    @Override
    public void handleMessage(final Message msg)
    {
        synchronized (this) {
            SKLogger.i(this,"handler:"+this+ ", context:"+cellCtrlSink.getContext()+", handleMessage:" + msg.what + ", dissmissAllMessage:" + dissmissAllMessage + ",CELLID:" + cellCtrlSink.getCellBuID());
            if (dissmissAllMessage) {
                return;
            }

            switch (msg.what) {
                case 1: {
                    String notice = msg.getData().getString("notice");
                    Toast.makeText(cellCtrlSink.getActivity(), notice, Toast.LENGTH_SHORT).show();
                }
                break;
                // Back-end sink actions. Most read their arguments from hmo.getData() through an
                // SGByteStream in a fixed field order, which must match the sender's.
                case 5: {
                    HandlerMsgObject hmo = (HandlerMsgObject) msg.obj;
                    int nType = hmo.getWParam();

                    SKLogger.d(this,"AC_HANDLER_MSG.eGlobalSink nType:" + nType + ",_CellBUId:" + cellCtrlSink.getCellBuID());
                    switch (nType) {
                        // GetNotiMsg clears and refetches the whole badge list after every control
                        // add. The fetch after the last add is the one HandleNotiMsg applies at
                        // 1009.
                        case 1000: {
                            OnSerializeAddControl(hmo);
                            GetNotiMsg();
                        }
                        break;

                        // Data change for one control. GlobalSinkDataNotify filters it by cell BU
                        // and throttles repeats before posting the reload.
                        case 1003: {
                            byte[] lpNotifyData = hmo.getData();
                            GlobalSinkDataNotify(nType, lpNotifyData, lpNotifyData.length);
                        }
                        break;

                        case 1005:
                            onBEMgrAtmCompelete(hmo);
                            break;

                        case 1006:
                        {
                            // Payload is one int, the control id. A view implementing ISKEdit gets
                            // its own RequestFocus, and any other view gets the plain one. Lookup
                            // here uses IFindViewById, while hide and enable use findSubViewById.
                            byte[] lpFocusData = hmo.getData();

                            SGByteStream osFocus = new SGByteStream(lpFocusData, 0, lpFocusData.length, true);
                            int nCtrlID = osFocus.readInt();
                            View vCtrl = cellCtrlSink.IFindViewById(nCtrlID);
                            SKLogger.d(this,"onBEMgrFocusCtrl nCtrlID = " + nCtrlID);
                            if (vCtrl != null) {
                                if(vCtrl instanceof ISKEdit)
                                    ((ISKEdit)vCtrl).RequestFocus();
                                else
                                    vCtrl.requestFocus();
                            }
                        }
                            break;
                        case 1007:
                        {
                            // INVISIBLE keeps the control's space in the absolute layout, unlike
                            // the GONE that AddViewCtrl uses for controls serialized as hidden.
                            byte[] lpHideCtrlData = hmo.getData();

                            SGByteStream osHideCtrl = new SGByteStream(lpHideCtrlData, 0, lpHideCtrlData.length, true);
                            int nCtrlID = osHideCtrl.readInt();
                            View vCtrl = cellCtrlSink.findSubViewById(nCtrlID);
                            SKLogger.d(this,"onBEMgrHideControl nCtrlID = " + nCtrlID);
                            if (vCtrl != null)
                                vCtrl.setVisibility(View.INVISIBLE);
                        }
                            break;

                        // Lays out everything serialized so far and applies badges. Then a
                        // separate thread waits 100 ms and broadcasts a dialog.manager intent with
                        // isShowDialog false, sent only if a context still exists at that moment.
                        case 1009:
                            OnSerializeEnd(hmo);
                            HandleNotiMsg();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    //结束对话框
                                    Intent intent = new Intent("dialog.manager");
                                    intent.putExtra("isShowDialog", false);
                                    if(cellCtrlSink.getContext() != null){
                                        cellCtrlSink.getContext().sendBroadcast(intent);
                                    }
                                }
                            }).start();
                            break;

                        case 1010: {
                            // Payload is module id, then cell BU id. Only a close for this
                            // handler's own cell BU turns on dissmissAllMessage.
                            SGByteStream os = new SGByteStream(hmo.getData(), 0, hmo.getData().length, true);
                            int nModuleID = os.readInt();
                            int nCellBUID = os.readInt();
                            SKLogger.d(this,"onBEMgrCloseCellBU1 nModuleID: = " + nModuleID + " nCellBUID : " + nCellBUID+",self CELLID:"+cellCtrlSink.getCellBuID());
                            if(nCellBUID == cellCtrlSink.getCellBuID())
                                setDissmissAllMessage(true);
                            break;
                        }

                        case 1012:
                            onBEMgrValidateData(hmo);
                            break;

                        case 1013:
                            OnClearControlsData(hmo);
                            break;

                        case 1014:
                        {
                            // A nonzero flag both enables and shows the control. Zero only
                            // disables it and leaves its visibility as it was.
                            byte[] lpEnCtrlData = hmo.getData();

                            SGByteStream osEnCtrl = new SGByteStream(lpEnCtrlData, 0, lpEnCtrlData.length, true);
                            int nCtrlID = osEnCtrl.readInt();
                            int nEnable = osEnCtrl.readInt();
                            View vCtrl = cellCtrlSink.findSubViewById(nCtrlID);
                            SKLogger.d(this,"onBEMgrEnableControl nCtrlID = " + nCtrlID + " ,nEnable = " + nEnable);
                            if (vCtrl != null) {
                                vCtrl.setEnabled(nEnable != 0);
                                if (nEnable != 0) vCtrl.setVisibility(View.VISIBLE);
                            }
                        }
                            break;

                        case 1016: {
                            // CommonTool.getErrorMessageByCode turns the code and message into
                            // display text. The text is shown in a confirm popup that back or an
                            // outside tap closes.
                            byte[] lpShowErrorMsgData = hmo.getData();

                            SGByteStream osShowErrMsg = new SGByteStream(lpShowErrorMsgData, 0, lpShowErrorMsgData.length, true);
                            int errorcode = osShowErrMsg.readInt();
                            String errorMsg = osShowErrMsg.readString();
                            String errorDescription = CommonTool.getErrorMessageByCode(errorcode, errorMsg,cellCtrlSink.getContext());
                            SKLogger.d(this,"showErrorMessage: error code:" + errorcode+"; errorDescription = " + errorDescription);

                            new XPopup.Builder(cellCtrlSink.getActivity())
                                .dismissOnBackPressed(true)
                                .dismissOnTouchOutside(true)
                                .asConfirm("", errorDescription, null)
                                    .show();

                            break;
                        }

                        // Show is skipped on pads, while hide (1018) runs on every device type
                        // when an activity exists.
                        case 1017:
                            if (cellCtrlSink.getActivity() != null )
                            {
                                if(!DeviceInfo.isPad())
                                {
                                    showLoadingDialog(cellCtrlSink.getActivity(), true);
                                }
                            }
                            break;
                        case 1018:
                            if (cellCtrlSink.getActivity() != null )
                            {
                                showLoadingDialog(cellCtrlSink.getActivity(), false);
                            }
                            break;

                        case 1021: {
                            // Event 18 is the one sendCloseEventWaitForClose sends. Only its end
                            // for this cell BU is passed on to the sink through onCellEventEnd.
                            byte[] lpData = hmo.getData();
                            SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
                            int nEventType = os.readInt();
                            int nCellbuId = os.readInt();
                            SKLogger.d(this,"eSink_onCellEventEnd, cellbuid:"+cellCtrlSink.getCellBuID()+"closebuID:"+nCellbuId);
                            if(nEventType == 18
                                    && nCellbuId == cellCtrlSink.getCellBuID()){
                                cellCtrlSink.onCellEventEnd();
                            }
                        }
                            break;
                        case 1022:
                            CommonTool.OnImportdata(cellCtrlSink.getActivity());
                            break;

                        case 1024:
                            onPostExportDataToWebService(hmo);
                            break;

                        case 1025:
                            onScrollToTop(hmo);
                            break;

                        case 1026:
                            onBEMgrPrintCellbu(hmo);
                            break;

                        case 1027:
                            gotoNavigation(hmo);
                            break;

                        case 1028:
                            changeGridSelRow(hmo);
                            break;

                        case 1029:
                            shareBusinessToWeiXin(hmo);
                            break;

                        case 1030:
                            LoginForSwitchDesign(hmo);
                            break;

                        case 1031:
                            setBEMgrAtmProgressSink(hmo);
                            break;

                        // Unlike most sink actions, the switch-server parameters arrive in the
                        // message Bundle under params, not in the byte payload.
                        case 1032: {
                            SKLogger.e(this,"handleMessage::case SK_GLOBAL_SINK_TYPE.eSink_loginForSwitchServer");
                            Bundle data = msg.getData();
                            String param = data.getString("params");
                            LoginForSwitchServer(param);
                        }
                            break;

                        case 1033:
                            OnSerializeAddContinuousBKCells(hmo);
                            break;

                        case 1034: {
                            GetNotiMsg();
                            HandleNotiMsg();
                        }
                            break;

                        case 2000:
                            cellCtrlSink.getCellCtrlData().OnUpdateText(cellCtrlSink, hmo);
                            break;

                        case 8000:
                            // With camera permission, the scanner starts with lParam and the
                            // string data. Without it, permission is requested and a failed scan
                            // with the no-permission text is reported straight away.
                            if (PermissionUtil.hasPermission(cellCtrlSink.getActivity(), "android.permission.CAMERA")) {
                                cellCtrlSink.getCellCtrlData().startScanner(cellCtrlSink.getActivity(), hmo.getLParam(), hmo.getStringData());
                                break;
                            }
                            PermissionUtil.requestCameraPermission(cellCtrlSink.getActivity());
                            cellCtrlSink.getCellCtrlData().onScannerResult(false, getString(R.string.no_permission_of_camera), "");
                            break;

                        case 8500:
                            startNFCScanner();
                            break;

                        case 8601:
                            cellCtrlSink.getCellCtrlData().startClouRFIDScanner(cellCtrlSink.getContext());
                            break;

                        case 8750: {
                            // A message with what 2100 is passed together with this handler to
                            // SKUtil.handleMessage. 2100 is also the local case below that stores
                            // the finger string in GlobalData.
                            Message message = new Message();
                            message.what = 2100;
                            SKUtil.handleMessage(cellCtrlSink.getContext(), this, message);
                        }
                            break;

                        case 8800:
                            OnRealPay(hmo);
                            break;

                        case 9002:   // 添加人脸 跳转第三方页面
                            CommonTool.hideSoftInputFromWindow(cellCtrlSink.getActivity());
                            // Without camera permission the method returns, leaving the
                            // synchronized block, and nothing else is done for this message.
                            if (!PermissionUtil.hasPermission(cellCtrlSink.getActivity(), "android.permission.CAMERA")) {
                                Toast.makeText(cellCtrlSink.getContext(), "请授权使用摄像头", Toast.LENGTH_SHORT).show();
                                PermissionUtil.requestCameraPermission(cellCtrlSink.getActivity());
                                return;
                            }

                            // A missing bundle or activity, or an empty user id, name, company or
                            // face server, reports a failed result with 0 through
                            // HandleAsyncFaceData. The port is not checked.
                            if(msg.getData() != null && cellCtrlSink.getActivity() != null){

                                Bundle fbundle = msg.getData();
                                String userId = fbundle.getString("userId");
                                String name = fbundle.getString("name");
                                String company = GlobalData.getInstance().GetDomainCompany();
                                String faceServer = GlobalData.getInstance().GetDomainFaceServer();
                                int port = GlobalData.getInstance().GetDomainFacePort();

                                if(TextUtils.isEmpty(userId)
                                        || TextUtils.isEmpty(name) || TextUtils.isEmpty(company)
                                        || TextUtils.isEmpty(faceServer)){
                                    Toast.makeText(cellCtrlSink.getContext(),"缺少参数",Toast.LENGTH_SHORT).show();
                                    SKCynoDex.HandleAsyncFaceData(false,"0");
                                    break;
                                }
                                FaceUtil.registerFace(cellCtrlSink.getActivity(),
                                        16,
                                        userId, name,company, faceServer, port,SKPathConstants.DataPath);

                            }
                            else
                                SKCynoDex.HandleAsyncFaceData(false,"0");
                            break;

                        case 9003:   // 打开第三方识别页面
                        {
                            CommonTool.hideSoftInputFromWindow(cellCtrlSink.getActivity());
                            if (!PermissionUtil.hasPermission(cellCtrlSink.getActivity(), "android.permission.CAMERA")) {
                                Toast.makeText(cellCtrlSink.getContext(), "请授权使用摄像头", Toast.LENGTH_SHORT).show();
                                PermissionUtil.requestCameraPermission(cellCtrlSink.getActivity());
                                return;
                            }

                            // Only company and face server are required here. The userId from the
                            // bundle is passed on as it is, even when absent.
                            final String company = GlobalData.getInstance().GetDomainCompany();
                            final String faceServer = GlobalData.getInstance().GetDomainFaceServer();
                            final String userId = msg.getData().getString("userId");
                            SKLogger.i(SKCellCtrlHandler.class,"userId is " + userId);
                            int port  = GlobalData.getInstance().GetDomainFacePort();

                            if(cellCtrlSink.getActivity() != null && company != null && !"".equals(company)
                                    && faceServer != null && !"".equals(faceServer)) {
                                FaceUtil.findFace(cellCtrlSink.getActivity(),
                                        13, company, faceServer, port, userId, SKPathConstants.DataPath);

                            }
                            else
                                SKCynoDex.HandleAsyncFaceData(false,"0");
                        }
                        break;

                        case 9008: {
                            // Runs the named JavaScript method in the web view found by control
                            // id. The cast assumes the id belongs to an SKWebView.
                            Bundle jsBundle = msg.getData();
                            int nCtrlID = jsBundle.getInt("nCtrlID");
                            String method = jsBundle.getString("Method");
                            SKWebView webView = (SKWebView) cellCtrlSink.findSubViewById(nCtrlID);
                            webView.ExecuteJS(method);
                        }
                            break;

                        case 9100: {
                            SKLogger.e(this,"handleMessage::case SK_FUNCTION_TYPE.e_Function_MessageBox");

                            // Hides the keyboard and any loading dialog, then shows the box with
                            // the caption, text and type taken from the bundle.
                            CommonTool.hideSoftInputFromWindow(cellCtrlSink.getActivity());
                            Bundle bundle = msg.getData();
                            String lpszCaption = bundle.getString("lpszCaption");
                            String lpszText = bundle.getString("lpszText");
                            int msgType = bundle.getInt("MsgType");
                            showLoadingDialog(cellCtrlSink.getActivity(), false);
                            CommonTool.showMessageBox(cellCtrlSink.getActivity(), lpszCaption, lpszText,msgType,true);
                        }
                        break;

                        case 9101: {
                            SKLogger.i(this,"e_Function_AskDeleteBox");
                            showLoadingDialog(cellCtrlSink.getActivity(), false);
                            // The delete prompt can't be cancelled by back. Confirm reports 1 and
                            // cancel reports 0 through HandleDelTipRet.
                            TipDialog delTipDialog = new TipDialog(cellCtrlSink.getActivity());
                            delTipDialog.Builder().setCancelable(false)
                                    .setTitle(cellCtrlSink.getActivity().getResources().getString(R.string.deletetip_title))
                                    .setMsg(cellCtrlSink.getActivity().getResources().getString(R.string.deletetip_text))
                                    .setPositiveButton(cellCtrlSink.getActivity().getResources().getString(R.string.deletetip_confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SKCynoDex.HandleDelTipRet(1);
                                        }
                                    })
                                    .setNegativeButton(cellCtrlSink.getActivity().getResources().getString(R.string.deletetip_cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SKCynoDex.HandleDelTipRet(0);
                                        }
                                    })
                                    .show();
                        }
                        break;

                        case 9103: {
                            SKLogger.i(SKCellCtrlHandler.class,"e_Function_NotifyRFIDData");
                            // Only shows a toast for the success flag; no data is read from this
                            // message.
                            boolean  bSuccess = msg.getData().getBoolean("isSuccess");

                            if(bSuccess){
                                Toast.makeText(cellCtrlSink.getActivity(),"获取RFID数据成功",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(cellCtrlSink.getActivity(),"获取RFID数据失败",Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }

                        default:
                            break;
                    }
                }
                break;
                case 7:
                    scrollToTop();
                    break;
                case 14: {
                    // Only CellCtrlActivity and MainActivity_Phone hosts are told that the network
                    // reconnected. Any other activity gets nothing.
                    if(cellCtrlSink.getActivity() instanceof  CellCtrlActivity)
                        ((CellCtrlActivity)(cellCtrlSink.getActivity())).OnNetReconnected();
                    else if(cellCtrlSink.getActivity() instanceof MainActivity_Phone)
                        ((MainActivity_Phone)(cellCtrlSink.getActivity())).OnNetReconnected();
                }
                break;
                // Queued by OnSerializeEnd 200 ms after layout, with arg1 set to initdata. Loads
                // every control's data without refresh. When initdata is nonzero, it then fires
                // events 19 and 7 in that order for this cell BU.
                case 17: {
                    LoadControlDataFromBE(false);
                    if (msg.arg1 != 0)
                    {
                        SKCynoDex.HandleCellCtrlEvent(cellCtrlSink.getCellBuID(), cellCtrlSink.getCellBuID(), 19);
                        SKCynoDex.HandleCellCtrlEvent(cellCtrlSink.getCellBuID(), cellCtrlSink.getCellBuID(), 7);
                    }
                }
                break;
                case 21: {
                    // wParam is the grid control id. lParam 1 shows the selection tool; any other
                    // value destroys it. The soft keyboard is hidden first in both cases.
                    HandlerMsgObject leftMsgobj = (HandlerMsgObject) msg.obj;
                    int gridCtrlID = leftMsgobj.getWParam();
                    int nShowOrHide = leftMsgobj.getLParam();
                    CommonTool.hideSoftInputFromWindow(cellCtrlSink.getContext(), false,null);
                    if (nShowOrHide == 1)
                        ShowGridTableSelTool(gridCtrlID);
                    else
                        DestroyGridTableSelTool();
                }
                    break;
                case 22: {
                    // Reports a row tap as event 13, with the related row id in the control id
                    // field.
                    HandlerMsgObject rightMsgobj = (HandlerMsgObject) msg.obj;
                    int nRelRowID = rightMsgobj.getWParam();
                    SKEventParam CellEvent = new SKEventParam();
                    CellEvent.setCellBUId(cellCtrlSink.getCellBuID());
                    CellEvent.setControlId(nRelRowID);
                    CellEvent.setEvent(13);
                    SKCynoDex.HandleCellCtrlEvent(CellEvent);
                }
                    break;
                case 23: {
                    // Deletes through the grid's own button handler if the grid view exists, then
                    // closes the selection tool either way.
                    HandlerMsgObject  msgobj =  (HandlerMsgObject)msg.obj;
                    int nGridID = msgobj.getWParam();
                    ISKGridCellCtrl oTableCtrl = (ISKGridCellCtrl) cellCtrlSink.findSubViewById(nGridID);
                    if (oTableCtrl != null)
                        oTableCtrl.DeleteButtonClicked();
                    DestroyGridTableSelTool();
                }
                    break;
                case 24:
                    DestroyGridTableSelTool();
                    break;
                case 31:
                {
                    // Same host dispatch as case 14, but reports that reconnection has started.
                    if(cellCtrlSink.getActivity() instanceof  CellCtrlActivity)
                        ((CellCtrlActivity)(cellCtrlSink.getActivity())).OnNetReconnecting();
                    else if(cellCtrlSink.getActivity() instanceof MainActivity_Phone)
                        ((MainActivity_Phone)(cellCtrlSink.getActivity())).OnNetReconnecting();
                }
                break;
                case 203: {
                    // arg1 is the control id whose badge items are marked read; the non-grid path
                    // of OnBadgeClear ignores the text.
                    int nCtrlId = msg.arg1;
                    OnBadgeClear(false, nCtrlId, "");
                    break;
                }
                case 204:
                    CommonTool.showMessageBox(cellCtrlSink.getActivity(),"警告","图片无效 请重试" ,0,false);
                    break;
                case 2100: {
                    // When hasfinger is false, an empty string is stored, so GlobalData never
                    // keeps a stale finger value from an earlier message.
                    boolean bHasFinger = msg.getData().getBoolean("hasfinger");
                    String finger = "";
                    if (bHasFinger) {
                        finger = msg.getData().getString("finger");
                    }
                    GlobalData.getInstance().setSKFingerResopnse(finger);
                }
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Reloads one control by id with refresh off and no CellCtrl, so the control-data object looks
     * the control up by id alone.
     */
    private void OnClearControlsData(HandlerMsgObject msgobj) {
        byte[] lpData = msgobj.getData();
        SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
        int nControlID = os.readInt();
        SKLogger.d(this, "OnClearControlsData : " + nControlID);
        cellCtrlSink.getCellCtrlData().LoadOneControlDataFromBE(nControlID, false, -1, 0, 0, false, null);
    }

    /**
     * The header is type, cell BU id and control id; notifications for other cell BUs return here.
     * The full byte array, not the rest of the stream, is posted to LoadOneControlDataFromBE. It
     * goes with a fresh snapshot of controls, groupboxes and navigation buttons, so navigation
     * buttons can be found even though they are not in listCellCtrl.
     */
    public void GlobalSinkDataNotify(int nType, byte[] lpData, int nLen) {
        SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
        int ot = os.readInt();
        int cellbuID = os.readInt();
        int nCtrlID = os.readInt();
        SKLogger.d(this, "GlobalSinkDataNotify,cellbuID : " + cellbuID + ",_CellBUId : " + cellCtrlSink.getCellBuID());
        if (cellbuID != cellCtrlSink.getCellBuID()) {
            return;
        }
        // 同一控件连续通知时限制排队数量
        if (ot == 36 && nCtrlID == _lastNotiCtrlID) {
            // Example with three type-36 notifications for control 5 after another control. The
            // first resets the count to 0 and posts, the second raises it to 1 and the third to 2,
            // and both post. A fourth arriving before any post has run is dropped. Each posted run
            // lowers the count, so repeats are accepted again as the queue drains.
            if (_LastNotiCount >= 2) {
                return;
            }
            _LastNotiCount++;
        } else {
            _LastNotiCount = 0;
        }
        // Stored for every type, so a type-36 notification right after any notification for the
        // same control counts as a repeat.
        _lastNotiCtrlID = nCtrlID;
        final HandlerMsgObject msgObj = new HandlerMsgObject();
        msgObj.setWParam(nType);
        msgObj.setData(lpData);
        post(new Runnable() {
            @Override
            public void run() {
                // Runs later on this handler's looper. listCellCtrl, listGroupbox and
                // listNavigateButton are read as they are then, not as they were when the
                // notification came in.
                List<CellCtrl> listAll = new ArrayList<>();
                listAll.addAll(listCellCtrl);
                listAll.addAll(listGroupbox);
                listAll.addAll(listNavigateButton);
                cellCtrlSink.getCellCtrlData().LoadOneControlDataFromBE(msgObj, listAll, cellCtrlSink.getCellBuID());
                if (_LastNotiCount > 0) {
                    _LastNotiCount--;
                }
            }
        });
    }

    /**
     * Hands the top entry from SKNFCDataManger to HandleAsyncScanerData. With no data, only an
     * error is logged and no scan result is sent.
     */
    protected void startNFCScanner() {
        SKLogger.d(this, "startNFCScanner");
        String topData = SKNFCDataManger.getInstance().getTopData();
        if (topData != null && topData.length() > 0) {
            SKCynoDex.HandleAsyncScanerData(true, topData, "", false);
            return;
        }
        SKLogger.e(this, "There is no nfc data.");
    }

    /**
     * Needs the sink's context to be non-null; it reads a localized string resource.
     */
    private String getString(int stringid) {
        return cellCtrlSink.getContext().getString(stringid);
    }

    /**
     * Payload is cell BU id, control id, field alias and error id. Error -1, 11 and 12 show
     * nothing. Errors 0 to 10 append a localized message to the alias; for example, alias Email
     * with error 3 gives Email followed by the e-mail format text. Any other id replaces the whole
     * text with just the number.
     */
    public void onBEMgrValidateData(HandlerMsgObject msgobj) {
        byte[] lpData = msgobj.getData();
        SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
        int nBUID = os.readInt();
        if (nBUID != cellCtrlSink.getCellBuID()) {
            return;
        }
        int nControlID = os.readInt();
        String strFieldAliasName = os.readString();
        int nErrorID = os.readInt();
        if (nErrorID == -1) {
            return;
        }
        String strError = "";
        if (!strFieldAliasName.isEmpty()) {
            strError = strFieldAliasName;
        }
        switch (nErrorID) {
            case 0:
                strError = strError + getString(R.string.cell_empty);
                break;
            case 1:
                strError = strError + getString(R.string.cell_not_empty);
                break;
            case 2:
                strError = strError + getString(R.string.cell_value_not_empty);
                break;
            case 3:
                strError = strError + getString(R.string.cell_error_email_format);
                break;
            case 4:
                strError = strError + getString(R.string.cell_error_id_format);
                break;
            case 5:
                strError = strError + getString(R.string.cell_error_zipcode);
                break;
            case 6:
                strError = strError + getString(R.string.cell_error_phone_number);
                break;
            case 7:
                strError = strError + getString(R.string.cell_error_tele_number);
                break;
            case 8:
                strError = strError + getString(R.string.cell_error_value_type);
                break;
            case 9:
                strError = strError + getString(R.string.cell_error_max_length);
                break;
            case 10:
                strError = strError + getString(R.string.cell_error_over_length);
                break;
            case 11:
            case 12:
                return;
            default:
                strError = "" + nErrorID;
                break;
        }
        // Focus moves to the failing control before the toast appears. The tag is cast to
        // CellCtrlTag, so any view found here must carry one. Type-4 views are cast to ISKEdit,
        // and a nonzero style uses its own RequestFocus.
        View view = cellCtrlSink.IFindViewById(nControlID);
        if (view != null) {
            if (((CellCtrlTag) view.getTag()).getnCtrlType() == 4) {
                ISKEdit edit = (ISKEdit) view;
                if (edit.GetCtrlStyle() != 0) {
                    edit.RequestFocus();
                } else {
                    view.requestFocus();
                }
            } else {
                view.requestFocus();
            }
        }
        Toast.makeText(cellCtrlSink.getContext(), strError, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the live static map, not a copy; changes through it are seen by every handler.
     */
    public static HashMap<Integer, List<CellCtrl>> getRadioGroupMap() {
        return radioGroupMap;
    }

    /**
     * CommonTool builds the CellCtrl from the record. It is then sorted by type: navigation
     * buttons (type 2 with a navigate style) and cross cells (type 8194) return early into their
     * own lists; floating-header grids and radio members are also noted; everything else goes to
     * listCellCtrl. A null result is returned unchanged with no list touched.
     */
    public CellCtrl OnSerializeAddControl(HandlerMsgObject msgobj) {
        CellCtrl cl = CommonTool.OnSerializeAddControl(cellCtrlSink.getCellBuID(), msgobj, this, cellCtrlSink.getActivity(), cellCtrlSink, listGroupbox, cellCtrlSink);


        if (cl != null) {
            cl.setCellbeID(cellCtrlSink.getCellBuID());
            SKLogger.i(this,"OnSerializeAddControl ctrlID:" + cl.GetID() + ", size:" + cl.GetSubArray().size() + ", cellBuID:" + cellCtrlSink.getCellBuID() );
            if (cl.GetCtrlType() == 2 && SKButtonStyle.isNavigateButton(cl.getCtrlStyle())) {
                int i = cl.GetID();
                SKLogger.i(SKCellCtrlHandler.class,"OnSerializeAddControl navigatebutton " + i);
                listNavigateButton.add(cl);
                // Stores the list object itself, so later buttons added to listNavigateButton show
                // up in the map without another put.
                NavigateButtonMap.put(cellCtrlSink.getCellBuID(), listNavigateButton);
                return cl;
            }
                // Cross cells are laid out but skipped by data loading and groupbox sizing, both
                // of which walk listCellCtrl only.
                if (cl.GetCtrlType() == 8194) {
                    listCrossCell.add(cl);
                    return cl;
                }

            if (cl.GetCtrlType() == 26 && cl.isColHeadFloating()) {
                tableCellCtrlList.add(cl);
            }

            // Radio buttons with a positive member id join a shared group. The first member
            // creates the list, and later ones extend the same list.
            if(cl.GetCtrlType() == 7 && cl.getMemberCtrlID() != null  && (cl.getMemberCtrlID()) > 0)  {
                List<CellCtrl> radioGroupList = getRadioGroupMap().get(cl.getMemberCtrlID());
                if(radioGroupList == null) {
                    radioGroupList = new ArrayList<>();
                }
                radioGroupList.add(cl);
                getRadioGroupMap().put(cl.getMemberCtrlID(), radioGroupList);
            }
            listCellCtrl.add(cl);

            // Sub-controls are flattened one level into listCellCtrl right after their parent, so
            // each gets its own view and data load. Deeper levels are not walked here.
            if (cl.GetSubArray() != null) {
                ArrayList<CellCtrl> subcellctrllist = cl.GetSubArray();
                if (subcellctrllist.size() > 0 && !subcellctrllist.isEmpty()) {
                    for (int i = 0; i < subcellctrllist.size(); i++) {
                        CellCtrl cell = subcellctrllist.get(i);
                        SKLogger.i(this,"OnSerializeAddControl sub ctrlID:" + cell.GetID());
                        listCellCtrl.add(cell);
                    }
                }

            }
        }

        return cl;
    }

    private void OnSerializeAddContinuousBKCells(HandlerMsgObject msgobj) {
        // Fields are read in the fixed order radius, round flag (1 means true), fill color string,
        // x, y, width and height. That order must match the sender's.
        ContinuousBKCells continuousBKCells = new ContinuousBKCells();
        byte[] lpData = msgobj.getData();
        SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
        continuousBKCells.setRadius(os.readInt());
        continuousBKCells.setRound(os.readInt()==1);
        continuousBKCells.setFillclr(os.readString());
        continuousBKCells.setX(os.readInt());
        continuousBKCells.setY(os.readInt());
        continuousBKCells.setWidth(os.readInt());
        continuousBKCells.setHeight(os.readInt());
        SKLogger.i(this, "OnSerializeAddContinuousBKCells:\n" + continuousBKCells.toString());
        listBKCells.add(continuousBKCells);
    }

    public boolean isSerializeEnd() {
        return isSerializeEnd;
    }



    /**
     * Payload is type, initdata and background color. The order of steps matters: empty the root,
     * fix groupbox frames, insert the views, set up navigation buttons, then the background, the
     * delayed data load, the floating headers and the scroll listener.
     */
    public void OnSerializeEnd(HandlerMsgObject msgobj) {
        byte[] lpData = msgobj.getData();
        SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
        int type = os.readInt();
        int initdata = os.readInt();
        int background = os.readInt();


        // The root is emptied first so that a second serialization doesn't stack new views on top
        // of old ones.
        if(cellCtrlSink.getRootGroupLayout() != null)
            cellCtrlSink.getRootGroupLayout().removeAllViews();

        // Runs before insertCellToView, so any view built from a groupbox's CellCtrl sees the
        // changed rect.
        computeGroupboxFrame();
        insertCellToView();
        cellCtrlSink.initNavigateButton();

        SKLogger.d(this, "OnSerializeEnd CellBu:" + cellCtrlSink.getCellBuID() + ",type:" + type + ",initdata:" + initdata + ",background:" + background);
        if (cellCtrlSink.getActivity() != null) {
            // Removes the restart marker from the activity intent once layout is done.
            cellCtrlSink.getActivity().getIntent().removeExtra("_bRestartOperaQueue");


            if (cellCtrlSink.getMainView() != null) {
                // A stored image for this cell BU becomes the main view's background. Only when
                // there is none does the root get a solid color.
                Bitmap tabBitmap = FileUtil.imageFromContentObjectByNameCellBu(cellCtrlSink.getCellBuID());
                if (tabBitmap != null) {
                    cellCtrlSink.getMainView().setBackground(new BitmapDrawable(tabBitmap));
                } else  {
                    //没有图片时候， 显示背景要换成单色填充
                    if (cellCtrlSink.getRootGroupLayout() != null) {
                        // Alpha is forced opaque: background 0x336699 becomes 0xff336699, and any
                        // alpha bits that were sent are overwritten with ff.
                        cellCtrlSink.getRootGroupLayout().setBackgroundColor(0xff000000 | background);
                    }
                }
            }
            isSerializeEnd = true;
            Message serializeMessage = new Message();
            serializeMessage.what = 17;
            serializeMessage.arg1 = initdata;

            // The data load is delayed 200 ms through message 17 and is queued only when an
            // activity exists.
            sendMessageDelayed(serializeMessage, 200);
        }

        if (cellCtrlSink.getScrollView() != null) {
            // Posted to the scroll view so that floating headers are built after its pending
            // layout work. Exceptions are printed and skipped, so header trouble doesn't stop the
            // rest.
            cellCtrlSink.getScrollView().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(tableCellCtrlList != null && !tableCellCtrlList.isEmpty()){
                            initTableToptoolBar();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // setScrollListener needs a non-null scroll view, which this branch makes sure of.
            setScrollListener();
        }

    }

    /**
     * For each floating-header grid whose view is an SKTableView with both a header and an
     * adapter, builds a new horizontal header. Its cells are sized from the design column widths
     * scaled to the adapter's width. The original header and the new one are stored under the grid
     * id.
     */
    private void initTableToptoolBar() {
        for(int i=0; i<tableCellCtrlList.size(); i++){

            CellCtrl cl = tableCellCtrlList.get(i);
            View view = cellCtrlSink.IFindViewById(cl.GetID());
            if(view != null && view instanceof SKTableView){
                SKTableView tableView = (SKTableView)view;
                LinearLayout headView = tableView.getHeadView();
                SKTableViewAdapter adapter = tableView.getRecyclerAdapter();
                if(headView != null && adapter != null) {
                    ArrayList<CellCtrl> subCellCtrls = cl.GetSubArray();
                    int maxWidth = 0;
                    for(CellCtrl subCellCtrl : subCellCtrls ){
                        CellCtrlRect ctrlRect = subCellCtrl.GetRect();
                        maxWidth += ctrlRect.width;
                    }
                    // The ratio scales design widths to the adapter's width. For example, columns
                    // 200 and 160 with a perfect width of 720 give 2, so the first header cell
                    // becomes 400 wide.
                    float ratio = adapter.getPerfectWidth()/maxWidth;//真实view  /  原始宽度

                    if(subCellCtrls != null){
                        headViewMap.put(cl.GetID(),headView);
                        LinearLayout newHeadView = new LinearLayout(cellCtrlSink.getContext());
                        newHeadView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        newHeadView.setBackgroundColor(ContextCompat.getColor(cellCtrlSink.getContext(), R.color.grid_header_color));
                        newHeadView.setOrientation(LinearLayout.HORIZONTAL);
                        for (int j = 0; j <subCellCtrls.size(); j++) {
                            CellCtrl ctrl = subCellCtrls.get(j);
                            fillTableHeadView(newHeadView,ctrl, ratio, j == subCellCtrls.size() - 1);
                        }
                        newHeadViewMap.put(cl.GetID(),newHeadView);
                    }
                }

            }

        }
    }

    /**
     * Reuses a header text view that already has the column's id and only resizes it. Otherwise it
     * creates one from the column CellCtrl and, for every column but the last, inflates a vertical
     * divider after it. Height stays as designed; only the width is scaled.
     */
    private void fillTableHeadView(LinearLayout headView,CellCtrl subCellCtrl,float ratio,boolean islastItem) {
        if (headView != null) {
            CellCtrlRect ctrlRect = subCellCtrl.GetRect();
            LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams((int)(ctrlRect.width*ratio), ctrlRect.height);
            Log.e("fillTableHeadView","rect:" + ctrlRect.width+","+ctrlRect.height);
            SKTextView textView = (SKTextView) headView.findViewById(subCellCtrl.GetID());
            if (textView == null) {
                SKTextView textView1 = new SKTextView(headView.getContext());
                textView1.initWithCellCtrl(subCellCtrl);
                textView1.setText(subCellCtrl.GetStrText());
                textView1.setEllipsize(TextUtils.TruncateAt.END);
                textView1.setGravity(Gravity.CENTER);
                textView1.setTextSize(14);
                textView1.setLayoutParams(layoutParams);
                headView.addView(textView1);
                if(!islastItem){
                    LayoutInflater.from(headView.getContext()).inflate(R.layout.sk_tableview_v_divider,headView,true);
                }
            } else {
                textView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Reads the post data and then the file name, and passes both with the context to
     * WebServiceUtil.postExportDataToWebService.
     */
    public void onPostExportDataToWebService(HandlerMsgObject msgobj) {
        byte[] lpData = msgobj.getData();
        SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
        String postxmldata = os.readString();
        String fileName = os.readString();
        SKLogger.i(this, "onPostExportDataToWebService data is " + postxmldata + "fileName is " + fileName);
        WebServiceUtil.postExportDataToWebService(postxmldata,fileName,cellCtrlSink.getContext());
    }

    /**
     * Lets the user choose between two map apps in a centered list. Position 0 checks the first
     * app's package and opens a driving-direction URI to the address. Any other position checks
     * the second package and opens a place search for the address. A missing app or any thrown
     * exception ends in a toast.
     */
    public void gotoNavigation(HandlerMsgObject msgobj) {
        byte[] lpData = msgobj.getData();
        SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
        final String address = os.readString();
        SKLogger.d(this, "gotoNavigation address:" + address);
        new XPopup.Builder(cellCtrlSink.getActivity())
                .asCenterList("请选择", new String[]{"百度地图", "高德地图"},
                         new int[] {com.sk.customize.R.drawable.baidu_map_logo,com.sk.customize.R.drawable.gaode_map_logo},
                        new OnSelectListener() {
                                  @Override
                                  public void onSelect(int position, String text) {
                                      try{
                                          if(position == 0){
                                              boolean isInstallBaiduMap = AppInstalledUtils.isAppInstalled(cellCtrlSink.getContext(),"com.baidu.BaiduMap");
                                              if(isInstallBaiduMap){
                                                  Intent intent = new Intent();
                                                  SKLogger.d(cellCtrlSink.getContext().getApplicationContext(), "openBaiDuMap , address:" + address);
                                                  intent.setData(Uri.parse("baidumap://map/direction?region=beijing&&destination=" + address + "&mode=driving"));
                                                  // FLAG_ACTIVITY_NEW_TASK is needed because the
                                                  // activity is started from the application context,
                                                  // not from an activity.
                                                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                  cellCtrlSink.getActivity().getApplicationContext().startActivity(intent);
                                              }else{
                                                  Toast.makeText(cellCtrlSink.getContext(),"检测到未安装百度地图，请安装后再试",Toast.LENGTH_SHORT).show();
                                              }
                                          }else{
                                              boolean isInstallBaiduMap = AppInstalledUtils.isAppInstalled(cellCtrlSink.getContext(),"com.autonavi.minimap");
                                              if(isInstallBaiduMap){
                                                  Intent intent = new Intent("android.intent.action.VIEW",android.net.Uri.parse("androidamap://navi?sourceApplication=sampleapp&lat=&dev=0"));
                                                  intent.setPackage("com.autonavi.minimap");
                                                  intent.setData(Uri.parse("androidamap://poi?sourceApplication=softname&keywords=" + address));
                                                  SKLogger.d(cellCtrlSink.getContext().getApplicationContext(), "openGaodeMap, address:" + address);
                                                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                  cellCtrlSink.getActivity().getApplicationContext().startActivity(intent);
                                              }else{
                                                  Toast.makeText(cellCtrlSink.getContext(),"检测到未安装高德地图，请安装后再试",Toast.LENGTH_SHORT).show();
                                              }
                                          }
                                      }catch(Exception e){
                                          e.printStackTrace();
                                          Toast.makeText(cellCtrlSink.getContext(),"导航异常",Toast.LENGTH_SHORT).show();
                                      }
                                  }
                              }
                )
                .show();
    }

    /**
     * Captures the scroll view as a bitmap and scales it for printing; nothing happens when
     * scaling gives null. Printing runs only while SKPrintUtil reports a bound service, and
     * otherwise a bind-failure toast is shown.
     */
    public void onBEMgrPrintCellbu(HandlerMsgObject msgobj) {
        byte[] lpData = msgobj.getData();
        SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
        int cellbuid = os.readInt();
        boolean printAllCtrls = os.readBool();
        boolean printByBlueTooth = os.readBool();
        SKLogger.d(this, "onBEMgrPrintCellbu cellbuid:" + cellbuid + ", printAllCtrls:" + printAllCtrls + ", printByBlueTooth:" + printByBlueTooth);
        Bitmap bitmap = SKUIHelper.getBitmapByView(cellCtrlSink.getScrollView());
        Bitmap printBm = SKPrintUtil.scaleImage(bitmap);

        if(printBm != null){
            SKPrintUtil printUtil = GlobalData.getInstance().getSkPrintUtil();
            if(SKPrintUtil.isIsBind()){
                // Devices whose model ends in V1-M-S send the scaled bitmap to the bound printer
                // service, followed by one line feed. Other devices use PrintHelper with the
                // unscaled bitmap, fit to the page. A null service is caught and reported with a
                // toast.
                if (Build.MODEL.endsWith("V1-M-S")) {
                    try {
                        printUtil.iWoyouService.printerInit(printUtil.callback);
                        printUtil.iWoyouService.printBitmap(printBm, printUtil.callback);
                        printUtil.iWoyouService.lineWrap(1, printUtil.callback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }catch (NullPointerException e){
                        e.printStackTrace();
                        Toast.makeText(cellCtrlSink.getContext(), "WoyouService初始化失败", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    PrintHelper photoPrinter = new PrintHelper(cellCtrlSink.getContext());
                    photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                    photoPrinter.printBitmap("print.jpg", bitmap);
                }
                Toast.makeText(cellCtrlSink.getContext(), "开始打印", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(cellCtrlSink.getContext(), "绑定服务失败", Toast.LENGTH_SHORT).show();
            }
        }

    }



    public List<CellCtrl> listCellCtrl() {
        return listCellCtrl;
    }

    public List<CellCtrl> listNavigateButton() {
        return listNavigateButton;
    }

    /**
     * Releases resources of views that implement ISKBaseProperty before clearing. Because
     * NavigateButtonMap holds this same list, its entry for this cell BU becomes empty too.
     */
    public void clearNavigateButton(){
        for(CellCtrl cellCtrl:listNavigateButton){
            Integer idInteger =  cellCtrl.GetID();
            View oo=   cellCtrlSink.IFindViewById(idInteger);
            if(oo instanceof ISKBaseProperty)
            {
                ISKBaseProperty base =  (ISKBaseProperty)oo;
                base.RecycleRes();

            }
        }
        listNavigateButton.clear();
    }

    /**
     * Releases view resources, then drops controls, background rectangles and both partition
     * lists. A later initPartition then starts from an empty name list.
     */
    public void clearListCellCtrl(){
        for(CellCtrl cellCtrl:listCellCtrl){
            Integer idInteger =  cellCtrl.GetID();
            View oo=   cellCtrlSink.IFindViewById(idInteger);
            if(oo instanceof ISKBaseProperty)
            {
                ISKBaseProperty base =  (ISKBaseProperty)oo;
               base.RecycleRes();

            }
        }
        listCellCtrl.clear();
        listBKCells.clear();
        if(partitionItemList != null){
            partitionItemList.clear();
        }
        if(partitionNameList != null){
            partitionNameList.clear();
        }
    }

    /**
     * Removes the reload marker from the intent, then asks SKCellBU to serialize this cell BU
     * again using the current screen width, root layout height and screen density. Nothing is sent
     * when there is no activity.
     */
    public void reloadData(){
        synchronized (this)
        {
            SKLogger.i(this,"reloadData():  , _CellBUId=" + cellCtrlSink.getCellBuID());
            if (cellCtrlSink.getActivity() != null) {
                if (cellCtrlSink.getActivity().getIntent() != null)
                    cellCtrlSink.getActivity().getIntent().removeExtra("_bReLoadData");

                SKCellBU.SerializeBU(cellCtrlSink.getCellBuID(), GlobalData.getInstance().getScreenWidth(), cellCtrlSink.getRootGroupLayoutHeight(), GlobalData.getInstance().getScreenDensityDp());
            }
        }
    }

    /**
     * Returns the live list stored for the given id, not a copy; it is null for an id never
     * stored.
     */
    public List<CellCtrl> reloadNavigateButton(int dwCellBuId){
        synchronized (this)
        {
            SKLogger.i(this, "reloadNavigateButton():  , _CellBUId=" + cellCtrlSink.getCellBuID());
            return NavigateButtonMap.get(dwCellBuId);
        }
    }

    /**
     * Order sets the drawing order in the absolute root: background rectangles first, then cross
     * cells, then regular controls, so later views are drawn above earlier ones.
     */
    private void insertCellToView() {
        SKLogger.i(this,"insertCellToView():  , _CellBUId=" + cellCtrlSink.getCellBuID());
        for (ContinuousBKCells bkCells:listBKCells){
            addBackgroundView(bkCells);
        }
        for (CellCtrl cl : listCrossCell){
            AddViewCtrl(cl);
        }
        for (CellCtrl cl : listCellCtrl) {
            AddViewCtrl(cl);
        }

        if(cellCtrlSink.getRootGroupLayout() != null){
            // initPartition is posted so that layout can run first. It reads the root layout's
            // height for the last partition's end.
            cellCtrlSink.getRootGroupLayout().post(new Runnable() {
                @Override
                public void run() {
                    initPartition();
                }
            });
        }

    }

    /**
     * Builds the view through CommonTool.ConvertCell2View and places it at the serialized rect in
     * absolute pixels. A null view is logged and skipped. Hidden controls use GONE, so they take
     * no space.
     */
    public void AddViewCtrl(CellCtrl clCtrl) {
        CellCtrlRect rc = clCtrl.GetRect();
        View view = CommonTool.ConvertCell2View(cellCtrlSink, clCtrl,this);
        if (view == null) {
            SKLogger.i(this,"AddViewCtrl ConvertCell2View return NULL");
            return;
        }
        SKLogger.d(this,"add View: nID=" + clCtrl.GetID() +   ",cellbuid:"+ cellCtrlSink.getCellBuID() + ",clCtrl.isVisible():" + clCtrl.isVisible() + ", nType=" + clCtrl.GetCtrlType() + ", size[" + rc.x + "," + rc.y + "," + rc.width + "," + rc.height + "]");
        if(cellCtrlSink.getRootGroupLayout() != null)
            cellCtrlSink.getRootGroupLayout().addView(view, new AbsoluteLayout.LayoutParams(rc.width, rc.height, rc.x, rc.y));
        view.setVisibility(clCtrl.isVisible() ? View.VISIBLE : View.GONE);

        // Views whose tag type is 18 keep their own enabled state. All others get the serialized
        // enable flag through CommonTool.setEnabledAll.
        if(!(clCtrl.getoCellTag().getnCtrlType() == 18)) {
            CommonTool.setEnabledAll(view, clCtrl.isEnable());
        }
        // Radio groups are complete by now, since insertCellToView runs only after all controls
        // have been serialized. Each radio gets the full list for its member id.
        if (clCtrl.GetCtrlType() == 7 && clCtrl.getMemberCtrlID() != null
                && getRadioGroupMap().get(clCtrl.getMemberCtrlID()) != null) {
            clCtrl.setRadioGroupCtrl(getRadioGroupMap().get(clCtrl.getMemberCtrlID()));
        }
    }

    /**
     * Only the radius is converted from dp to px; position and size are used as given. The fill
     * string must be one Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    private void addBackgroundView(ContinuousBKCells bkCells) {
        SKBackgroundView backgroundView =  new SKBackgroundView(cellCtrlSink.getContext());
        backgroundView.setRadius(DensityUtil.dip2px(cellCtrlSink.getContext(),bkCells.getRadius()));
        backgroundView.setBackgroudColor(Color.parseColor(bkCells.getFillclr()));
        if(cellCtrlSink.getRootGroupLayout() != null)
            cellCtrlSink.getRootGroupLayout().addView(backgroundView, new AbsoluteLayout.LayoutParams(bkCells.getWidth(), bkCells.getHeight(), bkCells.getX(), bkCells.getY()));
    }

    /**
     * Partitions of this cell BU from SKCellBU.getPartitionArray. The scroll listener and the
     * title click handlers read it, and the last entry's end is set to the root height.
     */
    List<PartitionItem> partitionItemList;
    /**
     * Needs a context, a partition navigation bar and a root layout, or it returns. For each
     * partition it adds a full-window-width SKPartitionView at the partition's y and appends its
     * name. It then shows the bar with one title per name; an empty or null array leaves the bar
     * as it was.
     */
    private void initPartition() {
        if(cellCtrlSink.getContext() == null || cellCtrlSink.getPartitionNavigation() == null){
            return;
        }

        if(cellCtrlSink.getRootGroupLayout() == null){
            return;
        }
        partitionItemList = SKCellBU.getPartitionArray(cellCtrlSink.getCellBuID());
        SKLogger.i(this,"insertCellToView()  , _CellBUId=" + cellCtrlSink.getCellBuID() + ",  partitionArray size:"+(partitionItemList == null ? 0 : partitionItemList.size()));
        if(partitionItemList != null){
            if(partitionItemList.size() == 0) return;
            for (int i = 0; i < partitionItemList.size(); i++) {
                PartitionItem partitionItem = partitionItemList.get(i);
                SKPartitionView partitionView = new SKPartitionView(cellCtrlSink.getContext());
                if (partitionView == null || cellCtrlSink.getRootGroupLayout() == null) continue;
                partitionView.setPartitionIcon(partitionItem.getMd5(), partitionItem.getExt());
                partitionView.setPartitionName(partitionItem.getName());
                partitionView.setTag(partitionItem);
                cellCtrlSink.getRootGroupLayout().addView(partitionView, new AbsoluteLayout.LayoutParams(WindowUtils.getWindowWidth(cellCtrlSink.getContext()), partitionItem.getHeight(), 0, partitionItem.getY()));
                // The last partition runs to the bottom of the root, which is why this method is
                // posted after layout.
                if (i == partitionItemList.size() - 1) {
                    partitionItem.setEndY(cellCtrlSink.getRootGroupLayout().getHeight());
                    partitionItemList.set(i, partitionItem);
                }
                partitionNameList.add(partitionItem.getName());
            }
            final MagicIndicator partitionNavigation = cellCtrlSink.getPartitionNavigation();
            partitionNavigation.setVisibility(View.VISIBLE);
            CommonNavigator commonNavigator = new CommonNavigator(cellCtrlSink.getContext());
            // Titles stretch to fill the bar when there are five or fewer; with more, the bar
            // scrolls.
            commonNavigator.setAdjustMode(partitionNameList.size() <= 5);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    if (partitionNameList == null) return 0;
                    return partitionNameList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int i) {
                    SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                    simplePagerTitleView.setText(partitionNameList.get(i));
                    simplePagerTitleView.setTextSize(14);
                    simplePagerTitleView.setNormalColor(Color.GRAY);
                    simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context.getApplicationContext(), com.sk.customize.R.color.skmaincolor));
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //分区导航栏的跳转
                            AbsoluteLayout rootView = cellCtrlSink.getRootGroupLayout();
                            MyScrollView scrollView = cellCtrlSink.getScrollView();
                            if (rootView == null || scrollView == null)
                                return;
                            // Each title finds its partition view through the PartitionItem object
                            // set as the tag. It scrolls there and moves the indicator to the same
                            // index.
                            SKPartitionView partitionView = (SKPartitionView) rootView.findViewWithTag(partitionItemList.get(i));
                            if (partitionView == null)
                                return;
                            scrollView.scrollTo((int) partitionView.getX(), (int) partitionView.getY());
                            partitionNavigation.onPageScrolled(i, 0, 0);
                            partitionNavigation.onPageSelected(i);
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setColors(ContextCompat.getColor(context, com.sk.customize.R.color.skmaincolor));
                    return indicator;
                }
            });
            partitionNavigation.setNavigator(commonNavigator);
        }
    }
    /**
     * Partition titles in the same order as partitionItemList. It is only appended to here, so it
     * relies on clearListCellCtrl to reset it between loads.
     */
    private List<String> partitionNameList = new ArrayList<>();

    /**
     * Installs one listener that keeps the top toolbar shown only while fully in view and keeps
     * the partition indicator on the partition being scrolled through. The scroll view must not be
     * null; OnSerializeEnd calls this only when it exists.
     */
    private void setScrollListener() {
        MyScrollView scrollView = cellCtrlSink.getScrollView();
        final LinearLayout tableToptoolbarGroup = cellCtrlSink.getGroupTopToolbar();
        if(tableToptoolbarGroup != null) {
            Log.e("onScrolled", "tableToptoolbarGroup:" + tableToptoolbarGroup);
        }
        final MagicIndicator partitionNavigation = cellCtrlSink.getPartitionNavigation();
        if(partitionNavigation == null) {
            Log.e("onScrolled", "partitionNavigation:" + partitionNavigation);
        }
        // One Rect is reused on every scroll event; getLocalVisibleRect overwrites it each time.
        final Rect rect = new Rect(0, 0, GlobalData.getInstance().getScreenWidth(), GlobalData.getInstance().getScreenHeight());
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                if(tableToptoolbarGroup != null ) {
                    if(tableToptoolbarGroup.getVisibility() == View.VISIBLE  || tableToptoolbarGroup.getVisibility() == View.INVISIBLE) {
                        tableToptoolbarGroup.getLocalVisibleRect(rect);

                        // A nonzero top means the toolbar is partly scrolled out of view, so it is
                        // hidden while keeping its space. A GONE toolbar is left alone.
                        if (rect.top != 0) {
                            tableToptoolbarGroup.setVisibility(View.INVISIBLE);
                        } else {
                            tableToptoolbarGroup.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Example with partitions at y 100, 400 and 900. t 50 is before the first, so
                // skim-over is set and nothing is selected. t 950 selects index 2. t 500 scans
                // down from the last: 500 - 900 is negative, while 500 - 400 is not, so index 1 is
                // selected.
                if(partitionNavigation != null && partitionItemList != null){
                    if(partitionNavigation.getVisibility() != View.VISIBLE || partitionItemList.isEmpty()) return;
                    if(t < partitionItemList.get(0).getY()){
                        ((CommonNavigator)(partitionNavigation.getNavigator())).setSkimOver(true);
                    }else if(t >= partitionItemList.get(partitionItemList.size() - 1).getY()){
                        int index = partitionItemList.size() - 1;
                        ((CommonNavigator)(partitionNavigation.getNavigator())).setSkimOver(true);
                        partitionNavigation.onPageScrolled(index, 0, 0);
                        partitionNavigation.onPageSelected(index);
                    }else {
                        for(int i=partitionItemList.size() - 1; i >= 0 ; i--){
                            if(t - partitionItemList.get(i).getY() >= 0){
                                ((CommonNavigator)(partitionNavigation.getNavigator())).setSkimOver(false);
                                partitionNavigation.onPageScrolled(i, 0, 0);
                                partitionNavigation.onPageSelected(i);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * For each groupbox, collects the rects of every listed control except type 23 that overlaps
     * it, then moves the groupbox from them. The groupbox list is emptied afterwards, so each
     * groupbox is adjusted once per serialization.
     */
    private void computeGroupboxFrame() {
        for (CellCtrl groupCellCtrl : listGroupbox) {
            List<CellCtrlRect> subRectList = new ArrayList<>();
            for (CellCtrl cl : listCellCtrl) {
                if(cl.GetCtrlType() == 23) continue;
                addControlToGroupbox(groupCellCtrl, cl, subRectList);
            }
            resizeGroupboxFrame(groupCellCtrl, subRectList);

        }
        listGroupbox.clear();
    }

    /**
     * Rect.intersect changes temRect, which is why a new one is made on each call. Overlap is
     * strict: a control that only shares an edge with the groupbox is not counted.
     */
    private void addControlToGroupbox(CellCtrl groupCellCtrl, CellCtrl cl, List<CellCtrlRect> subRectList) {
        if(subRectList == null) return;
        CellCtrlRect groupRect = groupCellCtrl.GetRect();
        CellCtrlRect subRect = cl.GetRect();
        Rect temRect = new Rect(groupRect.x, groupRect.y, groupRect.x + groupRect.width, groupRect.y + groupRect.height);
        if (temRect.intersect(subRect.x, subRect.y, subRect.x + subRect.width, subRect.y + subRect.height)) {
            subRectList.add(subRect);
        }
    }

    /**
     * Only x, y and, for tall boxes, height change; width is kept. Example with controls at
     * (50,100) and (30,140): left 30 and top 100 give x 20 and y 80, and a height of 1200 becomes
     * 1185. With no overlapping control, left stays 65535 and x becomes 65525.
     */
    private void resizeGroupboxFrame(CellCtrl groupCellCtrl, List<CellCtrlRect> subRectList) {
        CellCtrlRect groupRect = groupCellCtrl.GetRect();
        SKLogger.i(this,"resizeGroupboxFrame1 : rect.x=" + groupRect.x + "; y=" + groupRect.y + ";w=" + groupRect.width + ";h=" + groupRect.height);
        int left = 65535, top = 65535, right = 0, bottom = 0;
        for (CellCtrlRect cellCtrlRect : subRectList) {
            left = left > cellCtrlRect.x ? cellCtrlRect.x : left;
            top = top > cellCtrlRect.y ? cellCtrlRect.y : top;
            right = right > cellCtrlRect.x + cellCtrlRect.width ? right : cellCtrlRect.x + cellCtrlRect.width;
            bottom = bottom > cellCtrlRect.y + cellCtrlRect.height ? bottom : cellCtrlRect.y + cellCtrlRect.height;
        }
        int vMargin = 20;
        int hMargin = 10;
        groupRect.x = left - hMargin < 0 ? 0 : left - hMargin;
        groupRect.x = groupRect.x < 0 ? 0 : groupRect.x;
        groupRect.y = top - vMargin < 0 ? 0 : top - vMargin;
        groupRect.y = groupRect.y < 0 ? 0 : groupRect.y;
        if (groupRect.height > 1000)
            groupRect.height -= 15;
        SKLogger.i(this,"resizeGroupboxFrame2 : rect.x=" + groupRect.x + "; y=" + groupRect.y + "w=" + groupRect.width + ";h=" + groupRect.height);
    }

    /**
     * Loads each distinct control id once, in list order. Id 0 is never treated as a duplicate, so
     * every id-0 control loads. Type 85 is skipped unless a refresh is asked for, and the CellCtrl
     * itself is passed along.
     */
    public void LoadControlDataFromBE(boolean isNeedRefresh) {
        List<Integer> idList = new ArrayList<>();
        SKLogger.i(this,"LoadControlDataFromBE  isNeedRefresh:"+isNeedRefresh +" listCellCtrl size "+ listCellCtrl.size());
        for (CellCtrl cellCtrl : listCellCtrl) {
            int id = cellCtrl.GetID();
            boolean isExit = false;
            for (int i = 0; i < idList.size(); i++) {
                if (id == idList.get(i) && id != 0) {
                    isExit = true;
                    break;
                }
            }
            if(!isExit) {
                idList.add(id);
                if(!isNeedRefresh && cellCtrl.GetCtrlType() == 85){
                    continue;
                }
               cellCtrlSink.getCellCtrlData().LoadOneControlDataFromBE(id,false, -1,0,0,isNeedRefresh,cellCtrl);
            }

        }

    }

    @Override
    public void onFocusChange(View view, boolean bHasFocus) {
        cellCtrlSink.getCellCtrlData().onFocusChange(view, bHasFocus);
    }


    /**
     * Sends event 18 for this cell BU under the lock. Its end comes back as case 1021, which calls
     * the sink's onCellEventEnd.
     */
    public void sendCloseEventWaitForClose() {
        synchronized (this)
        {
            SKCynoDex.HandleCellCtrlEvent(cellCtrlSink.getCellBuID(), cellCtrlSink.getCellBuID(), 18);
        }
    }


    /**
     * Payload is parsed by SKAtmOpera. Controls of types 58, 87 and 68 are looked up through their
     * father id, since the view belongs to the parent. Only download style 1 (thumbnail) updates a
     * view; with no view found, only an error is logged.
     */
    public void onBEMgrAtmCompelete(HandlerMsgObject msgobj) {
        byte[] bytes = msgobj.getData();
        SKAtmOpera skAtm = new SKAtmOpera(bytes);
        int nCtrlID = skAtm.getCtrlID();
        SKLogger.i(this,"onBEMgrAtmCompelete : ATMID=" + skAtm.getATMID() + ",nCtrlID:"+nCtrlID+" name=" + skAtm.getLocalFilePath() +",isError:"+skAtm.isbIsError());

        int type = SKControl.GetType(nCtrlID);
        int fatherID = 0;
        View view;
        if(type == 58 || type == 87 || type == 68){
            fatherID = SKControl.GetFatherID(nCtrlID);
            view = cellCtrlSink.IFindViewById(fatherID);
        }else {
            view = cellCtrlSink.IFindViewById(nCtrlID);
        }

        if (view == null) {
            SKLogger.e(this,"Cant't find the view. nCtrlID =" + nCtrlID+",type:"+type + ",fatherID:" +fatherID);
            return;
        }

        if (skAtm.getDownLoadStyle() == 1) {
                handleDownLoadStyleThumbNail(skAtm, view);

        } else {
            boolean isCellView = view instanceof SKCellView;

        }
    }

    /**
     * The tag must be a CellCtrlTag. Grids (type 26) route to the matching column picture, albums
     * reload fully, and a picture view gets the file path and error flag. Any other type is only
     * logged.
     */
    private void handleDownLoadStyleThumbNail(SKAtmOpera skAtm, View view) {
        int nCellType = ((CellCtrlTag)view.getTag()).getnCtrlType();
        String atmFilePath = skAtm.getLocalFilePath();
        if (nCellType == 26) {
            handleCellGridImage(view, skAtm, atmFilePath);
        } else if (view instanceof SKAlbum) {
            SKAlbum album = (SKAlbum) view;
            album.reload();
        } else if (view instanceof SKPictureView) {
                SKPictureView img = (SKPictureView) view;
                img.onThumbAtmCompelete(atmFilePath, skAtm.isbIsError());

        } else {
            SKLogger.i(this, "handleDownLoadStyleThumbNail unhandle CELL type : " + nCellType);
        }
    }

    /**
     * The grid's picture view is picked by the transfer's index and control id; a missing or
     * non-picture view is logged and skipped.
     */
    private void handleCellGridImage(View view, SKAtmOpera skAtm, String atmFilePath) {
        if(!(view instanceof ISKGridCellCtrl)){
            SKLogger.e(this, "view is not ISKGridCellCtrl !!!!");
            return;
        }
        ISKGridCellCtrl grid = (ISKGridCellCtrl)view;
        View oView = grid.GetColPictureView(skAtm.getIndex(), skAtm.getCtrlID());
        if(oView == null || !(oView instanceof SKPictureView)){
            SKLogger.e(this, "handleCellGridImage can't get the Grid item's image view,atmFilePath:"+atmFilePath);
            return;
        }
        SKPictureView img = (SKPictureView) oView;
        img.onThumbAtmCompelete(atmFilePath, skAtm.isbIsError());
    }

    /**
     * Also the only way to resume handling after a close for this cell BU has set the flag.
     */
    public void setDissmissAllMessage(boolean dissmissAllMessage) {
        this.dissmissAllMessage = dissmissAllMessage;
    }

    public void setGridSelectTool(SKTableViewSelTool _gridSelectTool) {
        this._gridSelectTool = _gridSelectTool;
    }

    /**
     * Disables the search button while the tool is shown. The tool reports back to this handler,
     * and the grid enters select mode.
     */
    public void ShowGridTableSelTool(int gridCtrlId) {
        cellCtrlSink.setSearchButtonEnable(false);
        if (_gridSelectTool != null) {
            _gridSelectTool.set_handlerMsgNotify(this);
            _gridSelectTool.Show(gridCtrlId);
        }
        ISKGridCellCtrl oGridTableCtrl = (ISKGridCellCtrl) cellCtrlSink.IFindViewById(gridCtrlId);
        if (oGridTableCtrl != null) {
            oGridTableCtrl.SetSelectOperateStatus(true, 0);
        }
    }

    /**
     * Destroy returns the id of the grid it served, which is used to re-enable search and take
     * that grid out of select mode.
     */
    public void DestroyGridTableSelTool() {
        if (_gridSelectTool != null) {
            int nGridID = _gridSelectTool.Destroy();
            cellCtrlSink.setSearchButtonEnable(true);
            ISKGridCellCtrl oGridTableCtrl = (ISKGridCellCtrl) cellCtrlSink.IFindViewById(nGridID);
            if (oGridTableCtrl != null) {
                oGridTableCtrl.SetSelectOperateStatus(false, 0);
            }
        }
    }

    /**
     * Repacks lParam into arg1 and the string data under the key string in a what-7 message, and
     * passes it with this handler to SKUtil.handleMessage.
     */
    public void OnRealPay(HandlerMsgObject msgobj) {
        Message message = new Message();
        message.what = 7;
        message.arg1 = msgobj.getLParam();
        Bundle bundle = new Bundle();
        bundle.putString("string", msgobj.getStringData());
        message.setData(bundle);

        SKUtil.handleMessage(cellCtrlSink.getActivity(), this, message);
    }

    /**
     * Needs the sink's scroll view; case 7 of handleMessage calls it.
     */
    private void scrollToTop() {
        cellCtrlSink.getScrollView().scrollTo(0, 0);
    }

    /**
     * Payload is grid control id, then row index. The cast and call expect a grid view to exist
     * for that id.
     */
    private void onScrollToTop(HandlerMsgObject msgobj) {
        SKLogger.i(this, "onScrollToTop");
        byte[] lpData = msgobj.getData();
        SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
        int ctrlID = os.readInt();
        int index = os.readInt();
        SKLogger.i(this, "onScrollToTop  ctrlID:" + ctrlID + ", index:" + index);
        ISKGridCellCtrl oTableCtrl = (ISKGridCellCtrl) cellCtrlSink.findSubViewById(ctrlID);
        oTableCtrl.notifyGridScrollTop(index);
    }

    /**
     * Same payload as onScrollToTop, but a missing grid is skipped.
     */
    private void changeGridSelRow(HandlerMsgObject msgobj) {
        byte[] lpData = msgobj.getData();
        SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
        int ctrlID = os.readInt();
        int index = os.readInt();
        SKLogger.i(this, "changeGridSelRow  ctrlID:" + ctrlID + ", index:" + index);
        ISKGridCellCtrl oTableCtrl = (ISKGridCellCtrl) cellCtrlSink.findSubViewById(ctrlID);
        if (oTableCtrl != null) {
            oTableCtrl.notifyGridChangeSelRow(index);
        }
    }

    /**
     * A search sub cell BU id of -1 means there is none, and the button is hidden. Otherwise the
     * id is stored as the button's tag for the listener to read, and the button is shown.
     */
    public void InitSearchButton(ImageView searchButton, View.OnClickListener listener) {
        searchButton.setImageResource(com.sk.customize.R.drawable.btn_find);
        int nSearcCell = SKCellBU.GetSearchSubCellBUID(cellCtrlSink.getCellBuID());
        SKLogger.i(this, "SearchButton ID:" + nSearcCell);
        if (nSearcCell == -1) {
            searchButton.setVisibility(View.GONE);
            return;
        }
        searchButton.setTag(Integer.valueOf(nSearcCell));
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(listener);
    }

    /**
     * Reads title, url, text and picture MD5 in that order, and passes them with the context to
     * WXTool.shareWebToWeiXin.
     */
    private void shareBusinessToWeiXin(HandlerMsgObject msgobj) {
        byte[] lpData = msgobj.getData();
        SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
        String cellbuTitle = os.readString();
        String url = os.readString();
        String text = os.readString();
        String pictureMD5 = os.readString();
        SKLogger.i(this, "shareBusinessToWeiXin  cellbuTitle:" + cellbuTitle + ", url:" + url + ",text:" + text + ",pictureMD5:" + pictureMD5);
        WXTool wxTool = WXTool.getWXTool();
        wxTool.shareWebToWeiXin(cellCtrlSink.getContext(), cellbuTitle, url, text, pictureMD5);
    }

    /**
     * Payload is domain id, user, token, address and port. The current session is logged out and
     * SKOrg reset before the context check, so a null context still ends the session. Auto login
     * is turned off, and LoginActivity is started with CLEAR_TOP and the token-based login info.
     */
    private void LoginForSwitchDesign(HandlerMsgObject msgobj) {
        byte[] lpData = msgobj.getData();
        SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
        int nDmainId = os.readInt();
        String strUser = os.readString();
        String strToken = os.readString();
        String strIpAddress = os.readString();
        int nPort = os.readInt();
        SKLogger.i(this, "LoginForSwitchDesign  nDmainId:" + nDmainId + " ,strUser:" + strUser + " ,strIpAddress:" + strIpAddress + " ,nPort:" + nPort);
        GlobalData gData = GlobalData.getInstance();
        gData.Logout();
        SKOrg.resetSelf();
        Context context = cellCtrlSink.getContext();
        if (context == null) {
            SKLogger.e(this, "LoginForSwitchDesign context is null.");
            return;
        }
        gData.setIsSwitchDesign(true);
        ShareManager.setUserAutoLogin(context, false);
        SKLoginInfo info = new SKLoginInfo();
        info.setAccounts(strUser);
        info.setIpAddress(strIpAddress);
        info.setPort(nPort);
        info.setDomainId(nDmainId);
        info.setToken(strToken);
        Intent intent = new Intent();
        intent.putExtra("login_error_message", "");
        intent.putExtra("isSwitchDesgin", true);
        intent.putExtra("loginInfo", info);
        intent.setClass(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Parameters are split on single spaces, and the values sit at indices 1, 3, 5, 7 and 9:
     * address, port, domain id, user and password. For example, k1 H k2 "80" k3 2 k4 U k5 P gives
     * address H and port 80. A non-numeric port or domain throws NumberFormatException; missing
     * entries keep the empty or -1 defaults.
     */
    private void LoginForSwitchServer(String params) {
        // 参数按空格分隔，值位于奇数位置
        String[] para = params.split(" ");
        String addr = "";
        int domainid = -1;
        int port = -1;
        String username = "";
        String password = "";
        for (int i = 0; i < para.length; i++) {
            switch (i) {
                case 1:
                    addr = para[i];
                    break;
                case 3:
                    // Quotes are removed from the port before parsing, so a value given as "80" in
                    // quotes still parses.
                    port = Integer.valueOf(para[i].replace("\"", ""));
                    break;
                case 5:
                    domainid = Integer.parseInt(para[i]);
                    break;
                case 7:
                    username = para[i];
                    break;
                case 9:
                    password = para[i];
                    break;
                default:
                    break;
            }
        }
        SKLogger.i(this, "LoginForSwitchServer  nDmainId:" + domainid + " ,strUser:" + username + " ,strIpAddress:" + addr + " ,nPort:" + port);
        // Same steps as LoginForSwitchDesign, but with a password instead of a token and the
        // EXTRA_IS_SWITCH_SERVER extra.
        GlobalData gData = GlobalData.getInstance();
        gData.Logout();
        SKOrg.resetSelf();
        Context context = cellCtrlSink.getContext();
        if (context == null) {
            SKLogger.i(this, "LoginForSwitchServer context is null.");
            return;
        }
        gData.setIsSwitchServer(true);
        ShareManager.setUserAutoLogin(context, false);
        SKLoginInfo info = new SKLoginInfo();
        info.setAccounts(username);
        info.setIpAddress(addr);
        info.setPort(port);
        info.setDomainId(domainid);
        info.setPassword(password);
        Intent intent = new Intent();
        intent.putExtra("login_error_message", "");
        intent.putExtra("EXTRA_IS_SWITCH_SERVER", true);
        intent.putExtra("loginInfo", info);
        intent.setClass(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Payload is a download flag, total, amount so far and file path. Paths containing small and
     * totals below 10240 only dismiss the upload popup. Larger transfers show a loading popup
     * while the amount so far is below the total and dismiss it once it reaches the total.
     */
    public void setBEMgrAtmProgressSink(HandlerMsgObject msgobj) {
        byte[] lpData = msgobj.getData();
        SGByteStream os = new SGByteStream(lpData, 0, lpData.length, true);
        int bDownload = os.readInt();
        int dwTotal = os.readInt();
        int dwGot = os.readInt();
        final String strFilePath = os.readString();
        boolean isDownload =  bDownload!=0;
            Log.e("SKCELLCTRLHANDLER", String.valueOf(bDownload)+" " +String.valueOf(dwTotal)+" "+String.valueOf(dwGot)+" "+strFilePath);

        if(strFilePath.contains("small")){

            if(mUploadPopup!=null){
                mUploadPopup.dismiss();
            }
        }else {
            if (dwTotal < 10 * 1024) {
                if (mUploadPopup != null) {
                    mUploadPopup.dismiss();
                }
            } else {
                // The loading popup is created once and reused. Finishing a download replaces
                // mProgressPopup with a new popup whose share and preview actions use this file's
                // path.
                if(isDownload ){

                     if(this.downloadPopupView == null){
                         SKLogger.i(this,"now in downloadPopupView " + this.toString());
                        this.downloadPopupView = new XPopup.Builder(cellCtrlSink.getActivity())
                                .asLoading("正在下载  请勿操作");
                    }
                    if(dwGot < dwTotal && !this.downloadPopupView.isShow()){
                            this.downloadPopupView.show();
                    }else if(dwGot >= dwTotal && this.downloadPopupView.isShow()){
                        this.downloadPopupView.dismiss();
                        mProgressPopup = new ProgressPopup(cellCtrlSink.getActivity(), new ProgressPopup.OnCompleteListener() {
                            @Override
                            public void onClickShare() {
                                //打开分享界面
                                FileUtil.showOriginSendFile(strFilePath, cellCtrlSink.getActivity());
                            }

                            @Override
                            public void onClickPreview() {
                                FileUtil.showOriginFile(strFilePath, false, cellCtrlSink.getActivity());
                            }

                            @Override
                            public void onClose() {

                            }
                        });
                        new XPopup.Builder(cellCtrlSink.getActivity())
                                .asCustom(mProgressPopup)
                                .show();
                        // the download is done: its share/preview/close menu shows
                        mProgressPopup.setProgress(dwGot, dwTotal);
                    }
                }else{
                    // Uploads use their own loading popup, kept in loadingPopupView, and show no
                    // completion menu.
                    if (loadingPopupView == null) {
                        SKLogger.i(this, "now in loadingPopView " + this.toString());
                        loadingPopupView = new XPopup.Builder(cellCtrlSink.getActivity())
                                .asLoading("正在上传  请勿操作");
                    }
                    if(dwGot < dwTotal && !loadingPopupView.isShow()){
                        loadingPopupView.show();
                    }else if(dwGot >= dwTotal && loadingPopupView.isShow()){
                        SKLogger.i(this,"loadingPopupView.dismiss()");
                       loadingPopupView.dismiss();
                    }
                }

            }
        }


    }
    /**
     * mProgressPopup is shared with showProgressDialog and dismissPorgressPopup, and each of them
     * may replace or null it.
     */
    private ProgressPopup mProgressPopup;
    private UploadPopup mUploadPopup ;
    private LoadingPopupView downloadPopupView;
    LoadingPopupView loadingPopupView;
    /**
     * The popup is built once, so its share and preview actions keep the path from the call that
     * created it until dismissPorgressPopup clears it. When isShow is true, a fresh XPopup wrapper
     * shows it with back and outside taps disabled.
     */
    public void showProgressDialog(Activity activity, boolean isShow, int dwGot, int dwTotal, final String strFilePath) {
        if (mProgressPopup == null) {
            mProgressPopup = new ProgressPopup(activity, new ProgressPopup.OnCompleteListener() {
                @Override
                public void onClickShare() {
                    //打开分享界面
                    FileUtil.showOriginSendFile(strFilePath, cellCtrlSink.getContext());
                }

                @Override
                public void onClickPreview() {
                    FileUtil.showOriginFile(strFilePath, false, cellCtrlSink.getContext());
                }

                @Override
                public void onClose() {

                }
            });
        }
        if (isShow) {
            SKLogger.e(this,"show prgresspopup");
            new XPopup.Builder(activity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(mProgressPopup)
                    .show();
            mProgressPopup.setProgress(dwGot, dwTotal);
        }
    }

    /**
     * Nulling the field makes the next showProgressDialog build a new popup with the new file
     * path.
     */
    public void dismissPorgressPopup(){
        if(mProgressPopup!=null){
            SKLogger.d(this,"dismissPorgressPopup()");
            mProgressPopup.dismiss();
            mProgressPopup = null;
        }
    }

    public void dismissUploadPopup(){
        if(mUploadPopup!=null){
            SKLogger.e(this,"dismissUploadPopup()");
            mUploadPopup.dismiss();
            mUploadPopup = null;
        }
    }

    private void showLoadingDialog(final Activity activity, final boolean isShow) {
    }


    /**
     * Returns false only when the view has a global visible rect at least as large as its measured
     * size. A partly hidden or off-screen view gives true.
     */
    public boolean isCover(View view) {
        Rect rect = new Rect();
        boolean result = view.getGlobalVisibleRect(rect);
        if (result && rect.width() >= view.getMeasuredWidth() && rect.height() >= view.getMeasuredHeight()) {
            return !result;
        }
        return true;
    }


    /**
     * Replaces the whole list with the items SKCynoDex returns for this cell BU.
     */
    private void GetNotiMsg() {
        SKLogger.i(this,"GetNotiMsg cellbuid " + cellCtrlSink.getCellBuID());
        listBadgeItems.clear();
        listBadgeItems.addAll( SKCynoDex.GetNotiMsg(cellCtrlSink.getCellBuID()));
    }

    /**
     * Counts type-4 items per control. For controls of type 58 it keeps the item text, and a later
     * item's text overwrites an earlier one. For example, three type-4 items for control 12 give a
     * count of 3. Each control is then passed once to HandleNotiMsg, with an empty string when no
     * text was kept.
     */
    private void HandleNotiMsg(){
        SKLogger.i(this,"HandleNotiMsg");
        HashMap<Integer,Integer> map_badge = new HashMap<>();
        HashMap<Integer,String> map_badge_picture = new HashMap<>();
        for(BadgeItem item:listBadgeItems){
            int nId = item.getnCtrlID();
            int nType = SKControl.GetType(nId);
            if(item.getnType() == 4)
            {

                SKLogger.i(this,"HandleNotiMsg nId " + nId);
                if(map_badge.containsKey(nId)){
                    int count = map_badge.get(nId) + 1;
                    map_badge.put(nId,count);
                }else {
                    map_badge.put(nId,1);

                }

                if(nType == 58){
                    String text  = item.getText();
                    map_badge_picture.put(nId,text);
                }
            }

        }


        Iterator<Map.Entry<Integer, Integer>> it = map_badge.entrySet().iterator();
        while (it.hasNext()){
            Map.Entry<Integer, Integer> entry = it.next();
            cellCtrlSink.getCellCtrlData().HandleNotiMsg(entry.getKey(),entry.getValue(),map_badge_picture.containsKey(entry.getKey())?map_badge_picture.get(entry.getKey()):"");
        }
    }

    /**
     * Marks every matching item as read and flagged. For sub-grid controls, the item's text must
     * equal the given text too. Items stay in listBadgeItems until the next GetNotiMsg.
     */
    public void OnBadgeClear(boolean bSubGridCtrl,int nCtrlID, String text) {
        for(BadgeItem item:listBadgeItems){
            if(!bSubGridCtrl){
                if(item.getnCtrlID() == nCtrlID){
                    int msgid = item.getnId();
                    SKLogger.i(SKCellCtrlHandler.class,"msgid is " + msgid);

                    SKCynoDex.JniSetNotiMsgRead(item.getnId());
                    SKCynoDex.SetNotiFlag(item.getnId());
                }
            }else {
                if(item.getnCtrlID() == nCtrlID && item.getText().equals(text)){
                    int msgid = item.getnId();
                    SKLogger.i(SKCellCtrlHandler.class,"msgid is " + msgid);

                    SKCynoDex.JniSetNotiMsgRead(item.getnId());
                    SKCynoDex.SetNotiFlag(item.getnId());
                }
            }

        }
    }
}
