// Stand-in for the maker's common utility library (not available): pages of an in-memory list.
package com.elberen.vcf.common.util;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.apache.commons.lang3.tuple.Pair;

public final class PaginationUtil {

   private PaginationUtil() {
   }

   /**
    * The page with the one-based number (1 when absent or below 1) of the given size (defaultPageSize when absent or
    * below 1); a page past the end is empty.
    */
   public static <T> Pair<List<T>, PageMetadata> buildPagination(List<T> all, Integer pageNumber, Integer pageSize,
         int defaultPageSize) {
      List<T> items = all == null ? List.of() : all;
      int size = pageSize == null || pageSize < 1 ? defaultPageSize : pageSize;
      int number = pageNumber == null || pageNumber < 1 ? 1 : pageNumber;
      int from = (int) Math.min((long) (number - 1) * size, items.size());
      int to = Math.min(from + size, items.size());
      int totalPages = size < 1 ? 0 : (items.size() + size - 1) / size;
      return Pair.of(List.copyOf(items.subList(from, to)), new PageMetadata(number, size, items.size(), totalPages));
   }

   @Data
   @AllArgsConstructor
   public static class PageMetadata {
      private Integer pageNumber;
      private Integer pageSize;
      private Integer totalElements;
      private Integer totalPages;
   }
}
