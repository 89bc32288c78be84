package app.annotations2;

import app.meta.MetaAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Usable on types, fields, methods and constructors, and carries MetaAnnotation for anything that
 * scans meta-annotations.
 */
@Target(value = { ElementType.TYPE, ElementType.FIELD, ElementType.METHOD,
        ElementType.CONSTRUCTOR })
@MetaAnnotation
public @interface MetaTarget { }
