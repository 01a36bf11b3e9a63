/*
 * Hooks a named OS signal. install registers this handler and keeps the one it replaces. On the
 * signal, the progress handler's engine is killed, analysis is stopped and error -999 is reported,
 * and then the earlier handler runs.
 */
package com.dalrinex.sparrow.whistle.command.lib;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public class WhistleSignalHandler implements SignalHandler, SparrowLogger{

    private SignalHandler oldHandler;
    private ProgressHandler progressHandler;

    public static WhistleSignalHandler install(String signalName, ProgressHandler progressHandler){

        Signal signal = new Signal(signalName);
        WhistleSignalHandler signalHandler = new WhistleSignalHandler();
        signalHandler.progressHandler = progressHandler;

        signalHandler.oldHandler = Signal.handle(signal, signalHandler);

        return signalHandler;
    }

    public void handle(Signal sig) {
        if(progressHandler != null){
            logger.info("Stop the program by user Signal (Ctrl-C)");

            progressHandler.killEngine();
            progressHandler.analyzeStop();
            progressHandler.error(-999);
        }

        try {
            // The previous handler is chained only when it is neither the default nor the ignore
            // handler; any exception it throws is logged and not rethrown.
            if(oldHandler != SIG_DFL && oldHandler != SIG_IGN){
                oldHandler.handle(sig);
            }
        } catch (Exception e) {
            logger.error(getClass().getName(), e);
        }
    }
}
