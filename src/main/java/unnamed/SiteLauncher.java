package unnamed;

/**
 * Static shortcut that posts any event to the shared EventBus.
 */
public final class SiteLauncher {

    public static void post(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

}
