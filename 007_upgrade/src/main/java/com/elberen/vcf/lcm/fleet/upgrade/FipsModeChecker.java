/*
 * Once the application is ready, it asks SecurityConfigurationAssert to check the security
 * configuration and passes it a ShutdownRequestEvent built with the configured delay;
 * ShutdownRequestHandler listens for that event type.
 */
package com.elberen.vcf.lcm.fleet.upgrade;

import com.elberen.vcf.lcm.common.config.assertion.SecurityConfigurationAssert;
import com.elberen.vcf.lcm.common.events.ShutdownRequestEvent;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class FipsModeChecker {

    @Autowired
    private SecurityConfigurationAssert securityConfigurationAssert;

    /**
     * Defaults to 5 seconds when the property is unset; a value of 0 or less makes
     * ShutdownRequestHandler skip its wait.
     */
    @Value("${fleet-upgrade-service.restart.delay.seconds:5}")
    private long shutdownDelayInSec;

    @EventListener
    public void onStartup(ApplicationReadyEvent event) {    	
    	
    	log.info("Checking FIPS security configuration on application startup...");
        
        securityConfigurationAssert.assertConfiguration(new ShutdownRequestEvent(shutdownDelayInSec));
        
    }
}
