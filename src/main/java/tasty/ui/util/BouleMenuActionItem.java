/*
 * Defines a menu entry that runs a callback when chosen. Four static factories cover the
 * combinations of optional icon and context, and all funnel into one protected constructor. That
 * constructor passes text, icon and context to the superclass and keeps the action. perform() runs
 * the stored action and returns its RequestState. Action is a JS function type, so script callers
 * can supply plain functions.
 */
package tasty.ui.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.util.RequestState;

import jsinterop.annotations.JsFunction;
import jsinterop.annotations.JsMethod;

import tasty.icon.FontIcon;

/**
 * Single menu item that executes an action if chosen
 */
public class BouleMenuActionItem extends BouleMenuItem {

    /**
     * Shared placeholder action that does nothing and reports success, for items that need an
     * action but have no work to do.
     */
    public static final Action NO_OP = () -> RequestState.success();

    @NonNull
    private final Action action;

    @NonNull
    public static BouleMenuActionItem create(
            @NonNull String text, @NonNull Action action
    ) {
        // Icon and context are passed as null here; each overload gives the superclass null for
        // whatever it omits.
        return new BouleMenuActionItem(text, null, null, action);
    }

    @NonNull
    public static BouleMenuActionItem create(
            @NonNull String text, @NonNull FontIcon icon, @NonNull Action action
    ) {
        return new BouleMenuActionItem(text, icon, null, action);
    }

    @NonNull
    public static BouleMenuActionItem create(
            @NonNull String text, @NonNull Object context, @NonNull Action action
    ) {
        return new BouleMenuActionItem(text, null, context, action);
    }

    /**
     * Only this full overload is exported to script, so JS callers pass text, icon, context and
     * action together.
     */
    @JsMethod
    @NonNull
    public static BouleMenuActionItem create(
            @NonNull String text, @NonNull FontIcon icon, @NonNull Object context, @NonNull Action action
    ) {
        return new BouleMenuActionItem(text, icon, context, action);
    }

    protected BouleMenuActionItem(
            @NonNull String text, @Nullable FontIcon icon, @Nullable Object context, @NonNull Action action
    ) {
        super(text, icon, context);

        this.action = action;
    }

    @JsMethod
    @NonNull
    public RequestState perform() {
        return action.perform();
    }

    @JsFunction
    @FunctionalInterface
    public interface Action {
        @NonNull
        RequestState perform();
    }
}
