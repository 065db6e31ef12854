/*
 * Enumerates four component action kinds: shutdown, restart, start and refresh.
 */
package com.elberen.vcf.lcm.fleet.build.action;

public enum ComponentActionType {
	SHUTDOWN, RESTART, START, REFRESH;
}
