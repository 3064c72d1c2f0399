package com.parse;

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
}
