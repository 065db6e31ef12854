// Stand-in for the telemetry client library (not available): the telemetry collector environments. The URL of each is the
// setting ph.collector.production-url or ph.collector.testing-url.
package com.vmware.ph.upload.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadServiceBuilder {
   private static final Map<Environment, String> URLS = new ConcurrentHashMap<>();

   private UploadServiceBuilder() {
   }

   public static void setUrl(Environment environment, String url) {
      if (url != null && !url.isBlank()) {
         URLS.put(environment, url);
      }
   }

   public static String getUrl(Environment environment) {
      String url = URLS.get(environment);
      if (url == null) {
         throw new IllegalStateException("The setting " + environment.getSetting() + " is not set");
      }
      return url;
   }

   public enum Environment {
      VSP_PRODUCTION("ph.collector.production-url"), VSP_TESTING("ph.collector.testing-url");

      private final String setting;

      Environment(String setting) {
         this.setting = setting;
      }

      public String getSetting() {
         return setting;
      }
   }
}
