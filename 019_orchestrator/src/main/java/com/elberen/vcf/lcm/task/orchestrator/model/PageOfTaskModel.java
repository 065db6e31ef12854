/*
 * One page of tasks together with its page metadata, in the form ConductorTaskService.getTasks
 * returns it.
 */
package com.elberen.vcf.lcm.task.orchestrator.model;

import com.elberen.vcf.lcm.task.api.v1.model.PageMetadata;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PageOfTaskModel {
    public List<TaskModel> elements;
    private PageMetadata pageMetadata;
}
