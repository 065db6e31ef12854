package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import com.elberen.vcf.lcm.build.common.exception.InvalidInputException;
import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;

import java.text.MessageFormat;
import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.InetAddressValidator;

@Slf4j
public class PluginUtils {
    private static final InetAddressValidator inetAddressValidator = InetAddressValidator.getInstance();

    /**
     * Validates a string parameter, checking if it's not blank (neither empty string nor null).
     *
     * @param param     Parameter to validate
     * @param paramName Parameter name
     * @throws InvalidInputException if parameter is blank
     */
    public static void checkBlankParam(String param, String paramName) {
        if (StringUtils.isBlank(param)) {
            log.error("Invalid parameter: {} cannot be blank", paramName);
            throw new InvalidInputException(paramName, param);
        }
    }

    /**
     * Validates a collection parameter, checking if it's not empty (neither empty collection nor null).
     *
     * @param collection Collection to validate
     * @param paramName  Parameter name
     * @param <T>        Collection type
     * @throws InvalidInputException if parameter is empty
     */
    public static <T extends Collection<?>> void checkEmptyParam(T collection, String paramName) {
        if (CollectionUtils.isEmpty(collection)) {
            log.error("Invalid parameter: {} cannot be empty", paramName);
            throw new InvalidInputException(paramName, collection);
        }
    }

    /**
     * Validates a parameter, checking if it's not null.
     * <p>
     * This method is useful when dealing with parameters that might not fall into the categories of Strings
     * or Collections, yet still require null-checks.
     *
     * @param param     Object parameter to validate
     * @param paramName Parameter name
     * @throws InvalidInputException if parameter is null
     */
    public static void checkNullParam(Object param, String paramName) {
        if (param == null) {
            log.error("Invalid parameter: {} cannot be null", paramName);
            throw new InvalidInputException(paramName, param);
        }
    }

    /**
     * RemoteEndpoint can't be null; address, username, password can't be blank
     * @param remoteEndpoint endpoint to validate
     * @param name endpoint name used in error messages
     */
    public static void checkRemoteEndpoint(RemoteEndpoint remoteEndpoint, String name) {
        // The null check must come first, because the following getters would throw
        // NullPointerException on a null endpoint instead of the described InvalidInputException.
        checkNullParam(remoteEndpoint, "RemoteEndpoint "+name);
        checkBlankParam(remoteEndpoint.getAddress(), "RemoteEndpoint "+name+" address");
        checkBlankParam(remoteEndpoint.getUsername(), "RemoteEndpoint "+name+" username");
        checkBlankParam(remoteEndpoint.getPassword(), "RemoteEndpoint "+name+" password");
    }

    /**
     * Checks if condition is satisfied
     *
     * @param condition to check
     * @param description description of the condition
     */
    public static void checkTrue(boolean condition, String description) {
        if (!condition) {
            throw new IllegalArgumentException(MessageFormat.format("Unsatisfied condition: {0}", description));
        }
    }

    /**
     * Despite the parameter name, this tests only for an IPv4 literal, and unlike NetworkUtil it
     * does not exclude 169.254.x.x. A null input returns false.
     */
    public static boolean isIpV4Format(String fqdn) {
        return inetAddressValidator.isValidInet4Address(fqdn);
    }

    /**
     * Builds a short node name.
     *
     * @param nodeFqdn node FQDN or IPv4 address
     * @param nodeType node type
     * @param componentType component type
     * @return for an IPv4 address componentType-nodeType-ip with dots replaced by dashes,
     * otherwise the first label of the FQDN
     */
    public static String getNodeName(String nodeFqdn, String nodeType, String componentType) {
        String shortHostName;
        if (isIpV4Format(nodeFqdn)) {
            shortHostName = componentType.toLowerCase() + "-" + nodeType.toLowerCase() + "-" + nodeFqdn.replace(".", "-");
        } else {
            // Returns the text before the first dot, or the whole string when there is no dot. A
            // null FQDN returns null.
            shortHostName = StringUtils.substringBefore(nodeFqdn, ".");
        }
        return shortHostName;
    }
}
