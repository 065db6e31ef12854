package com.elberen.vcf.lcm.fleet.upgrade.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.exception.LcmRestControllerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.Map;
import java.util.UUID;

/**
 * Exception class for Fleet Upgrade Service REST API errors. This class extends
 * the LcmRestControllerException and provides specific error handling for REST
 * operations within the fleet upgrade domain.
 * <p>
 * The exception contains localized messages, error codes and message
 * arguments to provide comprehensive error information for both
 * debugging and user feedback.
 * </p>
 * 
 * @see LcmRestControllerException
 */
public class FleetUpgradeServiceRestException extends LcmRestControllerException {
	/**
	 * Private constructor for the REST exception with all error details. This
	 * constructor is made private to enforce the use of static factory methods.
	 * 
	 * @param errorCode        the error code
	 * @param messageKey       the message key for localization
	 * @param remedyKey        the resolution key for localization
	 * @param messageArguments arguments for message formatting
	 * @param cause            the underlying throwable cause, if any
	 */
	private FleetUpgradeServiceRestException(ErrorCode errorCode, LocalizableMessageKey messageKey,
			LocalizableMessageKey remedyKey, Map<String, Object> messageArguments, Throwable cause) {
		// Every other constructor and factory funnels into this one, so the parent receives all
		// five values, with null where a factory has no arguments or cause.
		super(errorCode, messageKey, remedyKey, messageArguments, cause);
	}

	/**
	 * Private constructor for REST exceptions without underlying cause. This
	 * constructor is made private to enforce the use of static factory methods.
	 * 
	 * @param errorCode        the error code
	 * @param messageKey       the message key for localization
	 * @param remedyKey        the resolution key for localization
	 * @param messageArguments arguments for message formatting
	 */
	private FleetUpgradeServiceRestException(ErrorCode errorCode, LocalizableMessageKey messageKey,
			LocalizableMessageKey remedyKey, Map<String, Object> messageArguments) {
		// Delegates with a null cause, so getCause() returns null for exceptions built this way.
		this(errorCode, messageKey, remedyKey, messageArguments, null);
	}

	/**
	 * Private constructor for REST exceptions with minimal information. This
	 * constructor is made private to enforce the use of static factory methods.
	 * 
	 * @param errorCode  the error code
	 * @param messageKey the message key for localization
	 * @param remedyKey  the resolution key for localization
	 */
	private FleetUpgradeServiceRestException(ErrorCode errorCode, LocalizableMessageKey messageKey,
			LocalizableMessageKey remedyKey) {
		// Both message arguments and cause are null here; the message key must then format without
		// any placeholders.
		this(errorCode, messageKey, remedyKey, null, null);
	}

	/**
	 * Creates an exception for when an upgrade plan ID is not found in the system.
	 * 
	 * @param planId the upgrade plan ID that was not found
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException upgradePlanIdNotFound(String planId) {
		// Passes a null cause explicitly, so both overloads share one code path and yield the same
		// error code and keys.
		return upgradePlanIdNotFound(planId, null);
	}

	/**
	 * Creates an exception for when an upgrade plan ID is not found in the system
	 * with an underlying cause.
	 * 
	 * @param planId the upgrade plan ID that was not found
	 * @param cause  the underlying cause of the error
	 * @return exception with specified cause
	 */
	public static FleetUpgradeServiceRestException upgradePlanIdNotFound(String planId, Throwable cause) {
		// The three keys below must stay in step: the error code, the message key and the
		// resolution key share one suffix, and the resolution key adds _RESOLUTION.
		final ErrorCode CODE = ErrorCode.VCF_LCM_FLEET_UPGRADE_400_UPGRADE_PLAN_ID_NOT_FOUND;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_400_UPGRADE_PLAN_ID_NOT_FOUND;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_400_UPGRADE_PLAN_ID_NOT_FOUND_RESOLUTION;

		// planId must not be null: Map.of throws NullPointerException for a null value, so a null
		// id fails while the exception is being built instead of producing the not-found error.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY, Map.of("planId", planId), cause);
	}

	/**
	 * Creates an exception for when no Fleet LCM plan is found in the system.
	 * 
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException noFleetLcmPlanFound() {
		// Passes a null cause so both overloads produce the same error code and keys.
		return noFleetLcmPlanFound(null);
	}

	/**
	 * Creates an exception for when no Fleet LCM plan is found in the system with an
	 * underlying cause.
	 * 
	 * @param cause the underlying cause of the error
	 * @return exception with specified cause
	 */
	public static FleetUpgradeServiceRestException noFleetLcmPlanFound(Throwable cause) {
		final ErrorCode CODE = ErrorCode.VCF_LCM_FLEET_UPGRADE_400_NO_FLEET_LCM_PLAN_FOUND;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_400_NO_FLEET_LCM_PLAN_FOUND;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_400_NO_FLEET_LCM_PLAN_FOUND_RESOLUTION;
		// No message arguments are supplied, so the localized message cannot refer to any
		// placeholder.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY, null, cause);
	}

