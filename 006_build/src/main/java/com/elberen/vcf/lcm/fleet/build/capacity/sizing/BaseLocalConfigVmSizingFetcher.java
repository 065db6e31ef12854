/*
 * Builds the resource requirement record for one component from a shared sizing table. Each
 * subclass names its component and deployment type. getVmRequirements first returns an empty list
 * when the request has no spec for the component or asks to reuse an existing deployment.
 * Otherwise it looks up the component's per form factor table and checks that the chosen cpu,
 * memory and storage form factors are present. It then multiplies the per-node values by the node
 * count. The form factor, node count and exclusion hooks are public so subclasses can override
 * them. getVmRequirements calls each hook several times, so an override has to return the same
 * value on every call.
 */
package com.elberen.vcf.lcm.fleet.build.capacity.sizing;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirements.DeploymentTypeEnum;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentResourceRequirementsSpecs;
import com.elberen.vcf.lcm.fleet.build.capacity.ComponentRequirementsUtil;
import com.elberen.vcf.lcm.fleet.build.capacity.model.DeploymentComponent;
import com.elberen.vcf.lcm.fleet.build.capacity.model.VmSizingInfo;
import com.elberen.vcf.lcm.fleet.build.exception.BadSizingDefinitionException;
import com.elberen.vcf.lcm.fleet.build.exception.MissingSizingDefinitionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
@Slf4j
public abstract class BaseLocalConfigVmSizingFetcher implements VmSizingFetcher {

    /**
     * Fallback form factor for subclasses that override getComponentFormFactor, such as the
     * license server fetcher; the base method falls back to the two defaults below instead.
     */
    static final String DEFAULT_APPLIANCE_FORM_FACTOR = "Standard";
    /**
     * Fallback form factor in getComponentFormFactor for every deployment type other than VSP, for
     * example OVA.
     */
    static final String DEFAULT_APPLIANCE_FORM_FACTOR_TSHIRT = "small";
    /**
     * Fallback form factor in getComponentFormFactor when the deployment type is VSP.
     */
    static final String DEFAULT_SERVICE_FORM_FACTOR = "small";

    /**
     * Returns an empty list for an excluded component and a one-element list otherwise. Throws
     * MissingSizingDefinitionException when no table exists for the component's sizing data type.
     * Throws BadSizingDefinitionException when a chosen form factor has no cpu, memory or storage
     * entry.
     */
    @Override
    public List<ComponentResourceRequirements> getVmRequirements(ComponentResourceRequirementsSpecs sddcSizingSpec){
        if(shouldExcludeComponent(sddcSizingSpec)){
            return Collections.emptyList();
        }
        // Looks up the per form factor table by the component's sizing data type; a null result
        // falls through to the missing-definition error at the end.
        VmSizingInfo.FormFactorSize formFactorSize = ComponentRequirementsUtil.vmSizingInfo.getSizingDefinitions().get(getVmComponent().getComponentSizingDataType());
        if(formFactorSize != null){
            List<ComponentResourceRequirements> ComponentRequirements = new ArrayList<>();
            // These three checks run before any arithmetic, so the get calls used in the
            // multiplications below cannot return null; unboxing a null there would throw a
            // NullPointerException instead of the descriptive sizing error.
            if(!formFactorSize.getCpuCores().containsKey(getCpuCoresFormFactor(sddcSizingSpec))){
                log.error("Sizing definition for component {} and formfactor {} is not defined",
                        getVmComponent().getComponentType(), getCpuCoresFormFactor(sddcSizingSpec));
                throw new BadSizingDefinitionException(getVmComponent().getComponentType(),getCpuCoresFormFactor(sddcSizingSpec));
            }
            if(!formFactorSize.getMemoryGb().containsKey(getMemoryCoresFormfactor(sddcSizingSpec))){
                log.error("Sizing definition for component {} and formfactor {} is not defined",
                        getVmComponent().getComponentType(), getMemoryCoresFormfactor(sddcSizingSpec));
                throw new BadSizingDefinitionException(getVmComponent().getComponentType(),getMemoryCoresFormfactor(sddcSizingSpec));
            }
            if(!formFactorSize.getStorageGb().containsKey(getStorageFormfactor(sddcSizingSpec))){
                log.error("Sizing definition for component {} and formfactor {} is not defined",
                        getVmComponent().getComponentType(), getStorageFormfactor(sddcSizingSpec));
                throw new BadSizingDefinitionException(getVmComponent().getComponentType(),getStorageFormfactor(sddcSizingSpec));
            }
            // Cores, memory and storage are per-node values times this count: with 3 nodes and a
            // form factor entry of 4 cores, 16 GB memory and 100 GB storage, the record carries 12
            // cores, 48 GB and 300 GB.
            int numberOfNodes = getNumberOfNodes(sddcSizingSpec);
            // The instance limit, worker node and IP fields are not scaled; each is read from its
            // own table keyed by getComponentFormFactor, and stays null when that table is absent
            // or has no entry for the form factor.
            ComponentRequirements.add(ComponentResourceRequirements.builder()
                    .componentType(getVmComponent().getComponentType())
                    .deploymentType(getComponentType())
                    .numberOfInstances(numberOfNodes)
                    .numberOfCores(numberOfNodes * formFactorSize.getCpuCores().get(getCpuCoresFormFactor(sddcSizingSpec)))
                    .maxInstances(formFactorSize.getMaxInstances() == null ?
                            null : formFactorSize.getMaxInstances().get(getComponentFormFactor(sddcSizingSpec)))
                    .minInstances(formFactorSize.getMinInstances() == null ?
                            null : formFactorSize.getMinInstances().get(getComponentFormFactor(sddcSizingSpec)))
                    .workerNodeRequirement(formFactorSize.getWorkerNodeRequirement() == null ?
                            null : formFactorSize.getWorkerNodeRequirement().get(getComponentFormFactor(sddcSizingSpec)))
                    .ipCount(formFactorSize.getIpCount() == null ?
                            null : formFactorSize.getIpCount().get(getComponentFormFactor(sddcSizingSpec)))
                    .ipCountLimit(formFactorSize.getIpCountLimit() == null ?
                            null : formFactorSize.getIpCountLimit().get(getComponentFormFactor(sddcSizingSpec)))
                    .ipCountRecommended(formFactorSize.getIpCountRecommended() == null ?
                            null : formFactorSize.getIpCountRecommended().get(getComponentFormFactor(sddcSizingSpec)))
                    .memory(numberOfNodes * formFactorSize.getMemoryGb().get(getMemoryCoresFormfactor(sddcSizingSpec)))
                    .storage(numberOfNodes * formFactorSize.getStorageGb().get(getStorageFormfactor(sddcSizingSpec)))
                    .build());
            return ComponentRequirements;
        }
        log.error("Sizing definition for component {} is not defined", getVmComponent().getComponentSizingDataType());
        throw new MissingSizingDefinitionException(getVmComponent().getComponentSizingDataType());
    }

