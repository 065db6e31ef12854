// Stand-in for the maker's trust and authorization library (not available): fleet lifecycle viewers and administrators may call the method.
package com.elberen.vcf.trust.authzn.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.security.access.prepost.PreAuthorize;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@PreAuthorize("hasAnyAuthority('" + SecureByFleetLcmAdmin.AUTHORITY + "', '" + SecureByFleetLcmViewer.AUTHORITY + "')")
public @interface SecureByFleetLcmViewer {
   String AUTHORITY = "FLEET_LCM_VIEWER";
}
