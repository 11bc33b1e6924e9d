/*
 * Runs each HTTP call on its own new thread and hands the outcome to one listener through a
 * main-looper Handler. request snapshots the pending request code, the parse class and the headers
 * on the calling thread, so changes made afterwards do not touch that call. execute does the I/O,
 * parseResponse may rewrite the code, and deliver picks onResponse or onFailure by whether the
 * final code is 200. A failure carries the HTTP status, -1 for an I/O error or -2 for a parse
 * error.
 */
package com.quanenix.lib.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quanenix.lib.http.config.HttpConnectionConfig;
import com.quanenix.lib.http.listener.OnHttpParseListener;
import com.quanenix.lib.http.model.FormBody;
import com.quanenix.lib.http.model.Response;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends requests on a background thread with HttpURLConnection and answers the listener on the
 * main thread. A 2xx answer goes through parseResponse; when that leaves responseCode 200 the data
 * is turned into the class set under PARSE_DATA (String: the raw text; no class: null) and passed
 * to onResponse, otherwise the error goes to onFailure.
 */
public class HttpManager {
    /** setParseCls key of the class the data of a successful answer is parsed into. */
    public static final int PARSE_DATA = 1;
    /**
     * Used for both the connect and the read timeout, in milliseconds (15 s each).
     */
    private static final int TIMEOUT = 15000;

    private final OnHttpParseListener mListener;
    private final HttpConnectionConfig mConfig = new HttpConnectionConfig();
    /**
     * request reads only the PARSE_DATA entry.
     */
    private final Map<Integer, Class<?>> mParseCls = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending code for the next request only; request consumes it and resets it.
     */
    private int mRequestCode;

    public HttpManager(OnHttpParseListener listener) {
        mListener = listener;
    }

    public HttpConnectionConfig getHttpConnectionConfig() {
        return mConfig;
    }

    public void setParseCls(int key, Class<?> cls) {
        mParseCls.put(key, cls);
    }

    /** Tags the next request with requestCode; later requests go back to 0. */
    public void addRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    /** Checks or rewrites an answer with HTTP status 2xx before it is delivered. */
    public Response parseResponse(Response response) throws JSONException {
        // By default every 2xx answer is forced to 200, so a 204 also reaches onResponse. An
        // override may set another code to route the answer to onFailure, which then receives
        // httpResponse.error. A JSONException thrown here becomes -2.
        response.responseCode = 200;
        return response;
    }

    /** body: a JSONObject (sent as JSON text), a FormBody (multipart) or null. */
    public void request(final String method, final String url, final Object body) {
        // Take the code and clear it so only this request carries it. For example,
        // addRequestCode(5) followed by two requests tags the first with 5 and the second with 0.
        final int requestCode = mRequestCode;
        mRequestCode = 0;
        final Class<?> cls = mParseCls.get(PARSE_DATA);
        // Copying the headers means addHeader calls made after this point do not affect this
        // request.
        final Map<String, String> headers = new LinkedHashMap<>(mConfig.getHeaders());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts empty so the catch blocks have a Response to fill when execute throws
                // before returning one.
                Response response = new Response();
                Object result = null;
                try {
                    response = execute(method, url, body, headers);
                    // Non-2xx answers skip parsing and keep their status and the server-error text
                    // set in execute, so a 404 reaches onFailure with 404.
                    if (response.responseCode / 100 == 2) {
                        response = parseResponse(response);
                        if (response.responseCode == 200) {
                            String data = response.httpResponse.data;
                            // A Gson JsonParseException thrown here is caught below and reported
                            // as -2.
                            result = cls == null ? null : cls == String.class ? data : new Gson().fromJson(data, cls);
                        }
                    }
                } catch (IOException e) {
                    // Only execute throws IOException, so response here is still the empty one
                    // created above.
                    response.responseCode = -1;
                    response.httpResponse.error = "网络连接失败，请检查网络";
                } catch (JSONException | JsonParseException e) {
                    response.responseCode = -2;
                    response.httpResponse.error = "数据解析失败";
                }
                // Reached after success and after either caught failure.
                deliver(response, result, requestCode);
            }
        }).start();
    }

    private void deliver(final Response response, final Object result, final int requestCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Failures pass their code (an HTTP status, -1 or -2) to onFailure.
                if (response.responseCode == 200) {
                    mListener.onResponse(result, response.responseCode, requestCode);
                } else {
                    mListener.onFailure(response.httpResponse.error, response.responseCode, requestCode);
                }
            }
        });
    }

    private static Response execute(String method, String url, Object body, Map<String, String> headers)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // Without a body no output stream is opened and only headers are sent.
            if (body != null) {
                conn.setDoOutput(true);
                // This runs after the configured headers, so a FormBody's multipart type replaces
                // any Content-Type set in the config. Other bodies keep the configured one.
                if (body instanceof FormBody) {
                    conn.setRequestProperty("Content-Type", ((FormBody) body).getContentType());
                }
                OutputStream out = conn.getOutputStream();
                try {
                    if (body instanceof FormBody) {
                        ((FormBody) body).writeTo(out);
                    } else {
                        // Any other body is sent as its toString() in UTF-8; for a JSONObject that
                        // is its JSON text.
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                } finally {
                    out.close();
                }
            }
            Response response = new Response();
            response.responseCode = conn.getResponseCode();
            // For non-2xx answers the body is not read; only a message with the status is kept.
            if (response.responseCode / 100 == 2) {
                response.httpResponse.data = read(conn.getInputStream());
            } else {
                response.httpResponse.error = "服务器错误（" + response.responseCode + "）";
            }
            return response;
        } finally {
            // In finally, so the connection is released even when writing or reading throws.
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Bytes are gathered first and decoded once at the end, so a multibyte UTF-8 character
            // split across two 8192-byte reads still decodes correctly.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
