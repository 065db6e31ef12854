/*
 * Converts the orchestrator's internal task, step, message, page, precheck and validation models
 * into the REST API model types, and a task into a telemetry record, by copying fields one by one
 * into each target type's builder. Every mapping returns null for a null input. Each list mapping
 * returns null for a null list and otherwise a new list of the same size and order, with one
 * converted element per input element. Conversions nest: a task pulls in its sub-tasks, stages and
 * messages, and a precheck result pulls in its groups, prechecks, issues and report. All localized
 * text goes through mapLocalizableMessage. The class has no fields, so calls share no state
 * through this object.
 */
package com.elberen.vcf.lcm.task.orchestrator.mapper;

import com.elberen.vcf.lcm.task.api.v1.model.LocalizableMessage;
import com.elberen.vcf.lcm.task.api.v1.model.OpsLogsUpgradeResult;
import com.elberen.vcf.lcm.task.api.v1.model.PageOfTaskSummary;
import com.elberen.vcf.lcm.task.api.v1.model.Precheck;
import com.elberen.vcf.lcm.task.api.v1.model.PrecheckGroup;
import com.elberen.vcf.lcm.task.api.v1.model.PrecheckIssue;
import com.elberen.vcf.lcm.task.api.v1.model.PrecheckReport;
import com.elberen.vcf.lcm.task.api.v1.model.PrecheckResult;
import com.elberen.vcf.lcm.task.api.v1.model.Task;
import com.elberen.vcf.lcm.task.api.v1.model.TaskMessage;
import com.elberen.vcf.lcm.task.api.v1.model.TaskStage;
import com.elberen.vcf.lcm.task.api.v1.model.TaskStageMessage;
import com.elberen.vcf.lcm.task.api.v1.model.TaskSummary;
import com.elberen.vcf.lcm.task.api.v1.model.Validation;
import com.elberen.vcf.lcm.task.api.v1.model.ValidationErrorCode;
import com.elberen.vcf.lcm.task.api.v1.model.ValidationResult;
import com.elberen.vcf.lcm.task.api.v1.model.ValidationSeverity;
import com.elberen.vcf.lcm.task.orchestrator.model.PageOfTaskModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMessageModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskStepModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.LocalizableMessageModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.OpsLogsUpgradeResultModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.PrecheckGroupModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.PrecheckIssueModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.PrecheckModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.PrecheckReportModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.PrecheckResultModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.ValidationModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.ValidationResultModel;
import com.elberen.vcf.lcm.task.orchestrator.telemetry.TaskTelemetry;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Spring component scanning registers this class as a bean, so callers can inject it wherever a
 * TaskSpecMapper is needed.
 */
@Component
public class TaskSpecMapperImpl implements TaskSpecMapper {

    /**
     * Builds the full REST Task, including child collections and the result. TaskSummary in
     * taskModelToTaskSummary is the reduced form used for pages.
     */
    @Override
    public Task toRestModel(TaskModel taskModel) {
        if ( taskModel == null ) {
            return null;
        }

        Task.Builder task = Task.builder();

        // Sub-tasks go back through toRestModels, which calls this method for each element, so the
        // whole tree below this task is converted. A null sub-task list stays null, and a null
        // element becomes a null entry.
        task.subTasks( toRestModels( taskModel.getSubTasks() ) );
        // UUID-style ids are sent as strings. When the id is absent the builder field is simply
        // never set, instead of being set to the text "null".
        if ( taskModel.getId() != null ) {
            task.id( taskModel.getId().toString() );
        }
        task.name( taskModel.getName() );
        task.description( mapLocalizableMessage( taskModel.getDescription() ) );
        // Status conversion is delegated to mapStatus. The result is delegated to mapTaskResult at
        // the end.
        task.status( mapStatus( taskModel.getStatus() ) );
        task.type( taskModel.getType() );
        task.createdBy( taskModel.getCreatedBy() );
        task.updatedBy( taskModel.getUpdatedBy() );
        task.resourceId( taskModel.getResourceId() );
        task.resourceType( taskModel.getResourceType() );
        task.createTime( taskModel.getCreateTime() );
        task.startTime( taskModel.getStartTime() );
        task.updateTime( taskModel.getUpdateTime() );
        task.endTime( taskModel.getEndTime() );
        task.correlationId( taskModel.getCorrelationId() );
        // Same guard as the id: a root task with no parent leaves parentTaskId unset.
        if ( taskModel.getParentTaskId() != null ) {
            task.parentTaskId( taskModel.getParentTaskId().toString() );
        }
        task.retriable( taskModel.getRetriable() );
        task.cancellable( taskModel.isCancellable() );
        // Stages are mapped with toTaskStages, which also turns each stage's messages into
        // TaskStageMessage values that carry the stage id.
        task.stages( toTaskStages( taskModel.getStages() ) );
        task.messages( toTaskMessages( taskModel.getMessages() ) );
        // additionalDetails is handed to the builder as-is, with no conversion step.
        task.additionalDetails( taskModel.getAdditionalDetails() );
        task.result( mapTaskResult( taskModel.getResult() ) );

        return task.build();
    }

