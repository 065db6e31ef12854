package com.elberen.vcf.ops.suite.model;

import com.elberen.vcf.ops.suite.api.client.model.Collector;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Value;

/**
 * One collector as the internal collectors endpoint reports it: its host, its state and whether it
 * is online.
 */
@Value
@Builder
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"hostName", "state", "status"})))
public class InternalCollector {
    // Field order must match the ConstructorProperties names, which Jackson uses to create this
    // immutable value.
    String hostName;
    Collector.StateEnum state;
    StatusEnum status;

    public enum StatusEnum {
        ONLINE, OFFLINE, UNKNOWN
    }
}
