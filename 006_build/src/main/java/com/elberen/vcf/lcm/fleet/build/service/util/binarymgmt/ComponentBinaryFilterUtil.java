package com.elberen.vcf.lcm.fleet.build.service.util.binarymgmt;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
@Slf4j
public class ComponentBinaryFilterUtil {

    private final ComponentBinaryFilterProperties filterProperties;

    /**
     * Gets filter for a component, with optional node-specific override
     *
     * @param componentType The component type
     * @param nodeType      Optional node type for component-level config
     * @return BinaryFilter for the component/node combination
     */
    public BinaryFilter getFilter(String componentType, String nodeType) {
        ComponentBinaryFilterProperties.FilterSpec globalDefault = filterProperties.getGlobalDefault();
        ComponentBinaryFilterProperties.ComponentFilterConfig componentConfig =
            filterProperties.getComponents().get(componentType);

        if (componentConfig == null) {
            // An unknown or null component type falls straight to the global default, and any node
            // type is ignored.
            return globalDefault != null ? toBinaryFilter(globalDefault) : BinaryFilter.empty();
        }

        // Check for node-specific config
        if (nodeType != null && componentConfig.getNodes() != null) {
            ComponentBinaryFilterProperties.FilterSpec nodeFilter = componentConfig.getNodes().get(nodeType);
            if (nodeFilter != null) {
                return toBinaryFilter(nodeFilter);
            }
        }

        // Fall back to component default
        if (componentConfig.getDefaultFilter() != null) {
            return toBinaryFilter(componentConfig.getDefaultFilter());
        }

        // Fall back to global default
        return globalDefault != null ? toBinaryFilter(globalDefault) : BinaryFilter.empty();
    }

    private BinaryFilter toBinaryFilter(ComponentBinaryFilterProperties.FilterSpec spec) {
        java.util.regex.Pattern pattern = null;
        if (StringUtils.isNotBlank(spec.getNamePattern())) {
            // The pattern is compiled on every call, so an invalid regex in configuration fails
            // here with PatternSyntaxException, not at startup.
            pattern = java.util.regex.Pattern.compile(spec.getNamePattern());
        }
        // The tag list is passed through as configured; null or empty means no tag requirement.
        return new BinaryFilter(spec.getTags(), pattern);
    }
}
