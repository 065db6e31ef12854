/*
 * Registers an SDDC LCM's installed components with VCF Ops as a synchronous orchestration step.
 * execute loads the components from the repository and picks which to register: all of them, or
 * only those matched to the input specs. It then loads the SDDC LCM records those components and
 * their nodes refer to, and registers each component in the order OpsPlatformUtil.sortComponents
 * gives, collecting every failure instead of stopping at the first. When failures occurred and the
 * fail flag is on, it deletes partly created registrations whose error marks a registration flow.
 * It then throws an exception built from the first failure, which carries a link to the Ops
 * management tasks page.
 */
package com.elberen.vcf.lcm.fleet.build.ops.action;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentImportSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.Node;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.build.api.model.VspClusterSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentSpec;
import com.elberen.vcf.lcm.fleet.build.exception.ComponentRegistrationTaskInOpsException;
import com.elberen.vcf.lcm.fleet.build.exception.UnableToRegisterComponentInOpsException;
import com.elberen.vcf.lcm.fleet.build.model.ComponentsQuery;
import com.elberen.vcf.lcm.fleet.build.ops.service.OpsHelper;
import com.elberen.vcf.lcm.fleet.build.ops.service.OpsPlatformService;
import com.elberen.vcf.lcm.fleet.build.ops.util.OpsPlatformUtil;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmService;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryNode;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Action to register components in VCF Ops.
 */
@org.springframework.stereotype.Component
@Slf4j
public class RegisterComponentsInOpsPlatformAction extends AbstractSyncStep<RegisterComponentsInOpsPlatformAction.Input, Void> {

    /**
     * Passed to the superclass constructor and also returned by name(), so both report the same
     * step name.
     */
    public static final String TASK_NAME = "REGISTER_SDDC_LCM_COMPONENTS_IN_OPS_PLATFORM_TASK";

    private final SddcLcmService sddcLcmService;
    private final ComponentRepoWrapper componentRepo;
    private final OpsPlatformService opsPlatformService;
    private final OpsHelper opsHelper;

    /**
     * Taken from the property fail.on.error.register.component, default true. When false,
     * registration failures are only logged, and the step neither cleans up nor throws.
     */
    private final boolean failOnErrorRegisterComponent;

    /**
     * VCF Ops management tasks path where the admin can see the management tasks
     */
    private final static String OPS_MANAGEMENT_TASKS_PATH = "/vcf-operations/ui/home/administration/control-panel/management-tasks/lcm/tasks";

    /**
     * Input for register component Action in Ops Platform.
     */
    @Data
    @Builder
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {

        /**
         * SddcLcmId
         */
        UUID sddcLcmId;

        /**
         * The components to be registered
         */
        ComponentSpecs componentSpecs;

        /**
         * The Endpoint details for the Ops to register the components
         */
        RemoteEndpoint opsEndpoint;
    }

    @Autowired
    public RegisterComponentsInOpsPlatformAction(final SddcLcmService sddcLcmService,
            final ComponentRepoWrapper componentRepo,
            final OpsPlatformService opsPlatformService,
            final OpsHelper opsHelper,
            @Value("${fail.on.error.register.component:true}") final boolean failOnErrorRegisterComponent) {
        super(TASK_NAME);
        this.sddcLcmService = sddcLcmService;
        this.componentRepo = componentRepo;

        this.opsPlatformService = opsPlatformService;

        this.opsHelper = opsHelper;
        this.failOnErrorRegisterComponent = failOnErrorRegisterComponent;
    }

    @Override
    protected Class<Input> inputType() {
        return Input.class;
    }

    @Override
    public String name() {
        return TASK_NAME;
    }

    private void preValidate(Input param) {

    }

