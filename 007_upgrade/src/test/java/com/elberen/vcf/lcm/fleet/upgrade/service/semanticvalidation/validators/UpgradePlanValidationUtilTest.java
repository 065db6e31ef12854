package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.validators;

import static com.elberen.vcf.lcm.errorframework.model.ErrorCode.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.elberen.vcf.common.lcm.service.ProductVersionCatalogService;
import com.elberen.vcf.common.pvc.ProductVersionCatalogDetail;
import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentDesiredSoftware;
import com.elberen.vcf.lcm.fleet.api.v1.model.DesiredSoftware;
import com.elberen.vcf.lcm.fleet.api.v1.model.SystemUpgradeRequest;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanSpec;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanTarget;
import com.elberen.vcf.lcm.fleet.upgrade.service.InventoryService;
import com.elberen.vcf.lcm.fleet.upgrade.service.ReleaseService;
import com.elberen.vcf.lcm.fleet.upgrade.service.UpgradePlanService;
import com.elberen.vcf.lcm.fleet.upgrade.step.helper.UpgradePlanHelperUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

class UpgradePlanValidationUtilTest {

    private final ProductVersionCatalogService pvcService = mock(ProductVersionCatalogService.class);
    private final InventoryService inventoryService = mock(InventoryService.class);
    private final UpgradePlanHelperUtil helper = mock(UpgradePlanHelperUtil.class);
    private final UpgradePlanService upgradePlanService = mock(UpgradePlanService.class);
    private final ReleaseService releaseService = mock(ReleaseService.class);
    private final UpgradePlanValidationUtil util =
            new UpgradePlanValidationUtil(pvcService, inventoryService, helper, upgradePlanService, releaseService);
    /**
     * A set, so a code added by two calls counts once, as with the two invalid specs in the first
     * test.
     */
    private final Set<ErrorCode> errors = new HashSet<>();

    @BeforeEach
    void fleetLcmAt910() throws Exception {
        // Not a constructor argument, so it is set by reflection.
        ReflectionTestUtils.setField(util, "minimumReleaseVersion", "9.1.0.0");
        when(helper.getCurrentFleetLcmVersion()).thenReturn(new VMwareProductVersion("9.1.0.0"));
        // Echoes its argument, so each spec is validated exactly as built.
        when(helper.getEnrichedDesiredSoftware(any())).thenAnswer(i -> i.getArgument(0));
        when(releaseService.getRelease(any())).thenReturn(Optional.empty());
    }

    private static DesiredSoftware software(String version, ComponentDesiredSoftware... components) {
        // ArrayList keeps the list mutable, which List.of alone would not be.
        return DesiredSoftware.builder().version(version).components(new ArrayList<>(List.of(components))).build();
    }

    /**
     * An inventory entry from the fbs client model, not the plan's Component; only its version is
     * set.
     */
    private static com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component inventory(String version) {
        return new com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component().version(version);
    }

    @Test
    void specWithoutVersionOrComponentsIsRejected() {
        // Null software and software with neither version nor components both give the
        // invalid-spec code.
        util.validateUpgradePlanDesiredSoftware(errors, null);
        util.validateUpgradePlanDesiredSoftware(errors, software(null));

        assertEquals(Set.of(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC), errors);
    }

    @Test
    void fleetLcmComponentAndDuplicateTypesAreRejected() {
        // VCF_FLEET_LCM is barred from a plan spec and OPS appears twice; each problem has its own
        // code.
        util.validateUpgradePlanDesiredSoftware(errors, software(null,
                new ComponentDesiredSoftware(ComponentType.VCF_FLEET_LCM, "9.1.0.0"),
                new ComponentDesiredSoftware(ComponentType.OPS, "9.1.0.0"),
                new ComponentDesiredSoftware(ComponentType.OPS, "9.1.0.0")));

        assertEquals(Set.of(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC_WITH_FLEET_LCM_COMPONENT,
                VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC), errors);
    }

    @Test
    void globalVersionMustBeKnownNotAboveFleetLcmAndWithoutFourthDigit() {
        util.validateUpgradePlanDesiredSoftware(errors, software("9.2.0.1"));

        assertEquals(Set.of(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_VCF_VERSION,
                VCF_LCM_FLEET_UPGRADE_400_INVALID_PLAN_VERSION_HIGHER_THAN_FLEET_LCM), errors);
    }

