package unnamed;

/**
 * Set by an app that wants the push client's statistics.
 */
public interface PushListener {
}
