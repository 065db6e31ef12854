// Stand-in for the maker's LCM common library (not available): cron expressions, Unix form (five fields: minute hour
// day month weekday, as the services' settings give them) or Spring form (six fields, seconds first).
package com.elberen.vcf.lcm.common.util;

import java.time.Duration;
import java.time.ZonedDateTime;

import org.springframework.scheduling.support.CronExpression;

public final class CronUtils {

   private CronUtils() {
   }

   public static boolean isValid(String cronExpression) {
      return cronExpression != null && CronExpression.isValidExpression(toSpring(cronExpression));
   }

   /** Seconds from now to the next time the expression fires (0 if it never fires again). */
   public static long timeToNextExecutionInSeconds(String cronExpression) {
      ZonedDateTime now = ZonedDateTime.now();
      ZonedDateTime next = CronExpression.parse(toSpring(cronExpression)).next(now);
      return next == null ? 0 : Math.max(0, Duration.between(now, next).toSeconds());
   }

   private static String toSpring(String cronExpression) {
      String trimmed = cronExpression.trim();
      return trimmed.split("\\s+").length == 5 ? "0 " + trimmed : trimmed;
   }
}
