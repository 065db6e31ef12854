// Stand-in for the maker's LCM common library (not available): remembers why the service is shutting down and
// the exit code that follows from it.
package com.elberen.vcf.lcm.common.events;

import lombok.Getter;
import lombok.Setter;

import org.springframework.stereotype.Component;

@Component
public class ShutdownReasonTracker {

   @Getter
   @Setter
   private volatile ShutdownReason shutdownReason;

   /** 0 while no reason is known. */
   public int getExitCode() {
      return shutdownReason == null ? 0 : shutdownReason.getExitCode();
   }

   @Getter
   public enum ShutdownReason {
      FIPS_ASSERTION_FAILURE(3);

      private final int exitCode;

      ShutdownReason(int exitCode) {
         this.exitCode = exitCode;
      }
   }
}
