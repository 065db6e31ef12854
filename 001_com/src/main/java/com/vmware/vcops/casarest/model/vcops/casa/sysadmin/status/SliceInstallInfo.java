/*
 * Records the install and first-boot outcome of a slice. Each outcome is SUCCEEDED, FAILED or
 * UNKNOWN. Jackson writes them under snake_case keys.
 */
package com.vmware.vcops.casarest.model.vcops.casa.sysadmin.status;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SliceInstallInfo {

    public static enum Status { SUCCEEDED, FAILED, UNKNOWN }

    /**
     * Both fields start as UNKNOWN, so an omitted JSON key reads as UNKNOWN instead of null.
     */
    @JsonProperty("install_status") private Status installStatus = Status.UNKNOWN;
    @JsonProperty("firstboot_status") private Status firstbootStatus = Status.UNKNOWN;

    public Status getInstallStatus() {
        return installStatus;
    }

    /**
     * Returns this so calls chain, e.g. new
     * SliceInstallInfo().setInstallStatus(Status.SUCCEEDED).setFirstbootStatus(Status.FAILED).
     */
    public SliceInstallInfo setInstallStatus(Status incoming) {
        installStatus = incoming;
        return this;
    }

    public Status getFirstbootStatus() {
        return firstbootStatus;
    }

    public SliceInstallInfo setFirstbootStatus(Status incoming) {
        firstbootStatus = incoming;
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SliceInstallInfo{");
        sb.append("installStatus=").append(installStatus);
        sb.append(", firstbootStatus=").append(firstbootStatus);
        sb.append('}');
        return sb.toString();
    }
}
