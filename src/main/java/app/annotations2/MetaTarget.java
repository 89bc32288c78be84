/*
 * Documented marker for types, fields, methods and constructors, kept in class files only, as no
 * retention is given.
 */
package app.annotations2;

import java.lang.annotation.Documented;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(value = { ElementType.TYPE, ElementType.FIELD, ElementType.METHOD,
        ElementType.CONSTRUCTOR })
@Documented
public @interface MetaTarget { }
