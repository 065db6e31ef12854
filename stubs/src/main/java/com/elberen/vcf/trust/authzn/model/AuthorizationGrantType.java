// Stand-in for the maker's trust and authorization library (not available): OAuth grant types.
package com.elberen.vcf.trust.authzn.model;

public enum AuthorizationGrantType {
   PASSWORD("password"), CLIENT_CREDENTIALS("client_credentials");

   private final String value;

   AuthorizationGrantType(String value) {
      this.value = value;
   }

   public String getValue() {
      return value;
   }
}
