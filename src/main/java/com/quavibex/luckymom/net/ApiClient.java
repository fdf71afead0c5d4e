/*
 * Sends form POSTs and multipart uploads to the backend through one shared pooled HTTP client, and
 * fetches images by GET. request turns the parameter map into a UTF-8 form, execute runs it with
 * the session cookie store, and the response text goes to a static method the caller names. After
 * each successful session request execute writes the store's cookies into the cookie property.
 * Failures become AppException types: a non-200 status becomes http, I/O errors network, parser
 * exceptions json, and reflection errors data.
 */
package com.quavibex.luckymom.net;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavibex.luckymom.app.AppContext;
import com.quavibex.luckymom.app.AppException;
import com.quavibex.luckymom.model.MFile;
import com.quavibex.luckymom.model.URLs;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * API客户端接口：业务请求以表单POST发往 URLs.URL_HOST_BIZ + 业务名，返回的文本交给
 * beanCls 的静态解析方法 methodName(String)。会话cookie保存在AppContext中。
 */
public class ApiClient {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	/** Only the http scheme: the backend's address (URLs) is http. */
	private static final CloseableHttpClient CLIENT = HttpClients.custom()
			.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(10000).setSocketTimeout(20000).build())
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.build();

	/** 每个请求共有的参数 */
	public static HashMap<String, Object> getShareParams(AppContext ac) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("client_type", "android");
		try {
			// If the package is not found, client_version is left out and the call goes on.
			params.put("client_version", ac.getPackageManager().getPackageInfo(ac.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return params;
	}

	public static String requestStringData(AppContext ac, Map params, String bizName, Class beanCls,
			String methodName) throws AppException {
		// Throws ClassCastException, not AppException, if the parse method returns something other
		// than a String.
		return (String) request(ac, params, bizName, beanCls, methodName);
	}

	public static Object requestBeanData(AppContext ac, Map params, String bizName, Class beanCls,
			String methodName) throws AppException {
		return request(ac, params, bizName, beanCls, methodName);
	}

	public static List getDataList(AppContext ac, Map params, String bizName, Class beanCls,
			String methodName) throws AppException {
		return (List) request(ac, params, bizName, beanCls, methodName);
	}

	private static Object request(AppContext ac, Map<?, ?> params, String bizName, Class beanCls,
			String methodName) throws AppException {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		for (Map.Entry<?, ?> e : params.entrySet()) {
			// Null values go as empty strings and others through String.valueOf: {uid: 12, note:
			// null} becomes uid=12&note=.
			form.add(new BasicNameValuePair(String.valueOf(e.getKey()),
					e.getValue() == null ? "" : String.valueOf(e.getValue())));
		}
		HttpPost post = new HttpPost(URLs.URL_HOST_BIZ + bizName);
		post.setEntity(new UrlEncodedFormEntity(form, UTF_8));
		String body = new String(execute(ac, post), UTF_8);
		try {
			// The method must be public, static and take one String; it is looked up on every call
			// and invoked with a null target.
			return beanCls.getMethod(methodName, String.class).invoke(null, body);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// An AppException thrown by the parser passes through unchanged; any other failure
			// inside it becomes a json error.
			throw cause instanceof AppException ? (AppException) cause : AppException.json(cause);
		} catch (Exception e) {
			// Lookup failures, such as an unknown methodName, become data errors.
			throw AppException.data(e);
		}
	}

	/** 上传文件（type 1 图片），返回服务端的文件信息 */
	public static MFile uploadFile(AppContext ac, File file, int type) throws AppException {
		HttpPost post = new HttpPost(URLs.URL_HOST_BIZ + "Sjtdfile/upload");
		post.setEntity(MultipartEntityBuilder.create().setCharset(UTF_8)
				.addBinaryBody("param", file, ContentType.DEFAULT_BINARY, file.getName())
				.addTextBody("file_title", file.getName(), ContentType.create("text/plain", UTF_8))
				.addTextBody("file_type", String.valueOf(type)).build());
		// Runs with the session cookies, so the upload belongs to the logged-in session.
		return MFile.transObject(new String(execute(ac, post), UTF_8));
	}

	/** 获取网络图片 */
	public static Bitmap getNetBitmap(String url) throws AppException {
		// Without an AppContext no cookies are sent or saved; a body that is not an image makes
		// decodeByteArray return null.
		byte[] data = execute(null, new HttpGet(url));
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static byte[] execute(AppContext ac, HttpUriRequest req) throws AppException {
		// A new context for each call; the cookie store attached to it is the shared one, so
		// cookies set by a response carry over to later requests.
		HttpClientContext context = HttpClientContext.create();
		if (ac != null) {
			context.setCookieStore(ac.getCookieStore());
		}
		try (CloseableHttpResponse resp = CLIENT.execute(req, context)) {
			int code = resp.getStatusLine().getStatusCode();
			if (code != 200) {
				// Thrown inside try-with-resources, so the response is closed first; only
				// IOException is caught below, so this AppException leaves unchanged.
				throw AppException.http(code);
			}
			HttpEntity entity = resp.getEntity();
			// A response without a body gives an empty array.
			byte[] data = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
			if (ac != null) {
				StringBuilder cookie = new StringBuilder();
				for (Cookie c : ac.getCookieStore().getCookies()) {
					// Joins name=value pairs with "; ": cookies a=1 and b=2 give "a=1; b=2".
					cookie.append(cookie.length() == 0 ? "" : "; ").append(c.getName()).append('=').append(c.getValue());
				}
				ac.setProperty("cookie", cookie.toString());
			}
			return data;
		} catch (java.io.IOException e) {
			throw AppException.network(e);
		}
	}
}
