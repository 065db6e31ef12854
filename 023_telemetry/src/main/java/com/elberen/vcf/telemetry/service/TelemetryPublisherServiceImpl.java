/*
 * Publishes one run of telemetry. It asks the collection service for tables, drops tables with no
 * rows, converts every remaining row into a Resource, and uploads all of them in one payload
 * through a PhClient. The collector identity combines the configured collector ID with the
 * instance ID passed to publish. The upload target comes from the configured environment string.
 * Upload errors are logged and not rethrown.
 */
package com.elberen.vcf.telemetry.service;

import com.elberen.vcf.telemetry.model.TelemetryTable;
import com.vmware.ph.client.api.PhClient;
import com.vmware.ph.client.api.commondataformat.Payload;
import com.vmware.ph.client.api.commondataformat.PayloadBuilder;
import com.vmware.ph.client.api.commondataformat.dimensions.Collector;
import com.vmware.ph.client.api.commondataformat.types.Resource;
import com.vmware.ph.client.api.commondataformat.types.nontoplevel.AnyPrimitive;
import com.vmware.ph.client.api.impl.PhClientBuilder;
import com.vmware.ph.upload.service.UploadServiceBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Implementation of the {@link TelemetryPublisherService} interface.
 * 1. Invoking the {@link TelemetryCollectionService} to gather raw telemetry data from registered providers.
 * 2. Converting the collected data into a standardized payload format.
 * 3. Sending the payload to the appropriate endpoint.
 */
@AllArgsConstructor
@NoArgsConstructor
@Component
@Slf4j
public class TelemetryPublisherServiceImpl implements TelemetryPublisherService {

    /**
     * Collector ID sent with every payload; a blank value makes getPhCollector throw before any
     * upload is attempted.
     */
    @Value("${telemetry-core.vcf-collector-id:VCF.9_1_0}")
    private String vcfCollectorId;

    /**
     * This value is compared case-insensitively with PRODUCTION, and any other value selects the
     * testing endpoint.
     */
    @Value("${telemetry-core.vcf-collector-environment:TESTING}")
    private String vcfCollectorEnvironment;

    private static final String VCF_COLLECTOR_PROD_ENV = "PRODUCTION";

    @Autowired
    private TelemetryCollectionService collectionService;

    /**
     * Sends telemetry data to telemetry acceptor
     *
     * @param collectorInstanceId The unique collection identifier for telemetry data
     */
    @Override
    public void publish(String collectorInstanceId) {
        //Collect telemetry tables from all registered providers
        log.debug("Starting telemetry data collection");
        // By the time collect returns it has already advanced the stored collection time, so rows
        // that fail to send below are not collected again next run.
        List<TelemetryTable> telemetryTables = collectionService.collect();

        //Filter tables with no rows data
        var filteredDataList = filterNonEmptyMetricHolders(telemetryTables);
        // Returning here sends nothing, not even an empty payload.
        if (CollectionUtils.isEmpty(filteredDataList)) {
            log.info("No metric data available after collection");
            return;
        }

        // Transform metrics to VMware TA client metric format
        List<Resource> dataToTA = createTAResources(filteredDataList);

        if (CollectionUtils.isEmpty(dataToTA)) {
            log.info("No metric data available for collection, check whether table schema defined for one or more provider implementation");
            return;
        }

        sendMetricsToTA(collectorInstanceId, dataToTA);

    }

    /**
     * Builds the collector identity from the configured ID and the caller's instance ID; a blank
     * configured ID throws a RuntimeException.
     */
    Collector getPhCollector(String collectorInstanceId) {
        if (StringUtils.isBlank(vcfCollectorId)) {
            String errMsg = "CollectorId is not provided in config. Please provide a non-blank collectorId.";
            log.error("CollectorId is not provided in config. Please provide a non-blank collectorId.");
            throw new RuntimeException("CollectorId is not provided in config. Please provide a non-blank collectorId.");
        }
        log.debug("VCF collector ID : {}, VCF collector instance ID: {}", vcfCollectorId, collectorInstanceId);
        return new Collector(vcfCollectorId, collectorInstanceId);
    }

