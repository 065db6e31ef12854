/*
 * A Spring condition that matches when spring.datasource.url contains "h2" in any letter case, as
 * in "jdbc:H2:mem:test". A missing URL reads as empty and does not match.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.util;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * Condition for H2 database configuration
 */
public class H2DatabaseCondition implements Condition {

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        String datasourceUrl = context.getEnvironment()
                .getProperty("spring.datasource.url", "");
        return datasourceUrl.toLowerCase().contains("h2");
    }
}
