/*
 * Shows the same three guide steps as SetDefaultBrowserActivity, but inside a
 * DefaultBrowserFloatWindow created in onCreate and shown outside any activity. Each start command
 * with extras first puts that window on screen, either through a Toast driven by reflection when
 * ToastCompat.needsLegacyOverlay() is true or by adding it to the window's own WindowManager, and
 * then picks and fades in the step named by "guide_type". The Toast, its internal object and its
 * show and hide methods are kept in static fields of ToastCompat rather than in the service.
 * Binding is not offered.
 */
package com.draledor.browser.settings.setdefaultbrowser;

import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

import unnamed.DefaultBrowserFloatWindow;
import unnamed.ToastCompat;

public class SetDefaultBrowserService extends Service {
    /**
     * Created once per service instance; every start command reuses it, so repeated starts switch
     * the visible step instead of building a new window.
     */
    private DefaultBrowserFloatWindow guideView = null;

    @Override
    public void onCreate() {
        super.onCreate();
        guideView = new DefaultBrowserFloatWindow(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without extras does nothing beyond the call to super at the end.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (guideView != null && extras != null) {
                DefaultBrowserFloatWindow floatWindow = guideView;
                if (ToastCompat.needsLegacyOverlay()) {
                    // show the guide inside a Toast window that takes the float window's layout params
                    WindowManager.LayoutParams layoutParams = floatWindow.layoutParams;
                    // The Toast is created once and kept in ToastCompat.toast; later starts reuse
                    // it and set the same float window as its view again.
                    if (ToastCompat.toast == null) {
                        ToastCompat.toast = new Toast(this);
                    }
                    ToastCompat.toast.setView(floatWindow);
                    ToastCompat.toast.setGravity(48, 0, 0);
                    try {
                        // Reads the Toast's private mTN object and caches its no-argument show and
                        // hide methods, then copies flags, size, format and animations from the
                        // float window's params into mTN's mParams so the toast window takes the
                        // float window's shape; gravity 48 is Gravity.TOP, set both through
                        // setGravity and on the copied params.
                        Field tnField = ToastCompat.toast.getClass().getDeclaredField("mTN");
                        tnField.setAccessible(true);
                        ToastCompat.toastService = tnField.get(ToastCompat.toast);
                        ToastCompat.showMethod = ToastCompat.toastService.getClass().getMethod("show");
                        ToastCompat.hideMethod = ToastCompat.toastService.getClass().getMethod("hide");
                        Field paramsField = ToastCompat.toastService.getClass().getDeclaredField("mParams");
                        paramsField.setAccessible(true);
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) paramsField.get(ToastCompat.toastService);
                        params.flags = layoutParams.flags;
                        params.width = layoutParams.width;
                        params.height = layoutParams.height;
                        params.gravity = 48;
                        params.format = layoutParams.format;
                        params.windowAnimations = layoutParams.windowAnimations;
                        // show is invoked on the internal object below instead of through
                        // Toast.show(), so the view is placed in its mNextView field here.
                        Field nextViewField = ToastCompat.toastService.getClass().getDeclaredField("mNextView");
                        nextViewField.setAccessible(true);
                        nextViewField.set(ToastCompat.toastService, ToastCompat.toast.getView());
                    } catch (Exception e) {
                        // reflection failures are ignored
                    }
                    // Runs even when the block above stopped early; a null showMethod or a failing
                    // invoke throws, and the Throwable catch absorbs it.
                    try {
                        ToastCompat.showMethod.invoke(ToastCompat.toastService);
                    } catch (Throwable e) {
                        // show failures are ignored
                    }
                } else if (floatWindow.windowManager != null && floatWindow.getParent() == null) {
                    // Added only when the window has a WindowManager and no parent yet, so a start
                    // command while it is already attached does not add it twice.
                    floatWindow.windowManager.addView(floatWindow, floatWindow.layoutParams);
                }
                if (extras != null) {
                    // Same mapping as the activity: 1 shows the float step, 2 the clear step and 3
                    // the system list step, the last two receiving from_source; any other value,
                    // including 0 for a missing key, leaves visibility and alpha untouched.
                    int type = extras.getInt("guide_type");
                    ObjectAnimator animator = null;
                    switch (type) {
                        case 1:
                            guideView.clearStepView.setVisibility(View.GONE);
                            guideView.listStepView.setVisibility(View.GONE);
                            guideView.floatView.setVisibility(View.VISIBLE);
                            animator = ObjectAnimator.ofFloat(guideView.floatView, "alpha", 0f, 1f);
                            break;
                        case 2:
                            guideView.floatView.setVisibility(View.GONE);
                            guideView.listStepView.setVisibility(View.GONE);
                            guideView.clearStepView.setVisibility(View.VISIBLE);
                            guideView.clearStepView.setFromSource(extras.getInt("from_source"));
                            animator = ObjectAnimator.ofFloat(guideView.clearStepView, "alpha", 0f, 1f);
                            break;
                        case 3:
                            guideView.floatView.setVisibility(View.GONE);
                            guideView.clearStepView.setVisibility(View.GONE);
                            guideView.listStepView.setVisibility(View.VISIBLE);
                            guideView.listStepView.setFromSource(extras.getInt("from_source"));
                            animator = ObjectAnimator.ofFloat(guideView.listStepView, "alpha", 0f, 1f);
                            break;
                        default:
                            break;
                    }
                    // The chosen step fades from alpha 0 to 1 over 500 ms.
                    if (animator != null) {
                        animator.setDuration(500);
                        animator.start();
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only by start
        // commands.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }
}
