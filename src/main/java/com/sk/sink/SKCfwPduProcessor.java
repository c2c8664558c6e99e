/*
 * Runs a login handshake over the main channel and turns the server's binary replies into Android
 * Handler messages. On connect it sends a login request for the stored user and domain and starts
 * a 30-second timeout. A login reply with a random block leads to password encryption and an
 * authorization packet. The authorization result fills the shared server core and is posted to the
 * login handler, or to the app handler when no login handler is set. Call setContext and
 * SetLoginParam before connecting, because both the request and the authorization packet read that
 * stored state.
 */
package com.sk.sink;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cynodex.SKCynoDex;
import com.cynodex.SKMainChannelMgr;
import com.cynodex.data.GlobalData;
import com.mivino.lang.SGMemoryStream;
import com.mivino.util.SGMd5;
import com.mivino.util.SGRijndael;
import com.sk.cfw.skpush.SKPushUtil;
import com.sk.common.ClusterEntity;
import com.sk.common.HandlerMsgObject;
import com.sk.common.SKSrvCore;
import com.sk.domain.SKDomain;
import com.sk.manager.SKShareManager;
import com.sk.manager.ShareManager;
import com.sk.util.SKLogger;
import com.sk.util.SKPathConstants;
import com.sk.util.SystemInfoUtil;
import com.sk.util.badge.ShareBadgeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SKCfwPduProcessor implements ISKNetSink {

	/**
	 * Written as 1 or 0 into each authorization packet; nothing in this class assigns it.
	 */
	public static  boolean bReConnect=false;
	/**
	 * Overwritten from the tail of the authorization result when that field can be read; a value
	 * of 1 starts the cluster lookup there.
	 */
	public static int bIsCluster=0;
	/**
	 * Shared list that HasClusterInfo rebuilds only when called with bFirst false; it is cleared
	 * whenever stored cluster info is non-empty.
	 */
	public static List<ClusterEntity> m_list_clusterinfo=new ArrayList<>();
	private static final int TIMEOUT_MESSAGE = 111;
	/**
	 * Lowercase digit table indexed by a 4-bit nibble in bytesToHexStr.
	 */
	private static char[] HEX_CHAR = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	private String strPassWord = "";
	private String strUserName = "";
	private String strPushToken="";
	/**
	 * Filled from the authorization result; it keeps its previous value when that field can't be
	 * read.
	 */
	private int nHeartHandle=0;
	/**
	 * Stays -1 until SetLoginParam or SetOfflineLoginParam runs, and is sent as-is in both login
	 * packets.
	 */
	private int nDomainID = -1;
	private Handler appHandler = null;
	private Handler loginHandler = null;
	private Context context = null;
	/**
	 * Fires when no login reply cancels it within 30 seconds. It disconnects and reuses the
	 * failure branch of HandleLoginRespond with accepted 0 and error 256, so the UI gets message 0
	 * carrying 256. The no-argument Handler binds to the looper of the thread that builds this
	 * object.
	 */
	private Handler timoutHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			SKLogger.e(this, "SendLoginRequestPdu,Timout!!!");
			SKMainChannelMgr channelMgr = SKMainChannelMgr.getInstance();
			channelMgr.DisConnect();
			HandleLoginRespond(0, 256,
					0, null, GlobalData.getInstance().getIsSwitchDesign());
		}
	};

	/**
	 * The fallback target when no login handler is set.
	 */
	public void setAppHandler(Handler handler) {
		SKLogger.d(this, "setAppHandler SK_CFW_PDU_LOGOUT,handler:" + handler);
		appHandler = handler;
	}

	public Handler getAppHandler() {
		return appHandler;
	}

	public void SetLoginParam(String UserName, String PassWord, int DomainID) {
		strPassWord = PassWord;
		strUserName = UserName;
		nDomainID = DomainID;
	}

	// 离线登录的参数
	public void SetOfflineLoginParam(String UserName, String Password,
			int DomainID) {
		// Stores exactly the same three fields as SetLoginParam, so the later login flow is
		// identical.
		strPassWord = Password;
		strUserName = UserName;
		nDomainID = DomainID;
	}

	/**
	 * While set, the login handler takes priority over the app handler for errors, results and
	 * timeouts.
	 */
	public void SetLoginHandler(Handler _handler) {
		SKLogger.d(this, "SetMsgHandler SK_CFW_PDU_LOGOUT,handler:" + _handler);
		loginHandler = _handler;
	}

	public void UnSetLoginHandler() {
		SKLogger.d(this, "UnSetMsgHandler SK_CFW_PDU_LOGOUT,loginHandler:"
				+ loginHandler);
		loginHandler = null;
	}

	/**
	 * Every outgoing packet goes through here with the same fixed channel arguments.
	 */
	public void SendData(byte[] pBuff, int nLen) {
		SKMainChannelMgr.getInstance().SendData(1, pBuff, nLen, true, true, 0);
	}

	@Override
	public void OnConnect(int ioError, int nSessionID) {
		SKLogger.d(this, "OnConnect,ioError:" + ioError);
		// An ioError of 0 means the connection opened, so the domain is recorded before the
		// request uses it.
		if (ioError == 0) {
			GlobalData.getInstance().SetDomain(nDomainID);
			SendLoginRequestPdu(nDomainID, strUserName);
			// Armed only after the request is sent; OnHandlerLoginRespond and OnError cancel it.
			timoutHandler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE, 30 * 1000);
		} else {
			SKLogger.e(this, "OnConnect,ioError:" + ioError);
			// A failed connect takes the same path as a timeout: disconnect, then report error
			// 256.
			SKMainChannelMgr channelMgr = SKMainChannelMgr.getInstance();
			channelMgr.DisConnect();
			HandleLoginRespond(0,
					256, 0, null,
					GlobalData.getInstance().getIsSwitchDesign());
		}
	}

	@Override
	public void OnError(int ioError, int nSessionID, int err) {
		// 掉线
		timoutHandler.removeMessages(TIMEOUT_MESSAGE);
		SKMainChannelMgr channelMgr = SKMainChannelMgr.getInstance();
		if (channelMgr == null) {
			SKLogger.e(this, "SKMainChannelMgr is null,OnError return!!!");
			return;
		}
		// Read before Reconnect is called, so the count reflects the attempts made before this
		// one.
		int reconnectTime = channelMgr.getReconnectTime();
		SKLogger.d(this, "SKCfwPduProcessor OnError:" + ioError + ", err:"
				+ err + ", reconnectTime:" + reconnectTime);
		Handler handler = null;
		// Login handler first, app handler second; with neither, no reconnect is started.
		if (loginHandler != null) {
			handler = loginHandler;
		} else {
			handler = appHandler;
		}

		if (handler != null) {
			Message msg = new Message();
			channelMgr.Reconnect();
			msg.what = 31;
			// arg1 becomes 1 only after five or more reconnect attempts while online; otherwise it
			// stays 0.
			if (reconnectTime >= 5 && !GlobalData.getInstance().IsOffline()) {
				msg.arg1 = 1;
			}
			handler.sendMessage(msg);

		} else {
			SKLogger.e(this, "loginHandler and appHandler is null");
		}
	}

	// 解析协议包

	@Override
	public boolean HandleData(int nSessionID, byte[] lpData, int nLen,
							  int nSessionType) {
		// Every packet starts with a 4-byte type. Handlers given lpData re-parse from offset 4
		// with their own stream, while those given os continue after the type. Each gets nLen - 4
		// as its length.
		int nHead = 0;
		SGMemoryStream os = new SGMemoryStream();
		os.init(lpData, nHead, nLen, true);
		int nPduType = os.readInt();
		nHead += 4;
		switch (nPduType) {

			case 4138:
				OnHandleReturnDomainPdu(lpData, nHead, nLen - nHead);
				break;
			case 4122:
				OnHandleAuthorizeResultPdu(os, nLen - nHead);
				break;
			case 4118:
				OnHandlerLoginRespond(lpData, nHead, nLen - nHead, nSessionID);
				break;
			case 4121:
				OnHandleMultiLogin(lpData, nHead, nLen - nHead, nSessionID);
				break;
			case 4124:
				OnHandleSmsAuthResult(lpData, nHead, nLen - nHead);
				break;
			case 4150:
				OnHandleUserOnlineListPdu(os, nLen-nHead);
				break;
			// 集群
			case 4388:
				String clusterString=os.readString();
				SKLogger.i(this,"clusterString is " + clusterString);
				OnHandleClusterInfo(clusterString);
				break;
			// Unknown types are ignored, and the method returns true for every type.
			default:
				break;
		}

		return true;
	}

	/**
	 * Expects an object with an int "count" and an array "infos". If either is missing, getInt or
	 * getJSONArray throws, and the stored cluster info stays as it was. On success it is first
	 * cleared, then replaced with the array text.
	 */
	private void OnHandleClusterInfo(String clusterString) {
		try {
			JSONObject jobj=new JSONObject(clusterString);
			jobj.getInt("count");
			JSONArray jsonArray=jobj.getJSONArray("infos");
			ShareManager.SetClusterInfo(context, "");
			ShareManager.SetClusterInfo(context, jsonArray.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 重复登录
	public boolean OnHandleMultiLogin(byte[] lpData, int nOffset, int nLen,
									  int nSessionID) {
		SKLogger.e(this, "HandleData SK_CFW_PDU_LOGOUT,nLen:" + nLen
				+ ",appHandler:" + appHandler + ",this:" + this);
		if (nLen == 0)
			return false;
		SGMemoryStream os = new SGMemoryStream();
		os.init(lpData, nOffset, nLen, true);
		int DomainID = os.readInt();
		int User = os.readInt();
		if (null != appHandler) {
			Message msg = new Message();
			msg.what = 15;
			HandlerMsgObject obj = new HandlerMsgObject();
			obj.setLParam(DomainID);
			obj.setWParam(User);

			msg.obj = obj;
			appHandler.sendMessage(msg);
			SKLogger.d(this, "HandleData SK_CFW_PDU_LOGOUT,sendMessage");
		}

		return true;
	}

	// 短信验证结果
	public boolean OnHandleSmsAuthResult(byte[] lpData, int nOffset, int nLen) {
		SKLogger.e(this, "HandleData SK_CFW_PDU_SMS_AUTH_RESULT,nLen:" + nLen
				+ ",appHandler:" + loginHandler + ",this:" + this);
		if (nLen == 0)
			return false;
		SGMemoryStream os = new SGMemoryStream();
		os.init(lpData, nOffset, nLen, true);
		int bRet = os.readInt();
		int dwErrorCode = os.readInt();
		if (null != loginHandler) {
			Message msg = new Message();
			msg.what = (0 == bRet) ? 35
					: 36;

			loginHandler.sendMessage(msg);
			SKLogger.d(this, "HandleData SK_CFW_PDU_SMS_AUTH_RESULT bRet:"
					+ bRet + ", dwErrorCode:" + dwErrorCode);
		}

		return true;
	}

	// 协议解析
	public boolean OnHandleAuthorizeResultPdu(SGMemoryStream os, int nLen) {
		if (nLen == 0)
			return false;
		SKSrvCore SrvCore = GlobalData.getInstance().getSrvCore();
		int nResult = os.readInt();
		int nUserType = os.readInt();
		int nEmplyeeId = os.readInt();
		int nErrorCode = os.readInt();
		int nNeedChangePasswd = os.readInt();
		String strDomainName = os.readString();
		byte dbType = os.readByte();
		int nVersion = os.readInt();
		int nBuildId = os.readInt();
		os.readDateTime();
		os.readDateTime();
		SKLogger.d(this, "OnHandleAuthorizeResultPdu nResult:" + nResult
				+ ",strDomainName:" + strDomainName);

		String strServerGroupId = "";
		String strServerId = "";
		String strServerAlias = "";
		String strServerIP="";
		int nFuncVersion = 0x11;
		int nAbility = 0;

		try{
			// The group ID, server ID and alias read here are stored into SrvCore below.
			strServerGroupId = os.readString();

		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read strServerGroupId exception");
		}

		try {
			strServerId = os.readString();
		}catch (Exception e){
			SKLogger.e(this, "OnHandleAuthorizeResultPdu read strServerId exception");
		}

		try {
			strServerAlias = os.readString();
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read strServerAlias exception");
		}

		try{
			// 服务器版本
			os.readInt();
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read nServerVersion exception");
		}

		try{
			nFuncVersion  = os.readInt();
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read nFuncVersion exception");
		}

		try{
			nAbility = os.readInt();
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read nAbility exception");
		}
		// 读uuid

		try{
			String strUUID = os.readString();
			SKLogger.i(this,"OnHandleAuthorizeResultPdu UUID:"+strUUID);
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read UUID  exception");
		}

		try{
			// 读心跳包间隔句柄
			nHeartHandle=os.readInt();
			SKLogger.i(this,"OnHandleAuthorizeResultPdu nHeartHandle:"+nHeartHandle);
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read hearthandle  exception");
		}


		try{
			//	推送token
			strPushToken = os.readString();
			// The push token is persisted as soon as it is read, before the result is dispatched.
			ShareManager.setPushToken(context,strPushToken);
			SKLogger.i(this,"OnHandleAuthorizeResultPdu strPushToken:"+strPushToken);
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read strPushToken  exception");
		}


		try{
			//  读个性化多开
			int bIsMultiDesignMode = os.readInt();
			SKLogger.i(this,"OnHandleAuthorizeResultPdu bIsMultiDesignMode:"+bIsMultiDesignMode);
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read bIsMultiDesignMode  exception");
		}

		try{
			// server ip
			strServerIP=os.readString();
			SKLogger.i(this,"OnHandleAuthorizeResultPdu strServerIP:"+strServerIP);
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read strServerIP  exception");
		}


		try{
			// login name
			String strLoginName=os.readString();
			SKLogger.i(this,"OnHandleAuthorizeResultPdu strLoginName:"+strLoginName);
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read strLoginName  exception");
		}
		try{
			String strSrvbeVersion=os.readString();
			SKLogger.i(this,"OnHandleAuthorizeResultPdu strSrvbeVersion:"+strSrvbeVersion);
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read strSrvbeVersion  exception");
		}
		try{
			String strSrvCPT=os.readString();
			SKLogger.i(this,"OnHandleAuthorizeResultPdu strSrvCPT:"+strSrvCPT);
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read strSrvCPT  exception");
		}
		try {

			long tDomainExpireDate=os.readLong();
			SKLogger.i(this,"OnHandleAuthorizeResultPdu tDomainExpireDate:"+tDomainExpireDate);
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read tDomainExpireDate  exception");
		}
		try {

			long wParam=os.readLong();
			SKLogger.i(this,"OnHandleAuthorizeResultPdu wParam:"+wParam);
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read wParam  exception");
		}
		try {

			long lParam=os.readLong();
			SKLogger.i(this,"OnHandleAuthorizeResultPdu lParam:"+lParam);
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read lParam  exception");
		}
		try {

			long dw64FreeDiskSpace=os.readLong();
			SKLogger.i(this,"OnHandleAuthorizeResultPdu dw64FreeDiskSpace:"+dw64FreeDiskSpace);
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read dw64FreeDiskSpace  exception");
		}
		try {

			String strLoginUserToken=os.readString();
			// The user token stored here is what HandleLoginRespond sends back when switching
			// design.
			ShareManager.setUserToken(context,strLoginUserToken);
			SKLogger.i(this,"OnHandleAuthorizeResultPdu strLoginUserToken received, empty:"+TextUtils.isEmpty(strLoginUserToken));
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read strLoginUserToken  exception");
		}
		try {
			// A count, then that many pairs of ints, each skipped. If a read fails partway, the
			// pairs after it are not consumed.
			int nCount=os.readInt();
			for (int i=0;i<nCount;i++){
				// nType, nVersion
				os.readInt();
				os.readInt();
			}
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read nType nVersion exception");
		}


		try {

			bIsCluster= os.readInt();
			SKLogger.i(this,"OnHandleAuthorizeResultPdu bIsCluster:"+bIsCluster);
		}catch (Exception e){
			SKLogger.e(this,"OnHandleAuthorizeResultPdu read bIsCluster exception");
		}
		// With bFirst true, HasClusterInfo only checks whether an entry's ipout equals the server
		// IP. A request for cluster info goes out only when no entry matches.
		if(bIsCluster==1){
			// 本地没有该服务器的集群信息时向服务器请求
			if(!HasClusterInfo(context,strServerIP,true)){
				SKCynoDex.SendGetClusterInfo();

			}
		}
		// The server core and the stored design version are updated whatever nResult is.
		SrvCore.setAbility(nAbility);
		SrvCore.setDBType(dbType);
		SrvCore.setFunction(nFuncVersion);
		SrvCore.setVersion(nVersion);
		SrvCore.setServerAlias(strServerAlias);
		SrvCore.setServerGroupID(strServerGroupId);
		SrvCore.setSzServerId(strServerId);
		SrvCore.setBuildVersion(nBuildId);
		ShareManager.setLastDesignVersion(context, nVersion);
		ShareManager.setLastDesignBuildid(context, nBuildId);

		SKLogger.i(this, "OnHandleAuthorizeResultPdu nErrorCode:" + nErrorCode);
		if (null != loginHandler) {
			Message msg = new Message();
			msg.what = 12;
			HandlerMsgObject obj = new HandlerMsgObject();
			// The login handler gets a packed buffer written in a fixed order: user type, employee
			// ID, result flag, error code, change-password flag, DB type, domain name. Its reader
			// must use the same order.
			SGMemoryStream is = new SGMemoryStream();
			is.init(0x88, false);
			is.writeInt(nUserType);
			is.writeInt(nEmplyeeId);

			is.writeBool(nResult != 0 ? true : false);
			is.writeInt(nErrorCode);
			is.writeBool(nNeedChangePasswd != 0 ? true : false);
			is.writeByte(dbType);
			is.writeString(strDomainName);
			obj.setData(is.getData());
			msg.obj = obj;
			SKLogger.e(this,
					"OnHandleAuthorizeResultPdu handler is loginHandler");
			loginHandler.sendMessage(msg);

		} else if (null != appHandler) {
			// The app handler gets only the raw result in arg1, not the buffer.
			Message msg = new Message();
			msg.what = 12;
			msg.arg1 = nResult;
			appHandler.sendMessage(msg);
		} else {
			SKLogger.e(this, "OnHandleAuthorizeResultPdu handler is null");
		}
		// 对时
		if (nResult != 0 || (nErrorCode == 44)) {
			SKCynoDex.notifyTimeChanged();
		}
		SKLogger.i(this, "OnHandleAuthorizeResultPdu over");

		return true;
	}

	// 登录回复包
	public void OnHandlerLoginRespond(byte[] data, int nOffset, int nLen,
									  int nSessionID) {
		// The reply arrived, so the pending timeout is cancelled first.
		timoutHandler.removeMessages(TIMEOUT_MESSAGE);
		SGMemoryStream os = new SGMemoryStream();
		os.init(data, nOffset, nLen, true);

		int _nAssepted = 0;
		int _nErrorCode = 0;
		int _nRandPasswdLen = 0;
		byte[] _RandPasswd = null;
		_nAssepted = os.readInt();
		_nErrorCode = os.readInt();
		_nRandPasswdLen = os.readInt();

		// The three ints before the block take 12 bytes, so a declared length past the remainder
		// is dropped to 0. Example: nLen 20 with a declared 16 gives 16 > 8, so no bytes are read.
		// A negative length also skips the read.
		if (_nRandPasswdLen > nLen - 12) {
			SKLogger.e(this, "OnHandlerLoginRespond,invalid nRandPasswdLen:"
					+ _nRandPasswdLen + ", nLen:" + nLen);
			_nRandPasswdLen = 0;
		}

		if (_nRandPasswdLen > 0) {
			_RandPasswd = new byte[_nRandPasswdLen];
			os.readBytes(_RandPasswd, 0, _nRandPasswdLen);
		}

		HandleLoginRespond(_nAssepted, _nErrorCode, _nRandPasswdLen, _RandPasswd,
				GlobalData.getInstance().getIsSwitchDesign());
	}

	// 发送AUTH包
	public void HandleLoginRespond(int nAccepted, int nErrorCode, int nPwdLen,
								   byte[] Password, boolean isSwitchDesign) {
		// Continues to authorization when the login is accepted, or when the error is 40 or 17.
		// Error 40 also switches EncryptPasswd to its third-party mode.
		if (1 == nAccepted
				|| 40 == nErrorCode
				|| 17 == nErrorCode) {
			byte[] encryptPwd = EncryptPasswd(strUserName, strPassWord, Password,
					nPwdLen,
					40 == nErrorCode);
			if (null != encryptPwd) {
				String strMac = null;
				String strIp = "dummyIP";
				if (null != context) {
					strMac = SystemInfoUtil.getDeviceId(context);
				}
				// Falls back to Build.SERIAL when there is no context or the device ID is null.
				if (null == strMac) {
					strMac = android.os.Build.SERIAL;
				}
				SKLogger.i(this, "sendAuthorizePdu UUIDString:" + strMac);
				String strToken = "";
				// The saved user token is sent only when switching design and a context exists;
				// otherwise an empty string goes out.
				if (isSwitchDesign && null != context) {
					strToken = ShareManager.getUserToken(context);
				}
				SKLogger.i(
						this,
						"HandleLoginRespond isSwitchDesign:" + isSwitchDesign
								+ ", hasToken:" + !TextUtils.isEmpty(strToken) + ", strUserName:"
								+ strUserName + ", nDomainID:" + nDomainID
								+ ", strIp:" + strIp);
				byte[] pduData = CreateAuthorizePdu(nDomainID, strUserName,
						encryptPwd, encryptPwd.length, strMac, strIp, strToken);
				// Badges are cleared right before the authorization packet is sent.
				ShareBadgeUtil.removeAll(getContext());
				SendData(pduData, pduData.length);
			} else {
				SKLogger.e(this, "HandleLoginRespond,EncryptPasswd is null:"
						+ nErrorCode);
				// When encryption yields null, only the login handler is told, with message 16.
				if (null != loginHandler) {
					Message msg = new Message();
					msg.what = 16;
					loginHandler.sendMessage(msg);
				}
			}
		} else {
			SKLogger.e(this, "HandleLoginRespond,nErrorCode:" + nErrorCode
					+ " loginHandler " + loginHandler);
			// Rejection posts message 0 with a one-element list holding the error code, to the
			// login handler or else the app handler.
			Message msg = new Message();
			msg.what = 0;
			List<Integer> infos = new ArrayList<Integer>();
			infos.add(nErrorCode);
			msg.obj = infos;
			Handler handle = null;
			if (loginHandler != null) {
				handle = loginHandler;
			} else {
				handle = appHandler;
			}
			if (null != handle) {
				handle.sendMessage(msg);
			}

		}
	}

	/**
	 * Emits two lowercase hex characters per byte, high nibble first. The & 0xf strips sign
	 * extension. Example: byte 0xA5 is -91; -91 >> 4 is -6, and -6 & 0xf is 10, giving 'a'; 0xA5 &
	 * 0xf is 5; the result is "a5".
	 */
	public static String bytesToHexStr(byte[] bytes) {
		char[] hexChar = new char[bytes.length * 2];
		for (int i = 0, index = 0; i < bytes.length; i++) {
			hexChar[index++] = HEX_CHAR[bytes[i] >> 4 & 0xf];
			hexChar[index++] = HEX_CHAR[bytes[i] & 0xf];
		}
		return new String(hexChar);
	}

	// 服务器随机数密码加密
	public byte[] EncryptPasswd(String strRealName, String strRealPwd,
								byte[] randPwd, int nRadnlen, boolean bThirdParty) {
		SGMd5 md5_1 = new SGMd5();
		SGMd5 md5_2 = new SGMd5();
		Object _DecryptKey;
		try {
			byte[] key1 = null;
			if (bThirdParty) {
				key1 = md5_1.getMD5ofStr16Byte(strRealName);
			} else {
				key1 = md5_1.getMD5ofStr16Byte(strRealPwd);
			}
			_DecryptKey = SGRijndael.makeKey(key1, 16);
			byte[] OriginalPwd = SGRijndael.padDecrypt(randPwd, 0, nRadnlen,
					_DecryptKey, 16);
			byte[] encryptPwd = null;
			if (null != OriginalPwd) {
				byte[] key2 = md5_2.getMD5ofBytes16Byte(OriginalPwd,
						OriginalPwd.length);

				Object _EncryptKey = SGRijndael.makeKey(key2, 16);
				if (bThirdParty) {
					byte[] bStrRealPwd = strRealPwd.getBytes("UTF-16LE");
					encryptPwd = SGRijndael.padEncrypt(bStrRealPwd, 0,
							bStrRealPwd.length, _EncryptKey, 16);
				} else {
					encryptPwd = SGRijndael.padEncrypt(key1, 0, key1.length,
							_EncryptKey, 16);
				}
			} else {
				new String(randPwd);
				SKLogger.e(this, "nRadnlen:" + nRadnlen
						+ " OriginalPwd is null");
			}
			return encryptPwd;
		} catch (Exception e) {
			SKLogger.e(this, e.toString());
		}
		return null;
	}

	// 生成AUTH包
	public byte[] CreateAuthorizePdu(int nDomainID, String strLoginName,
									 byte[] password, int nLen, String strMac, String strIp,
									 String strToken) {
		// The server reads fields in exactly this write order, so any insertion or reorder shifts
		// everything after it.
		SGMemoryStream os = new SGMemoryStream();
		os.init(nLen + 212, false);
		os.writeInt(4120);
		os.writeInt(nDomainID);
		os.writeString(strLoginName);
		os.writeInt(nLen);
		os.writeBytes(password, 0, nLen);
		os.writeString(strIp);
		os.writeString(strMac);

		os.writeInt(4);
		String cannelID = ShareManager.getChannelID(context);
		SKLogger.i(SKCfwPduProcessor.class,"cannelID " + cannelID);
		os.writeInt(0);
		os.writeString(cannelID);
		// 按推送厂商写入对应的key和secret
		int nType = ShareManager.getPushType(context);
		String s;
		if (nType == SKPushUtil.Push_Type_XIAOMI) {
			os.writeString( SKPushUtil.MI_APP_KEY);
			s = SKPushUtil.MI_SECRET_KEY;
		} else if (nType == SKPushUtil.Push_Type_HUAWEI) {
			os.writeString(SKPushUtil.HUAWEI_APP_ID);
			s = SKPushUtil.HUAWEI_APP_SECRET;
		} else if (nType == 5) {
			os.writeString(SKPushUtil.OPUSH_APP_KEY);
			s = SKPushUtil.OPUSH_APP_MASTER_SECRET;
		} else if (nType == SKPushUtil.Push_Type_VIVO) {
			os.writeString(SKPushUtil.VIVO_PUSH_APP_KEY);
			s = SKPushUtil.VIVO_PUSH_APP_SECRET;
		} else if (nType == SKPushUtil.Push_Type_MEIZU) {
			os.writeString(SKPushUtil.MEIZU_PUSH_APP_KEY);
			s = SKPushUtil.MEIZU_PUSH_APP_SECRET;
		}else{
			os.writeString(SKPushUtil.JG_APP_KEY);
			s = SKPushUtil.JG_SECRET_KEY;
		}
		os.writeString(s);
		if(bReConnect){
			os.writeInt(1);
		}else{
			os.writeInt(0);
		}

		os.writeString(strToken);
		os.writeInt(0);
		os.writeInt(nType);
		os.writeString(SKPushUtil.PACKET_NAME);

		// Device descriptor: brand plus "_" incremental, "_release(" release ")", then "_SDK[" SDK
		// "]". For example, brand "Foo", incremental "123", release "10" and SDK "29" give
		// "Foo_123_release(10)_SDK[29]".
		String str_Mode = android.os.Build.BRAND;
		String str_Version = "_" + android.os.Build.VERSION.INCREMENTAL
				+ "_release(" + android.os.Build.VERSION.RELEASE + ")"
				+ "_" + "SDK[" + android.os.Build.VERSION.SDK + "]";

		os.writeString(str_Mode + str_Version);

		SKLogger.d(this, "send SK_CFW_PDU_AUTH_REQUEST cannelID:" + cannelID
				+ ",bReConnect:" + bReConnect);
		return os.getData();
	}

	/**
	 * Packs the SMS code for the server as type, domain, employee ID, a fixed 4, then the code.
	 */
	public byte[] createVerCodePdu(int nDomainID, int dwEmployeeId,
								   String strSmsCode) {
		SGMemoryStream os = new SGMemoryStream();
		os.init(0x40, false);
		os.writeInt(4123);
		os.writeInt(nDomainID);
		os.writeInt(dwEmployeeId);

		os.writeInt(4);
		os.writeString(strSmsCode);
		return os.getData();
	}

	// 发送登陆请求包
	public boolean SendLoginRequestPdu(int nDomainID, String strLoginName) {
		// An empty login name sends nothing and returns false, so OnConnect then only waits on the
		// timeout.
		if (0 == strLoginName.length())
			return false;
		SGMemoryStream os = new SGMemoryStream();
		os.init();
		os.writeInt(4117);
		os.writeInt(nDomainID);
		os.writeString(strLoginName);
		os.writeInt(0);
		os.writeString("");
		os.writeInt(4);
		// os.tell() is the number of bytes written, so only the encoded request is sent.
		SendData(os.getData(), os.tell());
		SKLogger.d(this, "Send login Request ");
		return true;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean OnHandleReturnDomainPdu(byte[] data, int nOffset, int nLen) {
		if (nLen == 0)
			return false;
		SGMemoryStream os = new SGMemoryStream();
		os.init(data, nOffset, nLen, true);
		SKDomain domain = new SKDomain();
		// A leading short is skipped before the domain record.
		os.readShort();

		SKLogger.e(this, "OnHandleAuthorizeResultPdu");

		// If a read throws partway, the fields after it keep their defaults, and the partly filled
		// domain is still stored below.
		try {

			domain.dwId = os.readInt();

			domain.strName = os.readString();
			domain.strDescription = os.readString();
			domain.strAddress = os.readString();
			domain.strEmail = os.readString();
			domain.strFax = os.readString();
			domain.strRepresentative = os.readString();
			domain.strTel1 = os.readString();
			domain.strTel2 = os.readString();
			domain.strUrl = os.readString();
			domain.strZip = os.readString();
			domain.bDisabled = os.readInt();
			domain.tBeginTime = os.readInt();
			domain.tEndTime = os.readInt();
			domain.nMaxConnect = os.readInt();
			domain.nMaxUser = os.readInt();
			domain.tCreateTime = os.readDateTime();
			domain.tLastChangeTime = os.readDateTime();
			domain.nFlag = os.readInt();
			domain.wParam = os.readInt();
			domain.lParam = os.readInt();
			domain.nBackupKeepTime = os.readInt();
			domain.bEnableGuest = os.readInt();
			domain.bEnablePublic = os.readInt();
			// 是否开启即时通讯
			domain.bEnableIM = os.readInt();
			domain.strAppkey = os.readString();
			domain.strAppsecret = os.readString();
			domain.b3PartyAuth = os.readInt();
			domain.str3pAuthServer = os.readString();
			domain.strWebServer = os.readString();
		} catch (Exception e) {
			SKLogger.e(this, "OnHandleAuthorizeResultPdu read domain exception");
		}

		GlobalData pData = GlobalData.getInstance();
		pData.SetDomain(domain);
		SKShareManager.SetdwID(context, domain.dwId);
		SKShareManager.SetStrName(context, domain.strName);
		SKLogger.i(this, "SKCfwPduProcessor::strWebServer=="
				+ domain.strWebServer);
		// The picture path is set only when a web server is given. It uses wParam when that is
		// non-zero and dwId otherwise; for example, wParam 0 and dwId 7 give 7.
		if (!TextUtils.isEmpty(domain.strWebServer)) {
			int domainID;
			if (domain.wParam == 0) {
				domainID = domain.dwId;
			} else {
				domainID = domain.wParam;

			}
			SKPathConstants.setPicturePath(context, domainID);
		}

		if (null != loginHandler) {
			Message msg = new Message();
			msg.what = 32;
			loginHandler.sendMessage(msg);
		} else {
			SKLogger.e(this, "OnHandleReturnDomainPdu handler is null");
			return true;
		}
		return true;
	}

	/**
	 * Forwards the stream's buffer as message 33 data so the login handler can decode the list
	 * itself.
	 */
	public boolean OnHandleUserOnlineListPdu(SGMemoryStream os, int nLen) {
		if (nLen == 0)
			return false;

		if (null != loginHandler) {
			Message msg = new Message();
			msg.what = 33;
			HandlerMsgObject obj = new HandlerMsgObject();
			obj.setData(os.getData());
			msg.obj = obj;
			loginHandler.sendMessage(msg);
		} else {
			SKLogger.e(this, "OnHandleReturnDomainPdu handler is null");
			return true;
		}
		return true;
	}

	 /**
	  * Parses the stored cluster JSON array and returns true if any entry's ipout equals host.
	  * With bFirst false it also rebuilds m_list_clusterinfo from every entry. Empty stored text
	  * returns false and leaves the list alone. A JSON error returns false and may leave the list
	  * partly rebuilt. A non-numeric port throws NumberFormatException out of the method.
	  */
	 public static boolean HasClusterInfo(Context _context, String host, boolean bFirst){
		boolean bHasClusterInfo=false;
		if(!TextUtils.isEmpty(ShareManager.GetClusterInfo(_context))){
			m_list_clusterinfo.clear();
			try {
				JSONArray jsonArray=new JSONArray(ShareManager.GetClusterInfo(_context));
				int nSize=jsonArray.length();
				for (int i=0;i<nSize;i++){
					JSONObject jsonObject=new JSONObject(jsonArray.get(i).toString());
					String s=jsonObject.toString();
					SKLogger.i(SKCfwPduProcessor.class,"cluster jsonObject is " + s);
					String port=jsonObject.getString("port");
					String ipout=jsonObject.getString("ipout");
					if(ipout.equals(host)){
						bHasClusterInfo=true;
					}
					if(!bFirst){
						ClusterEntity clusterEntity=new ClusterEntity();
						clusterEntity.setPort(Integer.parseInt(port));
						clusterEntity.setIpout(ipout);
						m_list_clusterinfo.add(clusterEntity);
					}
				}
				return bHasClusterInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return false;
	 }

}
