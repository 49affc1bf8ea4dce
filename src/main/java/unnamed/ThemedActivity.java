/*
 * Activity base that wraps its base context through LocaleHelper, caches the application context
 * and sets a fixed theme after the parent's create setup. It plays a fixed transition animation
 * pair on finish.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public abstract class ThemedActivity extends BaseActivity {
   public Context appContext;

   protected void attachBaseContext(Context context) {
      super.attachBaseContext(LocaleHelper.attachLocale(context));
   }
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.appContext = this.getApplicationContext();
      this.setTheme(2131427717);
   }

   public void finish() {
      super.finish();
      this.overridePendingTransition(2131034127, 2131034128);
   }
}
