/*
 * Static helpers that turn product version strings into release versions through
 * VMwareProductVersion and pull a version string out of a download URL.
 */
package com.elberen.vcf.lcm.fleet.build.service.repo;

import com.elberen.vcf.common.version.VMwareProductVersion;

import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

@Slf4j
public class VersionUtil {

	/**
	 * Matches four single-digit parts and a multi-digit build, all dot-separated. For example,
	 * 'bundle-9.0.1.0.24962300.tar' yields '9.0.1.0.24962300'.
	 */
	private static final Pattern VERSION_REGEX = Pattern.compile("(\\d\\.\\d\\.\\d\\.\\d\\.\\d+)");

	public static String getReleaseBomVersion(final String version) {
		return StringUtils.isBlank(version) ?
				null :
				new VMwareProductVersion(version).toReleaseVersion().toString();
	}

	/**
	 * Catches any exception, logs it and returns null, so a caller cannot tell blank input from
	 * unparseable input.
	 */
	public static String getReleaseBomVersionSafe(final String version) {
		try {
			return getReleaseBomVersion(version);
		} catch (Exception e) {
			log.warn("Failed to parse release version from version {}", version, e);
			return null;
		}
	}

	/**
	 * True only when the parsed version has a build part. Unlike getReleaseBomVersionSafe, this
	 * method does not catch parse errors.
	 */
	public static boolean isExactVersion(final String version) {
		return version != null && new VMwareProductVersion(version).getBuild() != null;
	}

	public static String extractVersionFromUrl(final String downloadUrl) {
		if (StringUtils.isNotBlank(downloadUrl)) {
			final var matcher = VERSION_REGEX.matcher(downloadUrl);
			// find takes the first match anywhere in the URL; the method returns null when there
			// is no match or the URL is blank.
			if (matcher.find()) {
				return matcher.group(1);
			}
		}
		return null;
	}
}
