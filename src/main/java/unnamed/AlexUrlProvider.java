/*
 * Supplies two endpoint URLs read from the BackgroundInitializer string config, each replaced by a
 * built-in default when the config value is missing; whether it is enabled is left to the base
 * class.
 */
package unnamed;

import android.text.TextUtils;

import com.draledor.browser.app.SuperBrowserApplication;

public class AlexUrlProvider extends BaseUrlProvider {

    @Override
    public final String getProductUrl() {
        BackgroundInitializer cn = BackgroundInitializer.getInstance(SuperBrowserApplication.appContext);
        // TextUtils.isEmpty treats null and an empty string alike, so either one selects the
        // default.
        String url = cn.getString("alex_product_url");
        if (TextUtils.isEmpty(url))
            url = "https://s.browserapp.example/v4/r/w";
        return url;
    }

    @Override
    public final String getAdUrl() {
        BackgroundInitializer cn = BackgroundInitializer.getInstance(SuperBrowserApplication.appContext);
        String url = cn.getString("alex_ad_url");
        if (TextUtils.isEmpty(url))
            url = "https://sbiz.browserapp.example/v4/s/w";
        return url;
    }

    @Override
    public final boolean isEnabled() {
        return super.isEnabled();
    }
}
