package com.elberen.vcf.lcm.sdk.common;

import java.util.regex.Pattern;

/**
 * Masks secrets in text that goes to logs.
 */
public final class SensitiveDataMasker {

    private static final String MASK = "****";
    private static final Pattern USER_INFO = Pattern.compile("(?<=://)[^/@\\s]+@");
    private static final Pattern SECRET_QUERY_PARAM = Pattern.compile(
            "(?i)([?&](?:password|passwd|pwd|secret|token|access_token|refresh_token|api_key|apikey|key|signature|sig|credential)=)[^&#\\s]*");

    private SensitiveDataMasker() {
    }

    /** Hides the user info and the values of secret query parameters of a URL. */
    public static String sanitizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String masked = USER_INFO.matcher(url).replaceAll(MASK + "@");
        return SECRET_QUERY_PARAM.matcher(masked).replaceAll("$1" + MASK);
    }
}
