/*
 * Shows a loading prompt as an AlertDialog over an Activity, with no dimming, a transparent window
 * background and the dialog_loading layout as its content. Each constructor builds the dialog
 * once. show and dismiss check isShowing first, so extra calls do nothing. changePrompt rewrites
 * the text inside the same inflated view, whether or not the dialog is visible.
 */
package com.sk.ui.views;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sk.customize.R;

public class LoadingDialog
{
    private AlertDialog mAlertDialog;
    private Activity mContext;
    private View mView;

    public LoadingDialog(Activity aContext)
    {
        mContext = aContext;
        mView = LayoutInflater.from(aContext).inflate(R.layout.dialog_loading, null);

        // Without a prompt the dialog cannot be cancelled by back or an outside touch, so only
        // dismiss() closes it; the prompt constructor below sets cancelable to true.
        mAlertDialog = new AlertDialog
                .Builder(mContext, com.sk.cfw.selsaria.R.style.NoDimAlertDialog)
                .setView(mView)
                .setCancelable(false)
                .create();
        // The window exists once create() has run; making its decor transparent leaves only the
        // layout's own drawing visible.
        mAlertDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
    }

    public LoadingDialog(Activity aContext, @NonNull String aPromptText)
    {
        mContext = aContext;
        mView = LayoutInflater.from(aContext).inflate(R.layout.dialog_loading, null);

        // The prompt is written before the dialog is built; the no-prompt constructor keeps the
        // layout's own text.
        TextView textView = mView.findViewById(com.sk.cfw.selsaria.R.id.loading_dialog_text_view);
        textView.setText(aPromptText);

        mAlertDialog = new AlertDialog
                .Builder(mContext, com.sk.cfw.selsaria.R.style.NoDimAlertDialog)
                .setView(mView)
                .setCancelable(true)
                .create();
        mAlertDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
    }

	public void show()
	{
	    if (!mAlertDialog.isShowing())
        {
            mAlertDialog.show();
        }
	}

	public void dismiss()
    {
        if (mAlertDialog.isShowing())
        {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Looks the TextView up again in the kept view on each call, so this works before show() and
     * while the dialog is open.
     */
    public void changePrompt(String aPrompt)
    {
        TextView textView = mView.findViewById(com.sk.cfw.selsaria.R.id.loading_dialog_text_view);
        textView.setText(aPrompt);
    }
}
