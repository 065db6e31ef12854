/*
 * Immutable, non-final wrapper for a collector list; the annotated constructor lets deserializers
 * bind a property named collector.
 */
package com.elberen.vcf.ops.suite.model;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@Builder
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"collector"})))
public class InternalCollectors {
    List<InternalCollector> collector;
}
