/*
 * Resolves the repository for a scale-out spec's binaries for one component. execute checks the
 * input and looks the component up by id to find the SDDC LCM instance that owns it. It then asks
 * BinaryManagementService to resolve the component repository for that SDDC LCM against the given
 * spec. The resolved spec and the SDDC LCM id are returned together in Output, so the caller gets
 * both without repeating the lookup.
 */
package com.elberen.vcf.lcm.fleet.build.action.scaleout;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.service.BinaryManagementService;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class ResolveScaleoutSpecSddcLcmAction
extends AbstractSyncStep<ResolveScaleoutSpecSddcLcmAction.Input, ResolveScaleoutSpecSddcLcmAction.Output> {
      public static final String TASK_NAME = "RESOLVE_SCALEOUT_SPEC_SDDC_LCM_TASK";
      private final BinaryManagementService binaryManagementService;
      private final ComponentRepoWrapper componentRepo;

      /**
       * The same TASK_NAME constant goes to the superclass and is returned by name(), so both
       * refer to the step by one string.
       */
      public ResolveScaleoutSpecSddcLcmAction(ComponentRepoWrapper componentRepo, BinaryManagementService binaryManagementService) {
            super(TASK_NAME);


            this.componentRepo = componentRepo;


            this.binaryManagementService = binaryManagementService;
      }

      public String name() {
            return TASK_NAME;
      }

      protected Class<Input> inputType() {
            return Input.class;
      }

      @Data
      @Builder
      @AllArgsConstructor(access = AccessLevel.PACKAGE)
      @EqualsAndHashCode(callSuper = true)
      public static class Input extends BaseStepInput {
            /**
             * componentId is the only way the SDDC LCM is found; the input carries no SDDC LCM id
             * of its own.
             */
            UUID componentId;
            ComponentUpdateSpec scaleoutSpec;
      }

      @Data
      @Builder
      @AllArgsConstructor(access = AccessLevel.PACKAGE)
      public static class Output {
            UUID sddcLcmId;
            ComponentUpdateSpec updatedScaleoutSpec;
      }

      private void preValidate(Input input) {
            PluginUtils.checkNullParam(input.componentId, "Component id");
            PluginUtils.checkNullParam(input.scaleoutSpec, "Scale out spec");
      }

      @Override
      public Output execute(Input input) {
            // Both required fields are checked before the repository or binary service is called.
            preValidate(input);

            com.elberen.vcf.lcm.fleet.build.api.model.Component component = componentRepo.findByComponentId(input.componentId);
            // The SDDC LCM id comes from the stored component record, not from the caller. It
            // scopes the repository resolution and is also handed back in Output.
            UUID sddcLcmId = component.getSddcLcmId();

            log.info("Resolving binary urls for component {} in SDDC LCM {}", input.componentId, sddcLcmId);

            // The caller's spec goes in as given, and whatever the service returns becomes
            // updatedScaleoutSpec.
            ComponentUpdateSpec updatedScaleoutSpec = binaryManagementService.resolveComponentRepository(sddcLcmId, input.scaleoutSpec);

            return Output.builder()
                    .sddcLcmId(sddcLcmId)
                    .updatedScaleoutSpec(updatedScaleoutSpec)
                    .build();
      }
}
