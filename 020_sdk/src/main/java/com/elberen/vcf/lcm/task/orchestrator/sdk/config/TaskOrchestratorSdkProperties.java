/*
 * Binds keys under task-orchestrator-sdk into a map of named step settings; for example
 * task-orchestrator-sdk.steps.foo.enabled=true yields key foo with enabled true.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.config;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = TaskOrchestratorSdkAutoConfiguration.CONFIG_PREFIX)
@Data
public class TaskOrchestratorSdkProperties {
   /**
    * Per-step properties, each holding an enabled flag.
    */
   private Map<String,StepProperties> steps = new HashMap<>();

   @Data
   public static class StepProperties {
      /**
       * Primitive, so false unless configured.
       */
      private boolean enabled;
   }
}