    /**
     * Every path returns null or throws, because the step produces no output.
     */
    @Override
    protected Void execute(Input param) {
        // skip if no SDDC LCM id is given
        if (param.sddcLcmId == null) {
            return null;
        }

        // validate input
        preValidate(param);

        // skip if ops details are not configured
        RemoteEndpoint opsEndpoint = opsHelper.getOpsEndpoint();
        // Registration targets this endpoint from OpsHelper, not the opsEndpoint field of the
        // input; a null here ends the step before any component is read.
        if (opsEndpoint == null) {
            log.info("No OPS Platform details. Skipping component registration.");
            return null;
        }

        log.info("Register components with OPS");

        // Get all components for the SDDC LCM
        log.info("Retrieving components for SDDC LCM: {}", param.sddcLcmId);
        List<Component> allComponents = getAllComponents(param.sddcLcmId);
        log.info("Retrieved {} components for SDDC LCM: {}",
                CollectionUtils.size(allComponents), param.sddcLcmId);

        // Filter components based on scenario
        List<Component> componentsToRegister;

        // A non-null input endpoint only chooses the register-everything branch; the registration
        // calls below still go to the OpsHelper endpoint.
        if (param.opsEndpoint != null) {
            // if an ops endpoint is given in the input, register all the components
            log.info("Registering all {} components", CollectionUtils.size(allComponents));
            componentsToRegister = allComponents;
        } else if ((param.componentSpecs != null) && (param.componentSpecs.getComponentSpecs() != null)) {
            // otherwise, filter to the installed components matching the specs
            log.info("Filtering to components matching the provided specs");
            // Specs are matched first by FQDN and then by type alone, so the result can be smaller
            // than allComponents, or empty when no spec type matches.
            componentsToRegister = filterInstalledComponents(param.componentSpecs.getComponentSpecs(), allComponents);
            log.info("Filtered to {} components matching specs out of {} total",
                    componentsToRegister.size(), CollectionUtils.size(allComponents));
        } else {
            // no component specs provided - register all components
            log.info("No component specs provided, registering all {} components", CollectionUtils.size(allComponents));
            componentsToRegister = allComponents;
        }

        // Built once before the loop and handed to every registerComponent call, so each SDDC LCM
        // record is fetched here rather than per registration.
        Map<UUID, SddcLcm> sddcLcmsById = getSddcLcms(componentsToRegister);

        // register each component in VCF Ops, collecting the errors
        List<Pair<UUID, Exception>> componentErrors = new ArrayList<>();
        // emptyIfNull turns a null component list into no registrations. Each component gets its
        // own try block, so a failure is recorded against that component id and the rest still
        // register; the matching spec may be null when the input has no specs.
        OpsPlatformUtil.sortComponents(ListUtils.emptyIfNull(componentsToRegister))
                .forEach(comp -> {
                    try {
                        opsPlatformService.registerComponent(opsEndpoint, comp,
                                getComponentSpec(comp, param.componentSpecs), sddcLcmsById);
                    } catch (Exception e) {
                        log.error("Unable to register component with Id: {} in VCF Ops.", comp.getId(), e);
                        componentErrors.add(Pair.of(comp.getId(), e));
                    }
                });

        // failOnErrorRegisterComponent flag
        // true --> stop processing and report the errors
        // false --> proceed
        if (componentErrors.isEmpty()) {
            log.info("Registered components with OPS");
        } else {
            // With the flag off, the step returns normally and leaves any partial registrations in
            // Ops.
            if (!failOnErrorRegisterComponent) {
                log.warn("Proceeding as failOnErrorRegisterComponent flag has been turned off.");
                return null;
            }

            // May be null when the address cannot form a valid URI; the null then goes into the
            // thrown exception.
            String opsMgmtTasksPath = getOpsManagementTasksURL(opsEndpoint.getAddress());

            // Clean up failed VCF Ops component registrations during component registration
            for (Pair<UUID, Exception> componentError : componentErrors) {
                UUID componentId = componentError.getLeft();
                Exception error = componentError.getRight();
                // Only a ComponentRegistrationTaskInOpsException whose isRegistrationFlow is
                // exactly TRUE triggers deletion; a null or false flag, or any other exception
                // type, leaves the component in Ops.
                if (error instanceof ComponentRegistrationTaskInOpsException ce
                        && Boolean.TRUE.equals(ce.getIsRegistrationFlow())) {
                    cleanUpFailedRegistrationSafely(opsEndpoint, componentId);
                }
            }

            // Throw based on the first error that occurred
            Exception error = componentErrors.get(0).getRight();
            // Only the first recorded error decides the thrown type; later errors appear only in
            // the log. A GenericServerException is rewrapped with the fleet-build service name and
            // the tasks path as message arguments; anything else goes into
            // UnableToRegisterComponentInOpsException.
            if (error instanceof GenericServerException e) {
                throw new GenericServerException(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
                        LocalizableMessageKey.VCF_LCM_UNABLE_TO_REGISTER_COMPONENTS_WITH_OPS,
                        LocalizableMessageKey.VCF_LCM_UNABLE_TO_REGISTER_COMPONENTS_WITH_OPS_RESOLUTION,
                        GenericServerException.buildArgsMap("serviceName", GenericServerException.Service.FLEET_BUILD.getName(),
                                "opsManagementTasksPath", opsMgmtTasksPath), e);
            } else {
                throw new UnableToRegisterComponentInOpsException(opsMgmtTasksPath, error);
            }
        }

        return null;
    }

