/*
 * Gives every implementing class one shared log4j Logger constant, named after this interface, as
 * the inherited field logger.
 */
package com.dalrinex.sparrow.commons.logger;

import org.apache.log4j.Logger;

public interface SparrowLogger {

	Logger logger = Logger.getLogger(SparrowLogger.class);
	
}
