/*
 * Supplies the connections behind Volley requests: each one comes from HurlStack's normal setup
 * and then has HttpURLConnection's own response cache switched off before it is used.
 */
package com.evvemex.wonder.http.request;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's network stack for its request queue: Volley's HurlStack (HttpURLConnection), with
 * response caching by the connection left off, since Volley keeps its own cache.
 */
public class HttpStack extends HurlStack {

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        connection.setUseCaches(false);
        return connection;
    }
}
