package com.quanenix.lib.http.model;

/** An answer: the HTTP status (or the code set by HttpManager.parseResponse) and its text. */
public class Response {
    public int responseCode;
    public HttpResponse httpResponse = new HttpResponse();

    public static class HttpResponse {
        /** The body on success. */
        public String data;
        /** Why it failed. */
        public String error;
    }
}
