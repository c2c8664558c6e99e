/*
 * Wraps the Compressor library to compress an image at quality 90, either to a file or to a
 * Bitmap, and measures file or folder sizes in bytes. Sizes are converted to B, KB, MB or GB by
 * dividing by powers of 1024. Each method catches its own failures and returns null or 0 instead
 * of throwing.
 */
package com.sk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CompressUtil {
	  public static File CompressBitmap(Context context, File actualImageFile)
	  {
		  if(context == null)
			  return null;
		  try {
			  // A null context or any compression failure returns null rather than throwing.
			  File compressedImageFile = new Compressor(context)
	            .setQuality(90)
	            .compressToFile(actualImageFile);
			  Log.e("CompressBitmap", 
					  "actualImageFile:" + FormetFileSize(getFileSize(actualImageFile), 3) + "MB  " + ",path:" + actualImageFile.getPath() + "\n" +
					  ", compressFile:" + FormetFileSize(getFileSize(compressedImageFile), 2) + "KB  " + ",path:" + compressedImageFile.getPath());
			  return compressedImageFile;
		  } catch (Exception e) {
	            e.printStackTrace();
	            return null;
		  }
	  }
	  
	  public static Bitmap CompressToBitmap(Context context, File actualImageFile)
	  {
		  if(context == null)
			  return null;
		  try {
			  Bitmap compressedBitmap = new Compressor(context)
		            .setQuality(90)
		            .compressToBitmap(actualImageFile);
			  return compressedBitmap;
		  } catch (Exception e) {
	            e.printStackTrace();
	            return null;
}
	  }
	  
	  public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值  
	  public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值  
	  public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值  
	  public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值  

	 /**
	  * Any exception, such as a folder that can't be listed, leaves blockSize at 0, so the result
	  * is 0.0.
	  */
	 public static double getFileOrFilesSize(String filePath,int sizeType){  
	   
	     File file=new File(filePath);  
	     long blockSize=0;  
	     try {  
	         if(file.isDirectory()){  
	             blockSize = getFileSizes(file);  
	         }else{  
	             blockSize = getFileSize(file);  
	         }     
	     } catch (Exception e) {  
	         e.printStackTrace();  
	         Log.e("获取文件大小","获取失败!");  
	     }  
	     return FormetFileSize(blockSize,sizeType);  
	 }  
	   
	/** 
	  * 获取指定文件的大小，文件不存在时创建该文件
	  * @param file 文件
	  * @return 文件大小（字节）
	  */  
	private static long getFileSize(File file) throws Exception  
	{  
	         long size = 0;  
	         if (file.exists()){  
	             FileInputStream fis = null;  
	             fis = new FileInputStream(file);  
	             // For a regular file opened from its start, available() gives the byte count left
	             // to read, which is the file length.
	             size = fis.available();  
	             fis.close();  
	         }  
	         else{  
	             // A missing file is created empty as a side effect and reported as 0 bytes.
	             file.createNewFile();  
	             Log.e("获取文件大小","文件不存在!");  
	         }  
	         return size;  
	}  
	  
	/** 
	  * 递归获取指定文件夹内所有文件的大小 
	  * @param f 
	  * @return 
	  * @throws Exception 
	  */  
	private static long getFileSizes(File f) throws Exception  
	{  
         long size = 0;  
         // listFiles returns null when the folder can't be read; the resulting exception reaches
         // the caller's catch.
         File flist[] = f.listFiles();  
         for (int i = 0; i < flist.length; i++){  
             if (flist[i].isDirectory()){  
                 size = size + getFileSizes(flist[i]);  
             }else{  
                 size = size + getFileSize(flist[i]);  
             }  
         }  
         return size;  
	}  
	  
	/** 
	  * 转换文件大小 
	  * @param fileS 
	  * @return 
	  */  
	private static String FormetFileSize(long fileS){  
     // The thresholds are 1024, 1024² and 1024³; for example, 1536 bytes gives "1.50KB". The
     // default locale may format the decimal point as a comma.
     DecimalFormat df = new DecimalFormat("#.00");  
     String fileSizeString = "";  
     if (fileS == 0) {  
         fileSizeString = "0B";  
     }else if (fileS < 1024) {  
         fileSizeString = df.format((double) fileS) + "B";  
     } else if (fileS < 1048576) {  
         fileSizeString = df.format((double) fileS / 1024) + "KB";  
     } else if (fileS < 1073741824) {  
         fileSizeString = df.format((double) fileS / 1048576) + "MB";  
     } else {  
         fileSizeString = df.format((double) fileS / 1073741824) + "GB";  
     }  
     return fileSizeString;  
	 }  
	  
	/**  
     * 转换文件大小,指定转换的类型  
     *   
     * @param fileS  
     * @param sizeType  
     * @return  
     */  
     private static double FormetFileSize(long fileS,int sizeType){  
         // Locale.US makes the decimal point a '.', which Double.valueOf below can parse whatever
         // the device locale is.
         DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));  
         double fileSizeLong = 0;  
         switch (sizeType) {  
         case SIZETYPE_B:  
             fileSizeLong = Double.valueOf(df.format((double) fileS));  
             break;  
         case SIZETYPE_KB:  
             fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));  
              break;  
         case SIZETYPE_MB:  
             // For example, 1000 bytes gives 1000/1048576 ≈ 0.00095, which formats as ".00" and
             // parses to 0.0. An unknown sizeType also returns 0.0.
             fileSizeLong = Double.valueOf(df.format((double) fileS / 1048576));  
             break;  
         case SIZETYPE_GB:  
             fileSizeLong = Double.valueOf(df.format((double) fileS / 1073741824));  
             break;  
         default:  
             break;  
         }  
         return fileSizeLong;  
     }
     
}
