// Stand-in for the maker's trust and authorization library (not available): a request to create a service account on the identity service.
package com.elberen.vcf.trust.authzn.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class CreateServiceAccountRequest {
   private int accessTokenTtl;
   private AuthComponentType componentType;
   private String clientName;
   private String componentId;
   private String role;
   private boolean saveToKubernetes;
}
