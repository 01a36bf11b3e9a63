/*
 * Stops the engine processes tied to a UUID at most once while its entry stays in
 * EngineProgressManager's stop map, using the platform's process killer and logging its output at
 * info level.
 */
package com.dalrinex.sparrow.engine.rmi.assist;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.engine.rmi.EngineProgressManager;
import com.dalrinex.sparrow.engine.rmi.process.LinuxProcessKiller;
import com.dalrinex.sparrow.engine.rmi.process.WindowProcessKiller;

import java.util.ArrayList;
import java.util.List;

public class EngineKiller implements SparrowLogger {
	private static RuntimeOutputStream ros = new RuntimeOutputStream() {
		@Override
		public void print(String line) {
			logger.info(line);
		}
	};

	/**
	 * The UUID is recorded before killing, so a repeat call returns at once; the killer runs
	 * twice, one second apart, so a call takes about two seconds.
	 */
	public static void kill(String uuid){
		if(uuid == null) return;
		
		if(EngineProgressManager.getInstance().getStopUuidMap().containsKey(uuid)){
			return;
		}
		
		EngineProgressManager.getInstance().getStopUuidMap().put(uuid, System.currentTimeMillis());

		logger.info("Killing Engine Process for UUID " + uuid);

		for(int i=0;i<2;i++) {
			if (OSValidator.isWindows()) {
				new WindowProcessKiller(null, uuid, ros).kill();
			} else {
				new LinuxProcessKiller(null, uuid, ros).kill();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}

		// drop stop entries older than one day
		if(EngineProgressManager.getInstance().getStopUuidMap().size() >= 10){
			// Pruning runs only once the map holds 10 or more entries and drops those older than
			// 86,400,000 ms (24 hours); keys are gathered first so the map is not changed while
			// its key set is iterated.
			List<String> removeUuid = new ArrayList<String>();
			for(String _uuid : EngineProgressManager.getInstance().getStopUuidMap().keySet()){
				Long startTime = EngineProgressManager.getInstance().getStopUuidMap().get(_uuid);
				if((System.currentTimeMillis() - startTime.longValue()) > 1000 * 60 * 60 * 24){
					removeUuid.add(_uuid);
				}
			}
			for(String _uuid : removeUuid){
				EngineProgressManager.getInstance().getStopUuidMap().remove(_uuid);
			}
		}
	}
	
	/**
	 * Runs kill on a new thread so the caller does not wait through the two passes.
	 */
	public static void killBackground(final String uuid) {
		new Thread(){
			@Override
			public void run(){
				EngineKiller.kill(uuid);
			}
		}.start();
	}
}
