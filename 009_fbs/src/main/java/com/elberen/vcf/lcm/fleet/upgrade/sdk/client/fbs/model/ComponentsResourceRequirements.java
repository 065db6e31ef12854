/*
 * Describes the compute needs of a group of components, mapped to and from JSON by Jackson. It
 * holds overall totals for cores, memory and storage, plus a list with one
 * ComponentResourceRequirements entry per component. The totals are stored as given: nothing here
 * sums the list, so the totals match its entries only if whoever fills the object makes them
 * match. Fields are set through chainable methods or setters. equals, hashCode and toString cover
 * all four fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
  ComponentsResourceRequirements.JSON_PROPERTY_TOTAL_NUMBER_OF_CORES,
  ComponentsResourceRequirements.JSON_PROPERTY_TOTAL_MEMORY,
  ComponentsResourceRequirements.JSON_PROPERTY_TOTAL_STORAGE,
  ComponentsResourceRequirements.JSON_PROPERTY_COMPONENTS
})

public class ComponentsResourceRequirements {
  public static final String JSON_PROPERTY_TOTAL_NUMBER_OF_CORES = "totalNumberOfCores";
  // Boxed, so a total that was never given stays null instead of reading as 0.
  private Integer totalNumberOfCores;

  public static final String JSON_PROPERTY_TOTAL_MEMORY = "totalMemory";
  // A Double, so memory can hold fractions such as 1.5, while the core count and storage are whole
  // numbers.
  private Double totalMemory;

  public static final String JSON_PROPERTY_TOTAL_STORAGE = "totalStorage";
  // A Long, so storage totals can exceed Integer.MAX_VALUE (2147483647).
  private Long totalStorage;

  public static final String JSON_PROPERTY_COMPONENTS = "components";
  // Starts as an empty list, so a fresh object serializes components as an empty array; it becomes
  // null only when a caller passes null.
  private List<ComponentResourceRequirements> components = new ArrayList<>();

  public ComponentsResourceRequirements() {
  }

  public ComponentsResourceRequirements totalNumberOfCores(Integer totalNumberOfCores) {
    this.totalNumberOfCores = totalNumberOfCores;
    return this;
  }

   /**
   * Get totalNumberOfCores
   * @return totalNumberOfCores
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_TOTAL_NUMBER_OF_CORES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Integer getTotalNumberOfCores() {
    return totalNumberOfCores;
  }

  @JsonProperty(JSON_PROPERTY_TOTAL_NUMBER_OF_CORES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTotalNumberOfCores(Integer totalNumberOfCores) {
    this.totalNumberOfCores = totalNumberOfCores;
  }


  public ComponentsResourceRequirements totalMemory(Double totalMemory) {
    this.totalMemory = totalMemory;
    return this;
  }

   /**
   * Get totalMemory
   * @return totalMemory
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_TOTAL_MEMORY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Double getTotalMemory() {
    return totalMemory;
  }

  @JsonProperty(JSON_PROPERTY_TOTAL_MEMORY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTotalMemory(Double totalMemory) {
    this.totalMemory = totalMemory;
  }


  public ComponentsResourceRequirements totalStorage(Long totalStorage) {
    this.totalStorage = totalStorage;
    return this;
  }

   /**
   * Get totalStorage
   * @return totalStorage
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_TOTAL_STORAGE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Long getTotalStorage() {
    return totalStorage;
  }

  @JsonProperty(JSON_PROPERTY_TOTAL_STORAGE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTotalStorage(Long totalStorage) {
    this.totalStorage = totalStorage;
  }


  // Stores the caller's list itself, so entries the caller adds to that list later also appear
  // here.
  public ComponentsResourceRequirements components(List<ComponentResourceRequirements> components) {
    this.components = components;
    return this;
  }

  public ComponentsResourceRequirements addComponentsItem(ComponentResourceRequirements componentsItem) {
    // Recreates the list when an earlier call set it to null, so adding after components(null)
    // still works.
    if (this.components == null) {
      this.components = new ArrayList<>();
    }
    this.components.add(componentsItem);
    return this;
  }

   /**
   * Get components
   * @return components
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_COMPONENTS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<ComponentResourceRequirements> getComponents() {
    return components;
  }

  @JsonProperty(JSON_PROPERTY_COMPONENTS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setComponents(List<ComponentResourceRequirements> components) {
    this.components = components;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComponentsResourceRequirements componentsResourceRequirements = (ComponentsResourceRequirements) o;
    // totalMemory uses Double.equals, which compares bit patterns: NaN equals NaN, but 0.0 and
    // -0.0 differ, unlike with ==.
    return Objects.equals(this.totalNumberOfCores, componentsResourceRequirements.totalNumberOfCores) &&
        Objects.equals(this.totalMemory, componentsResourceRequirements.totalMemory) &&
        Objects.equals(this.totalStorage, componentsResourceRequirements.totalStorage) &&
        Objects.equals(this.components, componentsResourceRequirements.components);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, so equal objects always hash alike.
    return Objects.hash(totalNumberOfCores, totalMemory, totalStorage, components);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ComponentsResourceRequirements {\n");
    
    sb.append("    totalNumberOfCores: ").append(toIndentedString(totalNumberOfCores)).append("\n");
    sb.append("    totalMemory: ").append(toIndentedString(totalMemory)).append("\n");
    sb.append("    totalStorage: ").append(toIndentedString(totalStorage)).append("\n");
    sb.append("    components: ").append(toIndentedString(components)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents each nested line, so every component's "class ... {" block prints four spaces
    // further in than the components label.
    return o.toString().replace("\n", "\n    ");
  }

}
