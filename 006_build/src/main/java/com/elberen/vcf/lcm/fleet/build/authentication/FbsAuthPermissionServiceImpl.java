/*
 * Supplies the authorization service with the roles this service accepts and the paths that skip
 * authentication. The constructor fills a fixed role set once: an admin role for two VSP profile
 * types, plus the manage and view lifecycle permissions for the VCF Ops fleet LCM type. @Primary
 * makes this bean the one injected when more than one AuthPermissionService implementation exists.
 */
package com.elberen.vcf.lcm.fleet.build.authentication;

import com.elberen.vcf.trust.authzn.model.AuthorizationRole;
import com.elberen.vcf.trust.authzn.service.spi.AuthPermissionService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Slf4j
@Primary
@Service
public class FbsAuthPermissionServiceImpl implements AuthPermissionService {

    // -------------------------------------------------------------------------------------------
    // VSP roles and permissions

    /** VSP profile type. */
    private static final String TYPE_VSP = "vsp";
    /** Admin role for VSP. */
    private static final String ROLE_ADMIN = "admin";

    // -------------------------------------------------------------------------------------------
    // Fleet LCM permissions from VCF Ops
    private static final String TYPE_VCF_FLEET_LCM = "vcf-fleet-lcm";

    /** VCF Ops profile type. */
    private static final String TYPE_VCF_OPS_FLEET_LCM = "vcf_ops/vcf_fleet_lcm";

    /** Fleet LCM permissions for VCF Ops. */

    private static final String PERM_MANAGE_LIFECYCLE = "manage_lifecycle";
    private static final String PERM_VIEW_LIFECYCLE = "view_lifecycle";
    // -------------------------------------------------------------------------------------------

    private final Set<AuthorizationRole> supportedRoles = new HashSet<>();

    /*
     * Paths that skip authentication.
     */
    private static final List<String> BASE_ALLOWED_PATHS = Arrays.asList("/ui/**", "/v1/health");

    public FbsAuthPermissionServiceImpl() {
        supportedRoles.add(new AuthorizationRole(AuthorizationRole.Provider.VSP, TYPE_VSP, ROLE_ADMIN));
        // Here the fleet LCM profile type is paired with the VSP provider, not with the Ops
        // provider used for the lifecycle permissions below.
        supportedRoles.add(new AuthorizationRole(AuthorizationRole.Provider.VSP, TYPE_VCF_FLEET_LCM, ROLE_ADMIN));
        supportedRoles.add(new AuthorizationRole(AuthorizationRole.Provider.OPS, TYPE_VCF_OPS_FLEET_LCM, PERM_MANAGE_LIFECYCLE)); // vcf_ops/vcf_fleet_lcm
        supportedRoles.add(new AuthorizationRole(AuthorizationRole.Provider.OPS, TYPE_VCF_OPS_FLEET_LCM, PERM_VIEW_LIFECYCLE)); // vcf_ops/vcf_fleet_lcm

        log.debug("Fleet Build Service initialized with {} supported authorization roles", supportedRoles.size());
        supportedRoles.forEach(role -> log.debug("Role: {}", role));
    }

    @Override
    public Set<AuthorizationRole> getSupportedAuthorizationRoles() {
        // Returns a new HashSet so that changes made by a caller do not reach the shared role set.
        return new HashSet<>(supportedRoles);
    }

    @Override
    public List<String> getPathsToSkipAuth() {
        log.trace("Returning {} paths to skip authentication: {}", BASE_ALLOWED_PATHS.size(), BASE_ALLOWED_PATHS);
        return BASE_ALLOWED_PATHS;
    }
}
