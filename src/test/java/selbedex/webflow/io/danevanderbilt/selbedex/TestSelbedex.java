package selbedex.webflow.io.danevanderbilt.selbedex;

import static org.robolectric.Shadows.shadowOf;

import com.parse.ParseTestSupport;

/** The game's Application under Robolectric: resets the SDK left by the previous test first. */
public class TestSelbedex extends Selbedex {
    @Override
    public void onCreate() {
        // The Facebook SDK binds Google's ad-id service, for which Robolectric has only a null binder
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        ParseTestSupport.reset();
        super.onCreate();
    }
}
