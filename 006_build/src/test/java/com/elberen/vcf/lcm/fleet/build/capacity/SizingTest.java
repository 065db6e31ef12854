/*
 * Exercises ComponentRequirementsUtil directly, built from three sizing fetchers without a Spring
 * context. Each test passes specs through size(), which keys the results by component type. The
 * tests then check figures per component, fleet totals, clamping of OPS_LOGS node counts,
 * rejection of bad input, and the order of the size list.
 */
package com.elberen.vcf.lcm.fleet.build.capacity;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elberen.vcf.lcm.build.common.exception.UnsupportedComponentTypesException;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements.DeploymentTypeEnum;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpecs;
import com.elberen.vcf.lcm.fleet.build.capacity.model.DeploymentComponent;
import com.elberen.vcf.lcm.fleet.build.capacity.sizing.OpsLogsSizingFetcher;
import com.elberen.vcf.lcm.fleet.build.capacity.sizing.VcfOpsVmSizingFetcher;
import com.elberen.vcf.lcm.fleet.build.capacity.sizing.VspVmSizingFetcher;
import com.elberen.vcf.lcm.fleet.build.exception.BadSizingDefinitionException;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Sizing computation from the sizing reference data (sizingdata/vms-sizing-references.json). */
class SizingTest {
    private final ComponentRequirementsUtil util = new ComponentRequirementsUtil(
            List.of(new VcfOpsVmSizingFetcher(), new VspVmSizingFetcher(), new OpsLogsSizingFetcher()));

    /**
     * A null formFactor or nodes value leaves that field unset, which the tests use to reach the
     * defaults.
     */
    private static ComponentResourceRequirementsSpec spec(String type, String formFactor, Integer nodes) {
        return ComponentResourceRequirementsSpec.builder().componentType(type).formFactor(formFactor)
                .numberOfNodes(nodes).build();
    }

    /**
     * Collectors.toMap throws IllegalStateException on a repeated key, so each call may size a
     * given component type only once. Types the util leaves out are simply absent from the map.
     */
    private Map<String, ComponentResourceRequirements> size(ComponentResourceRequirementsSpec... specs) {
        return util.getComponentsVmCapacityRequirements(
                        ComponentResourceRequirementsSpecs.builder().specs(List.of(specs)).build())
                .stream().collect(Collectors.toMap(ComponentResourceRequirements::getComponentType, Function.identity()));
    }

    @Test
    void perNodeValuesAreMultipliedAndOnlyOvaDeploymentsCountInTotals() {
        // OPS Medium with 3 nodes is expected to give 24 cores and 96.0 memory, which is 8 cores
        // and 32.0 per node times 3.
        var result = size(spec("OPS", "Medium", 3), spec("VSP", null, null), spec("OPS_LOGS", null, 4));

        var ops = result.get("OPS");
        assertThat(ops.getDeploymentType()).isEqualTo(DeploymentTypeEnum.OVA);
        assertThat(List.of(ops.getNumberOfInstances(), ops.getNumberOfCores())).containsExactly(3, 24);
        assertThat(ops.getMemory()).isEqualTo(96.0);
        assertThat(ops.getStorage()).isEqualTo(822L);
        // VSP cluster: no form factor means the small sizes but three nodes (only an explicit "small" gives one)
        assertThat(result.get("VSP").getNumberOfInstances()).isEqualTo(3);
        assertThat(result.get("VSP").getNumberOfCores()).isEqualTo(24);
        // OPS_LOGS comes back with deployment type VSP, which keeps it out of the totals below.
        assertThat(result.get("OPS_LOGS").getDeploymentType()).isEqualTo(DeploymentTypeEnum.VSP);

        var all = List.copyOf(result.values());
        // The expected totals are 48 = OPS 24 + VSP 24 cores and 822 + 900 storage, so OPS_LOGS
        // adds nothing. The VM total of 3 is below the 6 instances of OPS and VSP together, so it
        // is not a plain sum of instances.
        assertThat(util.getTotalRequiredCpuCores(all)).isEqualTo(48);
        assertThat(util.getTotalRequiredStorageGb(all)).isEqualTo(822L + 900L);
        assertThat(util.getTotalRequiredNumOfVms(all)).isEqualTo(3);
        // Upper-case SMALL is accepted, just as Medium and medium are above, so form factors match
        // regardless of case.
        assertThat(size(spec("VSP", "SMALL", null)).get("VSP").getNumberOfInstances()).isEqualTo(1);
    }

    @Test
    void opsLogsInstancesAreClampedAndExtraNodesAddAddresses() {
        // 20 requested nodes are clamped to 15. Past 3 nodes, each extra node adds 2 addresses to
        // the base of 4, giving 4 + 2 × 12 = 28.
        var above = size(spec("OPS_LOGS", "medium", 20)).get("OPS_LOGS");
        assertThat(above.getNumberOfInstances()).isEqualTo(15);
        assertThat(above.getIpCount()).isEqualTo(4 + 2 * (15 - 3));

        // Zero nodes are raised to the minimum of 1 and keep the base of 4 addresses.
        var below = size(spec("OPS_LOGS", "medium", 0)).get("OPS_LOGS");
        assertThat(below.getNumberOfInstances()).isEqualTo(1);
        assertThat(below.getIpCount()).isEqualTo(4);
    }

    @Test
    void existingDeploymentsAreSkippedAndBadInputIsRejected() {
        // A spec that reuses an existing deployment yields no entry at all, not a zero-sized one.
        assertThat(size(ComponentResourceRequirementsSpec.builder().componentType("OPS")
                .useExistingDeployment(true).build())).isEmpty();

        // An unknown form factor and an unknown component type fail with different exception
        // types.
        assertThatThrownBy(() -> size(spec("OPS", "tiny", 1))).isInstanceOf(BadSizingDefinitionException.class);
        assertThatThrownBy(() -> size(spec("NOT_A_COMPONENT", "small", 1)))
                .isInstanceOf(UnsupportedComponentTypesException.class);
    }

    @Test
    void supportedSizesFollowTheTshirtOrder() {
        // Sizes come back from smallest to largest and in lower case. A component without sizing
        // data gets an empty list rather than an exception.
        assertThat(util.getSupportedSizesForComponent(DeploymentComponent.VCF_OPERATIONS))
                .containsExactly("xsmall", "small", "medium", "large", "xlarge");
        assertThat(util.getSupportedSizesForComponent(DeploymentComponent.SDDC_MANAGER)).isEmpty();
    }
}
