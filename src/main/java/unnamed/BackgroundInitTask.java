/*
 * Runs the background initializer's initialize step against the application-wide context whenever
 * this Runnable is executed.
 */
package unnamed;

import com.draledor.browser.app.SuperBrowserApplication;

public final class BackgroundInitTask implements Runnable {
   @Override
   public final void run() {
      BackgroundInitializer.getInstance(SuperBrowserApplication.appContext).initialize();
   }
}
