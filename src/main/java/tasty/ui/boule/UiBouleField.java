package tasty.ui.boule;

import com.dough.boule.Bouleable;

/**
 * Convenience to relieve the Uibouleable interface hierarchy.
 */
public interface UiBouleField<T extends Bouleable> extends UiBouleBaseField<UiViewAdapter, T> {
}