    @Test
    void componentsAllBelowInventoryAreRejected() {
        when(inventoryService.getComponentsByType(ComponentType.OPS)).thenReturn(List.of(inventory("9.1.0.0")));

        util.validateUpgradePlanDesiredSoftware(errors, software(null, new ComponentDesiredSoftware(ComponentType.OPS, "9.0.0.0")));

        assertEquals(Set.of(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC_WITH_ALL_COMPONENTS_EQUAL_OR_HIGHER_THAN_TARGET_STATE), errors);
    }

    @Test
    void componentsAllAtInventoryVersionAreRejected() {
        when(inventoryService.getComponentsByType(ComponentType.OPS)).thenReturn(List.of(inventory("9.1.0.0")));

        util.validateUpgradePlanDesiredSoftware(errors, software(null, new ComponentDesiredSoftware(ComponentType.OPS, "9.1.0.0")));

        assertEquals(Set.of(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC_WITH_ALL_COMPONENTS_EQUAL_OR_HIGHER_THAN_TARGET_STATE), errors);
    }

    @Test
    void componentAboveFleetLcmAndVersionMissingFromCatalogAreRejected() {
        when(inventoryService.getComponentsByType(ComponentType.VCFA)).thenReturn(List.of(inventory("9.0.0.0")));
        when(pvcService.getProductVersionCatalogs()).thenReturn(Map.of("VCFA",
                List.of(ProductVersionCatalogDetail.builder().productVersion("9.1.0.0").build())));

        util.validateUpgradePlanDesiredSoftware(errors, software(null, new ComponentDesiredSoftware(ComponentType.VCFA, "9.2.0.0")));

        assertEquals(Set.of(VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_VERSION,
                VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_VERSION_HIGHER_THAN_FLEET_LCM), errors);
    }

    @Test
    void systemUpgradeTargetMustBeAboveCurrentAndOffered() {
        when(inventoryService.getComponentsByType(ComponentType.VCF_FLEET_LCM)).thenReturn(List.of(inventory("9.1.0.0")));
        when(helper.getAvailableFleetTargetVersions()).thenReturn(List.of(new VMwareProductVersion("9.2.0.0")));

        util.validateFleetLcmRequest(errors, null, new SystemUpgradeRequest().targetVersion("9.1.0.0"));

        assertEquals(Set.of(VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_VERSION_LOWER_THAN_CURRENT,
                VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_VERSION), errors);
    }

    @Test
    void systemActionNeedsKnownActionAndExistingFleetPlan() {
        when(upgradePlanService.getFleetLcmUpgradePlanIfExists()).thenReturn(Optional.empty());

        // The unknown action gives the invalid-spec code and the empty plan lookup gives
        // plan-not-found.
        util.validateFleetLcmRequest(errors, "no-such-action", null);

        assertEquals(Set.of(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC,
                VCF_LCM_FLEET_UPGRADE_400_FLEET_PLAN_NOT_FOUND), errors);
    }

    @Test
    void userInputSpecRequiredOnlyWhereTheReleaseAsksForIt() {
        UUID planId = UUID.randomUUID();
        UUID vcfaId = UUID.randomUUID();
        UUID opsId = UUID.randomUUID();
        when(upgradePlanService.getUpgradePlan(planId)).thenReturn(UpgradePlan.builder()
                .spec(UpgradePlanSpec.builder().desiredSoftware(software("9.1.0.0")).build()).build());
        // Any argument yields VCFA as the only type needing user input.
        when(upgradePlanService.getComponentTypesRequiringUserInput(any())).thenReturn(List.of(ComponentType.VCFA));
        when(upgradePlanService.getUpgradePlanComponents(planId)).thenReturn(List.of(
                Component.builder().componentId(vcfaId).type(ComponentType.VCFA).currentVersion(new VMwareProductVersion("9.0.0.0")).build(),
                Component.builder().componentId(opsId).type(ComponentType.OPS).currentVersion(new VMwareProductVersion("9.0.0.0")).build()));
        // Input is given for OPS, which doesn't need it, and none for VCFA, which does; each gives
        // its own code.
        UpgradePlanTarget target = UpgradePlanTarget.builder()
                .componentUserInputSpecs(Map.<String, Object>of(opsId.toString(), Map.of("anyKey", "value"))).build();

        util.validateComponentUserInputSpecs(errors, target, "APPLY", planId);

        assertEquals(Set.of(VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_USER_INPUT_SPEC,
                VCF_LCM_FLEET_UPGRADE_400_COMPONENT_NOT_NEEDED_USER_INPUT_SPEC_PROVIDED), errors);
    }
}
