package com.elberen.vcf.lcm.sdk.common;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;

/**
 * Downloads large responses from https://fqdn + basePath + path as a stream, without holding them in memory.
 */
public class CommonStreamingClient {

    private final String fqdn;
    private final OkHttpClient httpClient;
    private final String basePath;

    public CommonStreamingClient(String fqdn, OkHttpClient httpClient, String basePath) {
        this.fqdn = fqdn;
        this.httpClient = httpClient;
        this.basePath = basePath == null ? "" : basePath;
    }

    /** The caller must close the returned resource's stream, which closes the response. */
    public Resource stream(String path) {
        Request request = new Request.Builder().url("https://" + fqdn + basePath + path).get().build();
        try {
            Response response = httpClient.newCall(request).execute();
            // On a non-2xx status or a missing body the response is closed here, since the caller
            // never receives it; the URL is masked before it goes into the message.
            if (!response.isSuccessful() || response.body() == null) {
                int code = response.code();
                response.close();
                throw new IllegalStateException("Streaming GET " + SensitiveDataMasker.sanitizeUrl(request.url().toString())
                        + " failed with status " + code);
            }
            // Closing this stream is what releases the open response.
            return new InputStreamResource(response.body().byteStream());
        } catch (IOException e) {
            // Network failures also leave as unchecked exceptions, like the status failure above.
            throw new UncheckedIOException(e);
        }
    }
}
