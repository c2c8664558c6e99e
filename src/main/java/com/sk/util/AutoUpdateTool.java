/*
 * Drives an in-app update in two steps. First, a confirmation dialog posts a message carrying the
 * package ID to the caller's Handler. Then downloadApk fetches the package through the system
 * DownloadManager behind a non-cancelable spinner. A broadcast receiver, registered after the
 * enqueue, matches the completion by download ID, unregisters itself and closes the spinner. It
 * installs the archive only if the archive has this app's package name and signatures. Setup
 * errors, enqueue errors and failed verification each end in the same failure dialog.
 */
package com.sk.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lxj.xpopup.R;
import com.sk.ui.activitys.MoreActivity;
import com.sk.ui.views.TipDialog;
import com.sk.util.autoupdate.UpdateAppTool;

import java.io.File;
import java.util.Arrays;

public class AutoUpdateTool {
	/**
	 * 提醒升级的对话框
	 * 
	 * @param context
	 * @param handler
	 * @param sText
	 * @param atmID
	 */
	public static void ShowUpdateDialog(Context context, final Handler handler, String sText, final String atmID) {
		TipDialog diag = new TipDialog(context);
		diag.Builder().setCancelable(true).setPositiveButton("确认升级", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm button only posts a message with what 403; the caller's Handler
				// decides what follows and reads the ID back under the bundle key "atmID".
				Message updateMsg = new Message();
				updateMsg.what = 403;
				Bundle bundle = new Bundle();
				bundle.putString("atmID", atmID);
				updateMsg.setData(bundle);
				handler.sendMessage(updateMsg);
			}
		}).setNegativeButton("", null).setMsg(sText).show();
	}
	/**
	 * Downloads the package for atmID as 1.apk in the public Downloads folder through the system
	 * DownloadManager, over Wi-Fi or mobile data, then installs it when the download completes.
	 */
	public static void downloadApk(final Context ctx, final String atmID) {
		// atmID travels as the fid query parameter, and the requested file name matches the local
		// name 1.apk.
		String url = "http://update.example:8810/SK_CFW_Servlet.do?method=downfile&domainid=1&fid=" + atmID + "&filename=" + "1.apk";
		SKLogger.i(AutoUpdateTool.class, "downloadApk url is " + url);
		String fileName = "1.apk";
		// This path must match the one given to setDestinationInExternalPublicDir below, because
		// the receiver verifies and installs applicationFile.
		final File applicationFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName);
		boolean isExists = applicationFile.exists();
		SKLogger.e(MoreActivity.class, "downloadApk::applicationFile.exists is " + isExists);
		// Deleting an old 1.apk first means the archive checked on completion can only come from
		// this download.
		if (applicationFile.exists()) {
			applicationFile.delete();
		}
		if (applicationFile != null) {
			final DownloadManager downloadManager;
			final DownloadManager.Request request;
			Uri uri = Uri.parse(url);
			request = new DownloadManager.Request(uri);
			try {
				// Any exception while getting the service or configuring the request shows the
				// failure dialog and returns before the spinner appears.
				downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
				// 允许通过wifi和移动网络下载
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
			} catch (Exception e) {
				new AlertDialog.Builder(ctx).setTitle(ctx.getString(com.sk.cfw.selsaria.R.string.update_software)).setMessage(ctx.getString(com.sk.cfw.selsaria.R.string.download_failded_message))
						.setNegativeButton(ctx.getString(R.string.ok), null).create().show();
				return;
			}
			// 开启系统下载器
			final ProgressDialog pBar = new ProgressDialog(ctx);
			pBar.setTitle(ctx.getString(com.sk.cfw.selsaria.R.string.update_downloading)); // 设置标题
			pBar.setMessage(ctx.getString(com.sk.customize.R.string.update_wait)); // 设置提示
			pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条样式
			pBar.setCancelable(false); // 设置进度条是否可以退出
			pBar.show();
			// If this check fails, the spinner that was just shown is dismissed and nothing else
			// happens.
			if (UpdateAppTool.canDownloadState(ctx)) {
				try {
					// The ID returned by enqueue is kept final so the receiver can compare it
					// against each completion broadcast.
					final long myDownloadReference = downloadManager.enqueue(request);
					// 过滤器，系统下载完成会发送广播
					IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
					// Broadcast Receiver
					BroadcastReceiver receiver = new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							// 获得下载完成的文件id
							long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
							// Only the broadcast whose EXTRA_DOWNLOAD_ID equals this download's ID
							// (-1 when absent) is handled; for any other, the receiver stays
							// registered.
							if (myDownloadReference == reference) {
								// Unregistering first keeps a later broadcast from running the
								// install or the failure path a second time.
								ctx.unregisterReceiver(this); // 取消广播
								pBar.cancel(); // 关闭进度条
								if (isSignedLikeApp(ctx, applicationFile)) {
									UpdateAppTool.openAPKFile(ctx, applicationFile); // 安装APP
								} else {
									SKLogger.e(AutoUpdateTool.class, "downloadApk::package or signature does not match the installed app");
									applicationFile.delete();
									new AlertDialog.Builder(ctx).setTitle(ctx.getString(com.sk.cfw.selsaria.R.string.update_software)).setMessage(ctx.getString(com.sk.cfw.selsaria.R.string.download_failded_message))
											.setNegativeButton(ctx.getString(R.string.ok), null).create().show();
								}
							}
						}
					};
					ctx.registerReceiver(receiver, filter);
				} catch (IllegalArgumentException e) {
					// enqueue threw, so no receiver was registered; only the spinner needs closing
					// before the failure dialog.
					String message = e.getMessage();
					SKLogger.e(AutoUpdateTool.class, "downloadManager.enqueue error:" + message);
					pBar.dismiss();
					new AlertDialog.Builder(ctx).setTitle(ctx.getString(com.sk.cfw.selsaria.R.string.update_software)).setMessage(ctx.getString(com.sk.cfw.selsaria.R.string.download_failded_message))
							.setNegativeButton(ctx.getString(R.string.ok), null).create().show();
				}
			} else {
				pBar.dismiss();
			}
		} else {
			Toast.makeText(ctx, "文件不存在", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns true only when the archive parses, declares this app's package name, and has a
	 * signature array equal element by element (same count and order) to the installed app's
	 * non-empty one. Any exception, such as an unreadable file or a missing package, yields false.
	 */
	private static boolean isSignedLikeApp(Context ctx, File apk) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !ctx.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] expected = installed.signatures;
			Signature[] actual = archive.signatures;
			return expected != null && expected.length > 0 && actual != null && Arrays.equals(expected, actual);
		} catch (Exception e) {
			return false;
		}
	}
}
