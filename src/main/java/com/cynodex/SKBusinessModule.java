/*
 * Connects Java to the native SKGInfoCenter library for the module tree, the home and first module
 * ids, the employee list and per-module icons. getModuleData reads the top-level module JSON from
 * native code. It builds a CellInfoEntity tree from it through parseModuleJson and
 * parseCellBuJson, and stores each top-level entry in the list from GlobalData. Icons take two
 * steps: getModuleIcons builds an SKObject from native JSON via SKUtil, then a
 * get...IconToSKObject method loads a bitmap into that same object. The library is loaded in the
 * static block, so the Jni calls below only link once class initialisation has succeeded.
 */
package com.cynodex;

import android.content.Context;
import android.util.Log;

import com.cynodex.data.GlobalData;
import com.sk.common.CellInfoEntity;
import com.sk.common.CellInfoList;
import com.sk.common.SKEmployee;
import com.sk.common.SKObject;
import com.sk.common.SkinInfo;
import com.sk.constants.SK_CONST;
import com.sk.util.DeviceInfo;
import com.sk.util.FileUtil;
import com.sk.util.SKLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*业务模块*/
public class SKBusinessModule {

	static {
		// Loading here, before any member can run, is what links the native declarations below; if
		// the library is missing, class initialisation fails.
		System.loadLibrary("SKGInfoCenter");
	}
	
	private static  native int JniGetFirstModuleID();
	private static  native String JniGetTopModuleJson();
	private static  native int[] JniGetChildModule(int nModuleID);
	private static  native int[] JniGetTopModule();
	private static  native String JniGetModuleTitle(int nModuleID);
	private static  native String JniGetModuleJson(int nModuleID);
	private static native String JniGetEmployeesJson();
	private static native int JniGetHomePageCellBUID();
	private static native boolean JniIsSupportNFCDevice();
	
	private static native int JniViewstyle(int nModuleID);
	/**
	 * bGetHide, bGetSubBU and bEmbed pass through unchanged from GetModuleCellBU and
	 * SKCellBU.EnumModuleCellBU, and only the native side interprets them.
	 */
	private static native int[] JniGetModuleCellBU(int nModuleID, boolean bGetHide,boolean bGetSubBU,boolean bEmbed);
	private static native boolean JniIsHaveCellBu(int nCellBuID);
	/**
	 * 获取module的图标URL信息
	 * @param nModuleID
	 */
	public static SKObject getModuleIcons(int nModuleID){		
		SKLogger.i(SKBusinessModule.class, "getModuleIcons : " + nModuleID);
		
		String icons = JniGetModuleJson(nModuleID);
		
		// SKUtil returns null when the string is null or empty or lacks the id, name, sup_moduleid
		// or icon keys, so callers must check for null before calling the icon-to-bitmap methods.
		return SKUtil.getIconsByJson(icons);
	}
	
	/**
	 * 获取当前应用所下载Top层应用
	 * @return 返回CellInfoList对象,该对象为可用于自适应展示的CellInfoEntity集合
	 */
	public static CellInfoList getModuleData(){
		CellInfoList info = GlobalData.getInstance().getInfo();
		// The list is emptied and then refilled rather than replaced, so no entry from an earlier
		// call survives into this one.
		info.removeAll();
		String jsonRootDatas = JniGetTopModuleJson();
		try {
			JSONObject rootObj = new JSONObject(jsonRootDatas);
			// Only the root's children array is used; the root object itself never becomes an
			// entry.
			JSONArray subJson = rootObj.getJSONArray(SK_CONST.JSON_FLAG_CHILDREN);
			SKLogger.d(SKBusinessModule.class, "Json top:" + subJson);
			JSONObject submoduleJson = null;
			CellInfoEntity subinfoEntity = null;
			for(int i = 0 ; i < subJson.length() ; i++){
				submoduleJson = subJson.getJSONObject(i);
				// Top-level entries get cell type 0 and module level 0, and they are parsed as
				// modules whatever their type field says.
				subinfoEntity = parseModuleJson(submoduleJson, 0 , 0);
				if(subinfoEntity != null) {
					SKLogger.i(SKBusinessModule.class, subinfoEntity.toString());
					// Entries are keyed by their id, and CellInfoList's addObject decides what
					// happens to a repeated id.
					info.addObject(subinfoEntity.getId(), subinfoEntity);
				}
			}
		} catch (Exception e) {
			SKLogger.e(SKBusinessModule.class, "Error getModuleData:" + e.toString());
		}
		return info;
	}
	
