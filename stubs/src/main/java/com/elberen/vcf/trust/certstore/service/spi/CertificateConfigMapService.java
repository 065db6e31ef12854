// Stand-in for the maker's trust and authorization library (not available): the store of trusted certificates (PEM text by key).
package com.elberen.vcf.trust.certstore.service.spi;

import com.elberen.vcf.trust.certstore.exception.CertificateConfigMapException;

import java.util.Map;

public interface CertificateConfigMapService {

   /** @return false when the same certificate was already stored under the key */
   boolean addOrUpdateCertificate(String key, String pem) throws CertificateConfigMapException;

   String getCertificate(String key) throws CertificateConfigMapException;

   void deleteCertificate(String key) throws CertificateConfigMapException;

   Map<String, String> getCertificates() throws CertificateConfigMapException;
}
