package android.net.http;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Stands in, for the tests only, for the class of Android's org.apache.http.legacy library that a
 * device provides and Robolectric lacks; ParseTwitterUtils builds its OAuth client with it.
 */
public class AndroidHttpClient extends DefaultHttpClient {

    public static AndroidHttpClient newInstance(String userAgent, Context context) {
        return new AndroidHttpClient();
    }
}
