/*
 * Creates menu separators, which are items with empty text and no icon or context, built only
 * through create().
 */
package tasty.ui.util;

import jsinterop.annotations.JsMethod;

public class BouleMenuSeparator extends BouleMenuItem {

    @JsMethod
    public static BouleMenuSeparator create() {
        return new BouleMenuSeparator();
    }

    private BouleMenuSeparator() {
        super("", null, null);
    }

}
