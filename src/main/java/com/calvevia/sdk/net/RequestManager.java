/*
 * Runs network requests by wrapping an HttpClient, a RequestBase and a listener in a RequestThread
 * and starting it. Callers reach a shared instance through getInstance. The synchronized excute
 * method takes all three parts in one call. The deprecated path instead stores them in fields
 * through chained setters and then calls the no-argument excute.
 */
package com.calvevia.sdk.net;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestManager {

    private static RequestManager sRequestManager;

    private BlockingQueue<RequestThread> requestQueue;

    private RequestThread mRequestThread;

    public RequestManager() {
        // The capacity of 20 bounds the queue, and add throws IllegalStateException when it is
        // full.
        requestQueue = new LinkedBlockingQueue<>(20);
    }

    public static synchronized RequestManager getInstance() {
        if (sRequestManager == null) {
            sRequestManager = new RequestManager();
        }
        return sRequestManager;
    }

    public synchronized void excute(HttpClient httpClient, RequestBase requestBase, BaseRequestListener preload) {
        RequestThread requestThread = new RequestThread();
        requestThread.setHttpClient(httpClient);
        requestThread.setRequestBase(requestBase);
        requestThread.setResponse(preload);
        requestQueue.add(requestThread);
        // The thread is added and then polled at once, so within this synchronized call the queue
        // holds only that thread and poll returns it. Each call therefore starts its own thread
        // immediately instead of waiting for earlier requests.
        requestQueue.poll().start();
    }


    private HttpProtocol mHttpClient;

    private RequestBase mRequestBase;

    private BaseRequestListener mRequestListener;

    @Deprecated
    public RequestManager setRequestBase(RequestBase base) {
        mRequestBase = base;
        return sRequestManager;
    }

    @Deprecated
    public RequestManager setRequestListener(BaseRequestListener preload) {
        mRequestListener = preload;
        return sRequestManager;
    }

    @Deprecated
    public RequestManager setHttpClient(HttpProtocol httpClient) {
        mHttpClient = httpClient;
        return sRequestManager;
    }

    @Deprecated
    public void excute() {
        mRequestThread = new RequestThread();
        mRequestThread.setRequestBase(mRequestBase);
        mRequestThread.setHttpClient(mHttpClient);
        mRequestThread.setResponse(mRequestListener);
        requestQueue.add(mRequestThread);
        mRequestThread = requestQueue.poll();
        mRequestThread.start();
    }
}
