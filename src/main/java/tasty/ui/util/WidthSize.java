/*
 * Three width sizes, exposed to JavaScript as an enum through @JsEnum.
 */
package tasty.ui.util;

import jsinterop.annotations.JsEnum;

@JsEnum
public enum WidthSize {
	SMALL,
	MEDIUM,
	LARGE
}