	/**
	 * Builds one module entry and recurses into its children. A nested module gets cell type 2 and
	 * moduleLevel + 1; anything else becomes a cell BU with type 1 and no recursion. If a read
	 * fails, the entity is still returned, with the fields and children set before the failure.
	 */
	private static  CellInfoEntity parseModuleJson(JSONObject moduleJson, int cellType, int moduleLevel) {
		JSONObject submoduleJson = null;
		CellInfoEntity infoEntity = null;
		try {
			infoEntity = new CellInfoEntity();
			// The offline flag is true only when the value is exactly 1.
			infoEntity.setIsOffline(moduleJson.getInt(SK_CONST.JSON_FLAG_OFFLINE) == 1);
			infoEntity.setTitle(moduleJson.getString(SK_CONST.JSON_FLAG_NAME));
			infoEntity.setModuleLevel(moduleLevel);
			infoEntity.setId(moduleJson.getInt(SK_CONST.JSON_FLAG_ID));
			infoEntity.setCellType(cellType);
			infoEntity.parseIconInfo(moduleJson);
			JSONArray subJson = moduleJson.getJSONArray(SK_CONST.JSON_FLAG_CHILDREN);
			for(int i = 0 ; i < subJson.length() ; i++){
				submoduleJson = subJson.getJSONObject(i);
				CellInfoEntity subinfoEntity = null;
				// Any type other than the module marker is treated as a cell BU; a missing type
				// key throws, and the outer catch drops the remaining siblings.
				if (submoduleJson.getString(SK_CONST.JSON_FLAG_TYPE).equals(SK_CONST.JSON_FLAG_MODULE)) {
					subinfoEntity = parseModuleJson(submoduleJson, 2, moduleLevel + 1);
				} else {
					subinfoEntity = parseCellBuJson(submoduleJson, 1); 
				}
				if(subinfoEntity != null) {
					// The parent id is set on the direct child before flattening. A hoisted
					// grandchild therefore keeps its own parent id, which is the id of the skipped
					// node.
					subinfoEntity.setPartent(infoEntity.getId());
					
					/* 
					 * 非平板时，若子项下只有一个子节点，则跳过该子项，直接挂载其子节点
					 */
					if (subinfoEntity.getChildren().size() == 1 && !DeviceInfo.isPad()) {
						infoEntity.addChild(subinfoEntity.getChildren().get(0));
					} else {
						infoEntity.addChild(subinfoEntity);
					}
				}
			}
		}catch (Exception e){
			SKLogger.e(SKBusinessModule.class, "Error parseModuleJson:" + e.toString());
		}
		Log.e("infoEntity", infoEntity.toString());
		return infoEntity;
	}
	
	/**
	 * Reads only the name, id and icons of a leaf cell BU, with no offline flag, module level or
	 * children; a failed read returns the entity with whatever had been set.
	 */
	private static CellInfoEntity parseCellBuJson(JSONObject cellbuJson, int cellType) {
		CellInfoEntity infoEntity = null;
		try {
			infoEntity = new CellInfoEntity();
			infoEntity.setTitle(cellbuJson.getString(SK_CONST.JSON_FLAG_NAME));
			infoEntity.setId(cellbuJson.getInt(SK_CONST.JSON_FLAG_ID));
			infoEntity.setCellType(cellType);
			infoEntity.parseIconInfo(cellbuJson);
		} catch (Exception e) {
			SKLogger.e(SKBusinessModule.class, "Error parseCellBuJson:" + e.toString());
		}
		return infoEntity;
	}
	
	/**
	 *  获取主页的cellbu id 
	 *  @return homepageCellBUID
	 */
	public static int GetHomePageCellBUID() {
		int homepageCellBUID = JniGetHomePageCellBUID();
		return homepageCellBUID;
	}
	
	public static int GetFirstModuleID() {
		int nID = JniGetFirstModuleID();
		return nID;
	}
	
	/*获取模块名*/
	public static String GetModuleTitle(int nModuleID) {
		return JniGetModuleTitle(nModuleID);
	}
	
	/**
	 * 获取模块下所有bu对象
	 * @param Mid 模块id
	 * @return
	 */
	public static int[] GetModuleCellBU(int Mid, boolean bGetHide,boolean bGetSubBU,boolean bEmbed) {
		return JniGetModuleCellBU(Mid, bGetHide, bGetSubBU, bEmbed);
	}
	
	/**
	 * 是否支持NFC功能
	 * @return
	 */
	public static boolean IsSupportNFCDevice() {
		return JniIsSupportNFCDevice();
	}
	
