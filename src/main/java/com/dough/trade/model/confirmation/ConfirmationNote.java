package com.dough.trade.model.confirmation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** An error or warning the server attaches to an order it checked (preflight) or placed. */
public class ConfirmationNote {
    private final ConfirmationNoteType type;
    @Nullable
    private final String code;
    private final String message;

    public ConfirmationNote(@NonNull ConfirmationNoteType type, @Nullable String code, @NonNull String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }

    @NonNull
    public ConfirmationNoteType getType() {
        return this.type;
    }

    /** The server's code of the note, e.g. {@code "insufficient_funds"}; null when it gave none. */
    @Nullable
    public String getCode() {
        return this.code;
    }

    @NonNull
    public String getMessage() {
        return this.message;
    }
}
