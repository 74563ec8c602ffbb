/*
 * Keeps a dollar-amount text field and its parsed decimal in step through observable properties.
 * setInputString clears the error, then either resets to the default, rejects the text with an
 * error message, or stores both the parsed value and a reformatted string. onFocusLost later
 * rewrites the text from the stored value. Limits and the default text are fixed per instance. The
 * only public way to get an instance is the transfer-money factory, which allows 0 to one million.
 */
package tasty.ui.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleNonNullProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.util.NumberFormatUtil;

import java.math.BigDecimal;
import java.util.Optional;

import tasty.common.util.StringUtil;

// Helper for inputs holding dollar amounts.
// OnFocusLost: formats the input from the parsed value with two decimals, or resets when there is no value.
// OnInput: accepts the string only if it parses as a BigDecimal, lies between minimumInputValue and
//          maximumInputValue and has at most MAX_SCALE decimals.
// The input is kept as a string so that partial input such as "1." is preserved while typing.
public class DollarInputHelper extends BouleObject {
    private final static BigDecimal ONE_MILLION = new BigDecimal("1000000.00");
    private final static BigDecimal ZERO = new BigDecimal("0.00");
    /**
     * Enforced in validateValue, where a value with three or more decimals is rejected.
     */
    public final static int MAX_SCALE = 2;
    public static DollarInputHelper createTransferMoneyHelper(){
       // Default "0" is not one of the literal strings rejected as zero, and once parsed it
       // compares equal to the 0.00 minimum, so it passes the range checks.
       return new DollarInputHelper("0", ZERO, ONE_MILLION);
    }

    enum Property implements Key {
        value,
        inputString,
        errorMessage,

    }
    private final BouleReadOnlyWrapperProperty<BigDecimal> value = new BouleReadOnlyWrapperProperty<>(this, Property.value);
    /**
     * This initial "0" is replaced when the constructor calls reset with defaultInputValue.
     */
    private final BouleProperty<String> inputString = new BouleNonNullProperty<>(this, Property.inputString, "0");
    private final BouleReadOnlyWrapperProperty<String> errorMessage = new BouleReadOnlyWrapperProperty<>(this, Property.errorMessage);

    private final String defaultInputValue;
    private final BigDecimal minimumInputValue;
    private final BigDecimal maximumInputValue;

    private DollarInputHelper(String defaultInputValue, BigDecimal minimumInputValue, BigDecimal maximumInputValue) {
        this.defaultInputValue = defaultInputValue;
        this.minimumInputValue = minimumInputValue;
        this.maximumInputValue = maximumInputValue;
        // reset runs after the limits are assigned because setInputString validates against them.
        reset();
    }

    public void onFocusLost() {
        BigDecimal rawInput = getValue();
        // value changes only on accepted input, so after a rejected entry this restores the text
        // of the last accepted amount. It is null only when nothing has been accepted yet, and
        // then the default text is applied.
        if (rawInput == null) {
            reset();
        } else {
            // Always formats with two decimals here, whereas formatInput keeps the number of
            // decimals typed.
            String formattedInput = NumberFormatUtil.formatDecimal2(rawInput);
            this.inputString.set(formattedInput);
        }
    }

    public void reset() {
       setInputString(defaultInputValue);
    }

    @NonNull
    public String getInputString() {
        return this.inputString.get();
    }

    public void setInputString(@Nullable String input) {
        // The error is cleared first so that accepted or reset input leaves no stale message. Each
        // rejection below sets a new message and returns without touching value or inputString.
        setErrorMessage(null);
        // Empty input falls back to the default text by calling this method again with that
        // string.
        if (StringUtil.isEmpty(input)) {
            reset();
            return;
        }
        // Only these two literal spellings are rejected as zero; other zero forms are left to the
        // later checks.
        if ("00".equals(input) || "0.00".equals(input)) {
            setErrorMessage("Input cannot be zero");
            return;
        }
        // An empty Optional from getCleanInput and a NumberFormatException from the BigDecimal
        // constructor both end as an empty Optional, which gives the parse error below.
        Optional<BigDecimal> valueOpt = NumberFormatUtil.getCleanInput(input)
                .flatMap((String val) -> {
                    try {
                        return Optional.of(new BigDecimal(val));
                    }  catch (NumberFormatException e) {
                        return Optional.empty();
                    }
                });
        if (!valueOpt.isPresent()) {
            setErrorMessage("Unable to parse input as decimal");
            return;
        }

        BigDecimal value = valueOpt.get();
        //validate
        Optional<String> errorMessage = validateValue(value);

        if (errorMessage.isPresent()) {
            setErrorMessage(errorMessage.get());
            return;
        }

        // Formatting uses the original text so a trailing dot survives. value is set before
        // inputString, so listeners of the text already see the new value.
        String formattedInput = formatInput(value, input);

        setValue(value);
        this.inputString.set(formattedInput);
    }

    public BouleProperty<String> inputStringProperty() {
        return inputString;
    }

    @Nullable
    public BigDecimal getValue() {
        // Null until some input has been accepted; a rejected input leaves the previous value in
        // place.
        return this.value.get();
    }

    private void setValue(BigDecimal input) {
        this.value.set(input);
    }



    /**
     * Read-only view, so outside code can observe the parsed amount while only setInputString
     * changes it.
     */
    public ReadOnlyProperty<BigDecimal> getInputDecimalProperty() {
        return value.getReadOnlyProperty();
    }

    @Override
    @Nullable
    public String getErrorMessage(){
        return errorMessage.get();
    }

    private void setErrorMessage(String message) {
        errorMessage.set(message);
    }

    public ReadOnlyProperty<String> getErrorMessageProperty() {
        return errorMessage.getReadOnlyProperty();
    }

    private String formatInput(BigDecimal value, String input) {
        // A trailing dot such as "12." is returned as typed so the user can keep entering
        // decimals; BigDecimal parses it as 12 with scale 0.
        if (input.endsWith(".")) {
            return input;
        }

        // Scale follows the typed decimals: "12" has scale 0, "12.5" has scale 1 and "12.50" has
        // scale 2. Each is reformatted with that many decimals, and scales above 2 were already
        // rejected in validateValue.
        int scale = value.scale();

        switch (scale) {
            case 0:
                return NumberFormatUtil.formatDecimal0(value);
            case 1:
                return NumberFormatUtil.formatDecimal1(value);
            default:
                return NumberFormatUtil.formatDecimal2(value);

        }
    }

    /**
     * Checks run in order and the first failure wins: below minimum, above maximum, then too many
     * decimals. Both bounds are inclusive, so for the transfer helper 0.00 and 1000000.00 pass
     * while 1000000.01 fails the maximum check.
     */
    private Optional<String> validateValue(BigDecimal value) {
        if (value.compareTo(minimumInputValue) < 0) {
            return Optional.of("Input less than minimumInputValue");
        }

        if (value.compareTo(maximumInputValue) > 0) {
            return Optional.of("Input greater than maximumInputValue");
        }

        // Scale counts written decimals, so "1.50" passes with scale 2 but "1.500" fails even
        // though it is numerically equal.
        if (value.scale() > MAX_SCALE) {
            return Optional.of("Input scale greater than two");
        }

        return Optional.empty();
    }
}
