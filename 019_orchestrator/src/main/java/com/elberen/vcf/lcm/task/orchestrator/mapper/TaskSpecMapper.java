/*
 * Converts the orchestrator's internal task, step, message, page and result models into the REST
 * API models, and a task into its telemetry record, using MapStruct. MapStruct generates the
 * bodies of the abstract methods at build time. For fields whose types differ, the generated code
 * calls the default methods here, chosen by their parameter and return types: enum, time, message
 * and URI conversions, plus dispatch on the concrete result type. Target properties with no
 * matching source are left unset rather than failing the build.
 */
package com.elberen.vcf.lcm.task.orchestrator.mapper;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.common.util.ObjectFormatter;
import com.elberen.vcf.lcm.task.api.v1.model.LocalizableMessage;
import com.elberen.vcf.lcm.task.api.v1.model.OpsLogsUpgradeResult;
import com.elberen.vcf.lcm.task.api.v1.model.PageOfTaskSummary;
import com.elberen.vcf.lcm.task.api.v1.model.Precheck;
import com.elberen.vcf.lcm.task.api.v1.model.PrecheckGroup;
import com.elberen.vcf.lcm.task.api.v1.model.PrecheckIssue;
import com.elberen.vcf.lcm.task.api.v1.model.PrecheckResult;
import com.elberen.vcf.lcm.task.api.v1.model.PrecheckStatus;
import com.elberen.vcf.lcm.task.api.v1.model.Task;
import com.elberen.vcf.lcm.task.api.v1.model.TaskMessage;
import com.elberen.vcf.lcm.task.api.v1.model.TaskResult;
import com.elberen.vcf.lcm.task.api.v1.model.TaskStage;
import com.elberen.vcf.lcm.task.api.v1.model.TaskStageMessage;
import com.elberen.vcf.lcm.task.api.v1.model.TaskStageStatus;
import com.elberen.vcf.lcm.task.api.v1.model.TaskStatus;
import com.elberen.vcf.lcm.task.api.v1.model.ValidationResult;
import com.elberen.vcf.lcm.task.orchestrator.model.PageOfTaskModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMessageModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskStepModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.LocalizableMessageModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.OpsLogsUpgradeResultModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.PrecheckGroupModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.PrecheckIssueModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.PrecheckModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.PrecheckResultModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskResultModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.ValidationResultModel;
import com.elberen.vcf.lcm.task.orchestrator.telemetry.TaskTelemetry;
import com.elberen.vcf.lcm.task.orchestrator.telemetry.TaskTelemetryMetadata;

import java.net.URI;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

@Mapper(
    componentModel = "spring",
    unmappedTargetPolicy = ReportingPolicy.IGNORE
)
public interface TaskSpecMapper {

    /**
     * Gives code outside the Spring context an instance of the generated implementation;
     * Spring-managed callers get the same class injected as a bean.
     */
    TaskSpecMapper INSTANCE = Mappers.getMapper(TaskSpecMapper.class);

    @Mappings({
        // An expression is used so that the generated code sends the result through the instanceof
        // dispatch in mapTaskResult instead of mapping only the declared result type.
        @Mapping(target = "result", expression = "java(mapTaskResult(taskModel.getResult()))"),
        @Mapping(target = "subTasks", source = "subTasks")
    })
    Task toRestModel(TaskModel taskModel);

    /**
     * MapStruct builds each list method by calling the matching single-element method on every
     * element; by default a null list maps to null.
     */
    List<Task> toRestModels(List<TaskModel> taskModels);

    TaskStage toTaskStage(TaskStepModel taskStepModel);

    List<TaskStage> toTaskStages(List<TaskStepModel> taskStepModels);

    TaskMessage toTaskMessage(TaskMessageModel taskMessageModel);

    List<TaskMessage> toTaskMessages(List<TaskMessageModel> taskMessageModels);

    TaskStageMessage toTaskStageMessage(TaskMessageModel taskMessageModel);

    List<TaskStageMessage> toTaskStageMessages(List<TaskMessageModel> taskMessageModels);

    PageOfTaskSummary toPageOfTaskSummary(PageOfTaskModel pageOfTaskModel);


    TaskTelemetry toTaskTelemetry(TaskModel taskModel);

    @Named("mapTaskResult")
    default TaskResult mapTaskResult(TaskResultModel taskResultModel) {
        // A null result fails every instanceof check and falls through to null, as does any result
        // subtype not named here.
        if (taskResultModel instanceof PrecheckResultModel precheckResultModel) {
            return mapPrecheckResult(precheckResultModel);
        } else if (taskResultModel instanceof OpsLogsUpgradeResultModel opsLogsUpgradeResultModel) {
            return mapOpsLogsUpgradeResult(opsLogsUpgradeResultModel);
        } else if (taskResultModel instanceof ValidationResultModel validationResultModel) {
            return mapValidationResultModelResult(validationResultModel);
        } else {
            return null;
        }
    }

