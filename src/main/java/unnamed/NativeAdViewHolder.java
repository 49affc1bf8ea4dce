/*
 * Looks up the title, text, call-to-action, main image, icon and privacy icon views of an ad
 * layout once, using the ids held in a ViewBinder, and keeps them for reuse.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.common.VisibleForTesting;
import com.mopub.common.logging.MoPubLog;
import com.mopub.nativeads.ViewBinder;

/**
 * ViewHolder for a native ad view.
 */
public final class NativeAdViewHolder {
    /**
     * Every field of this instance is null, mainView included. It is shared and handed back
     * whenever a lookup fails with a cast error.
     */
    @VisibleForTesting
    static final NativeAdViewHolder EMPTY = new NativeAdViewHolder();

    @Nullable public View mainView;
    @Nullable public TextView titleView;
    @Nullable public TextView textView;
    @Nullable public TextView callToActionView;
    @Nullable public ImageView mainImageView;
    @Nullable public ImageView iconView;
    @Nullable public ImageView privacyIconView;

    /**
     * Private, so create and EMPTY are the only ways an instance is made.
     */
    private NativeAdViewHolder() {
    }

    @NonNull
    public static NativeAdViewHolder create(@NonNull View view,
            @NonNull ViewBinder viewBinder) {
        NativeAdViewHolder nativeAdViewHolder = new NativeAdViewHolder();
        nativeAdViewHolder.mainView = view;
        try {
            // findViewById returns null when an id is not in the view, so any of these fields can
            // end up null without an error. Callers must check each one.
            nativeAdViewHolder.titleView = (TextView) view.findViewById(viewBinder.b);
            nativeAdViewHolder.textView = (TextView) view.findViewById(viewBinder.c);
            nativeAdViewHolder.callToActionView = (TextView) view.findViewById(viewBinder.d);
            nativeAdViewHolder.mainImageView = (ImageView) view.findViewById(viewBinder.e);
            nativeAdViewHolder.iconView = (ImageView) view.findViewById(viewBinder.f);
            nativeAdViewHolder.privacyIconView = (ImageView) view.findViewById(viewBinder.g);
            return nativeAdViewHolder;
        } catch (ClassCastException exception) {
            // We had a problem casting the stored ids into views
            MoPubLog.log(MoPubLog.SdkLogEvent.ERROR, "Could not cast from id in ViewBinder to expected View type", exception);
            return NativeAdViewHolder.EMPTY;
        }
    }
}
