/*
 * Builds the positioning request URL for an ad unit from the ad unit id and client metadata. Set
 * the id with withAdUnitId before calling generateUrlString.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mopub.common.BaseUrlGenerator;
import com.mopub.common.ClientMetadata;

final class PositioningUrlGenerator extends BaseUrlGenerator {
    @NonNull private final Context context;
    /**
     * Stays null until withAdUnitId is called, and generateUrlString passes it on as it is.
     */
    @NonNull private String adUnitId;

    public PositioningUrlGenerator(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public final PositioningUrlGenerator withAdUnitId(@NonNull final String adUnitId) {
        this.adUnitId = adUnitId;
        // Returns this, so the id can be set in the same expression that creates the generator.
        return this;
    }

    @Override
    public final String generateUrlString(@NonNull String serverHostname) {
        // The builder steps run in a fixed order, and the string is read from f only after the
        // last one. Metadata is fetched again on every call.
        a(serverHostname, "/m/pos");
        b("id", adUnitId);
        b("1");
        final ClientMetadata clientMetadata = ClientMetadata.getInstance(context);
        b("nv", clientMetadata.getSdkVersion());
        a(clientMetadata.getDeviceManufacturer(),
                clientMetadata.getDeviceModel(),
                clientMetadata.getDeviceProduct());
        c(clientMetadata.getAppVersion());
        b();
        return f.toString();
    }

}
