// Stand-in for the telemetry client library (not available): copies the collector URL settings to the client library.
package com.vmware.ph.client.api.impl;

import com.vmware.ph.upload.service.UploadServiceBuilder;

import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration(proxyBeanMethods = false)
public class PhCollectorSettings {

   public PhCollectorSettings(Environment environment) {
      for (UploadServiceBuilder.Environment e : UploadServiceBuilder.Environment.values()) {
         UploadServiceBuilder.setUrl(e, environment.getProperty(e.getSetting()));
      }
   }
}
