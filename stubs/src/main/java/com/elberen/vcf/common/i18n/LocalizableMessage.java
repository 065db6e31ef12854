// Stand-in for the maker's i18n library (not available): a message with an id, a default text and named arguments.
package com.elberen.vcf.common.i18n;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public interface LocalizableMessage {

   String getMessageId();

   /** Default text; {name} marks an argument. */
   String getDefaultMessage();

   /** Text in the given language (the default text where there is no translation). */
   String getMessage(Locale locale);

   String[] getRequiredArguments();

   /** Positional arguments, given in the order of {@link #getRequiredArguments()}. */
   default LocalizableMessagePack withArguments(Object... arguments) {
      Map<String, Object> args = new LinkedHashMap<>();
      String[] names = getRequiredArguments();
      for (int i = 0; arguments != null && i < names.length && i < arguments.length; i++) {
         args.put(names[i], arguments[i]);
      }
      return new LocalizableMessagePack(this, args);
   }

   default LocalizableMessagePack withArguments(Map<String, Object> arguments) {
      return new LocalizableMessagePack(this, arguments);
   }

   default LocalizableMessagePack withoutArguments() {
      return new LocalizableMessagePack(this, Map.of());
   }
}
