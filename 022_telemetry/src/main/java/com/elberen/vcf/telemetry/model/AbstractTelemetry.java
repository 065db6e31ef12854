package com.elberen.vcf.telemetry.model;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public abstract class AbstractTelemetry {

    /**
     * Get the declared fields of the current sub-class as a map of field name to value
     * 
     * @return a Map of <fieldName , fieldValue>
     */
    public final Map<String, Object> toTableRow() {
        log.info("Converting the fields into a table row model");
        Map<String, Object> rowData = new HashMap<>();

        try {
            // getDeclaredFields covers only this subclass's own fields, not inherited ones or
            // those of AbstractTelemetry, and its order is unspecified, so column order must not
            // be relied on.
            Field[] declaredFields = getClass().getDeclaredFields();

            // Loop through fields and save field name and value to map
            for (Field declaredField : declaredFields) {
                // Needed to read private subclass fields; without it get throws
                // IllegalAccessException.
                declaredField.setAccessible(true);
                // Null field values are kept as null entries, since HashMap allows them.
                rowData.put(declaredField.getName(), declaredField.get(this));
            }

        } catch (IllegalAccessException e) {
            throw new RuntimeException("Failed to extract row data", e);
        }

        return rowData;
    }

    public String getFullyQualifiedTableName() {
        Telemetry telemetry = getClass().getAnnotation(Telemetry.class);
        if (telemetry == null) {
            throw new IllegalStateException("Class " + getClass().getSimpleName() + " is not annotated with @Telemetry");
        }
        // Name is serviceName, underscore, tableName, e.g. FDS and hosts give FDS_hosts.
        return StringUtils.join(telemetry.serviceName(), "_", telemetry.tableName());
    }
}
