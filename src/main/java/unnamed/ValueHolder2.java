/*
 * Mutable holder exposing a single public value field of type T.
 */
package unnamed;

public final class ValueHolder2<T> {
    public T value;
}
