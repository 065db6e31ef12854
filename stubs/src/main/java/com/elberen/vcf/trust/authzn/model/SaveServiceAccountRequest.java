// Stand-in for the maker's trust and authorization library (not available): a service account credential to store.
package com.elberen.vcf.trust.authzn.model;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;

@Data
@Builder
public class SaveServiceAccountRequest {
   private String clientId;
   @ToString.Exclude
   private String clientSecret;
   private String clientName;
   private AuthComponentType componentType;
   private String componentId;
}
