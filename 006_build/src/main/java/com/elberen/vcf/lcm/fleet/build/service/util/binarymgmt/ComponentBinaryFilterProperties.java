/*
 * Binds properties under the component-binary-filter prefix into a global default filter spec and
 * a map of per-component configs, each with its own default spec and specs keyed by node type.
 */
package com.elberen.vcf.lcm.fleet.build.service.util.binarymgmt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@Data
@ConfigurationProperties(prefix = "component-binary-filter")
public class ComponentBinaryFilterProperties {

    private FilterSpec globalDefault;
    private Map<String, ComponentFilterConfig> components = new HashMap<>();

    @Data
    public static class ComponentFilterConfig {
        private FilterSpec defaultFilter;
        private Map<String, FilterSpec> nodes = new HashMap<>();
    }

    @Data
    public static class FilterSpec {
        private List<String> tags;
        /**
         * Held here as an uncompiled regex string.
         */
        private String namePattern;
    }
}
