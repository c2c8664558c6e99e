package com.cynodex;

import com.cynodex.data.SKIntelligenceCtrl;
import com.cynodex.data.SKJControl;
import com.mivino.lang.SGByteStream;
import com.mivino.lang.SGMemoryStream;
import com.sk.cellctrl.business.SKSpinerItem;
import com.sk.entity.PseudoCodeItem;
import com.sk.ui.views.grid.SKQueryCondition;
import com.sk.util.FileUtil;
import com.sk.util.SKLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 业务引擎层控件相关功能
 * </pre>
 */
public class SKControl {

	/**
	 * The native library loads once, when the class initialises. Every Jni method here depends on
	 * it, and a load failure surfaces as an error on first use of the class.
	 */
	static
	{
		System.loadLibrary("SKGInfoCenter");		
	}

	/**
	 * 与业务引擎通信方法
	 * @param data 要处理的数据
	 * @param len 数据长度
	 * @return 返回数据内容
	 */
	private native static byte[] JniCtrlFunction(byte[] data, int len );
	
	//日期精确到秒
	private native static void JniSyncDateCtrlText(boolean fathertosub,
			int nDIndex);
	
	private native static boolean JniHistoryAdvancedQuery(int nConditionId, int nCtrlID);
	
	/**
	 * <pre>
	 * 获取默认的每页显示的行数
	 * </pre>
	 * @param ctrlID  表格控件ID
	 * @return 每页显示的行数
	 */
	private native static int JniGetDefaultPageCount(int ctrlID);

	private native static boolean JniIsSupportCtrlEvent(int ctrlID, int eventType);

	/**
	 * <pre>
	 * 构造查询条件
	 * <pre>
	 * @param ctrlID
	 * @param strCondition
	 * @param nLogicRelation
	 * @return  TRUE -- 成功	false -- 失败
	 */
	private native static boolean JniBuildQueryCondition(int ctrlID, String strCondition, int nLogicRelation);

    private native static boolean JniSetCtrlHasPictureCache(int ctrlID , boolean bCanFlush);

    /**
     * Parsed controls keyed by control ID. Entries are created by SynchSKJControl and patched in
     * place by the text and selection setters. Nothing else refreshes them, so they reflect the
     * engine only as of the last sync.
     */
    final static private HashMap<Integer , SKJControl> storage = new HashMap<Integer , SKJControl>();
    /**
     * Drops every cached control, so the next GetSKJControl reads from the engine again.
     */
    public static void cleanStorage(){
        storage.clear();
    }

	/**
	 * <pre>
	 * 获取控件项数
	 * </pre>
	 * @param ctrlId  控件ID
	 * @return 控件项数
	 */
	public static int GetItemCount(int ctrlId){
		// Each request is a command code, then the control ID and arguments. A reply, when
		// present, is read back in the engine's order.
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(2006);
		is.writeInt(ctrlId);
		int nRet = 0;
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
	
		if (lpReturn != null){
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			nRet = os.readInt();
		}
		return nRet;
	}
	
	/**
	 * <pre>
	 * 获取具体的某一项
	 * </pre>
	 * @param ctrlId 控件ID
	 * @param idx
	 * @return 控件项
	 */
	 public static SKCtrlItem GetItem(int ctrlId, int idx){
			SGMemoryStream is = new SGMemoryStream();
			is.init(20, false);
			is.writeInt(2007);
			is.writeInt(ctrlId);
			is.writeInt(idx);
			byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
			if (lpReturn == null){
				return null;
			}
			// This is a second engine call per item; its result is stored on the parsed item.
			int type = GetType(ctrlId);
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			SKCtrlItem item = parseSKJCtrlItemFromStream(os,type);
			return item;
	 }

	/**
	 * <pre>
	 * 设置控件项的值
	 * </pre>
	 * @param ctrlId 控件ID
	 * @param idx
	 * @param obj 控件项信息
	 * @return
	 */
	public static int SetItem(int ctrlId, int idx,SKCtrlItem obj){
		SGMemoryStream is = new SGMemoryStream();
		
		int Size = 136;
		is.init(Size, false);
		is.writeInt(2021);
		is.writeInt(ctrlId);
		is.writeInt(idx);
		SerializeCtrlItemTo(is, obj);
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
		if (lpReturn != null){
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			int nRet = os.readInt();
			return nRet;		
		}	
		// Without a reply the requested index is returned unchanged. An insert with -1 therefore
		// reports -1.
		return idx;	
	}
	
	/**
	 * 把上传文件作为一个新的表格项插入到表格控件中(作为一行)
	 * @param ctrlId 表格控件ID
	 * @param uploadFilePath 上传文件路径
	 * @return 返回插入的上传文件的表格项(一行)
	 */
	public static SKCtrlItem InsertUploadItem(int ctrlId,String uploadFilePath){
		SKCtrlItem item = new SKCtrlItem();
		item.setIsDelete(false);
		item.setIsRemote(false);
		item.setIsUpLoaded(true);
		item.setAtmFilePath(uploadFilePath);//设置上传文件路径
		item.setAtmFileName(FileUtil.getFileNameByFilePath(uploadFilePath));//设置上传文件名称
		SKLogger.i(SKControl.class, "InsertUploadItem nCtrlID:"+ctrlId+" uploadFilePath:"+uploadFilePath);
		// The engine's reply is discarded and the local item is returned. Fields the engine fills
		// in, such as the attachment ID, are not read back.
		SetItem(ctrlId, -1, item);
		return item;
	}
	
