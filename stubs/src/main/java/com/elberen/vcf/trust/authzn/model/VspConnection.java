// Stand-in for the maker's trust and authorization library (not available): how to reach a VSP identity service: with user and password, or with a token.
package com.elberen.vcf.trust.authzn.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class VspConnection {
   private final String address;
   private final String username;
   @ToString.Exclude
   private final String password;
   @ToString.Exclude
   private final String token;

   public static VspConnection of(String address, String username, String password) {
      return new VspConnection(address, username, password, null);
   }

   public static VspConnection withToken(String address, String token) {
      return new VspConnection(address, null, null, token);
   }
}
