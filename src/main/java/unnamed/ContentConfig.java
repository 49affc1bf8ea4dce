/*
 * Immutable settings holder whose Builder both creates an instance and publishes it in the static
 * DEFAULT, so readers need no reference passed to them; the last build() call wins.
 */
package unnamed;

import android.content.Context;

import com.service.newsfeed.params.IIntegration;

/**
 * Settings of the news content client, made once by the Application through its Builder: the
 * application context and the host's integration ids. Content loaders read DEFAULT.
 */
public final class ContentConfig {

    /**
     * Null until some Builder.build() runs, so readers must be called after it.
     */
    public static ContentConfig DEFAULT;

    public final Context context;

    public final IIntegration integration;

    private ContentConfig(Builder builder) {
        this.context = builder.context;
        this.integration = builder.integration;
    }

    public static final class Builder {
        final Context context;
        public IIntegration integration;

        public Builder(Context context) {
            // Falls back to the given context when it has no application context, so the stored
            // context is never null unless the argument is.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public ContentConfig build() {
            // Each build replaces DEFAULT for every later reader.
            DEFAULT = new ContentConfig(this);
            return DEFAULT;
        }
    }
}