	/**
	 * 删除表格控件中的最后一项表格(一行)
	 * @param ctrlId 表格控件ID
	 */
	public static void  DeleteUploadItem(int ctrlId){
		SKLogger.i(SKControl.class, "DeleteUploadItem: "+ctrlId);
		// -1 is the position value this method uses to remove the last row.
		RemoveItem(ctrlId, -1);
	}
	
	/**
	 * 在指定位置删除一项
	 * @param ctrlId 表格控件ID
	 * @param idx 需要删除的位置
	 */
	public static void RemoveItem(int ctrlId,int idx){
		SGMemoryStream is = new SGMemoryStream();
		is.init(64, false);
		is.writeInt(2025);
		is.writeInt(ctrlId);
		is.writeInt(idx);
		JniCtrlFunction(is.getData(), is.tell());
	}
	
	/**
	 * 获取控件的类型
	 * @param nId  控件ID
	 * @return TC_TYPE_EDITBOX //编辑框 TC_TYPE_COMBBOX //组合框 TC_TYPE_GRID //表格
               TC_TYPE_PROGRESS //进度条 TC_TYPE_ATTACH //附件 TC_TYPE_PICTURE //图片
               TC_TYPE_LISTBOX //列表框 TC_TYPE_BTN //按钮 TC_TYPE_LABEL //标签
               TC_TYPE_DATESEL //日期选择 TC_TYPE_DIR //目录 TC_TYPE_TEXT //文本
               TC_TYPE_IMAGETAB //次级标签页 TC_TYPE_HANDWRITE //手写 TC_TYPE_CALENDAR //日历
               TC_TYPE_PAGE //分页 TC_TYPE_TAB //标签页 TC_TYPE_TOOLBAR //工具栏
               TC_TYPE_TREE //树 TC_TYPE_CHKLIST //多选列表框 TC_TYPE_GRAPH //图形
               TC_TYPE_SELLIST //选择列表 TC_TYPE_EBOOK //电子书 TC_TYPE_MOVIE //影音
               ，失败时返回-1
	 */
	public static int GetType(int nId){
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(2000);
		is.writeInt(nId);
		int nRet = -1;
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
	
		if (lpReturn != null){
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			nRet = os.readInt();
		}
		return nRet;
	}
	
	/**
	 * <pre>
	 * 获取控件项的格式化文本，并设置到控件项中
	 * </pre>
	 * @param nCtrlID 控件ID
	 * @param item 控件项
	 */
	public static void GetItemFormatText(int nCtrlID,SKCtrlItem item){
		SGMemoryStream is = new SGMemoryStream();
		is.init(136, false);
		is.writeInt(2019);
		is.writeInt(nCtrlID);
		is.writeString(item.getText());
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
		if(lpReturn != null){
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			item.setFormatText(os.readString());
		}else{
			// With no reply the raw text becomes the format text, so the format text is always set
			// after this call.
			item.setFormatText(item.getText());
		}
	}
	
	/**
	 * <pre>
	 * 获取控件内容通过控件ID
	 * </pre>
	 * @param ctrlId 控件ID
	 * @return 控件内容
	 */
	public static String GetCtrlText(int ctrlId){
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(2003);
		is.writeInt(ctrlId);
		String strRet = "";
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
	
		if (lpReturn != null){
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			strRet = os.readString();
		}

		return strRet;
	}
	
	/**
	 * <pre>
	 * 获取控件是否可用通过控件ID
	 * </pre>
	 * @param ctrlId 控件ID
	 * @return 控件是否可用
	 */
	public static Boolean GetEnable(int ctrlId){
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(2103);
		is.writeInt(ctrlId);
		// With no reply the control is reported as enabled. Any nonzero int also means enabled.
		Boolean isEnable = true;
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
		if(lpReturn != null){
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			int result = os.readInt();
			isEnable = result==0?false:true;
		}
		return isEnable;
	}
	
	public static void SetCtrlCheckText(int nId,boolean ischeck){
		SetCtrlText(nId, ischeck?"1":"0");
	}
	
	/**
	 * <pre>
	 * 通过控件ID设置控件文本
	 * </pre>
	 * @param nId 控件ID
	 * @param strText 要设置的控件文本内容
	 */
	public static void SetOriText(int nId,String strText){
		SKLogger.i(SKControl.class, "SetOriText"+" ID: "+nId+",TEXT:"+strText);
		SGMemoryStream is = new SGMemoryStream();
		
		// Starting capacity is 8 bytes for the two ints, plus the text length, plus 8 more for the
		// string. For example, a three-character text gives 19.
		int Size = strText.length( )+ 8 + 8;
		is.init(Size, false);
		is.writeInt(2031);
		is.writeInt(nId);
		is.writeString(strText);
		JniCtrlFunction(is.getData(), is.tell());
	}
	
