/*
 * Turns one entry into display text; the formatters in these enums may return null.
 */
package tasty.ui.boule;

public interface UiFormatter<T> {
    String format(T entry);
}
