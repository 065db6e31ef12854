package com.elberen.vcf.lcm.task.orchestrator.conductor;

import com.elberen.vcf.common.util.UuidUtils;
import com.netflix.conductor.core.utils.IDGenerator;

import jakarta.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * UUID v7-based ID generator for Conductor workflow and task IDs.
 * <p>
 * Set `conductor.id.generator=uuidv7` to enable. Defaults to uuidv7 mode.
 *
 * @see UuidUtils
 */
@Slf4j
@Component
@ConditionalOnProperty(name = "conductor.id.generator", havingValue = "uuidv7", matchIfMissing = true)
public class UuidV7IdGenerator extends IDGenerator {

    /**
     * Generates a time-ordered UUID v7 string for Conductor resources.
     *
     * @return UUID v7 string
     */
    @Override
    public String generate() {
        log.trace(">>> GENERATING CUSTOM UUIDv7 STRING <<<");
        // UuidUtils.generateUuidv7 is expected to return a time-ordered UUID, so IDs created later
        // sort after earlier ones as strings of the same fixed length.
        String generatedId = UuidUtils.generateUuidv7().toString();
        log.trace(">>> GENERATED CUSTOM UUIDv7 STRING SUCCESSFULLY <<<");
        return generatedId;
    }

    /**
     * Logs generator initialization for debugging purposes.
     */
    @PostConstruct
    public void init() {
        // Logged once per bean instance at startup, which shows whether this generator or another
        // IDGenerator bean was picked.
        log.debug("-------------------------------------------------------");
        log.debug(">>> CUSTOM UUIDv7 GENERATOR INITIALIZED <<<");
        log.debug("-------------------------------------------------------");
    }
}
