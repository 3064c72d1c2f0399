package selbedex.webflow.io.danevanderbilt.selbedex;

import android.app.Activity;

// Base class of the game screen (PlayProject).
public class ApplicationSessionActivity extends Activity {
}
