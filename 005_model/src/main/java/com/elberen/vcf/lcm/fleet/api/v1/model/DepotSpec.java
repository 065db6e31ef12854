/*
 * Describes a depot by its URL and an optional list of certificate strings, mapped to JSON through
 * the annotated getters. The url getter carries @NotNull, so Bean Validation rejects a depot with
 * no URL, while certificate defaults to an empty list. Instances come from the no-arg constructor,
 * the fluent methods or the nested Builder, and equals and hashCode cover both fields.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Depot to take the component binaries from
 **/
@Schema(name = "DepotSpec", description = "Depot to take the component binaries from")
public class DepotSpec {

    private URI url;
    /**
     * Starts as an empty ArrayList, so a depot whose JSON omits certificate has an empty list
     * rather than null; certificate(null) or setCertificate(null) still replaces it with null.
     */
    private List<String> certificate = new ArrayList<>();

    public DepotSpec() {
    }

    public DepotSpec url(URI url) {
        this.url = url;
        return this;
    }

    /**
     * Only url has a validation constraint: if url is null, validating the object reports a
     * violation on this property, which matches its REQUIRED schema mark.
     */
    @NotNull
    @Valid
    @Schema(name = "url", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("url")
    public URI getUrl() {
        return url;
    }

    public void setUrl(URI url) {
        this.url = url;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up in
     * this depot.
     */
    public DepotSpec certificate(List<String> certificate) {
        this.certificate = certificate;
        return this;
    }

    @Schema(name = "certificate", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("certificate")
    public List<String> getCertificate() {
        return certificate;
    }

    public void setCertificate(List<String> certificate) {
        this.certificate = certificate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DepotSpec depotSpec = (DepotSpec) o;
        // Lists compare element by element in order, so a depot with [a, b] differs from one with
        // [b, a], and an empty list differs from null.
        return Objects.equals(this.url, depotSpec.url)
                && Objects.equals(this.certificate, depotSpec.certificate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, certificate);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class DepotSpec {\n");
        sb.append("    url: ").append(toIndentedString(url)).append("\n");
        sb.append("    certificate: ").append(toIndentedString(certificate)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public static class Builder {
      private DepotSpec instance;

      public Builder() {
        this(new DepotSpec());
      }

      protected Builder(DepotSpec instance) {
        this.instance = instance;
      }

      protected Builder copyOf(DepotSpec value) {
          instance.setUrl(value.url);
          instance.setCertificate(value.certificate);
          return this;
      }

      public Builder url(URI url) {
          instance.url(url);
          return this;
      }

      public Builder certificate(List<String> certificate) {
          instance.certificate(certificate);
          return this;
      }

      public DepotSpec build() {
        try {
          return instance;
        } finally {
          // ensure that this.instance is not reused
          instance = null;
        }
      }

      @Override
      public String toString() {
        return getClass() + "=(" + instance + ")";
      }
    }

    public static Builder builder() {
        return new Builder();
    }

    public Builder toBuilder() {
      Builder builder = new Builder();
      return builder.copyOf(this);
    }

}
