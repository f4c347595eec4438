/*
 * Stand-in for the Accengage annotation that marks an activity the SDK follows (see
 * com.ad4screen.sdk.A4S).
 */
package com.a4s.sdk.plugins.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface UseA4S {
}
