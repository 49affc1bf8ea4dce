/*
 * Supplies the product and ad upload urls; enabled unless a subclass overrides isEnabled.
 */
package unnamed;

/**
 * Gives the Alex analytics SDK its upload urls.
 */
public abstract class BaseUrlProvider {

    public abstract String getProductUrl();

    public abstract String getAdUrl();

    public boolean isEnabled() {
        return true;
    }
}
