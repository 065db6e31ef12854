// Stand-in for the maker's trust and authorization library (not available): a role (of a provider's type) that a service accepts.
package com.elberen.vcf.trust.authzn.model;

public record AuthorizationRole(Provider provider, String type, String role) {

   public enum Provider {
      VSP, OPS
   }
}
