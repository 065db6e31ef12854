/*
 * Binds the component.public-name.fallback properties into a map from string key to
 * ComponentPublicNameRevisions; the map starts empty, so with no such properties callers get an
 * empty map rather than null.
 */
package com.elberen.vcf.lcm.fleet.build.config;

import com.elberen.vcf.lcm.fleet.build.model.ComponentPublicNameRevisions;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "component.public-name")
public class ComponentPublicNameFallbackProperties {

    private Map<String, ComponentPublicNameRevisions> fallback = new HashMap<>();
}
