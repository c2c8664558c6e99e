/*
 * Shows an action sheet offering the camera, plus the photo album unless the launching intent asks
 * for camera only, and then starts the chosen camera or gallery activity. When a picture comes
 * back, its file path goes to CellCtrlLoadData.compressImages with this activity as the handler.
 * onImageCompressedDone then broadcasts the first compressed path with the caller's control id. A
 * cancelled sheet, a non-OK result, a missing path or an empty compression result leads to
 * onCancel, which broadcasts a cancellation and finishes. The control id, camera-only flag and
 * photo path/name are kept across recreation, because the camera result can arrive in a new
 * instance.
 */
package com.sk.ui.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lxj.xpopup.R;
import com.sk.cellctrl.business.CellCtrlLoadData;
import com.sk.ui.views.common.ActionSheet;
import com.sk.ui.views.common.CompressImagesTask;
import com.sk.util.FileUtil;
import com.sk.util.SKLogger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 选择图片信息 : 活动 照相 拍照
 */
public class SKPictureChoiceActivity extends BaseActivity implements ActionSheet.MenuItemClickListener,DialogInterface.OnCancelListener, CompressImagesTask.ICompressImageTaskHandler
{
    /**
     * Action of the broadcast sent by sendBroadcastChioceResult once compression returns at least
     * one file.
     */
    public static final String INTENTFILTER_PICTURE_CHOICED   = "skinfo.provider.PICTURE.CHOICED";
    /**
     * Action of the broadcast sent by onCancel whenever no picture is delivered; it carries the
     * control id and the camera-only flag.
     */
    public static final String INTENTFILTER_PICTURE_CANCELLED = "skinfo.provider.PICTURE.CANCELLED";
    public static final String KEY_PICTURE_PATH = "PICTURE_PATH";
    public static final String KEY_PICTURE_NAME = "PICTURE_NAME";
    /**
     * Used both as an intent extra key and as a saved-state key.
     */
    public static final String KEY_VIEW_CTRLID = "VIEW_CTRLID";
    public static final String KEY_VIEW_FROMCAMERA = "VIEW_FROMCAMERA";

    /**
     * When true, showActionSheet lists only the camera item, so only position 0 can be clicked.
     */
    private boolean isFromCamera = false;
    /**
     * Read from the launching intent (0 if absent) and echoed in every broadcast, so the receiver
     * can tell which view asked.
     */
    private int viewCtrlID = 0;

    /**
     * Positions follow the order of items added in showActionSheet: 0 is the camera and 1 is the
     * album.
     */
    @Override
    public void onItemClick(int itemPosition)
    {
        // 点击事件：分为照相和相册
        if(itemPosition == 0){
            dispatchTakePictureIntent();

            // Logs the path and name that createImageFile set during dispatch; they stay null if
            // no camera app was found.
            SKLogger.d(this, "onItemClick,Image path: "+mCurrentPhotoPath+",name:"+mCurrentPhotoName+",this:"+ this);
        }
        else if(itemPosition == 1){
            Intent intent = new
                    Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The picked image comes back to onActivityResult under REQUEST_GALLY_PHOTO.
            startActivityForResult(intent, REQUEST_GALLY_PHOTO);
        }
    }

    /**
     * Collects at most one path. For the camera it joins the stored directory and file name, e.g.
     * ".../DCIM/" + "picture_<timestamp>.jpg". For the gallery it resolves the returned content
     * URI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any non-OK result, such as backing out of the camera or picker, skips to onCancel.
        if(resultCode==RESULT_OK){
            // 返回的结果
            ArrayList<String> picturelist = new ArrayList<String>();
            // The camera result does not read data; it relies on the stored fields, which
            // onRestoreInstanceState reloads if this activity was recreated while the camera ran.
            if(requestCode == REQUEST_CAMERA_PHOTO
                    &&  mCurrentPhotoPath!=null && mCurrentPhotoName!=null)
            {
                final String filepath = mCurrentPhotoPath+mCurrentPhotoName;
                picturelist.add(filepath);
            }
            else
            if(REQUEST_GALLY_PHOTO == requestCode) {
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    // Converts the content URI returned by the picker into a file path through
                    // FileUtil.
                    String selectedImagePath = FileUtil.getPathByUri(this, selectedImageUri);
                    picturelist.add(selectedImagePath);
                }
            }

            if(picturelist.size()>0) {
                // 压缩图像
                CellCtrlLoadData.compressImages(this,picturelist, this);
                return;
            }
        }
        // 结果没改变
        onCancel(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Extras are read and the sheet is shown only on a fresh start. On recreation, the fields
        // come from onRestoreInstanceState and the pending result lands in onActivityResult
        // without showing the sheet again.
        if (savedInstanceState == null)
        {
            SKLogger.i(this, "SKPictureChoiceActivity onCreate,savedInstanceState:"+savedInstanceState);
            viewCtrlID = getIntent().getIntExtra(KEY_VIEW_CTRLID, 0);
            isFromCamera = getIntent().getBooleanExtra(KEY_VIEW_FROMCAMERA, false);
            showActionSheet();
        }
    }

    public void showActionSheet() {
        ActionSheet menuView = new ActionSheet(SKPictureChoiceActivity.this);
        // The cancel title is set before the items are added, as the inline note requires.
        menuView.setCancelButtonTitle(getString(R.string.cancel));// before add items
        if(isFromCamera){
            String[] itemnames = {getString(com.sk.cfw.selsaria.R.string.skpicture_choice_camera)};
            menuView.addItems(itemnames);
        }
        else {
            String[] itemnames = {getString(com.sk.cfw.selsaria.R.string.skpicture_choice_camera), getString(com.sk.cfw.selsaria.R.string.skpicture_choice_album)};
            menuView.addItems(itemnames);
        }

        menuView.setItemClickListener(SKPictureChoiceActivity.this);
        // Touching outside the menu cancels it, which reaches onCancel through the listener set
        // next.
        menuView.setCancelableOnTouchMenuOutside(true);

        menuView.setOnCancelListener(this);
        menuView.showMenu();
    }

    @Override
    public void onCancel(DialogInterface dialog){
        SKLogger.i(this,"SKPictureChoiceActivity onCancel");
        Intent intent = new Intent(INTENTFILTER_PICTURE_CANCELLED);
        intent.putExtra(KEY_VIEW_CTRLID, viewCtrlID);
        intent.putExtra(KEY_VIEW_FROMCAMERA, isFromCamera);
        sendBroadcast(intent);
        finish();
    }
    @Override
    public void onDismiss(){SKLogger.i(this,"SKPictureChoiceActivity onDismiss");}

    static final int REQUEST_CAMERA_PHOTO = 1;
    /**
     * Evaluates to 2, keeping the two request codes distinct.
     */
    static final int REQUEST_GALLY_PHOTO = REQUEST_CAMERA_PHOTO+1;

