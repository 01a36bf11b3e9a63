/*
 * Runs one start, stop, restart or status-check request against four servers (the pgsql database,
 * nest web, nest RMI and engine RMI) on a background thread, so the SWT window stays responsive.
 * run may first count down an autostart label. In minimal mode it then rejects requests that break
 * the database-first order. After that it either refreshes every status or acts on the servers
 * chosen by the key mask. Each run* method drives a manager, and a check* method reads the real
 * state back into the window's ServerDto and pushes it to the widget through syncExec. The static
 * BootstrapGui.working and monitoring flags are shared across instances, so a status check is
 * skipped while an action is in progress.
 */
package com.dalrinex.sparrow.server.gui.mgr;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.BootstrapLogger;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.NetAddressUtil;
import com.dalrinex.sparrow.commons.util.UrlUtil;
import com.dalrinex.sparrow.nest.rmi.dao.EngineServerDao;
import com.dalrinex.sparrow.nest.rmi.logic.LogLogic;
import com.dalrinex.sparrow.server.gui.BootstrapGui;
import com.dalrinex.sparrow.server.gui.thread.AlertThread;
import com.dalrinex.sparrow.server.gui.thread.ImgVisibleThread;
import com.dalrinex.sparrow.server.gui.thread.ServerStatusThread;
import com.dalrinex.sparrow.server.mgr.EngineRmiManager;
import com.dalrinex.sparrow.server.mgr.MigrationManager;
import com.dalrinex.sparrow.server.mgr.NestRmiManager;
import com.dalrinex.sparrow.server.mgr.PgsqlManager;
import com.dalrinex.sparrow.server.mgr.TomcatBootstrap;
import com.dalrinex.sparrow.whistle.manager.util.WidgetEnablerThread;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;

public class MgrThread extends Thread implements SparrowLogger {

    /**
     * Owning window; it supplies the logger, the status widgets, the ServerDto objects and the
     * button list.
     */
    private BootstrapGui main;
    /**
     * Bit mask of BootstrapGui.KEY_* values selecting the servers to act on; KEY_ALL also bypasses
     * the minimal-mode "start databases first" rejection.
     */
    public Integer key;
    /**
     * One of BootstrapGui.ACTION_START, ACTION_STOP, ACTION_RESTART or ACTION_CHECK_STATUS.
     */
    public Integer action;

    private PgsqlManager pgsqlMgr;
    private TomcatBootstrap tomcatMgr;
    private NestRmiManager nestRmiMgr;
    private EngineRmiManager engineRmiMgr;

    /**
     * Each status thread pairs a widget with its ServerDto; it is primed with setStarting,
     * setStopping or setCurrentStatus and then run on the display thread through syncExec.
     */
    private ServerStatusThread pgsqlStatus;
    private ServerStatusThread nestStatus;
    private ServerStatusThread nestRmiStatus;
    private ServerStatusThread engineRmiStatus;
    /**
     * Replaced for every button, so each instance lives for a single syncExec call.
     */
    private WidgetEnablerThread buttonChanger;

    private BootstrapLogger bootstrapLogger;

    /**
     * Remaining autostart seconds; null when built by the three-argument constructor, which skips
     * the countdown entirely.
     */
    private Integer deleySecond;

    private Label lblAutostart;

    private AlertThread alertThread;

    private LogLogic logLogic;

    /**
     * A Thread can be started only once, so each request needs a new MgrThread, which builds its
     * own managers and status threads from the window.
     */
    public MgrThread(BootstrapGui main, Integer key, Integer action) {
        this.main = main;
        this.key  = key;
        this.action = action;

        bootstrapLogger = main.getBootstrapLogger();
        pgsqlMgr = new PgsqlManager(main.getBootstrapLogger());
        tomcatMgr = new TomcatBootstrap(main.getBootstrapLogger());
        nestRmiMgr = new NestRmiManager(main.getBootstrapLogger());
        engineRmiMgr = new EngineRmiManager(main.getBootstrapLogger());

        pgsqlStatus = new ServerStatusThread(main.getItemPgsql(), main.getServerPgsql());
        nestStatus = new ServerStatusThread(main.getItemNest(), main.getServerNest());
        nestRmiStatus = new ServerStatusThread(main.getItemRmiNest(), main.getServerRmiNest());
        engineRmiStatus = new ServerStatusThread(main.getItemRmiEngine(), main.getServerRmiEngine());

        // Reused for the minimal-mode rejection messages, which are shown on the shell's display
        // thread.
        alertThread = new AlertThread(main.getShell());
        logLogic = new LogLogic();
    }

