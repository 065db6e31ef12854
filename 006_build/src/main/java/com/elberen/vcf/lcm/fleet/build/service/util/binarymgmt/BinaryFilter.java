package com.elberen.vcf.lcm.fleet.build.service.util.binarymgmt;

import com.elberen.vcf.lcm.fleet.build.model.BinaryDownloadSpec;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Immutable record representing a filter for binary downloads.
 * A {@link BinaryDownloadSpec} matches if it satisfies both conditions:
 * - Contains all tags specified in the filter, OR filter has no tags
 * - File name matches the pattern, OR filter has no pattern
 */
public record BinaryFilter(
    /**
     * List of tags that must all be present in the binary spec.
     * Nullable - null means no tag requirement.
     */
    List<String>     tags,
    /**
     * Pattern to match against the file name.
     * Nullable - null means no pattern matching required.
     */
    java.util.regex.Pattern namePattern
) {

    /**
     * Creates an empty filter that matches all binaries.
     */
    public static BinaryFilter empty() {
        return new BinaryFilter(null, null);
    }


    /**
     * Gets the tag list, wrapped in Optional.
     *
     * @return Optional containing the tag list, or empty if no tags are specified
     */
    public Optional<List<String>> getTags() {
        return Optional.ofNullable(tags);
    }

    /**
     * Gets the name pattern, wrapped in Optional.
     *
     * @return Optional containing the compiled pattern, or empty if no pattern is specified
     */
    public Optional<java.util.regex.Pattern> getNamePattern() {
        return Optional.ofNullable(namePattern);
    }

    /**
     * Checks if this filter has no criteria (matches everything).
     *
     * @return true if both tags and pattern are null
     */
    public boolean isEmpty() {
        return tags == null && namePattern == null;
    }

    /**
     * Converts this filter to a Predicate for use with streams.
     *
     * @return predicate that tests if a BinaryDownloadSpec matches this filter
     */
    public Predicate<BinaryDownloadSpec> toPredicate() {
        if (isEmpty()) {
            // An empty filter short-circuits to a constant predicate, so null specs are accepted
            // without being dereferenced.
            return spec -> true;
        }

        // Both checks must pass; an empty tag list or a null pattern counts as satisfied on its
        // own.
        return spec -> matchesTags(spec) && matchesPattern(spec);
    }

    /**
     * Tests if the given BinaryDownloadSpec matches this filter.
     *
     * @param spec the binary download spec to test
     * @return true if the spec matches all filter criteria
     */
    public boolean matches(BinaryDownloadSpec spec) {
        // Builds a fresh predicate on every call, so stream code should call toPredicate once and
        // reuse it.
        return toPredicate().test(spec);
    }

    private boolean matchesTags(BinaryDownloadSpec spec) {
        // Null and empty tag lists both mean no requirement, although isEmpty only treats null as
        // empty.
        if (CollectionUtils.isEmpty(tags)) {
            return true; // No tag requirement
        }

        List<String> specTags = spec.getTags();
        if (CollectionUtils.isEmpty(specTags)) {
            return false; // Filter has tags but spec has none
        }

        // Spec tags may hold extra entries; every filter tag must appear, e.g. filter [a] matches
        // spec [a, b] but filter [a, c] does not.
        return CollectionUtils.containsAll(specTags, tags);
    }

    private boolean matchesPattern(BinaryDownloadSpec spec) {
        if (namePattern == null) {
            return true; // No pattern requirement
        }

        String fileName = spec.getFileName();
        // The whole file name must match, not a substring: pattern "abc" rejects "xabc.iso". A
        // spec with no file name never matches.
        return fileName != null && namePattern.asMatchPredicate().test(fileName);
    }
}
