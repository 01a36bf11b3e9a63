/*
 * Mutable holder for three long line counts and an int file count.
 */
package com.dalrinex.sparrow.whistle.manager.project;

public class LineDto {
	public long physicalLoc;
	public long buildLoc;
	public long commentLoc;
	public int files;
}
