/*
 * Spring Boot entry point for the fleet upgrade service, turning on scheduling, async execution
 * and retry, and scanning components, JPA repositories and entities across the listed packages.
 * The static initializer sets Apache SSHD FIPS mode when the class loads, before main runs, so it
 * comes ahead of secret loading and context startup. The class also supplies the primary task
 * scheduler and an exit code generator that reads ShutdownReasonTracker, which
 * ShutdownRequestHandler uses when it stops the application.
 */
package com.elberen.vcf.lcm.fleet.upgrade;

import com.elberen.vcf.lcm.common.events.ShutdownReasonTracker;
import com.elberen.vcf.lcm.common.util.FileUtils;

import lombok.extern.slf4j.Slf4j;

import org.apache.sshd.common.util.security.SecurityUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

@SpringBootApplication
@Configuration
@EnableScheduling
@EnableAsync
@EnableRetry
@EnableJpaRepositories(basePackages = { "com.elberen.vcf.lcm.task.orchestrator", "com.elberen.vcf.lcm.fleet.upgrade",
        "com.elberen.vcf.telemetry.dal.repository" })
@EntityScan(basePackages = { "com.elberen.vcf.lcm.task.orchestrator", "com.elberen.vcf.lcm.fleet.upgrade",
        "com.elberen.vcf.telemetry.dal.entity" })
@ComponentScan(basePackages = { "com.elberen.vcf.lcm.task.orchestrator", "com.elberen.vcf.lcm.errorframework",
        "com.elberen.vcf.lcm.fleet.upgrade", "com.elberen.vcf.lcm.common.config",
        "com.elberen.vcf.lcm.common.config.assertion",
        "com.elberen.vcf.lcm.common.events",
        "com.elberen.vcf.lcm.common.util",
        "com.elberen.vcf.common.i18n",
        "com.elberen.vcf.common.lcm",
        "com.elberen.vcf.trust.authzn.common",
        "com.elberen.vcf.telemetry",
        "com.elberen.vcf.trust.authzn.service",
        "com.elberen.vcf.trust.authzn.authfilter",
        "com.elberen.vcf.trust.authzn.jwt",
        "com.vmware.vcf.featuretoggle" })
@Slf4j
public class FleetUpgradeServiceApplication {

    // Defaults to 10 threads when the property is unset.
    @Value("${fleet-upgrade-service.scheduler-thread-pool-size:10}")
    private int schedulerThreadpoolSize;

    static {
        // Enables Apache SSHD compatibility with BouncyCastle FIPS
        SecurityUtils.setFipsMode();
        log.info("Apache SSHD FIPS mode enabled for compatibility with BouncyCastle FIPS");
    }

    // The shutdown destroy method stops the pool's threads when the context closes, and @Primary
    // picks this scheduler wherever more than one candidate of its type could be injected.
    @Bean(destroyMethod = "shutdown")
    @Primary
    @Qualifier("threadPoolTaskScheduler")
    public ThreadPoolTaskScheduler threadPoolTaskScheduler() {
        ThreadPoolTaskScheduler threadPoolTaskScheduler = new ThreadPoolTaskScheduler();
        threadPoolTaskScheduler.setPoolSize(schedulerThreadpoolSize);
        // Threads are named from this prefix plus a counter, such as system-1 and system-2, which
        // marks them in logs.
        threadPoolTaskScheduler.setThreadNamePrefix("system-");
        return threadPoolTaskScheduler;
    }

    /**
     * Create ExitCodeGenerator bean that returns the exit code from {@link ShutdownReasonTracker}.
     * This allows services to control exit codes programmatically (0 = success, non-zero = error).
     */
    @Bean
    ExitCodeGenerator exitCodeGenerator(ShutdownReasonTracker shutdownReasonTracker) {
        // The tracker is read each time the generator is called, not when the bean is built, so a
        // reason recorded after startup still sets the code; for example, a tracked code of 1 logs
        // an error with the reason and returns 1.
        return () -> {
            int exitCode = shutdownReasonTracker.getExitCode();
            if (exitCode != 0) {
                log.error("Returning error exit code: {} due to: {}", 
                    exitCode, shutdownReasonTracker.getShutdownReason());
            } else {
                log.info("Returning success exit code: 0");
            }
            return exitCode;
        };
    }

    public static void main(String[] args) {
        // Runs before the Spring context is created.
        FileUtils.loadSecretsFromFiles();
        SpringApplication application = new SpringApplication(FleetUpgradeServiceApplication.class);
        application.run(args);
    }

}