	/**
	 * <pre>
	 * 通过控件ID设置控件文本 ,!!特定控件请使用特定方法!也有不生效的情况待补充!!
	 * </pre>
	 * @param nId 控件ID
	 * @param strText 要设置的控件文本内容
	 */
	public static void SetCtrlText(int nId,String strText){
		// Updates the cached control before calling the engine, so the cached text follows this
		// call whatever the engine does with it. SetOriText sends a different command code and
		// leaves the cache alone.
		SKLogger.i(SKControl.class, "SetCltrlText"+" ID: "+nId+",TEXT:"+strText);
		updateStorageCtrlText(nId , strText);
		SGMemoryStream is = new SGMemoryStream();
		
		int Size = strText.length( )+ 8 + 8;
		is.init(Size, false);
		is.writeInt(2004);
		is.writeInt(nId);
		is.writeString(strText);
		JniCtrlFunction(is.getData(), is.tell());
	}
	
	
	/**
	 * <pre>
	 * 通过控件ID设置组合框文本
	 * </pre>
	 * @param nCtrlId 控件ID
	 * @param strText 要设置的控件文本内容
	 */
	public static void SetComboxCtrlText(int nCtrlId,String strText){
		updateStorageCtrlText(nCtrlId , strText);
		SGMemoryStream is = new SGMemoryStream();
		int Size = strText.length( )+ 8 + 8;
		is.init(Size, false);
		is.writeInt(2001);
		is.writeInt(nCtrlId);
		is.writeString(strText);
		JniCtrlFunction(is.getData(), is.tell());
	}
	
	
	/**
	 * <pre>
     * 设置普通组合框当前选中的行
	 * </pre>
	 * @param nCtrlId 控件ID
	 * @param index 设置当前选中的索引
	 */
	public static void setComboxSelectIndex(final int nCtrlId,final int index){
		SGMemoryStream is = new SGMemoryStream();
		is.init(32, false);
		is.writeInt(2101);
		is.writeInt(nCtrlId);
		is.writeInt(index);
		JniCtrlFunction(is.getData(), is.tell());
	}
	
	/**
	 * <pre>
     * 设置Grid普通组合框当前选中的行
	 * </pre>
	 * @param nCtrlId 控件ID
	 * @param index 设置当前选中的索引
	 * @param iRow 具体行号
	 */
	public static void setGridComboxSelectIndex(final int nCtrlId,final int index,final int iRow){
		SGMemoryStream is = new SGMemoryStream();
		is.init(32, false);
		is.writeInt(2102);
		is.writeInt(nCtrlId);
		is.writeInt(index);
		is.writeInt(iRow);
		JniCtrlFunction(is.getData(), is.tell());
	}
	
	private static void updateStorageCtrlText(int nCtrlId , String strText) {
	    if(storage.get(nCtrlId) != null){
	        SKJControl skjControl = storage.get(nCtrlId);
	        skjControl.setCtrlText(strText);
	    }
	}

	/**
	 * <pre>
	 * 动态控件C层通过回调证明其将具有请求全部数据的能力
	 * </pre>
	 * @param nCtrlId 控件ID
	 * @param isGetAllData 设置动态控件是否有请求全部数据的能力
	 */
	public static void SetGetAllData(int nCtrlId,boolean isGetAllData){
		SGMemoryStream is = new SGMemoryStream();
		is.init(64, false);
		is.writeInt(2023);
		is.writeInt(nCtrlId);
		// The flag goes to the engine as int 1 or 0.
		is.writeInt(isGetAllData==false?0:1);
		JniCtrlFunction(is.getData(), is.tell());
	}
	
	/**
	 * <pre>
	 * 获取某一类型的子控件，
	 * </pre>
	 * @param nCtrlID 相关联的控件ID
	 * @param nType 控件类型，定式为TC_TYPE_CHKLISTedit : 1 
	 * @return 相应控件的ID  		分页，标签独立
	 */
	public static int GetSubCtrlByType(int nCtrlID,int nType){
		int nRet = -1;
		SGMemoryStream is = new SGMemoryStream();
		is.init(20, false);
		is.writeInt(2011);
		is.writeInt(nCtrlID);
		is.writeInt(nType);
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
		if (lpReturn != null){
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			nRet = os.readInt();
		}
		return nRet;
	}
	
	/**
	 * <pre>
	 * 设置动态显示控件单选时点击下的Index
	 * </pre>
	 * @param nCtrlId 控件ID
	 * @param nIndex 设置动态显示控件单选时点击下的Index
	 */
	public static void Ctrl_SetSingleSelIndex(int nCtrlId,int nIndex){
	    // The cached selection is updated before the engine call, as SetCtrlText does for text.
	    if(storage.get(nCtrlId) != null){
	        SKJControl skjControl = storage.get(nCtrlId);
	        skjControl.setSingleIndex(nIndex);	                
	    }
		SGMemoryStream is = new SGMemoryStream();
		is.init(20, false);
		is.writeInt(2012);
		is.writeInt(nCtrlId);
		is.writeInt(nIndex);
		SKLogger.i(SKControl.class,"SingleSelIndex set:"+nIndex+",id:"+nCtrlId);
        JniCtrlFunction(is.getData(), is.tell());
	}
	
