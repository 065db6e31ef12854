package com.elberen.vcf.telemetry.service;

/**
 * Service for publishing telemetry data to the Telemetry Acceptor.
 * It acts as an orchestrator, responsible for:
 * 1. Invoking the {@link TelemetryCollectionService} to gather raw telemetry data from registered providers.
 * 2. Converting the collected data into a standardized payload format.
 * 3. Sending the payload to the appropriate endpoint.
 */
public interface TelemetryPublisherService {

    /**
     * Sends telemetry data to telemetry acceptor.
     *
     * @param collectorInstanceId the unique collection identifier for telemetry data
     */
    void publish(String collectorInstanceId);
}
