package com.elberen.vcf.lcm.fleet.build;

import com.elberen.vcf.lcm.common.events.ShutdownReasonTracker;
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

/**
 * Handle application shutdown requests triggered by startup safety checks.
 *
 * <p>Records the shutdown reason, waits for the configured delay, and terminates
 * the JVM using the registered {@link ExitCodeGenerator}.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class ShutdownRequestHandler {

    private final ApplicationContext applicationContext;
    private final ExitCodeGenerator exitCodeGenerator;
    private final ShutdownReasonTracker shutdownReasonTracker;
    /**
     * When either the "test" or "it" profile is active, the JVM is not exited. The reason is still
     * recorded and the delay still applies.
     */
    private static final Profiles TEST_PROFILES = Profiles.of("test", "it");

    /**
     * Handle shutdown requests published via the event bus.
     *
     * <p>Waits the configured delay, captures the reason, logs FIPS failures,
     * and — when not running inside a test profile — gracefully exits the JVM.
     *
     * @param event shutdown request describing the trigger conditions
     */
    @EventListener
    public void onShutdownRequest(ShutdownRequestEvent event) {
        long delayInSeconds = event.getDelayInSeconds();
        // The reason is recorded before the delay, so the ExitCodeGenerator already reports it
        // even if exit happens during the wait.
        shutdownReasonTracker.setShutdownReason(event.getReason());

        // Wait for the requested delay before shutting down
        if (delayInSeconds > 0) {
            log.warn("Waiting {} seconds before shutting down application", delayInSeconds);
            try {
                // This blocks the thread that publishes the event for the full delay, since the
                // listener runs synchronously.
                TimeUnit.SECONDS.sleep(delayInSeconds);
            } catch (InterruptedException e) {
                log.error("Shutdown delay interrupted", e);
                // Restore the interrupted flag.
                Thread.currentThread().interrupt();
            }
        }

        if (event.getReason() == ShutdownReasonTracker.ShutdownReason.FIPS_ASSERTION_FAILURE) {
            log.error("Exiting application due to FIPS configuration assertion failure...");
        }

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
        // Close the Spring context and exit the JVM with the code from the ExitCodeGenerator.
        int exitCode = exitCodeGenerator.getExitCode();
        SpringApplication.exit(applicationContext, () -> exitCode);
        try {
            System.exit(exitCode);
        } catch (SecurityException e) {
            log.warn("System.exit() blocked by SecurityManager.", e);
        }
    }

}
