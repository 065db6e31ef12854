/*
 * Immutable record pairing a message severity level with its message detail.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.model;

import com.elberen.vcf.common.i18n.model.MessageDetail;

public record TaskLogPayload(TaskMessageLevel level, MessageDetail message) {
}
