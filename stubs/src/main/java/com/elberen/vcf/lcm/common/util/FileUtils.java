// Stand-in for the maker's LCM common library (not available): loads secrets kept as files. Each regular file in
// the directory named by the setting secrets.dir (system property or environment variable SECRETS_DIR) becomes a
// system property named after the file, holding its trimmed content, unless that property is already set.
package com.elberen.vcf.lcm.common.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public final class FileUtils {

   private FileUtils() {
   }

   public static void loadSecretsFromFiles() {
      String dir = System.getProperty("secrets.dir", System.getenv("SECRETS_DIR"));
      if (dir == null || dir.isBlank() || !Files.isDirectory(Path.of(dir))) {
         return;
      }
      try (Stream<Path> files = Files.list(Path.of(dir))) {
         for (Path file : files.filter(Files::isRegularFile).toList()) {
            String name = file.getFileName().toString();
            if (System.getProperty(name) == null) {
               System.setProperty(name, Files.readString(file).trim());
            }
         }
      } catch (IOException e) {
         throw new UncheckedIOException("Cannot read the secrets in " + dir, e);
      }
   }
}
