/*
 * Marker for methods and constructors; no retention is given, so runtime reflection does not see
 * it.
 */
package app.annotations2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Target;

@Inherited
@Target(value = { ElementType.METHOD, ElementType.CONSTRUCTOR })
public @interface MethodInherited { }
