/*
 * Builds the thread pool executor for telemetry work and registers it as a Spring bean under the
 * qualifier telemetryTaskExecutor. Its thread count comes from configuration.
 */
package com.elberen.vcf.telemetry;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
public class TelemetryAppConfig {

    /**
     * Defaults to 10 threads when telemetry-core.executor-thread-pool-size is not set.
     */
    @Value("${telemetry-core.executor-thread-pool-size:10}")
    private int telemetryExecutorThreadpoolSize;

    @Bean
    @Qualifier("telemetryTaskExecutor")
    public ThreadPoolTaskExecutor telemetryTaskExecutor() {
        ThreadPoolTaskExecutor telemetryTaskExecutor = new ThreadPoolTaskExecutor();
        telemetryTaskExecutor.setCorePoolSize(telemetryExecutorThreadpoolSize);
        // Core and max sizes are equal, so the pool never grows beyond its core size.
        telemetryTaskExecutor.setMaxPoolSize(telemetryExecutorThreadpoolSize);
        telemetryTaskExecutor.setThreadNamePrefix("telemetry-");
        telemetryTaskExecutor.initialize();

        return telemetryTaskExecutor;
    }
}
