/*
 * A picture cell that shows one image for a control and lets the user fill it from the camera, the
 * gallery or a signature pad, then preview or delete it. Its state is the pair pictureType and
 * pictureItem: setPictureType records the state and swaps the displayed placeholder or scale,
 * while pictureItem holds the attachment the state refers to. User input arrives through
 * onPictureChoiced, after this view registers itself on the shared SKPictureObject and starts an
 * activity with request code 8 (gallery) or 9 (camera). Backend data arrives through
 * loadPictureFromBE, which dispatches on an operation code to clearing, server loading with
 * download, or reading the local item at index 0. initWithCellCtrl has to run before clicks,
 * because it sets the flags and watermark settings they read.
 */
package com.sk.ui.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.cynodex.SKCynoDex;
import com.cynodex.SKControl;
import com.cynodex.SKCtrlItem;
import com.cynodex.data.GlobalData;
import com.cynodex.data.SKJControl;
import com.sk.cfw.selsaria.R;
import com.sk.common.CellCtrl;
import com.sk.common.ImagePopupWindow;
import com.sk.common.SKPictureObject;
import com.sk.ui.activitys.PreviewPicturesActivity;
import com.sk.ui.views.common.PictureChoiceListener;
import com.sk.ui.views.phone.signatureInputView.HandWriteView;
import com.sk.ui.views.phone.signatureInputView.SigtureInputConstants;
import com.sk.ui.views.signatureInputView.ESignatureDialog;
import com.sk.util.CkPictureLoader;
import com.sk.util.FileUtil;
import com.sk.util.SKLogger;
import com.sk.util.SKPathConstants;
import com.sk.util.SKPictureUtil;
import com.sk.util.permission.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class SKPictureView extends SKCellView implements PictureChoiceListener, View.OnLongClickListener{
    /**
     * Static, so it is shared by every picture view; each camera() call overwrites it and mirrors
     * it into SKPictureUtil.tempUri, so only the most recent capture target is kept.
     */
    protected static Uri tempUri;
    /**
     * Thumbnail paths whose load reported an error. Only onThumbAtmCompelete adds entries, and
     * only with a true value, so only key presence matters; loadSeverPictureFromGridItem checks it
     * so that it does not download a failed thumbnail again.
     */
    private HashMap<String,Boolean> thumbErrorList = new HashMap<>();

    public enum PictureType {
        Unkown_Picture, None_Picture, Content_Picture, Server_Picture, Clicked_Add_Picture, Waiting_Upload_Picture
	};

    // 是否包含水印标识
    private boolean bShowPicWaterMark = false;
    // 照片水印所在位置
    private int nPicWaterMarkPos = -1;
    // 照片水印X轴间距
    private int nPicWaterMarkXMargin = 0;
    // 照片水印Y轴间距
    private int nPicWaterMarkYMargin = 0;
    // 是否显示时间
    private boolean bPicWaterMarkShowTime = false;
    // 照片水印文本
    private String strWaterMarkText = "";

    private ImageView imageView;
    /**
     * Null until the first setPictureType call, so every state comparison before that is false.
     */
    private PictureType pictureType;
    private boolean picFromCamera;
    private int captureNum = 1;// 拍摄照片的张数
	/**
	 * The single attachment this cell shows; null means there is nothing to preview or delete.
	 */
	private SKCtrlItem pictureItem = null;
	/**
	 * When true, original paths are built from the attachment ID under the avatar folder, and
	 * images are loaded by URL in setAvartToView instead of from a thumbnail file.
	 */
	private boolean isAvart;
	/**
	 * Read once when the view is constructed and reused for every avatar URL.
	 */
	private String mAvartPrefixUrl = GlobalData.getInstance().GetAvartPrefixUrl();
    /**
     * A value of 1 makes setImage circle-crop the image for controls other than type 58.
     */
    private int mRoundShowStyle;
	private Activity activity;
	private final int SHOW_TYPE_FIT = 0;
	private final int SHOW_TYPE_CENTER = 1;
	private int BtnPicStyle;
	private View.OnClickListener clickListener;

    public PictureType getPictureType() {
        return pictureType;
    }

    /**
     * Only the add-placeholder, none and content states change the displayed image here;
     * Server_Picture only fixes the scale, so callers set the image first, and
     * Waiting_Upload_Picture just records the state.
     */
    public void setPictureType( PictureType ot ) {
        this.pictureType = ot;
        if(ot==PictureType.Clicked_Add_Picture){
            Drawable d = context.getResources().getDrawable(R.drawable.picupload);
            setImage(d);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(2, 2, 2, 2);
			// This runs after FIT_CENTER, so a show style of 1 still ends as FIT_XY while the
			// 2-pixel padding stays.
			adjustPicShowType();
        }else if( ot == PictureType.None_Picture ){
            setImage(null);
        }else if( ot == PictureType.Content_Picture ){
            Drawable d = _cellctrl.getDrawableCtrlBgState();
            setImage(d);
        }
		else if(ot == SKPictureView.PictureType.Server_Picture)
		{
			adjustPicShowType();
		}
    }

    public boolean isPicFromCamera() {
        return picFromCamera;
    }

    public void setPicFromCamera(boolean picFromCamera) {
        this.picFromCamera = picFromCamera;
    }

	public SKPictureView(Context context) {
		super(context);
	}
	
	public SKPictureView( Context context, CellCtrl cellCtrl ) {
        super(context);
        nStyle = cellCtrl.getStyle();
        nCtrlFrameClr = cellCtrl.getCtrlFrameClr();
		// The context must be an Activity, or this cast throws; the single-argument constructor
		// leaves activity null, and activity is what launches the camera and the gallery.
		activity = (Activity) context;
	}

    @Override
    protected void init( Context context ) {
        super.init(context);
        LayoutInflater.from(context).inflate(R.layout.sk_picture, this, true);
        imageView = (ImageView) findViewById(R.id.skview_picture);
        imageView.setOnClickListener(this);
        imageView.setOnLongClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

	@Override
	public void initWithCellCtrl(CellCtrl clCtrl) {
        super.initWithCellCtrl( clCtrl );
		// The three checks run in order and the last match wins. For example, an enabled type-18
		// control that also has a background drawable ends as Content_Picture, and a disabled one
		// with no background ends as None_Picture.
		if(clCtrl.getoCellTag().getnCtrlType() == 18 && clCtrl.isEnable()){
			setPictureType(PictureType.Clicked_Add_Picture);
		}
		if(!clCtrl.isEnable()){
			setPictureType(PictureType.None_Picture);
		}
		if(clCtrl.getDrawableCtrlBgState() != null){
			setPictureType(PictureType.Content_Picture);
		}

		isAvart = clCtrl.isAvart();
        mRoundShowStyle = clCtrl.getRoundShowStyle();
        // Any nonzero value from the cell control counts as camera-sourced.
        setPicFromCamera(clCtrl.getPicFromCamera() == 0 ? false : true);
        // 是否包含水印标识
        bShowPicWaterMark = clCtrl.isbShowPicWaterMark();

        // 照片水印所在位置
        nPicWaterMarkPos = clCtrl.getnPicWaterMarkPos();
        // 照片水印X轴间距
        nPicWaterMarkXMargin = clCtrl.getnPicWaterMarkXMargin();
        // 照片水印Y轴间距
        nPicWaterMarkYMargin = clCtrl.getnPicWaterMarkYMargin();
        // 水印是否包含时间
        bPicWaterMarkShowTime = clCtrl.isbPicWaterMarkShowTime();

        // The watermark text is the default value of this control's sub-control of type 150.
        int hPicWaterMarkText = SKControl.GetSubCtrlByType(getId(), 150);

        // 水印文本
        strWaterMarkText = SKControl.GetDefValue(hPicWaterMarkText);

        SKLogger.i(
            SKPictureView.class,
            "bShowPicWaterMark is " + bShowPicWaterMark + " nPicWaterMarkPos is " + nPicWaterMarkPos + " nPicWaterMarkXMargin is " + nPicWaterMarkXMargin + " nPicWaterMarkYMargin is " + nPicWaterMarkYMargin + " bPicWaterMarkShowTime is " + bPicWaterMarkShowTime + " strWaterMarkText is " + strWaterMarkText
        );
    }

	public void setScaleType( ImageView.ScaleType type ) {
		imageView.setScaleType(type);
	}

    /**
     * 点击事件
     * @param view
     */
	@Override
    public void onClick(View view) {
		// Without storage permission the click only triggers the request and is dropped, so the
		// user has to tap again after granting it.
		if( !PermissionUtil.hasPermission( context.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) ){
			SKLogger.e( SKPictureView.class , "SKPictureView, requestStoragePermission" );
			PermissionUtil.requestStoragePermission((Activity)context);
			return ;
		}
		if (this.isGridEditable())
		{
			return;
		}

		// SetBadgeView acts only for type 58, where a zero count also broadcasts a badge clear.
		SetBadgeView(0);
        // Delete taps from the image popup and from the preview screen both land here, told apart
        // by the view tag; the preview variant also closes the dialog and broadcasts the exit
        // action.
        if( view.getTag() != null && view.getTag().equals( ImagePopupWindow.DEL_TAG )){
            deleteWaitingUpload( true );
            return;
        }else if( view.getTag() != null && view.getTag().equals( PreviewPicturesActivity.DEL_TAG ) ){
            deleteWaitingUpload(true);
            SKDialogView.dismiss();
            ExitPreviewPicturesActivity();
            return;
        }else if (_cellctrl.getoCellTag().getnCtrlType() == 58) {
            if(clickListener != null){
                clickListener.onClick(this);
            }
            if(!_cellctrl.isDisableCol())
				return;
			if(pictureItem == null){
				return ;
			}
			// Same path rules as preview(). For example, an avatar with attachment ID 42 gives
			// PicturePath + "_avart/avart_42.png", and a waiting upload uses its local attachment
			// path; other items use getPictureFilePath(false), where the loaders use true for
			// thumbnails.
			String originfilepath = "";
			if(isAvart){
				originfilepath = SKPathConstants.PicturePath+"_avart/avart_"+pictureItem.getAtmID()+".png";
			}else{
				if(getPictureType() == PictureType.Waiting_Upload_Picture){
					originfilepath = pictureItem.getAtmFilePath();
				}
                else{
					originfilepath = pictureItem.getPictureFilePath(false);
				}
			}
            if(FileUtil.isFileExist(originfilepath)){
				showOriginFile(originfilepath);
			}
            else{
                // When the original is missing, the user sees a loading toast while the download
                // writes to the same path, so a later tap finds the file.
                Toast.makeText(context, R.string.atm_is_loading, Toast.LENGTH_SHORT).show();
				SKControl.downloadAtmToLocal(getId(), pictureItem.getItemIndex(), originfilepath);
			}
			return;
        }
        else{
            notifyTableViewEditSelectTool(false);
        }
		// Disabled controls can be viewed through long press but not edited.
		if( !_cellctrl.isEnable() )
			return;
		// Only the placeholder, server and waiting states open an input; None and Content states
		// ignore the tap.
		if( getPictureType() == PictureType.Clicked_Add_Picture || getPictureType() == PictureType.Server_Picture ||
			getPictureType() == PictureType.Waiting_Upload_Picture ){
			// Input choice by priority: the signature menu, then camera only, then the
			// camera/gallery chooser.
			if( _cellctrl.isSignatureInput() ){
                showESignatureMenu();
			}else if(_cellctrl.isPicOnlyFromShoot()){
                try {
                    camera();
                }catch (RuntimeException e){
                    SKLogger.e(SKPictureView.class,e.toString());
                }
            }
            else{
                showPicMenu();
            }
			return;
        }
	}
    @Override
    public boolean onLongClick(View v) {
        preview();  //调起查看大图
        return true;
    }

    private void showPicMenu(){
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog( getContext() )
			.builder()
			.setCancelable(true)
			.setCanceledOnTouchOutside(true)
			.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
                            try {
                                camera();
                            }catch (RuntimeException e){
                                SKLogger.e(SKPictureView.class,e.toString());
                            }
						}
					})
			.addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							SKPictureObject obj = SKPictureObject.getInstance();
							// Registering on the shared SKPictureObject before the pick starts is
							// what lets the chosen path come back to this view; the activity uses
							// request code 8.
							obj.setListener(SKPictureView.this);
							Intent intent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
							activity.startActivityForResult( intent, 8);
						}
					});

        actionSheetDialog.show();
    }

    /**
     * Without camera permission it only requests it and returns. Otherwise it makes the
     * per-control directory with a single mkdir, so that directory's parent must already exist.
     */
    private void camera(){
        if(!PermissionUtil.hasPermission(getContext(),Manifest.permission.CAMERA)){
            PermissionUtil.requestCameraPermission((Activity)getContext());
            return;
        }
		SKPictureObject obj = SKPictureObject.getInstance();
		obj.setListener(SKPictureView.this);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		File tempFile = new File( SKPathConstants.getPicturePath()+ _cellctrl.GetID()+"/" );

		if (!tempFile.exists()) {
			tempFile.mkdir();
		}

		Date mDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

		//外部存储路径
		tempUri = Uri.fromFile(new File(context.getApplicationContext().getExternalFilesDir("").getAbsolutePath(),"/exampleapp/IMG_"+sdf.format(mDate)+".jpg"));

		/* 重置 VM 策略，以便把 file:// Uri 传给相机 */
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();

		++captureNum;
		galleryAddPic(context, tempUri.getPath());

			intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
			SKPictureUtil.tempUri = tempUri;
			// Request code 9 marks the camera result, distinct from the gallery's 8.
			activity.startActivityForResult(intent, 9);
	}

	/**
	 * Shows the original if it is on disk; otherwise it starts the download without any toast,
	 * unlike the click path.
	 */
	private void preview(){
		if(pictureItem == null){

            Toast.makeText(getContext(), "暂无图片", Toast.LENGTH_SHORT).show();
			return ;
		}
		String originfilepath = "";
		if(isAvart){
			originfilepath = SKPathConstants.PicturePath+"_avart/avart_"+pictureItem.getAtmID()+".png";
		}else{
			if(getPictureType() == PictureType.Waiting_Upload_Picture){
				originfilepath = pictureItem.getAtmFilePath();
			}
            else{
				originfilepath = pictureItem.getPictureFilePath(false);
			}
		}
        if(FileUtil.isFileExist(originfilepath)){
			showOriginFile(originfilepath);
			return;
		}
		SKControl.downloadAtmToLocal(getId(), pictureItem.getItemIndex(), originfilepath);
	}
	private void showESignatureMenu(){
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getContext())
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("查看大图", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                preview();
                            }
                        })
                .addSheetItem("签名输入", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                // Signatures are stored in a per-control folder under the picture
                                // path.
                                final String file = SKPathConstants.getPicturePath() + _cellctrl.GetID()
                                        + "/";
                                showDialog(file);
                            }
                        });
        actionSheetDialog.show();
    }

    /**
     * The dialog ignores outside touches, so it closes only through its own buttons.
     */
    private void showDialog(final String file) {
        /*签名输入*/
        final ESignatureDialog dialog = new ESignatureDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("签名");
        dialog.show();

        /*确定按钮点击监听*/
        dialog.setConfirmButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Confirming without a signature just closes the dialog. An IOException skips
                    // dismiss(), so the dialog stays open after the error toast.
                    if (dialog.isSign()) {
                        // The name uses HandWriteView.i before it is incremented; for example, i =
                        // 0 gives folder + "0" + signatureInputName, and a successful save moves i
                        // to 1 so the next signature gets a new name.
                        String filepath = SKPathConstants.getPicturePath() + _cellctrl.GetID()
                                + "/" + HandWriteView.i
                                + SigtureInputConstants.signatureInputName;
                        /*保存签字到指定目录!*/
                        boolean ret = dialog.getESignatureView().save(file);
                        if (ret) {
                            HandWriteView.i++;
                            onPictureChoiced(filepath);
                            galleryAddPic(context, filepath);
                        } else {
                            Toast.makeText(context, "签名失败，文件写入异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    dialog.dismiss();
                } catch (IOException e) {
                    Toast.makeText(context, "签名失败，文件写入异常", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }
	/**
	 * Broadcasts a media-scanner request for the file URI of the given path so the file can show
	 * up in media listings.
	 */
	public static void galleryAddPic(Context context,String path) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(path);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}
	/**
	 * With false it acts only in the waiting-upload state; with true it always resets. It returns
	 * the cell to the add placeholder, closes image windows and removes item 0 from SKControl,
	 * since the control keeps its one picture at that index.
	 */
	protected void deleteWaitingUpload( boolean deleteAnyway ){
		if( !deleteAnyway )
			if( getPictureType() != PictureType.Waiting_Upload_Picture )
				return;
		setPictureType(PictureType.Clicked_Add_Picture);
        destoryImageWindows();
		if( pictureItem != null ){
			pictureItem.getAtmFilePath();
			pictureItem = null;
			SKControl.RemoveItem(getId(),0);
		}
	}

	@Override
    public void onPictureChoiced(String path) {
        File file=new File(path);
        long size=FileUtil.GetFileSize(path);
        SKLogger.i( SKPictureView.class , "onPictureChoiced size is " + size);
        // Unreadable or empty files are rejected, and message 204 goes to the main activity's
        // handler instead.
        if( file != null && file.canRead() && FileUtil.GetFileSize(path) != 0 ) {
            SKLogger.i( SKPictureView.class , "onPictureChoiced path is " + path );
            setPictureType(PictureType.Waiting_Upload_Picture);
            if( pictureItem == null )
                pictureItem = new SKCtrlItem();

            // 是否添加照片水印
            if (bShowPicWaterMark) {
                // The returned path replaces the original, so the stored item, the displayed image
                // and the change notification all use the watermarked file.
                path = SKPictureUtil.CreateWaterMark( path, strWaterMarkText, nPicWaterMarkXMargin, nPicWaterMarkYMargin, bPicWaterMarkShowTime, nPicWaterMarkPos );
            }

            // Attachment ID -1 is the marker the loaders test to treat an item as local-only and
            // read its attachment path.
            pictureItem.setAtmID(-1);
            pictureItem.setAtmFilePath(path);
            pictureItem.setIsUpLoaded(true);
            pictureItem.setAtmFileName(new File(path).getName());
            // The image is decoded at the cell's rectangle size rather than at full resolution.
            setImage(getImage(path, _cellctrl.GetRect().width, _cellctrl.GetRect().height));
            SKCynoDex.ImageSourceChangeDeal(getId(), path);
            if (_cellctrl.isVisible())
                imageView.setVisibility(View.VISIBLE);
        }else{

            if( _cellctrl.GetMainActivityHandle() != null)
                _cellctrl.GetMainActivityHandle().sendEmptyMessage(204);
		}
	}

	@Override
    public void onPictureCancelled() {
		if( _cellctrl.isVisible() )
			imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Enabled cells go back to the add placeholder and drop their item; disabled cells just show
	 * nothing.
	 */
	public void clearImageFromBE(){
		SKLogger.i(this, "clearImageFromBE enable:"+_cellctrl.isEnable());
		if( _cellctrl.isEnable() )
			deleteWaitingUpload( true );
		else{
			setPictureType(PictureType.None_Picture);
		}
	}

	/**
	 * Operation codes: 10 clears, 8 loads from the server state, 0 without notification reads
	 * local item 0, and anything else only refreshes a content background.
	 */
	public void loadPictureFromBE(int operType, boolean isNotifyData){
		if(operType == 10){
			clearImageFromBE();
			return;
		}else if(operType == 8){
			loadSeverPictureFromBE(isNotifyData);
			return;
		}
		if(operType == 0 && !isNotifyData) {
			SKLogger.e(SKPictureView.class, "ot==0 && !isNotifyData");
			loadPictureFromBE(isNotifyData);
		}
		else{
			if( getPictureType() == PictureType.Content_Picture ){
				setImage(_cellctrl.getDrawableCtrlBgState());
				adjustPicShowType();
			}
		}
	}
	
	/**
	 * Returns true only when the file exists with no error. An error records the path and shows
	 * nothing; a missing file without an error leaves the state unchanged and returns false, and
	 * the grid loader uses that result to start a download.
	 */
	public boolean onThumbAtmCompelete(String filepath,boolean iserror){
		boolean ret = false;
		if(iserror){
			thumbErrorList.put(filepath,iserror);
			SKLogger.i(this,"onThumbAtmCompelete,pictureItem:"+pictureItem+" iserror!!!");
			setPictureType(PictureType.None_Picture);
		}else if(FileUtil.isFileExist(filepath)) {
			Bitmap b = getImage(filepath,_cellctrl.GetRect().width,_cellctrl.GetRect().height);
			// The bitmap is set before switching to Server_Picture, because that state only
			// adjusts the scale and does not load an image.
			setImage(b);
			setPictureType(PictureType.Server_Picture);
			ret = true;
		}
		return ret;
	}
	/**
	 * Remote items with an attachment ID and no recorded thumbnail error show the local thumbnail
	 * or else download it. Any other item shows its local path, taking the first entry when
	 * several are joined by ';'; for example, "a.jpg;b.jpg" shows "a.jpg".
	 */
	public void loadSeverPictureFromGridItem(SKCtrlItem item){
		boolean iserror = thumbErrorList.containsKey(item.getPictureFilePath(true));
		SKLogger.i(this,"loadSeverPictureFromGridItem,pictureItem:"+item.getAtmFileName()+" iserror:"+iserror);
		if(item != null && item.getAtmID() != -1 && !iserror){
			pictureItem = item;
			pictureItem.setIsRemote(true);
            if(!isAvart){
				if(!onThumbAtmCompelete(item.getPictureFilePath(true), false)){
					setImage(null);
					SKCynoDex.DownloadPictureToLocal( item, getId(), item.getItemIndex(), 1);
				}
            }else{
            setAvartToView(GlobalData.getInstance().GetDomain().dwId,pictureItem.getAtmID());
				setPictureType(PictureType.Server_Picture);
			}
		}else{
			if(!item.isIsRemote()){
				String filepath = item.getAtmFilePath();
				if(!filepath.isEmpty()) {
					if(filepath.contains(";"))
						filepath = filepath.split(";")[0];
					setImage(getImage(filepath,_cellctrl.GetRect().width,_cellctrl.GetRect().height));
				}else{
					pictureItem = null;
					setPictureType(PictureType.None_Picture);
				}
			}else{
				pictureItem = null;
				setPictureType(PictureType.None_Picture);
			}
		}
	}
	/**
	 * Only the first item of the synced control is used. Without notification it always downloads
	 * and writes the item back at index 0; with notification it downloads only when the thumbnail
	 * is missing and otherwise displays it directly.
	 */
	private void loadSeverPictureFromBE(boolean isNotifyData){
		SKJControl skc = SKControl.SynchSKJControl(getId());
		if(skc != null){
			SKLogger.d(this, "loadPictureFromBE,skjControl itemcount:" + skc.getItemCount() + ",ctrlText:" + skc.getCtrlText()+",getId():"+getId());
			if( skc.getItemCount() > 0 ){
				pictureItem = skc.items.get(0);
				if(pictureItem.getAtmID()!= -1){
					String filepath = "";
					if(isAvart){
						setAvartToView(GlobalData.getInstance().GetDomain().dwId,pictureItem.getAtmID());
						setPictureType(PictureType.Server_Picture);
					}else{
							filepath = pictureItem.getPictureFilePath(true);
							boolean exitst = FileUtil.isFileExist(filepath);
                        SKLogger.i(this, "loadPictureFromBE,skjControl item id:" + pictureItem.getAtmID() + ",isNotifyData:" + isNotifyData+",item.datalen:"+pictureItem.getDataLength());
							if(!isNotifyData || (isNotifyData&& !exitst)){
								pictureItem.setAtmFilePath(filepath);
								SKCynoDex.DownloadPictureToLocal(pictureItem, getId(), pictureItem.getItemIndex(), 1);
								SKControl.SetItem(getId(), 0, pictureItem);
							}else{
							setPictureType(PictureType.Server_Picture);
							setImage(getImage(filepath,_cellctrl.GetRect().width,_cellctrl.GetRect().height));
							}
						}
				}else{
                    // 未上传服务器，仅读取本地照片
                    if(!pictureItem.isIsRemote()){
                        String filepath = pictureItem.getAtmFilePath();
                        if(!filepath.isEmpty()) {
                            if (filepath.contains(";"))
                                filepath = filepath.split(";")[0];
                            setImage(getImage(filepath, _cellctrl.GetRect().width, _cellctrl.GetRect().height));
                        } else {
                            pictureItem = null;
                            setPictureType(PictureType.None_Picture);
                            if (isNotifyData)
                                clearImageFromBE();
                        }
                    }
				}
			}else{
				// With no items, a notification clears the cell, while a plain load leaves it as
				// it was.
				if(isNotifyData)
					clearImageFromBE();
			}
		}
	}
	/**
	 * Reads item 0 from SKControl and decodes its attachment path at the cell's size; a null item
	 * leaves the display untouched.
	 */
	private void loadPictureFromBE( boolean isNotifyData){
		SKLogger.i( SKPictureView.class , "loadPictureFromBE::pictureItem==" + pictureItem);
		pictureItem = SKControl.GetItem(getId(), 0);
		if( pictureItem == null )
			return;

		setImage(getImage(pictureItem.getAtmFilePath(),_cellctrl.GetRect().width,_cellctrl.GetRect().height));
	}
	private void setAvartToView(int domainId,int pictureid){
		// For example, domain 3 and picture 42 give prefix +
		// "/SK_CFW_Servlet.do?method=downAvatar&domainid=3&filename=42.png", which is loaded into
		// a 100x100 centerInside image.
		String mAvartUrl = mAvartPrefixUrl + "/SK_CFW_Servlet.do?method=downAvatar&domainid="+domainId+"&filename="+pictureid + ".png";
		CkPictureLoader CkPictureLoader = new CkPictureLoader();
		CkPictureLoader.Load(getContext(),mAvartUrl,pictureid,"_avart")
				.resize(100,100)
				.centerInside()
				.into(imageView);
	}
	/*参数可以是 Bitmap 或 Drawable*/
	public void setImage( Object bitmap) {
		Log.e("setImage","image:"+bitmap+", Visibility:"+imageView.getVisibility());
		SKJControl skjControl = SKControl.SynchSKJControl(getId());
		// Read fresh from the synced control on each call, defaulting to 0 when there is none, so
		// style changes apply on the next image.
		int BtnPicStyle = 0;
		if(skjControl!=null)
		{
			BtnPicStyle = skjControl.getBtnPicStyle();
		}

		if(bitmap==null)
		{
			imageView.setImageBitmap((Bitmap) null);
			imageView.setImageDrawable((Drawable) null);
		}
		try{
			if((bitmap instanceof Bitmap) || (bitmap instanceof Drawable))
			{
				if(GetCtrlType()==58)
				{
					// For type 58, style 2 gives a circle crop through Glide, and any other style
					// sets the image directly.
					if(BtnPicStyle!=2)
					{
						if(bitmap instanceof Bitmap)
						{
							imageView.setImageBitmap((Bitmap)bitmap);
						}
						else if(bitmap instanceof Drawable)
						{
							imageView.setImageDrawable((Drawable) bitmap);
						}
					}
					else
					{
						if(bitmap instanceof Bitmap)
						{
							Glide.with(context.getApplicationContext()).load(bitmap).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
						}
						else if(bitmap instanceof Drawable)
						{
							Glide.with(context.getApplicationContext()).load(bitmap).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
						}
					}
				}
				else
				{
					if(mRoundShowStyle ==1)	{
						Glide.with(context.getApplicationContext()).load(bitmap).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
					}else {
						Glide.with(context.getApplicationContext()).load(bitmap).into(imageView);
					}
				}

			}

		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	private void adjustPicShowType(){
		// Show style 1 stretches the image to fill the cell; every other value fits it inside
		// while keeping its proportions.
		imageView.setScaleType(_cellctrl.GetShowPicStyle() == 1 ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
		if(_cellctrl.isVisible())
			imageView.setVisibility(View.VISIBLE);
	}

    @Override
    public void setEnabled( boolean enabled ) {
        SKLogger.i(this,"setEnable:"+enabled+",_cellctrl.isEnable():"+_cellctrl.isEnable()+",_cellctrl.ID:"+getId()+",type:"+_cellctrl.getoCellTag().getnCtrlType());
    }

	@Override
    public void showOriginFile(String filepath) {
        // For enabled cells, the popup allows deletion and this view becomes the delete listener
        // both on the popup and in the static FunctionEntity.
        if(_cellctrl.isEnable()){
            getImagePopupWindow().setCouldDeleteImage(true);
            getImagePopupWindow().setDeleteOnClickListener(this);
            entity = new FunctionEntity();
            FunctionEntity.setDelClickListener(this);
        }
		super.showOriginFile(filepath);
    }

    private static FunctionEntity entity = null;
    /**
     * The listener is static, so it is shared by all instances and holds whichever view last
     * opened an original while enabled.
     */
    public static class FunctionEntity{
        public static View.OnClickListener mDelClickListener = null;
        public static View.OnClickListener getDelClickListener() {
            return mDelClickListener;
        }
        public static void setDelClickListener(View.OnClickListener mClickListener) {
            mDelClickListener = mClickListener;
        }
    }

    protected void ExitPreviewPicturesActivity(){
        Intent intent = new Intent();
        intent.setAction("ExitPreviewPicturesActivity");
        // Broadcasts the "ExitPreviewPicturesActivity" action.
        getContext().sendBroadcast(intent);
    }


	@Override
    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        clickListener = onClickListener;
    }
    @Override
    public void SetBadgeView(int bCount){

    	// Only type 58 shows a badge. A count of 0 also broadcasts "badgeview_clear" with the
    	// control ID and the attachment ID as text, or an empty string when there is no item.
    	if(_cellctrl.getoCellTag().getnCtrlType() != 58){
    		return;
		}
    	super.SetBadgeView(bCount);
	if(bCount==0)
         {
		    Intent intent = new Intent();
		    intent.setAction("badgeview_clear");
		    intent.putExtra("badgeview_clear_ctrlid",_cellctrl.GetID());
		    intent.putExtra("badgeview_clear_text",pictureItem != null ?(pictureItem.getAtmID()+""):"");
		    context.sendBroadcast(intent);
	}
	}
	private int mCount;
	private String mText;
	public void SetBadgeViewText(String text)
	{
		mText = text;
	}
	public void SetBadgeViewCount(int count)
	{
		mCount = count;
	}
	public SKCtrlItem getPictureItem() {
		return pictureItem;
	}

}
