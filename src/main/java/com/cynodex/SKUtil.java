/*
 * Parses the icon JSON that native code returns for modules and cell BUs into an SKObject, and
 * converts nine-digit colour strings into Android colour ints. getIconsByJson reads the id, name
 * and parent id, then hands each entry of the icon array to hanleIconLogic, which fills the
 * normal, small or big icon fields according to the entry's numeric type.
 */
package com.cynodex;

import android.graphics.Color;
import android.util.Log;

import com.sk.common.SKObject;
import com.sk.util.SKLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SKUtil {
	private static final String TAG = SKUtil.class.getSimpleName();
	
	
	/**
	 * 解析Module或CellBU的Json
	 * @param json {@link SKBusinessModule#getModuleIcons(int)}
	 * 			   {@link SKCellBU#getCellBUJson(int)}
	 * @return 返回一个SKObject对象
	 */
	public static SKObject getIconsByJson(String json){
		SKObject moduleIcons = null;
		JSONObject jsonObj = null;
		try {
			// Null or empty input returns null without logging an error.
			if (json != null && json.length() > 0) {
				moduleIcons = new SKObject();
				jsonObj = new JSONObject(json);
				// id, name, sup_moduleid and icon are all required; if any is missing, the catch
				// discards the partly built object and returns null.
				moduleIcons.id = jsonObj.getString("id");
				moduleIcons.name = jsonObj.getString("name");
				moduleIcons.parentID = jsonObj.getString("sup_moduleid");

				String id = moduleIcons.id;
				String name = moduleIcons.name;
				SKLogger.i(SKUtil.class, "The module info: id = " + id + "; name= " + name);

				JSONArray iconJsonArray = jsonObj.getJSONArray("icon");
				int length = iconJsonArray.length();
				SKLogger.i(SKUtil.class, "The icon arrays: " + length);

				for (int i = 0; i < iconJsonArray.length(); i++) {
					JSONObject json_obj_u = iconJsonArray.getJSONObject(i);
					// hanleIconLogic catches its own errors, so one bad icon entry leaves only its
					// own slot unset and does not null the whole object.
					hanleIconLogic(json_obj_u, moduleIcons);
				}
				Log.d(TAG, "The SKObject: " + moduleIcons.toString());
			}
		} catch (Exception e) {
			moduleIcons = null;
			SKLogger.e(SKUtil.class, "NO icons:" + json);
		}

		return moduleIcons;
	}


	/**
	 * 处理模块和应用的icon的Json封装逻辑
	 * @param json_obj_u
	 * @param moduleIcons
	 */
	public static void hanleIconLogic(JSONObject json_obj_u, SKObject moduleIcons){
		try {
			String iconType = json_obj_u.getString("type");

			// type arrives as a string and is parsed as a number; a non-numeric value skips the
			// entry through the catch.
			int message_icon = Integer.parseInt(iconType);
			SKLogger.i(SKUtil.class, "hanleIconLogic: " + message_icon);

			switch (message_icon) {
				case 0:
					// The library flag is true only when ext is exactly "1"; otherwise ext holds
					// the suffix that the icon methods append to the image name.
					moduleIcons.isNormalLibraryIcon = json_obj_u.getString("ext").equals("1");
					moduleIcons.normalIconExt = json_obj_u.getString("ext");
					moduleIcons.normalIconPath = json_obj_u.getString("path");
					break;

				case 1:
					moduleIcons.isSmallLibraryIcon = json_obj_u.getString("ext").equals("1");
					moduleIcons.smallIconExt = json_obj_u.getString("ext");
					moduleIcons.smallIconPath = json_obj_u.getString("path");
					break;

				case 2:
					moduleIcons.isBigLibraryIcon = json_obj_u.getString("ext").equals("1");
					moduleIcons.bigIconExt = json_obj_u.getString("ext");
					moduleIcons.bigIconPath = json_obj_u.getString("path");
					break;
				// Types other than 0, 1 and 2 are ignored and leave every icon field untouched.
				default:
			}

		} catch (Exception e) {
			SKLogger.e(SKUtil.class, "Analyze the icon exception!");
		}

	}
	
	public static int strColor2Color(String strColor) { // 将9位十进制RGB字符串(每色3位)转换为颜色
		// Any length other than nine returns 0 rather than throwing; a non-digit within nine
		// characters still throws NumberFormatException.
		if (strColor.length() != 9)
			return 0;
		// For example, "255128000" splits into 255, 128 and 000 and yields Color.rgb(255, 128, 0).
		int nRed = Integer.parseInt(strColor.substring(0,3));
		int nGreen = Integer.parseInt(strColor.substring(3,6));
		int nBlue = Integer.parseInt(strColor.substring(6,9));
		nRed = Color.rgb(nRed, nGreen, nBlue);
		return nRed;
	}
}
