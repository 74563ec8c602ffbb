/*
 * Provides top-level menu groups whose text is always the ROOT constant and which never have an
 * icon. The factories differ only in whether a context or initial items are supplied.
 */
package tasty.ui.util;

import androidx.annotation.Nullable;

/**
 * Root menu group with static convenience factory methods
 */
public final class BouleMenuRoot extends BouleMenuGroup {

    public static final String ROOT = "root";

    public static BouleMenuRoot empty() {
        // No items are passed, so the group starts with an empty list.
        return new BouleMenuRoot(null);
    }

    public static BouleMenuRoot empty(@Nullable Object context) {
        return new BouleMenuRoot(context);
    }

    public static BouleMenuRoot create(BouleMenuItem... items) {
        return new BouleMenuRoot(null, items);
    }

    private BouleMenuRoot(@Nullable Object context, BouleMenuItem... items) {
        super(ROOT, null, context, items);
    }
}
