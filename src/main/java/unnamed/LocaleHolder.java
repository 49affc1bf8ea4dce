/*
 * Stores one Locale given at construction in a private field.
 */
package unnamed;

import java.util.Locale;

public class LocaleHolder {
    private Locale locale;

    public LocaleHolder(Locale locale) {
        this.locale = locale;
    }
}
