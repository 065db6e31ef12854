package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.sddc.build.plugins.common.model.ErrorCode;

import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

/**
 * Spring bean with helpers that run Runnables one after another or on an executor, and that poll a
 * status supplier until a predicate holds, a deadline passes or a poll count is used up.
 */
@Slf4j
@Component
public class PollingUtil {

  /**
   * Execute a list requests sequentially.
   *
   * @param requests      list of requests to be executed
   * @param errorHandler  function to consume any exception occurring during execution
   *
   * @throws GenericServerException if error occurred while waiting for the tasks to complete and there is no error handler
   */
  public void executeSequentially(final List<Runnable> requests, final Consumer<Exception> errorHandler) {
    // A null or empty list does nothing, and the error handler is never called.
    if (CollectionUtils.isEmpty(requests)) {
      return;
    }

    // With an error handler, a failing request does not stop the loop and later requests still
    // run. Without one, the first failure ends the loop and the remaining requests never run.
    for (Runnable request: requests) {
      try {
        request.run();
      } catch (Exception e) {
        if (errorHandler != null) {
          errorHandler.accept(e);
        } else if (e instanceof GenericServerException) {
          throw e;
        } else {
          throw new GenericServerException(e);
        }
      }
    }
  }

  /**
   * Execute the created request and wait for each such request to complete.
   *
   * @param taskExecutor  task executor
   * @param requests      list of created requests to be executed
   * @param errorHandler  function to consume any exception occurring during execution
   *
   * @throws GenericServerException if error occurred while waiting for the tasks to complete and there is no error handler
   */
  public void executeAndWaitRequests(final ThreadPoolTaskExecutor taskExecutor, final List<Runnable> requests, final Consumer<Exception> errorHandler) {
    if (CollectionUtils.isEmpty(requests)) {
     return;
    }

    // Every request is submitted before any wait begins, so they run concurrently up to the pool
    // size. Results are then awaited in submission order.
    final List<Future<?>> futures = requests.stream()
      .map(taskExecutor::submit)
      .collect(Collectors.toList());

    // No future is cancelled here. Without a handler, the first failure throws while the tasks
    // already submitted keep running.
    for (Future<?> future : futures) {
      try {
        future.get();
      } catch (ExecutionException | InterruptedException e) {
        if (errorHandler != null) {
          errorHandler.accept((Exception)e.getCause());
        } else {
          throw new GenericServerException(e);
        }
      }
    }
  }

  /**
   * Poll a supplier method at short time intervals till timeout occurs or the status becomes complete.
   *
   * @param statusSupplier      method that needs to be polled which returns the current status
   * @param isComplete          predicate that checks against the return value of poll method and determines completion
   * @param pollingInterval     duration between each poll
   * @param pollingTimeout      maximum time to wait for polling completion
   * @param pollingErrorCode    not used by this method
   * @param pollingTimeoutErrorCode not used by this method
   */
  public <T> void pollUntilCompletion(final Supplier<T> statusSupplier,
                         final Predicate<T> isComplete,
                         final Duration pollingInterval,
                         final Duration pollingTimeout,
                         final ErrorCode pollingErrorCode,
                         final ErrorCode pollingTimeoutErrorCode) {

    // The deadline is fixed once. Because the loop is a do-while, the supplier is called at least
    // once even with a zero timeout.
    final Instant timeoutInstant = Instant.now().plus(pollingTimeout);
    final Instant startTime = Instant.now();

    // Any exception from the supplier or the predicate is logged with the elapsed time and
    // wrapped. The timeout exception is thrown after this block, so it is not wrapped.
    try {
      // The deadline is only checked after the sleep. With a 10s timeout and a 4s interval, polls
      // run near 0, 4 and 8s, and the timeout is thrown at about 12s.
      do {
        // Get the current status by executing the polling method
        T status = statusSupplier.get();
        log.debug("Polling status: {}", status);

        // Check if polling should stop
        if (isComplete.test(status)) {
          Duration elapsed = Duration.between(startTime, Instant.now());
          log.debug("Polling termination condition met. Stopping the polling after {} seconds", elapsed.getSeconds());
          return;
        }

        // Wait before next poll
        sleep(pollingInterval);

      } while (Instant.now().isBefore(timeoutInstant));

    } catch (Exception e) {
      Duration elapsed = Duration.between(startTime, Instant.now());
      // toMinutes truncates, so a 90s timeout is logged as 1 minute.
      log.error("Error occurred while polling status after {} seconds (timeout was {} minutes)",
        elapsed.getSeconds(), pollingTimeout.toMinutes(), e);
      throw new GenericServerException(e);
    }

    // Timeout occurred
    Duration elapsed = Duration.between(startTime, Instant.now());
    log.error("Polling status timed out after {} seconds (configured timeout: {} minutes)",
      elapsed.getSeconds(), pollingTimeout.toMinutes());
    throw new GenericServerException(LocalizableMessageKey.VCF_LCM_STATUS_POLLING_TIMEOUT);
  }

  /**
   * Delegates with toString as the status formatter for the debug log.
   */
  public <T> T poll(final Supplier<T> statusSupplier,
                    final Predicate<T> isComplete,
                    final Duration pollingInterval,
                    final Instant timeoutInstant,
                    final int maxPollCount,
                    final ErrorCode pollingErrorCode,
                    final ErrorCode pollingTimeoutErrorCode) {
    return poll(statusSupplier, Object::toString, isComplete, pollingInterval, timeoutInstant, maxPollCount,
        pollingErrorCode, pollingTimeoutErrorCode);
  }

  /**
   * Returns the last status either when it is complete or after maxPollCount polls, even if it is
   * still incomplete, so callers must test it again. With maxPollCount 3, polls run at count 0, 1
   * and 2, and the method returns after the third poll without sleeping. A count of 1 or less
   * returns after the first poll.
   */
  public <T> T poll(final Supplier<T> statusSupplier,
                    final Function<T, String> statusFormatter,
                    final Predicate<T> isComplete,
                    final Duration pollingInterval,
                    final Instant timeoutInstant,
                    final int maxPollCount,
                    final ErrorCode pollingErrorCode,
                    final ErrorCode pollingTimeoutErrorCode) {

    int count = 0;
    T status;
    try {
      do {

        status = statusSupplier.get();

        log.debug("Polling count: {} status: {}", count, statusFormatter.apply(status));

        if (isComplete.test(status)) {
          log.debug("Polling termination condition met. Stopping the polling");
          return status;
        }
        count++;
        if (count >= maxPollCount) {
          return status;
        }

        sleep(pollingInterval);
      } while (Instant.now().isBefore(timeoutInstant));
    } catch (Exception e) {
      // Failures become a RuntimeException whose message is the error code string. The error codes
      // are only read on these failure paths.
      throw new RuntimeException(pollingErrorCode.getCode(), e);
    }
    // Reached only when the deadline passes before maxPollCount polls have been made.
    throw new RuntimeException(pollingTimeoutErrorCode.getCode());
  }

  private void sleep(Duration duration) {
    try {
      // The millisecond conversion drops any sub-millisecond part of the interval.
      Thread.sleep(duration.toMillis());
    } catch (InterruptedException e) {
      log.warn("Ignoring the exception occurred while sleeping in the polling util");
    }
  }

}
