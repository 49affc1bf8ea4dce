package unnamed;

/**
 * Static shortcut that posts any event to the shared EventDispatcher.
 */
public final class SiteLauncher {

    public static void post(Object event) {
        EventDispatcher.getInstance().post(event);
    }

}
