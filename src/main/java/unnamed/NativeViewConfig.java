/*
 * Final-field layout description for a native ad: a root view plus the ids of its title, text,
 * call-to-action, images, choices container and media view, made through its builder.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 声明了一个原生广告的内容布局信息
 */
public final class NativeViewConfig {

    public final int flags;
    public final int titleId;
    public final int textId;
    public final int ctaId;
    public final int mainImageId;
    public final int iconId;
    public final int containerId;
    @NonNull
    public final Map<String, Integer> extraIds;
    public final View view;
    public final String tag;
    public final int mediaViewId;

    private NativeViewConfig(@NonNull NativeViewConfigBuilder builder) {
        this.flags = builder.flags;
        this.titleId = builder.titleId;
        this.textId = builder.textId;
        this.ctaId = builder.ctaId;
        this.mainImageId = builder.mainImageId;
        this.iconId = builder.iconId;
        this.containerId = builder.containerId;
        // The builder's own map is kept, not copied, so both refer to the same object.
        this.extraIds = builder.extraIds;
        this.view = builder.view;
        this.tag = builder.tag;
        this.mediaViewId = builder.mediaViewId;
    }

    public static final class NativeViewConfigBuilder {
        final int flags;
        public int titleId;
        public int textId;
        public int ctaId;
        public int mainImageId;
        public int iconId;
        public int containerId;
        View view;
        @NonNull
        Map<String, Integer> extraIds = Collections.emptyMap();
        String tag;
        public int mediaViewId;


        /**
         * flags is always 0 and extraIds starts as a new empty HashMap; ids that are not set stay
         * 0.
         */
        public NativeViewConfigBuilder(View view) {
            this.view = view;
            flags = 0;
            extraIds = new HashMap<>();
        }


        @NonNull
        public final NativeViewConfig build() {
            // Each build makes a new config that still shares the builder's extraIds map.
            return new NativeViewConfig(this);
        }
    }

}
