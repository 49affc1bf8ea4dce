/*
 * The single method takes no input and reports its outcome as an int.
 */
package unnamed;

/**
 * Tried when no activity can take a navigator's intent.
 */
public interface Fallback {
    int execute();
}
