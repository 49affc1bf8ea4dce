// Stand-in for the Branch Metrics SDK's event (io.branch.referral.util.BranchEvent): a named event
// (standard when its name is one of Branch's own) and the request that logs it.
package io.branch.referral.util;

import android.content.Context;

public class BranchEvent {
    public final String name;
    public final boolean isStandard;

    public BranchEvent(String name) {
        this.name = name;
        // Only three names count as standard here; the SDK knows many more.
        this.isStandard = name.equals("PURCHASE") || name.equals("COMPLETE_REGISTRATION") || name.equals("VIEW_ITEM");
    }

    public class EventRequest {
        public final Context context;
        public final String endPoint;

        public EventRequest(Context context, String endPoint) {
            this.context = context;
            this.endPoint = endPoint;
        }
    }
}
