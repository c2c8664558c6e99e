/*
 * Gives Java access to native cell BU operations: naming, module lookup, serialising a BU for a
 * given size and density, listing its controls, validity and reload checks, icons and partition
 * layout. Many methods pass straight through to a private native method. EnumModuleCellBU
 * delegates to SKBusinessModule, and ImageFromContentObjectByName delegates to SKControl.
 * getPartitionArray decodes a native byte buffer into PartitionItem objects. The icon methods
 * mirror SKBusinessModule's and fill a bitmap into an SKObject first built by getCellBUJson.
 */
package com.cynodex;

import android.content.Context;
import android.util.Log;

import com.mivino.lang.SGByteStream;
import com.sk.common.SKObject;
import com.sk.common.SkinInfo;
import com.sk.entity.PartitionItem;
import com.sk.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/*BU操作类*/
public class SKCellBU {

	private static final String TAG = SKCellBU.class.getSimpleName();

	static {
		// This class loads the same library itself, so it works even if SKBusinessModule was never
		// initialised; loading the same library again in the same class loader is ignored.
		System.loadLibrary("SKGInfoCenter");
	}

	/**
	 * 在ModuleID 的条件下,获取所属的业务
	 * @param ModuleID 模块id
	 * @param bGetHide
	 * @param bGetSubBU 是否获取子业务
	 * @param bEmbed
	 * @return
	 */
	public static int[] EnumModuleCellBU(int ModuleID, boolean bGetHide, boolean bGetSubBU, boolean bEmbed) {
		return SKBusinessModule.GetModuleCellBU(ModuleID, bGetHide, bGetSubBU, bEmbed);
	}

	/**
	 * 获取cellbu name
	 * @param nCellBuID
	 * @return
	 */
	public static String GetCellBUName(int nCellBuID) {
		return JniGetCellBUName(nCellBuID);
	}

	/**
	 * 根据cellbu id，获取模块 id
	 * @param nCellBuID
	 * @return
	 */
	public static int GetModuleIDbyCellBUID(int nCellBuID) {
		return JniGetModuleIDbyCellBUID(nCellBuID);
	}

	/**
	 * 加载cellbu,解析Json或其他数据,用于填充cell
	 * @param nCellBuID
	 * @param nWidth 宽度
	 * @param nHeight 高度
	 * @param nDensityDpi
	 * @return
	 */
	public static boolean SerializeBU(int nCellBuID, int nWidth, int nHeight, int nDensityDpi) {
		// The Datas argument of the native call is always true here, so callers cannot pass false
		// through this wrapper.
		return JniSerializeBU( nCellBuID,  nWidth,  nHeight,  true, nDensityDpi);
	}

	/**
	 * 获取当前cellbu的搜索子cellbu id
	 * @param nCellBuID
	 * @return
	 */
	public static int GetSearchSubCellBUID(int nCellBuID) {
		return JniGetSearchSubCellBUID(nCellBuID);
	}

	public static byte[] ImageFromContentObjectByName(int cellbuId){
		// Asks SKControl for the content object named after the id, so cell BU 305 reads
		// "305.png"; the final argument is passed as 1 unchanged.
		return SKControl.ImageFromContentObjectByName(cellbuId, cellbuId + ".png", 1);
	}

	/**
	 * 获取当前cellbuid下的所有控件id
	 * @param nCellBuID
	 * @return
	 */
	public static int[] EnumControl(int nCellBuID) {
		return JniEnumControl(nCellBuID);
	}

	/**
	 * 判断传入的cellbuid是否是合法的cellbuid
	 * @param nCellBuID
	 * @return
	 */
	public static boolean IsValidCellBUID(int nCellBuID) {
		return JniIsValidCellBUID(nCellBuID);
	}

	/**
	 * 判断该cellbuid是否是重新加载数据(即刷新界面)
	 * @param nCellBuID
	 * @return
	 */
	public static boolean IsReloadData(int nCellBuID) {
		return JniIsReLoadData(nCellBuID);
	}

	/**
	 * 切换状态属性
	 * @param nCellBuID
	 * @return
	 */
	public static boolean IsNeedTabTrigger(int nCellBuID) {
		return JniNeedTabTrigger(nCellBuID);
	}

	/**
	 * 获取cellbu的图标URL信息
	 * @param nCellBuID
	 * @return
	 */
	public static  SKObject getCellBUJson(int nCellBuID){
		String icons = JniCellBUJson(nCellBuID);

		// A null result means empty or unusable JSON, so check for it before passing the object to
		// the icon methods below.
		return SKUtil.getIconsByJson(icons);
	}

