// Stand-in for the telemetry client library (not available): one telemetry record: its type, id, attributes and related resources.
package com.vmware.ph.client.api.commondataformat.types;

import com.vmware.ph.client.api.commondataformat.types.nontoplevel.AnyPrimitive;

import java.util.List;

public record Resource(String type, String id, KeyValue[] attributes, List<Resource> children) {

   public record KeyValue(String key, AnyPrimitive value) {
   }
}
