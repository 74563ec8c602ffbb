/*
 * Builds a DoughLogger named after the class's fully qualified name; each call makes a new one.
 */
package com.dough.util;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class DoughLoggerFactory {

    @Inject
    public DoughLoggerFactory() {
    }

    public DoughLogger getLogger(Class<?> type) {
        return new DoughLogger(type.getName());
    }
}
