/*
 * Writes a fixed example body straight into the servlet response of the current request.
 */
package com.elberen.vcf.lcm.sddc.build.internal.api;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.web.context.request.NativeWebRequest;

/**
 * Writes the example bodies of the default (not implemented) API methods.
 */
public class ApiUtil {

  public static void setExampleResponse(NativeWebRequest req, String contentType, String example) {
    try {
      HttpServletResponse res = req.getNativeResponse(HttpServletResponse.class);
      // The encoding is set before getWriter is called because the servlet writer fixes its
      // charset when it is first obtained.
      res.setCharacterEncoding("UTF-8");
      res.addHeader("Content-Type", contentType);
      res.getWriter().print(example);
    } catch (IOException e) {
      // An IOException from the writer is rethrown unchecked, so callers need no throws clause.
      throw new RuntimeException(e);
    }
  }
}
