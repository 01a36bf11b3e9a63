/*
 * Wraps another output stream and forwards each non-null line, except lines containing both LINK
 * and fatal error and lines containing "Build FAILED.". The constructor rejects wrapping another
 * instance of this same class.
 */
package com.dalrinex.sparrow.whistle.command.lib;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.util.StringUtil;

public class RuntimeOutputStreamMsvc extends RuntimeOutputStream {

	private RuntimeOutputStream parent;

	public RuntimeOutputStreamMsvc(RuntimeOutputStream parent) {
		super(StringUtil.getSystemEncoding());
		if (parent instanceof RuntimeOutputStreamMsvc) {
			throw new IllegalArgumentException(
					"Parents and children can not be the same");
		}
		this.parent = parent;
	}

	@Override
	public synchronized void print(String line) {
		if (line != null) {
			if(line.contains("LINK") && line.contains("fatal error")){
				return ;
			}
			if(line.contains("Build FAILED.")){
				return ;
			}
			parent.print(line);
		}
	}

}
