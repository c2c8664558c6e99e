/*
 * Sends the app's HTTP requests to its web server and reports the results as return values, as
 * token state in GlobalData, as toasts, or through ICallFunBack callbacks. The blocking helpers
 * (token login, export, SMS, registration, password reset) build form bodies and go through
 * httpDoPost, which returns the reply text or null on any failure. A successful export opens a
 * progress dialog kept in static fields. The DownloadUtil listener updates that dialog, and its
 * confirm button opens the file recorded in filePath. Most OkHttp methods enqueue GET requests and
 * pass bodies to callbacks through passBody, while checkUpdate and getPrivacyContent block on
 * execute().
 */
package com.sk.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cynodex.data.GlobalData;
import com.sk.cfw.selsaria.R;
import com.sk.manager.ShareManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebServiceUtil
{
	// status
	public static int TOKEN_STATUS_LOADING = 0;
	/**
	 * Token states written into GlobalData by getWebServiceToken: loading is set on entry, and
	 * error or network error is set on failure.
	 */
	public static int TOKEN_STATUS_ERROR = 1;
	public static int TOKEN_STATUS_NETWORK_ERROR = -1;

	// result codes
	public static int RESULT_OK = 1;
	/**
	 * Compared with the integer "rs" field of the server's JSON replies.
	 */
	public static int RESULT_FAILD_TOKEN_INVALID = 2;

	/*
	 * Get Token
	 */
	public static String getWebServiceToken(Context context)
	{
		// Blocks the calling thread on a POST to rest/cklogin. It returns the server's token field
		// whenever a reply arrives, even when rs is not OK, and returns null when httpDoPost
		// yields nothing.
		GlobalData gData = GlobalData.getInstance();
		// On success only the token is changed below, so the status set here is left as it is.
		gData.setWebServiceTokenStatus(TOKEN_STATUS_LOADING);
		// path
		String path = gData.GetDomainWebServer() + "rest/cklogin";
		SKLogger.i(WebServiceUtil.class, "getWebServiceToken path:" + path);
		// data
		String username = ShareManager.getUserName(context);
		// The stored password goes through PasswordRijndael.decode before it is sent.
		String password = PasswordRijndael.decode(ShareManager.getPassWord(context));
		int domainid = gData.GetDomain().dwId;
		String hosturl = gData.GetDomainWebServer();
		// Each text value is URL-encoded so an & or = inside it cannot split the form; for example
		// the username "a&b" is sent as "a%26b". domainid is an int and needs no encoding.
		String data = "username=" + toURLEncoded(username) + "&userpass=" + toURLEncoded(password) + "&domainid=" + domainid + "&hosturl=" + toURLEncoded(hosturl);
		// The logged data leaves out the password.
		SKLogger.i(WebServiceUtil.class, "getWebServiceToken data:username=" + username + "&domainid=" + domainid + "&hosturl=" + hosturl);
		// post
		String result = httpDoPost(path, data);
		SKLogger.i(WebServiceUtil.class, "getWebServiceToken result received:" + (result != null));
		if (result != null)
		{
			// A body that is not JSON makes parseObject throw, and nothing in this method catches
			// it.
			JSONObject jo = JSONObject.parseObject(result);
			String token = (String) jo.get("token");
			SKLogger.i(WebServiceUtil.class, "getWebServiceToken token received:" + (token != null));
			// The unboxing cast throws if the reply has no "rs" field.
			int rs = (Integer) jo.get("rs");
			if (rs == RESULT_OK)
			{
				gData.setWebServiceToken(token);
			}
			else
			{
				// An rs of 2 maps to TOKEN_STATUS_NETWORK_ERROR (-1); every other non-OK code maps
				// to TOKEN_STATUS_ERROR (1).
				if (rs == 2)
				{
					gData.setWebServiceTokenStatus(TOKEN_STATUS_NETWORK_ERROR);
				}
				else
				{
					gData.setWebServiceTokenStatus(TOKEN_STATUS_ERROR);
				}
				// Clears the stored token, so a later export sends an empty token rather than an
				// earlier one.
				gData.setWebServiceToken("");
				SKLogger.i(WebServiceUtil.class, "getWebServiceToken: can't get token!");
			}
			return token;
		}
		else
		{
			SKLogger.i(WebServiceUtil.class, "getWebServiceToken failed");
			gData.setWebServiceTokenStatus(TOKEN_STATUS_ERROR);
			return null;
		}
	}

	/**
	 * 将一个输入流按UTF-8编码转换成字符串
	 */
	public static String InputStream2String(InputStream inStream)
	{
		// Reads the stream line by line and joins the lines without their terminators, so "a\nb"
		// becomes "ab". It returns null if a read fails. UTF-8 is a charset Java always supports,
		// so the encoding catch is not reached in practice.
		InputStreamReader in = null;
		try
		{
			in = new InputStreamReader(inStream, "UTF-8");
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		BufferedReader buffer = new BufferedReader(in);
		String line = "";
		StringBuilder builder = new StringBuilder();
		try
		{
			while ((line = buffer.readLine()) != null)
				builder.append(line);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		return builder.toString();
	}

	// post export request, then download the exported file
	public static void postExportDataToWebService(final String postxmldata, String r_SavePath, final Context context)
	{
		// Blocks on a POST to rest/ckexecute with the XML and the token that getWebServiceToken
		// stored earlier. It then either downloads the exported file or shows a failure toast.
		String path = GlobalData.getInstance().GetDomainWebServer() + "rest/ckexecute";
		String hostUrl = GlobalData.getInstance().GetDomainWebServer();
		String data = "xmlIn=" + postxmldata + "&token=" + GlobalData.getInstance().getWebServiceToken() + "&hosturl=" + hostUrl;
		String result = httpDoPost(path, data);
		// back msg
		if (result != null)
		{
			// A body of the text "null" parses to a null object, so the string check below must
			// run before any jo.get call.
			JSONObject jo = JSONObject.parseObject(result);
			String resultObject = String.valueOf(jo);
			SKLogger.i(WebServiceUtil.class, "postExportDataToWebService resultObject:" + resultObject);
			if (result.equals("null"))
			{
				Toast.makeText(context, context.getString(R.string.SK_OPERA_EXPORT_EXPORT_FAILD), Toast.LENGTH_SHORT).show();
				return;
			}
			// On OK, msg carries the exported file's path on the host, which is appended to
			// hostUrl to form the download URL.
			int rs = (Integer) jo.get("rs");
			String msg = (String) jo.get("msg");
			if (rs == RESULT_OK)
			{
				// The dialog is created and reset to 0 before the download starts, so the listener
				// below always has views to update.
				showProgressDialog(context);
				setProgress(0);
				final String fileUrl = hostUrl + "/" + msg;
				if (context != null)
				{
					// The listener's callbacks share the static dialog fields with setProgress.
					DownloadUtil.getInstance().download(fileUrl, SKPathConstants.DataPath, new DownloadUtil.OnDownloadListener()
					{
						@Override
						public void onDownloadSuccess(String r_SavePath)
						{
							// Records the saved file so the dialog's confirm button can open it.
							// The file name comes from DownloadUtil.getNameFromUrl applied to the
							// same URL.
							filePath = new File(SKPathConstants.DataPath, DownloadUtil.getNameFromUrl(fileUrl));
							// This r_SavePath is the listener's own parameter, which hides the
							// method parameter of the same name.
							Toast.makeText(context, "导出成功，文件已经保存至" + r_SavePath, Toast.LENGTH_SHORT).show();
							setProgress(100);
						}

						@Override
						public void onDownloading(int progress)
						{
							setProgress(progress);
						}

						@Override
						public void onDownloadFailed()
						{
							Toast.makeText(context, context.getString(R.string.SK_OPERA_EXPORT_EXPORT_FAILD), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			else
			{
				// An invalid token gets its own wait-for-token message; every other code gets the
				// generic export failure message.
				if (rs == RESULT_FAILD_TOKEN_INVALID)
				{
					Toast.makeText(context, context.getString(R.string.SK_OPERA_EXPORT_WAIT_TOKEN), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(context, context.getString(R.string.SK_OPERA_EXPORT_EXPORT_FAILD), Toast.LENGTH_SHORT).show();
				}
			}
		}
		else
		{
			// A null result means httpDoPost caught an exception, such as a timeout or a failed
			// connection.
			Toast.makeText(context, context.getString(R.string.SK_OPERA_EXPORT_EXPORT_FAILD), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A fixed location where each getCaptcha call overwrites the captcha image.
	 */
	public final static String fileName = ExternalStorage.getSdCardPath() + "appdata/data/picture/imagecode.png";

	public static boolean getCaptcha(String ip, String cellphone, String domainid)
	{
		// Sends a GET to port 80 of the given host with the values inserted as given. It returns
		// true only after a 200 reply has been written in full to fileName.
		String testUrl = "http://" + ip + ":80/ckapi/captcha?cellphone=" + cellphone + "&domainid=" + domainid;
		System.out.println(testUrl);
		URL url;
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try
		{
			url = new URL(testUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set here, at one second; reads use the connection's
			// default timeout.
			conn.setConnectTimeout(1000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type", "image/jpeg");
			conn.setRequestProperty("Charset", "UTF-8");
			int responseCode = conn.getResponseCode();
			if (responseCode == 200)
			{
				is = conn.getInputStream();
				byte[] bs = new byte[1024];
				int len;
				File file = new File(fileName);
				if (!file.exists())
				{
					// Runs before the FileOutputStream is opened, because that stream cannot
					// create missing folders.
					FileUtil.createFolderIfNotExisted(fileName);
				}
				os = new FileOutputStream(fileName);
				while ((len = is.read(bs)) != -1)
				{
					os.write(bs, 0, len);
				}
				// The finally block closes os again, and closing a FileOutputStream that is
				// already closed has no effect.
				os.close();
				return true;
			}
			else
			{
				System.out.println("responseCode is not 200");
			}
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on every path, including after the return true above.
			closeQuietly(os);
			closeQuietly(is);
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return false;
	}


	public static String sendSms(String ip, int domainID, String cellphone, String imagecode)
	{
		// Returns the server's reply unchanged, or this fixed JSON object with code -1 when
		// httpDoPost fails. Callers can therefore parse either result the same way.
		String error = "{\"code\":-1,\"msg\":\"请求异常\"}";
		String path = "http://" + ip + ":80/ckapi/api/user/sendsms";
		System.out.println(path);

		String data = "domainid=" + domainID + "&cellphone=" + cellphone + "&imagecode=" + imagecode;
		String result = null;

		Log.e("sendSms", "path:" + path + ",data:" + data);
		result = httpDoPost(path, data);
		if (result != null)
		{
			return result;
		}
		return error;
	}

	/**
	 * Same pattern as sendSms, but every text field is passed through toURLEncoded before the POST
	 * to the register endpoint.
	 */
	public static String registerAcc(String ip, int domainID, String loginname, String username, String pass, String smscode, String cellphone, String imagecode)
	{
		String error = "{\"code\":-1,\"msg\":\"请求异常\"}";
		String path = "http://" + ip + ":80/ckapi/api/user/register";
		String data = "domainid=" + domainID + "&loginname=" + toURLEncoded(loginname) + "&username=" + toURLEncoded(username) + "&pass=" + toURLEncoded(pass) + "&cellphone=" + toURLEncoded(cellphone) + "&imagecode=" + toURLEncoded(imagecode) + "&smscode=" + toURLEncoded(smscode);
		String result = null;

		Log.e("registerAcc", "path:" + path);
		result = httpDoPost(path, data);

		System.out.println(result);
		if (result != null)
		{
			return result;
		}
		return error;
	}

	/**
	 * Posts the new password and both codes to the resetpass endpoint. It returns the reply, or
	 * the code -1 JSON object when nothing comes back.
	 */
	public static String resetPass(String ip, int domainID, String pass, String smscode, String cellphone, String imagecode)
	{
		String error = "{\"code\":-1,\"msg\":\"请求异常\"}";
		String path = "http://" + ip + ":80/ckapi/api/user/resetpass";
		String data = "domainid=" + domainID + "&pass=" + toURLEncoded(pass) + "&cellphone=" + toURLEncoded(cellphone) + "&imagecode=" + toURLEncoded(imagecode) + "&smscode=" + toURLEncoded(smscode);
		String result = null;

		Log.e("resetPass", "path:" + path);
		result = httpDoPost(path, data);

		if (result != null)
		{
			return result;
		}
		return error;
	}

	/**
	 * Null or empty text gives "", and so does any encoding exception. Spaces become "+" and
	 * reserved characters become %XX escapes, so "a b&c" becomes "a+b%26c".
	 */
	public static String toURLEncoded(String text)
	{
		if (text == null || text.equals(""))
		{
			return "";
		}

		try
		{
			// Encodes with the platform's default charset and decodes as UTF-8. That round trip
			// leaves the text unchanged where the default is UTF-8, as on Android.
			String str = new String(text.getBytes(), "UTF-8");
			str = URLEncoder.encode(str, "UTF-8");
			return str;
		}
		catch (Exception e)
		{
			Log.e("toURLEncoded error:" + text, e.toString());
		}

		return "";
	}

	/**
	 * One set of dialog views shared by showProgressDialog, setProgress and the download listener.
	 * A new export replaces these references, so only the latest dialog is tracked.
	 */
	private static Dialog dialog;
	private static ProgressBar progressBar;
	private static TextView dialogTitle;
	private static TextView dialogMessage;
	private static TextView dialogCancel;
	private static TextView dialogConfirm;
	/**
	 * Set only when a download succeeds, and kept across later exports until the next success
	 * replaces it.
	 */
	private static File filePath = null;

	private static void showProgressDialog(final Context context)
	{
		// The views are found through dialog.findViewById after addContentView, so they must be
		// looked up after the layout is added. The progress bar id comes from com.sk.customize.R.
		dialog = new Dialog(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_progress, null);
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar = (ProgressBar) dialog.findViewById(com.sk.customize.R.id.progress_bar);
		dialogTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
		dialogMessage = (TextView) dialog.findViewById(R.id.tv_dialog_message);
		dialogCancel = (TextView) dialog.findViewById(R.id.tv_dialog_cancel);
		dialogConfirm = (TextView) dialog.findViewById(R.id.tv_dialog_confirm);
		dialogCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});
		dialogConfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Before any download has succeeded, confirm shows a failure toast instead of
				// opening a file.
				if (filePath != null)
				{
					openFile(filePath, context);
				}
				else
				{
					Toast.makeText(context, "文件打开失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialogTitle.setText("导出");
		dialogMessage.setText("导出中...");
		// The dialog width is set to a fixed 800 pixels.
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = 800;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.show();
	}

	private static void setProgress(int progress)
	{
		// Before the first dialog exists this does nothing. A value of 100 switches the message to
		// the finished text, and any other value shows the in-progress text.
		if (dialog != null)
		{
			progressBar.setProgress(progress);
			dialogMessage.setText(progress == 100 ? "导出完成" : "导出中...");
		}
	}

	private static void openFile(File file, Context context)
	{
		Intent intent = new Intent();
		// NEW_TASK lets a Context that is not an Activity start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = FileUtil.getMIMEType(file);
		try
		{
			// Any exception from starting the viewer, for example when no app handles the MIME
			// type, shows the error toast instead.
			intent.setDataAndType(Uri.fromFile(file), type);
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			String error = context.getString(R.string.show_file_error_desc);
			SKUIUtil.showCustomToast(context, error);
		}
	}

	/******
	 * 工具
	 ******/
	// post
	private static String httpDoPost(String path, String data)
	{
		// Returns the reply body, or null on any exception. The connect and read timeouts are two
		// seconds each, and the body is written as bytes in the default charset. getInputStream
		// throws for error statuses, so those replies also come back as null.
		String strRes = null;
		HttpURLConnection conn = null;
		OutputStream os = null;
		InputStream is = null;
		try
		{
			//1.通过网址拿到服务器的对象
			URL url = new URL(path);
			//2.强转成HttpURLConnection
			conn = (HttpURLConnection) url.openConnection();
			//2.1设置连接超时时间
			conn.setConnectTimeout(2 * 1000);
			conn.setReadTimeout(2 * 1000);
			//3.设置请求方式
			conn.setRequestMethod("POST");//默认就是GET
			// The log tag names the export method, although every POST in this class passes
			// through here.
			SKLogger.i(WebServiceUtil.class, "postExportDataToWebService path:" + path);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Charset", "utf-8");
			//要想将连接对象进行输出，setDoOutput为true
			conn.setDoOutput(true);
			//获取向服务器端写数据的流
			os = conn.getOutputStream();
			//写参数(以流的方式写参数)
			os.write(data.getBytes());
			//获取服务器端获取的数据 ， 向服务器请求数据
			is = conn.getInputStream();
			// Line breaks in the reply are dropped by InputStream2String.
			String result = InputStream2String(is);
			strRes = result;
		}
		catch (Exception e)
		{
			String error = String.valueOf(e);
			SKLogger.i(WebServiceUtil.class, "httpDoPost error:" + error);
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(os);
			closeQuietly(is);
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return strRes;
	}

	/** Hands the reply's body to onSuccess, or a failed read of it to onFail; false after a failed read. */
	private static boolean passBody(Response response, ICallFunBack callFunBack)
	{
		String body;
		try
		{
			// string() reads the whole body and closes it. onSuccess is called outside the try
			// block, so an IOException thrown by the callback is not turned into onFail.
			body = response.body().string();
		}
		catch (IOException e)
		{
			callFunBack.onFail(e);
			return false;
		}
		callFunBack.onSuccess(body);
		return true;
	}

	private static void closeQuietly(Closeable c)
	{
		// Accepts null so the finally blocks can close streams that were never opened.
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	// 将授权码和域ID传给服务器绑定用户
	public static void SetUserByMobile(String strUrl, String domainID, String authorizeCode, final ICallFunBack callFunBack)
	{
		// Builds a fresh client with OkHttp's default timeouts. enqueue runs the callbacks on
		// OkHttp's worker threads, not the Android main thread.
		OkHttpClient okHttpClient = new OkHttpClient();
		String url = strUrl + "?code=" + authorizeCode + "&domainid=" + domainID;
		// Logs under OkHttpUtil's tag rather than this class's.
		SKLogger.i(OkHttpUtil.class, "SetUserByMobile url is " + url);
		final Request.Builder builder = new Request.Builder();
		final Request request = builder.get().url(url).build();
		try
		{
			okHttpClient.newCall(request).enqueue(new Callback()
			{
				@Override
				public void onFailure(Call call, IOException e)
				{
					callFunBack.onFail(e);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException
				{
					passBody(response, callFunBack);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void GetRFIDDataConfigFromServer(String strServerUrl, int domainid, final ICallFunBack callFunBack)
	{
		// All three timeouts are five seconds.
		OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).writeTimeout(5, TimeUnit.SECONDS).build();
		String strUrl = strServerUrl + "/ckapi/api/" + String.valueOf(domainid) + "/v2/rfid_config.jsp?&token=YOUR_API_TOKEN";
		SKLogger.i(WebServiceUtil.class, "GetRFIDDataConfigFromServer " + strUrl);
		final Request.Builder builder = new Request.Builder();
		try
		{
			final Request request = builder.get().url(strUrl).build();
			okHttpClient.newCall(request).enqueue(new Callback()
			{
				public void onFailure(Call call, IOException e)
				{
					callFunBack.onFail(e);
				}

				public void onResponse(Call call, Response response) throws IOException
				{
					passBody(response, callFunBack);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Always requests page 1 with a page size of 1000, so one call can return at most 1000
	 * records.
	 */
	public static void GetParameterFromInterface(String strServerUrl, int domainid, String apiname, String keyname, String keyvalue, final ICallFunBack callFunBack)
	{
		OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).writeTimeout(5, TimeUnit.SECONDS).build();
		// For example, apiname "items", keyname "code" and keyvalue "A1" give
		// ".../v2/items.jsp?token=...&code=A1&page.page=1&page.pagesize=1000". The key and value
		// are not encoded.
		String strUrl = strServerUrl + "/ckapi/api/" + String.valueOf(domainid) + "/v2/" + apiname + ".jsp?token=YOUR_API_TOKEN&" + keyname + "=" + keyvalue + "&page.page=1&page.pagesize=1000";
		SKLogger.i(WebServiceUtil.class, "GetRFIDDataFromServer " + strUrl);
		final Request.Builder builder = new Request.Builder();
		try
		{
			final Request request = builder.get().url(strUrl).build();
			okHttpClient.newCall(request).enqueue(new Callback()
			{
				public void onFailure(Call call, IOException e)
				{
					callFunBack.onFail(e);
				}

				public void onResponse(Call call, Response response) throws IOException
				{
					passBody(response, callFunBack);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Fetches one page per call, and the caller drives the paging. After each body is delivered,
	 * onCallback reports whether this was the last page. With countpage 3, pages 1 and 2 report
	 * false and page 3 reports true.
	 */
	public static void GetRFIDDataFromServer(String strServerUrl, int domainid, String apiname, String keyname, String keyvalue, final int pagenum, int pagesize, final int countpage, final ICallFunBack callFunBack)
	{
		OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).writeTimeout(5, TimeUnit.SECONDS).build();
		String strUrl = strServerUrl + "/ckapi/api/" + String.valueOf(domainid) + "/v2/" + apiname + ".jsp?token=YOUR_API_TOKEN&" + keyname + "=" + keyvalue + "&page.page=" + pagenum + "&page.pagesize=" + pagesize;
		SKLogger.i(WebServiceUtil.class, "GetRFIDDataFromServer " + strUrl);
		final Request.Builder builder = new Request.Builder();
		// The request is built outside the try block here, so a malformed URL throws to the caller
		// instead of being caught.
		final Request request = builder.get().url(strUrl).build();

		try
		{
			okHttpClient.newCall(request).enqueue(new Callback()
			{
				public void onFailure(Call call, IOException e)
				{
					callFunBack.onFail(e);
				}

				public void onResponse(Call call, Response response) throws IOException
				{
					// After a failed read only onFail fires, and onCallback is skipped for that
					// page.
					if (!passBody(response, callFunBack))
						return;
					// true when the last page has been received
					if (countpage == pagenum)
						callFunBack.onCallback(true);
					else
						callFunBack.onCallback(false);

				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void checkUpdate(String appname, final ICallFunBack callFunBack)
	{
		// Blocks on execute() with one-second timeouts, so it must run off the Android main
		// thread. Only IOException is caught.
		OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(1, TimeUnit.SECONDS).readTimeout(1, TimeUnit.SECONDS).writeTimeout(1, TimeUnit.SECONDS).build();
		String strUrl = "http://server.example:8810/ckapi/api/1/v2/select_app.jsp?token=YOUR_API_TOKEN&appname=" + appname;
		try
		{
			final Request.Builder builder = new Request.Builder();
			final Request request = builder.get().url(strUrl).build();
			Response response = okHttpClient.newCall(request).execute();
			// The body is passed to onSuccess whatever the HTTP status, so an error page also
			// arrives through onSuccess.
			callFunBack.onSuccess(response.body().string());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			callFunBack.onFail(e);
		}

	}

	// strWebServer: "address:port" of the web server (SKShareManager.getWebServer)
	public static String getPrivacyContent(String strWebServer, String appname)
	{
		// Blocks like checkUpdate, and returns "" when the request fails.
		OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(1, TimeUnit.SECONDS).readTimeout(1, TimeUnit.SECONDS).writeTimeout(1, TimeUnit.SECONDS).build();
		String strUrl = "http://" + strWebServer + "/app/android//readme_" + appname + ".txt";
		SKLogger.i(WebServiceUtil.class, "getPrivacyContent strUrl = " + strUrl);
		String sRes = "";
		try
		{
			final Request.Builder builder = new Request.Builder();
			final Request request = builder.get().url(strUrl).build();
			Response response = okHttpClient.newCall(request).execute();
			// string() has already decoded the body, using the charset from the Content-Type
			// header or UTF-8 by default. Re-encoding to UTF-8 and decoding again returns the same
			// text.
			sRes = new String(response.body().string().getBytes("UTF-8"), "UTF-8");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		SKLogger.i(WebServiceUtil.class, "getPrivacyContent res = " + sRes);
		return sRes;
	}
}
