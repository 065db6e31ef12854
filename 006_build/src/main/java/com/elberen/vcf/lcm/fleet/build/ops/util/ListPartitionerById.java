package com.elberen.vcf.lcm.fleet.build.ops.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Getter;

public class ListPartitionerById {

    /**
     * Holds the four outcome lists; the lists are stored as given, not copied.
     */
    @Getter
    public static class PartitionResult<T, U> {
        private final List<T> inBothFromFirst;
        private final List<U> inBothFromSecond;
        private final List<T> onlyInFirst;
        private final List<U> onlyInSecond;

        public PartitionResult(List<T> inBothFromFirst, List<U> inBothFromSecond,
                               List<T> onlyInFirst, List<U> onlyInSecond) {
            this.inBothFromFirst = inBothFromFirst;
            this.inBothFromSecond = inBothFromSecond;
            this.onlyInFirst = onlyInFirst;
            this.onlyInSecond = onlyInSecond;
        }
    }

    /**
     * Partition two lists based on extracted IDs.
     *
     * @param list1        The first list of objects
     * @param list2        The second list of objects
     * @param idExtractor1 A function to extract the ID from objects in list1
     * @param idExtractor2 A function to extract the ID from objects in list2
     * @param <T>          The type of objects in the first list
     * @param <U>          The type of objects in the second list
     * @param <ID>         The generic type for ID
     * @return A result containing four lists
     */
    public static <T, U, ID> PartitionResult<T, U> partitionListsById(
            List<T> list1,
            List<U> list2,
            Function<T, ID> idExtractor1,
            Function<U, ID> idExtractor2) {

        // Convert lists to maps of ID -> Object for O(1) lookups
        Map<ID, T> map1 = list1.stream()
                .collect(Collectors.toMap(idExtractor1, item -> item, (a, b) -> a));

        // On a duplicate ID the first item is kept in the map, but the filters below still test
        // every list item, so duplicates by ID all land in the result unless they are equal
        // objects.
        Map<ID, U> map2 = list2.stream()
                .collect(Collectors.toMap(idExtractor2, item -> item, (a, b) -> a));

        // These are live key views of the maps, used only for membership checks.
        Set<ID> ids1 = map1.keySet();
        Set<ID> ids2 = map2.keySet();

        // Elements in both (list1)
        List<T> inBothFromFirst = list1.stream()
                .filter(item -> ids2.contains(idExtractor1.apply(item)))
                .distinct()
                .collect(Collectors.toList());

        // Elements in both (list2)
        List<U> inBothFromSecond = list2.stream()
                .filter(item -> ids1.contains(idExtractor2.apply(item)))
                .distinct()
                .collect(Collectors.toList());

        // Elements that only exist in list1
        List<T> onlyInFirst = list1.stream()
                .filter(item -> !ids2.contains(idExtractor1.apply(item)))
                .distinct()
                .collect(Collectors.toList());

        // Elements that only exist in list2
        List<U> onlyInSecond = list2.stream()
                .filter(item -> !ids1.contains(idExtractor2.apply(item)))
                .distinct()
                .collect(Collectors.toList());

        return new PartitionResult<>(inBothFromFirst, inBothFromSecond, onlyInFirst, onlyInSecond);
    }

    /**
     * Same partition as partitionListsById, but each output holds at most one item per ID (the
     * first seen), and order follows HashSet iteration rather than list order.
     */
    public static <T, U, ID> PartitionResult<T, U> partitionListsByIdTraditional(
            List<T> list1,
            List<U> list2,
            Function<T, ID> idExtractor1,
            Function<U, ID> idExtractor2) {

        Set<ID> ids1 = new HashSet<>();
        Map<ID, T> map1 = new HashMap<>();

        // Both the set and the map are filled in one pass; putIfAbsent keeps the first item for an
        // ID, e.g. items a and b with ID 1 keep a.
        for (T item : list1) {
            ID id = idExtractor1.apply(item);
            ids1.add(id);
            map1.putIfAbsent(id, item);
        }

        Set<ID> ids2 = new HashSet<>();
        Map<ID, U> map2 = new HashMap<>();

        for (U item : list2) {
            ID id = idExtractor2.apply(item);
            ids2.add(id);
            map2.putIfAbsent(id, item);
        }

        // Elements in both (list1)
        List<T> inBothFromFirst = new ArrayList<>();
        // Every ID in ids1 is a key of map1, so get never returns a missing entry here.
        for (ID id : ids1) {
            if (ids2.contains(id)) {
                inBothFromFirst.add(map1.get(id));
            }
        }

        // Elements in both (list2)
        List<U> inBothFromSecond = new ArrayList<>();
        for (ID id : ids2) {
            if (ids1.contains(id)) {
                inBothFromSecond.add(map2.get(id));
            }
        }

        // Elements that only exist in list1
        List<T> onlyInFirst = new ArrayList<>();
        for (ID id : ids1) {
            if (!ids2.contains(id)) {
                onlyInFirst.add(map1.get(id));
            }
        }

        // Elements that only exist in list2
        List<U> onlyInSecond = new ArrayList<>();
        for (ID id : ids2) {
            if (!ids1.contains(id)) {
                onlyInSecond.add(map2.get(id));
            }
        }

        return new PartitionResult<>(inBothFromFirst, inBothFromSecond, onlyInFirst, onlyInSecond);
    }
}