    /**
     * Clean up failed VCF Ops component registrations during component registration.
     */
    private void cleanUpFailedRegistrationSafely(RemoteEndpoint opsEndpoint, UUID componentId) {
        log.info("Cleaning up failed initial component registration in VCF Ops for component with Id: {}",
                componentId);

        // Delete failures are logged and swallowed, so one failed delete neither stops cleanup of
        // the other components nor replaces the registration error thrown afterwards.
        try {
            opsPlatformService.deleteComponent(opsEndpoint, componentId.toString());
        } catch (Exception e) {
            log.error("Unable to delete component registration for component with Id: " +
                    "{} in VCF Ops.", componentId, e);
        }
    }

    /**
     * True only for a CLOUD_PROXY node whose VCF instance FQDN equals the given one, ignoring
     * case. A null vcfInstanceFqdn throws NullPointerException once a cloud proxy with a VCF
     * instance is reached.
     */
    static boolean isVcfInstanceCloudProxy(VcfInventoryNode node, String vcfInstanceFqdn) {
        return VcfInventoryNode.NodeTypeEnum.CLOUD_PROXY == node.getNodeType()
                && node.getVcfInstance() != null
                && vcfInstanceFqdn.equalsIgnoreCase(node.getVcfInstance().getFqdn());
    }

    private List<Component> getAllComponents(UUID sddcLcmId) {
        // Asks for every component of the SDDC LCM, with consumption VSP components included, no
        // id filter and a page size of 100. Only the component list of the single returned result
        // is used.
        ComponentsQuery componentsQuery = ComponentsQuery.builder()
                .sddcLcmId(sddcLcmId)
                .componentIds(null)
                .includeConsumptionVsp(true)
                .pageSize(100)
                .build();

        List<Component> allComponents = componentRepo.queryComponents(componentsQuery).getComponents();
        return allComponents;
    }

    /**
     * Filter components based on component specs using a two-phase matching approach:
     * Phase 1: Match specs with FQDN to components by FQDN
     * Phase 2: Match remaining specs (no FQDN) to remaining components by type
     * This ensures FQDN-based matching takes precedence.
     */
    static List<Component> filterInstalledComponents(List<ComponentSpec> componentSpecs, List<Component> allComponents) {
        // A null component list gives an empty result. componentSpecs must be non-null, because it
        // is streamed without a check; execute only calls this with a non-null spec list.
        if (allComponents == null) {
            log.trace("No installed components available, returning empty list");
            return new ArrayList<>();
        }

        log.trace("Total installed components: {}", allComponents.size());

        // Build result list of matched components
        List<Component> matchedComponents = new ArrayList<>();

        // Group specs and components by type for efficient processing
        Map<String, List<ComponentSpec>> componentSpecsByType = componentSpecs.stream()
                .collect(Collectors.groupingBy(
                        comp -> getTypeFqdnPair(comp).getLeft(),
                        Collectors.toList()
                ));

        // Spec groups use plain string keys, but component groups sit in a case-insensitive map,
        // so a spec type "vsp" still finds components typed "VSP". String.valueOf groups
        // components with a null type under the key "null".
        Map<String, List<Component>> componentsByType =
                new CaseInsensitiveMap<>(
                        allComponents.stream()
                                .collect(Collectors.groupingBy(
                                        comp -> String.valueOf(comp.getComponentType()),
                                        Collectors.toList()
                                ))
                );

        log.trace("Component specs grouped by type: {}", componentSpecsByType.keySet());
        log.trace("Installed components grouped by type: {}", componentsByType.keySet());

        // Process each type group
        for (Map.Entry<String, List<ComponentSpec>> entry : componentSpecsByType.entrySet()) {
            String type = entry.getKey();
            List<ComponentSpec> specs = entry.getValue();
            // A spec type with no installed components gets an empty list, so its specs match
            // nothing.
            List<Component> components = componentsByType.getOrDefault(type, new ArrayList<>());

            log.trace("Filtering components for type: {}, specs: {}, available: {}",
                    type, specs.size(), components.size());

            // Two-phase matching within the same type
            List<Component> matched = matchSpecsToComponentsForType(specs, components);
            log.trace("Matched {} components for type {}", matched.size(), type);

            // Results are appended group by group, so the output follows spec-type grouping, not
            // the original component order.
            matchedComponents.addAll(matched);
        }

        log.trace("Total matched components: {}", matchedComponents.size());
        return matchedComponents;
    }

