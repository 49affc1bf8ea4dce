/*
 * Provides one eagerly created instance with no state through getInstance, and its private
 * constructor stops any other instance from being made.
 */
package unnamed;

public final class SingletonHolder {
    private static final SingletonHolder instance = new SingletonHolder();

    public static SingletonHolder getInstance() {
        return instance;
    }

    private SingletonHolder() {
    }
}
