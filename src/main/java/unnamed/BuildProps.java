/*
 * Both values are computed once, when the class loads, from Build fields that stay fixed while the
 * process runs; the property text is key=value lines with no trailing newline.
 */
package unnamed;

import android.os.Build;

/**
 * Build values a registration carries: whether this is a user (release) build, and the build's
 * main properties as text.
 */
public final class BuildProps {
    public static final boolean isUserBuild = "user".equals(Build.TYPE);

    public static final String propertyText = "ro.build.fingerprint=" + Build.FINGERPRINT
            + "\nro.product.model=" + Build.MODEL
            + "\nro.product.brand=" + Build.BRAND
            + "\nro.hardware=" + Build.HARDWARE
            + "\nro.build.type=" + Build.TYPE;
}
