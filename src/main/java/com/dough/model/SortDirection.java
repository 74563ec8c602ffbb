package com.dough.model;

/** Direction of a table or list sort. */
public enum SortDirection {
    ASC,
    DESC,
}
