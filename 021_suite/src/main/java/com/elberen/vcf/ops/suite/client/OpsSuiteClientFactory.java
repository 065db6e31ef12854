/*
 * Spring component that makes an OpsSuiteClient for each call, each with a new OkHttpClient from
 * OkHttpClientFactory. When ssl-verification.enabled is true, which is the default if the property
 * is missing, that client goes through HttpClientConfigurator.configureSsl. Otherwise it is used
 * as created.
 */
package com.elberen.vcf.ops.suite.client;

import com.elberen.vcf.lcm.sdk.common.OkHttpClientFactory;
import com.elberen.vcf.trust.authzn.service.HttpClientConfigurator;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import okhttp3.OkHttpClient;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@RequiredArgsConstructor
@Component
public class OpsSuiteClientFactory {
    private final OkHttpClientFactory okHttpClientFactory;
    private final HttpClientConfigurator httpClientConfigurator;

    @Value("${ssl-verification.enabled:true}")
    private boolean sslVerificationEnabled;

    public OpsSuiteClient createOpsClient(String fqdn, String username, String password) {
        return new OpsSuiteClient(fqdn, username, password, okHttpClient());
    }

    /**
     * Protected so a subclass can supply another OkHttpClient; createOpsClient always gets its
     * client through this method.
     */
    protected OkHttpClient okHttpClient() {
        var okHttpClient = okHttpClientFactory.createOkHttpClient();
        log.trace("Creating a VCF Ops suite client with SSL verification set to '{}'", sslVerificationEnabled);
        if (sslVerificationEnabled) {
            return httpClientConfigurator.configureSsl(okHttpClient);
        } else {
            return okHttpClient;
        }
    }
}
