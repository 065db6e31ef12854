// Stand-in for the maker's common utility library (not available): time-ordered UUIDs (version 7).
package com.elberen.vcf.common.util;

import java.security.SecureRandom;
import java.util.UUID;

public final class UuidUtils {
   private static final SecureRandom RANDOM = new SecureRandom();

   private UuidUtils() {
   }

   /** 48 bits of Unix milliseconds, version 7, then random bits with the IETF variant. */
   public static UUID generateUuidv7() {
      long millis = System.currentTimeMillis();
      long msb = (millis << 16) | 0x7000L | (RANDOM.nextInt() & 0x0FFFL);
      long lsb = (RANDOM.nextLong() & 0x3FFFFFFFFFFFFFFFL) | 0x8000000000000000L;
      return new UUID(msb, lsb);
   }
}
