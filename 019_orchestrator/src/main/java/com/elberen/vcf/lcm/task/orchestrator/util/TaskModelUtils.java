/*
 * Static helpers for reading a TaskModel's output.
 */
package com.elberen.vcf.lcm.task.orchestrator.util;

import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.ApiResponse;

public class TaskModelUtils {

  private TaskModelUtils() {
  }


  /**
   * Returns null when the output map is absent or has no "apiResponse" key; otherwise JsonUtils
   * converts that entry to ApiResponse.
   */
  public static ApiResponse getApiResponse(TaskModel taskModel) {
    if (taskModel.getOutput() != null && taskModel.getOutput().containsKey("apiResponse")) {
      return JsonUtils.convertObject(taskModel.getOutput().get("apiResponse"), ApiResponse.class);
    }

    return null;
  }
}
