/*
 * Gathers telemetry records from every registered provider in parallel on a shared executor and
 * groups them into named tables. collect reads the last collection time from the metadata client
 * and passes it to each provider through collectAll. It then stores a start time that was taken
 * before the providers ran. Each provider runs as its own future with its own timeout, and a
 * failure or timeout becomes an empty result, so one provider does not stop the others. Each
 * provider's record list is then split by fully qualified table name into TelemetryTable objects.
 */
package com.elberen.vcf.telemetry.service;

import com.elberen.vcf.telemetry.dal.client.spi.TelemetryMetadataClient;
import com.elberen.vcf.telemetry.model.AbstractTelemetry;
import com.elberen.vcf.telemetry.model.ProviderExecutionResult;
import com.elberen.vcf.telemetry.model.TelemetryTable;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

/**
 * Service responsible for collecting telemetry data using configured providers.
 * Executes all collection tasks in parallel within the same process.
 */
@Slf4j
@Service
public class TelemetryCollectionService {

    /**
     * Number of seconds each provider future may take, counted from submission, so time spent
     * queued on the executor counts too; it is 300 when the property is unset. The value is read
     * as each future is built, so the setter affects only futures created afterwards.
     */
    @Value("${telemetry-core.provider-timeout-seconds:300}")
    @Setter
    private int providerTimeout;
    /**
     * Pool on which each provider's getTelemetry call runs; its size limits how many providers
     * collect at once.
     */
    private final ThreadPoolTaskExecutor telemetryTaskExecutor;
    /**
     * Provider beans in injection order; the lists returned by collectAll keep this order.
     */
    private final List<TelemetryProvider<? extends AbstractTelemetry>> telemetryProviders;
    private final TelemetryMetadataClient telemetryMetadataClient;

    @Autowired
    public TelemetryCollectionService(
            @Qualifier("telemetryTaskExecutor") final ThreadPoolTaskExecutor telemetryTaskExecutor,
            final List<TelemetryProvider<? extends AbstractTelemetry>> telemetryProviders, final TelemetryMetadataClient telemetryMetadataClient) {

        // Both collaborators are required. A missing provider list is allowed and is replaced
        // below with an empty list, which makes collect return at once.
        if (telemetryTaskExecutor == null) {
            throw new IllegalArgumentException("telemetryTaskExecutor cannot be null");
        }

        if (telemetryMetadataClient == null) {
            throw new IllegalArgumentException("telemetryMetadataClient cannot be null");
        }

        this.telemetryTaskExecutor = telemetryTaskExecutor;
        this.telemetryProviders = CollectionUtils.isNotEmpty(telemetryProviders) ? telemetryProviders : Collections.emptyList();
        this.telemetryMetadataClient = telemetryMetadataClient;
    }

    /**
     * Collects telemetry data from all registered providers in parallel.
     *
     * @return List of collected telemetry data
     */
    public List<TelemetryTable> collect() {

        log.info("Collecting and processing telemetry data");

        // Check if any providers are available
        if (CollectionUtils.isEmpty(this.telemetryProviders)) {
            log.warn("No telemetry providers configured, returning empty result");
            // Returning here skips both metadata calls, so the stored timestamp stays as it was.
            return Collections.emptyList();
        }

        var previousExecutionTime = getLastTelemetryCollectionTime();
        if (previousExecutionTime == null) {
            log.warn("Previous execution time is null, using epoch time");
            // With no stored time, providers are asked for everything since 1970-01-01T00:00Z,
            // which makes this a full first collection.
            previousExecutionTime = OffsetDateTime.ofInstant(Instant.EPOCH, ZoneOffset.UTC);
        }

        // Taken before collecting so records produced while providers run are picked up next run.
        var collectionStartTime = OffsetDateTime.ofInstant(Instant.now(), ZoneOffset.UTC);
        var telemetryData = this.collectAll(previousExecutionTime);
        // The timestamp is written after all providers finish, even if some failed or timed out,
        // so their missed data is not retried next run.
        this.updateLastTelemetryCollectionTime(collectionStartTime);

        log.info("Successfully collected telemetry data, updated last collection timestamp");

        // Each provider's list is grouped on its own, so two providers writing the same table
        // yield two TelemetryTable entries with the same name.
        return telemetryData.stream().flatMap(tasks -> fetchTableData(tasks).stream()).collect(Collectors.toList());
    }

    /**
     * Collects telemetry data from all registered providers in parallel.
     * Each provider is executed as a separate CompletableFuture task.
     *
     * @param previousExecutionTime the time of the last telemetry collection
     * @return List of collected telemetry data lists (one per provider)
     */
    public List<List<? extends AbstractTelemetry>> collectAll(OffsetDateTime previousExecutionTime) {

        // collectAll is public and can be called on its own. It neither reads nor writes the
        // stored timestamp, so callers pass the start of the window themselves.
        if (CollectionUtils.isEmpty(this.telemetryProviders)) {
            log.warn("No telemetry providers configured");
            return Collections.emptyList();
        }

        log.info("Collecting Telemetry data from {} provider(s)", this.telemetryProviders.size());

        // Create futures for each provider
        List<CompletableFuture<ProviderExecutionResult>> futures = this.telemetryProviders.stream()
                .map(provider -> createProviderFuture(provider, previousExecutionTime))
                .map(this::addCompletionLogging)
                .toList();

        // Wait for all futures to complete; each one has its own timeout
        return waitForAllProviders(futures);
    }

