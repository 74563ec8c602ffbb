/*
 * Tests how TextBundle turns enum constants into display text. A Root is built from pairs of a key
 * and its entries. Under the enum's simple name it holds entries per constant, and under other
 * keys it holds nested bundles. A constant with no entry shows a readable form of its name.
 * parseFromNestedText goes back from shown text to a constant. LazyLoading builds the bundle it
 * wraps only when it is first used.
 */
package com.dough.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class TextBundleTest {
    enum AssetType { EQUITY_OPTION, FUTURES, FIXED_INCOME }

    enum Mode {
        /**
         * A constant with a body is an instance of an anonymous subclass, so the lookup by "Mode"
         * has to work even though the constant's runtime class is not Mode itself.
         */
        BetaWeighted { },
        Uncorrelated { }
    }

    /**
     * Arguments alternate between a key and its entries: "AssetType" texts per constant, a nested
     * bundle "long", and the enum-based texts under "Mode".
     */
    private final TextBundle bundle = new TextBundle.Root(
            "AssetType", TextBundleEntries.create("FUTURES", "Futures Contract"),
            "long", TextBundleEntries.create("AssetType", TextBundleEntries.create("FUTURES", "Futures (long)")),
            "Mode", TextBundleEntries.enumBased(Mode.values(), Mode.BetaWeighted, "β-weighted", Mode.Uncorrelated, "Uncorrelated"));

    @Test
    void nestedTextIsTheEntryUnderTheEnumNameElseReadFromTheConstantName() {
        assertEquals("Futures Contract", this.bundle.getNestedText(AssetType.FUTURES));
        // EQUITY_OPTION has no entry, so its name is made readable instead.
        assertEquals("Equity Option", this.bundle.getNestedText(AssetType.EQUITY_OPTION));
        assertEquals("β-weighted", this.bundle.getNestedText(Mode.BetaWeighted)); // constant with a body
        assertNull(this.bundle.getNestedText(null));
    }

    @Test
    void readableNameSplitsWordsAndKeepsMinorWordsLowerCase() {
        // Underscores split the words and "to" stays lower case.
        assertEquals("Buy to Open", TextBundle.readable("BUY_TO_OPEN"));
        // Camel case splits into words as well.
        assertEquals("Beta Weighted", TextBundle.readable("BetaWeighted"));
    }

    @Test
    void getNestedLooksInTheNamedBundleAndAMissingOneHasOnlyDefaults() {
        assertEquals("Futures (long)", this.bundle.getNested("long").getNestedText(AssetType.FUTURES));
        assertEquals("Fixed Income", this.bundle.getNested("long").getNestedText(AssetType.FIXED_INCOME));
        // A bundle that does not exist yields the readable name "Futures", not the root's entry
        // "Futures Contract".
        assertEquals("Futures", this.bundle.getNested("missing").getNestedText(AssetType.FUTURES));
    }

    @Test
    void parseFromNestedTextFindsTheConstantShowingThatText() {
        assertEquals(AssetType.FUTURES, this.bundle.parseFromNestedText(AssetType.class, "Futures Contract"));
        assertEquals(AssetType.FIXED_INCOME, this.bundle.parseFromNestedText(AssetType.class, "Fixed Income"));
        // Only the shown text matches, so the constant name itself parses to null.
        assertNull(this.bundle.parseFromNestedText(AssetType.class, "FUTURES"));
    }

    @Test
    void enumBasedEntriesNeedATextForEachConstant() {
        // Mode has two constants but only one text is given, which is enough to throw.
        assertThrows(IllegalStateException.class,
                () -> TextBundleEntries.enumBased(Mode.values(), Mode.BetaWeighted, "β-weighted"));
    }

    @Test
    void lazyLoadingBuildsItsBundleOnceOnFirstUse() {
        final AtomicInteger loads = new AtomicInteger();
        // The supplier counts its calls, so the test can show how many times the bundle was built.
        final TextBundle lazy = new TextBundle.LazyLoading(() -> {
            loads.incrementAndGet();
            return this.bundle;
        });
        assertEquals(0, loads.get());
        assertEquals("Futures Contract", lazy.getNestedText(AssetType.FUTURES));
        assertEquals("Futures (long)", lazy.getNested("long").getNestedText(AssetType.FUTURES));
        // Two lookups, one of them through a nested bundle, still build the bundle only once.
        assertEquals(1, loads.get());
    }
}
