/*
 * A full-width overlay panel that walks the user through default-browser steps on top of other
 * apps. The constructor inflates the layout, wires the clear-step and list-step callbacks, and
 * prepares WindowManager layout params whose window type depends on
 * ToastCompat.needsLegacyOverlay, the SDK level and a RomUtils check. It does not add itself to
 * windowManager. dismiss takes the panel down by the matching route: through the reflective
 * ToastCompat hide when the legacy overlay applies, otherwise by removing the view. In both cases
 * it then stops SetDefaultBrowserService.
 */
package unnamed;

import com.draledor.browser.R;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.draledor.browser.settings.setdefaultbrowser.ClearDefaultBrowserStepView;
import com.draledor.browser.settings.setdefaultbrowser.DefaultBrowserStepFloatView;
import com.draledor.browser.settings.setdefaultbrowser.SetDefaultBrowserService;
import com.draledor.browser.settings.setdefaultbrowser.SystemDefaultListStepView;

public final class DefaultBrowserFloatWindow extends FrameLayout implements View.OnClickListener {
    public DefaultBrowserStepFloatView floatView;
    public ClearDefaultBrowserStepView clearStepView;
    public SystemDefaultListStepView listStepView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    protected Context context;

    public DefaultBrowserFloatWindow(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(2130968634, this);
        floatView = findViewById(R.id.float_default_browser);
        clearStepView = findViewById(R.id.clean_default_view);
        listStepView = findViewById(R.id.system_default_view);
        // A clear-step tap opens settings for whichever package is currently the default, through
        // DefaultBrowserSettings, and leaves the panel showing.
        clearStepView.setOnDefaultBrowserClick(new ClearDefaultBrowserStepView.OnClearStepClickListener() {
            @Override
            public final void onDefaultBrowserClick() {
                DefaultBrowserSettings.clearDefaultBrowser(context);
            }
        });
        listStepView.setOnDefaultBrowserClick(new SystemDefaultListStepView.OnSystemListStepClickListener() {
            @Override
            public final void onDefaultBrowserClick() {
                // When this RomUtils check holds, the list step opens the preferred-apps settings
                // screen and keeps the panel up. On other devices the tap only dismisses it.
                if (RomUtils.isHuawei()) {
                    DefaultBrowserSettings.openPreferredListSettings(context);
                } else {
                    dismiss();
                }
            }
        });

        // Kept in a field so dismiss can later remove this view from the same window manager.
        windowManager = (WindowManager) SystemServices.getService(context, Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = -1;
        layoutParams.height = -2;
        WindowManager.LayoutParams params = this.layoutParams;
        int windowType;
        // The window type must match the route dismiss uses. The legacy overlay path always takes
        // 2005. Otherwise SDK 26+ takes 2038; SDK below 19, SDK above 24, or the ROM check takes
        // 2003; the rest take 2005. Example: SDK 25 gives 2003, while SDK 23 without the ROM match
        // gives 2005.
        if (ToastCompat.needsLegacyOverlay()) {
            windowType = 2005;
        } else {
            if (Build.VERSION.SDK_INT >= 26) {
                windowType = 2038;
            } else if (Build.VERSION.SDK_INT < 19 || Build.VERSION.SDK_INT > 24 || RomUtils.isXiaomi()) {
                windowType = 2003;
            } else {
                windowType = 2005;
            }
        }
        params.type = windowType;
        this.layoutParams.gravity = 48;
        this.layoutParams.format = -2;
        this.layoutParams.flags = 262176;
        setFocusableInTouchMode(true);
        // Any touch that reaches this layout rather than a child view closes the panel, and
        // returning true consumes the event.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public final void dismiss() {
        // On the legacy path a failing reflective hide is ignored, so the service below is still
        // stopped.
        if (ToastCompat.needsLegacyOverlay()) {
            try {
                ToastCompat.hideMethod.invoke(ToastCompat.toastService);
            } catch (Throwable e) {
            }
        } else if (windowManager != null) {
            windowManager.removeView(this);
        }
        // Stopping SetDefaultBrowserService here ends the guide service together with the panel,
        // whichever hide route ran.
        if (context != null) {
            Intent intent = new Intent(context, SetDefaultBrowserService.class);
            context.stopService(intent);
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == null) {
            return;
        }
    }
}
