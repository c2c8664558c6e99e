/*
 * Shows one image file full screen in a LargeImageView. The file path comes from the "file" extra
 * of the launching Intent. When the "isCouldDeleteImage" extra is true, the right title button and
 * a long press on the image both open an SKDialogView. That dialog takes the delete listener from
 * SKPictureView.FunctionEntity and a cancel listener that dismisses it. A broadcast with the
 * action "ExitPreviewPicturesActivity" finishes the screen. The receiver is registered in onResume
 * and unregistered in onDestroy.
 */
package com.sk.ui.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsaria.skimagelib.largeImage.LargeImageView;
import com.sk.cfw.selsaria.R;
import com.sk.ui.views.SKDialogView;
import com.sk.ui.views.SKPictureView;
import com.sk.util.FileUtil;
import com.sk.util.SKLogger;

/**
 * Description: 放大图片界面
 */
public class PreviewPicturesActivity extends SKBaseActivity implements View.OnClickListener {

    /**
     * Evaluates to "PreviewPicturesActivity_DELETEVIEW" and is passed as the tag to each
     * SKDialogView.show call.
     */
    public static final String DEL_TAG = PreviewPicturesActivity.class.getSimpleName() + "_DELETEVIEW";

    private String pictureFilePath;
    private Bitmap mBitmap = null;

    private ImageView imgBack;
    private ImageView imgMenu;
    private TextView titletext;

    private LargeImageView mLargeImageView;

    private boolean couldDeleteImage = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_picture);
        Intent intent = getIntent();
        // This is null when the extra is absent, and setBitmap then shows the bundled error
        // picture instead.
        pictureFilePath = intent.getStringExtra("file");
        // Defaults to false, so the delete menu and long press stay off unless the caller asks for
        // them.
        couldDeleteImage = intent.getBooleanExtra("isCouldDeleteImage",false);
        // initViews has to come before initTitle, because initTitle attaches the long-click
        // listener to mLargeImageView, which is only found in initViews.
        initViews();
        initTitle();
        setBitmap(pictureFilePath);
    }

    /**
     * 退出广播接收者
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();// 退出Activity
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast carrying this action string closes the screen, whatever its extras hold.
        intentFilter.addAction("ExitPreviewPicturesActivity");
        registerReceiver(broadcastReceiver, intentFilter);//注册退出广播
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        titletext = (TextView) findViewById(com.sk.customize.R.id.title_bar_title);
        titletext.setText(R.string.previre_picture);
        imgBack = (ImageView) findViewById(com.sk.customize.R.id.title_bar_btn_left);
        imgBack.setOnClickListener(this);
        imgMenu = (ImageView) findViewById(com.sk.customize.R.id.title_bar_btn_right);
        imgMenu.setImageResource(R.drawable.btn_titlebar_more);
        imgMenu.setOnClickListener(this);
        // The menu starts hidden and is only shown when deleting is allowed, so the
        // title_bar_btn_right case in onClick can only be reached then.
        imgMenu.setVisibility(View.GONE);
        if (couldDeleteImage) {
            imgMenu.setVisibility(View.VISIBLE);
            mLargeImageView.setOnLongClickListener(mOnLongClickListener);
        }
        imgBack.setImageResource(com.sk.customize.R.drawable.btn_back);
    }

    @Override
    public void initViews() {
        super.initViews();
        mLargeImageView = (LargeImageView) findViewById(R.id.large_image);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.sk.customize.R.id.title_bar_btn_left:
                finish();
                return;
            case com.sk.customize.R.id.title_bar_btn_right:
                // This opens the same delete dialog that the long-press listener opens.
                SKDialogView.show(this, SKPictureView.FunctionEntity.getDelClickListener(), mCancelClick, DEL_TAG);
                return;
        }
    }

    /**
     * Field initializers like this run before onCreate, so the listener exists by the time
     * initTitle or a long press uses it.
     */
    private View.OnClickListener mCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SKDialogView.dismiss();
        }
    };

    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            SKDialogView.show(PreviewPicturesActivity.this, SKPictureView.FunctionEntity.getDelClickListener(), mCancelClick, DEL_TAG);
            // Returning false reports the long press as not consumed.
            return false;
        }
    };

    public void setBitmap(String filePath){
        SKLogger.i(this, "setBitmap,The file path is: " + filePath);
        // With a null path, the list_photo_error drawable is decoded instead of a file. For
        // example, launching without a "file" extra shows that error image. A non-null path goes
        // to FileUtil.safeDecodeFile.
        mBitmap = (filePath != null) ? FileUtil.safeDecodeFile(filePath) : BitmapFactory.decodeResource(getResources(), R.drawable.list_photo_error);
        mLargeImageView.setImage(mBitmap);
    }
}
