/*
 * Handles ShutdownRequestEvent by waiting the event's delay if it is positive, then, unless a test
 * profile is active, closing the Spring context and ending the JVM with the code from the
 * ExitCodeGenerator bean.
 */
package com.elberen.vcf.lcm.fleet.upgrade;

import com.elberen.vcf.lcm.common.events.ShutdownRequestEvent;

import java.util.concurrent.TimeUnit;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.event.EventListener;
import org.springframework.core.env.Environment;
import org.springframework.core.env.Profiles;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class ShutdownRequestHandler {

    private final ApplicationContext applicationContext;
    private final ExitCodeGenerator exitCodeGenerator;

    /**
     * Matches when either the test or the it profile is active.
     */
    private static final Profiles TEST_PROFILES = Profiles.of("test", "it");

    @EventListener
    public void onShutdownRequest(ShutdownRequestEvent event) {
    	long delayInSeconds = event.getDelayInSeconds();
        
        if (delayInSeconds > 0) {
            log.warn("Waiting {} seconds before shutting down application", delayInSeconds);
            try {
                TimeUnit.SECONDS.sleep(delayInSeconds);
            } catch (InterruptedException e) {
                log.error("Shutdown delay interrupted", e);
                // Restores the interrupt flag; shutdown then goes ahead without the rest of the
                // delay.
                Thread.currentThread().interrupt();
            }
        }
        
        log.error("Exiting application due to FIPS configuration assertion failure...");
        
        // Under the test or it profile the method returns here, leaving the context open so tests
        // keep running.
        if (isTestEnvironment()) {
            log.warn("Test environment detected. Skipping System.exit().");
            return;
        }
        
        initiateShutdown();
    }

    private boolean isTestEnvironment() {
        Environment env = applicationContext.getEnvironment();
        return env.acceptsProfiles(TEST_PROFILES);
    }

    private void initiateShutdown() {
        // SpringApplication.exit closes the context and returns a code but does not end the JVM,
        // so System.exit follows with the same code, which is read beforehand.
        int exitCode = exitCodeGenerator.getExitCode();
        SpringApplication.exit(applicationContext, () -> exitCode);

        try {
            System.exit(exitCode);
        } catch (SecurityException e) {
            log.warn("System.exit() blocked by SecurityManager.", e);
        }
    }
}
