// Stand-in for the maker's trust and authorization library (not available): what a service implements to rotate its components' service accounts.
package com.elberen.vcf.trust.authzn.rotation;

import java.util.UUID;

public interface ServiceAccountRotationExecutor {

   void rotateCredentials();

   void rotateCredentialsForComponent(UUID componentId);
}
