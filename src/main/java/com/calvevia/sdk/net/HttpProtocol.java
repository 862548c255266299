package com.calvevia.sdk.net;

import java.io.IOException;

/**
 * Performs one request and gives back the response body.
 */
public interface HttpProtocol {

    String request(RequestBase requestBase) throws IOException;
}