    /**
     * Example: a list of three models whose middle element is null yields a three-element list of
     * Task, null, Task. Order is preserved.
     */
    @Override
    public List<Task> toRestModels(List<TaskModel> taskModels) {
        if ( taskModels == null ) {
            return null;
        }

        // Presized to the input size because exactly one output element is added per input
        // element.
        List<Task> list = new ArrayList<Task>( taskModels.size() );
        for ( TaskModel taskModel : taskModels ) {
            list.add( toRestModel( taskModel ) );
        }

        return list;
    }

    /**
     * Converts one step model into a REST stage. The id is copied directly, with no toString,
     * unlike task ids.
     */
    @Override
    public TaskStage toTaskStage(TaskStepModel model) {
        if ( model == null ) {
            return null;
        }

        TaskStage.Builder taskStage = TaskStage.builder();

        taskStage.id( model.getId() );
        taskStage.name( model.getName() );
        taskStage.description( mapLocalizableMessage( model.getDescription() ) );
        taskStage.status( mapStatus( model.getStatus() ) );
        taskStage.updateTime( model.getUpdateTime() );
        taskStage.startTime( model.getStartTime() );
        taskStage.endTime( model.getEndTime() );
        // Uses the stage-message conversion rather than toTaskMessages, so each message keeps its
        // stageId and uses the TaskStageMessage level enum.
        taskStage.messages( toTaskStageMessages( model.getMessages() ) );

        return taskStage.build();
    }

    @Override
    public List<TaskStage> toTaskStages(List<TaskStepModel> models) {
        if ( models == null ) {
            return null;
        }

        List<TaskStage> list = new ArrayList<TaskStage>( models.size() );
        for ( TaskStepModel taskStepModel : models ) {
            list.add( toTaskStage( taskStepModel ) );
        }

        return list;
    }

    /**
     * Task-level message with timestamp, level and text only. Any stageId on the model is not
     * copied here.
     */
    @Override
    public TaskMessage toTaskMessage(TaskMessageModel model) {
        if ( model == null ) {
            return null;
        }

        TaskMessage.Builder taskMessage = TaskMessage.builder();

        taskMessage.timestamp( model.getTimestamp() );
        // Throws IllegalArgumentException for a level constant other than INFO, WARN or ERROR.
        // That aborts the enclosing task conversion.
        taskMessage.level( levelToLevelEnum( model.getLevel() ) );
        taskMessage.message( mapLocalizableMessage( model.getMessage() ) );

        return taskMessage.build();
    }

    @Override
    public List<TaskMessage> toTaskMessages(List<TaskMessageModel> models) {
        if ( models == null ) {
            return null;
        }

        List<TaskMessage> list = new ArrayList<TaskMessage>( models.size() );
        for ( TaskMessageModel taskMessageModel : models ) {
            list.add( toTaskMessage( taskMessageModel ) );
        }

        return list;
    }