    /**
     * Match specs to components for a single type using two-phase approach:
     * Phase 1: Match specs with FQDN to components by FQDN
     * Phase 2: Match remaining specs (no FQDN) to remaining components by type
     */
    private static List<Component> matchSpecsToComponentsForType(List<ComponentSpec> specs, List<Component> components) {
        // The components list holds only one type, so type needs no recheck here.
        log.trace("Starting component matching for {} specs and {} components", specs.size(), components.size());

        List<Component> matched = new ArrayList<>();

        // Separate specs with FQDN from specs without FQDN
        List<ComponentSpec> specsWithFqdn = new ArrayList<>();
        List<ComponentSpec> specsWithoutFqdn = new ArrayList<>();

        // A blank FQDN, including the empty string getTypeFqdnPair returns for OVA specs without
        // node specs, sends the spec to the type-only phase.
        for (ComponentSpec spec : specs) {
            String fqdn = getTypeFqdnPair(spec).getRight();
            if (StringUtils.isNotBlank(fqdn)) {
                specsWithFqdn.add(spec);
            } else {
                specsWithoutFqdn.add(spec);
            }
        }

        log.trace("Separated specs: {} with FQDN, {} without FQDN", specsWithFqdn.size(), specsWithoutFqdn.size());

        // Phase 1: Match specs with FQDN to components by FQDN
        log.trace("Phase 1: Matching specs with FQDN");
        for (ComponentSpec spec : specsWithFqdn) {
            String requiredFqdn = getTypeFqdnPair(spec).getRight();
            log.trace("Looking for component with FQDN: {}", requiredFqdn);

            // Takes the first component whose FQDN equals the spec's, ignoring case. A spec with
            // no FQDN match adds nothing and does not fall back to phase 2. Two specs with the
            // same FQDN add that component twice.
            components.stream()
                    .filter(comp -> requiredFqdn.equalsIgnoreCase(comp.getFqdn()))
                    .findFirst()
                    .ifPresent(comp -> {
                        matched.add(comp);
                        log.trace("Matched component by FQDN: type={}, fqdn={}", comp.getComponentType(), comp.getFqdn());
                    });
        }

        log.trace("Phase 1 complete: {} components matched", matched.size());

        // Phase 2: Match remaining specs (no FQDN) to remaining components by type
        log.trace("Phase 2: Matching specs without FQDN");
        // Phase 2 picks only from components that phase 1 did not take, so an FQDN-matched
        // component is not claimed again by a type-only spec.
        List<Component> unmatchedComponents = components.stream()
                .filter(comp -> !matched.contains(comp))
                .toList();

        // Takes unmatched components in list order, one per spec without an FQDN, up to whichever
        // count is smaller. With 3 such specs and 2 unmatched components, both are taken. With 1
        // spec and 4 components, only the first is taken.
        for (int i = 0; i < specsWithoutFqdn.size() && i < unmatchedComponents.size(); i++) {
            Component comp = unmatchedComponents.get(i);
            matched.add(comp);
            log.trace("Matched component by type only: type={}, fqdn={}", comp.getComponentType(), comp.getFqdn());
        }

        log.trace("Phase 2 complete, total components matched: {}", matched.size());
        return matched;
    }

    static Pair<String, String> getTypeFqdnPair(ComponentSpec spec) {
        String type;
        String fqdn;

        // An OVA spec takes its FQDN from the deployment spec of its first node spec, or "" when
        // it has none. A VSP cluster spec is always typed VSP and uses its platform FQDN. Null and
        // any other spec type give two empty strings, which group under the key "" and match no
        // component type.
        switch (spec) {
            case OvaComponentSpec ovaComponentSpec -> {
                type = ovaComponentSpec.getComponentType();
                fqdn = "";

                if (!ovaComponentSpec.getNodeSpecs().isEmpty()) {
                    fqdn = ovaComponentSpec.getNodeSpecs().getFirst().getDeploymentSpec().getFqdn();
                }
            }
            case VspComponentSpec vspComponentSpec -> {
                type = vspComponentSpec.getComponentType();
                fqdn = vspComponentSpec.getFqdn();
            }
            case ComponentImportSpec componentImportSpec -> {
                type = componentImportSpec.getComponentType();
                fqdn = componentImportSpec.getFqdn();
            }
            case VspClusterSpec vspClusterSpec -> {
                type = ComponentType.VSP.name();
                fqdn = vspClusterSpec.getPlatformFqdn();
            }
            case null, default -> {
                type = "";
                fqdn = "";
            }
        }

        return Pair.of(type, fqdn);
    }

