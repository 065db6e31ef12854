/*
 * Unregisters a given set of stored components from the Ops platform as a synchronous orchestrator
 * step. execute gets the configured Ops endpoint and loads each component from the repository by
 * its UUID string. It then deletes the components one at a time, in the reverse of the order that
 * OpsPlatformUtil.sortComponents gives. Before each delete, getComponent checks whether the
 * component is there, so a not-found answer counts as already gone rather than as a failure. Each
 * component's failure is collected as a label and detail pair; unless proceedOnError is true, all
 * failures are reported together in one UnableToUnregisterComponentsFromOpsException after every
 * component has been tried.
 */
package com.elberen.vcf.lcm.fleet.build.ops.action;

import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.exception.UnableToUnregisterComponentsFromOpsException;
import com.elberen.vcf.lcm.fleet.build.ops.service.OpsHelper;
import com.elberen.vcf.lcm.fleet.build.ops.service.OpsPlatformService;
import com.elberen.vcf.lcm.fleet.build.ops.util.OpsPlatformUtil;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.elberen.vcf.ops.dev.api.stripped.client.invoker.ApiException;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class UnregisterComponentsFromOpsAction extends AbstractSyncStep<UnregisterComponentsFromOpsAction.Input, Void> {

    public static final String TASK_NAME = "UNREGISTER_COMPONENTS_FROM_OPS_TASK";

    /**
     * Label for a failed component, filled with its id and component type; the labels of all
     * failures are joined with ", " into the exception's component list.
     */
    static final String FAILED_COMPONENT_TEMPLATE = "%s (type: %s)";
    /**
     * Pairs a failed component's label with its exception message; these details are joined with
     * "; " into the exception's detail text.
     */
    static final String FAILED_COMPONENT_ERROR_DETAIL_TEMPLATE = "Component %s failed: %s";

    private final ComponentRepoWrapper componentRepo;
    private final OpsPlatformService opsPlatformService;
    private final OpsHelper opsHelper;

    public UnregisterComponentsFromOpsAction(
            ComponentRepoWrapper componentRepo,
            OpsPlatformService opsPlatformService,
            OpsHelper opsHelper) {
        super(TASK_NAME);
        this.componentRepo = componentRepo;
        this.opsPlatformService = opsPlatformService;
        this.opsHelper = opsHelper;
    }

    @Override
    protected Class<Input> inputType() {
        return Input.class;
    }

    @Override
    public String name() {
        return TASK_NAME;
    }

    @Override
    protected Void execute(Input input) {
        log.debug("Starting unregistration of components from Ops Platform");

        RemoteEndpoint opsEndpoint = opsHelper.getOpsEndpoint();

        // With no endpoint the step returns normally and touches no component, whatever
        // proceedOnError says.
        if (opsEndpoint == null) {
            log.warn("No OPS Platform configured. Skipping component unregistration.");
            return null;
        }

        // Covers both a null and an empty id list.
        if (CollectionUtils.isEmpty(input.getComponentIds())) {
            log.debug("No component IDs provided. Skipping unregistration.");
            return null;
        }

        log.debug("Retrieving {} components for unregistration from Ops {}", input.getComponentIds().size(), opsEndpoint.getAddress());
        List<com.elberen.vcf.lcm.fleet.build.api.model.Component> components = new ArrayList<>();
        // Lookup errors, such as a malformed id string rejected by UUID.fromString, are only
        // logged. Such ids and ids with no stored component are dropped here and are never counted
        // as unregistration failures.
        for (String componentId : input.getComponentIds()) {
            try {
                Optional<com.elberen.vcf.lcm.fleet.build.api.model.Component> component = componentRepo.findByComponentIdOptional(UUID.fromString(componentId));
                if (component.isPresent()) {
                    log.trace("Found component with id {}", componentId);
                    components.add(component.get());
                } else {
                    log.warn("Could not find component with id {}", componentId);
                }
            } catch (Exception e) {
                log.warn("Failed to retrieve component with ID {}: {}", componentId, e.getMessage(), e);
            }
        }

        // Example: if all three input ids are unknown, nothing is deleted and the step succeeds
        // without throwing.
        if (components.isEmpty()) {
            log.debug("No components found for unregistration");
            return null;
        }

        log.debug("Found {} valid components to unregister from Ops {}", components.size(), opsEndpoint.getAddress());

        List<String> failedComponents = new ArrayList<>();
        List<String> failureDetails = new ArrayList<>();
        // Each call returns null on success or skip, so the filter keeps only failure pairs, and a
        // failure does not stop the remaining deletions. The stream is sequential, so the label
        // list and the detail list stay index-aligned.
        OpsPlatformUtil.sortComponents(components).reversed().stream()
                .map(component -> deleteComponentFromOpsPlatform(opsEndpoint, component))
                .filter(Objects::nonNull)
                .forEach(errDetailByComponentPair -> {
                    failedComponents.add(errDetailByComponentPair.getKey());
                    failureDetails.add(errDetailByComponentPair.getValue());
                });

        // Example: with 5 components and 2 failures the log reads "2 out of 5", and then the step
        // either logs and continues or throws, depending on proceedOnError.
        if (!failedComponents.isEmpty()) {
            String failedComponentsList = String.join(", ", failedComponents);
            log.error("Failed to unregister {} out of {} components from OPS: {}", failedComponents.size(), components.size(), failedComponentsList);

            // Boolean.TRUE.equals treats a null proceedOnError as false, so by default failures
            // throw.
            if (Boolean.TRUE.equals(input.proceedOnError)) {
                log.info("Unregistration failed for components [{}], but proceedOnError is true", failedComponentsList);
            } else {
                throw new UnableToUnregisterComponentsFromOpsException(failedComponentsList, String.join("; ", failureDetails));
            }
        } else {
            log.info("Successfully completed unregistration of all {} components from OPS", components.size());
        }

        return null;
    }

    /**
     * Returns null when the component was deleted or was found absent. Any exception from the
     * existence check or from the delete call is caught and turned into a label and detail pair,
     * so nothing propagates to execute.
     */
    private Pair<String, String> deleteComponentFromOpsPlatform(
            final RemoteEndpoint opsEndpoint, final com.elberen.vcf.lcm.fleet.build.api.model.Component component) {
        try {
            if (doesComponentExistsInOpsPlatform(opsEndpoint, component)) {
                String componentId = component.getId().toString();
                log.debug("Deleting component {} (type: {}) from Ops Platform", componentId, component.getComponentType());
                opsPlatformService.deleteComponent(opsEndpoint, componentId);
                log.debug("Successfully deleted component {} from Ops Platform", componentId);
            } else {
                log.debug("Component {} with id {} does not exist in Ops Platform, skipping deletion", component.getComponentType(), component.getId());
            }
            return null;
        } catch (Exception e) {
            String failedComponent = String.format(FAILED_COMPONENT_TEMPLATE, component.getId(), component.getComponentType());
            String errorDetail = String.format(FAILED_COMPONENT_ERROR_DETAIL_TEMPLATE, failedComponent, e.getMessage());

            log.warn("Failed to delete component {} from OPS Platform", failedComponent, e);
            return Pair.of(failedComponent, errorDetail);
        }
    }

    /**
     * Only a not-found answer from getComponent is read as "does not exist". Any other error, such
     * as a network or auth error, is rethrown, so the component is reported as failed.
     */
    private boolean doesComponentExistsInOpsPlatform(final RemoteEndpoint opsEndpoint, final com.elberen.vcf.lcm.fleet.build.api.model.Component component) {
        String componentId = String.valueOf(component.getId());

        log.trace("Checking if component {} exists in OPS Platform", componentId);

        try {
            // Try to retrieve the component from OPS Platform
            opsPlatformService.getComponent(opsEndpoint, componentId);
            log.debug("Component {} exists in OPS Platform, proceeding with deletion", componentId);
            return true;
        } catch (Exception e) {
            // throwableOfType searches the cause chain, so a wrapped ApiException still counts.
            // Example: a wrapped 404 returns false, while a 500 or an exception with no
            // ApiException in its chain is rethrown.
            ApiException apiException = ExceptionUtils.throwableOfType(e, ApiException.class);
            if (apiException == null || apiException.getCode() != HttpStatus.NOT_FOUND.value()) {
                throw e;
            }
            log.debug("Component {} (type: {}) does not exist in OPS Platform, skipping deletion", componentId, component.getComponentType());
            return false;
        }
    }

    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor_ = @ConstructorProperties({"componentIds", "proceedOnError"}))
    @Data
    @EqualsAndHashCode(callSuper = true)
    @Builder
    @ToString
    public static class Input extends BaseStepInput {
        // Component ids as UUID strings; entries that do not parse or match no component are
        // skipped.
        List<String> componentIds;
        // A null value behaves like false, so any failure makes the step throw.
        Boolean proceedOnError;
    }
}