    /**
     * Cpu, memory and storage each have their own form factor hook, so a subclass can key one
     * resource on a different form factor; all three default to getComponentFormFactor.
     */
    public String getCpuCoresFormFactor(ComponentResourceRequirementsSpecs sddcSizingSpec) {
        return getComponentFormFactor(sddcSizingSpec);
    }

    public String getMemoryCoresFormfactor(ComponentResourceRequirementsSpecs sddcSizingSpec) {
        return getComponentFormFactor(sddcSizingSpec);
    }

    public String getStorageFormfactor(ComponentResourceRequirementsSpecs sddcSizingSpec) {
        return getComponentFormFactor(sddcSizingSpec);
    }

    /**
     * Matches the component type ignoring case and returns null when no entry matches; with
     * duplicate entries, any one of them may come back.
     */
    public ComponentResourceRequirementsSpec getComponentRequirementSpec(ComponentResourceRequirementsSpecs sddcSizingSpec,
                                                                         DeploymentComponent component) {
        return sddcSizingSpec.getSpecs().stream()
                .filter(c -> component.getComponentType().equalsIgnoreCase(c.getComponentType()))
                .findAny()
                .orElse(null);
    }

    /**
     * A null reuse flag counts as false, so the component is sized unless the flag is explicitly
     * true.
     */
    public boolean shouldExcludeComponent(ComponentResourceRequirementsSpecs sddcSizingSpec) {
        ComponentResourceRequirementsSpec componentSize = getComponentRequirementSpec(sddcSizingSpec, getVmComponent());
        return componentSize == null || Boolean.TRUE.equals(componentSize.getUseExistingDeployment());
    }

    /**
     * Supplies both the sizing data type used for the table lookup and the component type written
     * on the record.
     */
    public abstract DeploymentComponent getVmComponent();

    /**
     * Uses the spec's form factor, or, when that is null, the service default for VSP and the
     * t-shirt default for every other type. Expects a spec for the component to exist;
     * getVmRequirements reaches it only after shouldExcludeComponent has returned false.
     */
    public String getComponentFormFactor(ComponentResourceRequirementsSpecs sddcSizingSpec){
        ComponentResourceRequirementsSpec componentSize = getComponentRequirementSpec(sddcSizingSpec, getVmComponent());
        if (DeploymentTypeEnum.VSP.equals(getComponentType())) {
            return componentSize.getFormFactor() == null ?
                    DEFAULT_SERVICE_FORM_FACTOR : componentSize.getFormFactor();
        } else {
            return componentSize.getFormFactor() == null ?
                    DEFAULT_APPLIANCE_FORM_FACTOR_TSHIRT : componentSize.getFormFactor();
        }
    }

    /**
     * Defaults to 1 when the spec leaves it unset; the result fills numberOfInstances and
     * multiplies every resource total.
     */
    public int getNumberOfNodes(ComponentResourceRequirementsSpecs sddcSizingSpec) {
        ComponentResourceRequirementsSpec componentSize = getComponentRequirementSpec(sddcSizingSpec, getVmComponent());
        return componentSize.getNumberOfNodes() == null ?
                1 : componentSize.getNumberOfNodes();
    }

    /**
     * Written on each record as its deployment type; VSP also selects the service default form
     * factor.
     */
    public abstract DeploymentTypeEnum getComponentType();
}
