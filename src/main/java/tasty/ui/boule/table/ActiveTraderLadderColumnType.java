/*
 * Column type for the active trader ladder rows, with a single constant, $. Every getter returns
 * null, so the constant supplies no field, comparator, width or alignment. Unlike the other column
 * types here, it carries no @JsType.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import java.util.Comparator;

import tasty.ui.activetrader.ActiveTraderLadderRow;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

public enum ActiveTraderLadderColumnType implements BouleColumnType<ActiveTraderLadderRow> {
    $;

    @Override
    public UiBouleBaseField<?, ActiveTraderLadderRow> getBouleField() {
        return null;
    }

    @Override
    @Nullable
    public Comparator<? super ActiveTraderLadderRow> getComparator() {
        return null;
    }

    @Override
    public WidthSize getWidthSize() {
        return null;
    }

    @Override
    public TextAlignment getTextAlignment() {
        return null;
    }
}
