/*
 * Mutable named table whose rows are column-name-to-value maps, with one map per telemetry record.
 */
package com.elberen.vcf.telemetry.model;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@ToString
public class TelemetryTable {
    private String name;
    private List<Map<String, Object>> rows;
}
