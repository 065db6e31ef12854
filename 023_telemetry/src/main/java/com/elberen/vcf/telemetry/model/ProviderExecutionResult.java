/*
 * Immutable outcome of one provider run, holding its name, its records, a success flag and any
 * thrown exception.
 */
package com.elberen.vcf.telemetry.model;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;

@Builder
@Getter
public class ProviderExecutionResult {
    private final String providerName;
    private final List<? extends AbstractTelemetry> telemetryData;
    private final boolean success;
    private final Throwable exception;

    /**
     * Returns zero for a null or empty list, so callers never need a null check.
     */
    public int getRecordCount() {
        return CollectionUtils.isNotEmpty(telemetryData) ? telemetryData.size() : 0;
    }
}
