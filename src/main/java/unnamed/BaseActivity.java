/*
 * Base activity that paints the window background and, from KitKat on, the status bar with one
 * color resource. It also reports each create and destroy to ProcessKillScheduler, so the process
 * can be ended after its last activity goes away. Subclasses must call through to onCreate and
 * onDestroy to keep that tracking balanced.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setWindowBackground(this, 2131623978);
      if(AndroidVersionUtils.isKitKatOrLater()) {
         StatusBarUtils.setStatusBarColor(this, this.getResources().getColor(2131623978));
      }

      String className = this.getClass().getSimpleName();
      // The id is the class hash code, so two live instances of one activity class add the same id
      // twice, and each onDestroy removes one of them.
      ProcessKillScheduler.register(this.getClass().hashCode());
   }

   protected void onDestroy() {
      super.onDestroy();
      String className = this.getClass().getSimpleName();
      // The package name passed here is stored by the scheduler as the process name it checks
      // before killing.
      ProcessKillScheduler.unregister(this.getClass().hashCode(), this.getPackageName());
   }

   protected void onResume() {
      super.onResume();
   }

   protected void onPause() {
      super.onPause();
   }

   protected void onStart() {
      super.onStart();
   }

   protected void onStop() {
      super.onStop();
   }

   public SharedPreferences getSharedPreferences(String name, int mode) {
      return this.getApplicationContext().getSharedPreferences(name, mode);
   }

   /**
    * Uses setBackground on API 16 and later and setBackgroundDrawable below that. Any exception
    * leaves the background unchanged.
    */
   public static void setWindowBackground(Activity activity, int colorResId) {
      try {
         if(Build.VERSION.SDK_INT >= 16) {
            activity.getWindow().getDecorView().setBackground(new ColorDrawable(activity.getResources().getColor(colorResId)));
         } else {
            activity.getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(colorResId)));
         }
      } catch (Exception e) {
         ;
      }

   }
}
