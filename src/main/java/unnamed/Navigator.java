/*
 * An immutable navigation request built through Builder. The caller sets the builder's public
 * fields, such as context, a fragment, options or requestCode, and build copies them into a
 * Navigator. build also adds FLAG_ACTIVITY_NEW_TASK to the intent unless newTask was turned off.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * One navigation request for the deep-link router: the intent and where it is started from.
 */
public final class Navigator {
    public final Intent intent;
    public final String origin;
    public final boolean newTask;
    public final Context context;
    public final android.app.Fragment fragment;
    public final android.support.v4.app.Fragment supportFragment;
    public final Bundle options;
    public final int requestCode;

    private Navigator(Builder builder) {
        this.intent = builder.intent;
        this.origin = builder.origin;
        this.newTask = builder.newTask;
        this.context = builder.context;
        this.fragment = builder.fragment;
        this.supportFragment = builder.supportFragment;
        this.options = builder.options;
        this.requestCode = builder.requestCode;
    }

    public static final class Builder {
        public Intent intent;
        public String origin;
        /**
         * Defaults to a new task, which starting an activity from a non-activity context requires.
         */
        public boolean newTask = true;
        public Context context;
        public android.app.Fragment fragment;
        public android.support.v4.app.Fragment supportFragment;
        public Bundle options;
        /**
         * Defaults to -1; startActivityForResult treats a negative code like a plain start with no
         * result.
         */
        public int requestCode = -1;

        public static Builder withIntent(Intent intent) {
            Builder builder = new Builder();
            builder.intent = intent;
            return builder;
        }

        public Navigator build() {
            if (newTask && intent != null) {
                // Changes the caller's Intent object itself, so the flag stays on it after build.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return new Navigator(this);
        }
    }
}
