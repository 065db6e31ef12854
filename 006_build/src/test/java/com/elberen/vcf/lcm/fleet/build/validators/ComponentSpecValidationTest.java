/*
 * Unit tests for ComponentsValidator with its two repositories and the description helper mocked.
 * Mockito builds the validator by injection, and its private switches are set by reflection before
 * each test. The shared setup makes PRIMARY the primary SDDC LCM, holding one existing
 * OPS_NETWORKS component, and makes type descriptions echo the raw type. The tests cover
 * duplication rules, which throw; create validation, which collects every failure into a result;
 * the fleet depot availability switch; and deletion rules driven by a configured list of types.
 */
package com.elberen.vcf.lcm.fleet.build.validators;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.when;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.ComponentDeleteNotAllowedException;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaNodeSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.Validation;
import com.elberen.vcf.lcm.fleet.build.api.model.ValidationErrorCode;
import com.elberen.vcf.lcm.fleet.build.api.model.VspCluster;
import com.elberen.vcf.lcm.fleet.build.api.model.VspClusterSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentSpec;
import com.elberen.vcf.lcm.fleet.build.exception.FleetDepotComponentDeploymentDisabledException;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.util.ComponentTypeDescriptionUtil;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.mockito.InjectMocks;
import org.mockito.Mock;
import org.mockito.junit.jupiter.MockitoExtension;
import org.mockito.junit.jupiter.MockitoSettings;
import org.mockito.quality.Strictness;
import org.springframework.test.util.ReflectionTestUtils;

/** Component spec validation rules that the create, validate and delete component jobs rest on. */
@ExtendWith(MockitoExtension.class)
@MockitoSettings(strictness = Strictness.LENIENT)
class ComponentSpecValidationTest {
    /**
     * SECONDARY never matches the stubbed primary id, so any spec on it counts as a non-primary
     * SDDC LCM.
     */
    private static final UUID PRIMARY = UUID.randomUUID();
    private static final UUID SECONDARY = UUID.randomUUID();

    @Mock
    private SddcLcmRepoWrapper sddcLcmRepo;
    @Mock
    private ComponentRepoWrapper componentRepo;
    @Mock
    private ComponentTypeDescriptionUtil componentTypeDescriptionUtil;
    @InjectMocks
    private ComponentsValidator validator;

    /**
     * Strictness is lenient because not every test uses these stubs, and strict stubbing would
     * fail the tests that leave them unused.
     */
    @BeforeEach
    void setUp() {
        // With the duplication switch false the checks run, which the rejection cases below rely
        // on; the VRNI cluster minimum is pinned to 3 so results do not depend on a default.
        ReflectionTestUtils.setField(validator, "componentTypeDuplicationValidationDisabled", false);
        ReflectionTestUtils.setField(validator, "minCountVrniClusterSize", 3);
        // Each description is the type string it was asked for, so messages built from
        // descriptions carry the raw type name.
        when(componentTypeDescriptionUtil.getComponentTypeDescription(anyString())).thenAnswer(i -> i.getArgument(0));
        when(sddcLcmRepo.findPrimaryId()).thenReturn(PRIMARY);
        // This stored OPS_NETWORKS component on PRIMARY is the existing component that the
        // duplication cases collide with.
        when(componentRepo.getAllComponents()).thenReturn(List.of(
                Component.builder().sddcLcmId(PRIMARY).componentType("OPS_NETWORKS").build()));
    }

    private static ComponentSpecs specs(ComponentSpec... specs) {
        return ComponentSpecs.builder().componentSpecs(List.of(specs)).build();
    }

    /**
     * With no nodes passed, nodeSpecs is an empty list, as in ova("VSP", SECONDARY) below.
     */
    private static OvaComponentSpec ova(String type, UUID sddcLcmId, OvaNodeSpec... nodes) {
        return OvaComponentSpec.builder().deploymentType("OvaComponentSpec").componentType(type)
                .sddcLcmId(sddcLcmId).nodeSpecs(List.of(nodes)).build();
    }

    private static VspComponentSpec vsp(String type, UUID sddcLcmId) {
        return VspComponentSpec.builder().deploymentType("VspComponentSpec").componentType(type).sddcLcmId(sddcLcmId).build();
    }

    /**
     * Passes only when the duplication check throws GenericServerException and that exception's
     * errorMessageKey property equals the given key.
     */
    private void assertRejectedWith(ComponentSpecs specs, LocalizableMessageKey key) {
        assertThatThrownBy(() -> validator.validateCreateComponentsTypeDuplication(specs))
                .isInstanceOf(GenericServerException.class)
                .extracting("errorMessageKey").isEqualTo(key);
    }

