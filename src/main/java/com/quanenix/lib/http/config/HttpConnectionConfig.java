package com.quanenix.lib.http.config;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request headers of an HttpManager; a header added again replaces the earlier value. */
public class HttpConnectionConfig {
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
