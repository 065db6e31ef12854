package com.elberen.vcf.lcm.fleet.build;

import com.elberen.vcf.lcm.common.events.ShutdownReasonTracker;
import com.elberen.vcf.lcm.common.util.FileUtils;

import lombok.extern.slf4j.Slf4j;

import org.apache.sshd.common.util.security.SecurityUtils;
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
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * Fleet Build Service Manager main application.
 */
@Slf4j
@SpringBootApplication
@Configuration
@EnableScheduling
@EnableAsync
@EnableJpaRepositories(basePackages = {
        // List of packages with Jpa Entities
        "com.elberen.vcf.lcm.fleet.build.repository",
        "com.elberen.vcf.lcm.fleet.build.serviceregistry.repository",
        "com.elberen.vcf.lcm.task.orchestrator.repository"
})
@EntityScan(basePackages = {
        // List of base package with JPA Entities
        "com.elberen.vcf.lcm.fleet.build.repository.entity",
        "com.elberen.vcf.lcm.fleet.build.serviceregistry.repository.entity",
        "com.elberen.vcf.lcm.task.orchestrator.repository.entity",
})
@ComponentScan(basePackages = {
        // List of package with beans will be scanned by spring
        "com.elberen.vcf.lcm.fleet.build",
        "com.elberen.vcf.lcm.build.common",
        "com.elberen.vcf.lcm.common.config", // NOSONAR - Public API path expected as string literal here.
        "com.elberen.vcf.lcm.common.config.assertion",
        "com.elberen.vcf.lcm.common.events",
        // This is part of vcf-lcm-task-orchestrator project
        "com.elberen.vcf.lcm.task.orchestrator",
        // From vcf-fleet-upgrade-client project
        "com.elberen.vcf.lcm.fleet.upgrade.client",
        "com.elberen.vcf.lcm.sddc.build.client",
        // vcf lcm core SDK
        "com.elberen.vcf.lcm.sdk.common",
        "com.elberen.vcf.lcm.sdk.vsp",
        "com.elberen.vcf.lcm.sdk.vcfa",
        "com.elberen.vcf.lcm.sdk.vrni",
        "com.elberen.vcf.lcm.sdk.opslogs",
        // vcf sdk
        "com.elberen.vcf.vsp",
        "com.elberen.vcf.ops",
        // from VCF SDDC Build plugins common
        "com.elberen.vcf.lcm.sddc.build.plugins.common",
        "com.elberen.vcf.common.i18n",
        "com.elberen.vcf.lcm.errorframework",
        "com.elberen.vcf.lcm.common.util",
        "com.vmware.vcf.featuretoggle",
        // trust and authz libs
        "com.elberen.vcf.trust.authzn.service",
        "com.elberen.vcf.trust.authzn.authfilter",
        "com.elberen.vcf.trust.authzn.jwt",
        "com.elberen.vcf.trust.authzn.rotation",
})
public class Application {

    static {
        // Enable FIPS mode for Apache SSHD for compatibility with
        // BouncyCastle FIPS.
        SecurityUtils.setFipsMode();
        // The static block runs when the class loads, before main, so SSHD is in FIPS mode before
        // any Spring bean can open an SSH session.
        log.info("Apache SSHD FIPS mode enabled for compatibility with BouncyCastle FIPS");
    }

    // With the defaults, ThreadPoolTaskExecutor keeps 5 threads and queues up to 100 tasks. It
    // grows toward 20 threads only once that queue is full.
    @Value("${fleetbuild.executor.corepoolsize:5}")
    private int executorCorePoolSize;

    @Value("${fleetbuild.executor.maxpoolsize:20}")
    private int executorMaxPoolSize;

    @Value("${fleetbuild.executor.queuecapacity:100}")
    private int executorQueueCapacity;

    // Defaults to two threads, so at most two scheduled jobs run at the same moment. A third waits
    // for a free thread.
    @Value("${fleetbuild.scheduler.size:2}")
    private int schedulerPoolSize;

    /**
     * Main entry point for the Fleet Build Service Manager application.
     *
     * <p>Loads secrets from files and starts Spring Boot.
     *
     * @param args command-line arguments forwarded to {@link SpringApplication}
     */
    public static void main(String[] args) { // NOSONAR
        // This must run before the context starts, so that properties and beans can see the
        // secrets it loads.
        FileUtils.loadSecretsFromFiles();
        SpringApplication application = new SpringApplication(Application.class);
        application.run(args);
    }

    /**
     * Supply the primary task executor.
     *
     * @return configured thread pool executor for asynchronous tasks
     */
    @Primary
    @Bean
    public ThreadPoolTaskExecutor taskExecutor() {
        // This bean is @Primary so that @Async and plain injections of ThreadPoolTaskExecutor pick
        // it over the scheduler bean, which is also an executor.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(executorCorePoolSize);
        executor.setMaxPoolSize(executorMaxPoolSize);
        executor.setQueueCapacity(executorQueueCapacity);
        executor.setThreadNamePrefix("fleet-build-exec-");
        // initialize() is called here because the bean is returned already started. Spring's own
        // initialization call afterwards is harmless.
        executor.initialize();
        return executor;
    }

    /**
     * Build the scheduler responsible for fleet build periodic jobs.
     *
     * @return task scheduler configured for background workloads
     */
    @Bean
    public ThreadPoolTaskScheduler taskScheduler() {
        ThreadPoolTaskScheduler scheduler = new ThreadPoolTaskScheduler();
        scheduler.setPoolSize(schedulerPoolSize);
        scheduler.setThreadNamePrefix("fleet-build-scheduler-");
        scheduler.initialize();
        return scheduler;
    }

    /**
     * Emit the shutdown exit code based on the tracked shutdown reason.
     *
     * @param shutdownReasonTracker tracker containing the current shutdown metadata
     * @return exit code generator consumed by Spring Boot
     */
    @Bean
    ExitCodeGenerator exitCodeGenerator(ShutdownReasonTracker shutdownReasonTracker) {
        // Spring Boot calls this when it computes the exit code. A nonzero code is logged as an
        // error, together with the tracked reason.
        return () -> {
            int exitCode = shutdownReasonTracker.getExitCode();
            if (exitCode != 0) {
                log.error("Returning error exit code: {} due to: {}", exitCode,
                        shutdownReasonTracker.getShutdownReason());
            } else {
                log.info("Returning success exit code: 0");
            }
            return exitCode;
        };
    }
}