	/**
	 * <pre>
	 * 设置动态显示控件每页的行数
	 * </pre>
	 * @param nCtrlId 控件ID
	 * @param nPageSize 设置动态显示控件每页的行数
	 */
	public static void Ctrl_SetPerPageCount(int nCtrlId,int nPageSize){
		SGMemoryStream is = new SGMemoryStream();
		is.init(20, false);
		is.writeInt(2013);
		is.writeInt(nCtrlId);
		is.writeInt(nPageSize);
		JniCtrlFunction(is.getData(), is.tell());
	}
	
	/**
	 * <pre>
	 * 设置某分页控件的当前页
	 * </pre>
	 * @param nCtrlId 控件ID
	 * @param nPage 设置某分页控件的当前页
	 */
	public static void Ctrl_SetCurPage(int nCtrlId,int nPage){
        SGMemoryStream is = new SGMemoryStream();
        is.init(20, false);
        is.writeInt(2015);
        is.writeInt(nCtrlId);
        is.writeInt(nPage);
        JniCtrlFunction(is.getData(), is.tell());
    }	
	
	/**
	 * <pre>
	 * 获取控件数据
	 * </pre>
	 * @param nCtrlID 相关联的控件ID
	 * @return 控件数据
	 */
	public static SKJControl GetGridDataToSKJ(int nCtrlID){
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(2104);
		is.writeInt(nCtrlID);
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
		if (lpReturn != null){
			SKJControl ctrl = new SKJControl();
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			int findit = os.readInt();
			// Parsing happens only when the found flag is 1; anything else gives null.
			if (findit == 1){
				if (parse(ctrl, os)){
					return ctrl;
				}				
			}
		}		
		return null;
	}	
	
	/**
	 * Fills the cache from a full engine read and returns the result. A null result is cached too,
	 * so GetSKJControl keeps returning null for this ID until cleanStorage runs. When a parent
	 * exists, its entry is read anew as well, as it holds this control among its subs.
	 */
	public static SKJControl SynchSKJControl(int nCtrlID){
		SKJControl ctrl = SKControl.Ctrl_GetAllDataToSKJ(nCtrlID);
		storage.put(nCtrlID, ctrl);
		int nFatherID = GetFatherID(nCtrlID);
		if(nFatherID != -1){
			storage.put(nFatherID, Ctrl_GetAllDataToSKJ(nFatherID));
		}
		return ctrl;
	}
	
