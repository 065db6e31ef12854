// Stand-in for the telemetry client library (not available): collects resources into a payload.
package com.vmware.ph.client.api.commondataformat;

import com.vmware.ph.client.api.commondataformat.types.Resource;

import java.util.ArrayList;
import java.util.List;

public class PayloadBuilder {
   private final List<Resource> resources = new ArrayList<>();

   public PayloadBuilder add(Resource resource) {
      resources.add(resource);
      return this;
   }

   public Payload build() {
      return new Payload(List.copyOf(resources));
   }
}
