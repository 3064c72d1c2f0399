package selbedex.webflow.io.danevanderbilt.selbedex;

import android.content.Context;
import android.graphics.Typeface;

// The app's own typeface, shipped in assets/fonts.
public class EasyFonts {
    public static Typeface customFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans-ExtraLight.ttf");
    }
}
