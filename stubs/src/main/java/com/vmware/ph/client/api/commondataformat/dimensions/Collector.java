// Stand-in for the telemetry client library (not available): the collector (product) and instance that send telemetry.
package com.vmware.ph.client.api.commondataformat.dimensions;

public record Collector(String collectorId, String collectorInstanceId) {
}
