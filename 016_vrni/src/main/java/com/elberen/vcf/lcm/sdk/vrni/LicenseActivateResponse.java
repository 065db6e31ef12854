/*
 * Holds the result of a license activation call: a success flag, a message, a status code and a
 * nested record of license details. Lombok generates accessors, equality, builders and
 * package-private all-args constructors tagged with ConstructorProperties, so bean-aware libraries
 * can pass named properties to the constructor.
 */
package com.elberen.vcf.lcm.sdk.vrni;

import java.beans.ConstructorProperties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;

/**
 * Pojo class for the response of a VRNi license activation
 */
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({
        "status", "message", "statusCode", "data"}))) //NOSONAR
@lombok.Data
public class LicenseActivateResponse {
    // Constructor parameters follow field order, so the ConstructorProperties names above must
    // list these fields in this same order.
    private boolean status;
    private String message;
    private StatusCode statusCode;
    private Data data;
    // As with the outer class, the listed names must match the field order below.
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({
            "productName", "evaluation", "licenseKey", "numberOfSockets",
            "expirationDate", "serviceTag", "expired", "deploymentType",
            "capacityType", "edition", "suspended", "deleted", "invalid",
            "managedByVrni"})))@lombok.Data
    public static class Data {

        // Every license attribute, including counts, dates and yes/no values, is kept as a String,
        // so callers parse them.
        private String productName;
        private String evaluation;
        private String licenseKey;
        private String numberOfSockets;
        private String expirationDate;
        private String serviceTag;
        private String expired;
        private String deploymentType;
        private String capacityType;
        private String edition;
        private String suspended;
        private String deleted;
        private String invalid;
        private String managedByVrni;

    }
}
