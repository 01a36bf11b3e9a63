/*
 * Holds a server's display name and running flag and turns them into two-column rows of name and
 * status text for the status view.
 */
package com.dalrinex.sparrow.server.gui.mgr;

public class ServerDto {

    public static final String RUNNING = "Running";
    public static final String STOP = "Stop";
    public static final String STARTING = "Starting...";
    public static final String STOPPING = "Stopping...";

    private boolean running;
    private String name;

    public ServerDto(String name) {
        this.name = name;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only the two settled states are derived from the flag; the transitional labels come from the
     * other row builders.
     */
    public String getStatus() {
        if (this.running) {
            return RUNNING;
        }

        return STOP;
    }

    public String[] getString() {
        return new String[] { getName(), getStatus() };
    }

    public String[] getStringStarting() {
        return new String[] { getName(), STARTING };
    }

    /**
     * Row with the "Stopping..." label, not STOP.
     */
    public String[] getStringStop() {
        return new String[] { getName(), STOPPING };
    }
}