    /**
     * Autostart variant; lblAutostart must be non-null, because run updates it whenever
     * deleySecond is set.
     */
    public MgrThread(BootstrapGui main, Integer key, Integer action, int deleySecond, Label lblAutostart) {
        this(main, key, action);

        this.lblAutostart = lblAutostart;
        this.deleySecond = deleySecond;
    }

    public void run() {
        if (deleySecond != null) {
            Runnable hideMsg = new Runnable() {

                public void run() {
                    lblAutostart.setVisible(false);
                }
            };

            // Count down once per second before starting the servers automatically
            try {
                // The count is decremented before sleeping and shown after, so a start value of 3
                // shows "Auto start 2sec", "1sec" and "0sec" over three seconds before the label
                // is hidden.
                while (deleySecond > 0) {
                    deleySecond--;
                    Thread.sleep(1000);

                    // syncExec blocks until the UI thread has run the Runnable, so the text it
                    // reads from deleySecond matches the current count.
                    lblAutostart.getDisplay().syncExec(new Runnable() {

                        public void run() {
                            lblAutostart.setText("Auto start " + deleySecond + "sec");
                        }
                    });
                }
            } catch (InterruptedException e) {
                // Interrupting the countdown cancels the autostart: the label is hidden and no
                // server is touched.
                lblAutostart.getDisplay().syncExec(hideMsg);
                return;
            }

            lblAutostart.getDisplay().syncExec(hideMsg);
            bootstrapLogger.printInfo("Autostart server.");
        }

        // In minimal mode the database must be the first server up and the last one down; a
        // request that breaks this gets an alert before any widget or button changes.
        if (SparrowConfigurer.isWhistleManagerMinimal()) {
            String msg = null;
            // Example: stopping pgsql while nest web runs, or restarting a running pgsql while
            // either RMI server runs, shows "Stop other servers first."; restarting a stopped
            // pgsql passes.
            if ((BootstrapGui.KEY_PGSQL.equals(key) && (BootstrapGui.ACTION_STOP.equals(action) || (BootstrapGui.ACTION_RESTART.equals(action) && pgsqlStatus.isRun())) && (nestStatus.isRun() || nestRmiStatus.isRun() || engineRmiStatus.isRun()))) {
                msg = "Stop other servers first.";
            } else if (!BootstrapGui.KEY_PGSQL.equals(key) && !BootstrapGui.KEY_ALL.equals(key) && !pgsqlStatus.isRun() && (BootstrapGui.ACTION_START.equals(action) || BootstrapGui.ACTION_RESTART.equals(action))) {
                msg = "Start SPARROW Databases first.";
            }

            if (msg != null) {
                alertThread.setMsg(msg);
                main.getShell().getDisplay().syncExec(alertThread);
                return;
            }
        }

        // Shows the refresh indicator; it is hidden at the end only when no other instance is
        // working or monitoring.
        main.getShell().getDisplay().syncExec(new ImgVisibleThread(main.getImgRefresh(), true));

        if (this.action == BootstrapGui.ACTION_CHECK_STATUS) {
            // A status check yields to an action in progress, so it cannot overwrite the starting
            // or stopping labels.
            if (!BootstrapGui.working) {
                BootstrapGui.monitoring = true;

                checkPgsql();
                // False, so the nest URL is printed only after an explicit start or stop, not on
                // every status poll.
                checkNestWeb(false);
                checkNestRmi();
                checkEngineRmi();

                BootstrapGui.monitoring = false;
            }
        } else {
            // Set before the buttons are disabled, so concurrent status checks skip from here on.
            BootstrapGui.working = true;

            // Every button is disabled while the servers change state, so no second action can be
            // triggered; they are re-enabled once all steps finish.
            for (Button btn : main.getListButton()) {
                buttonChanger = new WidgetEnablerThread(btn);
                buttonChanger.setRunnable(false);
                btn.getDisplay().syncExec(buttonChanger);
            }

            boolean restartPgsql = false;
            boolean restartNestWeb = false;
            boolean restartNestRmi = false;
            boolean restartEngineRmi = false;

            // key is a bit mask of the servers to act on
            if (BootstrapGui.ACTION_START.equals(this.action)) {
                // Start order is database, nest web, nest RMI, then engine RMI, so the dependent
                // servers come up after the database.
                if (BootstrapGui.KEY_PGSQL.equals(BootstrapGui.KEY_PGSQL & key)) {
                    runPgsql(true);
                }

                if (BootstrapGui.KEY_NEST_WEB.equals(BootstrapGui.KEY_NEST_WEB & key)) {
                    runNestWeb(true);
                }

                if (BootstrapGui.KEY_RMI_NEST.equals(BootstrapGui.KEY_RMI_NEST & key)) {
                    runNestRmi(true);
                }

                if (BootstrapGui.KEY_RMI_ENGINE.equals(BootstrapGui.KEY_RMI_ENGINE & key)) {
                    runEngineRmi(true);
                }

            } else if (BootstrapGui.ACTION_STOP.equals(this.action)) {
                // Stop runs in the reverse order: engine RMI first and the database last.
                if (BootstrapGui.KEY_RMI_ENGINE.equals(BootstrapGui.KEY_RMI_ENGINE & key)) {
                    runEngineRmi(false);
                }

                if (BootstrapGui.KEY_RMI_NEST.equals(BootstrapGui.KEY_RMI_NEST & key)) {
                    runNestRmi(false);
                }

                if (BootstrapGui.KEY_NEST_WEB.equals(BootstrapGui.KEY_NEST_WEB & key)) {
                    runNestWeb(false);
                }

                if (BootstrapGui.KEY_PGSQL.equals(BootstrapGui.KEY_PGSQL & key)) {
                    runPgsql(false);
                }
            } else if (BootstrapGui.ACTION_RESTART.equals(this.action)) {
                // Restart first stops the selected servers in stop order and only records which
                // ones to bring back.
                if (BootstrapGui.KEY_RMI_ENGINE.equals(BootstrapGui.KEY_RMI_ENGINE & key)) {
                    runEngineRmi(false);
                    restartEngineRmi = true;
                }

                if (BootstrapGui.KEY_RMI_NEST.equals(BootstrapGui.KEY_RMI_NEST & key)) {
                    runNestRmi(false);
                    restartNestRmi = true;
                }

                if (BootstrapGui.KEY_NEST_WEB.equals(BootstrapGui.KEY_NEST_WEB & key)) {
                    runNestWeb(false);
                    restartNestWeb = true;
                }

                if (BootstrapGui.KEY_PGSQL.equals(BootstrapGui.KEY_PGSQL & key)) {
                    runPgsql(false);
                    restartPgsql = true;
                }
            }

            // They are then started again in start order, so with KEY_ALL every server is down
            // before the database comes back up.
            if (restartPgsql) {
                runPgsql(true);
            }

            if (restartNestWeb) {
                runNestWeb(true);
            }

            if (restartNestRmi) {
                runNestRmi(true);
            }

            if (restartEngineRmi) {
                runEngineRmi(true);
            }

            for (Button btn : main.getListButton()) {
                buttonChanger = new WidgetEnablerThread(btn);
                buttonChanger.setRunnable(true);
                btn.getDisplay().syncExec(buttonChanger);
            }

            BootstrapGui.working = false;
        }

        if (!BootstrapGui.working && !BootstrapGui.monitoring) {
            main.getShell().getDisplay().syncExec(new ImgVisibleThread(main.getImgRefresh(), false));
        }
    }

