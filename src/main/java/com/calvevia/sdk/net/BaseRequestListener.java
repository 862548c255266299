package com.calvevia.sdk.net;

/**
 * Receives the answer of a request, or its failure, on the request's thread.
 */
public interface BaseRequestListener {

    void onSuccess(String body);

    void onFailure(Exception e);
}
