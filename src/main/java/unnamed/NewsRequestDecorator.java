/*
 * Fills the device, app-info and location parts of news request params before they are sent. The
 * values come from the integration in ContentConfig.DEFAULT, the package info, the default locale
 * and time zone, and the telephony network. Without an integration the client id is null and the
 * app info is left unset.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.service.newsfeed.base.BaseRequestParams;
import com.service.newsfeed.params.AppInfoParams;
import com.service.newsfeed.params.DeviceParams;
import com.service.newsfeed.params.IIntegration;
import com.service.newsfeed.params.LocationParams;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Fills the parts every news request carries: device (client id, locale, news country, mobile
 * country code), app (the host's integration ids and version) and location (time zone).
 */
public final class NewsRequestDecorator {

    private NewsRequestDecorator() {
    }

    public static void decorate(Context context, BaseRequestParams params, String newsCountry) {
        IIntegration integration = ContentConfig.DEFAULT != null ? ContentConfig.DEFAULT.integration : null;
        String clientId = integration != null ? integration.clientId() : null;
        // Locale.toString gives text such as "en_US"; the fourth device field is always null here.
        params.setDevice(new DeviceParams(clientId, Locale.getDefault().toString(), newsCountry, null, mccCode(context)));
        String versionName = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
        }
        if (integration != null) {
            params.setAppInfo(new AppInfoParams(integration.getProductId(), integration.getModuleId(), integration.getChannelId(), versionName));
        }
        // The id of the default time zone, in region form such as "Europe/Paris".
        params.setLocation(new LocationParams(TimeZone.getDefault().getID()));
    }

    private static String mccCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm != null ? tm.getNetworkOperator() : null;
        // The network operator is the MCC followed by the MNC, so "310260" gives "310"; an empty
        // or shorter value, as with no network, gives "".
        if (!TextUtils.isEmpty(operator) && operator.length() >= 3) {
            return operator.substring(0, 3);
        }
        return "";
    }
}
