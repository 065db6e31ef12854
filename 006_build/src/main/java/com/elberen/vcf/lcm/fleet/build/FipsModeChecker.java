package com.elberen.vcf.lcm.fleet.build;

import com.elberen.vcf.lcm.common.config.assertion.SecurityConfigurationAssert;
import com.elberen.vcf.lcm.common.events.ShutdownRequestEvent;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Enforce FIPS compliance checks immediately after the application is ready.
 */
@Slf4j
@Component
public class FipsModeChecker {

    @Autowired
    private SecurityConfigurationAssert securityConfigurationAssert;

    /**
     * Seconds that ShutdownRequestHandler waits before exiting when the assertion requests a
     * shutdown. Zero or less means no wait.
     */
    @Value("${fleetbuild.restart.delay.seconds:5}")
    private long shutdownDelayInSec;

    /**
     * Bootstrap hook message when the application is ready.
     *
     * <p>Listens for {@link ApplicationReadyEvent} and initiates safety checks
     * to verify that FIPS-approved configurations are detected before serving
     * requests.
     *
     * @param event spring application event published when startup completes
     */
    @EventListener
    public void onStartup(ApplicationReadyEvent event) { // NOSONAR - Unused parameter EVENT is needed for event listener
        log.info("Checking FIPS security configuration on application startup...");
        // This runs on ApplicationReadyEvent, so the check happens after the whole context, web
        // server included, has started.
        securityConfigurationAssert.assertConfiguration(new ShutdownRequestEvent(shutdownDelayInSec));
    }

}
