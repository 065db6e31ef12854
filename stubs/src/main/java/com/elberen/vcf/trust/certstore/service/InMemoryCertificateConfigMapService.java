// Stand-in for the maker's trust and authorization library (not available): keeps the trusted certificates in memory.
package com.elberen.vcf.trust.certstore.service;

import com.elberen.vcf.trust.certstore.exception.CertificateConfigMapException;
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

   @Override
   public String getCertificate(String key) throws CertificateConfigMapException {
      String pem = certificates.get(key);
      if (pem == null) {
         throw new CertificateConfigMapException("No certificate stored under " + key, null);
      }
      return pem;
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
