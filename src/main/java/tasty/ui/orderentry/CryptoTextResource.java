/*
 * Holds crypto order-entry texts as static fields on a one-constant enum marked JsType, so the
 * strings can be read by name from JavaScript.
 */
package tasty.ui.orderentry;

import jsinterop.annotations.JsType;

@JsType
public enum CryptoTextResource
{
    $;

    public static String NOT_SELLABLE_TEXT = "You do not have an existing crypto position to sell.";
    public static String DISCLAIMER = "Cryptocurrency Services Powered by Zero Hash";
    public static String CRYPTO_WARNING = "No Crypto account available, please click here for details.";
    public static String CRYPTO_WARING_URL = "https://support.example/support/solutions/articles/43000612824";
}
