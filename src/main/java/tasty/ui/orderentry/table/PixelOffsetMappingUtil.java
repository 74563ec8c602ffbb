/*
 * Builds a pixel-offset mapping for each strike in a list, so that every strike's cell covers a
 * price range around it. The range is bounded by its neighbours for middle strikes, and mirrored
 * from the single neighbour's gap for the first and last strikes.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.OptionStrike;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tasty.common.util.CollectionUtil;
import tasty.common.util.NumberUtil;

public enum PixelOffsetMappingUtil {
    /**
     * Single constant; the methods are static and need no instance.
     */
    $;

    /**
     * Fewer than two strikes, or a null or empty list, gives an empty list because an edge strike
     * needs a neighbour to size its range. The result is unmodifiable and follows the order of the
     * input strikes.
     */
    public static List<PixelOffsetMapping> createMappings(List<OptionStrike> strikes) {
        if (!CollectionUtil.isPresent(strikes) || strikes.size() < 2) {
            return Collections.emptyList();
        }
        List<PixelOffsetMapping> mappings = new ArrayList<>(strikes.size());
        for (int i=0; i<strikes.size(); i++) {
            OptionStrike currentStrike = strikes.get(i);
            OptionStrike previousStrike = i > 0 ? strikes.get(i - 1) : null;
            OptionStrike nextStrike = i < strikes.size() - 1 ? strikes.get(i + 1) : null;
            PixelOffsetMapping mapping = createMapping(previousStrike, currentStrike, nextStrike);
            mappings.add(mapping);
        }
        return Collections.unmodifiableList(mappings);
    }
    /**
     * A strike with neither neighbour throws IllegalStateException; createMappings never passes
     * that case.
     */
    public static PixelOffsetMapping createMapping(OptionStrike previousStrike, OptionStrike currentStrike, OptionStrike nextStrike) {
        if (null == previousStrike && null == nextStrike) {
            throw new IllegalStateException();
        }

        // Example with strikes 95, 100, 110: the first strike 95 uses the gap 5 to get the range
        // 92.5 to 97.5, and the last strike 110 uses the gap 10 to get 105 to 115.
        if (null == previousStrike) {
            // We are the first optionStrike on the list
            double priceWidth = nextStrike.getStrikePrice() - currentStrike.getStrikePrice();
            double halfPriceWidth = priceWidth / 2.0;
            double lowerPrice = currentStrike.getStrikePrice() - halfPriceWidth;
            double upperPrice = currentStrike.getStrikePrice() + halfPriceWidth;
            return new PixelOffsetMapping(currentStrike, lowerPrice, upperPrice);
        } else if (null == nextStrike) {
            // We are the last optionStrike on the list
            double priceWidth = currentStrike.getStrikePrice() - previousStrike.getStrikePrice();
            double halfPriceWidth = priceWidth / 2.0;
            double lowerPrice = currentStrike.getStrikePrice() - halfPriceWidth;
            double upperPrice = currentStrike.getStrikePrice() + halfPriceWidth;
            return new PixelOffsetMapping(currentStrike, lowerPrice, upperPrice);
        } else {
            // we are a middle strike
            double lowerPrice = NumberUtil.mid(previousStrike.getStrikePrice(), currentStrike.getStrikePrice());
            double upperPrice = NumberUtil.mid(currentStrike.getStrikePrice(), nextStrike.getStrikePrice());
            return new PixelOffsetMapping(currentStrike, lowerPrice, upperPrice);
        }
    }

}
