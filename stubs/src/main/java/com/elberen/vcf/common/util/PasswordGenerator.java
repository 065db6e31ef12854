// Stand-in for the maker's common utility library (not available): the password rule of the fleet and passwords
// that keep it (15 to 127 characters with an upper and a lower case letter, a digit and a special character).
package com.elberen.vcf.common.util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PasswordGenerator {
   private static final String UPPER = "ABCDEFGHJKLMNPQRSTUVWXYZ";
   private static final String LOWER = "abcdefghijkmnopqrstuvwxyz";
   private static final String DIGITS = "23456789";
   private static final String SPECIAL = "!@#$%^&*-_=+";
   private static final int MIN_LENGTH = 15;
   private static final int MAX_LENGTH = 127;
   private static final int GENERATED_LENGTH = 20;
   private static final SecureRandom RANDOM = new SecureRandom();

   private PasswordGenerator() {
   }

   public static boolean isPasswordCompliant(String password) {
      return password != null && password.length() >= MIN_LENGTH && password.length() <= MAX_LENGTH
            && password.chars().anyMatch(Character::isUpperCase)
            && password.chars().anyMatch(Character::isLowerCase)
            && password.chars().anyMatch(Character::isDigit)
            && password.chars().anyMatch(c -> !Character.isLetterOrDigit(c) && !Character.isWhitespace(c));
   }

   public static String generateCompliantPassword() {
      List<Character> chars = new ArrayList<>();
      for (String set : List.of(UPPER, LOWER, DIGITS, SPECIAL)) {
         chars.add(set.charAt(RANDOM.nextInt(set.length())));
      }
      String all = UPPER + LOWER + DIGITS + SPECIAL;
      while (chars.size() < GENERATED_LENGTH) {
         chars.add(all.charAt(RANDOM.nextInt(all.length())));
      }
      Collections.shuffle(chars, RANDOM);
      StringBuilder password = new StringBuilder();
      chars.forEach(password::append);
      return password.toString();
   }
}
