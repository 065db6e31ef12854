// Stand-in for the maker's trust and authorization library (not available): the steps of a rotation: store the new credential (undoing its creation if that fails), then delete the old one.
package com.elberen.vcf.trust.authzn.rotation;

import com.elberen.vcf.trust.authzn.exception.AuthznTrustServiceException;
import com.elberen.vcf.trust.authzn.model.AuthComponentType;
import com.elberen.vcf.trust.authzn.model.SaveServiceAccountRequest;
import com.elberen.vcf.trust.authzn.model.ServiceAccount;
import com.elberen.vcf.trust.authzn.service.spi.AuthznTrustService;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class ServiceAccountRotationHelper {

   private ServiceAccountRotationHelper() {
   }

   public static void saveServiceAccountInK8sWithCleanup(AuthznTrustService authznTrustService, String newUsername,
         String newPassword, ServiceAccount oldServiceAccount, AuthComponentType componentType, String componentName,
         Runnable cleanupNewAccount) {
      try {
         authznTrustService.saveServiceAccountInSecret(SaveServiceAccountRequest.builder()
               .clientId(newUsername)
               .clientSecret(newPassword)
               .clientName(oldServiceAccount.getClientName())
               .componentType(componentType)
               .componentId(oldServiceAccount.getComponentId())
               .build());
      } catch (RuntimeException e) {
         log.error("Storing the new {} service account {} failed, deleting it", componentName, newUsername, e);
         try {
            cleanupNewAccount.run();
         } catch (RuntimeException cleanupError) {
            log.error("Deleting the new {} service account {} failed", componentName, newUsername, cleanupError);
         }
         throw new AuthznTrustServiceException("Failed to store the new " + componentName + " service account", e);
      }
   }

   /** A failure here is logged only: the new credential is already in use. */
   public static void deleteOldServiceAccountFromComponent(String componentName, String oldClientId, Runnable deleteAction) {
      try {
         deleteAction.run();
      } catch (RuntimeException e) {
         log.warn("Deleting the old {} service account {} failed", componentName, oldClientId, e);
      }
   }
}
