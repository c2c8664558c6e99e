/*
 * A process-wide singleton pairing an LRU bitmap cache with a registry of running SKLoadImageTask
 * instances, grouped by the active BUID that GlobalData reports. StartImageLoadTask builds a task,
 * registers it under the current BUID and starts it. When the task finishes it calls
 * removeImageLoadTask to drop itself. pauseAllImageLoadTask, continuedAllImageLoadTask and
 * removeAllImageLoadTask act only on the current BUID's list. destroyInstance cancels every
 * unfinished task and empties the cache, and the next getInstance builds both anew.
 */
package com.sk.common;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.cynodex.data.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 异步加载图片
 */
public class SKImageLoader {
	private static final String TAG = SKImageLoader.class.getSimpleName();
	private static LruCache<String, Bitmap> _mMemoryCache;
	private static SKImageLoader _mImageLoader = null;
	private static Map<Integer, List<SKLoadImageTask>> _mMapTaskCollection;

	private SKImageLoader() {
		if (_mMemoryCache == null) {
			int maxMemory = (int) Runtime.getRuntime().maxMemory();
			// The cache budget is in bytes, one eighth of the maximum heap; for example, a 256 MB
			// heap gives a 32 MB cache.
			int cacheSize = maxMemory / 8;
			_mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Entries are weighed by their byte count, so eviction follows memory use
					// rather than the number of entries.
					return bitmap.getByteCount();
				}
			};
		}
	}

	public static SKImageLoader getInstance() {
		if (_mImageLoader == null) {
			_mImageLoader = new SKImageLoader();
		}
		return _mImageLoader;
	}

	/**
	 * Clears the static state for every BUID, not just the current one.
	 */
	public static void destroyInstance() {
		if (_mMemoryCache != null) {
			_mMemoryCache.evictAll();
		}
		_mMemoryCache = null;
		_mImageLoader = null;
		
		if (_mMapTaskCollection != null){
			for(Integer key : _mMapTaskCollection.keySet()){
				List<SKLoadImageTask> arrTasks = _mMapTaskCollection.get(key);
				for (SKLoadImageTask oTask : arrTasks) {
					try {
						// Only unfinished tasks are cancelled. An exception from one cancel is
						// swallowed so the loop still reaches the remaining tasks.
						if (oTask.isfinished() == false){
							oTask.cancel(true);
						}
					}catch (Exception e){
						
					}
				}
				arrTasks.clear();
			}
			_mMapTaskCollection.clear();
		}
		_mMapTaskCollection = null;
	}

	/**
	 * 开始进行动态下载图片信息的任务
	 * @param oImageView 放图片信息的容器
	 * @param strParam1 下载图片的ID
	 * @param bmpW 图片的宽度
	 * @param bmpH 图片的高度
	 */
	
	public void StartImageLoadTask(ImageView oImageView, String strParam1, int bmpW, int bmpH){
		// With no ImageView the bitmap is decoded but has nowhere to go, and the task logs an
		// error when done. Each call creates a new cached thread pool for its one task.
		if (oImageView == null ){
			SKLoadImageTask oTask = new SKLoadImageTask(bmpW, bmpH); 
			addImageLoadTask(oTask);
			oTask.executeOnExecutor(Executors.newCachedThreadPool(), strParam1);
		}else{
			SKLoadImageTask oTask = new SKLoadImageTask(oImageView, bmpW, bmpH); 
			addImageLoadTask(oTask);
			
			Log.d(TAG, "oTask.executeOnExecutor, try to download: " + strParam1);
			oTask.executeOnExecutor(Executors.newCachedThreadPool(), strParam1);
		}
	}
	
	/**
	 * When no BUID is active (-1) the task is not registered, so pause, continue and remove-all
	 * never reach it, though it still runs.
	 */
	public void addImageLoadTask(SKLoadImageTask oTask){
		int nCurCellBUID = GlobalData.getInstance().getCurActiveBUID();
		if (nCurCellBUID == -1){
			return;
		}

		// The map is created lazily on the first registration, with that task's list.
		if (_mMapTaskCollection == null){
			_mMapTaskCollection = new HashMap<Integer, List<SKLoadImageTask>>();
			ArrayList<SKLoadImageTask> arrTasks = new ArrayList<SKLoadImageTask>();
			arrTasks.add(oTask);
			
			_mMapTaskCollection.put(nCurCellBUID, arrTasks);
			return;
		}

		if (_mMapTaskCollection.containsKey(nCurCellBUID)){
			List<SKLoadImageTask> arrTasks = _mMapTaskCollection.get(nCurCellBUID);
			arrTasks.add(oTask);
		}else{
			ArrayList<SKLoadImageTask> arrTasks = new ArrayList<SKLoadImageTask>();
			arrTasks.add(oTask);
			
			_mMapTaskCollection.put(nCurCellBUID, arrTasks);
		}
	}
	
	/**
	 * Only sets each task's pause flag; a running task notices it within about 500 ms by polling.
	 */
	public void pauseAllImageLoadTask(){
		int nCurCellBUID = GlobalData.getInstance().getCurActiveBUID();
		if (nCurCellBUID == -1){
			return;
		}
		
		if (_mMapTaskCollection == null){
			return;
		}
		if (_mMapTaskCollection.containsKey(nCurCellBUID)){
			List<SKLoadImageTask> arrTasks = _mMapTaskCollection.get(nCurCellBUID);
			for(SKLoadImageTask oTask : arrTasks){
				oTask.pause();
			}
		}
	}
	
	public void continuedAllImageLoadTask(){
		int nCurCellBUID = GlobalData.getInstance().getCurActiveBUID();
		if (nCurCellBUID == -1){
			return;
		}
		
		if (_mMapTaskCollection == null){
			return;
		}
		if (_mMapTaskCollection.containsKey(nCurCellBUID)){
			List<SKLoadImageTask> arrTasks = _mMapTaskCollection.get(nCurCellBUID);
			for(SKLoadImageTask oTask : arrTasks){
				oTask.continued();
			}
		}
	}

	/**
	 * 将oTask从任务列表中移除
	 */
	public void removeImageLoadTask(SKLoadImageTask oTask){
		try {
			if ((oTask != null) && (oTask.isfinished() == false)){
				oTask.cancel(true);
			}
		}catch (Exception e){
			
		}
		if (_mMapTaskCollection == null){
			return;
		}
		if (oTask != null ){
			for (List<SKLoadImageTask> arrTasks : _mMapTaskCollection.values()){
				if (arrTasks.remove(oTask)){
					break;
				}
			}
		}
	}

	/**
	 * 将所有任务从任务列表中移除
	 */
	public void removeAllImageLoadTask(){
		int nCurCellBUID = GlobalData.getInstance().getCurActiveBUID();
		if (nCurCellBUID == -1){
			return;
		}

		if (_mMapTaskCollection == null){
			return;
		}
		if (_mMapTaskCollection.containsKey(nCurCellBUID)){
			List<SKLoadImageTask> arrTasks = _mMapTaskCollection.get(nCurCellBUID);
			for (SKLoadImageTask oTask : arrTasks) {
				try {
					if (oTask.isfinished() == false){
						oTask.cancel(true);
					}
				}catch (Exception e){
					
				}
			}
			arrTasks.clear();
			
			_mMapTaskCollection.remove(nCurCellBUID);
		}
	}

	
	/**
	 * 存到缓存中
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Only adds a bitmap when the key is absent, so an existing cached entry is never
		// replaced.
		if (key != null && bitmap != null) {
			if (getBitmapFromMemoryCache(key) == null) {
				_mMemoryCache.put(key, bitmap);
			}
		}
	}

	/**
	 * 从缓存中移除
	 */
	public void delBitmapToMemoryCache(String key) {
		if (getBitmapFromMemoryCache(key) != null) {
			_mMemoryCache.remove(key);
		}
	}

	/**
	 * 从缓存中获取
	 */
	public Bitmap getBitmapFromMemoryCache(String key) {
		// LruCache rejects null keys with an exception, so a null key is answered here with null
		// instead.
		if (key != null){
			return _mMemoryCache.get(key);
		}else{
			return null;
		}
	}
}