    /**
     * Does nothing when the database is disabled in preferences or ServerDto already shows the
     * requested state.
     */
    private void runPgsql(boolean start) {
        if (!BootstrapGui.PREFERENCE.enableDatabase) {
            return;
        }

        if (start) {
            if (main.getServerPgsql().isRunning()) {
                return;
            }

            pgsqlStatus.setStarting();
            main.getItemPgsql().getDisplay().syncExec(pgsqlStatus);

            // Schema migration and engine-server initialisation run only when startup reports
            // success.
            if (pgsqlMgr.startup()) {
                MigrationManager migration = new MigrationManager();
                migration.migrateUp(false);
                new EngineServerDao().updateInitEngineServer();
            }
        } else {
            if (!main.getServerPgsql().isRunning()) {
                return;
            }

            // The stop entry is written while the database is still up; the start entry is written
            // only after the check below.
            logLogic.insertLogSystem("SND", "ST", "S", null);

            pgsqlStatus.setStopping();
            main.getItemPgsql().getDisplay().syncExec(pgsqlStatus);
            pgsqlMgr.stop(true);
        }

        // Gives the server 1.5 s to settle before the state is read back; an interrupt is logged
        // and the check still runs.
        try {
            sleep(1500);
        } catch (InterruptedException e) {
            logger.error(e, e);
        }
        checkPgsql();

        if (start) {
            logLogic.insertLogSystem("SND", "SS", "S", null);
        }
    }

