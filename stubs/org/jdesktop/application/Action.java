/*
 * Stand-in for the Swing Application Framework's @Action annotation. The published
 * org.jdesktop.application.Action has no "message" element, which this program's actions use;
 * the variant the code was written against is not served by any registry, and nothing else of
 * that framework is used.
 */
package org.jdesktop.application;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {

    /** Shown to the user when the signed-in user lacks the permission. */
    String message() default "";
}
