// Stand-in for the maker's trust and authorization library (not available): keeps the trusted certificates in memory.
package com.elberen.vcf.trust.certstore.service;

import com.elberen.vcf.trust.certstore.service.spi.CertificateConfigMapService;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryCertificateConfigMapService implements CertificateConfigMapService {
   private final Map<String, String> certificates = new ConcurrentHashMap<>();

   @Override
   public boolean addOrUpdateCertificate(String key, String pem) {
      return !Objects.equals(certificates.put(key, pem), pem);
   }

   /** @return null when no certificate is stored under the key */
   @Override
   public String getCertificate(String key) {
      return certificates.get(key);
   }

   @Override
   public void deleteCertificate(String key) {
      certificates.remove(key);
   }

   @Override
   public Map<String, String> getCertificates() {
      return Map.copyOf(certificates);
   }
}
