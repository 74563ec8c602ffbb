/*
 * Builds display text from the confirmation notes that ConfirmationNoteUtil.createNotes derives
 * from a preflight result, joining the matching messages one per line. Every field declares the
 * same two keys, warning detail messages and the error container. Notes are selected either by
 * type, error or warning, or by a code that matches the deposit-funds code list.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.confirmation.ConfirmationNote;
import com.dough.trade.model.confirmation.ConfirmationNoteType;
import com.dough.trade.util.ConfirmationNoteUtil;

import java.util.function.Predicate;
import java.util.stream.Collectors;

public enum UiPreflightResultMulti implements UiBouleMultiField<PreflightResult> {
	ERROR_MESSAGES(result -> getDelimitedConfirmationNotes(result, ConfirmationNoteType.ERROR), PreflightResult.Property.warningDetailMessages, PreflightResult.Property.errorContainer),
	WARNING_MESSAGES(result -> getDelimitedConfirmationNotes(result, ConfirmationNoteType.WARNING), PreflightResult.Property.warningDetailMessages, PreflightResult.Property.errorContainer),
	DEPOSIT_FUNDS_MESSAGES(result -> getFilteredConfirmationNotes(result, UiPreflightResultMulti::isDepositFundsCode), PreflightResult.Property.warningDetailMessages, PreflightResult.Property.errorContainer),
	;

	private final Key[] keys;
	private final UiFormatter<PreflightResult> formatter;
	
	UiPreflightResultMulti(UiFormatter<PreflightResult> formatter, Key... keys) {
		this.formatter = formatter;
		this.keys = keys;
	}
	
	@Override
	public Key[] getKeys() {
		return keys;
	}

	@Override
	public UiFormatter<PreflightResult> getFormatter() {
		return formatter;
	}
	
	private static String getFilteredConfirmationNotes(PreflightResult preflightResult, Predicate<ConfirmationNote> filter) {
		// Keeps the notes in the order createNotes returns them. When no note matches, the result
		// is an empty string, not null.
		return ConfirmationNoteUtil.createNotes(preflightResult).stream()
				.filter(filter)
				.map(ConfirmationNote::getMessage)
				.collect(Collectors.joining("\n"));
	}
	
	private static String getDelimitedConfirmationNotes(PreflightResult preflightResult, ConfirmationNoteType confirmationNoteType) {
		// Compares the note type by enum identity, so notes of any other type are dropped.
		return getFilteredConfirmationNotes(preflightResult, confirmationNote -> confirmationNote.getType() == confirmationNoteType);
	}
	
	private static boolean isDepositFundsCode(ConfirmationNote confirmationNote) {
		// Matches by substring: a note qualifies if its code contains any listed code. A note with
		// a null code never qualifies.
		return ConfirmationNoteUtil.DEPOSIT_FUNDS_CODES.stream().anyMatch(code -> confirmationNote.getCode() != null && confirmationNote.getCode().contains(code));
	}

}
