// Stand-in for the generated invoker of the SDDC LCM build API client (not available): the JSON
// mapper shared by the client and its models.
package com.elberen.vcf.lcm.sddc.build.api.client.invoker;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

public final class JSON {
  private static final ObjectMapper MAPPER = new ObjectMapper()
      .registerModule(new JavaTimeModule())
      .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
      .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

  private JSON() {
  }

  public static ObjectMapper getMapper() {
    return MAPPER;
  }
}
