/*
 * Matches exactly when the H2 condition does not, testing the same property, so only one of the
 * two strategies is registered; a missing URL counts as non-H2 and selects PostgreSQL.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.util;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * Condition for PostgreSQL database configuration
 */
public class PostgreSqlDatabaseCondition implements Condition {

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        String datasourceUrl = context.getEnvironment()
                .getProperty("spring.datasource.url", "");
        return !datasourceUrl.toLowerCase().contains("h2");
    }
}
