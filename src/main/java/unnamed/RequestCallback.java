/*
 * A callback for a typed request: onFinished gets the parsed result and onFail gets the exception.
 */
package unnamed;

public interface RequestCallback<T> {

    void onFinished(ParseResult<T> model);

    void onFail(Exception exception);

}
