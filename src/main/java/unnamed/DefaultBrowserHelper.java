/*
 * Gathers static helpers for a browser app. They ask PackageManager which package handles plain
 * http links and compare it with this app, open the system chooser used to pick a default browser,
 * show and hide the soft keyboard, open app settings, validate digit strings and start
 * CoreService. The largest piece, showRateDialog, is a state machine kept in UiPrefs: a shown
 * count, a timestamp and two boolean flags decide whether a RateDialog appears now, and each show
 * or close writes the next state. hideKeyboard is also called by EditorActionListener.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.draledor.browser.service.CoreService;

public final class DefaultBrowserHelper {

  /**
   * Get pkg name of default browser on system, or an empty string
   *
   * @param context Context
   * @return pkg of default browser
   */
  public static String getDefaultBrowserPackage(Context context) {
    // A null context yields "" at once, and isDefaultBrowser then reports false.
    if (context == null) {
      return "";
    }

    Context appContext = context.getApplicationContext();
    final PackageManager pm = appContext.getPackageManager();
    // The intent mirrors a link tap: VIEW with DEFAULT and BROWSABLE categories and a bare http
    // URI, so the resolved activity is whichever one the system would open for web links.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.addCategory(Intent.CATEGORY_BROWSABLE);
    Uri data = Uri.parse("http://");
    intent.setDataAndType(data, null);
    ResolveInfo resolveInfo = null;
    String defStr = "";

    try {
      // With MATCH_DEFAULT_ONLY and no default chosen by the user, Android resolves to its
      // chooser, so the returned package is then not a browser's.
      resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
      // If resolveActivity returns null, this dereference throws and the catch returns the
      // still-empty defStr, so callers get "" rather than an exception.
      defStr = resolveInfo.activityInfo.packageName;
    } catch (Exception ex) {
      return defStr;
    }
    return defStr;
  }


  /**
   * 跳转到系统中设置默认浏览器对话框
   *
   * @param context Context
   * @return true-跳转成功，false-跳转失败
   */
  public static boolean startSetDefaultBrowser(Context context) {
    // Builds a VIEW intent for a fixed web address with only the BROWSABLE category and a boolean
    // extra named extra_in_set_default_browser, so browsers can match it.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.addCategory(Intent.CATEGORY_BROWSABLE);
    final Uri fakeWebsiteUri = Uri.parse("http://www.google.com");
    intent.setDataAndType(fakeWebsiteUri, null);
    intent.putExtra("extra_in_set_default_browser", true);

    // On the two ROMs RomUtils checks here, the intent is pinned to the platform ResolverActivity,
    // whose presence hasResolverActivity can probe for beforehand.
    if (RomUtils.isXiaomi() || RomUtils.isVivo()) {
      intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
    }

    boolean success = true;
    try {
      // Any exception from startActivity, for example when nothing can handle the intent, is
      // turned into a false return.
      context.startActivity(intent);
    } catch (Exception ex) {
      success = false;
    }
    return success;
  }

  /**
   * 检测是否有默认选择浏览器对话框
   *
   * @param context Context
   * @return true 有默认浏览器选择框
   */
  public static boolean hasResolverActivity(Context context) {
    // An explicit intent for the platform ResolverActivity resolves to non-null only when that
    // component exists on the device; any exception from the lookup counts as absent.
    Intent intent = new Intent();
    ComponentName cn = new ComponentName("android", "com.android.internal.app.ResolverActivity");
    intent.setComponent(cn);
    boolean has = false;
    try {
      PackageManager pm = context.getPackageManager();
      if (intent.resolveActivity(pm) != null) {
        has = true;
      }
    } catch (Exception e) {
      has = false;
    }
    return has;
  }

  public static boolean isDefaultBrowser(Context context) {
    String defaultBrowser = DefaultBrowserHelper.getDefaultBrowserPackage(context);
    // An empty or unreadable default yields false; otherwise the default package is compared with
    // this app's own package name, so default "x.y" with own package "x.y" gives true.
    return !(TextUtils.isEmpty(defaultBrowser)) && defaultBrowser.equals(context.getPackageName());
  }

  /**
   * Does nothing for a null view or when requestFocus fails; otherwise it asks the input method
   * manager 100 ms later, through the view's own message queue, to show the keyboard with
   * SHOW_IMPLICIT.
   */
  final public static void showKeyboard(final EditText editText) {
    if (editText == null) {
      return;
    }

    if (editText.requestFocus()) {
      editText.postDelayed(new Runnable() {
        @Override
        public void run() {
          InputMethodManager inputMethodManager =
              (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
          }
        }
      }, 100);
    }
  }

  /**
   * Opens the system app-details screen for packName; FLAG_ACTIVITY_NEW_TASK lets a non-Activity
   * context start it, and any failure is silently dropped.
   */
  public static void openAppSettings(final Context c, final String packName) {
    try {
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Uri uri = Uri.fromParts("package", packName, null);
      intent.setData(uri);
      c.startActivity(intent);
    } catch (Exception ignored) {
    }
  }

  /**
   * 判断字符串是否是数字
   */
  public static boolean isNumeric(String text) {
    // Null or empty input returns false; otherwise every char must pass Character.isDigit, so
    // "305" gives true, "12a" and "-5" give false, and non-ASCII Unicode digits also pass.
    if (!TextUtils.isEmpty(text) && text.length() > 0) {
      for (char c : text.toCharArray()) {
        if (!Character.isDigit(c)) {
          return false;
        }
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Starts CoreService explicitly, setting the action only when one is given; any exception from
   * startService is swallowed so the caller never sees it.
   */
  public static void startCoreService(Context applicationContext, String action) {
    try {
      Intent intent = new Intent(applicationContext, CoreService.class);
      if (!TextUtils.isEmpty(action)) {
        intent.setAction(action);
      }
      applicationContext.startService(intent);
    } catch (Exception ex) {
    }
  }

  /**
   * Decision order: a recorded like-us click or the like_us_dialog_showed flag stops everything.
   * Otherwise the shown count picks a stage. At 0, the first dialog appears only when downloads or
   * shares reach 5. At 1, the method waits 7 days. At 2 or more, it waits 30 days and then sets
   * the flag that ends all later shows. Each stage advances the count when the dialog is shown,
   * not only when it is closed.
   */
  public static void showRateDialog(final Context ctx, int downloadFileNum, int shareFileNum) {
    final int VAULE_FIRST_SHOW = 0;
    final int VALUE_7DAYS_SHOW = 1;
    final int VALUE_30DAYS_SHOW = 2;

    boolean isClickedLikeUs = UiPrefs.getBoolean("like_us_clicked", false);

    if (isClickedLikeUs) {
      return;
    }

    boolean isShowedInHomeDlg = UiPrefs.getBoolean("like_us_dialog_showed", false);
    if (isShowedInHomeDlg) {
      return;
    }

    int showedNum = UiPrefs.getInt("like_us_dialog_showed_count");
    long dlgCloseTime = UiPrefs.getLong("like_us_dialog_close_time");
    // Elapsed time since the timestamp the first stage wrote; later stages never update it, so the
    // 30-day check also counts from the first dialog. Example: first dialog closed on day 0,
    // second shown on day 8, third not before day 30.
    long timeFromDlgClose = System.currentTimeMillis() - dlgCloseTime;
    if (showedNum > 1) {  //已经显示了两次
      // 2592000000 ms is 30 × 24 × 3600 × 1000.
      if (timeFromDlgClose < 2592000000L) {
        return;
      }

      final RateDialog dialog = new RateDialog(ctx, VALUE_30DAYS_SHOW);
      dialog.setCloseClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          UiPrefs.putBoolean("like_us_dialog_showed", true);
          StatsReporter2.logActionSourceType("close_rate_guide_dialog", "close_btn", "30days_show");
          AppUtils.dismissDialogSafely(dialog);
        }
      });

      dialog.setCanceledOnTouchOutside(false);
      dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
          // Reacts only to the first back event (repeat count 0); returning false leaves the
          // dialog's normal back handling in place.
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            UiPrefs.putBoolean("like_us_dialog_showed", true);
            StatsReporter2.logActionSourceType("close_rate_guide_dialog", "system_back", "30days_show");
            AppUtils.dismissDialogSafely(dialog);
          }
          return false;
        }
      });
      // The flag is set before showing, so this final stage is never repeated even if the user
      // leaves the dialog without the close button or back key.
      UiPrefs.putBoolean("like_us_dialog_showed", true);
      AppUtils.showDialogSafely(dialog);

    } else if (showedNum == 1) {  //已经显示了一次
      // 604800000 ms is 7 × 24 × 3600 × 1000.
      if (timeFromDlgClose < 604800000L) {
        return;
      }

      final RateDialog dialog = new RateDialog(ctx, VALUE_7DAYS_SHOW);
      dialog.setCloseClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          UiPrefs.putInt("like_us_dialog_showed_count", 2);
          StatsReporter2.logActionSourceType("close_rate_guide_dialog", "close_btn", "7days_show");
          AppUtils.dismissDialogSafely(dialog);
        }
      });

      dialog.setCanceledOnTouchOutside(false);
      dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            UiPrefs.putInt("like_us_dialog_showed_count", 2);
            StatsReporter2.logActionSourceType("close_rate_guide_dialog", "system_back", "7days_show");
            AppUtils.dismissDialogSafely(dialog);
          }
          return false;
        }
      });
      // Written at show time too, so the next call goes to the 30-day stage even when the close
      // listeners never run.
      UiPrefs.putInt("like_us_dialog_showed_count", 2);
      AppUtils.showDialogSafely(dialog);
    } else {
      // Each threshold logs separately; with 6 downloads and 7 shares both events are sent but
      // only one dialog is shown.
      if (downloadFileNum >= 5) {
        StatsReporter2.logNameSourceV3("rate_us_guide_dialog", "download_rate");
      }
      if (shareFileNum >= 5) {
        StatsReporter2.logNameSourceV3("rate_us_guide_dialog", "share_rate");
      }

      if (downloadFileNum >= 5 || shareFileNum >= 5) {
        final RateDialog dialog = new RateDialog(ctx, VAULE_FIRST_SHOW);
        dialog.setCloseClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            UiPrefs.putInt("like_us_dialog_showed_count", 1);
            // Closing rewrites the timestamp, so the 7-day wait counts from the close rather than
            // from the show.
            UiPrefs.putLong("like_us_dialog_close_time", System.currentTimeMillis());
            AppUtils.dismissDialogSafely(dialog);
            StatsReporter2.logActionSourceType("close_rate_guide_dialog", "close_btn", "first_show");
          }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
              StatsReporter2.logActionSourceType("close_rate_guide_dialog", "system_back", "first_show");
              UiPrefs.putInt("like_us_dialog_showed_count", 1);
              UiPrefs.putLong("like_us_dialog_close_time", System.currentTimeMillis());
              AppUtils.dismissDialogSafely(dialog);
            }
            return false;
          }
        });

        // Recorded before showing so stage 1 applies and its wait starts even when the dialog is
        // dismissed some other way.
        UiPrefs.putLong("like_us_dialog_close_time", System.currentTimeMillis());
        UiPrefs.putInt("like_us_dialog_showed_count", 1);
        AppUtils.showDialogSafely(dialog);
      }
    }
  }

  static void hideKeyboard(EditText editText) {
    InputMethodManager inputMethodManager =
        (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Hides only when the input method manager exists and reports itself active; editText is read
    // for its context first, so it must not be null.
    if (inputMethodManager != null && inputMethodManager.isActive() && editText != null) {
      inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
  }
}
