/*
 * Called with the raw response text, which the implementer parses.
 */
package unnamed;

/**
 * Receives the body of a search-config response.
 */
public interface ConfigResponseListener {
    void onResponse(String baseData);
}
