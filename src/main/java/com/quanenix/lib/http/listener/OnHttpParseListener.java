package com.quanenix.lib.http.listener;

/**
 * Answers of HttpManager, on the main thread. requestCode is the code given by addRequestCode
 * before the request (0 without one).
 */
public interface OnHttpParseListener {
    void onResponse(Object response, int responseCode, int requestCode);

    void onFailure(String error, int responseCode, int requestCode);
}
