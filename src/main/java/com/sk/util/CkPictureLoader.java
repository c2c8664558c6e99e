/*
 * Loads a picture through Picasso, preferring a copy cached on disk as avart_<atmID>.png under
 * SKPathConstants.PicturePath plus the given subfolder. When that copy is missing, the network
 * request carries a transformation that writes the decoded bitmap to that same file and returns it
 * unchanged.
 */
package com.sk.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.sk.cfw.selsaria.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CkPictureLoader {
	private boolean m_isLoad = false;
	public Context mContext = null;
	public int nAtmID = 0;
	public String nPicPath = "";
	private Transformation transformation = new Transformation() {
		@Override
		public Bitmap transform(Bitmap source) {
			if (mContext == null)
				return source;
			// m_isLoad stays false for requests built from the network branch, so only those write
			// the file.
			if (!m_isLoad) // 本地没存在此文件。采用网络下载，则直接保存本地。
			{
							// 保存到本地
				File path = new File(SKPathConstants.PicturePath + nPicPath);
				if (!path.exists())
					path.mkdirs();
				String strPath = "avart_" + nAtmID + ".png";
				File f = new File(path, strPath);
				try {
					FileOutputStream out = new FileOutputStream(f);
					// PNG is lossless, so the quality value 60 has no effect on the saved file.
					source.compress(Bitmap.CompressFormat.PNG, 60, out);
					out.flush();
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return source;
		}

		@Override
		public String key() {
			return "cktransformation";
		}
	};

	public RequestCreator Load(Context context, String urlPath, int atmID, String path) {
		// 先看看是否存在，存在的话直接从本地取。
		mContext = context;
		nAtmID = atmID;
		nPicPath = path;
		// A null or empty URL returns null. With atmID 0 or less the cache check is skipped, but
		// the transformation still writes, for example, avart_0.png.
		if (urlPath != null && !urlPath.isEmpty()) {
			if (nAtmID > 0) {
				File f = new File(SKPathConstants.PicturePath + nPicPath + "/avart_" + nAtmID + ".png");
				if (f.exists()) {
					m_isLoad = true;
					RequestCreator ret = Picasso.with(mContext).load(f);
					return ret;
				}
			}
			mContext.getResources().getDrawable(R.drawable.loading_frame_anm).setBounds(40, 40, 40, 40);
			m_isLoad = false;
			// The transformation reads mContext, nAtmID and nPicPath when Picasso runs it later. A
			// separate instance keeps those values fixed even if Load is called again on this
			// loader for another picture.
			CkPictureLoader saver = new CkPictureLoader();
			saver.mContext = mContext;
			saver.nAtmID = nAtmID;
			saver.nPicPath = nPicPath;
			return Picasso.with(mContext).load(urlPath).transform(saver.transformation);
		}
		return null;
	}
}
