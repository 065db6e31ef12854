// Stand-in for the telemetry client library (not available): sends telemetry payloads to the collector.
package com.vmware.ph.client.api;

import com.vmware.ph.client.api.commondataformat.Payload;
import com.vmware.ph.client.api.commondataformat.dimensions.Collector;

import java.util.concurrent.Future;

public interface PhClient extends AutoCloseable {

   Future<?> sendPayload(Payload payload, Collector collector);

   @Override
   void close();
}
