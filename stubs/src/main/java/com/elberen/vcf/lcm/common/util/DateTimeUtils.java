// Stand-in for the maker's LCM common library (not available): epoch milliseconds as UTC date-times.
package com.elberen.vcf.lcm.common.util;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

public final class DateTimeUtils {

   private DateTimeUtils() {
   }

   /** null for 0 or less (the time is not set). */
   public static OffsetDateTime toUtcOffsetDatetime(long epochMillis) {
      return epochMillis <= 0 ? null : OffsetDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), ZoneOffset.UTC);
   }
}
