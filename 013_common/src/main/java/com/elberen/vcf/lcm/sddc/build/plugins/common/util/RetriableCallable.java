package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import com.elberen.vcf.lcm.build.common.exception.GenericServerException;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Callable that retries an operation until it succeeds, the attempts run out, the abort condition
 * matches, or the optional total timeout passes. Every failure reaches the caller as a
 * GenericServerException.
 */
public class RetriableCallable<T> implements Callable<T> {

  /**
   * Operation names starting with this prefix log the start message at trace level instead of
   * debug.
   */
  public static final String TRACE_MESSAGE = "[trace]";

  private static final Logger logger = LoggerFactory.getLogger(RetriableCallable.class);

  private final Callable<T> operation;
  private final long retriesCount;
  private final long retryInterval;
  private final Predicate<Exception> abortCondition;
  /**
   * Zero means no time limit. Only the seconds-based constructors set it.
   */
  private long timeOutMillis;
  private final String operationName;

  /**
   * @param operation the operation to be retried in case of error
   * @param operationName the name of the operation
   * @param timeOut total time in seconds to try the operation
   * @param retryIntervalSeconds interval in seconds between operation retries
   */
  public RetriableCallable(final Callable<T> operation,
                           final String operationName,
                           long timeOut,
                           final long retryIntervalSeconds) {
    this(operation, operationName, timeOut, retryIntervalSeconds, Collections.emptyList());
  }

  /**
   * @param operation the operation to be retried in case of error
   * @param operationName the name of the operation
   * @param timeOut total time in seconds to try the operation
   * @param retryIntervalSeconds interval in seconds between operation retries
   * @param nonRetriableExceptions list of exclusions for the retry logic
   */
  public RetriableCallable(final Callable<T> operation,
                           final String operationName,
                           long timeOut,
                           final long retryIntervalSeconds,
                           final List<Class<? extends Exception>> nonRetriableExceptions) {
    // Turns the total timeout into an attempt count of timeout / interval, with a minimum of 1 for
    // a positive timeout. A 60s timeout with a 10s interval gives 6 attempts, and 5s with 10s
    // gives 1. With a zero interval the timeout value itself is used as the count. A zero timeout
    // gives a count of 0, which the validation below rejects.
    this(operation, operationName, TimeUnit.SECONDS, retryIntervalSeconds, retryIntervalSeconds == 0 ? timeOut : (timeOut > 0 ? Math.max(1, timeOut / retryIntervalSeconds) : timeOut / retryIntervalSeconds), nonRetriableExceptions);
    // Set after delegation because this(...) must come first. The time limit then applies on top
    // of the attempt count.
    timeOutMillis = TimeUnit.SECONDS.toMillis(timeOut);
  }

  /**
   * @param operation the operation to be retried in case of error
   * @param operationName the name of the operation
   * @param retryTimeUnit time unit for the retry interval.
   * @param retryInterval interval between operation retries
   * @param retriesCount max number of attempts
   */
  public RetriableCallable(final Callable<T> operation,
                           final String operationName,
                           final TimeUnit retryTimeUnit,
                           final long retryInterval,
                           final long retriesCount) {

    this(operation, operationName, retryTimeUnit, retryInterval, retriesCount, Collections.emptyList());
  }

  /**
   * @param operation the operation to be retried in case of error
   * @param operationName the name of the operation
   * @param retryTimeUnit time unit for the retry interval.
   * @param retryInterval interval between operation retries
   * @param retriesCount max number of attempts
   * @param nonRetriableExceptions list of exclusion for the retry logic
   */
  public RetriableCallable(final Callable<T> operation,
                           final String operationName,
                           final TimeUnit retryTimeUnit,
                           final long retryInterval,
                           final long retriesCount,
                           final List<Class<? extends Exception>> nonRetriableExceptions) {

      // Uses isInstance, so subclasses of a listed class also abort. An empty list never matches,
      // so every exception is retried.
      this(operation, operationName, retryTimeUnit, retryInterval, retriesCount,
          ex -> nonRetriableExceptions.stream().anyMatch(e -> e.isInstance(ex)));
  }

