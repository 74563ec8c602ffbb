package com.dough.trade.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.confirmation.ConfirmationNote;
import com.dough.trade.model.confirmation.ConfirmationNoteType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The notes shown on an order confirmation, from a preflight's errors and warnings. */
public final class ConfirmationNoteUtil {
    /** Codes (parts of) of notes that more money in the account would lift. */
    public static final List<String> DEPOSIT_FUNDS_CODES =
            Collections.unmodifiableList(Arrays.asList("insufficient_funds", "buying_power", "margin_check_failed"));

    private ConfirmationNoteUtil() {
    }

    /** Errors first, then warnings; a failed preflight without listed errors gives its error message as one. */
    @NonNull
    public static List<ConfirmationNote> createNotes(@Nullable PreflightResult preflightResult) {
        final List<ConfirmationNote> notes = new ArrayList<>();
        if (null == preflightResult) {
            return notes;
        }
        for (PreflightResult.Message error : preflightResult.getErrorContainer()) {
            notes.add(new ConfirmationNote(ConfirmationNoteType.ERROR, error.getCode(), error.getMessage()));
        }
        if (notes.isEmpty() && preflightResult.isError() && null != preflightResult.getErrorMessage()) {
            notes.add(new ConfirmationNote(ConfirmationNoteType.ERROR, null, preflightResult.getErrorMessage()));
        }
        for (PreflightResult.Message warning : preflightResult.getWarningDetailMessages()) {
            notes.add(new ConfirmationNote(ConfirmationNoteType.WARNING, warning.getCode(), warning.getMessage()));
        }
        return notes;
    }
}
