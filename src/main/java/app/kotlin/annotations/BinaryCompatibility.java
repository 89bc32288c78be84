/*
 * Kotlin opt-in marker that only annotation classes may carry; using an annotation that carries it
 * needs an explicit opt-in.
 */
package app.kotlin.annotations;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;
import kotlin.annotation.MustBeDocumented;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.RequiresOptIn;

/**
 * Retention and target are declared for both Kotlin and Java, with BINARY matching CLASS: kept in
 * class files, not at runtime.
 */
@MustBeDocumented
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.ANNOTATION_CLASS)
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(value = { ElementType.ANNOTATION_TYPE })
@RequiresOptIn
public @interface BinaryCompatibility { }
