package unnamed;

public abstract class EventPayload {
    public String getEventName() {
        return null;
    }

    public String getEventData() {
        return null;
    }
}
