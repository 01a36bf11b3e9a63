/*
 * Captures child-process output, keeping only the most recent line passed to print.
 */
package com.dalrinex.sparrow.license.rockey;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;

public class RuntimeOutputStreamRockey extends RuntimeOutputStream {

	private String data;

	public void print(String line) {

		this.data = line;
	}

	public String getData() {
		return data;
	}
}
