/*
 * Holds mutable static directory paths under a "selsaria" tree. Five of them are set from the SD
 * card root when the class loads and can be rebuilt from another base by SetPath. PicturePath and
 * SvgPath start as null and are set only by setPicturePath, so callers must run it before their
 * getters return anything. makeDirInvisible places a ".nomedia" marker file in a directory.
 */
package com.sk.util;

import android.content.Context;

import com.cynodex.data.GlobalData;

import java.io.File;
import java.io.IOException;

public class SKPathConstants extends Constants {
	public static String LogPath = ExternalStorage.getSdCardPath()+"selsaria/log/";
    public static String PicturePath = null;
    public static String DataPath = ExternalStorage.getSdCardPath()+"selsaria/data/data/";
    public static String ClearPath = ExternalStorage.getSdCardPath() + "selsaria/data/picture/";
    public static String SvgPath = null;
    public static String PrintPicPath = ExternalStorage.getSdCardPath()+"selsaria/data/picture/print/";
	public static String HeadImagePath = ExternalStorage.getSdCardPath()+"selsaria/data/headpicture/";

    /**
     * Rebuilds five paths but leaves PicturePath and SvgPath as they are. Each path adds its own
     * "/", so DirPath is given without a trailing slash: "/mnt/x" gives "/mnt/x/selsaria/log/".
     */
    public static void SetPath(String DirPath)
    {
    	LogPath = DirPath+"/selsaria/log/";
    	
    	DataPath = DirPath+"/selsaria/data/data/";
    	
    	ClearPath = DirPath+"/selsaria/data/picture/";
    	
    	PrintPicPath = DirPath+"/selsaria/data/picture/print/";
		
		HeadImagePath = DirPath+"/selsaria/data/headpicture/";
    }


    public static void setPicturePath(Context applicationContext, int dwId) {
        // Both paths sit under the app's external files directory and are keyed by the current
        // domain id from GlobalData. For example, domain 7 gives
        // ".../selsaria/data/picture/domain_7/" and ".../selsaria/data/data/cookie/cookie7/".
        PicturePath = applicationContext.getApplicationContext().getExternalFilesDir("")
                .getAbsolutePath() + "/selsaria/data/picture/domain_"
                + GlobalData.getInstance().GetDomain().dwId + "/";
        SKLogger.i(SKPathConstants.class, "PicturePath="+PicturePath);
        SvgPath = applicationContext.getApplicationContext().getExternalFilesDir("")
                .getAbsolutePath() +"/selsaria/data/data/cookie/cookie"+GlobalData.getInstance().GetDomain().dwId+"/";
    }

    public static String getPicturePath() {
        return PicturePath;
    }

    public static String getSvgPath() {
        return SvgPath;
    }

    /**
     * 设置文件夹不可见
     */
    public static void makeDirInvisible(String path) {
        String str = ".nomedia";
        // The name is appended directly, so path must end with a separator: "a/b/" gives
        // "a/b/.nomedia".
        File file = new File(path + str);
        SKLogger.i(SKPathConstants.class, "makeDirInvisible::path is " + path + str);
        // An existing marker is left untouched. A failure to create one is only printed and is not
        // rethrown.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
