/*
 * Activity with no UI: it copies its launch intent into a Navigator request, hands the request to
 * the shared hub and finishes in the same onCreate.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry of the app's deep links: the intent that started it is handed to the deep link router
 * (xapplink routes run in the app, other addresses go on to the home screen), then it closes.
 */
public class DeepLinkBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        AnalyticsHub hub = ChainProvider.instance;
        if (intent != null && hub != null) {
            // A copy is passed so the router can change it without touching this activity's
            // intent; this activity serves as the context for starting the next screen.
            Navigator.Builder builder = Navigator.Builder.withIntent(new Intent(intent));
            builder.context = this;
            hub.navigate(builder.build());
        }
        // finish runs even when there is no intent or hub, so the activity never stays open.
        finish();
    }
}
