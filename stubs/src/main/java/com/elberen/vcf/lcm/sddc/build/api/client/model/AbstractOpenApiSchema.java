// Stand-in for the generated model of the SDDC LCM build API client (not available): base of the
// one-of wrappers, which hold one of several concrete schemas told apart by a discriminator property.
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.elberen.vcf.lcm.sddc.build.api.client.invoker.JSON;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public abstract class AbstractOpenApiSchema {
  private final String discriminator;
  private final Map<String, Class<?>> schemas = new LinkedHashMap<>();
  private Object actualInstance;

  protected AbstractOpenApiSchema(String discriminator, Class<?>... schemas) {
    this.discriminator = discriminator;
    for (Class<?> schema : schemas) {
      this.schemas.put(schema.getSimpleName(), schema);
    }
  }

  @JsonValue
  public Object getActualInstance() {
    return actualInstance;
  }

  public void setActualInstance(Object instance) {
    if (instance != null && !schemas.containsValue(instance.getClass())) {
      throw new RuntimeException("Invalid instance type. Must be one of " + schemas.keySet());
    }
    this.actualInstance = instance;
  }

  protected <T> T getActualInstanceAs(Class<T> type) {
    return type.cast(actualInstance);
  }

  public String toJson() {
    try {
      return JSON.getMapper().writeValueAsString(actualInstance);
    } catch (JsonProcessingException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Picks the concrete schema named by the discriminator property and reads the node as it. */
  protected <W extends AbstractOpenApiSchema> W read(JsonNode node) throws IOException {
    if (node != null && !node.isNull()) {
      String name = node.path(discriminator).asText(null);
      Class<?> schema = name == null ? null : schemas.get(name);
      if (schema == null) {
        throw new IOException("Unknown or missing '" + discriminator + "' (" + name + "), expected one of " + schemas.keySet());
      }
      actualInstance = JSON.getMapper().treeToValue(node, schema);
    }
    @SuppressWarnings("unchecked") W self = (W) this;
    return self;
  }

  protected static JsonNode parse(String json) throws IOException {
    return JSON.getMapper().readTree(json);
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && Objects.equals(actualInstance, ((AbstractOpenApiSchema) o).actualInstance);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(actualInstance);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + actualInstance + ")";
  }
}
