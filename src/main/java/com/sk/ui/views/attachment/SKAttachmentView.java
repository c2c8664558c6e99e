/*
 * A form cell that shows a grid of attachments and lets the user add new ones through an action
 * sheet: audio recording, pictures, files, camera, or video. Tapping an item opens the file, or
 * downloads it first. initWithCellCtrl builds the adapter over the shared attaches list, and
 * loadDataFromBE refills that list from SKControl.SynchSKJControl. New paths arrive in
 * OnItemsChoiced or onImageCompressedDone, where each one is registered with
 * SKControl.InsertUploadItem and the returned item is appended. Item positions in attaches are
 * passed straight to SKControl for removal and download, so the local list must keep the backend's
 * order. Each change to the list is followed by checkedSize and notifyDataSetChanged.
 */
package com.sk.ui.views.attachment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cynodex.SKControl;
import com.cynodex.SKCtrlItem;
import com.cynodex.data.SKJControl;
import com.grafixartist.gallery.GalleryReviewChoiceListener;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.ui.views.ActionSheetDialog;
import com.sk.ui.views.SKCellView;
import com.sk.ui.views.album.SKAlumbObject;
import com.sk.ui.views.common.AutoAdjustHeightHander;
import com.sk.ui.views.common.CompressImagesTask;
import com.sk.ui.views.phone.FixSlidingGridView;
import com.sk.ui.views.phone.record.AudioRecordUtil;
import com.sk.ui.views.phone.record.RecordDialog;
import com.sk.util.FileUtil;
import com.sk.util.SKLogger;
import com.sk.util.SKPictureAlumb;
import com.sk.util.SKPictureUtil;
import com.sk.util.SKUIUtil;
import com.sk.util.permission.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the gallery choice listener, the image compression callback and the adapter's data
 * source for deletion, all at once.
 */
public class SKAttachmentView extends SKCellView implements GalleryReviewChoiceListener, CompressImagesTask.ICompressImageTaskHandler, AttachAdapter.AttachAdapterDataSource {
    private FixSlidingGridView attachList;
    private HashMap<String, String> AttachMap = new HashMap<String, String>();
    /**
     * The same list instance is handed to AttachAdapter, so it is cleared and refilled in place
     * rather than reassigned.
     */
    private ArrayList<SKCtrlItem> attaches;
    private AttachAdapter attachAdapter;
    private ImageButton btnImgAdd;
    private View attachTool;
    private TextView tv_attachment_nodata;
    private TextView tv_attach_size;

    /*
     * 水印相关设置
     */
    private boolean bShowPicWaterMark = false;						//显示水印
    private int nPicWaterMarkPos = -1;								//水印的位置
    private int nPicWaterMarkXMargin = 0;							//水印X边距
    private int nPicWaterMarkYMargin = 0;							//水印Y边距
    private boolean bPicWaterMarkShowTime = false;					//水印显示时间
    private String strWaterMarkText = "";							//水印内容
    /**
     * Holds the value of the cell control's isAttachEnableDelete() read once in initWithCellCtrl,
     * and is returned unchanged to the adapter through getIsAttachDisableDelete.
     */
    private boolean isAttachDisableDelete;
    /**
     * Set only by showLoading and cleared only by hideLoading.
     */
    private LoadingPopupView loadingPopupView;

    /**
     * Only copies style and frame colour; the view is not usable until initWithCellCtrl has run.
     */
    public SKAttachmentView(Context context, CellCtrl clc) {
        super(context);
        nStyle = clc.getStyle();
        nCtrlFrameClr = clc.getCtrlFrameClr();
    }

