// Stand-in for xUtils 2's HttpUtils (requests through Apache HttpClient on a background thread, callbacks on the main thread): written from the app's calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
    private final DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());
    private CookieStore cookieStore;

    public HttpUtils() {
        client.setRedirectStrategy(new LaxRedirectStrategy());
        // Android's own SSLSocketFactory (the one the class loader finds first) is a LayeredSocketFactory: registered
        // through the adapting constructor, so that https works.
        client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
    }

    public HttpClient getHttpClient() {
        return client;
    }

    /** The store that later requests read and fill; null falls back to the client's own store. */
    public void configCookieStore(CookieStore store) {
        cookieStore = store;
    }

    /** Posts the params (the app's only method) and hands the body, read as UTF-8, to the callback. */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        HttpPost request = new HttpPost(url);
        request.setEntity(params.getEntity());
        execute(request, callBack, response -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(response.getEntity(), body, callBack);
            return body.toString(StandardCharsets.UTF_8);
        });
    }

    /**
     * Writes the body of url to target. autoResume asks only for the bytes after an existing file's length and appends
     * them when the server answers with a part; autoRename saves under the file name the server gives, beside target.
     */
    public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        HttpGet request = new HttpGet(url);
        File file = new File(target);
        if (autoResume && file.length() > 0) {
            request.addHeader("Range", "bytes=" + file.length() + "-");
        }
        execute(request, callBack, response -> {
            Header disposition = response.getFirstHeader("Content-Disposition");
            HeaderElement[] parts = disposition == null ? new HeaderElement[0] : disposition.getElements();
            NameValuePair name = parts.length > 0 ? parts[0].getParameterByName("filename") : null;
            File out = autoRename && name != null ? new File(file.getParentFile(), new File(name.getValue()).getName()) : file;
            try (OutputStream stream = new FileOutputStream(out, response.getStatusLine().getStatusCode() == 206)) {
                copy(response.getEntity(), stream, callBack);
            }
            return out;
        });
    }

    private interface Body<T> {
        T read(HttpResponse response) throws IOException;
    }

    private <T> void execute(HttpRequestBase request, RequestCallBack<T> callBack, Body<T> body) {
        HttpClientContext context = HttpClientContext.create();
        context.setCookieStore(cookieStore);
        post(callBack::onStart);
        Thread worker = new Thread(() -> {
            try {
                HttpResponse response = client.execute(request, context);
                int status = response.getStatusLine().getStatusCode();
                if (status >= 300) {
                    EntityUtils.consume(response.getEntity());
                    throw new IOException("HTTP " + status + " " + response.getStatusLine().getReasonPhrase());
                }
                ResponseInfo<T> info = new ResponseInfo<>(body.read(response));
                post(() -> callBack.onSuccess(info));
            } catch (Exception e) {
                request.abort();
                HttpException error = new HttpException(String.valueOf(e.getMessage()), e);
                post(() -> callBack.onFailure(error, error.getMessage()));
            }
        }, "HttpUtils " + request.getURI());
        worker.setDaemon(true);
        worker.start();
    }

    private static void copy(HttpEntity entity, OutputStream out, RequestCallBack<?> callBack) throws IOException {
        if (entity == null) {
            return;
        }
        long total = entity.getContentLength();
        long current = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = entity.getContent()) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                long done = current += n;
                post(() -> callBack.onLoading(total, done, false));
            }
        }
    }

    private static void post(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }
}