	/**
	 * 获取moduleIDStr 模块的normal图标信息
	 * @param moduleIDStr 某应用的moduleID 
	 * @param obj 应用所有的图标信息
	 * @param context
	 */
	public static void getModuleNormalIconToSKObject(String moduleIDStr, SKObject obj, Context context) {
		// Does nothing but log unless obj is present and its id matches the requested module id.
		if ((obj != null) && (obj.id.equals(moduleIDStr))) {
			// SKUtil sets the library flag when the icon ext is "1"; the bitmap then comes from
			// SkinInfo by file name instead of from FileUtil by a built name.
			if(obj.isNormalLibraryIcon) {
				if ((obj.normalIconPath != null) && (obj.normalIconPath.length() > 0)) {
					String fileName = obj.normalIconPath;
					// Keeps only the part after the last backslash, so skin\menu\a.png becomes
					// a.png; with no backslash, lastIndexOf gives -1 and the whole path is kept.
					int lastIndex = obj.normalIconPath.lastIndexOf("\\");
					fileName = new String(fileName.substring(lastIndex + 1, fileName.length()));
					obj.normalIconBitmap = SkinInfo.GetMenuIconInfo(context, fileName);
				}
			}
			else {
				// An ext longer than one character is used as the suffix; for example, module "12"
				// with ext ".png" loads "normal_image_module12.png".
				if ((obj.normalIconExt != null) && (obj.normalIconExt.length() > 1)) {
					String imageName = "normal_image_module" + moduleIDStr + obj.normalIconExt;
					SKLogger.i(SKBusinessModule.class, "getModuleNormalIconToSKObject imageName:" + imageName + " moduleID:"+moduleIDStr);
					obj.normalIconBitmap = FileUtil.imageFromContentObjectByNameNoCtrl(imageName);
				}
			}
		}
		else {
			SKLogger.i(SKBusinessModule.class, "getModuleNormalIconToSKObject NO module:" + moduleIDStr);
		}
	}
	
	/**
	 * 获取module big图标信息
	 * @param moduleIDStr 某应用的moduleID
	 * @param obj 应用所有的图标信息
	 * @param context
	 */
	public static void getModuleBigIconToSKObject(String moduleIDStr, SKObject obj, Context context) {
		// Same flow as the normal icon, but it uses the big icon fields and the
		// wizard_image_module prefix, so module "12" with ".png" loads
		// "wizard_image_module12.png".
		if ((obj != null) && (obj.id.equals(moduleIDStr))) {
			if(obj.isBigLibraryIcon) {
				if ((obj.bigIconPath != null) && (obj.bigIconPath.length() > 0)) {
					String fileName = obj.bigIconPath;
					int lastIndex = obj.bigIconPath.lastIndexOf("\\");
					fileName = new String(fileName.substring(lastIndex + 1, fileName.length()));
					obj.bigIconBitmap = SkinInfo.GetMenuIconInfo(context, fileName);
				}
			}
			else {
				if ((obj.bigIconExt != null) && (obj.bigIconExt.length() > 1)) {
					String imageName = "wizard_image_module" + moduleIDStr + obj.bigIconExt;
					SKLogger.i(SKBusinessModule.class, "getModuleBigIconToSKObject imageName:" + imageName + " moduleID:"+moduleIDStr);
					obj.bigIconBitmap = FileUtil.imageFromContentObjectByNameNoCtrl(imageName);
				}
			}
		}else {
			SKLogger.i(SKBusinessModule.class, "getModuleBigIconToSKObject NO module:" + moduleIDStr);
		}
	}
	
	
	/**
	 * 获取全部联系人
	 * @return 第一项为当前用户，其后为其他联系人
	 */
	public static List<SKEmployee> getEmployeelist(){
		// Any parse failure stops filling early: the list comes back with the entries read so far,
		// or empty if the root user's fields fail.
		List<SKEmployee> list = new ArrayList<SKEmployee>();
		String jsonRootDatas = JniGetEmployeesJson();
		try {
			JSONObject rootObj = new JSONObject(jsonRootDatas);
			SKEmployee employeeSelf = new SKEmployee();
			employeeSelf.setId(rootObj.getString(SK_CONST.JSON_FLAG_ID));
			employeeSelf.setName(rootObj.getString(SK_CONST.JSON_FLAG_NAME));
			// The type key is stored as the post name, for the current user and for each contact
			// alike.
			employeeSelf.setPostname(rootObj.getString(SK_CONST.JSON_FLAG_TYPE));
			employeeSelf.setAccid(rootObj.getString(SK_CONST.JSON_FLAG_ACCID));
			employeeSelf.setToken(rootObj.getString(SK_CONST.JSON_FLAG_TOKEN));
			list.add(employeeSelf);
			SKEmployee employee = null;
			JSONObject obj;
			JSONArray subJson = rootObj.getJSONArray(SK_CONST.JSON_FLAG_CHILDREN);
			for(int i = 0 ; i < subJson.length() ; i++){
				obj = subJson.getJSONObject(i);
				employee = new SKEmployee();
				employee.setId(obj.getString(SK_CONST.JSON_FLAG_ID));
				employee.setName(obj.getString(SK_CONST.JSON_FLAG_NAME));
				employee.setPostname(obj.getString(SK_CONST.JSON_FLAG_TYPE));
				employee.setAccid(obj.getString(SK_CONST.JSON_FLAG_ACCID));
				employee.setToken(obj.getString(SK_CONST.JSON_FLAG_TOKEN));
				list.add(employee);
			}
		}catch (Exception e){
			SKLogger.i(SKBusinessModule.class, "Error JniGetEmployeesJson:" + e.toString());
		}
		return list;
	}
	
	/**
	 * Returns the native view style value for the module unchanged.
	 */
	public static int getModuleViewstyle(int moduleid) {
		return JniViewstyle(moduleid);
	}
}
