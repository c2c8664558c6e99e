/*
 * Runs the in-app update flow: doUpdataCheckNew fetches a remote properties file, stores the
 * server's version name, version code and force flag in static fields, and reports whether the
 * server build is newer; doUpdateProcess then picks a dialog from that result and the stored flag.
 * The fields feed the dialog text, the download file name and the forced path, so the check has to
 * run before the dialogs or getFileName. downloadAPK reuses a matching file already in the public
 * Downloads folder or queues a DownloadManager job, waits for its completion broadcast, and hands
 * an apk signed like the installed app to the installer via openAPKFile.
 */
package com.sk.util.autoupdate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.sk.cfw.selsaria.R;
import com.sk.customize.SKUtil;
import com.sk.util.SKLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

public class UpdateAppTool {

    /**
     * Set by doUpdataCheckNew and read by the dialogs and getFileName; they hold whatever the last
     * check stored, 0 and empty before any check.
     */
    private static int newVerCode = 0;
    private static String newVerName = "";
    /**
     * "1" selects the forced dialog in doUpdateProcess; doUpdataCheckNew overwrites the server's
     * force_update value with the result of its mandatory version test.
     */
    private static String forceUP = "";

    public static boolean doUpdataCheckNew(final Context ctx) {
        if (Config.UPDATE_PACKAGE_INFO_URL.length() == 0) {
            return false;
        }
        try {
            //取得package內的配置檔內容.
            String updateInfoUrl = Config.atWebServer(ctx, Config.UPDATE_PACKAGE_INFO_URL).replace(Config.REPLACE_APK_NAME, SKUtil.APK_NAME);
            String properties = NetworkTool.getContent(updateInfoUrl);
            // If the fetched content is null or any later step throws, the catch at the end logs
            // it and the method returns false.
            InputStream is = new ByteArrayInputStream(properties.getBytes("UTF-8"));
            Properties prop = new Properties();
            prop.load(is);

            //取得package內的版本號與強制升級版號.
            newVerName = prop.getProperty("customversionname", "3.0");
            newVerCode = Integer.parseInt(prop.getProperty("customversioncode",
                    "1"));
            forceUP = prop.getProperty("force_update", "0");
            int mandatoryVersionCode = Integer.parseInt(prop.getProperty("mandatoryversioncode", "35"));

            //取得本機目前版號資訊.
            String packageName = ctx.getPackageName();
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
            int vercode = packageInfo.versionCode;
            // Names are compared as floats, so "3.0" and "3" are equal and "3.10" counts as 3.1,
            // which is lower than "3.2".
            float newVerNameFloat = 0.0f;
            float oldVerNameFloat = 0.0f;
            String oldVerName = packageInfo.versionName;
            try {
                newVerNameFloat = Float.parseFloat(newVerName);
                oldVerNameFloat = Float.parseFloat(oldVerName);
            }catch(NumberFormatException e) {
                // If either name is not a plain number, such as "1.2.3", both become 0 so the
                // comparison below falls back to version codes alone.
                newVerNameFloat = oldVerNameFloat = 0.0f;
            }

            //當使用者版號低於強制升級版號時,才強制升級.(當出現bug時,需調整mandatoryconcode的版號強迫升級).
            if (packageInfo.versionCode < mandatoryVersionCode) {
                forceUP = "1";
            } else {
                forceUP = "0";
            }
            SKLogger.d(ctx, "customversionname:" + newVerName + ",oldVerNameFloat:" + oldVerNameFloat +
                    ",force_update:" + forceUP + ",getDownloadUrl():" + getDownloadUrl(ctx));

            SKLogger.d(ctx, "customversioncode:" + newVerCode + ",vercode:" + vercode +
                    ",mandatoryVersionCode:" + mandatoryVersionCode);
            // Newer means a higher name, or an equal name with a higher code; installed 3.0/40
            // against server 3.0/41 is newer, while server 2.9/99 is not.
            if ((newVerNameFloat == oldVerNameFloat && newVerCode > vercode)||
                    (newVerNameFloat > oldVerNameFloat)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            SKLogger.e(ctx, "doUpdataCheckNew:" + e.getMessage());
        }
        return false;
    }

    /**
     * The forced dialog needs isNewer true as well as forceUP "1"; when isNewer is false the flag
     * is ignored and the up-to-date dialog shows.
     */
    public static void doUpdateProcess(final Context ctx, boolean isNewer) {
        SKLogger.e(ctx, "doUpdateProcess,isNewer:" + isNewer + ",forceUP:" + forceUP);
        if (isNewer) {
            if (forceUP.equals("1")) {
                doForceUpdate(ctx);
            } else {
                doNewVersionUpdate(ctx);
            }
        } else {
            notNewVersionShow(ctx);
        }
    }

	/**
	 * Shows the installed name and code with an up-to-date notice; its single button only closes
	 * the dialog.
	 */
	private static void notNewVersionShow(final Context ctx) {
		int verCode = Config.getVerCode(ctx);
		String verName = Config.getVerName(ctx);
		StringBuffer sb = new StringBuffer();
		sb.append(ctx.getString(R.string.update_current_version_name));
		sb.append(verName);
		sb.append(ctx.getString(R.string.update_current_version_code));
		sb.append(verCode);
		sb.append(ctx.getString(R.string.update_newest_version));
		Dialog dialog = new AlertDialog.Builder(ctx)
				.setTitle(R.string.update_software)
				.setMessage(sb.toString())
				.setPositiveButton(ctx.getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();

		dialog.show();
	}


	/**
	 * 强制升级
	 **/
	private static void doForceUpdate(final Context ctx) {
		// Unlike doNewVersionUpdate, this dialog offers only the update button, with no option to
		// postpone.
		SKLogger.i(ctx, "Do the update in force!");
		int verCode = Config.getVerCode(ctx);
		String verName = Config.getVerName(ctx);
		StringBuffer sb = new StringBuffer();
		sb.append(ctx.getString(R.string.update_current_version_name));
		sb.append(verName);
		sb.append(ctx.getString(R.string.update_current_version_code));
		sb.append(verCode);
		sb.append(ctx.getString(R.string.update_find_new_version));
		sb.append(newVerName);
		sb.append(ctx.getString(R.string.update_server_version_code));
		sb.append(newVerCode);
		sb.append(ctx.getString(R.string.update_should_update_inforce));
		Dialog dialog = new AlertDialog.Builder(ctx)
				.setTitle(R.string.update_software)
				.setMessage(sb.toString())
				.setPositiveButton(ctx.getString(R.string.update),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
                                // Downloads from the apk-name template, not from
                                // getDownloadUrl_NEW.
                                String url = getDownloadUrl(ctx);
                                downloadAPK(ctx, url);
							}
						}).create();
		dialog.show();
	}

