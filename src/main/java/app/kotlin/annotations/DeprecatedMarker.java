package app.kotlin.annotations;

import i4.c_2;
import i4.e_2;
import i4.f_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.SinceKotlin;
import kotlin.c1_2;

/**
 * Only other annotation classes may carry this, with CLASS retention. c1_2 is set at ERROR level,
 * and SinceKotlin pins it to 1.3.
 */
@c_2
@e_2(i4.a_2.BINARY)
@f_2(allowedTargets = i4.b_2.ANNOTATION_CLASS)
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(value = { ElementType.ANNOTATION_TYPE })
@c1_2(level = c1_2.a_2.ERROR)
@SinceKotlin(version = "1.3")
public @interface DeprecatedMarker { }
