/*
 * Contract for error codes that derives the code, resource bundle name and component from the
 * implementing type, so an enum can implement it without writing any methods.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.model;

import java.io.Serializable;
import java.util.Map;

public interface ErrorCode extends Serializable {

	long serialVersionUID = -4072772622048607747L;

	default String getCode() {
        // Enum implementations return their constant name; any other class must override this, or
        // the call fails.
        if (this instanceof Enum) {
            return ((Enum<?>) this).name();
        } else {
            throw new UnsupportedOperationException("The class " + this.getClass().getName()
                    + " must either be an enum or override the getCode() method.");
        }
    }

    default String getBundleName() {
        try {
            // Reads a public static BUNDLE_NAME field reflectively; a missing field, an access
            // error or a null value all end in UnsupportedOperationException.
            return this.getClass().getField("BUNDLE_NAME").get(null).toString();
        } catch (Exception e) {
            throw new UnsupportedOperationException(
                    "The class " + this.getClass().getName() + " must either define a public static BUNDLE_NAME "
                            + "constant or override the getBundleName() method.");
        }
    }

    default String getComponent() {
        return "VCF";
    }

    default Map<String, Object> provideExtraContextAttributes() {
        return null;
    }
}
