/*
 * Declares which authorization roles the Fleet Upgrade service accepts and which request paths
 * skip authentication. The role set is built once in the constructor and holds four entries: admin
 * roles for two VSP types, and the manage and view lifecycle permissions for one OPS type. Because
 * it is marked Primary, Spring injects this bean wherever an AuthPermissionService is required and
 * more than one implementation exists.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.impl;

import com.elberen.vcf.trust.authzn.model.AuthorizationRole;
import com.elberen.vcf.trust.authzn.service.spi.AuthPermissionService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * Fleet Upgrade Service implementation for authorization permissions.
 * 
 * This service centralizes permission management in the Fleet Upgrade service.
 * 
 */
@Slf4j
@Primary
@Service
public class FusAuthPermissionServiceImpl implements AuthPermissionService {

    private static final String TYPE_VSP = "vsp";
    private static final String TYPE_VCF_FLEET_LCM = "vcf-fleet-lcm";
    private static final String TYPE_VCF_OPS_FLEET_LCM = "vcf_ops/vcf_fleet_lcm";
    private static final String ROLE_ADMIN = "admin";
    private static final  String PERM_MANAGE_LIFECYCLE = "manage_lifecycle";
    private static final  String PERM_VIEW_LIFECYCLE = "view_lifecycle";

    /**
     * The set is filled only in the constructor and is never handed out directly, so its contents
     * stay fixed after construction.
     */
    private final Set<AuthorizationRole> supportedRoles;

    public FusAuthPermissionServiceImpl() {
        supportedRoles = new HashSet<>();
        supportedRoles.add(new AuthorizationRole(
                AuthorizationRole.Provider.VSP,
                TYPE_VSP,
                ROLE_ADMIN));

        supportedRoles.add(new AuthorizationRole(
                AuthorizationRole.Provider.VSP,
                TYPE_VCF_FLEET_LCM,
                ROLE_ADMIN));

        // The two OPS entries share one type and differ only in permission, so both the manage and
        // the view lifecycle permissions are accepted.
        supportedRoles.add(new AuthorizationRole(
                AuthorizationRole.Provider.OPS,
                TYPE_VCF_OPS_FLEET_LCM,
                PERM_MANAGE_LIFECYCLE));
        supportedRoles.add(new AuthorizationRole(
                AuthorizationRole.Provider.OPS,
                TYPE_VCF_OPS_FLEET_LCM,
                PERM_VIEW_LIFECYCLE));

        log.debug("Fleet Upgrade Service initialized with {} supported authorization roles", supportedRoles.size());
        supportedRoles.forEach(role -> log.debug("Role: {}", role));
    }

    /**
     * Returns the set of supported authorization roles for this service.
     * 
     */
    @Override
    public Set<AuthorizationRole> getSupportedAuthorizationRoles() {
        // A new HashSet is returned, so a caller that changes the result does not change the roles
        // this service holds.
        return new HashSet<>(supportedRoles);
    }

    @Override
    public List<String> getPathsToSkipAuth() {
        ArrayList<String> skipAuthPaths = new ArrayList<>();
        
        // Skip authentication for internal endpoints
        skipAuthPaths.add("/internal/**");

        // Skip authentication for health monitoring endpoints
        skipAuthPaths.add("/health");
        
        return skipAuthPaths;
    }

}
