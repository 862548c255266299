package com.calvevia.sdk.net;

/**
 * Runs one request through its client and hands the body, or the failure, to the listener.
 */
public class RequestThread extends Thread {

    private HttpProtocol mHttpClient;
    private RequestBase mRequestBase;
    private BaseRequestListener mListener;

    public void setHttpClient(HttpProtocol httpClient) {
        mHttpClient = httpClient;
    }

    public void setRequestBase(RequestBase requestBase) {
        mRequestBase = requestBase;
    }

    public void setResponse(BaseRequestListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        String body;
        try {
            body = mHttpClient.request(mRequestBase);
        } catch (Exception e) {
            mListener.onFailure(e);
            return;
        }
        mListener.onSuccess(body);
    }
}