    /**
     * Same source type as toTaskMessage but a different target. It adds stageId and converts the
     * level through levelToLevelEnum1, because TaskStageMessage declares its own LevelEnum.
     */
    @Override
    public TaskStageMessage toTaskStageMessage(TaskMessageModel model) {
        if ( model == null ) {
            return null;
        }

        TaskStageMessage.Builder taskStageMessage = TaskStageMessage.builder();

        taskStageMessage.timestamp( model.getTimestamp() );
        taskStageMessage.level( levelToLevelEnum1( model.getLevel() ) );
        taskStageMessage.message( mapLocalizableMessage( model.getMessage() ) );
        taskStageMessage.stageId( model.getStageId() );

        return taskStageMessage.build();
    }

    /**
     * Called from toTaskStage for each stage's message list. Null and per-element null handling
     * match toTaskMessages.
     */
    @Override
    public List<TaskStageMessage> toTaskStageMessages(List<TaskMessageModel> models) {
        if ( models == null ) {
            return null;
        }

        List<TaskStageMessage> list = new ArrayList<TaskStageMessage>( models.size() );
        for ( TaskMessageModel taskMessageModel : models ) {
            list.add( toTaskStageMessage( taskMessageModel ) );
        }

        return list;
    }

    /**
     * Page conversion: elements become TaskSummary values, not full Task values. Listing pages
     * therefore omit sub-tasks, stages, messages, additional details and results.
     */
    @Override
    public PageOfTaskSummary toPageOfTaskSummary(PageOfTaskModel pageOfTaskModel) {
        if ( pageOfTaskModel == null ) {
            return null;
        }

        PageOfTaskSummary.Builder pageOfTaskSummary = PageOfTaskSummary.builder();

        pageOfTaskSummary.elements( taskModelListToTaskSummaryList( pageOfTaskModel.getElements() ) );
        // Page metadata is passed through unchanged, so paging numbers come straight from the
        // source page.
        pageOfTaskSummary.pageMetadata( pageOfTaskModel.getPageMetadata() );

        return pageOfTaskSummary.build();
    }

    /**
     * Flattens a task into a telemetry record of mostly string fields. It carries
     * serviceIdentifier, which the REST mappings do not, and no child collections or messages.
     */
    @Override
    public TaskTelemetry toTaskTelemetry(TaskModel taskModel) {
        if ( taskModel == null ) {
            return null;
        }

        TaskTelemetry.TaskTelemetryBuilder taskTelemetry = TaskTelemetry.builder();

        if ( taskModel.getParentTaskId() != null ) {
            taskTelemetry.parentTaskId( taskModel.getParentTaskId().toString() );
        }
        taskTelemetry.type( taskModel.getType() );
        taskTelemetry.resourceId( taskModel.getResourceId() );
        taskTelemetry.resourceType( taskModel.getResourceType() );
        taskTelemetry.correlationId( taskModel.getCorrelationId() );
        if ( taskModel.getId() != null ) {
            taskTelemetry.id( taskModel.getId().toString() );
        }
        taskTelemetry.name( taskModel.getName() );
        // Telemetry description goes through mapMessageDetail instead of mapLocalizableMessage,
        // and the two times go through mapStartTimeEndTime.
        taskTelemetry.description( mapMessageDetail( taskModel.getDescription() ) );
        taskTelemetry.serviceIdentifier( taskModel.getServiceIdentifier() );
        // name() yields the enum constant's declared identifier, so a status constant INFO would
        // be sent as "INFO". A null status leaves the field unset instead of throwing.
        if ( taskModel.getStatus() != null ) {
            taskTelemetry.status( taskModel.getStatus().name() );
        }
        taskTelemetry.startTime( mapStartTimeEndTime( taskModel.getStartTime() ) );
        taskTelemetry.endTime( mapStartTimeEndTime( taskModel.getEndTime() ) );

        return taskTelemetry.build();
    }

