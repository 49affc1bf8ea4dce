/*
 * Static helpers shared across the app for screen metrics, dialogs, toasts, clipboard text, bitmap
 * masking, duration and file-size strings, MD5 hashing, locale and orientation. The public static
 * metric fields are filled by initScreenMetrics and then read directly by callers, so that method
 * must run before they hold real values. getMinScreenSide, getWindowWidth and getWindowHeight
 * overwrite the private window fields on every call. The static initializer reads one system
 * property through reflection when the class loads.
 */
package unnamed;

import com.draledor.browser.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.os.LocaleListCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public final class AppUtils {
    /**
     * Set by initScreenMetrics to three fifths of the screen width, in pixels.
     */
    public static int panelWidth;
    public static int contentWidth;
    public static int screenHeight;
    public static int screenWidth;
    public static int statusBarHeight;
    public static int toolbarHeight;
    /**
     * Cached by getMinScreenSide and getWindowWidth; each call overwrites it.
     */
    private static int windowWidth;
    /**
     * Cached by getMinScreenSide and getWindowHeight; each call overwrites it.
     */
    private static int windowHeight;
    /**
     * Value of the system property "qemu.hw.mainkeys" read at class load; stays null below API 19
     * or when the lookup throws.
     */
    private static String qemuMainKeys;

    static {
        // SystemProperties is a hidden platform class reached by reflection, so any Throwable
        // (class or method missing, access refused) is caught and leaves the field null.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class<?> systemPropertyCls = Class.forName("android.os.SystemProperties");
                Method get = systemPropertyCls.getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                String param = "qemu.hw.mainkeys";
                qemuMainKeys = (String) get.invoke(null, param);
            } catch (Throwable ignored) {
                qemuMainKeys = null;
            }
        }
    }

    /**
     * Reads the resources' display metrics once and stores them in the public fields;
     * toolbarHeight is 40dp converted with dpToPx.
     */
    public static void initScreenMetrics(Context context) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
        // Multiplying before dividing keeps precision in integer math: a width of 1079 gives 3237
        // / 5 = 647, whereas dividing first would give 215 * 3 = 645.
        panelWidth = screenWidth * 3 / 5;
        toolbarHeight = dpToPx(context, 40);
        // Zero means not measured yet, so the reflective lookup runs at most once until the field
        // is set.
        if (statusBarHeight == 0) {
            statusBarHeight = getStatusBarHeight(context);
        }
    }

    /**
     * Shows the dialog unless it is null, its owning activity is finishing, or it is already
     * showing; any Throwable from show() is swallowed.
     */
    public static void showDialogSafely(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            Context context = dialog.getContext();
            // Only an Activity context can be checked for finishing; other contexts go straight to
            // the showing check.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
            }
            if (dialog.isShowing()) {
                return;
            }
            dialog.show();
        } catch (Throwable ignored) {
            return;
        }
    }

    /**
     * Dismisses only a dialog that is currently showing and whose activity is not finishing; null
     * input and any Throwable end quietly.
     */
    public static void dismissDialogSafely(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            Context context = dialog.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable ignored) {
            return;
        }
    }

    /**
     * On devices whose brand contains "nubia" in any case, a plain Toast is shown with exceptions
     * ignored; everywhere else a SafeToast is used.
     */
    public static void showToast(final Context context, final CharSequence message, final int duration) {
        if (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.toLowerCase().contains("nubia")) {
            try {
                Toast.makeText(context, message, duration).show();
            } catch (Exception ignored) {
            }
            return;
        }
        SafeToast toast = SafeToast.makeText(context, message, duration);
        ToastListener callback = new ToastListener() {
        };
        ((ToastContext) toast.getView().getContext()).listener = callback;
        toast.show();
    }

    /**
     * Shorthand for showToast with Toast.LENGTH_SHORT.
     */
    public static void showToast(final Context context, final CharSequence message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Shorter side of the default display minus a 32dp margin: 1080x1920 at density 3 gives 1080 -
     * 96 = 984.
     */
    public static int getContentWidth(final Context context) {
        int size = Math.min(getDisplayWidth(context), getDisplayHeight(context));
        return size - dpToPx(context, 32f);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 15dp at density
     * 1.5 is 22.5, plus 0.5 gives 23.
     */
    public static int dpToPx(final Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Converts 18sp to pixels with scaledDensity, which includes the user's font scale: at 2.0 it
     * gives 36.5, truncated to 36.
     */
    public static int getDefaultTextSizePx(Context context) {
        float textSize = 18.0f;
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) ((density * textSize) + 0.5f);
    }

    /**
     * Reads the platform's internal status_bar_height resource id by reflection, parsing the field
     * value from its string form, then resolves it in pixels; any Exception returns the app's
     * default_status_height dimension instead.
     */
    public static int getStatusBarHeight(final Context context) {
        int defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.default_status_height);
        try {
            String className = "com.android.internal.R$dimen";
            Class<?> dimClass = Class.forName(className);
            Object dim = dimClass.newInstance();
            String fieldName = "status_bar_height";
            String fieldValue = dimClass.getField(fieldName).get(dim).toString();
            int integerConstant = Integer.parseInt(fieldValue);
            return context.getResources().getDimensionPixelSize(integerConstant);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultHeight;
        }
    }

    /**
     * Side effect: updates both cached window fields before returning the smaller side.
     */
    public static int getMinScreenSide(final Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        windowWidth = displayMetrics.widthPixels;
        windowHeight = displayMetrics.heightPixels;
        return Math.min(windowWidth, windowHeight);
    }

    /**
     * Width comes from the resources' display metrics, while getWindowHeight reads the default
     * Display through WindowManager.
     */
    public static int getWindowWidth(final Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        windowWidth = dm.widthPixels;
        return windowWidth;
    }

    public static int getWindowHeight(final Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        windowHeight = displayMetrics.heightPixels;
        return windowHeight;
    }

    /**
     * Returns the text of the first clip item, or null for a null context, no primary clip, empty
     * text, or any exception, such as a clip item with no text.
     */
    public static String getClipboardText(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ClipboardManager cm = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm.hasPrimaryClip()) {
                String text = cm.getPrimaryClip().getItemAt(0).getText()
                        .toString();
                if (!TextUtils.isEmpty(text)) {
                    return text;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes every tab, carriage return and line feed, so "a\tb\r\n" becomes "ab"; null input
     * gives an empty string.
     */
    public static String stripLineBreaks(String regex) {
        return regex != null ? Pattern.compile("\t|\r|\n").matcher(regex).replaceAll("") : "";
    }

    /**
     * Builds a mask bitmap: bitmap is scaled by each axis ratio of text to bitmap, minus 0.1,
     * drawn onto a new ARGB_8888 canvas, then text is drawn centered on top.
     */
    public static Bitmap composeBitmap(Bitmap text, Bitmap bitmap) {
        Paint paint = new Paint();
        double proportionalWidth = text.getWidth() * 1.0 / bitmap.getWidth();
        double proportionalHeight = text.getHeight() * 1.0 / bitmap.getHeight();
        // A 200x100 text over a 400x400 bitmap gives scales 0.4 and 0.15, a 160x60 result; a ratio
        // of 0.1 or less yields a non-positive scale and a zero-sized bitmap.
        float createWidth = (float) proportionalWidth - 0.1f;
        float createHeight = (float) proportionalHeight - 0.1f;
        Matrix matrix = new Matrix();
        matrix.postScale(createWidth, createHeight);
        int x = 0, y = 0;
        Bitmap matrixBitmap = Bitmap.createBitmap(bitmap, x, y, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Bitmap mark = Bitmap.createBitmap(matrixBitmap.getWidth(), matrixBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mark);
        paint.setAntiAlias(true);
        canvas.drawBitmap(matrixBitmap, 0, 0, paint);
        // SRC_IN keeps text pixels only where the scaled bitmap already has alpha, so the text
        // shows through the bitmap's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centers text on the scaled bitmap; with the 160x60 example the offsets are -20 and -20,
        // so the text overhangs and is clipped to the mask size.
        int x2 = matrixBitmap.getWidth() / 2 - (text.getWidth() / 2);
        int y2 = matrixBitmap.getHeight() / 2 - (text.getHeight() / 2);
        canvas.drawBitmap(text, x2, y2, paint);
        return mark;
    }

    /**
     * Height of the default display from WindowManager metrics.
     */
    public static int getDisplayHeight(final Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Width of the default display from WindowManager metrics.
     */
    public static int getDisplayWidth(final Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Marks the view disabled by 20% opacity and blocking clicks; setEnabled is not touched.
     */
    public static void setEnabledWithAlpha(@NonNull View view, boolean enabled) {
        if (enabled) {
            view.setAlpha(1.f);
            view.setClickable(true);
        } else {
            view.setAlpha(0.2f);
            view.setClickable(false);
        }
    }

    /**
     * Zero or negative gives "", under an hour gives "mm:ss", otherwise "hh:mm:ss": 125 gives
     * "02:05", 3725 gives "01:02:05", and 100 hours or more is shown as "99:59:59".
     */
    public static String formatDuration(int second) {
        StringBuilder time = new StringBuilder();
        if (second <= 0)
            return time.toString();
        String colon = ":";
        // Whole minutes below 60 means the duration is under 3600 seconds.
        if (second / 60 < 60) {
            int singleSencond = second % 60;
            int minite = second / 60;
            time.append(padTwoDigits(minite)).append(colon)
                    .append(padTwoDigits(singleSencond));
        } else {
            int hour = second / 3600;
            if (hour > 99) {
                time.append("99:59:59");
                return time.toString();
            }
            // Minutes left after removing whole hours: 3725 gives 62 - 60 = 2.
            int minute = second / 60 - (hour * 60);
            int singleSecond = second - (hour * 3600) - (minute * 60);
            time.append(padTwoDigits(hour)).append(colon)
                    .append(padTwoDigits(minute)).append(colon)
                    .append(padTwoDigits(singleSecond));
        }
        return time.toString();
    }

    /**
     * Pads 0 to 9 with a leading zero; negative values and values of 10 or more are returned
     * unchanged.
     */
    private static String padTwoDigits(int number) {
        if (number >= 0 && number < 10)
            return "0" + Integer.toString(number);
        else
            return String.valueOf(number);
    }

    /**
     * Checks direct children only, by reference identity, and scans all of them without stopping
     * early.
     */
    public static boolean containsChild(@NonNull ViewGroup viewGroup, @NonNull View view) {
        int childCount = viewGroup.getChildCount();
        boolean isContain = false;
        for (int i = 0; i < childCount; i++) {
            if (viewGroup.getChildAt(i) == view) {
                isContain = true;
            }
        }
        return isContain;
    }

    /**
     * Uses binary units (1024, 1048576, 1073741824) and always two decimals: 512 gives "512.00B",
     * 1536 gives "1.50KB", 1048576 gives "1.00MB".
     */
    public static String formatFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "0B";
        // Zero is returned early because the "#.00" pattern would format it as ".00".
        if (fileSize == 0) {
            return fileSizeString;
        }
        if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            double value = (double) fileSize / 1024;
            fileSizeString = df.format(value) + "KB";
        } else if (fileSize < 1073741824) {
            double value = (double) fileSize / 1048576;
            fileSizeString = df.format(value) + "MB";
        } else {
            double value = (double) fileSize / 1073741824;
            fileSizeString = df.format(value) + "GB";
        }
        return fileSizeString;
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the input's bytes in the platform default
     * charset.
     */
    public static String md5(final String input) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (byte aDigest : digest) {
                // %02x formats a byte as its unsigned value, so -1 becomes "ff" and each byte
                // yields exactly two characters.
                hexString.append(String.format("%02x", aDigest));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the system-wide configuration rather than the app's, taking the first locale of the
     * list on API 24+; a Throwable or null result falls back to the first default locale from
     * LocaleListCompat.
     */
    private static Locale getSystemLocale() {
        Locale systemLocale = null;
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                systemLocale = Resources.getSystem().getConfiguration()
                        .getLocales().get(0);
            } else {
                systemLocale = Resources.getSystem().getConfiguration().locale;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (systemLocale == null) {
            systemLocale = LocaleListCompat.getDefault().get(0);
        }
        return systemLocale;
    }

    /**
     * Joins language and country with "_" in lower case: en-US gives "en_us", and a locale without
     * a country gives "en_".
     */
    public static String getLocaleString() {
        Locale locale = getSystemLocale();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        String localeString = language + "_" + country;
        localeString = localeString.toLowerCase();
        return localeString;
    }

    /**
     * Any orientation other than ORIENTATION_PORTRAIT, including undefined, reports "landscape"; a
     * null context or null resources reports "portrait".
     */
    public static String getOrientationName(Context context) {
        // portrait unless a configuration says otherwise
        boolean isPortrait = true;
        if (context != null && context.getResources() != null) {
            Configuration configuration = context.getResources().getConfiguration();
            if (configuration != null && configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                isPortrait = false;
            }
        }
        if (isPortrait) {
            return "portrait";
        } else {
            return "landscape";
        }
    }
}
