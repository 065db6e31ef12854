// Stand-in for the maker's trust and authorization library (not available): a stored service account credential.
package com.elberen.vcf.trust.authzn.model;

import java.time.Duration;
import java.time.Instant;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ServiceAccount {
   private String clientId;
   @ToString.Exclude
   private String clientSecret;
   private String clientName;
   private AuthComponentType componentType;
   private String componentId;
   private Instant createdAt;

   /** True once fewer than thresholdDays are left of the intervalDays the credential is valid for. */
   public boolean shouldRotate(int intervalDays, int thresholdDays) {
      if (createdAt == null) {
         return true;
      }
      Instant rotateAt = createdAt.plus(Duration.ofDays((long) intervalDays - thresholdDays));
      return !Instant.now().isBefore(rotateAt);
   }
}
