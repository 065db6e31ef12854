/*
 * An unchecked exception that carries a message and, optionally, the failure it wraps.
 */
package com.elberen.vcf.lcm.fleet.upgrade.exception;

public class DownloadDepotMetadataException extends RuntimeException {
    public DownloadDepotMetadataException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Leaves the cause unset, so getCause() returns null unless initCause is called later.
     */
    public DownloadDepotMetadataException(String message) {
        super(message);
    }


}