	public static List<PartitionItem> getPartitionArray(int nCellBuID) {
		List<PartitionItem> partitionItemList = new ArrayList<>();
		byte[] lpReturn = JniGetPartitionArray(nCellBuID);
		// A null buffer from native code yields an empty list instead of an error.
		if (lpReturn != null){
			try {
				SGByteStream os = new SGByteStream(lpReturn, 0, lpReturn.length, true);
				// Buffer layout is an int count, then for each item the ext, md5 and name strings,
				// an int row index, and unsigned shorts y and height, so y and height range from 0
				// to 65535.
				int nCount = os.readInt();
				for(int i=0;i<nCount;i++){
					String ext = os.readString();
					String md5 = os.readString();
					String name = os.readString();
					int rowIndex  = os.readInt();
					int y = os.readUShort();
					int height = os.readUShort();
					partitionItemList.add(new PartitionItem(ext, md5, name, rowIndex, y, height));
				}
				// 每个分区的结束位置为下一分区的起始位置
				for (int i = 0;i < partitionItemList.size();i++) {
					PartitionItem item = partitionItemList.get(i);
					try {
						// The bound check stops before the last item, so get(i+1) always stays in
						// range.
						if(i < partitionItemList.size()-1) {
							PartitionItem nextItem = partitionItemList.get(i+1);
							if(nextItem!= null) {
								item.setEndY(nextItem.getY());
							}
						}
						Log.e("getPartitionArray", "y:" + item.getY() + "  endY:" + item.getEndY());
					}catch (IndexOutOfBoundsException in) {
						in.printStackTrace();
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		return partitionItemList;
	}

	/**
	 * 获取moduleIDStr 模块的normal图标信息
	 * @param moduleIDStr 某应用的moduleID
	 * @param obj 应用所有的图标信息
	 * @param context
	 */
	public static void getCellBuNormalIconToSKObject(String moduleIDStr, SKObject obj, Context context) {
		// Same flow as the module icons in SKBusinessModule, but with the normal_image_businesses
		// prefix; for example, id "7" with ext ".jpg" loads "normal_image_businesses7.jpg".
		if ((obj != null) && (obj.id.equals(moduleIDStr))) {
			if (obj.isNormalLibraryIcon) {
				if ((obj.normalIconPath != null) && (obj.normalIconPath.length() > 0)) {
					String fileName = obj.normalIconPath;
					int lastIndex = obj.normalIconPath.lastIndexOf("\\");
					fileName = new String(fileName.substring(lastIndex + 1, fileName.length()));
					obj.normalIconBitmap = SkinInfo.GetMenuIconInfo(context, fileName);
				}
			} else {
				if ((obj.normalIconExt != null) && (obj.normalIconExt.length() > 1)) {
					String imageName = "normal_image_businesses" + moduleIDStr + obj.normalIconExt;
					Log.i(TAG, "getCellBuNormalIconToSKObject imageName:" + imageName + " moduleID:"+moduleIDStr);
					obj.normalIconBitmap = FileUtil.imageFromContentObjectByNameNoCtrl(imageName);
				}
			}
		}
		else {
			Log.i(TAG, "getCellBuNormalIconToSKObject NO module:" + moduleIDStr);
		}
	}

	/**
	 * 获取module big图标信息
	 * @param moduleIDStr 某应用的moduleID
	 * @param obj 应用所有的图标信息
	 * @param context
	 */
	public static void getCellBuBigIconToSKObject(String moduleIDStr, SKObject obj, Context context) {
		// Big-icon counterpart of the method above, using the big icon fields and the
		// wizard_image_businesses prefix.
		if ((obj != null) && (obj.id.equals(moduleIDStr))) {
			if (obj.isBigLibraryIcon) {
				if ((obj.bigIconPath != null) && (obj.bigIconPath.length() > 0)) {
					String fileName = obj.bigIconPath;
					int lastIndex = obj.bigIconPath.lastIndexOf("\\");
					fileName = new String(fileName.substring(lastIndex + 1, fileName.length()));
					obj.bigIconBitmap = SkinInfo.GetMenuIconInfo(context, fileName);
				}
			} else {
				if ((obj.bigIconExt != null) && (obj.bigIconExt.length() > 1)) {
					String imageName = "wizard_image_businesses" + moduleIDStr + obj.bigIconExt;
					Log.i(TAG, "getCellBuBigIconToSKObject imageName:" + imageName + " moduleID:"+moduleIDStr);
					obj.bigIconBitmap = FileUtil.imageFromContentObjectByNameNoCtrl(imageName);
				}
			}
		}
		else {
			Log.i(TAG, "getCellBuBigIconToSKObject NO cellbu:" + moduleIDStr);
		}
	}

	private static native  int [] JniEnumControl(int nCellBuID);
	private static native  String JniGetCellBUName(int nCellBuID);
	/**
	 * Public, unlike the other native declarations, so callers invoke it directly without a Java
	 * wrapper.
	 */
	public static native void JniClearCellBUByCellBUID(int nCellBuID);
	private static native boolean JniSerializeBU(int nCellBuID, int nWidth, int nHeight, boolean Datas,int nDensityDpi);
	/*
	 * 附加操作类型操作
	 * */
	private static native  int JniGetSearchSubCellBUID(int nCellBuID);
	private static native boolean JniIsValidCellBUID(int nCellBuID);
	private static native boolean JniIsReLoadData(int nCellBuID);
	private static native boolean JniNeedTabTrigger(int nCellBuID);
	private static native int JniGetModuleIDbyCellBUID(int nCellBuID);
	private static  native String JniCellBUJson(int nCellBuID);
	private static native  byte[] JniGetPartitionArray(int nCellBuID);
}
