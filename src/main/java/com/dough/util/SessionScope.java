package com.dough.util;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/** Dagger scope of a (sub)component that lives as long as one session. */
@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface SessionScope {
}
