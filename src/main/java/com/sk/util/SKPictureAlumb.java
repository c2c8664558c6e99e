package com.sk.util;

import android.app.Activity;

import com.leon.lfilepickerlibrary.LFilePicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

/**
 * Results reach onActivityResult under request codes 188 (gallery and camera), 11 (video), 12
 * (audio) and 14 (file picker). Gallery and camera share 188, so their results cannot be told
 * apart by code.
 */
public class SKPictureAlumb {

	public static final int TYPE_UNKOWN = -1;
	public static final int TYPE_PICTURE = 0;
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_RECORD = 2;
	public static final int TYPE_FILE = 3;

	/**
	 * 打开相册
	 */
	public static void showAlumb(Activity activity, boolean bVideo) {
		// bVideo true lists images and videos, otherwise only images. One to nine items may be
		// picked.
		PictureSelector.create(activity)
				.openGallery(bVideo ? PictureMimeType.ofAll() : PictureMimeType.ofImage())
				.maxSelectNum(9)// 最大图片选择数量
				.minSelectNum(1)// 最小选择数量
				.imageSpanCount(4)// 每行显示个数
				.selectionMode(2)// 多选 or 单选
				.previewImage(true)// 是否可预览图片
				.isCamera(true)
				.imageFormat(".png")
				.isZoomAnim(true)// 图片列表点击 缩放效果 默认true
				.sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
				.setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
				.compress(false)// 是否压缩
				.isGif(false)// 是否显示gif图片
				.minimumCompressSize(100)// 小于100kb的图片不压缩
				.synOrAsy(true)//同步true或异步false 压缩 默认同步
				.forResult(188);//结果回调onActivityResult code
	}


	/**
	 * 拍照
	 */
	public static void openCamera(Activity activity) {
		PictureSelector.create(activity)
				.openCamera(PictureMimeType.ofImage())
                .forResult(188);
	}

	/**
	 * 打开视频相册
	 */
	public static void showAlumbOfVideo(Activity activity) {
		PictureSelector.create(activity)
				.openGallery(PictureMimeType.ofVideo())
				.minSelectNum(1)// 最小选择数量
				.imageSpanCount(3)// 每行显示个数
				.selectionMode(2)// 多选 or 单选
				.previewVideo(true)// 是否可预览视频
				.isCamera(true)
				.recordVideoSecond(60)//视频秒数录制 默认60s
				.forResult(11);
	}

	/**
	 * 打开录音相册
	 */
	public static void showAlumbOfRecord(Activity activity) {
		PictureSelector.create(activity)
				.openGallery(PictureMimeType.ofAudio())
				.minSelectNum(1)// 最小选择数量
				.imageSpanCount(3)// 每行显示个数
				.selectionMode(2)// 多选 or 单选
				.previewVideo(true)// 是否可预览视频
				.isCamera(true)
				.recordVideoSecond(60)//视频秒数录制 默认60s
				.forResult(12);
	}

	public static void showFilePicker(Activity activity) {
		// Starts at primary shared storage. The size bound is 500 * 1024 = 512000 bytes.
		new LFilePicker()
				.withActivity(activity)
				.withRequestCode(14)
				.withStartPath("/storage/emulated/0")//指定初始显示路径
				.withIsGreater(false)
				.withFileSize(500 * 1024L)//指定文件大小
				.start();
	}
}
