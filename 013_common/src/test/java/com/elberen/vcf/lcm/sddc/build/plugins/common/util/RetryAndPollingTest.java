/*
 * Checks RetriableCallable and PollingUtil with waits of a few milliseconds so the tests run fast.
 * The attempts counter is fresh for each test, because JUnit makes a new instance per test, and
 * records how often an operation ran; Codes supplies the two ErrorCode values that the polling
 * calls take.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.sddc.build.plugins.common.model.ErrorCode;

import java.time.Duration;
import java.time.Instant;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** The retry and polling rules that the long-running SDDC LCM jobs wait with. */
class RetryAndPollingTest {
    /**
     * The last test expects the message POLL_FAILED, the name of the failure constant.
     */
    private enum Codes implements ErrorCode { POLL_FAILED, POLL_TIMED_OUT }

    private final PollingUtil pollingUtil = new PollingUtil();
    private final AtomicInteger attempts = new AtomicInteger();

    @Test
    void retriesUntilTheOperationSucceeds() {
        // Fails on the first two calls and succeeds on the third, so with 3 as the last argument
        // the call returns "done" on its third and final try.
        String result = new RetriableCallable<>(() -> {
            if (attempts.incrementAndGet() < 3) {
                throw new IllegalStateException("not yet");
            }
            return "done";
        }, "flaky", TimeUnit.MILLISECONDS, 1, 3).call();

        assertThat(result).isEqualTo("done");
        assertThat(attempts).hasValue(3);
    }

    @Test
    void givesUpAfterTheLastAttemptWithItsCause() {
        IllegalStateException down = new IllegalStateException("down");
        RetriableCallable<String> callable = new RetriableCallable<>(() -> {
            attempts.incrementAndGet();
            throw down;
        }, "always failing", TimeUnit.MILLISECONDS, 1, 3);

        // After the last try the failure is wrapped in GenericServerException with the thrown
        // exception as cause, and attempts stopping at exactly 3 shows there was no extra try.
        assertThatThrownBy(callable::call).isInstanceOf(GenericServerException.class).hasCause(down);
        assertThat(attempts).hasValue(3);
    }

    @Test
    void nonRetriableExceptionAbortsAtOnce() {
        // The extra list names IllegalArgumentException as not retried, so the first one aborts
        // after a single attempt even though the limit here is 5.
        RetriableCallable<String> callable = new RetriableCallable<>(() -> {
            attempts.incrementAndGet();
            throw new IllegalArgumentException("bad input");
        }, "bad input", TimeUnit.MILLISECONDS, 1, 5, List.of(IllegalArgumentException.class));

        assertThatThrownBy(callable::call).isInstanceOf(GenericServerException.class)
                .hasCauseInstanceOf(IllegalArgumentException.class);
        assertThat(attempts).hasValue(1);
    }

    @Test
    void pollingStopsOnCompletionAndFailsOnTimeout() {
        // Three queued statuses: polling must stop at SUCCEEDED and leave the iterator used up,
        // because a fourth next would throw.
        Iterator<String> statuses = List.of("RUNNING", "RUNNING", "SUCCEEDED").iterator();
        pollingUtil.pollUntilCompletion(statuses::next, "SUCCEEDED"::equals, Duration.ofMillis(1), Duration.ofSeconds(5),
                Codes.POLL_FAILED, Codes.POLL_TIMED_OUT);
        assertThat(statuses.hasNext()).isFalse();

        // A status that never completes, checked every 5 ms with a 30 ms limit, must end in
        // GenericServerException.
        assertThatThrownBy(() -> pollingUtil.pollUntilCompletion(() -> "RUNNING", "SUCCEEDED"::equals,
                Duration.ofMillis(5), Duration.ofMillis(30), Codes.POLL_FAILED, Codes.POLL_TIMED_OUT))
                .isInstanceOf(GenericServerException.class);
    }

    @Test
    void boundedPollingReturnsLastStatusOrReportsTheErrorCode() {
        // The predicate never accepts, so poll stops at its limit of 3 and returns the last
        // status, RUNNING-3, without throwing while the 5 s deadline is still far off.
        String status = pollingUtil.poll(() -> "RUNNING-" + attempts.incrementAndGet(), s -> false, Duration.ofMillis(1),
                Instant.now().plusSeconds(5), 3, Codes.POLL_FAILED, Codes.POLL_TIMED_OUT);
        assertThat(status).isEqualTo("RUNNING-3");

        // Here the supplier always throws, and poll reports a RuntimeException whose message is
        // POLL_FAILED rather than the supplier's own message.
        assertThatThrownBy(() -> pollingUtil.poll(() -> {
            throw new IllegalStateException("unreachable");
        }, s -> true, Duration.ofMillis(1), Instant.now().plusSeconds(5), 3, Codes.POLL_FAILED, Codes.POLL_TIMED_OUT))
                .isInstanceOf(RuntimeException.class).hasMessage("POLL_FAILED");
    }
}
