/*
 * Identifies the device vendor and its system skin from Build fields and from system properties.
 * Build-based flags are computed once as static finals. Property-based flags are filled in by the
 * static initializer, which spawns a getprop process for each lookup, so the first use of the
 * class waits on six such processes. getRomName turns these flags into one label, chosen by a
 * fixed priority and then cached; the is methods return the stored flags.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public final class RomUtils {

    private static final boolean isHuaweiG750 = Build.MODEL.contains("HUAWEI G750-");
    private static final boolean isHuaweiG610 = Build.MODEL.contains("HUAWEI G610-");
    private static final boolean huaweiDetected = Build.MODEL.toUpperCase(Locale.US).contains("HUAWEI") ||
            Build.MANUFACTURER.toUpperCase(Locale.US).contains("HUAWEI");
    private static final boolean isHtc = Build.MODEL.startsWith("HTC");
    private static final boolean isSamsungI9500 = Build.MODEL.contains("I9500");
    private static final boolean isImA850s = Build.MODEL.contains("IM-A850S");
    private static final boolean isM040 = Build.MODEL.contains("M040");
    private static final boolean isSamsung = Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung");
    private static final boolean isMotorola = Build.MANUFACTURER.toLowerCase(Locale.US).contains("motorola");
    private static final boolean isSmG313hz = Build.MODEL.equals("SM-G313HZ");
    private static final boolean isSmG9250 = Build.MODEL.equals("SM-G9250");
    private static final boolean xiaomiBrand = Build.BRAND.toUpperCase(Locale.US).contains("XIAOMI");
    private static final boolean meizuManufacturer = Build.MANUFACTURER.toLowerCase(Locale.US).contains("meizu");
    private static final boolean oppoDetected = Build.MODEL.toLowerCase(Locale.US).contains("oppo")
            || Build.MANUFACTURER.toLowerCase(Locale.US).contains("oppo");
    private static final boolean vivoDetected = Build.MANUFACTURER.toLowerCase(Locale.US).contains("vivo")
            || Build.MODEL.toLowerCase(Locale.US).contains("vivo");
    private static final String manufacturerLower = Build.MANUFACTURER.toLowerCase(Locale.US);
    private static final String brandLower = Build.BRAND.toLowerCase(Locale.US);

    private static final boolean isGtN7100 = Build.MODEL.equals("GT-N7100");
    /**
     * Public and writable; the static initializer sets it only on Samsung devices with a non-empty
     * Build.PRODUCT, and otherwise it stays false.
     */
    public static boolean isSamsungSpecialModel = false;

    private static boolean miuiDetected;
    private static boolean flymeDetected;
    /**
     * Empty until getRomName first runs; after that it always holds a non-empty label.
     */
    private static String cachedRomName;
    private static boolean isEmui;
    private static boolean isEmui3;
    private static boolean isFuntouch3;
    private static boolean isFuntouch25;
    private static boolean isLenovo;

    static {
        if (isSamsung) {
            String product = android.os.Build.PRODUCT;
            String fp = android.os.Build.FINGERPRINT;

            if (!TextUtils.isEmpty(product)) {
                // Each keyword is tested against both values before the next keyword: a product
                // name starting with it or a fingerprint containing it marks the device. For
                // example, product young2xx, or a fingerprint containing heat, both set the flag.
                String[] kws = new String[] { "young", "vivalto", "higgs", "heat" };
                boolean special = false;
                for (String kw : kws) {
                    if (product.startsWith(kw)) {
                        special = true;
                        break;
                    }
                    if (!TextUtils.isEmpty(fp) && fp.contains(kw)) {
                        special = true;
                        break;
                    }
                }
                isSamsungSpecialModel = special;
            }
        }

        // Any non-empty EMUI version marks EMUI; isEmui3 also needs the text 3.0 somewhere in the
        // value, so EmotionUI_3.0 sets both flags while EmotionUI_4.1 sets only isEmui.
        String name = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(name)) {
            isEmui = true;
            if (name.contains("3.0")) {
                isEmui3 = true;
            } else {
                isEmui3 = false;
            }
        } else {
            isEmui = false;
            isEmui3 = false;
        }

        name = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(name)) {
            miuiDetected = true;
        } else {
            miuiDetected = false;
        }

        // The same vivo property is fetched again for the 2.5 check, and the display id is fetched
        // twice for the Flyme and Lenovo checks; each fetch starts its own process.
        name = getSystemProperty("ro.vivo.os.build.display.id");
        if (!TextUtils.isEmpty(name) && name.contains("Funtouch OS_3.0")) {
            isFuntouch3 = true;
        } else {
            isFuntouch3 = false;
        }

        name = getSystemProperty("ro.vivo.os.build.display.id");
        if (!TextUtils.isEmpty(name) && name.contains("Funtouch OS_2.5")) {
            isFuntouch25 = true;
        } else {
            isFuntouch25 = false;
        }

        name = getSystemProperty("ro.build.display.id");
        // Lowercased before matching, so Flyme and FLYME both set the flag.
        if (!TextUtils.isEmpty(name) && name.toLowerCase().contains("flyme")) {
            flymeDetected = true;
        } else {
            flymeDetected = false;
        }

        name = getSystemProperty("ro.build.display.id");
        if (!TextUtils.isEmpty(name) && name.toLowerCase().contains("lenovo")) {
            isLenovo = true;
        } else {
            isLenovo = false;
        }
    }

    /**
     * Runs getprop and returns only its first output line. An I/O failure yields null, and an
     * unset property gives empty or null output; the isEmpty checks treat both as absent. The
     * reader is closed in the finally block.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            return line;
        } catch (IOException ex) {
            return null;
        } finally {
            IoUtils.closeQuietly(input);
        }
    }


    /**
     * Checks the flags in a fixed order and keeps the first hit. MIUI beats every vendor flag, and
     * a Samsung device whose display id mentions lenovo is reported as SAMSUNG. With no match the
     * label is UnKnow, which is cached like any other.
     */
    public static String getRomName() {
        if (!TextUtils.isEmpty(cachedRomName)) {
            return cachedRomName;
        }
        if (miuiDetected) {
            cachedRomName = "MIUI";
        } else if (isSamsung) {
            cachedRomName = "SAMSUNG";
        } else if (isEmui) {
            cachedRomName = "EMUI";
        } else if (oppoDetected) {
            cachedRomName = "OPPO";
        } else if (vivoDetected) {
            cachedRomName = "VIVO";
        } else if (flymeDetected) {
            cachedRomName = "FLYME";
        } else if (isLenovo) {
            cachedRomName = "LENOVO";
        } else if (isHtc) {
            cachedRomName = "HTC";
        }

        if (TextUtils.isEmpty(cachedRomName)) {
            cachedRomName = "UnKnow";
        }

        return cachedRomName;
    }

    public static final boolean isMiui() {
        return miuiDetected;
    }

    public static final boolean isFlyme() {
        return flymeDetected;
    }

    public static final boolean isHuawei() {
        return huaweiDetected;
    }

    public static final boolean isXiaomi() {
        return xiaomiBrand;
    }

    public static final boolean isMeizu() {
        return meizuManufacturer;
    }

    public static final boolean isVivo() {
        return vivoDetected;
    }

    /**
     * Unlike the other checks, this reads the API level on each call; it is true only for an OPPO
     * model or manufacturer below API 24.
     */
    public static boolean isOppoLegacy() {
        return oppoDetected && (Build.VERSION.SDK_INT < 24);
    }

}
