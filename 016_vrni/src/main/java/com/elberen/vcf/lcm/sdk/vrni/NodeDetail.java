package com.elberen.vcf.lcm.sdk.vrni;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.micrometer.common.util.StringUtils;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class NodeDetail {
    private String nodeId;
    private String nodeType;
    private String nodeName;
    private String ipAddress;
    private String name;
    private String healthStatus;
    private String error;
    private String healthErrorCode;
    private String modelKey;
    private Version version;

    @Data
    @Builder
    public static class Version {
        private String number;
        private String name;
        private String createdTs;

        /**
         * Combines name and number, appending the number only if it is present and not already part of the name.
         * @return full version combining name and number
         */
        @JsonIgnore
        public String getFullVersion() {
            // Empty name with number "7" yields ".7", with a leading dot.
            var result = "";
            if (StringUtils.isNotBlank(name)) {
                result += name;
            }
            // Substring check, so name "6.10" with number "1" stays "6.10", while name "4.2" with
            // number "3" gives "4.2.3".
            if (StringUtils.isNotBlank(number) && !result.contains(number)) {
                result += "." + number;
            }
            return result;
        }
    }
}
