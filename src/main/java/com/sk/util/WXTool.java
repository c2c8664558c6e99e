/*
 * Lazily created singleton around the WeChat open SDK. registerWeChat reads the app id and secret
 * from string resources, creates the IWXAPI and registers the app; it must run before
 * shareWebToWeiXin, which uses api. Sharing builds a web page message with a title, a description
 * and a thumbnail, sends it to a chat session, and reports the send result in a toast.
 */
package com.sk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.cynodex.data.GlobalData;
import com.sk.customize.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXTool {
    private static WXTool _wxTool = null;
    public IWXAPI api;

    private static String APP_ID = "";
    private static String APP_SECRET = "";

    public static WXTool getWXTool() {
        // The class lock ensures only one instance is created even when callers race on first use.
        synchronized (WXTool.class) {
            if (_wxTool == null) {
                _wxTool = new WXTool();
            }
        }

        return _wxTool;
    }

    public void registerWeChat(Context context) {
        APP_ID = (String) context.getText(R.string.weixin_app_id);
        APP_SECRET = (String) context.getText(R.string.weixin_app_secret);

        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        //将应用的appId注册到微信
        boolean result = api.registerApp(APP_ID);
        Log.e("WXTool", "registerWeChat result:" + result + ",APP_ID:" + APP_ID);
    }

    public void shareWebToWeiXin(Context context, String title, String url,String summary, String pictureMD5) {
        Log.e("WXTool", "shareWebToWeiXin title:" + title + ", url:" + url);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // An empty title or summary falls back to the app_name string from the xpopup library
        // resources.
        if(title.equals("")){
            msg.title = context.getString(com.lxj.xpopup.R.string.app_name);
        }else{
            msg.title = title;
        }

        if(summary.equals("")){
            msg.description = context.getString(com.lxj.xpopup.R.string.app_name);
        }else{
            msg.description = summary;
        }

        Bitmap bitmapThumb;

        // An empty MD5 uses the bundled logo. Otherwise the thumbnail is the file named by the MD5
        // in the domain's cookie folder, so domain 3 reads DataPath + "cookie/cookie3/" +
        // pictureMD5.
        if(pictureMD5.equals("")){
            bitmapThumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        }
        else{
            String filepath = SKPathConstants.DataPath + "cookie/cookie" + GlobalData.getInstance().GetDomain().dwId + "/";
            String strfile = filepath + pictureMD5;
            bitmapThumb = FileUtil.getBitmapFromPath(strfile);
        }

        // If no bitmap came from the file, the logo is used instead, so thumbData always gets an
        // image.
        if (bitmapThumb == null) {
            bitmapThumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        }

        msg.thumbData = SKPictureUtil.getBytesByBitmap(bitmapThumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        //表示发送给朋友圈  WXSceneTimeline  表示发送给朋友  WXSceneSession
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //表示唯一标识一个请求（可以任意，但不能为null 否则无法调用onResp回调）
        req.transaction = buildTransaction("chenk");

        //调用api接口发送数据到微信
        boolean bIsSuccess = api.sendReq(req);
        StringBuffer sb = new StringBuffer();
        // The toast tells the user that WeChat is opening when sendReq returned true, and that
        // sharing failed otherwise.
        if (bIsSuccess) {
            sb.append("正在跳转到微信");
        } else {
            sb.append("分享失败");
        }

        Toast.makeText(context, sb.toString(), Toast.LENGTH_SHORT).show();
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type, for example "chenk1700000000000". A
        // null type yields the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