    /**
     * Set by createImageFile; it ends with a separator, so appending mCurrentPhotoName gives the
     * full file path.
     */
    String mCurrentPhotoPath;
    String mCurrentPhotoName;
    /**
     * Builds "picture_" plus a yyMMdd_HHmmss timestamp in the public DCIM directory and creates
     * the empty file if it does not exist yet. Two captures in the same second therefore share a
     * file. Returns null when the DCIM directory is null.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "picture_" + timeStamp + ".jpg";

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if(storageDir!=null) {
            mCurrentPhotoPath = storageDir.getAbsolutePath() + File.separator;
            File image = new File(mCurrentPhotoPath + imageFileName);
            if(!image.exists()){
                image.createNewFile();
            }
            mCurrentPhotoName = image.getName();
            return image;
        }
        return null;
    }

    /**
     * If no app handles ACTION_IMAGE_CAPTURE, this reports a cancellation without starting anything.
     */
    private void dispatchTakePictureIntent() {
        // Because EXTRA_OUTPUT is set below, the camera writes into the prepared file, which is
        // why onActivityResult uses only the stored path for camera results.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile == null) {
                // A failed or null file creation shows a toast and still sends the cancellation
                // broadcast, so the caller is not left waiting.
                Toast.makeText(this, "Can't createImageFile", Toast.LENGTH_SHORT).show();
                onCancel(null);
                return;
            } else {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_CAMERA_PHOTO);
            }
        } else {
            onCancel(null);
        }
    }

    /**
     * Unlike the cancel broadcast, this one carries the path and control id but not the
     * camera-only flag.
     */
    public void sendBroadcastChioceResult(String filePath){
        SKLogger.d(this,"SKPictureChoiceActivity sendBroadcastChioceResult: "+filePath+",viewCtrlID:"+viewCtrlID);
        Intent intent = new Intent(INTENTFILTER_PICTURE_CHOICED);
        intent.putExtra(KEY_PICTURE_PATH, filePath);
        intent.putExtra(KEY_VIEW_CTRLID, viewCtrlID);
        sendBroadcast(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_VIEW_CTRLID, viewCtrlID);
        outState.putBoolean(KEY_VIEW_FROMCAMERA, isFromCamera);
        outState.putString(KEY_PICTURE_PATH, mCurrentPhotoPath);
        outState.putString(KEY_PICTURE_NAME, mCurrentPhotoName);
        SKLogger.d(this,"SKPictureChoiceActivity onSaveInstanceState viewCtrlID: "+viewCtrlID);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        viewCtrlID = savedInstanceState.getInt(KEY_VIEW_CTRLID);
        isFromCamera = savedInstanceState.getBoolean(KEY_VIEW_FROMCAMERA);
        mCurrentPhotoPath = savedInstanceState.getString(KEY_PICTURE_PATH);
        mCurrentPhotoName = savedInstanceState.getString(KEY_PICTURE_NAME);
        super.onRestoreInstanceState(savedInstanceState);
        SKLogger.d(this,"SKPictureChoiceActivity onRestoreInstanceState viewCtrlID: "+viewCtrlID);
    }

    @Override
    public void onImageCompressedDone(String[] newfiles) {
        // 返回广播
        if(newfiles!=null &&newfiles.length!=0) {
            sendBroadcastChioceResult(newfiles[0]);
            finish();
        }else{
            // 发生错误
            onCancel(null);
        }
        return;

    }
}
