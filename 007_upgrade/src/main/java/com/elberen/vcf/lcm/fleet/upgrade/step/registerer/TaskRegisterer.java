/*
 * Registers task definitions with TaskService once, when Spring runs the @PostConstruct method
 * after injecting the service. It finds every JSON file directly under task-definitions on all
 * classpath roots, turns each into a classpath-relative path, and passes the paths one at a time
 * to registerTaskDefinition. Every failure is logged, never rethrown, so startup continues even if
 * nothing is registered.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step.registerer;

import com.elberen.vcf.lcm.task.orchestrator.TaskService;

import jakarta.annotation.PostConstruct;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class TaskRegisterer {

    private final TaskService taskService;

    @PostConstruct
    public void registerTasks() {
        try {
            Set<String> workflowFiles = fetchTaskSpecs();
            log.debug("Fetched workflowFiles {}", workflowFiles);
            // Per-file catch: one definition that fails to register is logged and the rest are
            // still attempted; the Set gives no fixed order.
            workflowFiles.stream().forEach(workflowFile -> {
                try {
                    log.debug("Registering the workflow definition with file path {}", workflowFile);
                    taskService.registerTaskDefinition(workflowFile);
                } catch (Exception ex) {
                    log.error("Failed to register {} workflow definition with exception", workflowFile, ex);
                }
            });
        } catch (Exception e) {
            log.error("Failed loading the workflow specs", e);
        }
    }

    protected Set<String> fetchTaskSpecs() throws Exception {
        log.debug("Fetching the workflow Definition specs");
        ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        // classpath*: searches every classpath root, including jars, not just the first match.
        String resourceFolder = String.format(
            "classpath*:/task-definitions/*.json");
        List<Resource> allTaskResources = List.of(resolver.getResources(resourceFolder));
        return allTaskResources.stream()
            .map(resource -> {
                try {
                    return "task-definitions/" + resource.getFilename();
                } catch (Exception e) {
                    log.warn("Could not get URI for resource '{}': {}", resource.getFilename(), e.getMessage());
                    return null;
                }
            })
            .filter(Objects::nonNull)
            .collect(Collectors.toSet());
    }
}
