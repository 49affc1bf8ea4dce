/*
 * Adapter from JsonApiClient's string callback to SuggestionCallback; it keeps the keyword of its
 * request and attaches it to the parsed answer.
 */
package unnamed;

/** Hands the suggest API's answer for one keyword to the manager's callback. */
public final class SuggestionResponseHandler extends JsonApiClient.JsonCallback<String> {
    final SearchSuggestionProvider provider;
    final SuggestionCallback callback;
    final String keyword;

    public SuggestionResponseHandler(SearchSuggestionProvider provider, SuggestionCallback callback, String keyword) {
        this.provider = provider;
        this.callback = callback;
        this.keyword = keyword;
    }

    @Override
    public void onSuccess(String body) {
        // A null callback drops the answer. onFailure reports nothing, so the callback is not told
        // when a request fails.
        if (callback != null) {
            callback.onSuggestions(keyword, SuggestionParser.parse(body));
        }
    }

    @Override
    public void onFailure() {
    }
}
