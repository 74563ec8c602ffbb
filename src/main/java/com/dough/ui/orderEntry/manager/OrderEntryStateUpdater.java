package com.dough.ui.orderEntry.manager;

/** Marks a state of the order entry screens that updates itself from the order entry's loading and structure. */
public interface OrderEntryStateUpdater {
}
