/*
 * Two categories that split OptionFileType entries into option settings and log files, used to
 * filter zip lists.
 */
package com.dalrinex.sparrow.commons;

public enum OptionType {
	OPTION,
	LOG;
}
