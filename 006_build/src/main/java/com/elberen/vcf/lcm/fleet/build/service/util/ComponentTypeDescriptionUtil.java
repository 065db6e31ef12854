/*
 * Resolves a component type's public name through the shared ComponentPublicNameCache, with or
 * without a version that is first normalized to a release BOM version.
 */
package com.elberen.vcf.lcm.fleet.build.service.util;

import com.elberen.vcf.lcm.fleet.build.service.repo.VersionUtil;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Utility class for getting component type descriptions.
 * Resolves component type public names through the ComponentPublicNameCache.
 */
@Component
@AllArgsConstructor
public class ComponentTypeDescriptionUtil {

  private final ComponentPublicNameCache componentPublicNameCache;

  public String getComponentTypeDescription(final String componentType) {
    // Passes a null version, so the cache is queried by component type alone.
    return componentPublicNameCache.getPublicNameForComponent(componentType, null);
  }

  public String getComponentTypeDescription(final String componentType, final String version) {
    // The raw version is turned into a release BOM version before the lookup rather than being
    // passed as given.
    return componentPublicNameCache.getPublicNameForComponent(componentType, VersionUtil.getReleaseBomVersionSafe(version));

  }
}
