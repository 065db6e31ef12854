// Stand-in for the maker's trust and authorization library (not available): the identity providers the fleet talks to.
package com.elberen.vcf.trust.authzn.model;

public enum IdentityProvider {
   OPS, VRNI, VRNI_91x, VSP_IMDS, VSP_IS, VSP_LEGACY
}