    /**
     * The result type enum is exposed as its constant name. Status uses mapPrecheckStatus, the
     * same conversion applied to groups and individual prechecks.
     */
    @Override
    public PrecheckResult mapPrecheckResult(PrecheckResultModel precheckResultModel) {
        if ( precheckResultModel == null ) {
            return null;
        }

        PrecheckResult.Builder precheckResult = PrecheckResult.builder();

        if ( precheckResultModel.getType() != null ) {
            precheckResult.type( precheckResultModel.getType().name() );
        }
        precheckResult.status( mapPrecheckStatus( precheckResultModel.getStatus() ) );
        precheckResult.precheckGroups( mapPrecheckGroups( precheckResultModel.getPrecheckGroups() ) );
        // The report is converted by the protected helper below, which copies the URL directly.
        precheckResult.precheckReport( precheckReportModelToPrecheckReport( precheckResultModel.getPrecheckReport() ) );

        return precheckResult.build();
    }

    /**
     * Only the type name and the report URL are carried over. The URL goes through map(...),
     * unlike the precheck report URL, which is copied directly.
     */
    @Override
    public OpsLogsUpgradeResult mapOpsLogsUpgradeResult(OpsLogsUpgradeResultModel opsLogsUpgradeResultModel) {
        if ( opsLogsUpgradeResultModel == null ) {
            return null;
        }

        OpsLogsUpgradeResult.Builder opsLogsUpgradeResult = OpsLogsUpgradeResult.builder();

        if ( opsLogsUpgradeResultModel.getType() != null ) {
            opsLogsUpgradeResult.type( opsLogsUpgradeResultModel.getType().name() );
        }
        opsLogsUpgradeResult.upgradeReportUrl( map( opsLogsUpgradeResultModel.getUpgradeReportUrl() ) );

        return opsLogsUpgradeResult.build();
    }

    /**
     * Carries the type name and the failed validations. Each validation's severity and error code
     * are parsed from strings, so an unrecognized value throws while this method runs.
     */
    @Override
    public ValidationResult mapValidationResultModelResult(ValidationResultModel validationResultModel) {
        if ( validationResultModel == null ) {
            return null;
        }

        ValidationResult.Builder validationResult = ValidationResult.builder();

        if ( validationResultModel.getType() != null ) {
            validationResult.type( validationResultModel.getType().name() );
        }
        validationResult.failedValidations( validationModelListToValidationList( validationResultModel.getFailedValidations() ) );

        return validationResult.build();
    }

    /**
     * Walks the group list in order. Each group in turn maps its own prechecks, giving the group →
     * precheck → issue nesting of the result.
     */
    @Override
    public List<PrecheckGroup> mapPrecheckGroups(List<PrecheckGroupModel> precheckGroupModels) {
        if ( precheckGroupModels == null ) {
            return null;
        }

        List<PrecheckGroup> list = new ArrayList<PrecheckGroup>( precheckGroupModels.size() );
        for ( PrecheckGroupModel precheckGroupModel : precheckGroupModels ) {
            list.add( mapPrecheckGroup( precheckGroupModel ) );
        }

        return list;
    }

    /**
     * Group name is localized text. Start and end times are copied without conversion.
     */
    @Override
    public PrecheckGroup mapPrecheckGroup(PrecheckGroupModel precheckGroupModel) {
        if ( precheckGroupModel == null ) {
            return null;
        }

        PrecheckGroup.Builder precheckGroup = PrecheckGroup.builder();

        precheckGroup.id( precheckGroupModel.getId() );
        precheckGroup.name( mapLocalizableMessage( precheckGroupModel.getName() ) );
        precheckGroup.status( mapPrecheckStatus( precheckGroupModel.getStatus() ) );
        precheckGroup.startTime( precheckGroupModel.getStartTime() );
        precheckGroup.endTime( precheckGroupModel.getEndTime() );
        precheckGroup.prechecks( mapPrechecks( precheckGroupModel.getPrechecks() ) );

        return precheckGroup.build();
    }

    @Override
    public List<Precheck> mapPrechecks(List<PrecheckModel> precheckModels) {
        if ( precheckModels == null ) {
            return null;
        }

        List<Precheck> list = new ArrayList<Precheck>( precheckModels.size() );
        for ( PrecheckModel precheckModel : precheckModels ) {
            list.add( mapPrecheck( precheckModel ) );
        }

        return list;
    }

