/*
 * Unchecked exception holding an unmodifiable list of TaskLogPayload entries. Constructors taking
 * message details wrap each one as an ERROR payload, while constructors taking payloads keep them,
 * optionally dropping non-ERROR levels. A null collection yields an empty list.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.exception;

import com.elberen.vcf.common.i18n.LocalizableMessage;
import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskMessageLevel;

import java.util.Collection;
import java.util.List;

import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;

@Getter
public class TaskException extends RuntimeException {
   private static final long serialVersionUID = 7277789107134506489L;

   private final List<TaskLogPayload> taskLogPayloads;

   public TaskException(LocalizableMessage message, Object... arguments) {
      // Builds one message detail from the message with its arguments, then wraps it as a single
      // ERROR payload.
      this(List.of(message.withArguments(arguments).buildMessageDetail()));
   }

   public TaskException(Collection<MessageDetail> messageDetails) {
      // Passes a null message, so getMessage returns null.
      this(null, messageDetails);
   }

   public TaskException(String message, Collection<MessageDetail> messageDetails) {
      super(message);
      this.taskLogPayloads = CollectionUtils.emptyIfNull(messageDetails).stream()
         .map(md -> new TaskLogPayload(TaskMessageLevel.ERROR, md))
         .toList();
   }

   public TaskException(List<TaskLogPayload> taskLogPayloads) {
      this(true, taskLogPayloads);
   }

   /**
    * No message is set here. Example: levels [ERROR, WARN] with includeNonErrors false keep only
    * the ERROR payload; with true, both remain.
    */
   public TaskException(boolean includeNonErrors, List<TaskLogPayload> taskLogPayloads) {
      this.taskLogPayloads = CollectionUtils.emptyIfNull(taskLogPayloads).stream()
         .filter(tlp -> includeNonErrors || tlp.level() == TaskMessageLevel.ERROR)
         .toList();
   }

   public TaskException(String message, List<TaskLogPayload> taskLogPayloads) {
      super(message);
      this.taskLogPayloads = CollectionUtils.emptyIfNull(taskLogPayloads).stream().toList();
   }
}
