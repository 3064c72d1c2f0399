/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="selbedex.webflow.io.example.selbedex.permission.C2D_MESSAGE";
    }
}
