// Stand-in for the maker's i18n library (not available): a message together with its argument values.
package com.elberen.vcf.common.i18n;

import com.elberen.vcf.common.i18n.model.MessageDetail;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalizableMessagePack {
   private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)}");

   private final LocalizableMessage message;
   private final Map<String, Object> arguments;

   public LocalizableMessagePack(LocalizableMessage message, Map<String, Object> arguments) {
      this.message = message;
      this.arguments = arguments == null ? Map.of() : arguments;
   }

   public LocalizableMessage getMessage() {
      return message;
   }

   public Map<String, Object> getArguments() {
      return arguments;
   }

   public MessageDetail buildMessageDetail() {
      Map<String, String> args = new LinkedHashMap<>();
      arguments.forEach((k, v) -> args.put(k, v == null ? null : String.valueOf(v)));
      Matcher m = PLACEHOLDER.matcher(message.getDefaultMessage());
      StringBuilder text = new StringBuilder();
      while (m.find()) {
         String value = args.containsKey(m.group(1)) ? args.get(m.group(1)) : m.group();
         m.appendReplacement(text, Matcher.quoteReplacement(String.valueOf(value)));
      }
      m.appendTail(text);
      String formatted = text.toString();
      return MessageDetail.builder()
            .messageId(message.getMessageId())
            .defaultMessage(formatted)
            .localizedMessage(formatted)
            .arguments(args)
            .build();
   }
}
