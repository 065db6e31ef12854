// Stand-in for the maker's trust and authorization library (not available): what a service implements to tell which roles it accepts and which paths need no authentication.
package com.elberen.vcf.trust.authzn.service.spi;

import com.elberen.vcf.trust.authzn.model.AuthorizationRole;

import java.util.List;
import java.util.Set;

public interface AuthPermissionService {

   Set<AuthorizationRole> getSupportedAuthorizationRoles();

   List<String> getPathsToSkipAuth();
}
