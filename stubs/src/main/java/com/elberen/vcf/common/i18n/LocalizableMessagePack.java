// Stand-in for the maker's i18n library (not available): a message together with its argument values.
package com.elberen.vcf.common.i18n;

import com.elberen.vcf.common.i18n.model.MessageDetail;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.context.i18n.LocaleContextHolder;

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
      return MessageDetail.builder()
            .messageId(message.getMessageId())
            .defaultMessage(format(message.getDefaultMessage(), args))
            .localizedMessage(format(message.getMessage(LocaleContextHolder.getLocale()), args))
            .arguments(args)
            .build();
   }

   private static String format(String template, Map<String, String> args) {
      Matcher m = PLACEHOLDER.matcher(template);
      StringBuilder text = new StringBuilder();
      while (m.find()) {
         String value = args.containsKey(m.group(1)) ? args.get(m.group(1)) : m.group();
         m.appendReplacement(text, Matcher.quoteReplacement(String.valueOf(value)));
      }
      m.appendTail(text);
      return text.toString();
   }
}