  /**
   * @param operation the operation to be retried in case of error
   * @param operationName the name of the operation
   * @param retryTimeUnit time unit for the retry interval.
   * @param retryInterval interval between operation retries
   * @param retriesCount max number of attempts
   * @param abortCondition the condition that once reached will result in aborting the operation without further retries
   */
  public RetriableCallable(final Callable<T> operation,
                           final String operationName,
                           final TimeUnit retryTimeUnit,
                           final long retryInterval,
                           final long retriesCount,
                           final Predicate<Exception> abortCondition) {

    Validate.notNull(operation);
    Validate.notBlank(operationName);
    Validate.notNull(retryTimeUnit);
    Validate.isTrue(retryInterval >= 0);
    // At least one attempt is required. A zero interval is allowed and makes retries run back to
    // back.
    Validate.isTrue(retriesCount > 0);
    Validate.notNull(abortCondition);

    this.operation = operation;
    this.operationName = operationName;
    this.retriesCount = retriesCount;
    // Stored in milliseconds so that Thread.sleep can use it directly.
    this.retryInterval = retryTimeUnit.toMillis(retryInterval);
    this.abortCondition = abortCondition;
  }

  @Override
  public T call() {
    Exception cause = null;
    int currentRetry = 0;
    final long startTime = System.currentTimeMillis();

    String message = "Starting retriable operation '" + operationName + "' with " + retriesCount + " retries.";
    if (operationName.startsWith(TRACE_MESSAGE)) {
      logger.trace(message);
    } else {
      logger.debug(message);
    }

    // Post-increment makes currentRetry 1 during the first attempt, which matches "Attempt 1 of N"
    // in the log.
    while (currentRetry++ < retriesCount) {
      try {
        //01 - try running the operation
        return operation.call();
      } catch (InterruptedException e) {
        // Interruption is never retried. The interrupt flag is restored before throwing so that
        // callers can still see it.
        logger.error(operationName + " execution was interrupted", e);
        // Restore interrupted state
        Thread.currentThread().interrupt();
        throw new GenericServerException(e);
      } catch (Exception ex) {
        // 02 - check if an interruption needed in the retry logic.
        if (abortCondition.test(ex)) {
          String errorMessage = "Non retriable exception while retrying operation";
          logger.error(errorMessage, ex);
          throw new GenericServerException(ex);
        }

        cause = ex;

        String errorMessage =
            String.format("Error while retrying operation: [%1$s]. Attempt %2$d of %3$d. Exception: %4$s, Cause: %5$s. " +
                    "Message: %6$s.", operationName, currentRetry, retriesCount, ex.getClass(), ex.getCause(), ex.getMessage());

        logger.trace(errorMessage);

        // 03 -  check if no more retries are needed
        if (currentRetry == retriesCount) {
          // After the last attempt, leave without sleeping.
          break;
        }

        // The timeout is only checked between attempts, and a running attempt is never cut short.
        // The total time can exceed the limit by one interval plus one attempt.
        if (timeOutMillis != 0) {
          // 04 - check if the timeout reached
          if ((System.currentTimeMillis() - startTime) >= timeOutMillis) {
            logger.error("Operation has reached requested timeout, interrupting!");
            break;
          }
        }

        // 05 - sleep
        try {
          // sleep between attempts
          Thread.sleep(retryInterval);
        } catch (InterruptedException e) {
          logger.error("Sleeping was interrupted", e);
          // Restore interrupted state
          Thread.currentThread().interrupt();
          throw new GenericServerException(e);
        }
      }
    }// end of while loop.

    // cause is the last failure, and currentRetry is the number of attempts made.
    logger.error("Retriable operation '{}' failed to complete after {} retries.", operationName, currentRetry, cause);
    throw new GenericServerException(cause);
  }
}
