/*
 * Names the backup to restore a component from through four optional strings: the component's id
 * and type, a path and a point. Jackson binds each JSON key through the annotated getter of the
 * same name, and equals(), hashCode() and toString() all use the same four fields.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Backup to restore a component from.
 */
@Schema(name = "RestoreBackupSpec", description = "Backup to restore a component from")
public class RestoreBackupSpec {

  /**
   * None of the four strings is checked here, and equals() treats an empty string and null as
   * distinct values.
   */
  private String componentId;
  private String componentType;
  private String path;
  private String point;

  @Schema(name = "componentId", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("componentId")
  public String getComponentId() {
    return componentId;
  }

  public void setComponentId(String componentId) {
    this.componentId = componentId;
  }

  @Schema(name = "componentType", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("componentType")
  public String getComponentType() {
    return componentType;
  }

  public void setComponentType(String componentType) {
    this.componentType = componentType;
  }

  @Schema(name = "path", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("path")
  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  @Schema(name = "point", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("point")
  public String getPoint() {
    return point;
  }

  public void setPoint(String point) {
    this.point = point;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RestoreBackupSpec other = (RestoreBackupSpec) o;
    // Compares field by field, with null matching only null, so two specs that differ only in
    // point are unequal.
    return Objects.equals(this.componentId, other.componentId) &&
        Objects.equals(this.componentType, other.componentType) &&
        Objects.equals(this.path, other.path) &&
        Objects.equals(this.point, other.point);
  }

  @Override
  public int hashCode() {
    return Objects.hash(componentId, componentType, path, point);
  }

  @Override
  public String toString() {
    // Prints every field; for example, with componentType unset it gives "class RestoreBackupSpec
    // { componentId: c1 componentType: null path: /b point: p1 }".
    return "class RestoreBackupSpec {" +
        " componentId: " + componentId +
        " componentType: " + componentType +
        " path: " + path +
        " point: " + point +
        " }";
  }
}
