// Stand-in for the workflow engine's metrics module (conductor-metrics, not served by the registry):
// the engine's Monitors class only asks it for the meter registry to record into.
package com.netflix.conductor.contribs.metrics;

import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

public final class MetricsCollector {

    private static final MeterRegistry METER_REGISTRY = new SimpleMeterRegistry();

    private MetricsCollector() {
    }

    public static MeterRegistry getMeterRegistry() {
        return METER_REGISTRY;
    }
}