    /**
     * A precheck holds at most one issue. A null issue stays null through mapPrecheckIssue.
     */
    @Override
    public Precheck mapPrecheck(PrecheckModel precheckModel) {
        if ( precheckModel == null ) {
            return null;
        }

        Precheck.Builder precheck = Precheck.builder();

        precheck.id( precheckModel.getId() );
        precheck.name( mapLocalizableMessage( precheckModel.getName() ) );
        precheck.status( mapPrecheckStatus( precheckModel.getStatus() ) );
        precheck.issue( mapPrecheckIssue( precheckModel.getIssue() ) );

        return precheck.build();
    }

    /**
     * Issue type goes through typeToTypeEnum, which throws on constants other than ERROR, WARN and
     * SKIPPED. Message and resolution are both localized text.
     */
    @Override
    public PrecheckIssue mapPrecheckIssue(PrecheckIssueModel issueModel) {
        if ( issueModel == null ) {
            return null;
        }

        PrecheckIssue.Builder precheckIssue = PrecheckIssue.builder();

        precheckIssue.id( issueModel.getId() );
        precheckIssue.type( typeToTypeEnum( issueModel.getType() ) );
        precheckIssue.message( mapLocalizableMessage( issueModel.getMessage() ) );
        precheckIssue.resolution( mapLocalizableMessage( issueModel.getResolution() ) );

        return precheckIssue.build();
    }

    /**
     * Shared by every mapping that carries text. It copies id, default message and localized
     * message, and a null model returns null so optional text stays absent.
     */
    @Override
    public LocalizableMessage mapLocalizableMessage(LocalizableMessageModel localizableMessageModel) {
        if ( localizableMessageModel == null ) {
            return null;
        }

        LocalizableMessage.Builder localizableMessage = LocalizableMessage.builder();

        localizableMessage.id( localizableMessageModel.getId() );
        localizableMessage.defaultMessage( localizableMessageModel.getDefaultMessage() );
        localizableMessage.localizedMessage( localizableMessageModel.getLocalizedMessage() );

        return localizableMessage.build();
    }

    /**
     * One-to-one by constant name. The default branch throws for any TaskMessageModel.Level
     * constant not listed, so a new level needs a case here and in levelToLevelEnum1.
     */
    protected TaskMessage.LevelEnum levelToLevelEnum(TaskMessageModel.Level level) {
        if ( level == null ) {
            return null;
        }

        TaskMessage.LevelEnum levelEnum;

        switch ( level ) {
            case INFO: levelEnum = TaskMessage.LevelEnum.INFO;
            break;
            case WARN: levelEnum = TaskMessage.LevelEnum.WARN;
            break;
            case ERROR: levelEnum = TaskMessage.LevelEnum.ERROR;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + level );
        }

