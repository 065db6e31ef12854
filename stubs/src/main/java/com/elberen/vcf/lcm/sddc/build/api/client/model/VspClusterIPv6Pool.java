// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VspClusterIPv6Pool {
  private String cidr;
  private VspClusterIpRangeV6 ipv6Range;
  private List<String> addresses;
  private List<String> excludedAddresses;
}
