/*
 * STAND-IN for the phpchk engine jar's exception (not in the first commit); see PHPExtractor.
 */
package com.dalrinex.phpchk.language.extractor;

public class PHPExtractorException extends Exception {
	private static final long serialVersionUID = 1L;

	public PHPExtractorException(String message) {
		super(message);
	}
}