    private void runNestWeb(boolean start) {
        if (!BootstrapGui.PREFERENCE.enableWeb) {
            return;
        }

        if (start) {
            if (main.getServerNest().isRunning()) {
                return;
            }

            nestStatus.setStarting();
            main.getItemNest().getDisplay().syncExec(nestStatus);

            // Configuration is reloaded before each start, so the web server picks up the current
            // settings.
            SparrowConfigurer.initLoad();
            tomcatMgr.startup();
        } else {
            if (!main.getServerNest().isRunning()) {
                return;
            }

            nestStatus.setStopping();
            main.getItemNest().getDisplay().syncExec(nestStatus);
            tomcatMgr.stop();
        }

        try {
            sleep(1500);
        } catch (InterruptedException e) {
            logger.error(e, e);
        }
        // True, so the nest URL is printed when the server is found running after the action.
        checkNestWeb(true);

        // The result comes from the state read back: a start succeeds if the server now runs, and
        // a stop succeeds if it does not; for example, a stop that leaves it running logs "ST"
        // with "F".
        String actionCode = start ? "SS" : "ST";
        String resultCode = null;
        if (start) {
            if (nestStatus.isRun()) {
                resultCode = "S";
            } else {
                resultCode = "F";
            }
        } else {
            if (nestStatus.isRun()) {
                resultCode = "F";
            } else {
                resultCode = "S";
            }
        }

        logLogic.insertLogSystem("SNW", actionCode, resultCode, null);
    }

    private void runNestRmi(boolean start) {
        if (!BootstrapGui.PREFERENCE.nestRmiServerStartup) {
            return;
        }

        // Skipped when the widget is missing or disposed, since no status could be shown on it.
        if ((nestRmiStatus.getItem() == null) || nestRmiStatus.getItem().isDisposed()) {
            return;
        }

        if (start) {
            if (main.getServerRmiNest().isRunning()) {
                return;
            }

            nestRmiStatus.setStarting();
            main.getItemRmiNest().getDisplay().syncExec(nestRmiStatus);
            try {
                nestRmiMgr.startup();
            } catch (UnsatisfiedLinkError e) { // no licence library: the check refuses
                // The check below then reads the real state, so a start refused here is logged
                // with "F".
                bootstrapLogger.printError("License invalid - " + e.getMessage());
            }
        } else {
            if (!main.getServerRmiNest().isRunning()) {
                return;
            }

            nestRmiStatus.setStopping();
            main.getItemRmiNest().getDisplay().syncExec(nestRmiStatus);
            nestRmiMgr.stop();
        }

        // Unlike pgsql and nest web, no settle delay is taken before the state is read back.
        checkNestRmi();

        String actionCode = start ? "SS" : "ST";
        String resultCode = null;
        if (start) {
            if (nestRmiStatus.isRun()) {
                resultCode = "S";
            } else {
                resultCode = "F";
            }
        } else {
            if (nestRmiStatus.isRun()) {
                resultCode = "F";
            } else {
                resultCode = "S";
            }
        }

        logLogic.insertLogSystem("SNR", actionCode, resultCode, null);
    }

