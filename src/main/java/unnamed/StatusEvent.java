/*
 * Event object posted to EventBus after status files are saved, holding a type string.
 */
package unnamed;

public class StatusEvent {

    private String status = "";

    public StatusEvent(String type) {
        status = type;
    }
}
