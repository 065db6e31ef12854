/*
 * Single-method contract that turns one T input into an R result.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.action;

public interface Workflow<T, R> {
	R execute(T input);
}
