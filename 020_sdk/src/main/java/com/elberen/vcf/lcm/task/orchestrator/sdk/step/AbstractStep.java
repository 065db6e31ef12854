package com.elberen.vcf.lcm.task.orchestrator.sdk.step;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.common.util.PasswordMasker;
import com.elberen.vcf.lcm.task.orchestrator.sdk.config.SpringApplicationContext;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskMessageLevel;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;
import com.netflix.conductor.core.dal.ExecutionDAOFacade;
import com.netflix.conductor.core.execution.tasks.WorkflowSystemTask;
import com.netflix.conductor.model.TaskModel;
import com.netflix.conductor.model.WorkflowModel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.SimpleEvaluationContext;

/**
 * Base class for all the steps. Contains common methods / utility methods.
 */
@Slf4j
public abstract class AbstractStep extends WorkflowSystemTask {

    @Autowired
    protected ExecutionDAOFacade executionDAOFacade;
    @Autowired
    protected StepMessageHelper stepMessageHelper;

    /**
     * Object mapper to convert json to java type and vice versa
     */
    public static final ObjectMapper IO_MAPPER = initObjectMapper();
    private static final ExpressionParser EXPRESSION_PARSER = new SpelExpressionParser();
    public static final String PLACEHOLDER_PREFIX = "{{";
    public static final String PLACEHOLDER_SUFFIX = "}}";
    public static final String REF_CODE_KEY = "referenceCode";
    public static final String MDC_KEY_TASK_ID = "taskId";
    public static final String MDC_KEY_STEP_ID = "stepId";
    public static final String MDC_KEY_CORRELATION_ID = "correlationId";
    public static final String MDC_KEY_STEP_NAME = "stepName";
    public static final String MDC_KEY_STEP_REFERENCE_NAME = "stepReferenceName";

    // Steps are run as async system tasks
    @Override
    public boolean isAsync() {
        // Returning true makes the engine call start and then execute repeatedly, rather than
        // finishing the task inline when it is scheduled.
        return true;
    }

    /**
     * Initializes the object mapper used for step input and output conversion
     */
    private static synchronized ObjectMapper initObjectMapper() {
        final ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategies.LowerCamelCaseStrategy.INSTANCE);
        objectMapper.registerModule(new JavaTimeModule());
        objectMapper.registerModule(new ParameterNamesModule());

