/*
 * Runs a batch of engines on a fixed-size thread pool and blocks until each has finished.
 * addThread and addThreadAll queue engines in an insertion-ordered set, so adding the same engine
 * twice queues it once. startAnalysis submits them all, shuts the pool down and then waits on each
 * Future in the same order; after that shutdown the pool takes no further submits, so it serves
 * one startAnalysis call.
 */
package com.dalrinex.sparrow.engine.rmi.thread;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class EnginePool implements SparrowLogger {
	
	private ExecutorService executorService;
	private Set<RunnableEngine> embedList = new LinkedHashSet<RunnableEngine>();
	
	public EnginePool(int nThreads) {
		executorService = Executors.newFixedThreadPool(nThreads);
	}
	
	public void addThread(RunnableEngine thread) {
		embedList.add(thread);
	}	
	
	public void addThreadAll(List<RunnableEngine> list) {
		embedList.addAll(list);
	}	
	
	public boolean startAnalysis() throws InterruptedException, ExecutionException {
		
		Map<RunnableEngine, Future<?>> mapFuture = new LinkedHashMap<RunnableEngine, Future<?>>();
		
		for(RunnableEngine thread : embedList) {
			logger.debug("Submit engine : " + thread.getEngineType().name());
			mapFuture.put(thread, executorService.submit(thread));
		}

		// This will make the executor accept no new threads
		// and finish all existing threads in the queue
		executorService.shutdown();
		
		List<Object> listResult = new ArrayList<Object>();
		for(RunnableEngine thread : mapFuture.keySet()) {
			logger.debug("wait for : " + thread.getEngineType().name());
			// get blocks until that engine ends; an exception thrown inside an engine comes out
			// here as ExecutionException and ends the wait for the rest.
			listResult.add(mapFuture.get(thread).get());
		}
		mapFuture.clear();
		
		for(Object object : listResult) {
			if(object != null) {
				listResult.clear();
				return false;
			}
		}
		
		listResult.clear();
		embedList.clear();
		
		return true;
	}
	
	
}
