// Stand-in for the maker's trust and authorization library (not available): stores the service accounts of components and creates accounts on the identity service.
package com.elberen.vcf.trust.authzn.service.spi;

import com.elberen.vcf.trust.authzn.model.AuthComponentType;
import com.elberen.vcf.trust.authzn.model.CreateServiceAccountRequest;
import com.elberen.vcf.trust.authzn.model.SaveServiceAccountRequest;
import com.elberen.vcf.trust.authzn.model.ServiceAccount;
import com.elberen.vcf.trust.authzn.model.VspConnection;

import java.util.List;

public interface AuthznTrustService {

   /** componentId null: all accounts of the type. */
   List<ServiceAccount> fetchServiceAccount(AuthComponentType componentType, String componentId);

   void saveServiceAccountInSecret(SaveServiceAccountRequest request);

   /** Deletes the stored accounts of the component (only clientId's when it is not null) and returns them. */
   List<ServiceAccount> deleteServiceAccountSecret(AuthComponentType componentType, String componentId, String clientId);

   ServiceAccount createServiceAccount(VspConnection connection, CreateServiceAccountRequest request);
}