        return objectMapper;
    }

    public AbstractStep(String stepName) {
        super(stepName);
    }

    /**
     * Adds the task log payload to conductor persistence database
     */
    public void addStepMessage(WorkflowModel workflow, TaskModel task, TaskLogPayload logPayload) {
        // The helper is injected, so it can be null when a step is built outside the Spring
        // context; messages are then dropped silently instead of failing the step.
        if (this.stepMessageHelper != null) {
            this.stepMessageHelper.addStepMessage(workflow, task, logPayload);
        }
    }

    public void addStepMessage(String stepId, TaskLogPayload logPayload) {
        if (this.stepMessageHelper != null) {
            this.stepMessageHelper.addStepMessage(stepId, logPayload);
        }
    }

    /**
     * Updates the workflow variables. If the variables are currently maps, then the entries are
     * adds or override old values.
     *
     * @param taskId    id of any task within a workflow
     * @param variables variables. If variables with same names are already there, then overridden
     */
    protected void setTaskVariables(String taskId, Map<String, Object> variables) {

        // Reads the workflow containing the task by task id, merges, then writes the whole
        // workflow back; concurrent writers to the same workflow can overwrite each other.
        WorkflowModel workflowModel = executionDAOFacade.getWorkflowModel(taskId, false);
        final Map<String, Object> existingVariables = workflowModel.getVariables();

        // Merge is one level deep: for old {a:1,b:2} and new {b:3}, result is {a:1,b:3}; if either
        // value is not a map, the new value replaces the old one outright.
        variables.forEach((key, newValue) -> existingVariables.merge(key, newValue, (oldValue, value) -> {
            if (oldValue instanceof Map<?, ?> && value instanceof Map<?, ?>) {
                Map<Object, Object> oldMap = (Map<Object, Object>) oldValue;
                Map<Object, Object> newMap = (Map<Object, Object>) value;
                final Map<Object, Object> combinedMap = new HashMap<>(oldMap);
                combinedMap.putAll(newMap);
                return combinedMap;
            }
            return value;
        }));
        executionDAOFacade.updateWorkflow(workflowModel);
    }

    /**
     * Transforms output to map
     */
    protected Map<String, Object> transformOutput(Object output) {
        try {
            return IO_MAPPER.convertValue(output, new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
            throw new StepExecutionException("Failed to transform task output object to map", e);
        }
    }

    /**
     * Replaces placeholders in the form of {{variable_name}} with the environment properties
     * and the additional properties.
     *
     * @return the updated object with placeholders replaced
     */
    protected <T> T replacePlaceholders(Object object, Class<T> classType, Map<String, Object> additionalProperties) {

        // additionalProperties are put last, so they override environment properties with the same
        // name; a null map throws here.
        final Map<String, Object> placeholderValues = new HashMap<>(SpringApplicationContext.getEnvironmentProperties());
        if (!additionalProperties.isEmpty()) {
            placeholderValues.putAll(additionalProperties);
        }

        return JsonUtils.resolvePlaceholders(object, PLACEHOLDER_PREFIX, PLACEHOLDER_SUFFIX, placeholderValues, classType);
    }

    protected void addMdcInfo(WorkflowModel workflow, TaskModel task) {
        if(workflow != null) {
            MDC.put(MDC_KEY_TASK_ID, workflow.getWorkflowId());
            // Falls back to the parent workflow id so sub-workflow logs share the parent's
            // correlation key when no correlation id is set.
            MDC.put(MDC_KEY_CORRELATION_ID, workflow.getCorrelationId() != null ? workflow.getCorrelationId() : workflow.getParentWorkflowId());
        }

        if (task != null) {
            MDC.put(MDC_KEY_STEP_ID, task.getTaskId());
            MDC.put(MDC_KEY_STEP_NAME, task.getTaskType());
            MDC.put(MDC_KEY_STEP_REFERENCE_NAME, task.getReferenceTaskName());
        }
    }

    /**
     * Removes only the keys addMdcInfo sets, leaving other MDC entries on the thread intact.
     */
    protected void clearMdcInfo() {
        MDC.remove(MDC_KEY_TASK_ID);
        MDC.remove(MDC_KEY_STEP_ID);
        MDC.remove(MDC_KEY_STEP_NAME);
        MDC.remove(MDC_KEY_CORRELATION_ID);
        MDC.remove(MDC_KEY_STEP_REFERENCE_NAME);
    }

    /**
     * Evaluate a SpEL expression to a boolean, for example: 'completed' == 'completed'.
     * Null or blank expressions evaluate to false.
     *
     * @param expression The SpEL expression to evaluate
     * @return boolean result of the expression
     */
    protected boolean checkCondition(String expression) {
        if (expression == null || expression.trim().isEmpty()) {
            return false;
        }

        try {
            Expression exp = EXPRESSION_PARSER.parseExpression(expression);
            // Restricted context: no type references, constructors or bean access
            Boolean result = exp.getValue(
                    SimpleEvaluationContext.forReadOnlyDataBinding().withInstanceMethods().build(), Boolean.class);
            if (result == null) {
                log.warn("SpEL expression evaluated to null, treating as false");
                return false;
            }
            // The expression may carry values from input, so it is masked before logging.
            log.debug("SpEL expression '{}' evaluated to {}", PasswordMasker.maskJsonSensitiveData(expression), result);
            return result;
        } catch (Exception e) {
            String maskedExpression = PasswordMasker.maskJsonSensitiveData(expression);
            log.error("Error evaluating SpEL expression '{}'. Error: {}", maskedExpression, e.getMessage(), e);
            // A parse or evaluation error fails the step rather than quietly running or skipping
            // it.
            throw new StepExecutionException("Failed to evaluate SpEL expression. Error: " + e.getMessage(), e);
        }
    }

    /**
     * Checks if a step should be skipped based on a boolean expression.
     *
     * @param skipIfCondition the boolean expression to evaluate
     * @return true if the step should be skipped, false otherwise
     */
    protected boolean shouldSkipStep(String skipIfCondition) {
        return checkCondition(skipIfCondition);
    }

    /**
     * Handles a skipped step by adding a message and marking it as completed.
     *
     * @param task           The task being skipped
     * @param skipIfCondition The boolean expression that determined skipping
     */
    protected void handleSkippedStep(TaskModel task, String skipIfCondition, String stepId) {
        log.info("Skipping step '{}' (taskId: {}) due to skipIf condition: {}",
                task.getReferenceTaskName(), task.getTaskId(), skipIfCondition);

        MessageDetail message = MessageDetail.builder()
                .messageId(LocalizableMessageKey.VCF_LCM_STEP_SKIPPED.getMessageId())
                .defaultMessage("Skipping the step as it's not required")
                .localizedMessage("Skipping the step as it's not required")
                .build();

        // The message is recorded by step id without the workflow model; the task is marked
        // COMPLETED with no output data set.
        addStepMessage(stepId, new TaskLogPayload(TaskMessageLevel.INFO,message));
        task.setStatus(TaskModel.Status.COMPLETED);
    }


    /**
     * Returns name for the step
     */
    public abstract String name();

    /**
     * Handles step execution exceptions with consistent error processing logic.
     * Extracts error details from StepExecutionException if available, or generates
     * a generic error message. Logs the error and adds it to the step messages.
     *
     * @param e The exception that occurred during step execution
     * @param workflow The workflow model
     * @param task The task model
     * @param defaultLogMessage A default message to use in the log if specific details can't be extracted
     */
    protected void handleStepException(Exception e, WorkflowModel workflow, TaskModel task, String defaultLogMessage) {
        MessageDetail messageDetail = null;
        // A localizable pack on the exception is shown to the user as is; any other exception gets
        // a generic message with a new reference code and its raw message as detail.
        if (e instanceof StepExecutionException stepExecutionException && stepExecutionException.getLocalizableMessagePack() != null) {
            // Build localized message
            messageDetail = stepExecutionException.getLocalizableMessagePack().buildMessageDetail();
            log.error("{} - {}", defaultLogMessage, messageDetail.getDefaultMessage(), e);
        } else {
            String referenceCode = generateReferenceCode();
            String stepName = task.getReferenceTaskName() != null ? task.getReferenceTaskName() : "unknown";
            Map<String, Object> arguments = new HashMap<>();
            arguments.put(REF_CODE_KEY, referenceCode);
            arguments.put("stepName", stepName);
            arguments.put("detail", e.getMessage() != null ? e.getMessage() : "null");

            messageDetail = LocalizableMessageKey.VCF_LCM_TASK_ORCHESTRATOR_STEP_EXCEPTION
                    .withArguments(arguments).buildMessageDetail();

            log.error("{} - Reference Code: {}", defaultLogMessage, referenceCode, e);
        }

        if (messageDetail != null) {
            TaskLogPayload taskLogPayload = new TaskLogPayload(TaskMessageLevel.ERROR, messageDetail);
            addStepMessage(workflow, task, taskLogPayload);
        }
    }

    /**
     * Generates a reference code for error tracking.
     * This can be overridden to provide custom reference code generation logic.
     *
     * @return a short reference code
     */
    protected String generateReferenceCode() {
        // Eight uppercase hex characters from a random UUID, for example "3F2A9C1B"; short enough
        // to quote, but not guaranteed unique.
        return UUID.randomUUID().toString().substring(0, 8).toUpperCase();
    }

}