    private void runEngineRmi(boolean start) {
        if (!BootstrapGui.PREFERENCE.engineRmiServerStartup) {
            return;
        }

        // Same guard and flow as nest RMI, logged under "SER".
        if ((engineRmiStatus.getItem() == null) || engineRmiStatus.getItem().isDisposed()) {
            return;
        }

        if (start) {
            if (main.getServerRmiEngine().isRunning()) {
                return;
            }

            engineRmiStatus.setStarting();
            main.getItemRmiEngine().getDisplay().syncExec(engineRmiStatus);
            try {
                engineRmiMgr.startup();
            } catch (UnsatisfiedLinkError e) { // no licence library: the check refuses
                bootstrapLogger.printError("License invalid - " + e.getMessage());
            }
        } else {
            if (!main.getServerRmiEngine().isRunning()) {
                return;
            }

            engineRmiStatus.setStopping();
            main.getItemRmiEngine().getDisplay().syncExec(engineRmiStatus);
            engineRmiMgr.stop();
        }

        checkEngineRmi();

        String actionCode = start ? "SS" : "ST";
        String resultCode = null;
        if (start) {
            if (engineRmiStatus.isRun()) {
                resultCode = "S";
            } else {
                resultCode = "F";
            }
        } else {
            if (engineRmiStatus.isRun()) {
                resultCode = "F";
            } else {
                resultCode = "S";
            }
        }

        logLogic.insertLogSystem("SER", actionCode, resultCode, null);
    }

    private void checkPgsql() {
        if (!BootstrapGui.PREFERENCE.enableDatabase) {
            return;
        }

        // The connection test result becomes the DTO's running flag, which the early returns in
        // runPgsql rely on.
        main.getServerPgsql().setRunning(this.pgsqlMgr.isConnect());
        pgsqlStatus.setCurrentStatus();
        main.getItemPgsql().getDisplay().syncExec(pgsqlStatus);
    }

    private void checkNestWeb(boolean printAddress) {
        if (!BootstrapGui.PREFERENCE.enableWeb) {
            return;
        }

        boolean running = tomcatMgr.isConnect();
        if (running && printAddress) {
            // Builds the URL from this host's IP address and the configured HTTP connector port.
            bootstrapLogger.printInfo("NEST URL - " + new UrlUtil(new NetAddressUtil().getIpAddress() + ":" + SparrowConfigurer.getNestWebConnectorHttpPort()).getProtoctolUrl());
        }
        main.getServerNest().setRunning(running);
        nestStatus.setCurrentStatus();
        main.getItemNest().getDisplay().syncExec(nestStatus);
    }

    private void checkNestRmi() {
        if (!BootstrapGui.PREFERENCE.nestRmiServerStartup) {
            return;
        }

        // The DTO and status are updated even when the widget is gone; only the push to the UI is
        // skipped.
        main.getServerRmiNest().setRunning(nestRmiMgr.isRunning());
        nestRmiStatus.setCurrentStatus();

        if (main.getItemRmiNest() == null || main.getItemRmiNest().isDisposed()) {
            return;
        }

        main.getItemRmiNest().getDisplay().syncExec(nestRmiStatus);
    }

    private void checkEngineRmi() {
        if (!BootstrapGui.PREFERENCE.engineRmiServerStartup) {
            return;
        }

        main.getServerRmiEngine().setRunning(engineRmiMgr.isRunning());
        engineRmiStatus.setCurrentStatus();

        if (main.getItemRmiEngine() == null || main.getItemRmiEngine().isDisposed()) {
            return;
        }

        main.getItemRmiEngine().getDisplay().syncExec(engineRmiStatus);
    }
}