    PrecheckResult mapPrecheckResult(PrecheckResultModel precheckResultModel);

    OpsLogsUpgradeResult mapOpsLogsUpgradeResult(OpsLogsUpgradeResultModel opsLogsUpgradeResultModel);

    ValidationResult mapValidationResultModelResult(ValidationResultModel validationResultModel);

    List<PrecheckGroup> mapPrecheckGroups(List<PrecheckGroupModel> precheckGroups);

    PrecheckGroup mapPrecheckGroup(PrecheckGroupModel precheckGroup);

    List<Precheck> mapPrechecks(List<PrecheckModel> prechecks);

    Precheck mapPrecheck(PrecheckModel precheck);

    PrecheckIssue mapPrecheckIssue(PrecheckIssueModel precheckIssue);

   /**
    * A switch expression with no default must cover every constant of the source enum, so adding a
    * constant there stops this from compiling until a case is added.
    */
   default PrecheckStatus mapPrecheckStatus(com.elberen.vcf.lcm.task.orchestrator.sdk.model.PrecheckStatus status) {
        if (status == null) {
            return null;
        }

        return switch (status) {
            case SUCCEEDED -> PrecheckStatus.SUCCEEDED;
            case PENDING -> PrecheckStatus.PENDING;
            case RUNNING -> PrecheckStatus.RUNNING;
            case FAILED -> PrecheckStatus.FAILED;
            case SKIPPED -> PrecheckStatus.SKIPPED;
        };
    }

    LocalizableMessage mapLocalizableMessage(LocalizableMessageModel localizableMessageModel);

    /**
     * Turns a timestamp into epoch milliseconds, dropping any sub-millisecond part; the offset
     * only fixes the instant, so the same moment at +02:00 or at Z gives the same number.
     */
    default Long mapStartTimeEndTime(OffsetDateTime odt) {
        return (odt != null) ? odt.toInstant().toEpochMilli() : null;
    }

    /**
     * Yields one metadata row per additionalDetails entry, each tagged with the task id as text.
     * taskModel must not be null, and its id must not be null when any entry exists.
     */
    default List<TaskTelemetryMetadata> toTaskMetadata(TaskModel taskModel) {
        if (null == taskModel.getAdditionalDetails()) {
            return Collections.emptyList();
        }
        return taskModel.getAdditionalDetails().entrySet().stream()
            .map(entry -> TaskTelemetryMetadata.builder()
                .taskId(taskModel.getId().toString())
                .metadataKey(String.valueOf(entry.getKey()))
                .metadataValue(ObjectFormatter.formatObject(entry.getValue()))
                .build())
            .collect(Collectors.toList());
    }

    /**
     * Treats the argument as epoch milliseconds and pins the result to offset Z; for example, 1500
     * becomes an instant 1.5 seconds after the epoch with offset Z.
     */
    default OffsetDateTime toOffsetDateTime(long timeInUTC) {
        Instant instant = Instant.ofEpochMilli(timeInUTC);
        return OffsetDateTime.ofInstant(instant, ZoneOffset.UTC);
    }

    default TaskStatus mapStatus(TaskModel.Status status) {
        if (status == null) {
            return null;
        }
        // Matches constants by name, so valueOf throws IllegalArgumentException if the task status
        // has no constant of the same name in TaskStatus.
        return TaskStatus.valueOf(status.name());
    }

    default TaskStageStatus mapStatus(TaskStepModel.Status status) {
        if (status == null) {
            return null;
        }
        // Same name-based match for step statuses; a step status with no TaskStageStatus constant
        // of the same name throws here.
        return TaskStageStatus.valueOf(status.name());
    }

    /**
     * This overload is picked for MessageDetail sources, while the generated one above handles
     * LocalizableMessageModel; each field is copied by hand.
     */
    default LocalizableMessage mapLocalizableMessage(MessageDetail message) {
        return message == null ? null : new LocalizableMessage()
                .id(message.getMessageId())
                .defaultMessage(message.getDefaultMessage())
                .localizedMessage(message.getLocalizedMessage())
                .args(message.getArguments());
    }

    /**
     * Used where a MessageDetail source maps to a plain string target; only the default text is
     * kept and the localized text and arguments are lost.
     */
    default String mapMessageDetail(MessageDetail messageDetail) {
        return messageDetail == null ? null : messageDetail.getDefaultMessage();
    }

    /**
     * Converts a string URI to a URI object.
     * @param value the string representation of the URI
     * @return the URI object, or null if the string is null, blank or invalid
     */
    default URI map(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            // URI.create reports syntax errors as IllegalArgumentException, which is why that type
            // is caught; a value such as "a b" with a space ends up as null.
            return URI.create(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
