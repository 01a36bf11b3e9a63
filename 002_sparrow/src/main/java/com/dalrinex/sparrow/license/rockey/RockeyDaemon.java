/*
 * Re-reads the dongle license on a background thread every ten minutes, with the singleton's
 * logging switched off, until the thread is interrupted.
 */
package com.dalrinex.sparrow.license.rockey;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

public class RockeyDaemon extends Thread implements SparrowLogger {

    /**
     * This value goes to sleep as milliseconds, so 600000 ms is ten minutes.
     */
    private static final int FREQUENCY_SEC = 600000;

    @Override
    public void run() {
        while (true) {
            RockeyUsb.getInstance().setPrintlog(false);
            RockeyUsb.getInstance().readRockey();
            try {
                sleep(FREQUENCY_SEC);
            } catch (InterruptedException e) {
                logger.debug(e, e);
                break;
            }
        }
    }
}
