/*
 * Works out VM resource needs for requested deployment components. A JSON sizing reference is read
 * from the classpath once, when the class loads, and kept in a static field. A request is first
 * checked so that every component type maps to a DeploymentComponent. Each injected fetcher then
 * adds its own VM requirements, and the results are joined in fetcher order. Helpers total cores,
 * memory and storage over OVA entries only, and list a component's sizes in t-shirt order.
 */
package com.elberen.vcf.lcm.fleet.build.capacity;

import com.elberen.vcf.lcm.build.common.exception.UnsupportedComponentTypesException;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpecs;
import com.elberen.vcf.lcm.fleet.build.capacity.model.DeploymentComponent;
import com.elberen.vcf.lcm.fleet.build.capacity.model.VmSizingInfo;
import com.elberen.vcf.lcm.fleet.build.capacity.sizing.VmSizingFetcher;
import com.elberen.vcf.lcm.fleet.build.exception.BadSizingDefinitionException;
import com.elberen.vcf.lcm.fleet.build.exception.MissingSizingDefinitionException;
import com.elberen.vcf.lcm.fleet.build.exception.ResourceNotFoundException;
import com.elberen.vcf.lcm.fleet.build.exception.SizingCalculationException;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.beans.ConstructorProperties;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"vmSizingFetchers"})))
public class ComponentRequirementsUtil {
    private static final String VM_SIZING_REFERENCE_FILE_PATH = "sizingdata/vms-sizing-references.json";

    // Built during class initialisation, so an unreadable or missing file fails class loading
    // itself, through the SizingCalculationException thrown by getVmSizingInfo.
    public static final VmSizingInfo vmSizingInfo = getVmSizingInfo();

    // A null list is treated as empty, which gives an empty result rather than an error.
    private final List<VmSizingFetcher> vmSizingFetchers;

    // Canonical order used by sortSizes; entries are compared case-insensitively, and several are
    // spellings of the same size.
    public static final List<String> tshirtSizesOrder = List.of(
            "tiny",
            "xsmall",
            "small",
            "standard",
            "medium",
            "large",
            "xl",
            "xlarge",
            "x-large",
            "extra_large",
            "xxl",
            "xxlarge",
            "2xlarge",
            "double_extra_large"
    );

    /**
     * Get capacity requirements for the requested VCF components
     *
     * @return list of Virtual Machines info.
     */
    public List<ComponentResourceRequirements> getComponentsVmCapacityRequirements(ComponentResourceRequirementsSpecs sddcSpec) {

        log.trace("Loaded the following Virtual Machines sizing reference data: {}", vmSizingInfo);

        try {
            // Validate that only supported component types were supplied
            List<String> invalidComponents = sddcSpec.getSpecs().stream()
                    .filter(c -> DeploymentComponent.fromComponentTypeString(c.getComponentType()) == null)
                    .map(ComponentResourceRequirementsSpec::getComponentType)
                    .collect(Collectors.toList());
            // Any one unknown type rejects the whole request and lists every unknown type, before
            // any fetcher runs.
            if (CollectionUtils.isNotEmpty(invalidComponents)) {
                log.error("Invalid Components supplied: {}", invalidComponents);
                throw new UnsupportedComponentTypesException(invalidComponents);
            }

            List<ComponentResourceRequirements> componentsVmRequirements = new ArrayList<>();
            log.debug("Sizing fetchers: {}", CollectionUtils.emptyIfNull(vmSizingFetchers).stream()
                    .map(f -> f.getClass().getSimpleName())
                    .collect(Collectors.joining(", ")));
            // Every fetcher receives the full spec and decides for itself which components it
            // handles.
            CollectionUtils.emptyIfNull(vmSizingFetchers).forEach(resourceHandler ->
                    componentsVmRequirements.addAll(resourceHandler.getVmRequirements(sddcSpec)));

            log.debug("Generated the following Virtual Machines capacity requirements for VCF components: {}",
                    componentsVmRequirements);
            return componentsVmRequirements;
        } catch (UnsupportedComponentTypesException | MissingSizingDefinitionException | BadSizingDefinitionException e) {
            // These domain errors pass through unchanged so callers can tell them apart; any other
            // failure is logged and wrapped.
            throw e;
        } catch (Exception e) {
            log.error("Failed to calculate capacity", e);
            throw new SizingCalculationException(e);
        }
    }

