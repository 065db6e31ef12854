package com.elberen.vcf.lcm.build.common.util;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;

/**
 * Util for handling paging logic.
 * Provides user page number and page size resolution.
 * User page numers starts from 1, spring page nubers starts from 0.
 */
@Component
public class PagingUtil {
    public static final int DEFAULT_USER_PAGE_NUMBER = 1;
    private final int defaultPageSize;
    private final int maxPageSize;

    public PagingUtil(
            @Value("${paging.pagesize.default:50}")
            int defaultPageSize,
            @Value("${paging.pagesize.limit:200}")
            int maxPageSize)
    {
        this.defaultPageSize = defaultPageSize;
        this.maxPageSize = maxPageSize;
    }

    /**
     * Method to handle paging logic
     *
     * @param userPageNumber Optional paging parameter for user page number
     * @param userPageSize Optional parameter for user paging size
     * @return {@code PageRequest} to be passed to data repositories
     */
    public Pageable getSpringPageRequest(Optional<Integer> userPageNumber, Optional<Integer> userPageSize) {
        // User page 3 with size 20 becomes Spring page 2, size 20; absent values give page 0 and
        // the default size.
        return PageRequest.of(getSpringPageNumber(resolveUserPageNumber(userPageNumber)), resolveUserPageSize(userPageSize));
    }

    public int getUserPageNumber(int springPageNumber) {
        // Converts zero-based Spring numbers to one-based user numbers; a negative input yields
        // page 1 rather than failing.
        return (springPageNumber >= 0 ? (springPageNumber + 1) : DEFAULT_USER_PAGE_NUMBER);
    }

    protected int resolveUserPageSize(Optional<Integer> userPageSize) {
        // Clamping runs before the non-positive check, so 500 becomes 200 while 0 or -5 fall back
        // to the default of 50.
        return userPageSize
                .map(ps -> ps > maxPageSize ? maxPageSize : ps) // limit to max size
                .map(ps -> (ps <= 0 ? null : ps))
                .orElse(defaultPageSize);   // return default size if value is outside of limits (i.e. <=0)
    }

    protected int resolveUserPageNumber(Optional<Integer> userPageNumber) {
        // return default page number if value is outside of limits (i.e. <=0)
        return userPageNumber
                .map(pn -> pn > 0 ? pn : null)
                .orElse(DEFAULT_USER_PAGE_NUMBER);
    }

    protected int getSpringPageNumber(int userPageNumber) {
        // The guard keeps the Spring index from going negative, which PageRequest rejects.
        return ((userPageNumber > 0) ? userPageNumber -1 : 0);
    }
}