	/**
	 * <pre>
	 * 获取控件数据
	 * </pre>
	 * @param nCtrlID 相关联的控件ID
	 * @return 控件数据
	 */
	public static SKJControl GetSKJControl(int nCtrlID){
        // A cached entry, including a cached null, is returned without contacting the engine.
        if(storage.containsKey(nCtrlID)){
            return storage.get(nCtrlID);
        }
		return SynchSKJControl(nCtrlID);
	}

	
	private static SKJControl Ctrl_GetAllDataToSKJ(int nCtrlID) {
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(2028);
		is.writeInt(nCtrlID);
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
		if (lpReturn != null) {
			SKJControl ctrl = new SKJControl();
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length,
					true);
			int findit = os.readInt();
			if (findit == 1) {
				if (parseSKJControlFromStream(ctrl, os)) {
					return ctrl;
				}
			}
		}
		return null;
	}
	
	/**
	 * <pre>
	 * Description 获取智能排序信息
	 * </pre>
	 * @param     nCtrlID 相关联的控件ID
	 * @param 	  bIsAdvancedQuery 是否高级查询
	 * @return  智能排序信息列表
	 */
	public static List<SKIntelligenceCtrl> Ctrl_GetIntelligenceBindExp(int nCtrlID,boolean bIsAdvancedQuery){
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		// The flag only picks the request code; the reply is parsed the same way for both.
		is.writeInt(bIsAdvancedQuery ? 2033 : 2032);
		is.writeInt(nCtrlID);
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
		// Returns null when there is no reply, but an empty list when the engine reports zero
		// entries. Callers can tell the two cases apart.
		if (lpReturn != null){
			List<SKIntelligenceCtrl> m_listIntelligence = new ArrayList<SKIntelligenceCtrl>();
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			int nSize = os.readInt();
			for(int i=0;i<nSize;i++){
				SKIntelligenceCtrl intelligenceCtrl = new SKIntelligenceCtrl();
				int nColID = os.readInt();
				String strAliasName = os.readString();
				intelligenceCtrl.setnColID(nColID);
				intelligenceCtrl.setStrAliasName(strAliasName);
				//高级查询
				if(bIsAdvancedQuery){
					intelligenceCtrl.setbIsAdvancedQuery(true);
				}
				m_listIntelligence.add(intelligenceCtrl);						
			}
			return m_listIntelligence;		
		}		
		return null;		
	}

	/**
	 * Reads one item record in engine order. Returns null when the leading int is 0, after
	 * consuming only that int. The type is not part of the record; the caller supplies it.
	 */
	private static SKCtrlItem parseSKJCtrlItemFromStream(SGByteStream os, int type) {
		int nItem = os.readInt();
		if(nItem == 0){
			return null;
		}		
		SKCtrlItem Item = new SKCtrlItem();
		Item.setAtmID(os.readInt());
		
		// Flags arrive as remote, uploaded, deleted, expanded, tree-checked. SerializeCtrlItemTo
		// writes deleted, remote, uploaded, checked instead. Each order must follow the engine
		// layout for its own command, so changing one to match the other breaks it.
		if(0 == os.readInt()){
			Item.setIsRemote(false);
		}else{
			Item.setIsRemote(true);
		}
		
		if(0 == os.readInt()){
			Item.setIsUpLoaded(false);
		}else{
			Item.setIsUpLoaded(true);
		}
		
		if(0 == os.readInt()){
			Item.setIsDelete(false);
		}else{
			Item.setIsDelete(true);
		}
		
		if(0 == os.readInt()){
			Item.setExpanded(false);
		}else{
			Item.setExpanded(true);
		}
		
		if(0 == os.readInt()){
			Item.setTreeChecked(false);
		}else{
			Item.setTreeChecked(true);
		}
		
		Item.setItemIndex(os.readInt());
		Item.setSelfID(os.readString());
		Item.setParentID(os.readString());
		Item.setSortID(os.readString());
		Item.setText(os.readString());
		
		String atmFilePath = os.readString();
		Item.setAtmFilePath(atmFilePath);
		
		String atmFileName = os.readString();
		Item.setAtmFileName(atmFileName);
		
		boolean isRemote = Item.isIsRemote();
		String text = Item.getText();
		SKLogger.i(SKControl.class, "parseSKJCtrlItemFromStream,atmFilePath:"+atmFilePath+",item.isRemote:"+isRemote+",atmFileName:"+atmFileName+",Text "+ text +" type= " + type );
		//注意,如果是在grid中读dataLength,如果是文件夹中读TCATOM
		int dataLen = os.readInt();
		Item.setDataLength(dataLen);
		
		int pszTextSize = os.readInt();
		Item.getVctPszText().clear();
		for (int i=0; i<pszTextSize; ++i){
			Item.getVctPszText().add(os.readString());
		} 
		// The stream's boolean is read only to stay aligned. The checked state comes from the text
		// instead, matching SetCtrlCheckText, which stores "1" or "0".
		os.readBool();
		if (Item.getText().equals("1")){
			Item.setChecked(true);
		}
		else{
			Item.setChecked(false);
		}
		
		String strformat = os.readString();
		Item.setFormatText(strformat);
		Item.setSpecialTextColor(os.readInt());
		Item.setSpecialBgColor(os.readInt());
		//为了处理附件的图标,添加了一个type字段
		Item.setType(type);
		return Item;
	}
	
	private static void SerializeCtrlItemTo(SGMemoryStream is,SKCtrlItem item){

		is.writeInt(item.getAtmID());
		
		if(item.isIsDelete()){
			is.writeInt(1);
		}else{
			is.writeInt(0);
		}
		
		if(item.isIsRemote()){
			is.writeInt(1);
		}else{
			is.writeInt(0);
		}
		if(item.isIsUpLoaded()){
			is.writeInt(1);
		}else{
			is.writeInt(0);
		}
		if(item.isChecked()){
			is.writeInt(1);
		}else{
			is.writeInt(0);
		}
		
		is.writeString(item.getAtmFilePath());
		is.writeString(item.getAtmFileName());		
		is.writeString(item.getText());
		is.writeInt(item.getDataLength());
		if(item.isTreeChecked()){
			is.writeInt(1);
		}else{
			is.writeInt(0);
		}		
	}	
	
	/**
	 * This is a lighter layout than parseSKJControlFromStream, with no name, text or combo
	 * options. Items are only counted, and empty placeholders are added in their place. Always
	 * returns true.
	 */
	public static boolean parse(SKJControl ctrl, SGByteStream os){
		ctrl.setCtrlId(os.readInt());
		ctrl.setType(os.readInt());
		ctrl.setRecordCount(os.readInt());
		ctrl.setMutilPage(os.readInt() == 1);
		int currentpage = os.readInt();
		ctrl.setCurrentPage(currentpage);
		// 每页行数，此处不使用
		os.readInt();
		int singleindex = os.readInt();
		ctrl.setSingleIndex(singleindex);
		int count = os.readInt();
		for (int i = 0; i < count; ++i){
			SKJControl subctrl = new SKJControl();
			parse(subctrl,os);
			ctrl.subCtrls.add(subctrl);
		}
		
		int itemCount = os.readInt();
		for (int j =0; j < itemCount; ++j){
			ctrl.items.add(new SKCtrlItem());
		}		
		return true;
	}
	
	/**
	 * Reads one full control record and recurses for sub-controls with the same layout. Field
	 * order must match the engine exactly, because one missing or extra read shifts every later
	 * field. Any exception from a short or malformed stream becomes false, so callers get null
	 * rather than a partial control.
	 */
	private static boolean parseSKJControlFromStream(SKJControl ctrl, SGByteStream os){
		try {
			ctrl.setCtrlId( os.readInt());
			int type = os.readInt();
			ctrl.setType(type);
			ctrl.setName(os.readString());
			ctrl.setCtrlText(os.readString());	
			ctrl.setRecordCount( os.readInt());
			ctrl.setVisible(os.readInt()==0? false : true);
			ctrl.setMutilPage(os.readInt()==0? false : true);
			ctrl.setCurrentPage(os.readInt());
			ctrl.setPageRow(os.readInt());
			ctrl.setAllData(os.readInt()==0? false : true);
			ctrl.setAllDataShowNull(os.readInt()==0? false : true);
			ctrl.setMutilSelect(os.readInt()==0? false : true);
			ctrl.setSingleIndex(os.readInt());
			ctrl.setAllItemValueNull(os.readInt()==0? false : true);
			ctrl.setAllItemName(os.readString());
			ctrl.setAllItemValue(os.readString());
			
			int nTotalValue = os.readInt();
			if(nTotalValue != 0){
				// The total value replaces the control text read earlier. SetCtrlText then pushes
				// it back to the engine and into any entry already cached under this ID. During
				// SynchSKJControl that is still the old entry, since the new one is stored only
				// after parsing finishes.
				ctrl.setCtrlText(os.readString());
				SetCtrlText(ctrl.getCtrlId(), ctrl.getCtrlText());
				
				String totalValue = ctrl.getCtrlText();
				int ctrlID = ctrl.getCtrlId();
				SKLogger.i(SKControl.class, "parseSKJControlFromStream totalValue:"+totalValue+", ctrlID:"+ctrlID);
			}
			 
			ctrl.setHasFreeCol(os.readInt()==0? false : true);
			ctrl.setFreeColCellX(os.readInt());
			ctrl.setFreeColCellY(os.readInt());
			ctrl.setFreeColCellW(os.readInt());
			ctrl.setFreeColCellH(os.readInt());
			ctrl.setTabCtrlPageBUID(os.readInt());
			
			//button picture style
			ctrl.setBtnPicStyle(os.readInt());
			ctrl.setDropOnly(os.readInt()==1? true : false);
			ctrl.setPicWaterMarkDefValue(os.readString());
			// 读取子控件
			int subCtrlCount = os.readInt();
			for (int i = 0; i < subCtrlCount; ++i){
				SKJControl subctrl = new SKJControl();
				if(!parseSKJControlFromStream(subctrl, os)){
					return false;
				}
				ctrl.subCtrls.add(subctrl);
			}
			
			//解析items
			int itemCount = os.readInt();
			for(int i = 0; i < itemCount; ++i){
				SKCtrlItem item = parseSKJCtrlItemFromStream(os,type);
				if (item != null){
					// Inside a full control record, each present item is followed by two more
					// colour ints, and these overwrite the colours the item parser just read. An
					// item whose leading flag is 0 comes back null after one int, and these two
					// ints are then not read.
					item.setSpecialTextColor(os.readInt());
					item.setSpecialBgColor(os.readInt());
					ctrl.items.add(item);
				}
			}
			
			//解析组合框选项
			int comboCount = os.readInt();
			for (int i = 0; i < comboCount; ++i){
				SKSpinerItem item = new SKSpinerItem(os.readString(), os.readString());
				ctrl.comboitems.add(item);				
			}
			
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * <pre>
	 * 获取控件父ID通过控件ID
	 * </pre>
	 * @param nId 控件ID
	 * @return 控件父ID
	 */
	public static int GetFatherID(int nId){
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(2018);
		is.writeInt(nId);
		int nRet = -1;
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
	
		if (lpReturn != null){
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			nRet = os.readInt();
		}
		return nRet;
	}
	
	/**
	 * 初始化附件控件的删除数据
	 * @param ctrlID
	 * @return 引擎返回1时为true
	 */
	public static boolean initAttachementDataDel(int ctrlID){
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(4020);
		is.writeInt(ctrlID);
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
		if (lpReturn != null){
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			int result = os.readInt();
			// Only a reply value of exactly 1 counts as success; any other value, or no reply,
			// gives false.
			if(result==1){
				return true;
			}
		}
		return false;		
	}
	
	/**
	 * 使用根据序号行返回TCATOM数据(文件本地路径和文件远程ID),并且可以调用控件的下载文件的接口
	 * @param ctrlID
	 * @param indexItem
	 * @param localFilePath
	 */
	public static void downloadAtmToLocal(int ctrlID,int indexItem,String localFilePath){
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(4022);
		is.writeInt(ctrlID);
		is.writeInt(indexItem);
		is.writeString(localFilePath);
		JniCtrlFunction(is.getData(), is.tell());
	}
	
	/**
	 * 下载文件
	 * @param ctrlID
	 * @param atmID
	 * @param localFilePath
	 * @param style, 1--下载首页没看的文档  其他不下载
	 */
	public static void downloadAtmToLocalEx(int ctrlID, int atmID, String localFilePath, int style){
		SKLogger.d(SKControl.class, "downloadAtmToLocalEx"+"  ctrlID:"+ctrlID+", atmID:"+atmID+", localFilePath:"+localFilePath
				+", style:"+style
				);
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(4024);
		is.writeInt(ctrlID);
		is.writeInt(atmID);
		is.writeString(localFilePath);
        is.writeInt(style);
		JniCtrlFunction(is.getData(), is.tell());
	}
	
	
	/**
	 * <pre>
	 * 用图片对象名称获取图片，并且显示在界面上
	 * </pre>
	 * @param ctrlID  相关联的控件ID
	 * @param name   图片对象名称
	 * @param type 图片对象ctrlOrCellbu
	 * @return 图片内容 type 0-表示按钮下的图片 1-表示首页的图片 2-表示表格下的图片
	 */
	public static byte[] ImageFromContentObjectByName(int ctrlID, String name, int type) {
		SKLogger.d(SKControl.class, "ImageFromContentObjectByName: ID=" + ctrlID + "; NAME = " + name);
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(4023);
		is.writeInt(ctrlID);
		is.writeString(name);
		is.writeInt(type);
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
		if (lpReturn != null) {
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			int imageLength = os.readInt();
			int length = lpReturn.length;
			SKLogger.d(SKControl.class, "the image size is: " + imageLength + "; Return.length=" + length);
			// The reply starts with a byte count and the image bytes follow. A negative count
			// makes this allocation throw NegativeArraySizeException.
			byte[] imageData = new byte[imageLength];
			os.readBytes(imageData, 0, imageLength);
			return imageData;
		}
		return null;
	}
		
	/**
	 * <pre>
	 * 用图片对象名称获取图片，并且显示在界面上
	 * </pre>
	 * @param ctrlID  相关联的控件ID
	 * @param name   图片对象名称
	 * @return
	 */	
	public static byte[] ImageFromContentObjectByName(int ctrlID, String name)	{
		SKLogger.d("SKControl", "ImageFromContentObjectByName ctrlID:"+ctrlID+", name:"+name);
		byte[] imageFileData = ImageFromContentObjectByName(ctrlID, name, 0);
		return imageFileData;
	}

	public static boolean isSupportCtrlEvent(int ctrlID, int eventType){

		return JniIsSupportCtrlEvent(ctrlID, eventType);
	}
	
	/*图表多列*/
	
	/**
	 * <pre>
	 * 获取图表多列的个数
	 * </pre>
	 * @param ctrlID 图标控件ID
	 * @return  返回图表多列的个数
	 */
	
	public static int GetChartMultiColumnSize(int ctrlID){
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(4030);
		is.writeInt(ctrlID);
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
		if (lpReturn != null) {
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			int result = os.readInt();
			return result;
		}
		// -1 marks a missing reply and is distinct from a zero column count.
		return -1;
	}
	
	/**
	 * <pre>
	 * 通过索引获取图表多列的值
	 * </pre>
	 * @param ctrlID 图标控件ID
	 * @param index 索引
	 * @return 返回多列
	 */

	public static String GetChartMultiColumnInfoAtIndex(int ctrlID,int index){
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(4031);
		is.writeInt(ctrlID);
		is.writeInt(index);
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
		if (lpReturn != null) {
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			String result = os.readString();
			return result;
		}
		return "";
	}
	
	/**
	 * 通过ctrlID获取当前所有查询条件
	 * @param nCtrlID 相关联的控件ID
	 * @return
	 */
	public static ArrayList<SKQueryCondition> GetConditionList(int nCtrlID) {
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(2034);
		is.writeInt(nCtrlID);
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
		// The list is created before the call, so this method never returns null. Both "no reply"
		// and "zero conditions" give an empty list.
		ArrayList<SKQueryCondition> m_ConditionList = new ArrayList<SKQueryCondition>();
		if (lpReturn != null) {
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length,
					true);
			int nSize = os.readInt();
			for (int i = 0; i < nSize; i++) {
				SKQueryCondition queryCondition = new SKQueryCondition();
				queryCondition.setnId(os.readInt());
				queryCondition.setStrAlias(os.readString());
				queryCondition.setStrCondition(os.readString());
				queryCondition.setbStatus((os.readInt() == 1) ? true : false);
				m_ConditionList.add(queryCondition);
			}
		}
		return m_ConditionList;
	}
	
	/**
	 * 从引擎获取查询条件添加到数据库，并刷新条件列表
	 * @param nCtrlID 相关联的控件ID
	 */
	public static boolean AddConditionFromBE(int nCtrlID) {
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(2035);
		is.writeInt(nCtrlID);
		JniCtrlFunction(is.getData(), is.tell());
		// Always returns true; the engine's reply is never read.
		return true;
	}	
	
	/**
	 * <pre>
	 * 构造查询条件
	 * <pre>
	 * @param ctrlID
	 * @param strCondition
	 * @param nLogicRelation
	 * @return  TRUE -- 成功	false -- 失败
	 */
	public static boolean BuildQueryCondition(int ctrlID, String strCondition, int nLogicRelation){
		return SKControl.JniBuildQueryCondition(ctrlID, strCondition, nLogicRelation);
	}
	
	/**
	 * <pre>
	 * 获取控件值通过控件ID
	 * </pre>
	 * @param ctrlID  控件ID
	 * @return TC_TYPE_EDITBOX //编辑框 返回文本
	           TC_TYPE_COMBBOX //组合框 返回文本
	           TC_TYPE_GRID //返回当前行结构  <>格式+<结构ID>+<ITEM_FREE_TXT>格式+<格式ID>+控件ID<>Name
	           TC_TYPE_PROGRESS //返回任务结构  <>父ID+<任务ID>+<备注>
	           TC_TYPE_ATTACH //附件 返回本地路径
	           TC_TYPE_PICTURE //图片 返回本地路径
	           TC_TYPE_LISTBOX //列表框 返回选中项的文本
	           TC_TYPE_BTN //按钮 当前保持不变
	           TC_TYPE_LABEL //
	           TC_TYPE_DATESEL //日期选择 当前保持不变
	           TC_TYPE_DIR //目录 返回ID<>文本 // 增加标识命令控件
	           TC_TYPE_TEXT //文本 当前保持不变
	           TC_TYPE_IMAGETAB //次级标签页 当前保持不变
	           TC_TYPE_HANDWRITE //手写 当前保持不变
	           TC_TYPE_CALENDAR //日历 当前保持不变
	           TC_TYPE_PAGE //分页 无论任意输出，始终返回结构体
		                               <>m_nTotalPage<><>nCurrPage<>
	           TC_TYPE_TAB //标签页 当前保持不变
	           TC_TYPE_TOOLBAR //工具栏 当前保持不变
	           TC_TYPE_TREE //树 返回当前选中节点的文本
	           TC_TYPE_CHKLIST //多选列表框 返回所有选中项的文本，每个子项之间用回车键隔开
	           TC_TYPE_GRAPH //图形 当前保持不变
	           TC_TYPE_SELLIST //选择列表 输出选中项返回结构体
	                               <>选择项文本1<>选择项文本2<>选择项文本3……
	           TC_TYPE_EBOOK //电子书 当前保持不变
	           TC_TYPE_MOVIE //影音  当前保持不变
	           ，失败时返回空字符串
	 */
	public static String GetDefValue(int ctrlID){
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(2008);
		is.writeInt(ctrlID);
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
		if (lpReturn != null) {
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
			String result = os.readString();
			return result;
		}
		return "";
	}
	
	/**
	 * 获取图表表达式
	 * @param ctrlID
	 * @return  图表表达式
	 */
	public static List<PseudoCodeItem> GetChartPseudoCode(int ctrlID) {
		// The list is created up front, so the result is empty rather than null when there is no
		// reply.
		List<PseudoCodeItem> m_listPseudoCode = new ArrayList<PseudoCodeItem>();
		SGMemoryStream is = new SGMemoryStream();
		is.init(16, false);
		is.writeInt(2036);
		is.writeInt(ctrlID);
		byte[] lpReturn = JniCtrlFunction(is.getData(), is.tell());
		if (lpReturn != null) {
			SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length,
					true);
			int nSize = os.readInt();
			for (int i = 0; i < nSize; i++) {
				String key = os.readString();
				String value = os.readString();
				PseudoCodeItem item = new PseudoCodeItem();
				item.setKey(key);
				item.setValue(value);
				m_listPseudoCode.add(item);
			}
		}
		return m_listPseudoCode;
	}
	
	/**
	 *@param nCtrlID 
	 *@param fathertosub 
	 *@description:日期精确到秒，同步控件
	*/
	
	public static void SyncDateCtrlText(int nCtrlID, boolean fathertosub) {
		// The native method takes its arguments in the opposite order.
		JniSyncDateCtrlText(fathertosub, nCtrlID);
	}
	
	/**
	 * 记录历史查询条件
	 * @param nConditionId   条件Id
	 * @param nCtrlID   相关联的控件ID
	 * @return boolean
	 */
	public static boolean HistoryAdvancedQuery(int nConditionId, int nCtrlID){
		return JniHistoryAdvancedQuery(nConditionId, nCtrlID);
	}
	
	/**
	 * <pre>
	 * 获取默认的每页显示的行数
	 * </pre>
	 * @param ctrlID  表格控件ID
	 * @return 每页显示的行数
	 */
	public static int GetDefaultPageCount(int ctrlID){
		return JniGetDefaultPageCount(ctrlID);
	}
}
