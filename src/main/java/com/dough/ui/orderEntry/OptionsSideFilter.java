package com.dough.ui.orderEntry;

/** Which option side a table shows. */
public enum OptionsSideFilter {
    ALL,
    CALLS,
    PUTS;

    public boolean includesCalls() {
        return PUTS != this;
    }

    public boolean includesPuts() {
        return CALLS != this;
    }
}
