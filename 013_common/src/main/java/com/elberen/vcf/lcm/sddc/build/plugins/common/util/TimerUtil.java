/*
 * Static helpers for sleeping, retrying a failing action with a fixed pause, and polling a
 * readiness check until a time limit. retry runs the action until it returns a value and wraps the
 * last failure in GenericServerException once maxRetry attempts have failed. The converter
 * overloads turn that exception, or an input-validation error, into an exception chosen by the
 * caller. waitTillReady polls at a fixed interval in seconds and reports whether the check passed
 * before the limit.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import com.elberen.vcf.lcm.build.common.exception.GenericServerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TimerUtil {

  /**
   * checkInput rejects values up to and including this one, so the smallest accepted maxRetry is
   * 3.
   */
  private static final int MIN_RETRY = 2;
  private static final int MAX_RETRY = 32;
  private static final int MIN_WAIT_IN_SECONDS = 1;
  private static final int WAIT_IN_SECONDS = 10;
  private static final Logger logger = LoggerFactory.getLogger(TimerUtil.class);

  private TimerUtil() {
    super();
  }

  public static void waitInSeconds(final long second) {
    waitInMillis(second * 1000);
  }

  /**
   * On interrupt, the flag is restored and the method returns early without throwing, so callers
   * continue as if the wait had ended.
   */
  public static void waitInMillis(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException ignored) {
      Thread.currentThread().interrupt();
    }
  }

  public static Object retry(final Action action) throws Exception {
    // Defaults to 32 attempts with a 10 second pause between them.
    return retry(action, MAX_RETRY, WAIT_IN_SECONDS);
  }

  public static Object retry(
      final Action action, final int maxRetry, final int waitInSecondsBetweenEachRetry)
      throws Exception {
    // Invalid arguments throw GenericServerException before the action runs at all.
    checkInput(maxRetry, waitInSecondsBetweenEachRetry);
    int numRetries = 0;
    while (true) {
      try {
        return action.execute();
      } catch (Exception ex) {
        // maxRetry counts total attempts: with 3, the action runs at most three times, with two
        // pauses, and the third failure is wrapped and thrown.
        if (++numRetries >= maxRetry) {
          logger.error("Max retries {} reached. Will no longer to retry", maxRetry, ex);
          throw new GenericServerException(ex);
        }
        logger.warn("Operation failed, retrying... {}", numRetries, ex);
        waitInSeconds(waitInSecondsBetweenEachRetry);
      }
    }
  }

  private static void checkInput(
      final int retryTimes, final int waitInSecondsBetweenEachRetry) {
    try {
      if (retryTimes <= MIN_RETRY) {
        final String msg = "Must retry at least %s times while it is %s";
        throw new IllegalArgumentException(String.format(msg, MIN_RETRY, retryTimes));
      }
      if (waitInSecondsBetweenEachRetry < MIN_WAIT_IN_SECONDS) {
        final String msg = "Must wait at least %s seconds while it is %s";
        throw new IllegalArgumentException(
            String.format(msg, MIN_WAIT_IN_SECONDS, waitInSecondsBetweenEachRetry));
      }
    } catch (final Exception ex) {
      logger.error(ex.getMessage(), ex);
      throw new GenericServerException(ex);
    }
  }

  public static Object retry(
      final Action action, final ExceptionConverter exceptionConverter) {
    return retry(action, MAX_RETRY, WAIT_IN_SECONDS, exceptionConverter);
  }

  public static Object retry(
      final Action action,
      final int maxRetry,
      final int waitInSecondsBetweenEachRetry,
      final ExceptionConverter exceptionConverter) {
    try {
      return retry(action, maxRetry, waitInSecondsBetweenEachRetry);
    } catch (final Exception ex) {
      // Both exhausted retries and invalid arguments end here, as whatever exception the converter
      // returns.
      throw exceptionConverter.convert(ex);
    }
  }

  public static boolean waitTillReady(
      final BooleanAction action, final long durationTillReady) {
    return waitTillReady(action, TimerUtil.WAIT_IN_SECONDS, durationTillReady);
  }

  /**
   * durationTillReady is in milliseconds, while waitInSec is in seconds. Example: with 60000 and
   * 10, the check runs at about 0, 10, …, 60 s, roughly seven times, before the loop gives up.
   */
  public static boolean waitTillReady(
      final BooleanAction action, final int waitInSec, final long durationTillReady) {
    final long timeStarted = System.currentTimeMillis();
    boolean isNotReady = true;
    // The assignment in the condition records the latest result: a ready check exits with
    // isNotReady false, while the timeout break leaves it true.
    while (isNotReady = !action.isReady()) {
      if ((System.currentTimeMillis() - timeStarted) >= durationTillReady) {
        break;
      }
      TimerUtil.waitInSeconds(waitInSec);
    }
    return !isNotReady;
  }

  public interface Action {

    Object execute() throws Exception;
  }

  public interface ExceptionConverter {

    GenericServerException convert(final Exception ex);
  }

  public interface BooleanAction {

    boolean isReady();
  }
}
