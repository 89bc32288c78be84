package com.lanvetix.curseofaros.ui.wasm;

import i4.e_2;
import i4.f_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Carries runtime retention in both annotation systems so reflection can read the export name on
 * types and methods.
 */
@e_2(i4.a_2.RUNTIME)
@f_2(allowedTargets = { i4.b_2.FUNCTION, i4.b_2.CLASS })
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsExport {
    String name();
}
