/*
 * Works with a companion app named by PACKAGE_NAME. checkPackInfo tests whether it is installed.
 * openPackage launches its MainActivity, passing the stored server address, domain ID and login as
 * extras. downloadAPK fetches its installer through DownloadManager and opens it once the download
 * succeeds. A launch needs a matching signature and a package context; the download reports back
 * only through dialogs and a one-shot completion receiver.
 */
package com.sk.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.sk.cfw.selsaria.R;
import com.sk.manager.SKShareManager;
import com.sk.util.autoupdate.UpdateAppTool;

import java.io.File;

public class PackageUtils {
    /**
     * Package that checkPackInfo and openPackage look up.
     */
    public static final String PACKAGE_NAME = "com.hr.offline.www";
    private static final String PACKAGE_HUARUN = "com.hr.offline.www";
    private static final String PACKAGE_ASSETS_OFFLINE = "com.chenk.inventory.www";
    public static final String DOWNLOAD_URL = "https://downloads.example/app/android/partner/partnerOffline.apk";
    private static final String DOWNLOAD_URL_HUARUN = "https://downloads.example/app/android/partner/partnerOffline.apk";
    private static final String DOWNLOAD_URL_ASSETS_OFFLINE = "https://downloads.example/app/android/assetsoffline/appOffline.apk";

    /**
     * Fixed file name in the public Downloads folder; any file already there with this name is
     * deleted before each download.
     */
    public static final String OFFLINE_APK_NAME = "appOffline.apk";

    /**
     * Extra keys under which getAppOpenIntentByPackageName passes the stored session values.
     */
    public static final String EXTRA_DOMAIN_ID = "domainID";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_PASSWORD = "password";

    /**
     * Returns true only if the package manager knows the package; NameNotFoundException is caught
     * and printed, so the result stays false.
     */
    public static boolean checkPackInfo(Context context){

        boolean bfound = false;
        String pkgname = null;
        pkgname = PACKAGE_NAME;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            bfound = true;
        }
        return bfound;
    }

    /**
     * Returns true only when both the package context and the launch intent exist; any exception
     * while starting is printed and yields false.
     */
    public static boolean openPackage(Context ctx) {
        String pkgName = PACKAGE_NAME;
        try{
            Context pkgCtx = getPackageContext(ctx,pkgName);
            Intent intent = getAppOpenIntentByPackageName(ctx,pkgName);
            if (pkgCtx != null && intent != null) {
                // The package context is not an activity, so the intent carries
                // FLAG_ACTIVITY_NEW_TASK.
                pkgCtx.startActivity(intent);
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return false;
    }

    public static Context getPackageContext(Context ctx,String PackageName){
        Context pkgContext = null;
        // For this app's own package the given context is returned. Otherwise a context for the
        // other package, including its code, is created; it is null when that package is not
        // installed.
        if (ctx.getPackageName().equals(PackageName)) {
            pkgContext = ctx;
        } else {
            try{
                pkgContext = ctx.createPackageContext(PackageName,
                        Context.CONTEXT_IGNORE_SECURITY
                                | Context.CONTEXT_INCLUDE_CODE);
            }catch (PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }
        }
        return pkgContext;
    }

    private static Intent getAppOpenIntentByPackageName(Context context, String packageName){
        // Returns null unless both packages are signed with matching certificates, so no extras
        // are built for a differently signed app.
        if (context.getPackageManager().checkSignatures(context.getPackageName(), packageName)
                != PackageManager.SIGNATURE_MATCH) {
            return null;
        }
        Intent intent = new Intent();
        // The target is the class <package>.MainActivity, and the same string is parsed into the
        // intent's data.
        ComponentName cn = new ComponentName(packageName, packageName+".MainActivity");
        intent.setComponent(cn);

        Uri uri = Uri.parse(packageName+".MainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The values are read from SKShareManager at launch time, so the launched app receives
        // whatever login is stored now.
        int domainID = SKShareManager.getDomainId(context);
        String srvAdd = SKShareManager.getServerAddress(context);
        String account = SKShareManager.getUserName(context);
        String password = SKShareManager.getPassWord(context);

        intent.putExtra(EXTRA_ADDRESS, srvAdd);
        intent.putExtra(EXTRA_DOMAIN_ID, domainID);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_PASSWORD, password);

        intent.setData(uri);

        return intent;
    }

    /**
     * Deletes any earlier file, queues the download over Wi-Fi or mobile data and shows a spinner
     * that cannot be cancelled. It then registers a receiver that waits for this download's
     * completion broadcast.
     */
    public static void downloadAPK(final Context ctx){
        Log.d("UpdateAppTool", "downloadAPK url:" + DOWNLOAD_URL);
        DownloadManager downloadManager;
        String url = DOWNLOAD_URL_HUARUN;
        
        final File applictionFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/" + OFFLINE_APK_NAME);
        
        if (FileUtil.isFileExist(applictionFile.getPath()) == true) {
            FileUtil.deleteFile(applictionFile.getPath());
        }


        Uri uri = Uri.parse(url);
        final DownloadManager.Request request = new DownloadManager.Request(uri);
        // If getting the service or setting the destination throws, an alert is shown and nothing
        // is queued.
        try {
            downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, OFFLINE_APK_NAME);
        } catch (Exception e) {
            new AlertDialog.Builder(ctx)
                    .setTitle(ctx.getString(R.string.update_software))
                    .setCancelable(false)
                    .setMessage(ctx.getString(R.string.download_failded_message))
                    .setNegativeButton("OK", null).create().show();
            return;
        }

        final ProgressDialog pBar = new ProgressDialog(ctx, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        pBar.setTitle(ctx.getString(R.string.update_downloading));
        pBar.setMessage(ctx.getString(com.sk.customize.R.string.update_wait));
        pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pBar.setCancelable(false);
        pBar.setCanceledOnTouchOutside(false);

        pBar.show();

        final long myDownloadReference = downloadManager.enqueue(request);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long ref = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Broadcasts for other downloads are ignored, and the receiver stays registered
                // until its own broadcast arrives.
                if (myDownloadReference == ref) {
                    // Unregistering first makes this run only once; the spinner is closed whether
                    // or not the download succeeded.
                    ctx.unregisterReceiver(this);
                    pBar.cancel();
                    DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
                    Cursor c = dm.query(new DownloadManager.Query().setFilterById(ref));
                    // Success needs a row for this ID with status STATUS_SUCCESSFUL; a failed or
                    // removed download only closes the spinner.
                    boolean ok = c != null && c.moveToFirst()
                            && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                    if (c != null) {
                        c.close();
                    }
                    if (ok) {
                        UpdateAppTool.openAPKFile(ctx, applictionFile);
                    }
                }
            }
        };
        // Registered on the caller's context, so that context has to stay alive until the
        // broadcast arrives.
        ctx.registerReceiver(receiver, filter);
    }
}