    /**
     * Builds the local name from the apk name and the fields stored by the last check, e.g.
     * APK_NAME_3.1_42.apk; downloadAPK uses it both as the queued destination and to find an
     * earlier download of the same version.
     */
    public static String getFileName() {
        return SKUtil.APK_NAME + "_" + newVerName + "_" +
                newVerCode + ".apk";
    }

	public static String getDownloadUrl(Context ctx) {
        String downloadUrl = Config.atWebServer(ctx, Config.DOWNLOAD_PACKAGE_URL).replace(
                Config.REPLACE_APK_NAME, SKUtil.APK_NAME);
        return downloadUrl;
	}

    /**
     * Only the web server token is replaced; this template has no apk name token.
     */
    public static String getDownloadUrl_NEW(Context ctx) {
		return Config.atWebServer(ctx, Config.DOWNLOAD_PACKAGE_URL_NEW);
	}

	/**
	 * 新版本提示
	 **/
	private static void doNewVersionUpdate(final Context ctx) {

		// Same text as the forced dialog but ending with the optional update message, plus a later
		// button that closes without downloading.
		int verCode = Config.getVerCode(ctx);
		String verName = Config.getVerName(ctx);
		StringBuffer sb = new StringBuffer();
		sb.append(ctx.getString(R.string.update_current_version_name));
		sb.append(verName);
		sb.append(ctx.getString(R.string.update_current_version_code));
		sb.append(verCode);
		sb.append(ctx.getString(R.string.update_find_new_version));
		sb.append(newVerName);
		sb.append(ctx.getString(R.string.update_server_version_code));
		sb.append(newVerCode);
		sb.append(ctx.getString(R.string.update_should_update));
		Dialog dialog = new AlertDialog.Builder(ctx)
				.setTitle(R.string.update_software)
				.setMessage(sb.toString())
				.setPositiveButton(ctx.getString(R.string.update),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String url = getDownloadUrl(ctx);
								downloadAPK(ctx, url);
							}
						})
				.setNegativeButton(ctx.getString(R.string.update_later),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //取消更新.
                            }
                        }).create();

		dialog.show();
	}

	/**
	 * 开始下载
	 */
	public static void downloadAPK(final Context ctx, String url) {

        // Because the name carries newVerName and newVerCode, a file left by an earlier download
        // of the same version is found here.
        final String fileName = getFileName();
        //当下载的档案已存在时,直接升级.
        final File applictionFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/" + fileName);
        // An existing file is installed straight away only if its signatures match the installed
        // app; otherwise it is deleted so the DownloadManager can write the same name afresh.
        if (applictionFile != null && applictionFile.exists() && hasSameSignature(ctx, applictionFile)) {
            openAPKFile(ctx, applictionFile);
        } else {
            if (applictionFile.exists()) {
                applictionFile.delete();
            }

            //建立download任务.
            Uri uri = Uri.parse(url);
            final DownloadManager.Request request = new DownloadManager.Request(uri);

            final DownloadManager downloadManager;
            try {
                // A failure while getting the service or setting the destination shows the failure
                // dialog and returns before the progress dialog appears.
                downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            } catch(Exception e) {
                new AlertDialog.Builder(ctx)
                        .setTitle(ctx.getString(com.sk.cfw.selsaria.R.string.update_software))
                        .setMessage(ctx.getString(com.sk.cfw.selsaria.R.string.download_failded_message))
                        .setNegativeButton(ctx.getString(com.lxj.xpopup.R.string.ok),
                                null)
                        .create().show();
                return;

            }

            //建立进度条.
            final ProgressDialog pBar = new ProgressDialog(ctx);
            pBar.setTitle(ctx.getString(com.sk.cfw.selsaria.R.string.update_downloading));
            pBar.setMessage(ctx.getString(com.sk.customize.R.string.update_wait) + getFileName());
            //圆形的转圈图样进度条.
            pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            //设定是否允许使用back键取消.
            pBar.setCancelable(false);
            pBar.show();
            // If the system download provider is disabled, or enqueue throws
            // IllegalArgumentException, control falls through past this block to close the spinner
            // and show the failure dialog.
            if(canDownloadState(ctx)) {
                try {
                    //取得download的id,并且建立broadcast的动作.
                    final long myDownloadReference = downloadManager
                            .enqueue(request);
                    IntentFilter filter = new IntentFilter(
                            DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    BroadcastReceiver receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            long reference = intent.getLongExtra(
                                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                            // The broadcast fires for every finished download; only this job's id
                            // is handled, and the receiver unregisters itself then so the handling
                            // runs once.
                            if (myDownloadReference == reference) {
                                ctx.unregisterReceiver(this);
                                pBar.cancel();
                                // The completion broadcast also arrives for failed jobs, so the
                                // signature check decides success: a missing file yields no
                                // archive info and fails, leading to deletion and the failure
                                // dialog.
                                if (hasSameSignature(ctx, applictionFile)) {
                                    openAPKFile(ctx, applictionFile);
                                } else {
                                    applictionFile.delete();
                                    new AlertDialog.Builder(ctx)
                                            .setTitle(ctx.getString(com.sk.cfw.selsaria.R.string.update_software))
                                            .setMessage(ctx.getString(com.sk.cfw.selsaria.R.string.download_failded_message))
                                            .setNegativeButton(ctx.getString(com.lxj.xpopup.R.string.ok),
                                                    null)
                                            .create().show();
                                }
                            }
                        }
                    };
                    //注册广播.
                    ctx.registerReceiver(receiver, filter);
                    // Returning here skips the failure handling below; the receiver stays
                    // registered on ctx until the matching broadcast arrives.
                    return;
                }catch (IllegalArgumentException e) {
                    String message = e.getMessage();
                    SKLogger.e(UpdateAppTool.class, "downloadManager.enqueue error:" + message);
                }
            }
            pBar.cancel();
            new AlertDialog.Builder(ctx)
                    .setTitle(ctx.getString(com.sk.cfw.selsaria.R.string.update_software))
                    .setMessage(ctx.getString(com.sk.cfw.selsaria.R.string.download_failded_message))
                    .setNegativeButton(ctx.getString(com.lxj.xpopup.R.string.ok),
                            null)
                    .create().show();

        }

    }

    /**
     * 檢查下載的APK是否與目前安裝的程式使用相同的簽章.
     */
    private static boolean hasSameSignature(Context ctx, File apkFile) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // False when the archive can't be parsed, has no signatures, or the installed package
            // reports none; Arrays.equals needs the same signatures in the same order.
            if (archiveInfo == null || archiveInfo.signatures == null
                    || archiveInfo.signatures.length == 0 || installedInfo.signatures == null) {
                return false;
            }
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            SKLogger.e(UpdateAppTool.class, "hasSameSignature error:" + e.getMessage());
            return false;
        }
    }

    /**
     * 檢查download的狀態是否被開啟.
     */
    public static boolean canDownloadState(Context context) {
        try {
            // Throws IllegalArgumentException when the provider package is not present, which the
            // catch reports as false.
            int state = context.getPackageManager()
                    .getApplicationEnabledSetting(
                            "com.android.providers.downloads");
            // The default and enabled states both count as usable; only the three disabled states
            // block the download.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
        } catch (Exception e) {
            String message = e.getMessage();
            SKLogger.e(UpdateAppTool.class, "canDownloadState error:" + message);
            return false;
        }
        return true;
    }

	public static void openAPKFile(Context ctx, File apkFile) {
        // 创建Intent
        Intent intent = new Intent();
        // 隐式意图
        intent.setAction(Intent.ACTION_VIEW);
        // 设置Uri和文件类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 你申请的权限
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 7.0相比之前的版本,有重大改动
            Uri contentUri = FileProvider.getUriForFile(
                    ctx,
                    ctx.getApplicationContext()
                            .getPackageName() + ".provider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            // 设置类型和uri
            Uri uri = Uri.fromFile(apkFile);
            // setFlags replaces all flags, so each branch carries only its own: the read grant
            // above, the new-task flag here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        // 执行意图
        ctx.startActivity(intent);
	}
}
