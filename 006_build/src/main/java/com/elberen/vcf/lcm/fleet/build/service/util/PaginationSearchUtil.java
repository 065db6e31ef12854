package com.elberen.vcf.lcm.fleet.build.service.util;

import com.elberen.vcf.lcm.build.common.exception.GenericServerException;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;

@Slf4j
public class PaginationSearchUtil {

    /**
     * Efficiently searches for the first element matching a predicate across paginated results
     * using an iterator-based streaming approach.
     * Returns as soon as a match is found, without materializing all results in memory.
     * This implementation handles APIs that use hasMore flags instead of totalElements.
     *
     * <p>Thread-safety: This method is thread-safe if the provided {@code pageRetriever}, 
     * {@code elementsExtractor}, {@code hasMorePages}, and {@code predicate} functions are 
     * thread-safe themselves. Each call creates its own iterator instance and maintains its own
     * state (current page number, current page iterator, hasMore flag), so multiple concurrent
     * searches will not interfere with each other.</p>
     *
     * @param pageRetriever Function that retrieves a page given (pageNumber, pageSize). 
     *                      Must be thread-safe for concurrent searches.
     * @param elementsExtractor Function that extracts a list of elements from a page response.
     *                         Should be thread-safe.
     * @param hasMorePages Function that checks if more pages are available from the response.
     *                     Should be thread-safe.
     * @param predicate Predicate to test each element. Should be thread-safe or stateless.
     * @param pageSize Number of items per page
     * @param initialPageNumber Starting page number (if API is 1-based, pass 1, if 0-based, pass 0)
     * @param <T> The element type
     * @param <P> The page response type
     * @return Optional containing the first element matching the predicate, or empty if no match found
     * @throws GenericServerException if page retrieval fails
     */
    public static <T, P> Optional<T> searchAcrossPagesWithHasMore(
            final int initialPageNumber,
            final int pageSize,
            final BiFunction<Integer, Integer, P> pageRetriever,
            final Function<P, List<T>> elementsExtractor,
            final Function<P, Boolean> hasMorePages,
            final Predicate<T> predicate) {

        log.debug("Starting paginated search with pageSize={}, starting at page {}", pageSize, initialPageNumber);

        // findFirst() short-circuits, so no page is fetched beyond the one holding the first
        // match.
        return streamElementsWithHasMore(initialPageNumber, pageSize, pageRetriever, elementsExtractor, hasMorePages)
                .filter(predicate)
                .findFirst();
    }

    /**
     * Creates a lazy streaming iterator over paginated results.
     * Only fetches pages as needed when elements are consumed.
     * Supports early termination - stops fetching pages when consumption stops.
     * This version handles APIs that return hasMore flags instead of totalElements.
     *
     * @param pageRetriever Function that retrieves a page given (pageNumber, pageSize)
     * @param elementsExtractor Function that extracts a list of elements from a page response
     * @param hasMorePages Function that checks if more pages are available from the response
     * @param pageSize Number of items per page
     * @param initialPageNumber Starting page number (if API is 1-based, pass 1, if 0-based, pass 0)
     * @param <T> The element type
     * @param <P> The page response type
     * @return Stream of elements consumed, lazily fetching pages as needed
     */
    public static <T, P> Stream<T> streamElementsWithHasMore(
            final int initialPageNumber,
            final int pageSize,
            final BiFunction<Integer, Integer, P> pageRetriever,
            final Function<P, List<T>> elementsExtractor,
            final Function<P, Boolean> hasMorePages) {

        log.debug("Starting paginated stream with pageSize={}, starting at page {}", pageSize, initialPageNumber);

        // Create a lazy iterator that fetches pages on-demand
        final Iterable<T> iterable = () -> new PaginatedIterator<>(
                initialPageNumber,
                pageSize,
                pageRetriever,
                elementsExtractor,
                hasMorePages
        );

        // The stream is sequential, because PaginatedIterator keeps mutable paging state and is
        // not meant for concurrent use.
        return StreamSupport.stream(iterable.spliterator(), false);
    }

    /**
     * Iterator that lazily fetches pages as needed.
     * Enables early termination when consumption stops.
     * <p>
     * Thread-safety: This class is NOT thread-safe and should only be used by a single thread.
     * Each stream creates its own instance.
     * </p>
     */
    private static class PaginatedIterator<T, P> implements Iterator<T> {
        private final int pageSize;
        private final BiFunction<Integer, Integer, P> pageRetriever;
        private final Function<P, List<T>> elementsExtractor;
        private final Function<P, Boolean> hasMorePages;

        private int currentPageNumber;
        private Iterator<T> currentPageIterator;
        private boolean morePages = true;
        private boolean initialized = false;

        PaginatedIterator(
                final int initialPageNumber,
                final int pageSize,
                final BiFunction<Integer, Integer, P> pageRetriever,
                final Function<P, List<T>> elementsExtractor,
                final Function<P, Boolean> hasMorePages) {
            // The page number starts one below the first page because fetchNextPage() increments
            // it before each request. For example, initialPageNumber 1 gives -1+... no: it gives 0
            // here, and page 1 is the first one requested.
            this.currentPageNumber = initialPageNumber - 1; // Will be incremented when we fetch
            this.pageSize = pageSize;
            this.pageRetriever = pageRetriever;
            this.elementsExtractor = elementsExtractor;
            this.hasMorePages = hasMorePages;
        }

        @Override
        public boolean hasNext() {
            // The first page is fetched lazily on the first hasNext() call, so building the stream
            // or iterator never calls pageRetriever.
            if (!initialized) {
                // Fetch first page
                fetchNextPage();
                initialized = true;
            }

            // If current page is exhausted, try to fetch next page
            while ((currentPageIterator == null || !currentPageIterator.hasNext()) && morePages) {
                fetchNextPage();
            }

            return currentPageIterator != null && currentPageIterator.hasNext();
        }

        @Override
        public T next() {
            // next() relies on hasNext() to fetch pages, so callers may call next() without
            // calling hasNext() first.
            if (!hasNext()) {
                throw new NoSuchElementException("No more elements in paginated results");
            }
            return currentPageIterator.next();
        }

        private void fetchNextPage() {
            currentPageNumber++;
            log.debug("Fetching page {}", currentPageNumber);

            try {
                P page = pageRetriever.apply(currentPageNumber, pageSize);
                // A null page and a page with no elements both end pagination, even if earlier
                // responses said more pages existed.
                if (page == null) {
                    log.debug("Page {} returned null, ending pagination", currentPageNumber);
                    morePages = false;
                    currentPageIterator = null;
                    return;
                }

                List<T> elements = elementsExtractor.apply(page);
                // An empty page stops iteration even when hasMorePages would report true for it,
                // so an empty middle page hides every page after it.
                if (CollectionUtils.isEmpty(elements)) {
                    log.debug("Page {} is empty, ending pagination", currentPageNumber);
                    morePages = false;
                    currentPageIterator = null;
                    return;
                }

                log.trace("Page {} contains {} elements", currentPageNumber, elements.size());
                currentPageIterator = elements.iterator();

                // Use the hasMore flag from the response to determine if more pages exist
                morePages = hasMorePages.apply(page);

                if (!morePages) {
                    log.debug("No more pages available after page {}", currentPageNumber);
                }

            } catch (final Exception e) {
                log.error("Error retrieving page {}: {}", currentPageNumber, e.getMessage(), e);
                throw new GenericServerException(GenericServerException.Service.FLEET_BUILD, e);
            }
        }
    }
}
