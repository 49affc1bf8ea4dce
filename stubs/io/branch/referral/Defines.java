// Stand-in for the Branch Metrics SDK's request paths (io.branch.referral.Defines).
package io.branch.referral;

public class Defines {
    /**
     * Two of the SDK's many paths.
     */
    public enum RequestPath {
        TrackStandardEvent("v2/event/standard"),
        TrackCustomEvent("v2/event/custom");

        private final String path;

        RequestPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
