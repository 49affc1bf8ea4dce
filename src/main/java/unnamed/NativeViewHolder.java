/*
 * Looks up a native ad's views in a root view by the ids of a NativeViewConfig, and records each
 * one found as a ViewElement keyed by its id, plus a clickable list. bind makes a new holder on
 * each call unless a cast fails, in which case it returns one shared empty holder.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.lib.adapter.AdElementType;
import com.ads.lib.mediation.widget.AdIconView;
import com.ads.lib.mediation.widget.NativeMediaView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class NativeViewHolder {

    /**
     * Shared by every failed bind, so anything written to it is seen by all later failed binds.
     */
    private static NativeViewHolder EMPTY = new NativeViewHolder();

    private NativeViewHolder() {

    }

    @Nullable
    public TextView titleView;
    @Nullable
    public TextView textView;
    @Nullable
    public TextView ctaView;
    @Nullable
    public ImageView mainImageView;
    @Nullable
    public AdIconView iconView;
    @Nullable
    public ViewGroup adChoicesContainer;
    @Nullable
    public String tag;
    /**
     * Every view that became an element, in bind order: title, text, cta, main image, icon, media.
     */
    private List<View> clickableViews = new ArrayList<>();

    /**
     * This bind's elements, keyed by view id; they go with the holder, and with it their views.
     */
    public HashMap<Integer, ViewElement> viewElements = new HashMap<Integer, ViewElement>();

    @NonNull
    public static NativeViewHolder bind(@NonNull View rootView, @NonNull NativeViewConfig config) {
        NativeViewHolder holder = new NativeViewHolder();
        TextView titleView;
        // Set before the lookups, but discarded with the holder if any cast fails.
        holder.rootView = rootView;
        // Any view of the wrong type aborts the whole bind and yields the shared empty holder.
        try {
            // A null lookup casts without error, so a missing id just leaves that field null and
            // adds no element.
            titleView = (TextView) rootView.findViewById(config.titleId);
            holder.titleView = titleView;
            holder.textView = (TextView) rootView.findViewById(config.textId);
            holder.ctaView = (TextView) rootView.findViewById(config.ctaId);
            holder.mainImageView = (ImageView) rootView.findViewById(config.mainImageId);
            holder.iconView = (AdIconView) rootView.findViewById(config.iconId);
            holder.adChoicesContainer = (ViewGroup) rootView.findViewById(config.containerId);
            // tag and the choices container are stored but never become elements or clickable
            // views.
            holder.tag = config.tag;
            holder.mediaView = (NativeMediaView) rootView.findViewById(config.mediaViewId);
            // Elements share one map keyed by id: if titleId and textId are both 5, the TEXT
            // element replaces the TITLE one, while clickableViews lists the view twice.
            if (null != holder.titleView) {
                holder.clickableViews.add(holder.titleView);
                holder.viewElements.put(config.titleId, new ViewElement(AdElementType.TITLE, holder.titleView, config.titleId));
            }

            if (null != holder.textView) {
                holder.clickableViews.add(holder.textView);
                holder.viewElements.put(config.textId, new ViewElement(AdElementType.TEXT, holder.textView, config.textId));
            }

            if (null != holder.ctaView) {
                holder.clickableViews.add(holder.ctaView);
                holder.viewElements.put(config.ctaId, new ViewElement(AdElementType.CALL_TO_ACTION, holder.ctaView, config.ctaId));
            }

            if (null != holder.mainImageView) {
                holder.clickableViews.add(holder.mainImageView);
                holder.viewElements.put(config.mainImageId, new ViewElement(AdElementType.MAIN_IMAGE, holder.mainImageView, config.mainImageId));
            }

            if (null != holder.iconView) {
                holder.clickableViews.add(holder.iconView);
                holder.viewElements.put(config.iconId, new ViewElement(AdElementType.ICON_IMAGE, holder.iconView, config.iconId));
            }
            if (null != holder.mediaView) {
                holder.clickableViews.add(holder.mediaView);
                holder.viewElements.put(config.mediaViewId, new ViewElement(AdElementType.MEDIA_VIEW, holder.mediaView, config.mediaViewId));
            }
            return holder;
        } catch (ClassCastException ex) {
            return EMPTY;
        }
    }

    @Nullable
    public View rootView;
    @Nullable
    public NativeMediaView mediaView;

    /**
     * One bound ad element: its type, the view found, and the id it was found by.
     */
    public static final class ViewElement {
        public View view;
        public AdElementType elementType;
        public int viewId;

        public ViewElement(AdElementType type, View adElementView, int viewId) {
            this.elementType = type;
            this.view = adElementView;
            this.viewId = viewId;
        }
    }
}
