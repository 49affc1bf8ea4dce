/*
 * Applies light-theme colors and drawables from app resources to views. A lazily created singleton
 * keeps the application context for color lookups, while the list selector and default background
 * helpers are static and need no instance.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draledor.browser.R;

/**
 * 主题管理工具
 */
public class ThemeHelper {

  public Context context;
  private static ThemeHelper instance;

  private ThemeHelper(Context context) {
    Context appContext = context.getApplicationContext();
    this.context = appContext;
  }

  /**
   * Creation is synchronized on the class; the first caller's context supplies the application
   * context kept for all later calls.
   */
  public static ThemeHelper getInstance(Context context) {
    synchronized (ThemeHelper.class) {
      if (instance == null) {
        instance = new ThemeHelper(context);
      }
    }
    return instance;
  }

  /**
   * 列表设置selector资源
   */
  public static void setListSelector(ListView listview) {
    if (listview != null) {
      listview.setSelector(R.drawable.item_transparent_background);
    }
  }

  /**
   * 设置默认的背景色
   */
  public static void setDefaultBackground(View v) {
    if (v != null) {
      v.setBackgroundResource(R.drawable.default_window_background);
    }
  }

  /**
   * 设置主色调背景色
   * @param v view
   */
  public final void setPrimaryBackground(View v) {
    // Null views are ignored here and in styleEditText; the other instance methods dereference
    // their argument and expect non-null.
    if (v == null) {
      return;
    }
    v.setBackgroundColor(context.getResources().getColor(R.color.theme_light_bg_color));
  }

  /**
   * 设置主色调文字颜色
   * @param tv 文本视图
   */
  public final void setPrimaryText(TextView tv) {
    tv.setTextColor(context.getResources().getColor(R.color.theme_light_fg_color));
  }

  /**
   * 设置副文字颜色
   * @param tv 文本视图
   */
  public final void setSecondaryText(TextView tv) {
    tv.setTextColor(context.getResources().getColor(R.color.theme_light_fg_lighter_color));
  }

  /**
   * 设置图标配色
   * @param imageView 图标
   */
  public final void tintIcon(ImageView imageView) {
    // MULTIPLY with the foreground color tints the icon, and the ripple drawable becomes its
    // background.
    imageView.setColorFilter(context.getResources().getColor(R.color.theme_light_fg_color),
        PorterDuff.Mode.MULTIPLY);
    imageView.setBackgroundResource(R.drawable.ripple_circle_bg);
  }

  /**
   * 设置surface背景色
   * @param v view
   */
  public final void setSurfaceBackground(View v) {
    v.setBackgroundColor(context.getResources().getColor(R.color.theme_light_surface_bg_color));
  }

  /**
   * 设置输入框样式
   * @param editText 输入框
   */
  public final void styleEditText(EditText editText) {
    if (editText == null) {
      return;
    }

    editText.setTextColor(context.getResources().getColor(R.color.theme_light_fg_color));
    editText.setHintTextColor(context.getResources().getColor(2131623981));
  }

  /**
   * 设置activity 状态栏颜色
   */
  public final void setStatusBarColor(Activity activity) {
    // Below KitKat this is a no-op; from KitKat on, StatusBarUtils applies the primary background
    // color.
    if (!AndroidVersionUtils.isKitKatOrLater()) {
      return;
    }
    StatusBarUtils.setStatusBarColor(activity,
        context.getResources().getColor(R.color.theme_light_bg_color));
  }
}
