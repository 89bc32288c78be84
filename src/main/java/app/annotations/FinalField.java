package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import modifiers.Modifier;
import modifiers.ModifierConstraint;

/**
 * The ModifierConstraint meta-annotation ties this marker to Modifier.FINAL; runtime retention
 * lets reflection see it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@ModifierConstraint(modifier = Modifier.FINAL)
public @interface FinalField {
}