    // Re-reads and parses the file on every call; the static field holds the copy taken at class
    // load.
    public static VmSizingInfo getVmSizingInfo() {
        try {
            Type serializationType =
                    new TypeToken<CaseInsensitiveMap<String, VmSizingInfo.FormFactorSize>>() {

                    }.getType();
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // A case-insensitive map lets lookups by sizing data type ignore case, for example
            // "VCenter" and "vcenter".
            CaseInsensitiveMap<String, VmSizingInfo.FormFactorSize> resourceData =
                    gson.fromJson(readFile(VM_SIZING_REFERENCE_FILE_PATH), serializationType);
            return VmSizingInfo.builder().sizingDefinitions(resourceData).build();
        } catch (Exception ex) {
            log.error("Failed to read Virtual Machines sizing reference file from path {}",
                    VM_SIZING_REFERENCE_FILE_PATH, ex);
            throw new SizingCalculationException(ex);
        }
    }

    private static String readFile(String filePath) throws IOException {
        try (InputStream inputStream = ComponentRequirementsUtil.class.getClassLoader().getResourceAsStream(filePath)) {
            // A missing resource becomes ResourceNotFoundException, which the caller's catch wraps
            // in SizingCalculationException.
            if (inputStream == null) {
                throw new ResourceNotFoundException(filePath);
            }
            // Uses the platform default charset and rejoins the lines with the system line
            // separator before parsing.
            return new BufferedReader(new InputStreamReader(inputStream))
                    .lines()
                    .collect(Collectors.joining(System.lineSeparator()));
        }
    }

    // Only OVA entries count toward the core total; entries of any other deployment type are
    // skipped.
    public int getTotalRequiredCpuCores(List<ComponentResourceRequirements> ComponentRequirements) {
        return ComponentRequirements
                .stream()
                .filter(cr -> ComponentResourceRequirements.DeploymentTypeEnum.OVA.equals(cr.getDeploymentType()))
                .mapToInt(ComponentResourceRequirements::getNumberOfCores)
                .sum();
    }

    public double getTotalRequiredMemoryGb(List<ComponentResourceRequirements> ComponentRequirements) {
        return ComponentRequirements
                .stream()
                .filter(cr -> ComponentResourceRequirements.DeploymentTypeEnum.OVA.equals(cr.getDeploymentType()))
                .mapToDouble(ComponentResourceRequirements::getMemory)
                .sum();
    }

    public long getTotalRequiredStorageGb(List<ComponentResourceRequirements> ComponentRequirements) {
        return ComponentRequirements
                .stream()
                .filter(cr -> ComponentResourceRequirements.DeploymentTypeEnum.OVA.equals(cr.getDeploymentType()))
                .mapToLong(ComponentResourceRequirements::getStorage)
                .sum();
    }

    // Unlike the other totals, this counts every entry, whatever its deployment type.
    public int getTotalRequiredNumOfVms(List<ComponentResourceRequirements> ComponentRequirements) {
        return ComponentRequirements.size();
    }

    /**
     * Retrieve supported t-shirt sizes for the given component. If no VM sizing is relevant for the component due to
     * type or other factors, returns empty list.
     */
    public List<String> getSupportedSizesForComponent(DeploymentComponent deploymentComponent) {
        VmSizingInfo.FormFactorSize formFactorSize = vmSizingInfo.getSizingDefinitions()
                .get(deploymentComponent.getComponentSizingDataType());
        // Components with no entry in the reference data have no sizes.
        if (formFactorSize == null) {
            return Collections.emptyList();
        }
        // Size names are taken from the keys of the CPU cores table.
        return sortSizes(formFactorSize.getCpuCores().keySet());
    }

    private List<String> sortSizes(Set<String> sizes) {
        // {"Large","small"} all appear in the canonical list, so the result is ["small","large"],
        // spelled as in that list. {"small","custom"} does not, so it falls back to case-sensitive
        // natural order, giving ["custom","small"].
        if (sizes.stream().allMatch(s -> tshirtSizesOrder.stream().anyMatch(s::equalsIgnoreCase))) {
            return tshirtSizesOrder
                    .stream()
                    .filter(s -> sizes.stream().anyMatch(s::equalsIgnoreCase))
                    .collect(Collectors.toList());
        }
        return sizes.stream().sorted().collect(Collectors.toList());
    }
}
