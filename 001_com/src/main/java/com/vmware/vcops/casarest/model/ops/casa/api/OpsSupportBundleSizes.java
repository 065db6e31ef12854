/*
 * Two support bundle sizes, LIGHT and FULL.
 */
package com.vmware.vcops.casarest.model.ops.casa.api;

public enum OpsSupportBundleSizes {
    LIGHT, FULL;
}