        return levelEnum;
    }

    /**
     * Same mapping as levelToLevelEnum but into TaskStageMessage.LevelEnum. The two REST types
     * declare separate enums, so one method cannot serve both.
     */
    protected TaskStageMessage.LevelEnum levelToLevelEnum1(TaskMessageModel.Level level) {
        if ( level == null ) {
            return null;
        }

        TaskStageMessage.LevelEnum levelEnum;

        switch ( level ) {
            case INFO: levelEnum = TaskStageMessage.LevelEnum.INFO;
            break;
            case WARN: levelEnum = TaskStageMessage.LevelEnum.WARN;
            break;
            case ERROR: levelEnum = TaskStageMessage.LevelEnum.ERROR;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + level );
        }

        return levelEnum;
    }

    /**
     * Copies the same scalar fields as toRestModel, with the same id and parentTaskId string
     * handling. It skips subTasks, stages, messages, additionalDetails and result.
     */
    protected TaskSummary taskModelToTaskSummary(TaskModel taskModel) {
        if ( taskModel == null ) {
            return null;
        }

        TaskSummary.Builder taskSummary = TaskSummary.builder();

        if ( taskModel.getId() != null ) {
            taskSummary.id( taskModel.getId().toString() );
        }
        taskSummary.name( taskModel.getName() );
        taskSummary.description( mapLocalizableMessage( taskModel.getDescription() ) );
        taskSummary.status( mapStatus( taskModel.getStatus() ) );
        taskSummary.type( taskModel.getType() );
        taskSummary.createdBy( taskModel.getCreatedBy() );
        taskSummary.updatedBy( taskModel.getUpdatedBy() );
        taskSummary.resourceId( taskModel.getResourceId() );
        taskSummary.resourceType( taskModel.getResourceType() );
        taskSummary.createTime( taskModel.getCreateTime() );
        taskSummary.startTime( taskModel.getStartTime() );
        taskSummary.updateTime( taskModel.getUpdateTime() );
        taskSummary.endTime( taskModel.getEndTime() );
        taskSummary.correlationId( taskModel.getCorrelationId() );
        if ( taskModel.getParentTaskId() != null ) {
            taskSummary.parentTaskId( taskModel.getParentTaskId().toString() );
        }
        taskSummary.retriable( taskModel.getRetriable() );
        taskSummary.cancellable( taskModel.isCancellable() );

        return taskSummary.build();
    }

    /**
     * Used only for page elements. A null element becomes a null entry in the summary list.
     */
    protected List<TaskSummary> taskModelListToTaskSummaryList(List<TaskModel> list) {
        if ( list == null ) {
            return null;
        }

        List<TaskSummary> list1 = new ArrayList<TaskSummary>( list.size() );
        for ( TaskModel taskModel : list ) {
            list1.add( taskModelToTaskSummary( taskModel ) );
        }

        return list1;
    }

    /**
     * The description is localized text. reportUrl is copied without conversion.
     */
    protected PrecheckReport precheckReportModelToPrecheckReport(PrecheckReportModel precheckReportModel) {
        if ( precheckReportModel == null ) {
            return null;
        }

        PrecheckReport.Builder precheckReport = PrecheckReport.builder();

        precheckReport.description( mapLocalizableMessage( precheckReportModel.getDescription() ) );
        precheckReport.reportUrl( precheckReportModel.getReportUrl() );

        return precheckReport.build();
    }

    /**
     * Severity and error code arrive as strings and are turned into enums with Enum.valueOf. That
     * call needs an exact, case-sensitive match to a constant name and throws
     * IllegalArgumentException otherwise.
     */
    protected Validation validationModelToValidation(ValidationModel validationModel) {
        if ( validationModel == null ) {
            return null;
        }

        Validation.Builder validation = Validation.builder();

        // A null severity leaves the field unset. A non-null but unknown name throws and fails the
        // whole validation result mapping.
        if ( validationModel.getSeverity() != null ) {
            validation.severity( Enum.valueOf( ValidationSeverity.class, validationModel.getSeverity() ) );
        }
        // Same rule as severity: null is skipped, and any other string must equal a
        // ValidationErrorCode constant name.
        if ( validationModel.getErrorCode() != null ) {
            validation.errorCode( Enum.valueOf( ValidationErrorCode.class, validationModel.getErrorCode() ) );
        }
        validation.message( mapLocalizableMessage( validationModel.getMessage() ) );

        return validation.build();
    }

    /**
     * Conversion runs element by element, so one bad severity or error code string stops the whole
     * list.
     */
    protected List<Validation> validationModelListToValidationList(List<ValidationModel> list) {
        if ( list == null ) {
            return null;
        }

        List<Validation> list1 = new ArrayList<Validation>( list.size() );
        for ( ValidationModel validationModel : list ) {
            list1.add( validationModelToValidation( validationModel ) );
        }

        return list1;
    }

    /**
     * One-to-one by constant name for issue types. Any PrecheckIssueModel.Type constant other than
     * ERROR, WARN or SKIPPED reaches the default branch and throws.
     */
    protected PrecheckIssue.TypeEnum typeToTypeEnum(PrecheckIssueModel.Type type) {
        if ( type == null ) {
            return null;
        }

        PrecheckIssue.TypeEnum typeEnum;

        switch ( type ) {
            case ERROR: typeEnum = PrecheckIssue.TypeEnum.ERROR;
            break;
            case WARN: typeEnum = PrecheckIssue.TypeEnum.WARN;
            break;
            case SKIPPED: typeEnum = PrecheckIssue.TypeEnum.SKIPPED;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + type );
        }

        return typeEnum;
    }
}
