/*
 * Mutable holder for three public strings with no behavior.
 */
package unnamed;

public final class ValueTriple {
    public String value1;
    public String value2;
    public String value3;
}
