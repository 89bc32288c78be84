/*
 * Marker for types, fields, methods and constructors, without @Documented, kept in class files by
 * default.
 */
package app.annotations2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(value = { ElementType.TYPE, ElementType.FIELD, ElementType.METHOD,
        ElementType.CONSTRUCTOR })
public @interface TypeFieldMethodTarget { }