    private List<TelemetryTable> filterNonEmptyMetricHolders(final List<TelemetryTable> tables) {
        // Tables whose rows are null or empty are removed, and the others pass through unchanged.
        return tables.stream()
                .filter(t -> CollectionUtils.isNotEmpty(t.getRows()))
                .collect(Collectors.toList());
    }

    private List<Resource> createTAResources(final List<TelemetryTable> telemetryTables) {

        List<Resource> telemetryResources = new ArrayList<>();
        for (TelemetryTable table : telemetryTables) {
            String tableName = table.getName();

            for (Map<String, Object> row : table.getRows()) {
                // Each row gets a fresh random ID, so the same record sent in two runs has two
                // different resource IDs.
                String resourceId = UUID.randomUUID().toString();

                // Null values are skipped. A value that AnyPrimitive.fromObject rejects with
                // IllegalArgumentException is logged and skipped too, and the row is still sent
                // with its remaining attributes. For example, the row {host=h1, cpu=4, note=null}
                // gives two attributes.
                Resource.KeyValue[] attributes = row.entrySet().stream()
                        .filter(entry -> Objects.nonNull(entry.getValue()))
                        .map(entry -> {
                            try {
                                return new Resource.KeyValue(entry.getKey(), AnyPrimitive.fromObject(entry.getValue()));
                            } catch (IllegalArgumentException e) {
                                log.error("Error converting column {} on table {}, message: {}",
                                        entry.getKey(), tableName, e.getMessage());
                                return null;
                            }
                        })
                        .filter(Objects::nonNull)
                        .toArray(Resource.KeyValue[]::new);

                Resource resource = new Resource(tableName, resourceId, attributes, null);
                telemetryResources.add(resource);
            }
        }

        return telemetryResources;
    }

    public void sendMetricsToTA(String collectorInstanceId, final List<Resource> dataToTA) {

        // This call sits before the try block, so a blank collector ID is not caught by the
        // logging handler below and propagates out of publish.
        Collector collector = getPhCollector(collectorInstanceId);
        PayloadBuilder payloadBuilder = new PayloadBuilder();
        for (Resource resource : dataToTA) {
            payloadBuilder.add(resource);
        }

        // All resources go into a single payload, so one upload carries every table of the run.
        Payload payload = payloadBuilder.build();

        // Send the payload to TA
        try {
            UploadServiceBuilder.Environment collectorEnvironment = getVcfCollectorEnvironment(vcfCollectorEnvironment);
            PhClientBuilder phClientbuilder = PhClientBuilder.create(collectorEnvironment, collector);

            // try-with-resources closes the client only after f.get() has waited for the upload to
            // finish.
            try (PhClient phClient = phClientbuilder.build()) {
                log.info("Sending telemetry payload data with: {} resources", dataToTA.size());
                Future<?> f = phClient.sendPayload(payload, collector);
                // get blocks until the upload completes and passes any upload failure, wrapped in
                // ExecutionException, to the catch below.
                f.get();
            }
            log.info("Successfully sent telemetry payload data");
        } catch (Exception e) {
            // A failure while building the client or sending is only logged, so publish returns
            // normally.
            log.error("Failed to send telemetry payload", e);
        }
    }

    public UploadServiceBuilder.Environment getVcfCollectorEnvironment(final String environment) {
        // The environment must be non-null. equalsIgnoreCase makes values such as production match
        // too, and anything else, including the default TESTING or a misspelling, falls through to
        // VSP_TESTING.
        if (environment.equalsIgnoreCase(VCF_COLLECTOR_PROD_ENV)) {
            log.debug("Collector environment is production");
            return UploadServiceBuilder.Environment.VSP_PRODUCTION;
        }
        log.debug("Collector environment is testing");
        return UploadServiceBuilder.Environment.VSP_TESTING;

    }
}
