/*
 * ValueHolder specialised for SearchBarController; it adds no fields or methods.
 */
package unnamed;

public final class SearchBarHolder extends ValueHolder<SearchBarController>
{

}
