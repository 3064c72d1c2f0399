package com.parse;

import android.content.Context;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import selbedex.webflow.io.danevanderbilt.selbedex.R;

/**
 * In package com.parse to reach the SDK's package-private reset hooks: Robolectric keeps the SDK's
 * statics across tests but gives each test a new Application, which initialises Parse again.
 */
public final class ParseTestSupport {
    private ParseTestSupport() {}

    public static void reset() {
        if (Parse.isInitialized()) {
            Parse.destroy();
            Parse.disableLocalDatastore();
        }
    }

    /** Initialises the SDK again as the game does, each request passing the network through the interceptor, with no retries. */
    public static void initialize(Context context, Interceptor network) {
        reset();
        Parse.initialize(new Parse.Configuration.Builder(context)
                .applicationId(context.getString(R.string.parse_application_id))
                .clientKey(context.getString(R.string.parse_client_key))
                .server(context.getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .clientBuilder(new OkHttpClient.Builder().addInterceptor(network))
                .maxRetries(0)
                .build());
    }
}
