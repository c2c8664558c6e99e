/*
 * Shows one bitmap full screen in a zoomable view over a tappable backdrop, with an optional
 * delete button. show(path, default), show(bitmap) and showWait() each post a message to the
 * handler. The handler swaps what sits in the inner layout _root, then re-attaches _root to the
 * outer layout and shows the window centred. Tapping the outer layout calls Dismiss, which closes
 * the window and recycles the current zoom view and bitmap. RecycleRes releases everything and
 * leaves the instance unusable. setCouldDeleteImage and setDeleteOnClickListener only take effect
 * if called before an image message is handled.
 */
package com.sk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sk.cfw.selsaria.R;
import com.sk.util.FileUtil;
import com.sk.util.SKLogger;
import com.sk.util.SKUIUtil;

import java.util.HashMap;
import java.util.Map;

public class ImagePopupWindow extends PopupWindow {
	/**
	 * Tag set on the delete ImageButton, so a listener that receives the view can tell it apart by
	 * getTag().
	 */
	public static final String DEL_TAG = ImagePopupWindow.class.getSimpleName()+"_DELETEVIEW";
	private Context context;
	private RelativeLayout _root = null;
	private RelativeLayout _rootParentAbsoluteLayout = null;
	private SKZoomImageView _view = null;
	private ProgressBar proBar = null;
	private View.OnClickListener deleteOnClickListener = null;
	/**
	 * Read only while SHOW_IMAGE is handled, so changing it while an image is on screen adds or
	 * removes no button until the next show.
	 */
	private boolean couldDeleteImage = false;

	public boolean isCouldDeleteImage() {
		return couldDeleteImage;
	}

	public void setCouldDeleteImage(boolean couldDeleteImage) {
		this.couldDeleteImage = couldDeleteImage;
	}

