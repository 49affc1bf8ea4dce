/*
 * A mutable holder whose constructor sets only result, so errorCode and httpCode stay 0 until the
 * parser fills them in.
 */
package unnamed;

/**
 * What a response parser made of one HTTP answer: the parsed result (null when parsing failed),
 * an error code of the parser's choosing and the HTTP status code.
 */
public class ParseResult<T> {

    public T result;

    public int errorCode;

    public int httpCode;

    public ParseResult(T result) {
        this.result = result;
    }
}
