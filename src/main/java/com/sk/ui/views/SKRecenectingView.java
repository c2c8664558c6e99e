/*
 * Shows one non-cancelable reconnecting dialog at a time and tracks it in the static _instance.
 * showReconnectDialog reuses the current instance when it gets the same Context. Otherwise it
 * closes the old dialog and builds a new instance. closeReconnectDialog and the exit image both
 * dismiss the dialog and clear _instance. Each instance builds its dialog once in the constructor,
 * starts the loading animation and stretches the window to full width.
 */
package com.sk.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sk.cfw.selsaria.R;

public class SKRecenectingView
{
	private Dialog _currentDialog;	
	
	private static SKRecenectingView _instance = null;
	private View.OnClickListener _applistener;
	/**
	 * Compared by identity in showReconnectDialog to decide whether the current dialog can be
	 * reused.
	 */
	private Context _context;
	
	private SKRecenectingView(Context context, View.OnClickListener listener) 
	{
		// Inflated with no parent, so the content view takes its size from the WRAP_CONTENT params
		// passed to setContentView below.
		View reconView = LayoutInflater.from(context).inflate(R.layout.layout_reconnecting_view, null);
		_applistener = listener;
		_context = context;
		
		ImageView imgExit = (ImageView) reconView.findViewById(R.id.img_reconnecting_exit);
		ImageView spaceshipImage = (ImageView)reconView.findViewById(R.id.img_reconnecting_loading);
		imgExit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The app listener runs before the dismiss. _instance is then cleared, so a later show
				// builds a new dialog.
				if(_applistener != null){
					_applistener.onClick(v);
				}
				if(_currentDialog!=null){
					_currentDialog.dismiss();
				}
				if(_instance == SKRecenectingView.this){
					_instance = null;
				}
			}
		});
		
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		
		_currentDialog = new Dialog(context, R.style.loading_dialog);
		// The back key and touches outside do not close the dialog; only code that dismisses it
		// does, such as the exit image or closeReconnectDialog.
		_currentDialog.setCancelable(false);
		_currentDialog.setContentView(reconView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Copies the window's current attributes and changes only the size, so the style's other
		// window settings stay; the dialog spans the full width and is as tall as its content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window win = _currentDialog.getWindow();
		lp.copyFrom(win.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}
	
	private void showDialog()
	{
		try{
			if(getContext()==null){
				return;
			}
			// Showing only while hidden means repeated showReconnectDialog calls do not call show
			// again.
			if(_currentDialog != null && _currentDialog.isShowing()==false){
				_currentDialog.show();
			}
		}catch(IllegalArgumentException e)
		{
			e.printStackTrace();
		}
	}
	
	private void closeDialog()
	{
		try{
			if(getContext()==null){
				return;
			}
			if(_currentDialog != null && _currentDialog.isShowing()){
				_currentDialog.dismiss();
			}
		}catch(IllegalArgumentException e)
		{
			e.printStackTrace();
		}
	}
	
	private Context getContext()
	{
		if(_currentDialog != null)
		{
			return _currentDialog.getContext();
		}
		return null;
	}
	
	public static void showReconnectDialog(Context context, View.OnClickListener listener)
	{
		SKRecenectingView instance = null;
		if(_instance == null)
		{
			instance = new SKRecenectingView(context, listener);
		}else if(_instance != null && _instance._context!=context)
		{
			_instance.closeDialog();
			instance = new SKRecenectingView(context, listener);
		}else{
			instance = _instance;
		}
		_instance = instance;
		_instance.showDialog();
	}
	
	public static void closeReconnectDialog()
	{
		if(_instance != null)
		{
			_instance.closeDialog();
			// Cleared so that the next showReconnectDialog builds a fresh dialog.
			_instance = null;
		}
	}
}