    @Test
    void oneComponentOfATypePerSddcLcmAndVspClusterOnlyOnThePrimary() {
        // A null sddcLcmId still clashes with the OPS_NETWORKS stored on PRIMARY, so the test
        // expects null to resolve to the primary SDDC LCM.
        assertRejectedWith(specs(ova("OPS_NETWORKS", null)), LocalizableMessageKey.VCF_LCM_COMPONENT_OF_TYPE_EXISTS);
        // The same type on SECONDARY passes because the stored component belongs to PRIMARY.
        assertThatCode(() -> validator.validateCreateComponentsTypeDuplication(specs(ova("OPS_NETWORKS", SECONDARY))))
                .doesNotThrowAnyException();
        // Two specs of one type in a single request are refused under a separate key, even on
        // SECONDARY where nothing is stored.
        assertRejectedWith(specs(vsp("VCFA", SECONDARY), vsp("VCFA", SECONDARY)),
                LocalizableMessageKey.VCF_LCM_DUPLICATE_COMPONENT_TYPE_SPEC);
        // A VSP cluster spec aimed at a non-primary SDDC LCM is refused.
        assertRejectedWith(specs(VspClusterSpec.builder().deploymentType("VspClusterSpec").sddcLcmId(SECONDARY).build()),
                LocalizableMessageKey.VCF_LCM_VSP_CLUSTER_SPEC_NOT_ALLOWED_FOR_SECONDARY);
    }

    @Test
    void createValidationCollectsEveryFailureInsteadOfThrowing() {
        OvaNodeSpec platform = OvaNodeSpec.builder().nodeType("PLATFORM").build();
        // Unlike the duplication check, this call returns a result instead of throwing. The first
        // spec both repeats the stored OPS_NETWORKS type and has two PLATFORM nodes, and the VSP
        // spec on SECONDARY is expected to add INVALID_COMPONENT_TYPE.
        var result = validator.validateCreateComponents(specs(
                ova("OPS_NETWORKS", null, platform, platform),
                ova("VSP", SECONDARY)));

        // Exactly these three codes in any order, so no failure stops the others from being
        // reported.
        assertThat(result.getFailedValidations()).extracting(Validation::getErrorCode).containsExactlyInAnyOrder(
                ValidationErrorCode.EXISTING_COMPONENT_WITH_TYPE,
                ValidationErrorCode.OPS_NETWORKS_INVALID_PLATFORM_NODE_COUNT,
                ValidationErrorCode.INVALID_COMPONENT_TYPE);
    }

    @Test
    void fleetDepotDeploymentCanBeSwitchedOff() {
        var depot = specs(vsp("VCF_FLEET_DEPOT", null));
        // With the depot switch at its default the fleet depot spec passes; after
        // isFdsDeploymentDisabled is set to true, the same spec throws
        // FleetDepotComponentDeploymentDisabledException.
        assertThatCode(() -> validator.validateCreateComponentsAvailability(depot)).doesNotThrowAnyException();
        ReflectionTestUtils.setField(validator, "isFdsDeploymentDisabled", true);
        assertThatThrownBy(() -> validator.validateCreateComponentsAvailability(depot))
                .isInstanceOf(FleetDepotComponentDeploymentDisabledException.class);
    }

    @Test
    void deletionIsRefusedForListedTypesAndTheManagementVspCluster() {
        // Entries are either a bare type or TYPE:CLUSTER_TYPE; here OPS is barred outright, and
        // VSP is barred only when its cluster is MANAGEMENT.
        ReflectionTestUtils.setField(validator, "disallowedComponentTypesForDelete", List.of("OPS", "VSP:MANAGEMENT"));
        var vspCluster = VspCluster.builder().type(VspCluster.TypeEnum.MANAGEMENT).build();

        assertThatThrownBy(() -> validator.validateComponentForDeletion(
                Component.builder().componentType("VSP").vspCluster(vspCluster).build()))
                .isInstanceOf(ComponentDeleteNotAllowedException.class);
        // Type matching ignores case, since the lowercase ops component is still refused.
        assertThatThrownBy(() -> validator.validateComponentForDeletion(Component.builder().componentType("ops").build()))
                .isInstanceOf(ComponentDeleteNotAllowedException.class);
        // The same VSP component with a CONSUMPTION cluster can be deleted, so a TYPE:CLUSTER_TYPE
        // entry applies only when the cluster type matches too.
        assertThatCode(() -> validator.validateComponentForDeletion(Component.builder().componentType("VSP")
                .vspCluster(vspCluster.toBuilder().type(VspCluster.TypeEnum.CONSUMPTION).build()).build()))
                .doesNotThrowAnyException();
    }
}
