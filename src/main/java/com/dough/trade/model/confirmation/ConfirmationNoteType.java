package com.dough.trade.model.confirmation;

/** How serious a note on an order confirmation is: an error stops the order, a warning does not. */
public enum ConfirmationNoteType {
    ERROR,
    WARNING
}
