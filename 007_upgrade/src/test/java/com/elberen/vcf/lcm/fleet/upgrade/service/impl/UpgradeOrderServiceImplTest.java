/*
 * Tests how the upgrade order service turns a release's bill of materials into per-component
 * dependency sets and a sorted upgrade order, with a mocked ReleaseService giving the release for
 * 9.1.0.0. Dependencies are expected to be transitive, and names that are no ComponentType are
 * skipped. The sort puts dependencies first and rejects cycles, and an unknown release raises a
 * REST exception.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.impl;

import static com.elberen.vcf.lcm.build.api.model.ComponentType.OPS;
import static com.elberen.vcf.lcm.build.api.model.ComponentType.VCFA;
import static com.elberen.vcf.lcm.build.api.model.ComponentType.VCF_FLEET_LCM;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.elberen.vcf.common.urm.ProductVersion;
import com.elberen.vcf.common.urm.Release;
import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;
import com.elberen.vcf.lcm.fleet.upgrade.exception.FleetUpgradeServiceRestException;
import com.elberen.vcf.lcm.fleet.upgrade.service.ReleaseService;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

class UpgradeOrderServiceImplTest {

    private final ReleaseService releaseService = mock(ReleaseService.class);
    private final UpgradeOrderServiceImpl service = new UpgradeOrderServiceImpl(releaseService);
    private final VMwareProductVersion version = new VMwareProductVersion("9.1.0.0");

    /**
     * A null dependency list is expected to count as none.
     */
    private static ProductVersion bom(String name, List<String> upgradeDependencies) {
        return ProductVersion.builder().name(name).upgradeDependencies(upgradeDependencies).build();
    }

    @Test
    void dependenciesAreTransitiveUnknownNamesSkippedAndSortPutsDependenciesFirst() {
        when(releaseService.getRelease(version)).thenReturn(Optional.of(Release.builder().bom(List.of(
                bom("VCFA", List.of("OPS")),
                bom("OPS", List.of("VCF_FLEET_LCM")),
                bom("VCF_FLEET_LCM", null),
                bom("NOT_A_COMPONENT", List.of("VCFA")))).build()));

        Map<ComponentType, Set<ComponentType>> dependencies = service.getUpgradeOrderDependencies(version);

        // VCFA reaches VCF_FLEET_LCM through OPS; NOT_A_COMPONENT gets no entry though it names
        // VCFA.
        assertEquals(Map.of(VCFA, Set.of(OPS, VCF_FLEET_LCM), OPS, Set.of(VCF_FLEET_LCM), VCF_FLEET_LCM, Set.of()),
                dependencies);
        // Each type follows all of its dependencies: VCF_FLEET_LCM needs none, OPS needs it, and
        // VCFA needs both.
        assertEquals(List.of(VCF_FLEET_LCM, OPS, VCFA), service.getSortedUpgradeOrderDependencies(dependencies));
    }

    @Test
    void unknownReleaseFails() {
        when(releaseService.getRelease(version)).thenReturn(Optional.empty());

        FleetUpgradeServiceRestException e = assertThrows(FleetUpgradeServiceRestException.class,
                () -> service.getUpgradeOrderDependencies(version));
        // An absent release gives the 500 release-versions code, not an empty map.
        assertEquals(ErrorCode.VCF_LCM_FLEET_UPGRADE_500_RELEASE_VERSIONS_FAILED, e.getErrorCode());
    }

    @Test
    void cyclicDependenciesAreRejected() {
        // OPS and VCFA need each other, so no order exists and the sort must throw.
        Map<ComponentType, Set<ComponentType>> cyclic = Map.of(OPS, Set.of(VCFA), VCFA, Set.of(OPS), VCF_FLEET_LCM, Set.of());

        assertThrows(IllegalArgumentException.class, () -> service.getSortedUpgradeOrderDependencies(cyclic));
    }
}
