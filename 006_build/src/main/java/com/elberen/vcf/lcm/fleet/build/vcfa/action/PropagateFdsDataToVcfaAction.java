/*
 * A synchronous orchestrator step that checks the request carries an SDDC-LCM ID, then hands that
 * ID and the optional install component spec to PropagateFdsToVcfaService. It returns no value, so
 * a failure surfaces only as an exception from the validation or from the service.
 */
package com.elberen.vcf.lcm.fleet.build.vcfa.action;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.vcfa.service.PropagateFdsToVcfaService;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class PropagateFdsDataToVcfaAction extends AbstractSyncStep<PropagateFdsDataToVcfaAction.Input, Void> {

	/**
	 * Passed to the base step constructor and returned by name(), so both report the same task
	 * name.
	 */
	public static final String TASK_NAME = "PROPAGATE_FDS_DATA_TO_VCFA_TASK";

	private final PropagateFdsToVcfaService propagateFdsToVcfaService;

	@Data
	@EqualsAndHashCode(callSuper = true)
	@Builder
	@AllArgsConstructor
	public static class Input extends BaseStepInput {
		private UUID sddcLcmId;

		/**
		 * May be null; the service then decides whether VCFA is present from the stored endpoint
		 * instead of from this spec.
		 */
		private ComponentSpecs installComponents;

	}

	public PropagateFdsDataToVcfaAction(PropagateFdsToVcfaService propagateFdsToVcfaService) {
		super(TASK_NAME);
		this.propagateFdsToVcfaService = propagateFdsToVcfaService;
	}

	protected Class<Input> inputType() {
		return Input.class;
	}

	/**
	 * Only the ID is required, and a missing ID fails here before the service is reached.
	 */
	private void preValidate(Input input) {
		PluginUtils.checkNullParam(input.getSddcLcmId(), "SDDC LCM ID");
	}

	@Override
	public Void execute(Input input) {
		preValidate(input);

		propagateFdsToVcfaService.propagateFdsToVcfa(input.getSddcLcmId(), input.getInstallComponents());

		return null;
	}

	public String name() {
		return TASK_NAME;
	}

}
