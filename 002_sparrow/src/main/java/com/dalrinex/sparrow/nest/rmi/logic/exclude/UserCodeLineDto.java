package com.dalrinex.sparrow.nest.rmi.logic.exclude;

/**
 * Line range of user code in a generated source file (start/end comment lines).
 */
public class UserCodeLineDto {
	int start;
	int end;

	public UserCodeLineDto(int line) {
		this.start = line;
		this.end = line;
	}

	@Override
	public String toString() {
		return "[" + start + "-" + end + "]";
	}
}
