package com.elberen.vcf.lcm.build.common.exception;

import com.elberen.vcf.common.i18n.LocalizableMessage;
import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.exception.LcmRestControllerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

/**
 * General Exception for error source within VCF Build
 */
public class GenericServerException extends LcmRestControllerException {

   private static final long serialVersionUID = 679268819664023588L;

   public GenericServerException() {
      // The cast is needed because a bare null would match both the Throwable and the Service
      // constructors.
      this((Throwable) null);
   }

   public GenericServerException(Throwable cause) {
      this(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_500_GENERIC_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_500_GENERIC_SERVER_ERROR_RESOLUTION,
            null,
            cause);
   }

   /**
    * The service must not be null, because its name is read while building the arguments.
    */
   public GenericServerException(Service service) {
      this(service, null);
   }

   public GenericServerException(Service service, Throwable cause) {
      this(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_500_INTERNAL_SERVER_ERROR_RESOLUTION,
            buildArgsMap("serviceName", service.getName()),
            cause);
   }

   /**
    * The varargs may carry one extra trailing Throwable that becomes the cause. For example, with
    * two required arguments and values ("a", "b", ex), the map gets "a" and "b" and ex is the
    * cause.
    */
   public GenericServerException(LocalizableMessageKey errorMessageKey, Object... messageArguments) {
      this(errorMessageKey,
            buildArgsMap(errorMessageKey, messageArguments),
            extractThrowable(errorMessageKey, messageArguments));
   }

   public GenericServerException(LocalizableMessageKey errorMessageKey, Map<String, Object> messageArguments, Throwable cause) {
      this(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            errorMessageKey,
            LocalizableMessageKey.VCF_LCM_500_GENERIC_SERVER_ERROR_RESOLUTION,
            messageArguments,
            cause);
   }

   /**
    * All other constructors end here, so every subclass shares this error code, message key and
    * resolution key layout.
    */
   public GenericServerException(ErrorCode errorCode, LocalizableMessageKey errorMessageKey, LocalizableMessageKey resolutionMessageKey, Map<String, Object> messageArguments, Throwable cause) {
      super(errorCode, errorMessageKey, resolutionMessageKey, messageArguments, cause);
   }

   /**
    * Builds the Map for the message arguments based on the values passed through
    *
    * @param localizableMessage the localizableMessage which contains the message Arguments
    * @param arguments          the value for the message Arguments
    * @return a map with the value for each message Argument, will have nulls if any values are missing
    */
   protected static Map<String, Object> buildArgsMap(LocalizableMessage localizableMessage, Object... arguments) {
      // Always returns a new mutable map, so callers may add keys afterwards.
      Map<String, Object> argsMap = new HashMap<>();

      // Null or empty input gives an empty map even if the message declares required arguments.
      if (localizableMessage == null || arguments == null || arguments.length <= 0) {
         return argsMap;
      }

      String[] requiredArgs = localizableMessage.getRequiredArguments();
      if (requiredArgs != null) {
         for (int i = 0; i < requiredArgs.length; i++) {
            // Missing trailing values map to null. Surplus values, such as a trailing cause, are
            // never placed in the map.
            Object resolvedValue = (i < arguments.length) ? arguments[i] : null;
            argsMap.put(requiredArgs[i], resolvedValue);
         }
      }

      return argsMap;
   }

   /**
    * An optional last argument after all the required messageArguments can be provided to hold a Throwable which will
    * eventually be used as the cause for this {@link GenericServerException}. If that is the case this method will return the
    * last argument
    *
    * @param localizableMessage the localizableMessage which contains the message Arguments
    * @param arguments          the value for the message Arguments, which could contain an extra last argument
    *                           with the Throwable
    * @return the Throwable used in the last argument that will be used for this {@link GenericServerException}
    */
   protected static Throwable extractThrowable(LocalizableMessage localizableMessage, Object... arguments) {
      if (localizableMessage == null || arguments == null || arguments.length == 0) {
         return null;
      }

      // The cause is recognised only when exactly one value follows the required ones. Any other
      // count gives a null cause.
      if (localizableMessage.getRequiredArguments().length == arguments.length - 1
            && arguments[arguments.length - 1] instanceof Throwable) {
         return (Throwable) arguments[arguments.length - 1];
      }

      return null;
   }

   /**
    * Builds the Map for the message arguments based on alternating key and value pairs
    *
    * @param args the keys and values for the message Arguments
    * @return a map with the value for each message Argument, will throw a RuntimeException if the number of values is
    * odd
    */
   public static Map<String, Object> buildArgsMap(Object... args) {
      // A null array yields an empty map, but an odd count fails fast before any entry is added.
      if (args != null && args.length % 2 != 0) {
         throw new RuntimeException("Invalid number of arguments. Expected a value for every key in the message");
      }

      Map<String, Object> argsMap = new HashMap<>();
      if (args != null) {
         for (int i = 0; i < args.length; i += 2) {
            // Keys are stored by toString(), so a null key throws NullPointerException. A repeated
            // key keeps its last value.
            argsMap.put(args[i].toString(), args[i + 1]);
         }
      }
      return argsMap;
   }

   /**
    * Enumeration for the services, whose names are used in the error messages.
    */
   public enum Service {
      FLEET_BUILD("Fleet lifecycle"),
      SDDC_BUILD("SDDC lifecycle");

      @Getter
      private final String name;

      Service(String name) {
         this.name = name;
      }
   }
}
