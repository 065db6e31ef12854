package com.elberen.vcf.lcm.fleet.build.service.util;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.Expiry;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;

/**
 * A supplier decorator that memoizes the loaded value and uses a fallback value if an exception occurs during the load operation.
 * The cache has adaptive TTL: failures and successes are cached for separately configured durations.
 * This implementation uses Caffeine cache which handles concurrent access correctly.
 * 
 * @param <T> the type of the value
 */
@Slf4j
public class MemoizeWithFallback<T> implements Supplier<T> {
    
    private static final String CACHE_KEY_SUFFIX = "_key";
    
    private final Supplier<T> delegate;
    private final T fallbackValue;
    private final long successTtlNanos;
    private final long failureTtlNanos;
    private final String cacheName;
    private final Cache<String, CachedResult<T>> cache;
    
    /**
     * Creates a new memoizing supplier with separate TTLs for success and failure cases.
     *
     * @param delegate the supplier to delegate to when value is not cached
     * @param fallbackValue the value to return when delegate throws an exception
     * @param successTtlMillis how long to cache successful results (in milliseconds)
     * @param failureTtlMillis how long to cache failure results (in milliseconds)
     * @param cacheName descriptive name for logging
     */
    public MemoizeWithFallback(
            final Supplier<T> delegate,
            final T fallbackValue,
            final long successTtlMillis,
            final long failureTtlMillis,
            final String cacheName) {
        this.cacheName = cacheName;
        this.delegate = delegate;
        this.fallbackValue = fallbackValue;
        // Converted once here, since Caffeine's Expiry methods work in nanoseconds. For example,
        // 30000 ms becomes 30,000,000,000 ns.
        this.successTtlNanos = TimeUnit.MILLISECONDS.toNanos(successTtlMillis);
        this.failureTtlNanos = TimeUnit.MILLISECONDS.toNanos(failureTtlMillis);
        
        // The cache only ever holds the one key, cacheName + "_key", so a size limit of 1 cannot
        // evict a live entry.
        this.cache = Caffeine.newBuilder()
                .maximumSize(1)
                .expireAfter(new AdaptiveTtlExpiry())
                .build();
    }
    
    @Override
    public T get() {
        // Caffeine runs the loader at most once per key for concurrent callers, so parallel get()
        // calls share one delegate call. Because loadFromDelegate() never throws, a failed load is
        // cached as well, and callers keep getting the fallback until the failure TTL runs out.
        CachedResult<T> result = cache.get(
            cacheName + CACHE_KEY_SUFFIX,
            k -> loadFromDelegate()
        );
        // A success whose value is null is still returned as null. The fallback is used only when
        // the delegate threw.
        return result.isFailure() ? fallbackValue : result.value();
    }
    
    /**
     * The next get() reloads from the delegate whether the current entry holds a success or a
     * failure.
     */
    public void invalidate() {
        cache.invalidate(cacheName + CACHE_KEY_SUFFIX);
        log.debug("[{}] Cache invalidated", cacheName);
    }
    
    private CachedResult<T> loadFromDelegate() {
        try {
            log.debug("[{}] Loading from delegate", cacheName);
            T value = delegate.get();
            log.info("[{}] Successfully loaded from delegate", cacheName);
            return CachedResult.success(value);
        } catch (Exception e) {
            log.warn("[{}] Failed to load from delegate, using fallback", cacheName);
            return CachedResult.failure();
        }
    }
    
    /**
     * Calculates the TTL for a cached result based on whether it represents a success or failure.
     */
    private long getTtlInNanos(CachedResult<T> result) {
        return result.isFailure() ? failureTtlNanos : successTtlNanos;
    }
    
    /**
     * Helper method to log TTL information for debugging purposes.
     */
    private void logTtl(CachedResult<T> result) {
        long ttlMillis = TimeUnit.NANOSECONDS.toMillis(getTtlInNanos(result));
        String ttlType = result.isFailure() ? "failure" : "success";
        log.debug("[{}] Using {} TTL: {} ms", cacheName, ttlType, ttlMillis);
    }
    
    /**
     * Wrapper to distinguish between successful and failed loads.
     */
    private static final class CachedResult<T> {
        private final T value;
        private final boolean failure;
        
        private CachedResult(T value, boolean failure) {
            this.value = value;
            this.failure = failure;
        }
        
        static <T> CachedResult<T> success(T value) {
            return new CachedResult<>(value, false);
        }
        
        static <T> CachedResult<T> failure() {
            return new CachedResult<>(null, true);
        }
        
        T value() {
            return value;
        }
        
        boolean isFailure() {
            return failure;
        }
    }
    
    /**
     * Expiry policy that uses different TTLs for success vs failure.
     */
    private class AdaptiveTtlExpiry implements Expiry<String, CachedResult<T>> {
        
        @Override
        public long expireAfterCreate(String key, CachedResult<T> value, long currentTime) {
            logTtl(value);
            return getTtlInNanos(value);
        }
        
        @Override
        public long expireAfterUpdate(String key, CachedResult<T> value, long currentTime, long currentDuration) {
            // An update gets a fresh TTL chosen by the new result, not the time left on the old
            // entry.
            return expireAfterCreate(key, value, currentTime);
        }
        
        @Override
        public long expireAfterRead(String key, CachedResult<T> value, long currentTime, long currentDuration) {
            // Reads keep the remaining duration, so a frequently read value still expires on
            // schedule.
            return currentDuration;
        }
    }
}
