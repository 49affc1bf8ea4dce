package unnamed;

/**
 * The result of a request task, handed to an OnResultListener.
 */
public class ResultResponse {
}