	/**
	 * Creates an exception for when user input specification format is invalid.
	 * 
	 * @param componentName the name of the component with invalid format
	 * @param receivedValue the invalid value that was received
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException invalidUserInputSpecFormat(String componentName,
			Object receivedValue) {
		// Passes a null cause so both overloads produce the same error code and keys.
		return invalidUserInputSpecFormat(componentName, receivedValue, null);
	}

	/**
	 * Creates an exception for when user input specification format is invalid with
	 * an underlying cause.
	 * 
	 * @param componentName the name of the component with invalid format
	 * @param receivedValue the invalid value that was received
	 * @param cause         the underlying cause of the error
	 * @return exception with specified cause
	 */
	public static FleetUpgradeServiceRestException invalidUserInputSpecFormat(String componentName,
			Object receivedValue, Throwable cause) {
		final ErrorCode CODE = ErrorCode.VCF_LCM_FLEET_UPGRADE_400_INVALID_USER_INPUT_SPEC_FORMAT;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_400_INVALID_USER_INPUT_SPEC_FORMAT;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_400_INVALID_USER_INPUT_SPEC_FORMAT_RESOLUTION;

		// Both componentName and receivedValue must be non-null, because Map.of rejects null
		// values with NullPointerException. An absent received value therefore has to be passed as
		// some non-null placeholder by the caller. The argument names here must match the
		// placeholders in the message key.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY,
				Map.of("componentName", componentName, "receivedValue", receivedValue), cause);
	}

	/**
	 * Creates an exception for when an operation is attempted on an upgrade plan in
	 * an invalid state.
	 * 
	 * @param upgradePlanId the ID of the upgrade plan
	 * @param action        the action that was attempted
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException invalidStateForAction(String upgradePlanId, String action) {
		// This factory has no overload that takes a cause, so it always yields an exception whose
		// getCause() is null. Its error code carries the 500 prefix even though it reports a state
		// conflict on a plan.
		final ErrorCode CODE = ErrorCode.VCF_LCM_FLEET_UPGRADE_500_INVALID_STATE_FOR_ACTION;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_INVALID_STATE_FOR_ACTION;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_INVALID_STATE_FOR_ACTION_RESOLUTION;

		// Uses the four-argument constructor, which fills in a null cause. upgradePlanId and
		// action must both be non-null because of Map.of.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY,
				Map.of("upgradePlanId", upgradePlanId, "action", action));
	}

	/**
	 * Creates an exception for when creating an upgrade plan component fails.
	 * 
	 * @param componentName the name of the component that failed
	 * @param upgradePlanId the ID of the upgrade plan
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException failedToCreateUpgradePlan(String componentName,
			String upgradePlanId) {
		// Passes a null cause so both overloads produce the same error code and keys.
		return failedToCreateUpgradePlan(componentName, upgradePlanId, null);
	}

	/**
	 * Creates an exception for when creating an upgrade plan component fails with an
	 * underlying cause.
	 * 
	 * @param componentName the name of the component that failed
	 * @param upgradePlanId the ID of the upgrade plan
	 * @param cause         the underlying cause of the error
	 * @return exception with specified cause
	 */
	public static FleetUpgradeServiceRestException failedToCreateUpgradePlan(String componentName, String upgradePlanId,
			Throwable cause) {
		final ErrorCode CODE = ErrorCode.VCF_LCM_FLEET_UPGRADE_500_CREATE_UPGRADE_PLAN_COMPONENT_FAILED;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_CREATE_UPGRADE_PLAN_COMPONENT_FAILED;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_CREATE_UPGRADE_PLAN_COMPONENT_FAILED_RESOLUTION;

		// componentName and upgradePlanId must be non-null; Map.of throws NullPointerException
		// otherwise. The argument keys must match the message placeholders exactly.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY,
				Map.of("componentName", componentName, "upgradePlanId", upgradePlanId), cause);
	}

	/**
	 * Creates an exception for when fetching a dependent component from an upgrade
	 * plan fails.
	 * 
	 * @param componentName the name of the component that failed
	 * @param upgradePlanId the ID of the upgrade plan
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException failedToFetchDependentComponent(String componentName,
			String upgradePlanId) {
		// Passes a null cause so both overloads produce the same error code and keys.
		return failedToFetchDependentComponent(componentName, upgradePlanId, null);
	}

	/**
	 * Creates an exception for when fetching a dependent component from an upgrade
	 * plan fails with an underlying cause.
	 * 
	 * @param componentName the name of the component that failed
	 * @param upgradePlanId the ID of the upgrade plan
	 * @param cause         the underlying cause of the error
	 * @return exception with specified cause
	 */
	public static FleetUpgradeServiceRestException failedToFetchDependentComponent(String componentName,
			String upgradePlanId, Throwable cause) {
		final ErrorCode CODE = ErrorCode.VCF_LCM_FLEET_UPGRADE_500_FETCHING_DEPENDENT_COMPONENT_FROM_UPGRADE_PLAN_FAILED;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_FETCHING_DEPENDENT_COMPONENT_FROM_UPGRADE_PLAN_FAILED;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_FETCHING_DEPENDENT_COMPONENT_FROM_UPGRADE_PLAN_FAILED_RESOLUTION;

		// Both values must be non-null; Map.of rejects null entries.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY,
				Map.of("componentName", componentName, "upgradePlanId", upgradePlanId), cause);
	}

	/**
	 * Creates an exception for when a post SDDC upgrade task fails.
	 * 
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException postSddcUpgradeTaskFailed() {
		// Passes a null cause so both overloads produce the same error code and keys.
		return postSddcUpgradeTaskFailed(null);
	}

	/**
	 * Creates an exception for when a post SDDC upgrade task fails with an
	 * underlying cause.
	 * 
	 * @param cause the underlying cause of the error
	 * @return exception with specified cause
	 */
	public static FleetUpgradeServiceRestException postSddcUpgradeTaskFailed(Throwable cause) {
		final ErrorCode CODE = ErrorCode.VCF_LCM_FLEET_UPGRADE_500_POST_SDDC_UPGRADE_TASK_FAILED;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_POST_SDDC_UPGRADE_TASK_FAILED;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_POST_SDDC_UPGRADE_TASK_FAILED_RESOLUTION;

		// Carries no message arguments, so the detail of the failure reaches the caller only
		// through the cause.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY, null, cause);
	}

	/**
	 * Creates an exception for when an invalid execute action is attempted.
	 * 
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException invalidExecuteAction() {
		// Passes a null cause so both overloads produce the same error code and keys.
		return invalidExecuteAction(null);
	}

	/**
	 * Creates an exception for when an invalid execute action is attempted with an
	 * underlying cause.
	 * 
	 * @param cause the underlying cause of the error
	 * @return exception with specified cause
	 */
	public static FleetUpgradeServiceRestException invalidExecuteAction(Throwable cause) {
		final ErrorCode CODE = ErrorCode.VCF_LCM_FLEET_UPGRADE_500_INVALID_EXECUTE_ACTION;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_INVALID_EXECUTE_ACTION;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_INVALID_EXECUTE_ACTION_RESOLUTION;

		// No arguments are recorded, so the rejected action is not named in the message.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY, null, cause);
	}

	/**
	 * Creates an exception for when retrieving an SDDC LCM by ID fails.
	 * 
	 * @param sddcLcmId the ID of the SDDC LCM that could not be retrieved
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException failedToGetSddcLcmById(UUID sddcLcmId) {
		// Passes a null cause so both overloads produce the same error code and keys.
		return failedToGetSddcLcmById(sddcLcmId, null);
	}

	/**
	 * Creates an exception for when retrieving an SDDC LCM by ID fails with an
	 * underlying cause.
	 * 
	 * @param sddcLcmId the ID of the SDDC LCM that could not be retrieved
	 * @param cause     the underlying cause of the error
	 * @return exception with specified cause
	 */
	public static FleetUpgradeServiceRestException failedToGetSddcLcmById(UUID sddcLcmId, Throwable cause) {
		final ErrorCode CODE = ErrorCode.VCF_LCM_FLEET_UPGRADE_500_FAILED_TO_GET_SDDC_LCM_BY_ID;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_FAILED_TO_GET_SDDC_LCM_BY_ID;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_FAILED_TO_GET_SDDC_LCM_BY_ID_RESOLUTION;

		// The UUID is stored as an object rather than a string, so its toString form is what the
		// message shows. A null id throws NullPointerException from Map.of.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY, Map.of("sddcLcmId", sddcLcmId), cause);
	}

	/**
	 * Creates an exception for when SDDC LCM is null while getting a depot
	 * certificate.
	 * 
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException sddcLcmIsNullWhileGettingDepotCert() {
		// Passes a null cause so both overloads produce the same error code and keys.
		return sddcLcmIsNullWhileGettingDepotCert(null);
	}

	/**
	 * Creates an exception for when SDDC LCM is null while getting a depot
	 * certificate with an underlying cause.
	 * 
	 * @param cause the underlying cause of the error
	 * @return exception with specified cause
	 */
	public static FleetUpgradeServiceRestException sddcLcmIsNullWhileGettingDepotCert(Throwable cause) {
		final ErrorCode CODE = ErrorCode.VCF_LCM_FLEET_UPGRADE_500_WHILE_GETTING_DEPOT_CERT_SDDC_LCM_IS_NULL;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_WHILE_GETTING_DEPOT_CERT_SDDC_LCM_IS_NULL;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_WHILE_GETTING_DEPOT_CERT_SDDC_LCM_IS_NULL_RESOLUTION;

		// Carries no message arguments.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY, null, cause);
	}

	/**
	 * Creates an exception for when PVC data is unavailable.
	 * 
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException pvcDataUnavailable() {
		// Passes a null cause so both overloads produce the same error code and keys.
		return pvcDataUnavailable(null);
	}

	/**
	 * Creates an exception for when PVC data is unavailable with an underlying
	 * cause.
	 * 
	 * @param cause the underlying cause of the error
	 * @return exception with specified cause
	 */
	public static FleetUpgradeServiceRestException pvcDataUnavailable(Throwable cause) {
		final ErrorCode CODE = ErrorCode.VCF_LCM_FLEET_UPGRADE_500_PVC_DATA_UNAVAILABLE;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_PVC_DATA_UNAVAILABLE;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_PVC_DATA_UNAVAILABLE_RESOLUTION;

		// Carries no message arguments; any detail must travel in the cause.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY, null, cause);
	}

	/**
	 * Creates an exception for when target releases retrieval fails.
	 * 
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException targetReleasesFailed() {
		// Passes a null cause so both overloads produce the same error code and keys.
		return targetReleasesFailed(null);
	}

	/**
	 * Creates an exception for when target releases retrieval fails with an
	 * underlying cause.
	 * 
	 * @param cause the underlying cause of the error
	 * @return exception with specified cause
	 */
	public static FleetUpgradeServiceRestException targetReleasesFailed(Throwable cause) {
		final ErrorCode CODE = ErrorCode.VCF_LCM_FLEET_UPGRADE_500_TARGET_RELEASES_FAILED;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_TARGET_RELEASES_FAILED;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_TARGET_RELEASES_FAILED_RESOLUTION;

		// Carries no message arguments.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY, null, cause);
	}

	/**
	 * Creates an exception for when release versions retrieval fails.
	 * 
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException releaseVersionsFailed() {
		// Passes a null cause so both overloads produce the same error code and keys.
		return releaseVersionsFailed(null);
	}

	/**
	 * Creates an exception for when release versions retrieval fails with an
	 * underlying cause.
	 * 
	 * @param cause the underlying cause of the error
	 * @return exception with specified cause
	 */
	public static FleetUpgradeServiceRestException releaseVersionsFailed(Throwable cause) {
		final ErrorCode CODE = ErrorCode.VCF_LCM_FLEET_UPGRADE_500_RELEASE_VERSIONS_FAILED;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_RELEASE_VERSIONS_FAILED;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_RELEASE_VERSIONS_FAILED_RESOLUTION;

		// Carries no message arguments.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY, null, cause);
	}

	/**
	 * Creates an exception for when Fleet LCM component cannot be found in
	 * inventory.
	 * 
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException couldNotFindFleetLcmComponentInInventory() {
		// Passes a null cause so both overloads produce the same error code and keys.
		return couldNotFindFleetLcmComponentInInventory(null);
	}

	/**
	 * Creates an exception for when Fleet LCM component cannot be found in
	 * inventory with an underlying cause.
	 * 
	 * @param cause the underlying cause of the error
	 * @return exception with specified cause
	 */
	public static FleetUpgradeServiceRestException couldNotFindFleetLcmComponentInInventory(Throwable cause) {
		final ErrorCode CODE = ErrorCode.VCF_LCM_FLEET_UPGRADE_500_COULD_NOT_FIND_FLEET_LCM_COMPONENT_IN_INVENTORY;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_COULD_NOT_FIND_FLEET_LCM_COMPONENT_IN_INVENTORY;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_COULD_NOT_FIND_FLEET_LCM_COMPONENT_IN_INVENTORY_RESOLUTION;

		// Carries no message arguments.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY, null, cause);
	}

	/**
	 * Creates an exception for when default upgrade plan creation fails.
	 * 
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException failedToCreateDefaultUpgradePlan() {
		// Passes a null cause so both overloads produce the same error code and keys.
		return failedToCreateDefaultUpgradePlan(null);
	}

	/**
	 * Creates an exception for when default upgrade plan creation fails with an
	 * underlying cause.
	 * 
	 * @param cause the underlying cause of the error
	 * @return exception with specified cause
	 */
	public static FleetUpgradeServiceRestException failedToCreateDefaultUpgradePlan(Throwable cause) {
		final ErrorCode CODE = ErrorCode.VCF_LCM_FLEET_UPGRADE_500_FAILED_TO_CREATE_DEFAULT_UPGRADE_PLAN;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_FAILED_TO_CREATE_DEFAULT_UPGRADE_PLAN;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_500_FAILED_TO_CREATE_DEFAULT_UPGRADE_PLAN_RESOLUTION;

		// Carries no message arguments.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY, null, cause);
	}

	/**
	 * Creates an exception for when a metadata is not found.
	 * 
	 * @param metadataName the name of the metadata that was not found
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException metadataNotFound(String metadataName) {
		// Passes a null cause so both overloads produce the same error code and keys.
		return metadataNotFound(metadataName, null);
	}

	/**
	 * Creates an exception for when a metadata is not found with an underlying
	 * cause.
	 * 
	 * @param metadataName the name of the metadata that was not found
	 * @param cause        the underlying cause of the error
	 * @return exception with specified cause
	 */
	public static FleetUpgradeServiceRestException metadataNotFound(String metadataName, Throwable cause) {
		// Uses the PRODUCT_METADATA error family rather than the fleet upgrade family, so clients
		// matching on the code prefix see it as a metadata error.
		final ErrorCode CODE = ErrorCode.PRODUCT_METADATA_500_METADATA_NOT_FOUND;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_METADATA_NOT_FOUND;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_METADATA_NOT_FOUND_RESOLUTION;

		// metadataName must be non-null, since Map.of throws NullPointerException for a null
		// value.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY,
				Map.of("metadataName", metadataName), cause);
	}

	/**
	 * Creates an exception for when an unsupported component type is encountered.
	 * 
	 * @param componentType the type of the component that is not supported
	 * @return exception with no underlying cause
	 */
	public static FleetUpgradeServiceRestException unsupportedComponentType(String componentType) {
		// Passes a null cause so both overloads produce the same error code and keys.
		return unsupportedComponentType(componentType, null);
	}

	/**
	 * Creates an exception for when an unsupported component type is encountered
	 * with an underlying cause.
	 * 
	 * @param componentType the type of the component that is not supported
	 * @param cause         the underlying cause of the error
	 * @return exception with specified cause
	 */
	public static FleetUpgradeServiceRestException unsupportedComponentType(String componentType, Throwable cause) {
		// Also uses the PRODUCT_METADATA error family instead of the fleet upgrade family.
		final ErrorCode CODE = ErrorCode.PRODUCT_METADATA_500_UNSUPPORTED_COMPONENT_TYPE;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_UNSUPPORTED_COMPONENT_TYPE;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_UNSUPPORTED_COMPONENT_TYPE_RESOLUTION;

		// componentType must be non-null; Map.of rejects nulls.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY,
				Map.of("componentType", componentType), cause);
	}

	/**
	 * Reports failed validation with the collected messages as one string. Passes a null cause so
	 * both overloads match.
	 */
	public static FleetUpgradeServiceRestException validationFailed(String errors) {
		return validationFailed(errors, null);
	}

	/**
	 * The caller must join all validation messages into errors beforehand, because only a single
	 * string argument is carried.
	 */
	public static FleetUpgradeServiceRestException validationFailed(String errors, Throwable cause) {
		final ErrorCode CODE = ErrorCode.VCF_LCM_FLEET_UPGRADE_400_VALIDATION_FAILED;
		final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_400_VALIDATION_FAILED;
		final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.VCF_LCM_FLEET_UPGRADE_400_VALIDATION_FAILED_RESOLUTION;
		// errors must be non-null, or Map.of throws NullPointerException. An empty string is
		// accepted and yields a message with no listed errors.
		return new FleetUpgradeServiceRestException(CODE, MSG_KEY, REMEDY_KEY, Map.of("errors", errors), cause);
	}

	
}
