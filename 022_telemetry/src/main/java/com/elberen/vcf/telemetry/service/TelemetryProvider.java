/*
 * Contract for a source that returns telemetry records, each convertible to a table row, given the
 * last execution time.
 */
package com.elberen.vcf.telemetry.service;

import com.elberen.vcf.telemetry.model.AbstractTelemetry;

import java.time.OffsetDateTime;
import java.util.List;

public interface TelemetryProvider<T extends AbstractTelemetry> {
    List<T> getTelemetry(OffsetDateTime lastExecutionTime);
}