    /**
     * Builds one provider's chain. It runs getTelemetry on the executor and fails the future with
     * a TimeoutException after providerTimeout seconds. A normal result is wrapped as a success,
     * and any exception, including the timeout, becomes a failure result. The timeout completes
     * only the future; the provider's own work is not stopped, and a late result is discarded.
     */
    private CompletableFuture<ProviderExecutionResult> createProviderFuture(
            TelemetryProvider<? extends AbstractTelemetry> provider, OffsetDateTime previousExecutionTime) {
        String providerName = getProviderName(provider);
        log.debug("Submitting telemetry collection task for provider: {}", providerName);

        return CompletableFuture
                .supplyAsync(() -> executeProviderCollection(previousExecutionTime, provider, providerName),
                        this.telemetryTaskExecutor)
                .orTimeout(this.providerTimeout, TimeUnit.SECONDS)
                .thenApply(data -> createSuccessResult(providerName, data))
                .exceptionally(ex -> createFailureResult(providerName, ex));
    }

    /**
     * Only the simple class name is used, so two providers of the same class get the same name in
     * logs and results.
     */
    private String getProviderName(TelemetryProvider<? extends AbstractTelemetry> provider) {
        return provider.getClass().getSimpleName();
    }

    private List<? extends AbstractTelemetry> executeProviderCollection(OffsetDateTime previousExecutionTime,
            TelemetryProvider<? extends AbstractTelemetry> provider, String providerName) {
        log.debug("Starting telemetry collection for provider: {}", providerName);
        // A null list from a provider throws at the size call below, and the chain turns that into
        // a failure result.
        var data = provider.getTelemetry(previousExecutionTime);
        log.debug("Telemetry collection completed for provider: {} with: {} record(s)", providerName, data.size());
        return data;
    }

    private ProviderExecutionResult createSuccessResult(String providerName, List<? extends AbstractTelemetry> data) {
        log.debug("Processing telemetry data from provider: {}", providerName);
        // Null or empty data is stored as an immutable empty list, so later stream and size calls
        // need no null check.
        return ProviderExecutionResult.builder()
                .providerName(providerName)
                .telemetryData(CollectionUtils.isNotEmpty(data) ? data : List.of())
                .success(true)
                .exception(null)
                .build();
    }

    private ProviderExecutionResult createFailureResult(String providerName, Throwable exception) {
        log.error("Telemetry data collection from provider: {} failed", providerName, exception);
        return ProviderExecutionResult.builder()
                .providerName(providerName)
                .telemetryData(List.of())
                .success(false)
                .exception(exception)
                .build();
    }

    private CompletableFuture<ProviderExecutionResult> addCompletionLogging(
            CompletableFuture<ProviderExecutionResult> future) {
        return future.whenComplete((result, exception) -> {
            // Exceptions were already converted by exceptionally, so this check mainly separates
            // success results from failure results.
            if (exception == null && result != null) {
                if (result.isSuccess()) {
                    log.debug("Telemetry data collection from Provider: {} succeeded with {} records",
                            result.getProviderName(), result.getRecordCount());
                } else {
                    // Log warning for failures
                    log.warn("Telemetry data collection from Provider: {} completed with failure",
                            result.getProviderName());
                }
            }
        });
    }

    private List<List<? extends AbstractTelemetry>> waitForAllProviders(
            List<CompletableFuture<ProviderExecutionResult>> futures) {
        // allOf waits for every future, then join reads each one in list order. The outer list
        // therefore has one entry per provider, in provider order, with failed providers as empty
        // lists. The final join blocks the caller until the slowest provider finishes or times
        // out.
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
                .thenApply(v -> futures.stream()
                        .map(CompletableFuture::join)
                        .map(ProviderExecutionResult::getTelemetryData)
                        .toList())
                .join();
    }

    private List<TelemetryTable> fetchTableData(final List<? extends AbstractTelemetry> data) {

        // Failed providers contribute empty lists, which end here with no tables.
        if (CollectionUtils.isEmpty(data)) {
            return Collections.emptyList();
        }

        // Null records are dropped. groupingBy rejects a null key, so every remaining record must
        // give a table name. For example, records for tables a.x, a.x and b.y give two groups, one
        // of two rows and one of one row. The resulting map has no fixed order, so table order can
        // vary.
        Map<String, List<AbstractTelemetry>> groupedByTable = data.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.groupingBy(AbstractTelemetry::getFullyQualifiedTableName));

        return groupedByTable.entrySet().stream()
                .map(entry -> {
                    String tableName = entry.getKey();
                    List<AbstractTelemetry> rowsForThisTable = entry.getValue();

                    List<Map<String, Object>> rows = rowsForThisTable.stream()
                            .map(AbstractTelemetry::toTableRow)
                            .collect(Collectors.toList());

                    log.debug("Created table: {} with {} rows", tableName, rows.size());

                    return TelemetryTable.builder()
                            .name(tableName)
                            .rows(rows)
                            .build();
                })
                .collect(Collectors.toList());
    }

    /**
     * A null return means no stored time, and collect handles it.
     */
    private OffsetDateTime getLastTelemetryCollectionTime() {
        return telemetryMetadataClient.getLastCollectionTime();
    }

    /**
     * The value stored here becomes the start of the next run's window.
     */
    private void updateLastTelemetryCollectionTime(OffsetDateTime collectionTime) {
        telemetryMetadataClient.updateLastCollectionTime(collectionTime);
    }
}
