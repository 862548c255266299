/*
 * Holds the URL, method and parameter map that HttpClient reads for one request. The fields are
 * final, but the map is stored as passed, so later changes by the caller show through getParams.
 */
package com.calvevia.sdk.net;

import java.util.Map;

/**
 * What one request needs: its URL, its method and its parameters.
 */
public class RequestBase {

    private final String url;
    private final String method;
    private final Map<String, String> params;

    public RequestBase(String url, String method, Map<String, String> params) {
        this.url = url;
        this.method = method;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
