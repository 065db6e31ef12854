/*
 * Spring Boot entry point for the runtime test. Component scanning covers the orchestrator
 * packages, and JPA repositories and entities are pointed at the orchestrator's own packages. A
 * registry post-processor adds 40 more EchoStep beans next to the scanned one, so 41 step beans
 * exist in all.
 */
package com.elberen.vcf.lcm.task.orchestrator.runtime;

import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.Map;
import java.util.stream.IntStream;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Bean;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.stereotype.Component;

/**
 * Boots the orchestrator alone, as a service does, with a sync step of its own (named longer than 32 characters, as
 * many service steps are) and, like a service, dozens of other steps whose queues the engine polls too.
 */
@SpringBootApplication(scanBasePackages = "com.elberen.vcf.lcm.task.orchestrator")
@EnableJpaRepositories("com.elberen.vcf.lcm.task.orchestrator.repository")
@EntityScan("com.elberen.vcf.lcm.task.orchestrator.repository.entity")
public class OrchestratorTestApplication {

    /**
     * Static so Spring can run this post-processor without first building the configuration class,
     * because registry post-processors are applied before ordinary beans exist.
     */
    @Bean
    static BeanDefinitionRegistryPostProcessor idleSteps() {
        // Registers beans orchtestIdleStep0 to orchtestIdleStep39 with an instance supplier, so
        // each is built by the name-taking constructor and gets its own type name,
        // ORCHTEST_IDLE_STEP_0 to ORCHTEST_IDLE_STEP_39.
        return registry -> IntStream.range(0, 40).forEach(i -> registry.registerBeanDefinition("orchtestIdleStep" + i,
                new RootBeanDefinition(EchoStep.class, () -> new EchoStep("ORCHTEST_IDLE_STEP_" + i))));
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class EchoInput extends BaseStepInput {
        private String text;
    }

    @Component
    public static class EchoStep extends AbstractSyncStep<EchoInput, Map<String, Object>> {

        public EchoStep() {
            // The scanned bean's type name, 49 characters long.
            this("ORCHTEST_ECHO_STEP_WITH_A_LONG_SERVICE_STYLE_NAME");
        }

        EchoStep(String name) {
            super(name);
        }

        @Override
        protected Class<EchoInput> inputType() {
            return EchoInput.class;
        }

        @Override
        protected Map<String, Object> execute(EchoInput input) {
            // For text "hello" and task id T the output is {echo: "hello from T"}.
            return Map.of("echo", input.getText() + " from " + input.getTaskId());
        }

        @Override
        public String name() {
            // Returns the task type rather than a constant, because this one class is registered
            // under 41 different names.
            return getTaskType();
        }
    }
}
