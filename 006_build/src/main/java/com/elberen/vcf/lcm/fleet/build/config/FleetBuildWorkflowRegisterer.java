package com.elberen.vcf.lcm.fleet.build.config;

import com.elberen.vcf.lcm.task.orchestrator.TaskService;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.stereotype.Component;

/**
 * Registers the Fleet Build workflow definitions.
 */
@Component
@AllArgsConstructor
@Slf4j
public class FleetBuildWorkflowRegisterer {

    private final TaskService taskService;

    /**
     * When the application has started, registers the workflow definitions with the task service.
     */
    @EventListener(ApplicationStartedEvent.class)
    public void registerWorkflows() {
        // Runs on ApplicationStartedEvent, so every workflow is registered before the application
        // reports it is ready.
        log.info("Starting Fleet Build Service workflow definition registration");
        
        try {
            // This is a Set, so the same file name found in several jars is registered only once.
            // The registration order is not defined.
            Set<String> workflowFiles = fetchWorkflowSpecs();
            log.info("Found {} workflow definition files", workflowFiles.size());
            
            workflowFiles.forEach(workflowFile -> {
                log.info("Registering workflow definition: {}", workflowFile);
                // The first failing registration stops the loop, so the definitions after it are
                // never registered.
                taskService.registerTaskDefinition(workflowFile);
                log.info("Successfully registered workflow definition: {}", workflowFile);
            });
            
            log.info("Completed Fleet Build Service workflow definition registration");
        } catch (Exception e) {
            // no point in running the fleet build service without registered task definitions
            // (i.e. workflows) - so fail the startup and report this exception as root cause.
            throw new IllegalStateException("Workflow Registration Failure. Shutting down the Fleet Build application.", e);
        }
    }

    /**
     * Fetches the paths of the task definition (json) files.
     * 
     * @return the paths of the task definition spec files.
     * @throws Exception {@link Exception}
     */
    protected Set<String> fetchWorkflowSpecs() throws Exception {
        log.debug("Fetching workflow definition specifications");

        // get all task definition files that exist under resources/workflows path
        // pattern resolver is used, since the resources are being referenced from within a jar
        ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        // "classpath*:" searches every jar and directory on the classpath, not just the first
        // match. This lets definitions packaged inside jars be found.
        var resourceFolder = "classpath*:/workflows/*.json";
        List<Resource> allTaskResources = List.of(resolver.getResources(resourceFolder));

        // Only the bare file name is kept, under a "workflows/" prefix. The task service receives
        // this relative path, not the resolved URL. Files with the same name in different
        // locations collapse into one entry.
        return allTaskResources.stream().map(spec -> "workflows/" + spec.getFilename()).collect(Collectors.toSet());
    }
}
