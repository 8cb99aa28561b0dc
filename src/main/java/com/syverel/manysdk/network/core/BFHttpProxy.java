/*
 * Routes every SDK HTTP call through one place. The synchronous execute rewrites the server from
 * meta-data, opens a HttpURLConnection, writes any body as UTF-8 and reads the whole answer. Any
 * I/O or runtime failure becomes a BFResponse with code -1 instead of an exception. The
 * asynchronous execute runs that same call on a pooled thread and posts the result to the main
 * thread, choosing success or error by isSuccessful(). Each call opens and closes its own
 * connection.
 */
package com.syverel.manysdk.network.core;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.syverel.manysdk.common.DataManager;
import com.syverel.manysdk.utils.ContextUtils;
import com.syverel.manysdk.utils.ResUtils;
import com.syverel.manysdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用 HttpURLConnection 发送请求. 同步的 execute 在当前线程执行; 异步的在后台线程执行, 结果回到主线程.
 */
public class BFHttpProxy {
    /**
     * Applied both to connecting and to each blocking read, in milliseconds.
     */
    private static final int TIMEOUT_MS = 15000;
    private static BFHttpProxy _instance;

    /**
     * Cached pool: threads are created as requests arrive and reused when idle, with no cap on how
     * many run at once.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static BFHttpProxy getInstance() {
        if (_instance == null) {
            _instance = new BFHttpProxy();
        }
        return _instance;
    }

    private BFHttpProxy() {
    }

    public BFResponse execute(String url, BFRequest request) {
        // Rewritten first, so the URL in the failure log is the redirected one.
        url = redirect(url);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(request.getMethod());
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // A null body writes nothing and leaves output off, as a GET needs. Any non-null body,
            // even an empty one, turns output on.
            if (request.getBody() != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Reading the code sends the request. 4xx and 5xx bodies come from the error stream,
            // which may be null.
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new BFResponse(code, readAll(in));
        } catch (IOException | RuntimeException e) {
            LogUtils.e("request " + url + " failed: " + e);
            return new BFResponse(-1, null);
        } finally {
            // Runs on success and failure alike, so no connection stays open after execute
            // returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns at once; callBack is called once, on the main thread, after the request finishes.
     */
    public void execute(final String url, final BFRequest request, final BFRequestCallBack callBack) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final BFResponse response = execute(url, request);
                ContextUtils.runOnMainLooper(new Runnable() {
                    @Override
                    public void run() {
                        // -1 and every non-2xx code go to error; a 304 or a 404, for example, are
                        // both errors.
                        if (response.isSuccessful()) {
                            callBack.success(response);
                        } else {
                            callBack.error(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * The application meta-data SYVEREL_SERVER_URL, when set, names the server every request goes
     * to: its scheme, host and port replace the URL's, the path and query stay.
     */
    private static String redirect(String url) {
        // Meta-data is read again on every request. With no application set yet, or an empty or
        // absent key, the URL is returned unchanged.
        Application app = DataManager.getInstance().getApplication();
        Bundle meta = app == null ? null : ResUtils.getApplicationMetaData(app);
        String server = meta == null ? null : meta.getString("SYVEREL_SERVER_URL");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        Uri target = Uri.parse(server);
        return Uri.parse(url).buildUpon().scheme(target.getScheme())
                .encodedAuthority(target.getEncodedAuthority()).build().toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null stream, which getErrorStream can return, gives an empty array instead of an
        // error.
        if (in == null) {
            return out.toByteArray();
        }
        // try-with-resources closes the stream even if a read fails; the IOException still reaches
        // execute's catch.
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