	public void setDeleteOnClickListener(View.OnClickListener deleteOnClickListener) {
		this.deleteOnClickListener = deleteOnClickListener;
	}
	/**
	 * The window is sized to the display's width and height as read here, once per instance.
	 */
	public ImagePopupWindow(Context context) {
		this._rootParentAbsoluteLayout = new RelativeLayout(context);
		this._rootParentAbsoluteLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		WindowManager dm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		window_width = dm.getDefaultDisplay().getWidth();
		window_height = dm.getDefaultDisplay().getHeight();
		
		// skSysCard is static, so only the first instance fills it: the external storage path plus
		// "/DCIM/Camera/".
		if(skSysCard == null){
			skSysCard = Environment.getExternalStorageDirectory()
					.getPath();
			skSysCard = skSysCard + "/DCIM/Camera/";
		}
		this.context = context;
		setWidth(window_width);
		setHeight(window_height);

		_root = new RelativeLayout(context);
		_view = new SKZoomImageView(context);
		proBar = new ProgressBar(context);
		proBar.setIndeterminateDrawable(context.getResources().getDrawable(
				R.drawable.progress_style));

		// The outer layout is the content view from the start, but _root is only put into it when
		// the handler runs.
		setContentView(_rootParentAbsoluteLayout);

		_rootParentAbsoluteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dismiss();
			}
		});
	}

	/**
	 * After this the handler, context and views are null, so the instance can't be shown again and
	 * a new one must be built.
	 */
	public void RecycleRes() {

		handler = null;
		context = null;

		proBar = null;
		if (_view != null) {

			_view.RecycleRes();
		}
		_view = null;
		
		SKUIUtil.safeRecycleBitmap(bitmap);
		bitmap = null;
		if (_root != null) {
			_root.removeAllViews();
		}
		_root = null;

		if (_rootParentAbsoluteLayout != null) {
			_rootParentAbsoluteLayout.removeAllViews();
		}
		_rootParentAbsoluteLayout = null;
	}

	static final public int SHOW_WAIT = 1;
	static final public int SHOW_IMAGE = 2;

	/**
	 * Display size in pixels, captured in the constructor and used as the popup's size.
	 */
	private int window_width, window_height;
	public static String skSysCard = null;
	public static HashMap<String, String> _mFileTypes = null;
	/**
	 * The bitmap on screen; this window owns it and recycles it in Dismiss and RecycleRes,
	 * including bitmaps passed in by callers.
	 */
	private Bitmap bitmap;
	/**
	 * Created with no Looper argument, so it runs on the thread that built the window; all view
	 * changes happen here.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Replaces whatever _root holds with the spinner, centred and at its own size.
			case SHOW_WAIT: {
				RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpView.addRule(RelativeLayout.CENTER_IN_PARENT);
				_root.removeAllViews();
				_root.addView(proBar, lpView);
				break;
			}
			case SHOW_IMAGE: {
				@SuppressWarnings("unchecked")
				Map<String,Object> obj=(Map<String, Object>) msg.obj;
				bitmap=(Bitmap)obj.get("bitmap");
				// A null or already recycled bitmap closes the popup instead of showing it.
				if (bitmap == null || bitmap.isRecycled()) {
					SKLogger.e(this, "SHOW_IMAGE bitmap is null:"+(bitmap==null?true:false)+" or was recyceld");
					Dismiss();
					return;
				}
				// The previous zoom view is recycled and a fresh one is built for every image.
				if (_view != null){
					_view.RecycleRes();
					_view = null;
				}
				_view = new SKZoomImageView(context);
				_view.setDrawingCacheEnabled(true);
				_view.setImageBitmap(bitmap,
						bitmap.getWidth(), bitmap.getHeight());
				_view.setFocusable(true);
				_view.SetParentWnd(ImagePopupWindow.this);
				RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				lpView.addRule(RelativeLayout.CENTER_IN_PARENT);
				_root.removeAllViews();
				_root.addView(_view, lpView);
				if (isCouldDeleteImage()){
					ImageButton imageView = new ImageButton(context);
					imageView.setTag(DEL_TAG);
					if (deleteOnClickListener != null){
						imageView.setOnClickListener(deleteOnClickListener);
					}
					imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.skpicture_deletebtn));
					imageView.setBackground(context.getResources().getDrawable(com.sk.customize.R.drawable.selector_imagebutton_background));
					RelativeLayout.LayoutParams delView = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					delView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					delView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					// Margins are raw pixels (50 right, 50 bottom), not scaled for density.
					delView.setMargins(0, 0, 50, 50);
					_root.addView(imageView, delView);
				}
				break;
			}
			}
			// This runs after either case and also for any other message code. If the window is
			// already showing, showAtLocation returns without effect and update() applies the new
			// settings, so a wait message followed by an image message swaps the content in place.
			RelativeLayout.LayoutParams lpRootLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			_rootParentAbsoluteLayout.removeAllViews();
			_rootParentAbsoluteLayout.addView(_root, lpRootLayoutParams);
			setFocusable(true);
			setOutsideTouchable(true);
			setBackgroundDrawable(new ColorDrawable(Color.argb(1000, 0, 0,
					0)));
			update();
			showAtLocation(_rootParentAbsoluteLayout, Gravity.CENTER, 0, 0);
		}};

	/**
	 * Can be called when nothing is showing. It still recycles the current bitmap, even one the
	 * caller passed in.
	 */
	public void Dismiss() {
		if (isShowing()){
			dismiss();
		}
		if (_view != null){
			_view.RecycleRes();
		}
		_view = null;
		SKUIUtil.safeRecycleBitmap(bitmap);	
		bitmap=null;
	}

	/**
	 * Decodes the file on the calling thread. A null path skips both the decode and the spinner. A
	 * failed decode falls back to bmpDefault, and if both are null the popup is dismissed. When
	 * called on the handler's thread, the wait message is only handled after this returns, by
	 * which time the image message is queued behind it.
	 */
	public void show(String strBmpURL,Bitmap bmpDefault) {
		Bitmap bmpBitmap = bmpDefault;
		if (strBmpURL != null) {
			showWait();
			bmpBitmap = FileUtil.safeDecodeFile(strBmpURL);
			if(bmpBitmap==null)
				bmpBitmap=bmpDefault;
		}
		if (bmpBitmap == null) {
			Dismiss();
            return;
		}
		Message msg = new Message();
		msg.what = SHOW_IMAGE;
		Map<String, Object> obj=new HashMap<String, Object>();
		obj.put("bitmap", bmpBitmap);
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Same as show(path, default) with no file: a null bitmap dismisses the popup and logs an
	 * error.
	 */
	public void show(Bitmap bitmap) {
		if(bitmap==null){
			Dismiss();
			SKLogger.e(this, "show bitmap is null");
			return;
		}
		Message msg = new Message();
		msg.what = SHOW_IMAGE;
		Map<String, Object> obj=new HashMap<String, Object>();
		obj.put("bitmap", bitmap);
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	public void showWait() {
		Message msg = new Message();
		msg.what = SHOW_WAIT;
		handler.sendMessage(msg);
	}
}
