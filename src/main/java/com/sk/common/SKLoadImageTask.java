/*
 * An AsyncTask that decodes an image file from the given path, bounded by the requested width and
 * height, in the background. The result is set on the ImageView on the UI thread, if one was
 * given. pause and continued toggle a volatile flag that the background thread polls before and
 * after decoding. On completion the task unregisters itself from SKImageLoader, and _bFinished is
 * set whether the task completes or is cancelled.
 */
package com.sk.common;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.sk.util.FileUtil;
import com.sk.util.SKLogger;

/**
 * 异步加载图片类
 */
public class SKLoadImageTask extends AsyncTask<String, Void, Bitmap>
{
	public SKLoadImageTask(int bmpW, int bmpH){
		_bmpW = bmpW;
		_bmpH = bmpH;
	}
	public SKLoadImageTask(ImageView imgViewDes, int bmpW, int bmpH)
	{
		_imgViewDes = imgViewDes;
		_bmpW = bmpW;
		_bmpH = bmpH;
	}
	
	public void pause(){
		_bPause = true;
	}
	public void continued(){
		_bPause = false;
	}
	
	public boolean isfinished(){
		return _bFinished;
	}
	
	private final static String TAG = SKLoadImageTask.class.getSimpleName();
	private String _strImageID = null; 
	private ImageView _imgViewDes = null; 
	
	private volatile boolean _bPause = false;
	private boolean _bFinished = false;
	private int _bmpW = 2048;
	private int _bmpH = 2048;
	
	@Override
	protected Bitmap doInBackground(String... params)
	{
		Log.d(TAG, "doInBackground: " + params[0]);
		String strTmp = params[0];
		
		_strImageID = strTmp ;
		String strActImageID = null;
		// If either dimension is 2048, the ID gains a "_screen" suffix; for example, 2048 by 100
		// gives "path_screen".
		if ((_bmpW == 2048) || (_bmpH == 2048)){
			strActImageID = _strImageID+"_screen";;
		}else{
			strActImageID = _strImageID;
		}
		Bitmap bmp = null;
		
		try{
		
			if (_strImageID != null)
			{
				// 如果有暂停,则等待
				while(_bPause == true){
					Thread.sleep(500);
				}
				boolean bIsNetWorkDownload = false;
				
				if (bIsNetWorkDownload == false){
					bmp = FileUtil.safeDecodeFile(_strImageID, _bmpW,_bmpH);
					// 如果有暂停,则等待
					while(_bPause == true){
						Thread.sleep(500);
					}
				}
			}
		}catch(final Exception e){
			Log.e(TAG, "doInBackground failed: " + _strImageID, e);
		}
		return bmp;
	}

	@Override
	protected void onCancelled() {
		_bFinished = true;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		Log.d(TAG, "onPostExecute: " + _strImageID);
		if (result != null)
		{
			Log.d(TAG, "onPostExecute: " + _strImageID + "; " + result.getByteCount());
			if (_imgViewDes != null){
				_imgViewDes.setImageBitmap(result);
			}else{
				SKLogger.e(this, "Can't find the image: _strImageID= " + _strImageID);
			}
			
		}
		// This is how a normally finished task leaves SKImageLoader's registry; the pause flag is
		// also cleared.
		SKImageLoader.getInstance().removeImageLoadTask(this);
		_bPause = false;
		_bFinished = true;
	}
}
