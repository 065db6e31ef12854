package com.elberen.vcf.lcm.task.orchestrator.sdk.util;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Duration;
import java.time.Instant;

/**
 * Utility class for tracking step execution timeouts.
 * Provides helper methods to calculate remaining time and check expiration.
 */
public class StepTimeoutTracker {

    /**
     * Start is kept as an Instant so it survives serialization as epoch milliseconds and a
     * restored tracker keeps counting from the original start.
     */
    private final Instant startTime;
    private final Duration timeout;
    /**
     * Held separately so serialization writes the same millisecond value the tracker was built or
     * restored with.
     */
    private final long timeoutMillis;

    /**
     * Creates a timeout tracker with the specified timeout duration.
     *
     * @param timeout The timeout duration
     * @throws IllegalArgumentException if timeout is null or negative
     */
    public StepTimeoutTracker(Duration timeout) {
        if (timeout == null) {
            throw new IllegalArgumentException("Timeout duration cannot be null");
        }
        // A zero timeout is allowed; such a tracker is expired as soon as any time passes after
        // construction.
        if (timeout.isNegative()) {
            throw new IllegalArgumentException("Timeout duration cannot be negative");
        }
        this.startTime = Instant.now();
        this.timeout = timeout;
        // Sub-millisecond parts of the timeout are dropped here, so a restored tracker may differ
        // from the original by under one millisecond.
        this.timeoutMillis = timeout.toMillis();
    }

    /**
     * Jackson constructor for deserialization.
     *
     * @param startTimeMillis The start time in epoch milliseconds
     * @param timeoutMillis The timeout duration in milliseconds
     */
    @JsonCreator
    private StepTimeoutTracker(
            @JsonProperty("startTimeMillis") long startTimeMillis,
            @JsonProperty("timeoutMillis") long timeoutMillis) {
        // Unlike the public constructor, this path does not reject negative timeouts; a negative
        // value restores as an already expired tracker.
        this.startTime = Instant.ofEpochMilli(startTimeMillis);
        this.timeout = Duration.ofMillis(timeoutMillis);
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Gets the start time in epoch milliseconds for serialization.
     */
    @JsonProperty("startTimeMillis")
    public long getStartTimeMillis() {
        return startTime.toEpochMilli();
    }

    /**
     * Gets the timeout duration in milliseconds for serialization.
     */
    @JsonProperty("timeoutMillis")
    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * Checks if the timeout has been exceeded.
     *
     * @return true if current time is after start time plus timeout
     */
    public boolean isTimeout() {
        // Strictly after, so at exactly start plus timeout the tracker is not yet timed out.
        return Instant.now().isAfter(startTime.plus(timeout));
    }

    /**
     * Gets the remaining time before timeout.
     *
     * @return Duration representing the time remaining until timeout, or Duration.ZERO if already timed out
     */
    @JsonIgnore
    public Duration getRemainingTime() {
        // Wall-clock based, so a clock moved backwards shortens elapsed time and can make it
        // negative.
        Duration elapsedTime = Duration.between(startTime, Instant.now());
        Duration remaining = timeout.minus(elapsedTime);
        // Clamped so callers never see a negative remaining time; for example a 60 second timeout
        // after 75 seconds reports zero, not minus 15.
        return remaining.isNegative() ? Duration.ZERO : remaining;
    }

    /**
     * Gets the elapsed time since the timeout tracker started.
     *
     * @return Duration representing time elapsed since start
     */
    @JsonIgnore
    public Duration getElapsedTime() {
        return Duration.between(startTime, Instant.now());
    }

    /**
     * Gets the start time of the timeout tracking.
     *
     * @return Instant representing when tracking started
     */
    @JsonIgnore
    public Instant getStartTime() {
        return startTime;
    }

    /**
     * Gets the configured timeout duration.
     *
     * @return Duration representing the configured timeout
     */
    @JsonIgnore
    public Duration getTimeout() {
        return timeout;
    }

    /**
     * Gets the timeout duration in hours (for failure message formatting).
     *
     * @return Long value representing timeout hours
     */
    @JsonIgnore
    public long getTimeoutHours() {
        // Truncates toward zero, so a 90 minute timeout reports 1 hour and anything under an hour
        // reports 0.
        return timeout.toHours();
    }

    /**
     * Gets the elapsed time in seconds (for progress message formatting).
     *
     * @return Long value representing elapsed seconds
     */
    @JsonIgnore
    public long getElapsedSeconds() {
        // Truncates to whole seconds, so 2.9 seconds reports 2.
        return getElapsedTime().toSeconds();
    }

    /**
     * Gets the remaining time in seconds (for progress message formatting).
     *
     * @return Long value representing remaining seconds
     */
    @JsonIgnore
    public long getRemainingSeconds() {
        return getRemainingTime().toSeconds();
    }

    /**
     * Resets the timeout tracker with a new start time and the same timeout duration.
     *
     * @return A new StepTimeoutTracker instance with reset start time
     */
    public StepTimeoutTracker reset() {
        // Returns a new instance starting now; this tracker is left unchanged.
        return new StepTimeoutTracker(this.timeout);
    }

    /**
     * Formats a timeout failure message with consistent format.
     * Pattern: "{context} - timeout of {X} hours exceeded. Elapsed time: {Y} seconds. {additionalDetails}"
     *
     * @param context The operation context
     * @param additionalDetails Additional details appended to the message
     * @return Formatted timeout failure message
     */
    public String formatTimeoutMessage(String context, String additionalDetails) {
        // Null context or details print as the text "null".
        return String.format("%s - timeout of %d hours exceeded. Elapsed time: %d seconds. %s",
            context, getTimeoutHours(), getElapsedSeconds(), additionalDetails);
    }

    /**
     * Formats an in-progress message with consistent format.
     * Pattern: "{context} - Elapsed: {X} seconds, Remaining: {Y} seconds. {additionalDetails}"
     *
     * @param context The operation context
     * @param additionalDetails Additional details appended to the message
     * @return Formatted in-progress message
     */
    public String formatInProgressMessage(String context, String additionalDetails) {
        // Elapsed and remaining are read at slightly different instants, so their sum may not
        // equal the timeout exactly.
        return String.format("%s - Elapsed: %d seconds, Remaining: %d seconds. %s",
            context, getElapsedSeconds(), getRemainingSeconds(), additionalDetails);
    }
}
