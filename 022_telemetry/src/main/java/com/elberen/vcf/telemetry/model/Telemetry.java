/*
 * Marks a telemetry model class with its service code and table name, which
 * getFullyQualifiedTableName joins as service_table.
 */
package com.elberen.vcf.telemetry.model;

import jakarta.validation.constraints.Pattern;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is what lets getAnnotation find it by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Telemetry {
    String tableName();
    @Pattern(regexp = "FDS|FBS|FUS|SBS|SUS")
    String serviceName();
}
