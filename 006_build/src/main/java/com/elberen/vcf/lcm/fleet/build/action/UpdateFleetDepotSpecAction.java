/*
 * Runs as an orchestrator step that sends the fleet depot part of an SDDC LCM update spec to the
 * SDDC LCM. When SddcLcmService reports VCF Automation present, it also asks the service to push
 * the depot there. execute validates the input, pushes, then does the optional second push, all
 * inside one try. Errors other than TaskException and SddcLcmClientException therefore leave the
 * step as an UpdateSddcLcmException.
 */
package com.elberen.vcf.lcm.fleet.build.action;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.fleet.build.api.model.FleetDepotSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.exception.SddcLcmClientException;
import com.elberen.vcf.lcm.fleet.build.exception.UpdateSddcLcmException;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmService;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.TaskException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.Optional;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Action to push the fleet depot spec to an SDDC LCM and, when VCF Automation
 * is present, to VCF Automation as well.
 */
@Slf4j
@Service
public class UpdateFleetDepotSpecAction extends AbstractSyncStep<UpdateFleetDepotSpecAction.Input, Void> {

	public static final String TASK_NAME = "UPDATE_FLEET_DEPOT_SPEC_TASK";

	private final SddcLcmService sddcLcmService;

	public UpdateFleetDepotSpecAction(SddcLcmService sddcLcmService) {
		super(TASK_NAME);
		this.sddcLcmService = sddcLcmService;
	}

	@Override
	public String name() {
		return TASK_NAME;
	}

	@Data
	@EqualsAndHashCode(callSuper = true)
	@Builder
	public static class Input extends BaseStepInput {
		private UUID sddcLcmId;
		private SddcLcmUpdateSpec sddcLcmUpdateSpec;
	}

	@Override
	protected Class<Input> inputType() {
		return Input.class;
	}

	private void preValidate(Input input) {
		PluginUtils.checkNullParam(input.getSddcLcmId(), "SDDC LCM ID");

		PluginUtils.checkNullParam(input.getSddcLcmUpdateSpec(), "SDDC LCM Update Spec");
	}

	@Override
	protected Void execute(Input input) {
		try {
			// Validation runs inside the try, so any exception it raises that is not a task or
			// client exception is wrapped like other failures.
			preValidate(input);
			// The depot spec may be null here; it is passed on to the push unchanged.
			FleetDepotSpec fleetDepot = input.getSddcLcmUpdateSpec().getFleetDepot();
			final String correlationId = input.getCorrelationId() != null ? input.getCorrelationId()
					: input.getTaskId();

			// "DEFAULT" is used only in log lines when there is no depot spec or it has no FQDN;
			// the spec that gets pushed is not altered.
			final String depotFqdn = Optional.ofNullable(fleetDepot).map(FleetDepotSpec::getFqdn).orElse("DEFAULT");

			log.info("Updating SDDC LCM {} with fleet depot {} with correlationId {}", input.getSddcLcmId(),
					depotFqdn, correlationId);
			sddcLcmService.pushFleetDepot(input.getSddcLcmId(), fleetDepot, correlationId);
			log.debug("Successfully configured fleet depot {} in SDDC LCM {}", depotFqdn, input.getSddcLcmId());

			// The VCF Automation push takes only the SDDC LCM id, and it runs only after the SDDC
			// LCM push returned without throwing.
			if (sddcLcmService.isVcfaPresent()) {
				log.info("Updating VCF Automation with depot {}", depotFqdn);
				sddcLcmService.pushFleetDepotToVcfa(input.getSddcLcmId());
				log.info("Successfully pushed depot {} in VCF Automation", depotFqdn);
			}

			return null;
		} catch (TaskException | SddcLcmClientException e) {
			throw e;
		} catch (Exception e) {
			// Any other failure is wrapped with the fleet depot config message and resolution
			// keys. The SDDC LCM id and the fleet build service name are added as message
			// arguments, and the original exception is kept as the cause.
			throw new UpdateSddcLcmException(
					LocalizableMessageKey.VCF_LCM_SBS_CLIENT_UPDATE_FLEET_DEPOT_CONFIG,
					LocalizableMessageKey.VCF_LCM_SBS_CLIENT_UPDATE_FLEET_DEPOT_CONFIG_RESOLUTION,
					GenericServerException.buildArgsMap("id", input.sddcLcmId,
							"serviceName", GenericServerException.Service.FLEET_BUILD.getName()),
					e);
		}
	}

}
