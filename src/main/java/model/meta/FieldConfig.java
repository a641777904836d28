/*
 * Runtime-retained annotation for fields, types and methods that carries per-element settings: an
 * include flag, a name, and factory and transformer classes, all readable by reflection.
 */
package model.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import transform.ValueTransformer;
import serialization.ObjectFactory;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE, ElementType.METHOD})
@Documented
public @interface FieldConfig {
    boolean include() default true;

    String name() default "";

    // Both class defaults point at the base types themselves.
    Class<? extends ObjectFactory> objectFactory() default ObjectFactory.class;

    Class<? extends ValueTransformer> transformer() default ValueTransformer.class;
}
