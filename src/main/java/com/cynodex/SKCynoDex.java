/*
 * A Java bridge to the native SKGInfoCenter library. Most methods either forward their arguments
 * straight to a native Jni method, or pack them into an SGMemoryStream and hand the bytes to
 * JniBEFunction. Packed requests start with a numeric request code, and a leading boolean is read
 * from the reply where a result is wanted. The single lazily built instance carries the Load*
 * calls, and every other entry point is static. RFID tags are joined into one multi-row SQL
 * statement, which goes either to the native SQLite call or to the native tag sender, depending on
 * GlobalData's offline flag.
 */
package com.cynodex;

import com.cynodex.data.GlobalData;
import com.mivino.lang.SGByteStream;
import com.mivino.lang.SGMemoryStream;
import com.sk.common.BE_PDU_HEADER;
import com.sk.common.SKAtmOpera;
import com.sk.entity.BadgeItem;
import com.sk.entity.TagItem;
import com.sk.util.SKLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SKCynoDex {
	
	/**
	 * Shared instance returned by getInstance. It is created on the first call and never reset
	 * anywhere in this class.
	 */
	private static SKCynoDex single_instant = null;

	/**
	 * The native entry points are linked against the library that the static initializer loads,
	 * and that initializer runs before any of them can be called.
	 */
	private native boolean JniLoadDesktop(int nDesktopId);
	private native boolean JniLoadHotBU(int nBuId);
	private native boolean JniLoadDBViews();
	private native boolean JniLoadTables();
	private native boolean JniLoadDbFunc();
	private native boolean JniLoadDbPromptCfg();
	private native boolean JniLoadSNData();
	private native boolean JniLoadVar();
	private native boolean JniLoadOutExec();
	private native boolean JniLoadQueryCondition();
	private native boolean JniLoadCalendar(int nCalendarId);
	private static native boolean JniLoadOperaPriv();
	private static native boolean JniLoadDataPriv();
	private native boolean JniLoadContent(int nVersion, int nBuildId);
	private native boolean JniLoadContentEx(int nVersion, int nBuildId, boolean bPackageLoad, boolean bSkipCookie);
	private static native boolean JniHandleCellCtrlEvent(int cellBUId, int controlId, int postId, int wfTaskId,
			int startIndex, int recordCount, int lineIndex, int colIndex, int tranType, int dwConnId, int pageIndex,
			int event);
	public static native boolean JniIsNeedRemoteValid();
	private static native int JniGetEventCount();
	/**
	 * JniBEFunction is the common request channel. It takes the packed bytes and their length and
	 * returns a reply buffer, which the callers in this class treat as possibly null.
	 */
	private static native byte[] JniBEFunction(byte[] pData, int nDataSize);
	private static native boolean JniStartNextEvent();
	private static native boolean JniStartNextOpera();
	private static native void JniSetLogin(boolean bLogin);
	private static native void JniAsyncScanerData(byte[] pData, int nDataSize);
	private static native void JniNotifyDeviceEventType(int eventType);
	private static native void JniNotifyTimeChangeEvent();
	private static native void JniHandleAsyncFaceData(byte[] lpReturn, int length);
	private static native void JniHandleAsyncRegFace(byte[] data, int length);
	private static native void JniInitDeviceByJava(int bIsInit, int nPower);
	public static native void JniSetNotiMsgRead(int dwMsgID);
	private native static byte[] JniGetNotiMsg(int dwCellbuID);
	private native static int JniGetNotiMsgCount(int dwCellbuID);
	public static native void JniClearUpNotiMsg();
	private static native void JniCleanEvent();
	private static native void JniSetLoginInfo(int nDmId, String strDmName, String strUUID, String strGatewayAddr,String userAccount,String strUserToken);
	private static native void JniHandleMsgBoxOperaRet(int nRet);
	private static native void JniHandleDelTipRet(int nRet);	
	private static native void JniClearPendingEventAndOpera();	
	private static native void JniSetMsgNoti(int nPushNotifyId);
	private static native boolean JniSaveQueryCondition(boolean bAdd, int nCtrlID, String strCaption, boolean bReset);
	private static native void JniSendGetClusterPdu();
	private static native void JniSendRFIDTagItems(String strSqls);
	private static native void JniSqliteOpera(String strSql);
	
	
	static {
		// The library is loaded during class initialization, so the native methods are bound
		// before any method here runs. If the library cannot be found, UnsatisfiedLinkError
		// escapes the class initializer.
		System.loadLibrary("SKGInfoCenter");
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SKCynoDex getInstance() {
		if (single_instant == null)
			single_instant = new SKCynoDex();
		return single_instant;
	}

	public static void SetLogin(boolean bLogin) {
		SKCynoDex.JniSetLogin(bLogin);
	}

	public boolean LoadDBViews() {
		return JniLoadDBViews();
	}

	public boolean LoadTables() {
		return JniLoadTables();
	}
	
	public boolean LoadDbFunc() {
		return JniLoadDbFunc();
	}
	
	public boolean LoadDbPromptCfg() {
		return JniLoadDbPromptCfg();
	}
	
	public boolean LoadSNData() {
		return JniLoadSNData();
	}

	public boolean LoadVar() {
		return JniLoadVar();
	}
	
	public boolean LoadOutExec() {
		return JniLoadOutExec();
	}
	
	public boolean LoadQueryCondition() {
		return JniLoadQueryCondition();
	}
	
	public boolean LoadOperaPriv() {
		return JniLoadOperaPriv();
	}
	
	public boolean LoadDataPriv() {
		return JniLoadDataPriv();
	}
		
	public boolean LoadContent(int nVersion, int nBuildId) {
		return JniLoadContent(nVersion, nBuildId);
	}
	
	public boolean LoadContentEx(int nVersion, int nBuildId, boolean bPackageLoad, boolean bSkipCookie) {
		return JniLoadContentEx(nVersion, nBuildId, bPackageLoad, bSkipCookie);
	}
	
	/**
	 * Only the BU id, control id and event are set here. Every other SKEventParam field reaches
	 * native code with whatever default SKEventParam gives it.
	 */
	public static boolean HandleCellCtrlEvent(int cellbuid, int ctrlid,
			int eventtype) {
		
		SKLogger.d(SKCynoDex.class, "cellbuid:" + cellbuid + ", ctrlid:" + ctrlid + ", eventtype:" + eventtype);
		
		SKEventParam cellEvent = new SKEventParam();
		cellEvent.setCellBUId(cellbuid);
		cellEvent.setControlId(ctrlid);
		cellEvent.setEvent(eventtype);
		return HandleCellCtrlEvent(cellEvent);
	}

	/**
	 * Unpacks each field of the event into the twelve positional arguments of the native call, in
	 * the order that call declares them.
	 */
	public static boolean HandleCellCtrlEvent(SKEventParam event) {
		return JniHandleCellCtrlEvent(event.getCellBUId(),
				event.getControlId(), event.getPostId(),
				event.getWfTaskId(), event.getStartIndex(),
				event.getRecordCount(), event.getLineIndex(),
				event.getColIndex(), event.getTranType(),
				event.getDwConnID(), event.getPageIndex(), event.getEvent());
	}

	public static int GetEventCount() {
		return JniGetEventCount();
	}
	
	/**
	 * Uses the same request layout as DownloadAtmToLocal, filled from a control item instead. The
	 * opera id is fixed at 0, the path comes from getPictureFilePath(style == 1), the two slots
	 * after style are fixed at 500 and 400, and download-now is always true.
	 */
	public static boolean DownloadPictureToLocal(SKCtrlItem item, int ctrlID, int nIndex, int style) {
		int atmID = item.getAtmID();
		SKLogger.d(SKCynoDex.class,
				"SKCynoDex::DownloadAtmToLocal(),SKCtrlItem.getATMID():"
						+ atmID+",INDEX:"+nIndex);

		// The field order must stay identical to DownloadAtmToLocal, because both send under the
		// same request code and the native side reads one layout.
		SGMemoryStream is = new SGMemoryStream();
		is.init(256,false);
		is.writeInt(3000);
		is.writeInt(item.getAtmID());
		is.writeInt(ctrlID);
		is.writeInt(0);
		is.writeBool(item.isIsDelete());
		is.writeBool(item.isIsRemote());
		is.writeBool(item.isIsUpLoaded());
		
		String path = item.getPictureFilePath(style == 1);
		is.writeString(path);
		// atmID and len are re-read only to feed the log lines and play no part in the request
		// bytes.
		atmID = item.getAtmID();
		int len = path.length();
		SKLogger.d(SKCynoDex.class, "SKCynoDex::DownloadAtmToLocal(),SKCtrlItem.getATMID():"
				+ atmID + ",path:" + path + ",len:" + len);
		
		String name = item.getAtmFileName();
		is.writeString(name);
		atmID = item.getAtmID();
		len = name.length();
		SKLogger.d(SKCynoDex.class, "SKCynoDex::DownloadAtmToLocal(),SKCtrlItem.getATMID():" + atmID
				+ ",name:" + name + ",len:" + len);
		
		is.writeInt(nIndex);
		is.writeInt(style);
		is.writeInt(500);
		is.writeInt(400);
		is.writeBool(true); //download now
		
		atmID = item.getAtmID();
		len = is.tell();
		SKLogger.d(SKCynoDex.class,
				"SKCynoDex::DownloadAtmToLocal(),SKCtrlItem.getATMID():"
						+ atmID+",os length:"+len);
		
		// The size passed is tell(), the number of bytes written so far, not the capacity given to
		// init.
		byte[] lpReturn = JniBEFunction(is.getData(), is.tell());				

		// A null reply counts as failure. Otherwise only the first boolean of the reply is read,
		// and anything after it is ignored.
		if (lpReturn != null) {
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			boolean bRet = os.readBool();
			return bRet;
		}
		return false;
	}
	
	/**
	 * Sends an attachment operation under code 3000 with every field taken from tAtmOpera. WParam
	 * and LParam fill the two slots after the download style. Returns the reply's leading boolean,
	 * or false when there is no reply.
	 */
	public static boolean DownloadAtmToLocal(SKAtmOpera tAtmOpera,
			boolean bDownLoadNow) {
		
		int atmid = tAtmOpera.getATMID();
		SKLogger.d(SKCynoDex.class,
				"SKCynoDex::DownloadAtmToLocal(),tAtmOpera.getATMID():"
						+ atmid);

		SGMemoryStream is = new SGMemoryStream();
		is.init(256,false);
		is.writeInt(3000);
		is.writeInt(tAtmOpera.getATMID());
		is.writeInt(tAtmOpera.getCtrlID());
		is.writeInt(tAtmOpera.getOperaID());
		is.writeBool(tAtmOpera.getIsDelete());
		is.writeBool(tAtmOpera.getIsRemote());
		is.writeBool(tAtmOpera.getIsUpLoaded());
		is.writeString(tAtmOpera.getLocalFilePath());
		is.writeString(tAtmOpera.getLocalFileName());
		is.writeInt(tAtmOpera.getIndex());
		is.writeInt(tAtmOpera.getDownLoadStyle());
		is.writeInt(tAtmOpera.getWParam());
		is.writeInt(tAtmOpera.getLParam());
		is.writeBool(bDownLoadNow);
		
		byte[] lpReturn = JniBEFunction(is.getData(), is.tell());

		if (lpReturn != null) {
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			boolean bRet = os.readBool();
			return bRet;
		}
		return false;
	}

	/**
	 * A null header returns false and sends nothing. Otherwise the header fields are written in a
	 * fixed order under code 3001, followed by bHavePraShowBox, and the result is the reply's
	 * leading boolean.
	 */
	public static boolean RestartOperaQueue(BE_PDU_HEADER tBEHeader, boolean bHavePraShowBox) {
		if (tBEHeader == null) {
			return false;
		}
		SGMemoryStream is = new SGMemoryStream();
		is.init(64,false);
		is.writeInt(3001);
		is.writeInt(tBEHeader.getBWinId());
		is.writeInt(tBEHeader.getCellEventType());
		is.writeInt(tBEHeader.getCtrlID());
		is.writeInt(tBEHeader.getGridIndex());
		is.writeInt(tBEHeader.getModuleId());
		is.writeInt(tBEHeader.getOperaId());
		is.writeInt(tBEHeader.getOperaType());
		is.writeInt(tBEHeader.getSize());
		is.writeBool(bHavePraShowBox);

		byte[] lpReturn = JniBEFunction(is.getData(), is.tell());
		if (lpReturn != null) {
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			boolean bReturn = os.readBool();
			return bReturn;
		}
		return false;
	}
	
	/**
	 * The reply from JniBEFunction is discarded and true is returned in every case, so callers
	 * cannot detect a native failure through this method.
	 */
	public static boolean EditChangedDeal(int nCtrlID, String str) {
		SGMemoryStream is = new SGMemoryStream();
		is.init(8+12,false);
		is.writeInt(4002);
		is.writeInt(nCtrlID);
		is.writeString(str);
		JniBEFunction(is.getData(), is.tell());
		return true;		
	}
	
	/**
	 * The four flags are written as ints 1 or 0, not with writeBool, so the native reader sees six
	 * ints after the code. The raw reply is returned for the caller to parse, and it may be null,
	 * as the other callers here allow.
	 */
	public static byte[] LoadEditDataDeal(int nCtrlID, int nTable, boolean bDataNotify, boolean bLoadOriData, 
			boolean bFocusLoad, boolean bDelAlbum) {
		SGMemoryStream is = new SGMemoryStream();
		is.init(32,false);
		is.writeInt(4006);
		is.writeInt(nCtrlID);
		is.writeInt(nTable);
		is.writeInt(bDataNotify ? 1 : 0);
		is.writeInt(bLoadOriData ? 1 : 0);
		is.writeInt(bFocusLoad ? 1 : 0);
		is.writeInt(bDelAlbum ? 1 : 0);
		return JniBEFunction(is.getData(), is.tell());
	}
	
	public static void setLoginInfo(int domID, String strDomName, String strUUID, String strServAdd, String strAccount, String strToken) {
		SKCynoDex.JniSetLoginInfo(domID, strDomName, strUUID, strServAdd, strAccount, strToken);
	}
	
	public static void CleanEvent() {
		SKCynoDex.JniCleanEvent();
	}
	
	public static boolean ImageSourceChangeDeal(int nCtrlID, String strPath) {
		// Replacing null with the empty string means writeString and the length used for sizing
		// always receive a value.
		if (null == strPath) {
			strPath = "";
		}

		SGMemoryStream is = new SGMemoryStream();
		is.init(8 + 8 + strPath.length(),false);
		is.writeInt(4004);
		is.writeInt(nCtrlID);
		is.writeString(strPath);
		JniBEFunction(is.getData(), is.tell());
		return true;
	}
	
	/**
	 * Width, height and animation sequence follow the control id in that order. The raw reply is
	 * returned unparsed.
	 */
	public static byte[] LoadAlbumFromBEDeal(int nCtrlID, int nWidth, int nHeight, int nAnimatSeq) {
		SGMemoryStream is = new SGMemoryStream();
		is.init(48,false);
		is.writeInt(4005);
		is.writeInt(nCtrlID);
		is.writeInt(nWidth);
		is.writeInt(nHeight);
		is.writeInt(nAnimatSeq);
		return JniBEFunction(is.getData(), is.tell());
	}

	/**
	 * Sent under code 8900 with the reply discarded, so the call is one-way.
	 */
	public static void SetActiveXDataCache(int nCtrlID, String strParam) {
		SGMemoryStream is = new SGMemoryStream();
		is.init(48,false);
		is.writeInt(8900);
		is.writeInt(nCtrlID);
		is.writeString(strParam);
		JniBEFunction(is.getData(), is.tell());
	}
	
	public static void AddSysEventParam(int nCtrlID, String strCmd, String strParam) {
		SGMemoryStream is = new SGMemoryStream();
		// strCmd and strParam are both dereferenced to size the buffer, so neither may be null.
		is.init(8 + strCmd.length() + strParam.length(),false);
		is.writeInt(3002);
		is.writeInt(nCtrlID);
		is.writeString(strCmd);
		is.writeString(strParam);
		JniBEFunction(is.getData(), is.tell());
	}
	
	/**
	 * Goes through JniAsyncScanerData rather than JniBEFunction, with no leading request code. The
	 * payload is the success flag as an int, the data, the file name, then the canceled flag as an
	 * int. strData must be non-null because its length sizes the buffer.
	 */
	public static void HandleAsyncScanerData(boolean bSuccess, String strData, String strFileName, boolean bCanceled) {
		SGMemoryStream is = new SGMemoryStream();
		is.init(8 + strData.length() * 2,false);
		is.writeInt(bSuccess ? 1 : 0);
		is.writeString(strData);
		is.writeString(strFileName);
		is.writeInt(bCanceled ? 1 : 0);
		int ll = is.tell();
		SKLogger.d(SKCynoDex.class, "HandleAsyncScanerData : " + strData + ",is.tell():" + ll);
		JniAsyncScanerData(is.getData(), is.tell());
	}
	
	/**
	 * Reuses the scanner channel with only the success flag and the data. The payload is therefore
	 * shorter than the one HandleAsyncScanerData sends over the same native call.
	 */
	public static void HandleRFIDReadData(boolean bSuccess, String strData) {
		SKLogger.d(SKCynoDex.class, "HandleRFIDReadData : " + strData);
		SGMemoryStream is = new SGMemoryStream();
		is.init(8 + strData.length() * 2,false);
		is.writeInt(bSuccess ? 1 : 0);
		is.writeString(strData);
		JniAsyncScanerData(is.getData(), is.tell());
	}
	
	public static void NotifyDeviceEventType(int nType) {		
		SKCynoDex.JniNotifyDeviceEventType(nType);
	}	
	
	/**
	 * The time change is forwarded only while GlobalData reports a logged-in state; otherwise it
	 * is dropped silently.
	 */
	public static void notifyTimeChanged() {
		if (GlobalData.getInstance().isIsLogIn()) {
			SKLogger.i(SKCynoDex.class, "notifyTimeChanged");
			SKCynoDex.JniNotifyTimeChangeEvent();
		}
	}
	
	/**
	 * strData is dereferenced for sizing, so it must be non-null. The payload is the success flag
	 * as an int followed by the string.
	 */
	public static void HandleAsyncFaceData(boolean bSuccess, String strData) {
		SKLogger.d(SKCynoDex.class, "HandleAsyncFaceData : " + strData);
		SGMemoryStream is = new SGMemoryStream();
		is.init(8 + strData.length() * 2,false);
		is.writeInt(bSuccess ? 1 : 0);
		is.writeString(strData);
		JniHandleAsyncFaceData(is.getData(), is.tell());
	}
	
	/**
	 * The payload is the success flag as a single int. init() is called without arguments, so the
	 * stream's default capacity is used.
	 */
	public static void HandleAsyncRegFaceData(boolean bSuccess) {
		SKLogger.d(SKCynoDex.class, "HandleAsyncFaceData");
		SGMemoryStream is = new SGMemoryStream();
		is.init();
		is.writeInt(bSuccess ? 1 : 0);		
		JniHandleAsyncRegFace(is.getData(), is.tell());
	}
	
	/**
	 * The app's answer to a request of the engine that the app answers itself (SK_FUNCTION_TYPE
	 * nFunction, e.g. 7000 the position): int function, int success, data string. strData must be
	 * non-null.
	 */
	public static void HandleFunctionAnswer(int nFunction, boolean bSuccess, String strData) {
		SKLogger.d(SKCynoDex.class, "HandleFunctionAnswer : " + nFunction + " " + bSuccess + " " + strData);
		SGMemoryStream is = new SGMemoryStream();
		is.init(12 + strData.length() * 2,false);
		is.writeInt(nFunction);
		is.writeInt(bSuccess ? 1 : 0);
		is.writeString(strData);
		// The reply is ignored, because this call only carries the app's answer back to the
		// engine.
		JniBEFunction(is.getData(), is.tell());
	}
	
	public static void HandleMsgBoxOperaRet(int nRet) {
		SKLogger.d(SKCynoDex.class, "HandleMsgBoxOperaRet : nRet is " + nRet);
		SKCynoDex.JniHandleMsgBoxOperaRet(nRet);
	}
	
	public static void HandleDelTipRet(int nRet) {
		SKLogger.d(SKCynoDex.class, "HandleDelTipRet : nRet is " + nRet);
		SKCynoDex.JniHandleDelTipRet(nRet);
	}
	
	public static void ClearPendingEventAndOpera() {
		JniClearPendingEventAndOpera();
	}
	
	public static void SetNotiFlag(int MsgID) {
		SKCynoDex.JniSetMsgNoti(MsgID);
	}
	
	/**
	 * bDataNotify is sent as int 1 or 0 between the control id and the row index. The raw reply
	 * goes back to the caller.
	 */
	public static byte[] LoadStaticDataDeal(int nCtrlID, boolean bDataNotify, int nRowIndex) {
		SGMemoryStream is = new SGMemoryStream();
		is.init(48,false);
		is.writeInt(4007);
		is.writeInt(nCtrlID);
		is.writeInt(bDataNotify ? 1 : 0);
		is.writeInt(nRowIndex);
		return JniBEFunction(is.getData(), is.tell());
	}
	
	public static byte[] LoadCheckBoxDataDeal(int nCtrlID) {
		SGMemoryStream is = new SGMemoryStream();
		is.init(48,false);
		is.writeInt(4008);
		is.writeInt(nCtrlID);
		return JniBEFunction(is.getData(), is.tell());
	}
	
	public static boolean SaveQueryCondition(boolean bAdd, int nCtrlID, String strAlias, boolean bModifGlob) {
		return JniSaveQueryCondition(bAdd, nCtrlID, strAlias, bModifGlob);
	}
	
	public static void SendGetClusterInfo() {
		JniSendGetClusterPdu();
	}
	
	public static void InitDeviecByJava(int nScanerSrc, int nPrinterType) {
		JniInitDeviceByJava(nScanerSrc, nPrinterType);
	}
	
	/**
	 * Asks native code for the count first and returns an empty list, without fetching the buffer,
	 * when the count is zero or negative. Otherwise it reads exactly that many records from the
	 * reply, so the count and the buffer must describe the same messages. A null buffer also
	 * yields an empty list.
	 */
	public static List<BadgeItem> GetNotiMsg(int dwCellbuID) {
		List<BadgeItem> lstNotiItems = new ArrayList<>();
		int nCount = JniGetNotiMsgCount(dwCellbuID);
		SKLogger.i(SKCynoDex.class, "GetNotiMsg count= " + nCount);
		if (nCount <= 0) {
			return lstNotiItems;
		}
		byte[] lpReturn = JniGetNotiMsg(dwCellbuID);
		if (lpReturn != null) {
			SGByteStream inStream = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			SKLogger.i(SKCynoDex.class, "GetNotiMsg lpReturn");
			
			// Records are read one after another, each as three ints and then one string. For
			// example, a count of 2 reads int, int, int, string twice, in the order type, control
			// id, id, text.
			for (int i=0; i<nCount; i++) {
				BadgeItem item = new BadgeItem();
				item.setnType(inStream.readInt());
				item.setnCtrlID(inStream.readInt());
				item.setnId(inStream.readInt());
				item.setText(inStream.readString());
				lstNotiItems.add(item);
			}
		}			
		return lstNotiItems;
	}
			
	/**
	 * A null or empty map, or one whose tags all have both EPC and TID empty, returns early with
	 * no SQL sent.
	 */
	public static void SendRFIDTagItems(Map<String, TagItem> mapTagItems, String strUserID) {
		if (null == mapTagItems) {
			return;
		}

		int nCount = mapTagItems.size();
		if (0 == nCount) {
			return;
		}	

		// Offline mode uses INSERT OR REPLACE and online mode uses REPLACE INTO. The offline flag
		// is read again later to choose the destination, so both reads need to give the same
		// answer for the statement to match where it is sent.
		StringBuilder sbSqls = new StringBuilder(GlobalData.getInstance().IsOffline() ? "INSERT OR REPLACE INTO"
				: "REPLACE INTO");
		sbSqls.append(" TBL_RFID_MSG (EPC,TID,COUNT,USERID) VALUES ");
		boolean bFirst = true;
		for (TagItem tagItem : mapTagItems.values()) {
			// Skips tags whose EPC and TID are both empty. GetEPC and GetTID must return non-null,
			// because equals is called on their results.
			if (tagItem.GetEPC().equals("") && tagItem.GetTID().equals("")) {
				continue;
			}
			// The comma goes before every kept row except the first, so skipped tags leave no
			// stray separators. For example, tags (E1,T1,3) and one empty tag with user u give
			// "... VALUES ('E1', 'T1', 3, 'u');".
			if (!bFirst) {
				sbSqls.append(",");
			}
			// quotes in tag and user values are doubled so they stay inside the SQL literal
			sbSqls.append(String.format("(%s, %s, %d, %s)", toSqlLiteral(tagItem.GetEPC()),
					toSqlLiteral(tagItem.GetTID()), tagItem.GetCount(), toSqlLiteral(strUserID)));
			bFirst = false;
		}
		// If bFirst is still true, no row was written, so the bare prefix with no VALUES rows is
		// never sent.
		if (bFirst) {
			return;
		}
		sbSqls.append(";");
		if (GlobalData.getInstance().IsOffline()) {
			JniSqliteOpera(sbSqls.toString());
		} else {
			JniSendRFIDTagItems(sbSqls.toString());
		}
	}

	/**
	 * Null becomes the bare SQL keyword NULL. Any other value has its single quotes doubled and is
	 * wrapped in quotes, so ab'c becomes 'ab''c'.
	 */
	private static String toSqlLiteral(String value) {
		if (value == null) {
			return "NULL";
		}
		return "'" + value.replace("'", "''") + "'";
	}
	
	/**
	 * Instance form of the native SQLite call, the same one used for offline RFID rows. The SQL
	 * string is passed through unchanged.
	 */
	public void SqliteOpera(String strSql) {
		JniSqliteOpera(strSql);
	}
}
