package com.elberen.vcf.common.lcm.dal.generator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.hibernate.annotations.IdGeneratorType;

/**
 * Annotation to mark a field or method as using the UUID v7 generator.
 */
@IdGeneratorType(UuidV7Generator.class)
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface UuidV7 {
}