    /**
     * Returns the first component spec whose type and FQDN match the given component, otherwise
     * the first component spec whose type matches the given component's type.
     */
    static ComponentSpec getComponentSpec(Component component, ComponentSpecs componentSpecs) {
        // Null specs make the registration call get a null spec, which execute does whenever the
        // input has no specs.
        if (componentSpecs == null) {
            return null;
        }
        for (ComponentSpec componentSpec : CollectionUtils.emptyIfNull(componentSpecs.getComponentSpecs())) {
            Pair<String, String> typeFqdn = getTypeFqdnPair(componentSpec);
            // First pass needs both type and FQDN to match, ignoring case, and skips VSP cluster
            // specs and specs with a blank FQDN.
            if (!(componentSpec instanceof VspClusterSpec) && StringUtils.isNotBlank(typeFqdn.getRight())
                    && typeFqdn.getLeft().equalsIgnoreCase(component.getComponentType())
                    && typeFqdn.getRight().equalsIgnoreCase(component.getFqdn())) {
                return componentSpec;
            }
        }
        // Second pass matches on type alone and checks only VSP, OVA and import specs, so a
        // VspClusterSpec is never returned. Example: a component of type VSP with FQDN c, against
        // specs [OVA type X with FQDN a, VSP spec with FQDN b]: pass one finds nothing, and pass
        // two returns the VSP spec.
        for (ComponentSpec componentSpec : CollectionUtils.emptyIfNull(componentSpecs.getComponentSpecs())) {
            if (componentSpec instanceof VspComponentSpec vspComponentSpec) {
                if (vspComponentSpec.getComponentType().equalsIgnoreCase(component.getComponentType())) {
                    return componentSpec;
                }
            } else if (componentSpec instanceof OvaComponentSpec ovaComponentSpec) {
                if (ovaComponentSpec.getComponentType().equalsIgnoreCase(component.getComponentType())) {
                    return componentSpec;
                }
            } else if (componentSpec instanceof ComponentImportSpec componentImportSpec) {
                if (componentImportSpec.getComponentType().equalsIgnoreCase(component.getComponentType())) {
                    return componentSpec;
                }
            }
        }
        return null;
    }

    private Map<UUID, SddcLcm> getSddcLcms(List<Component> components) {
        Map<UUID, SddcLcm> sddcLcmsById = new HashMap<>();

        components.stream().forEach(component -> {
            // fetch SDDC LCMs for the nodes of the component
            if (component.getNodes() != null) {
                // Collecting into a set avoids fetching the same node SDDC LCM twice within one
                // component. A later component that shares an id fetches it again and overwrites
                // the entry.
                Set<UUID> sddcLcmIds = component.getNodes().stream()
                        .filter(node -> node.getSddcLcmId() != null)
                        .map(Node::getSddcLcmId)
                        .collect(Collectors.toSet());
                // The record for each id comes from sddcLcmService.get; whatever it returns, null
                // included, is stored under that id.
                for (UUID sddcLcmId : sddcLcmIds) {
                    sddcLcmsById.put(sddcLcmId, sddcLcmService.get(sddcLcmId));
                }
            }

            // also fetch SDDC LCM for the component itself
            if (!sddcLcmsById.containsKey(component.getSddcLcmId())) {
                // The component's own SDDC LCM is fetched only when no node already supplied it. A
                // null component id becomes a HashMap key.
                sddcLcmsById.put(component.getSddcLcmId(), sddcLcmService.get(component.getSddcLcmId()));
            }
        });

        return sddcLcmsById;
    }

    private static String getOpsManagementTasksURL(String address) {
        URI opsManagementTasksURI;
        try {
            opsManagementTasksURI = new URI("https", address, OPS_MANAGEMENT_TASKS_PATH, null);
            return opsManagementTasksURI.toString();
        } catch (URISyntaxException e) {
            log.warn(e.getMessage());
            // A malformed address only logs a warning and yields null, so building the error
            // message never fails because of the URL.
            return null;
        }
    }
}