    public SKAttachmentView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with attachToRoot true makes the layout's children children of this view,
        // which is why findViewById on this works on the next lines.
        LayoutInflater.from(context).inflate(R.layout.attach_view, this, true);
        attachList = (FixSlidingGridView) findViewById(R.id.grid_attachment);
        attachTool = findViewById(R.id.attach_tool);
        tv_attachment_nodata = (TextView) findViewById(R.id.tv_attachment_nodata);
        tv_attach_size = (TextView) findViewById(R.id.tv_attach_size);
    }

    /**
     * Order matters here: initBtnEditAdd must run before addEmptyData, which touches btnImgAdd.
     * The adapter must exist before setFontSize, which forwards to it.
     */
    public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl(clCtrl);

        SKLogger.i(this, "initWithCellCtrl() ID:" + clCtrl.GetID());
        initBtnEditAdd();

        // Captured once; later changes to the cell control's delete flag are not picked up here.
        isAttachDisableDelete = _cellctrl.isAttachEnableDelete();
        attaches = new ArrayList<SKCtrlItem>();
        // The adapter gets this view as its data source, so its delete requests come back through
        // removeData.
        attachAdapter = new AttachAdapter(this, attaches, this.getId());
        attachList.setAdapter(attachAdapter);
        attachList.setOnItemClickListener(new AttachItemClickListener());
        attachList.setOnItemLongClickListener(new AttachItemLongLickListner());

        setFontSize(super.textSize);

        // The grid starts in the empty state until loadDataFromBE supplies items.
        addEmptyData();

        //获取水印相关配置数据
        bShowPicWaterMark = clCtrl.isbShowPicWaterMark();		//显示水印
        nPicWaterMarkPos = clCtrl.getnPicWaterMarkPos();		//显示水印的位置
        nPicWaterMarkXMargin = clCtrl.getnPicWaterMarkXMargin();	//水印X边距
        nPicWaterMarkYMargin = clCtrl.getnPicWaterMarkYMargin();	//水印Y边距
        bPicWaterMarkShowTime = clCtrl.isbPicWaterMarkShowTime();	//水印显示时间

        //获取水印的内容
        int nWaterMaofCtrlID = SKControl.GetSubCtrlByType(this.getId(), 153);
        strWaterMarkText = SKControl.GetDefValue(nWaterMaofCtrlID);

        SKLogger.i(SKAttachmentView.class, "bShowPicWaterMark is " + bShowPicWaterMark +
                " nPicWaterMarkPos is " + nPicWaterMarkPos +
                " nPicWaterMarkXMargin is " + nPicWaterMarkXMargin +
                " nPicWaterMarkYMargin is " + nPicWaterMarkYMargin +
                " bPicWaterMarkShowTime is " + bPicWaterMarkShowTime +
                " strWaterMarkText is " + strWaterMarkText);
    }

    /**
     * Picks the enabled or greyed icon from the upload flag, and wires the click through two
     * permission checks.
     */
    private void initBtnEditAdd() {
        this.btnImgAdd = (ImageButton) findViewById(R.id.btn_attch_add);
        if (this._cellctrl.isAttachEnableUpload()) {
            btnImgAdd.setImageResource(R.drawable.list_add_button);
        } else {
            btnImgAdd.setImageResource(R.drawable.list_add_button_enable_false);
        }
        btnImgAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Record-audio permission is checked before storage permission; a missing one
                // starts a request and abandons the click, so the user must tap again after
                // granting.
                if (!PermissionUtil.hasPermission(context.getApplicationContext(), "android.permission.RECORD_AUDIO")) {
                    PermissionUtil.requestRecordPermission(context.getApplicationContext());
                    return;
                }
                if (!PermissionUtil.hasPermission(context.getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    PermissionUtil.requestStoragePermission(context.getApplicationContext());
                    return;
                }
                handleBtnAdd();
            }
        });
    }

    /**
     * bEnable is the value just passed to setEnabled. The add button is disabled whenever the view
     * is disabled, and otherwise follows the upload flag. The toolbar shows only if delete or
     * upload is allowed and bEnable is true.
     */
    private void updateEditAddButtonState(boolean bEnable) {
        SKLogger.i(this, "updateEditAddButtonState: isAttachEnableDelete =" + _cellctrl.isAttachEnableDelete() + "; isAttachEnableUpload =" + _cellctrl.isAttachEnableUpload());
        if (!isEnabled()) {
            this.btnImgAdd.setEnabled(false);
        } else {
            //只有可以上传的时候才可以点击新增按钮
            setViewEnable(btnImgAdd, this._cellctrl.isAttachEnableUpload());
        }

        //允许删除或允许上传，且控件可用时，显示附件工具栏
        attachTool.setVisibility((_cellctrl.isAttachEnableDelete() || _cellctrl.isAttachEnableUpload()) && bEnable
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Registering this view on the SKAlumbObject singleton before opening the menu makes this view
     * the listener held by the album object when a picker is launched.
     */
    private void handleBtnAdd() {
        SKLogger.i(this, "handleBtnAdd()");
        if (!this._cellctrl.isAttachEnableUpload()) {
            // 不可上传文件
            return;
        }
        SKAlumbObject alumbObj = SKAlumbObject.getInstance();
        alumbObj.setListener(this);
        showMenu();
    }

    /**
     * Menu items depend on the input type: 0 gives record, picture, file and camera; 1 gives
     * record only; 2 gives video; 3 gives video plus record. Any other value shows a sheet with no
     * items.
     */
    private void showMenu() {
        ActionSheetDialog dialog = new ActionSheetDialog(this.getContext())
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        int inputtype = this._cellctrl.getAttachmentInputType();
        if (inputtype == 0) {
            dialog.addSheetItem(getResources().getString(R.string.audio_record), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAudioRecording();
                        }
                    })
                    .addSheetItem(getResources().getString(R.string.choose_picture), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Casting context to Activity throws ClassCastException unless
                                    // the view was created with an Activity context; the other
                                    // picker items rely on the same cast.
                                    SKPictureAlumb.showAlumb((Activity) context, true);
                                }
                            })
                    .addSheetItem(getResources().getString(R.string.choose_file), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    SKPictureAlumb.showFilePicker((Activity) context);
                                }
                            })
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            SKPictureAlumb.openCamera((Activity) context);

                        }
                    });
        } else if (inputtype == 2 || inputtype == 3) {
            dialog.addSheetItem(getResources().getString(R.string.choose_video), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            SKPictureAlumb.showAlumbOfVideo((Activity) context);
                        }
                    });
            if (inputtype == 3) {
                dialog.addSheetItem(getResources().getString(R.string.audio_record), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                showAudioRecording();
                            }
                        });
            }
        } else if (inputtype == 1) {
            dialog.addSheetItem(getResources().getString(R.string.audio_record), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            showAudioRecording();
                        }
                    });
        }

        dialog.show();
    }

    /**
     * With permission granted, the recording dialog reports a file name on stop. That name is
     * joined onto AudioRecordUtil.AudioRecordFilePath and passed as a one-item list with action id
     * 2, which OnItemsChoiced uploads without a watermark.
     */
    private void showAudioRecording() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            RecordDialog recordDialog = new RecordDialog(context, new RecordDialog.RecordListener() {
                @Override
                public void stopRecord(String fileName, int recordTime) {
                    // A null or empty name means nothing usable was recorded, so no attachment is
                    // added.
                    if (fileName == null || fileName.isEmpty()) {
                        return;
                    }

                    ArrayList<String> mSelectPath2 = new ArrayList<>();
                    mSelectPath2.add(AudioRecordUtil.AudioRecordFilePath + fileName);
                    OnItemsChoiced(mSelectPath2, 2);
                    Log.e("stopRecord", "fileName:" + fileName + ", duration:" + recordTime);
                }
            });
            recordDialog.showDialog();
        } else {
            Toast.makeText(context, getResources().getString(R.string.need_permission_audio), Toast.LENGTH_SHORT).show();
            // On denial a toast is shown and storage and audio permissions are requested with
            // request code 1000; the user has to choose the record item again afterwards.
            String[] needPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
            PermissionUtil.requestPermissions((Activity) context, needPermissions, 1000);
        }
    }

    /**
     * Only empties the shared list; the adapter is not notified here.
     */
    @Override
    public void RecycleRes() {
        attaches.clear();
    }

    /**
     * Requires initWithCellCtrl to have created attachAdapter, otherwise this dereferences null.
     */
    public void setFontSize(int nFontSize) {
        attachAdapter.setFontSize(nFontSize);
    }

    /**
     * Syncs from the backend by this view's ID. An empty result goes to showEmptyPage; otherwise
     * the list contents are replaced and the count label is refreshed before the grid is redrawn.
     */
    public void loadDataFromBE() {
        SKJControl skjCtrl = SKControl.SynchSKJControl(getId());
        SKLogger.i(this, "notify the data set is changed: " + skjCtrl.items.size());
        if (skjCtrl.items.isEmpty()) {
            showEmptyPage();
            return;
        }
        // clear plus addAll keeps the adapter's reference to the same list valid.
        attaches.clear();
        attaches.addAll(skjCtrl.items);

        checkedSize();
        attachAdapter.notifyDataSetChanged();
    }

    public void showEmptyPage() {
        attaches.clear();
        addEmptyData();
    }

    /**
     * Resets to the empty state: add button and "no data" text shown, count label blanked, list
     * cleared and grid redrawn.
     */
    public void addEmptyData() {
        btnImgAdd.setVisibility(View.VISIBLE);

        tv_attachment_nodata.setVisibility(View.VISIBLE);
        tv_attach_size.setText("");

        attaches.clear();
        attachAdapter.notifyDataSetChanged();
    }


    /**
     * Writes the item count, for example "3" for three items; at zero it falls through to
     * addEmptyData, which blanks the label instead of showing "0".
     */
    private void checkedSize() {
        tv_attach_size.setText(String.valueOf(attaches.size()));
        if (attaches.size() == 0) {
            addEmptyData();
        } else {
            tv_attachment_nodata.setVisibility(View.GONE);
        }
    }

    /**
     * The local item and the backend item are removed at the same position, which relies on both
     * lists having the same order. An out-of-range position throws from ArrayList.remove before
     * SKControl is touched.
     */
    @Override
    public void removeData(int position) {
        attaches.remove(position);

        checkedSize();

        SKControl.RemoveItem(this.getId(), position);
        attachAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean getIsAttachDisableDelete() {
        return isAttachDisableDelete;
    }

    private class AttachItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // Taps are ignored while the adapter shows its empty placeholder or the view is
            // disabled.
            if (attachAdapter.isEmptyView() || !isEnabled()) {
                SKLogger.d(this, "onItemClick Empty click!");
                return;
            }

            SKCtrlItem skcIt = attaches.get(position);
            if (null == skcIt)
                return;

            // A normal tap opens the file (isSendFile false); a long press uses the same path with
            // isSendFile true.
            startDownloadAttach(skcIt, position, false);
        }
    }

    private class AttachItemLongLickListner implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (attachAdapter.isEmptyView() || !isEnabled()) {
                SKLogger.d(this, "onItemClick Empty click!");
                // Returning true consumes the long press, so no ordinary click is fired for the
                // same gesture.
                return true;
            }
            SKCtrlItem skcIt = attaches.get(position);
            if (null == skcIt)
                return true;
            startDownloadAttach(skcIt, position, true);

            return true;
        }
    }


    /**
     * When the item has no stored path, one is built: remote items use the attachment ID and name,
     * local ones use the upload path. The path is saved back onto the item so later taps reuse it.
     */
    private void startDownloadAttach(SKCtrlItem skcIt, int position, boolean isSendFile) {

        String strFilePath = skcIt.getAtmFilePath();
        if (strFilePath == null || strFilePath.length() == 0) {
            if (skcIt.isIsRemote()) {
                // Appending "" turns the numeric attachment ID into the String the path helper
                // takes.
                strFilePath = FileUtil.getATMPath(skcIt.getAtmID() + "", skcIt.getAtmFileName());
            } else {
                strFilePath = FileUtil.getUploadPath(skcIt.getAtmFileName());
            }
            skcIt.setAtmFilePath(strFilePath);
        }

        SKLogger.i(this, "startDownloadAttach,The file path is: " + strFilePath
                + ",name:" + skcIt.getAtmFileName()
                + ",size:" + skcIt.getDataLength());

        //已上传或本地文件存在且size相同,就不需要下载
        if (skcIt.isIsUpLoaded() || FileUtil.isFileExist(strFilePath, skcIt.getDataLength())) {
            SKLogger.i(this, "startDownloadAttach,Read the file from local!IsUpLoaded:"
                    + skcIt.isIsUpLoaded());
            if (isSendFile) {
                showOriginSendFile(strFilePath);
            } else {
                showOriginFile(strFilePath);
            }
            return;
        }

        //服务器中不存在
        if (!skcIt.isIsRemote()) {
            SKLogger.e(this, "startDownloadAttach DO NOTHING file:" + strFilePath
                    + ",size:" + skcIt.getDataLength());
            return;
        }

        //文件不存在,从服务器下载
        SKLogger.i(this, "startDownloadAttach,Download the file:" + strFilePath
                + ",size:" + skcIt.getDataLength() + " from server!");
        String hintText = getContext().getString(R.string.the_attachment_is_upload);
        SKUIUtil.showCustomToast(getContext(), hintText);
        // The download is keyed by this control's ID and the item's position in attaches, and
        // writes to the path resolved above.
        SKControl.downloadAtmToLocal(this.getId(), position, strFilePath);
    }

    private AutoAdjustHeightHander handler = new AutoAdjustHeightHander();

    /**
     * Only when the bounds changed and the parent is an AbsoluteLayout are the new bounds posted
     * to the height-adjusting handler as a Rect. sendMessage queues the message, so it is handled
     * after this layout pass returns.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            ViewParent p = this.getParent();
            if (p instanceof AbsoluteLayout) {
                handler.setSkview(this);
                Message msg = handler.obtainMessage(1999, 0, 0, new Rect(left, top, right, bottom));
                handler.sendMessage(msg);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * super runs first so that isEnabled(), read inside updateEditAddButtonState, already reflects
     * the new value. This also needs initWithCellCtrl to have set btnImgAdd and _cellctrl.
     */
    @Override
    public void setEnabled(boolean isEnable) {
        super.setEnabled(isEnable);
        SKLogger.i(this, "updateEditAddButtonState: setEnable =" + isEnable);
        updateEditAddButtonState(isEnable);
    }

    @Override
    public void OnNothingChoiced() {
        SKLogger.i(this, "OnNothingChoiced()");
    }

    /**
     * Validation runs before anything else, even for action id -1. On failure a confirm popup is
     * shown and nothing is added. Action ids 1 and 2 are inserted as-is; any other id may
     * watermark images.
     */
    @Override
    public void OnItemsChoiced(ArrayList<String> checkedlist, int actionid) {
        boolean valid = CheckValidAttachment(checkedlist);
        if (!valid) {
            new XPopup.Builder(context).asConfirm("提示", "上传文件不符合大小", new OnConfirmListener() {
                @Override
                public void onConfirm() {

                }
            }).show();
            return;
        }
        // -1 passes validation but adds nothing.
        if (actionid == -1) {
            return;
        }
        SKCtrlItem skItem = null;
        SKLogger.i(this, "OnItemsChoiced() checkedlist:" + checkedlist);
        if (actionid == 1 || actionid == 2) {
            // 直接上传，不加水印
            for (int i = 0; i < checkedlist.size(); i++) {
                // Each path is registered with the backend first, and the returned item is
                // appended, so both lists grow in the same order.
                skItem = SKControl.InsertUploadItem(getId(), checkedlist.get(i));
                attaches.add(skItem);
            }
            checkedSize();
            attachAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < checkedlist.size(); i++) {
                // Only image files get a watermark, and only when watermarking is enabled. The
                // watermarked copy's path is what gets uploaded, while non-images are inserted
                // unchanged.
                if (bShowPicWaterMark && FileUtil.isImageFile(checkedlist.get(i))) {
                    String waterMarkImagePath = SKPictureUtil.CreateWaterMark(checkedlist.get(i),
                            strWaterMarkText,
                            nPicWaterMarkXMargin,
                            nPicWaterMarkYMargin,
                            bPicWaterMarkShowTime,
                            nPicWaterMarkPos);

                    skItem = SKControl.InsertUploadItem(getId(), waterMarkImagePath);
                } else {
                    skItem = SKControl.InsertUploadItem(getId(), checkedlist.get(i));
                }
                attaches.add(skItem);
            }

            checkedSize();
            attachAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input adds nothing. Unlike OnItemsChoiced, no count or size checks are applied
     * before inserting.
     */
    @Override
    public void onImageCompressedDone(String[] newfiles) {
        SKLogger.i(this, "onImageCompressedDone: newfiles.length:" + (newfiles == null ? 0 : newfiles.length));
        if (newfiles == null || newfiles.length == 0) {
            return;
        }
        SKCtrlItem skItem;
        for (int i = 0; i < newfiles.length; i++) {
            SKLogger.i(this, "onImageCompressedDone: newfiles:" + newfiles[i]);
            skItem = SKControl.InsertUploadItem(getId(), newfiles[i]);
            attaches.add(skItem);
        }
        checkedSize();
        attachAdapter.notifyDataSetChanged();
    }

    /**
     * The popup is built so that neither back press nor an outside touch can dismiss it. It is
     * kept in loadingPopupView so hideLoading can close it.
     */
    private void showLoading(String s) {
        if (loadingPopupView != null) {
            loadingPopupView = null;
        }
        Log.e("checkedlist", "showLoading");
        loadingPopupView = new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading(s);
        loadingPopupView.show();
    }

    /**
     * Does nothing when no popup is showing; otherwise it clears the picture library's cache
     * directory files before dismissing.
     */
    private void hideLoading() {
        if (loadingPopupView != null) {
            PictureFileUtils.deleteCacheDirFile(context);
            loadingPopupView.dismiss();
            loadingPopupView = null;
        }
    }

    /**
     * Three limits apply. First, existing plus new items must not exceed the count limit: with a
     * limit of 5, 4 existing items and 2 chosen give 6, which is false. Second, each chosen file
     * must be within the per-file size. Third, new plus existing sizes must be within the total:
     * with 6000 existing, 3000 and 2000 new, and a limit of 10000, the 11000 total is false.
     */
    private boolean CheckValidAttachment(ArrayList<String> checkedlist) {
        SKLogger.i(this, "CheckValidAttachment size is " + _cellctrl.getnAttachmentSize() +
                " count is " + _cellctrl.getnAttachmentCount() +
                " allsize is " + _cellctrl.getnAttachmentAllSize());
        if (attaches.size() + checkedlist.size() > _cellctrl.getnAttachmentCount()) {
            return false;
        }

        long fileszie = 0;
        for (int i = 0; i < checkedlist.size(); i++) {
            SKLogger.i(this, "choose file size is " + FileUtil.GetFileSize(checkedlist.get(i)));
            if (FileUtil.GetFileSize(checkedlist.get(i)) > _cellctrl.getnAttachmentSize()) {
                return false;
            }

            fileszie += FileUtil.GetFileSize(checkedlist.get(i));
        }

        // Existing items are measured from their stored file paths and added to the running total
        // of the new files.
        for (int i = 0; i < attaches.size(); i++) {
            fileszie += FileUtil.GetFileSize(attaches.get(i).getAtmFilePath());
        }
        return fileszie <= _cellctrl.getnAttachmentAllSize();
    }
}
