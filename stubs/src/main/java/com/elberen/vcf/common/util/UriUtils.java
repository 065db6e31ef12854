// Stand-in for the maker's common utility library (not available): builds a URI from its parts.
package com.elberen.vcf.common.util;

import java.net.URI;
import java.net.URISyntaxException;

public final class UriUtils {

   private UriUtils() {
   }

   /** host may carry a port ("host:port"); the path gets a leading slash when it has none. */
   public static URI buildUri(String scheme, String host, String path, String query, String fragment)
         throws URISyntaxException {
      String p = path == null || path.isEmpty() || path.startsWith("/") ? path : "/" + path;
      return new URI(scheme, host, p, query, fragment);
   }
}
