/*
 * Issues single-use random tokens bound to a bundle id, kept in a concurrent map with their
 * creation time. A token validates only once, only for the same bundle id, and only within 1800
 * seconds of issue. A sweep scheduled every minute drops expired tokens that were never redeemed.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import java.time.Duration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.stereotype.Component;

/**
 * A basic {@link SupportBundleTokenService} implementation which stores tokens in-memory.
 *
 */
@Component
@Slf4j
public class InMemoryTokenServiceImpl implements SupportBundleTokenService {
	/**
	 * Shared by request threads and the scheduler's sweep, hence the concurrent map.
	 */
	private final ConcurrentHashMap<String, TokenInfo> tokens = new ConcurrentHashMap<>();

	private static final int TOKEN_LENGTH = 16;

	public InMemoryTokenServiceImpl(ThreadPoolTaskScheduler taskScheduler) {
		// schedule removing expired tokens.
		taskScheduler.scheduleWithFixedDelay(() -> tokens.forEach((token, tokenInfo) -> {
			if (!isTokenValid(tokenInfo)) {
				tokens.remove(token);
			}
		}), Duration.ofMinutes(1));
	}

	@Override
	public String newToken(String bundleId) {
		RandomStringUtils randomStringUtils = RandomStringUtils.secure();
		// 16 characters of letters and digits from the secure generator.
		String token = randomStringUtils.next(TOKEN_LENGTH, true, true);
		tokens.put(token, new TokenInfo(bundleId, System.currentTimeMillis()));
		return token;
	}

	@Override
	public boolean isValid(String token, String bundleId) {
		// Removed before checking, so a wrong-bundle or expired attempt still uses up the token.
		TokenInfo tokenInfo = tokens.remove(token); // only can be used once
		if (tokenInfo == null) {
			return false;
		}
		if (!tokenInfo.bundleId.equals(bundleId)) {
			return false;
		}
		return isTokenValid(tokenInfo);
	}

	private static boolean isTokenValid(TokenInfo tokenInfo) {
		// Inclusive bound: a token exactly 1,800,000 ms old still passes.
		return System.currentTimeMillis() - tokenInfo.timestamp <= TimeUnit.SECONDS.toMillis(1800L);
	}

	private record TokenInfo(String bundleId, long timestamp) {
	}
}
