/*
 * Tests the execution-input validator for upgrade plans with Mockito-injected mocks for the plan,
 * component and execution clients, the task service and the validation helper. Each input carries
 * a plan id, an action type and target component ids under COMPONENT_ID. An unknown plan and a
 * target outside the plan's components are expected as two errors in one result. A precheck is
 * expected to mark only its failed precheck task, not the failed upgrade task, as not retryable.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.validators;

import static com.elberen.vcf.lcm.errorframework.model.ErrorCode.VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_COMPONENT_ID;
import static com.elberen.vcf.lcm.errorframework.model.ErrorCode.VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_ID;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentExecutionClient;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecution;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanTarget;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanTargetType;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanExecution;
import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.mockito.InjectMocks;
import org.mockito.Mock;
import org.mockito.junit.jupiter.MockitoExtension;
import org.mockito.junit.jupiter.MockitoSettings;
import org.mockito.quality.Strictness;

/**
 * Lenient strictness keeps a stub that a test never uses from failing that test.
 */
@ExtendWith(MockitoExtension.class)
@MockitoSettings(strictness = Strictness.LENIENT)
class UpgradePlanExecutionInputValidatorTest {

    @Mock private UpgradePlanComponentClient componentClient;
    @Mock private UpgradePlanClient planClient;
    @Mock private UpgradePlanComponentExecutionClient executionClient;
    @Mock private TaskService taskService;
    @Mock private UpgradePlanValidationUtil validationUtil;
    @InjectMocks private UpgradePlanExecutionInputValidator validator;

    /**
     * New random ids for each test instance; the plan's only component has componentId.
     */
    private final UUID planId = UUID.randomUUID();
    private final UUID componentId = UUID.randomUUID();

    /**
     * Target ids are strings, so callers pass a UUID's toString.
     */
    private ValidationInputUpgradePlanExecution input(String action, List<String> targetComponentIds) {
        return ValidationInputUpgradePlanExecution.builder().upgradePlanId(planId).actionType(action)
                .upgradePlanTarget(UpgradePlanTarget.builder()
                        .upgradePlanTargetsMap(Map.of(UpgradePlanTargetType.COMPONENT_ID, targetComponentIds)).build())
                .build();
    }

    @Test
    void unknownPlanAndTargetComponentOutsideThePlanAreRejected() {
        // Components are found for the id though the plan is not, so the plan-id error rests on
        // the plan lookup alone.
        when(planClient.getUpgradePlan(planId)).thenReturn(Optional.empty());
        when(componentClient.getUpgradePlanComponentsByPlanId(planId))
                .thenReturn(List.of(Component.builder().planId(planId).componentId(componentId).build()));

        // The fresh random target matches no component of the plan, and both codes are expected
        // together in one result.
        Set<?> errors = validator.validate(input("CONFIGURE", List.of(UUID.randomUUID().toString()))).getErrors();

        assertEquals(Set.of(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_ID,
                VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_COMPONENT_ID), errors);
    }

    @Test
    void precheckReleasesOnlyTheFailedPrecheckTasksForRetry() {
        UUID failedPrecheck = UUID.randomUUID();
        UUID failedUpgrade = UUID.randomUUID();
        when(planClient.getUpgradePlan(planId)).thenReturn(Optional.of(UpgradePlan.builder().id(planId).build()));
        when(componentClient.getUpgradePlanComponentsByPlanId(planId))
                .thenReturn(List.of(Component.builder().planId(planId).componentId(componentId).build()));
        // One execution record ties the component to a precheck task and an upgrade task.
        when(executionClient.getUpgradePlanComponentExecutionsByComponentId(componentId)).thenReturn(List.of(
                ComponentExecution.builder().componentId(componentId).preCheckTaskId(failedPrecheck).upgradeTaskId(failedUpgrade).build()));
        // Every task lookup reports FAILED, so the two tasks differ only in their role.
        when(taskService.getTask(any(), any(Boolean.class))).thenReturn(TaskModel.builder().status(TaskModel.Status.FAILED).build());

        Set<?> errors = validator.validate(input("PRECHECK", List.of(componentId.toString()))).getErrors();

        assertEquals(Set.of(), errors);
        // atLeastOnce leaves the call count open; the point is which task gets marked.
        verify(taskService, atLeastOnce()).markTaskAsNotRetryable(failedPrecheck);
        verify(taskService, never()).markTaskAsNotRetryable(failedUpgrade);
    }
}
