// Stand-in for the telemetry client library (not available): the resources sent in one upload.
package com.vmware.ph.client.api.commondataformat;

import com.vmware.ph.client.api.commondataformat.types.Resource;

import java.util.List;

public record Payload(List<Resource> resources) {
}
