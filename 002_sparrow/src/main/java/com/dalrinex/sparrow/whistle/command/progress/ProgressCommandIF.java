/*
 * Declares a lookup that returns the progress data for a given uuid.
 */
package com.dalrinex.sparrow.whistle.command.progress;

import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

/**
 * <b>Whistle</b>
 */
public interface ProgressCommandIF {	
	public ProgressData analyzePercent(String uuid);
}
