/*
 * Exposes ComponentSpecTaskService as a Spring bean, built around the TaskService bean that the
 * container injects.
 */
package com.elberen.vcf.lcm.fleet.build.config;

import com.elberen.vcf.lcm.fleet.build.service.util.ComponentSpecTaskService;
import com.elberen.vcf.lcm.task.orchestrator.TaskService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Component spec task service configuration class.
 */
@Configuration
public class ComponentSpecTaskServiceConfig {

    /**
     * When more than one TaskService bean exists, Spring can fall back on the parameter name
     * sddcServiceTaskService to pick among them.
     */
    @Bean
    public ComponentSpecTaskService componentSpecTaskService(TaskService sddcServiceTaskService) {
        return new ComponentSpecTaskService(sddcServiceTaskService);
    }
}
