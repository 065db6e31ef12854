// Stand-in for the maker's LCM common library (not available): asks the service to shut down after a delay.
package com.elberen.vcf.lcm.common.events;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@ToString
public class ShutdownRequestEvent {
   private final long delayInSeconds;
   @Setter
   private ShutdownReasonTracker.ShutdownReason reason;

   public ShutdownRequestEvent(long delayInSeconds) {
      this.delayInSeconds = delayInSeconds;
   }
}
