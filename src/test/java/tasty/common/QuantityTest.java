/*
 * Checks Quantity as an exact decimal amount. Equality and hash code ignore scale, arithmetic has
 * no binary rounding error, and conversion to text or to a long keeps or rejects the fraction.
 */
package tasty.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class QuantityTest {

    @Test
    void equalByValueWhateverTheScale() {
        assertEquals(Quantity.from(1L), Quantity.from("1.00"));
        assertEquals(Quantity.from(1L).hashCode(), Quantity.from("1.00").hashCode());
        assertEquals(Quantity.ZERO, Quantity.from(new BigDecimal("0.000")));
    }

    @Test
    void arithmeticIsExact() {
        assertEquals(Quantity.from("0.3"), Quantity.from("0.1").add(Quantity.from("0.2")));
        assertEquals(Quantity.from(-1L), Quantity.ONE.subtract(Quantity.from(2L)));
        assertEquals(Quantity.from("0.5"), Quantity.ONE.divide(2));
        // divideToFloor rounds toward negative infinity, so 2.9 gives 2 but -2.1 gives -3.
        assertEquals(Quantity.from(2L), Quantity.from("2.9").divideToFloor(1));
        assertEquals(Quantity.from(-3L), Quantity.from("-2.1").divideToFloor(1));
    }

    @Test
    void comparisonsAndConversions() {
        assertTrue(Quantity.from("0.5").isFractional());
        assertFalse(Quantity.from("2.000").isFractional());
        assertTrue(Quantity.from("0.5").isLessThan(1L));
        assertTrue(Quantity.from("1.0").isGreaterThanOrEqualTo(Quantity.ONE));
        // The human form drops trailing zeros without switching to exponent notation, so 1000.00
        // prints 1000 and 0.00 prints 0.
        assertEquals("1000", Quantity.from("1000.00").toHumanString());
        assertEquals("0", Quantity.from("0.00").toHumanString());
        // toLongExact throws ArithmeticException rather than dropping a fraction.
        assertThrows(ArithmeticException.class, () -> Quantity.from("1.5").toLongExact());
    }
}
