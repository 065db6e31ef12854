package com.elberen.vcf.lcm.fleet.build.validators;

import com.elberen.vcf.common.i18n.LocalizableMessagePack;
import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.fleet.build.api.model.LocalizableMessage;

import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * Static helpers that build localized validation messages.
 */
@Slf4j
public class ValidationUtil {

    /**
     * Builds a LocalizableMessage from a LocalizableMessageKey and an array of arguments.
     * The arguments array should contain key-value pairs.
     * For example:
     * buildLocalizableMessage(FLEET_BUILD_VALIDATION_VCF_COMPONENTS_FIELD,
     *     "key1", "kay1Value", "key2", "kay2Values",...);
     *
     * Please ensure that every key has a corresponding value in the arguments array. if not, exception will be thrown.
     */
    public static LocalizableMessage buildLocalizableMessage(LocalizableMessageKey key, Object... args) {
        // A null varargs array is allowed and gives an empty argument map. An odd count means a
        // key has no value, and that is treated as a server error instead of silently dropping the
        // last key.
        if (args != null && (args.length % 2 != 0)) {
            log.error("Invalid number of arguments. Expected a value for every key in the message");
            throw new GenericServerException(GenericServerException.Service.FLEET_BUILD);
        }
        // Repeated keys keep the last value, because each put overwrites the one before it.
        Map<String, Object> argsStrToObj = new HashMap<>();
        if (args != null) {
            int index = 0;
            while (index < args.length) {
                // Keys are converted to strings, values are kept as given
                argsStrToObj.put(args[index].toString(), args[index + 1]);
                index += 2;
            }
        }
        return buildLocalizableMessage(key, argsStrToObj);
    }

    /**
     * Builds a LocalizableMessage from a LocalizableMessageKey and arguments map.
     */
    public static LocalizableMessage buildLocalizableMessage(LocalizableMessageKey key, Map<String, Object> args) {
        // The message id is the key's toString(), and the returned args are whatever the message
        // detail reports, not necessarily the input map.
        LocalizableMessagePack localizableMessagePack = key.withArguments(args);
        MessageDetail messageDetail = localizableMessagePack.buildMessageDetail();
        return LocalizableMessage.builder()
                .id(key.toString())
                .defaultMessage(messageDetail.getDefaultMessage())
                .localizedMessage(messageDetail.getLocalizedMessage())
                .args(messageDetail.getArguments())
                .build();
    }
}
