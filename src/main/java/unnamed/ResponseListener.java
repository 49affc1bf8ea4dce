/*
 * Receives one result from a request, which may be null.
 */
package unnamed;

/**
 * Receives the answer of a request; a null result means the request failed.
 */
public interface ResponseListener<T> {
    void onResult(T result);
}
