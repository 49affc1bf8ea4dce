/*
 * Common loader contract: set the result listener, then load, and destroy when done.
 */
package unnamed;

public interface AdLoader<Listener extends AdListener> {
    void setListener(Listener listener);

    void load();

    void destroy();
}
