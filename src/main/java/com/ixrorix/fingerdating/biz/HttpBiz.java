/*
 * Sends POST requests for the request classes that extend it, through one lazily created
 * HttpManager whose parseResponse unwraps a status/result/error envelope. Results and failures
 * pass through httpListener, which forwards them to the caller's listener when one is set and then
 * broadcasts that the loading view should close. Each request broadcasts that the view should open
 * while mIsShowLoading is true. setListener, setLoadingActivity, isShowLoading and addRequestCode
 * change state shared by later requests on this instance, so they must be called before the
 * request they are meant to affect.
 */
package com.ixrorix.fingerdating.biz;

import com.ixrorix.fingerdating.app.App;
import com.quanenix.lib.activity.BaseUtils;
import com.quanenix.lib.http.HttpManager;
import com.quanenix.lib.http.config.HttpConnectionConfig;
import com.quanenix.lib.http.listener.OnHttpParseListener;
import com.quanenix.lib.http.model.FormBody;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpBiz extends BaseBiz {
    /**
     * The envelope status that means success; any other status is turned into a failure.
     */
    private static final int SUCC = 100;

    private HttpManager mHttpManager;
    private Class<?> mLoadingCls;
    private boolean mIsShowLoading = true;
    private OnHttpParseListener httpListener = new OnHttpParseListener() {
        @Override
        public void onResponse(Object res, int responseCode, int requestCode) {
            if (mOnHttpListener != null) {
                mOnHttpListener.onResponse(res, responseCode, requestCode);
            }
            // The hide broadcast is sent on success and on failure, even when showing was turned
            // off.
            BaseUtils.sendProgressBroadcast(App.getInstance(), false, mLoadingCls);
        }

        @Override
        public void onFailure(String error, int responseCode, int requestCode) {
            if (mOnHttpListener != null) {
                mOnHttpListener.onFailure(error, responseCode, requestCode);
            }
            BaseUtils.sendProgressBroadcast(App.getInstance(), false, mLoadingCls);
        }
    };
    private OnHttpParseListener mOnHttpListener;

    protected final void doPost(String rawPath, JSONObject params, Class<?> cls) {
        if (params == null) {
            params = new JSONObject();
        }

        try {
            // user_id is filled in only when it is absent or JSON null, so a caller may supply a
            // different id; with no logged-in user an empty string is sent. A JSONException here
            // is silently ignored.
            if (params.isNull("user_id")) {
                String userId = App.getInstance().getLoginUserId();
                if (userId != null)
                    params.put("user_id", userId);
                else
                    params.put("user_id", "");
            }
        } catch (JSONException e) {
        }

        String url = HttpConstants.BASE_URL + rawPath;
        HttpConnectionConfig httpConnectionConfig = getHttpManager().getHttpConnectionConfig();
        httpConnectionConfig.addHeader("Content-Type", "text/xml; charset=UTF-8");
        httpConnectionConfig.addHeader("Accept", "application/json");
        httpConnectionConfig.addHeader("Content-Type","application/json");
        // Every doPost sends the app's version code from UpdateManager as a version header;
        // doUpload adds no headers of its own.
        httpConnectionConfig.addHeader("version", String.valueOf(UpdateManager.getVersionCode(App.getInstance().getApplicationContext())));
        // The parse class is set on the shared manager right before each request, under
        // PARSE_DATA in both doPost and doUpload.
        getHttpManager().setParseCls(HttpManager.PARSE_DATA, cls);
        getHttpManager().request("POST", url, params);
        if (mIsShowLoading)
            BaseUtils.sendProgressBroadcast(App.getInstance(), true, mLoadingCls);
    }

    /**
     * Sends the form body as it is: unlike doPost it adds no user_id, so any identity field must
     * already be in data.
     */
    protected final void doUpload(String rawPath, FormBody data, Class<?> cls) {
        String url = HttpConstants.BASE_URL + rawPath;
        getHttpManager().setParseCls(HttpManager.PARSE_DATA, cls);
        getHttpManager().request("POST", url, data);
        if (mIsShowLoading)
            BaseUtils.sendProgressBroadcast(App.getInstance(), true, mLoadingCls);
    }

    /**
     * Created on first use and then reused, so one manager serves every request made through this
     * instance.
     */
    private HttpManager getHttpManager() {
        if (mHttpManager == null) {
            mHttpManager = new HttpManager(httpListener) {
                @Override
                public Response parseResponse(Response response) throws JSONException {
                    // Expected envelope: {status, result, error}. A missing status throws; a
                    // missing result reads as "".
                    JSONObject jsonObject = new JSONObject(response.httpResponse.data);
                    if (jsonObject.isNull("status"))
                        throw new JSONException("error to parse!");
                    int code = jsonObject.getInt("status");
                    String data = jsonObject.optString("result"); // 数据有可能直接放在result中
                    // Success keeps code 200 and puts the result text in data. Any other status
                    // gives code 99991 with the envelope's error text, or empty when that is
                    // absent. For example, {status: 100, result: "[...]"} yields data "[...]",
                    // while {status: 3, error: "x"} yields 99991 and "x".
                    response.responseCode = 200;
                    if (SUCC == code) {
                        response.httpResponse.data = data == null ? "" : data;
                    } else {
                        response.responseCode = 99991;
                        if (!jsonObject.isNull("error")) {
                            response.httpResponse.error = jsonObject.getString("error");
                        } else {
                            response.httpResponse.error = "";
                        }
                    }
                    return response;
                }
            };
        }
        return mHttpManager;
    }

    public void setLoadingActivity(Class<?> loadingCls) {
        this.mLoadingCls = loadingCls;
    }

    /**
     * 是否显示加载界面
     *
     * @param isShow
     */
    public void isShowLoading(boolean isShow) {
        this.mIsShowLoading = isShow;
    }

    /**
     * 设置一次请求编码
     *
     * @param requestCode
     */
    public void addRequestCode(int requestCode) {
        // Makes sure the manager exists before mHttpManager is used directly.
        getHttpManager();
        mHttpManager.addRequestCode(requestCode);
    }

    public void setListener(OnHttpParseListener listener) {
        this.mOnHttpListener = listener;
    }

}
