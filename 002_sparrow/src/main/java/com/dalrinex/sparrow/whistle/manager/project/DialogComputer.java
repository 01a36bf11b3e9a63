/*
 * Shows a modal progress dialog while a background thread gathers source files and counts their
 * lines. Each map entry pairs a root file with the extensions to accept. The files are collected
 * into a shared set, and each is counted with SparrowLineCounter. Results are summed per
 * upper-case extension into LineDto records. Progress text and percent reach the widgets through
 * syncExec. `open` runs the event loop until the worker or a cancel disposes the shell, then
 * returns the totals, which are null after a cancel.
 */
package com.dalrinex.sparrow.whistle.manager.project;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.whistle.command.util.counter.SparrowLineCounter;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressBarThread;
import com.dalrinex.sparrow.whistle.manager.progress.ProgressLabelThread;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class DialogComputer extends Dialog implements SparrowLogger
{
    private Shell shell;
    private Point parentLocation;
    private Point parentSize;
    /**
     * Keys are the accepted lower-case extensions, and values are the root file or directory to
     * scan for them.
     */
    private Map<Collection<String>, File> mapInputPath;
    /**
     * A set, so a file reached from two roots is counted only once.
     */
    private Set<File> fileList;
    private Label lblMsg;
    private ProgressBar progressBar;
    private Label lblPercent;
    private ProgressLabelThread progressMsgThread;
    private ProgressLabelThread progressPercentThread;
    private ProgressBarThread progressBarThread;
    /**
     * Written by the worker only after every file is counted; set to null by a cancel.
     */
    private Map<String, LineDto> mapTotal;

    /**
     * Create the dialog.
     */
    public DialogComputer(Shell parent,
        Map<Collection<String>, File> mapInputPath)
    {
        super(parent, SWT.DIALOG_TRIM);
        this.parentLocation = parent.getLocation();
        this.parentSize = parent.getSize();
        this.mapInputPath = mapInputPath;
        fileList = new HashSet<File>();
    }

    /**
     * Open the dialog.
     * @return the line counts per extension, or null if cancelled
     */
    public Map<String, LineDto> open()
    {
        // Contents must exist before counting starts, because the worker writes to the labels and
        // progress bar from its first step.
        createContents();
        shell.open();
        shell.layout();
        Display display = getParent().getDisplay();
        counting();
        // Returns once the shell is disposed, either by the worker on completion or by
        // eventCancel.
        while (!shell.isDisposed())
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }
        return mapTotal;
    }

    /**
     * Create contents of the dialog.
     */
    private void createContents()
    {
        shell = new Shell(getParent(), SWT.APPLICATION_MODAL);
        shell.setLayout(new FillLayout(SWT.HORIZONTAL));
        shell.addShellListener(new ShellListener()
        {
            @Override
            public void shellIconified(ShellEvent e)
            {
            }

            @Override
            public void shellDeiconified(ShellEvent e)
            {
            }

            @Override
            public void shellDeactivated(ShellEvent e)
            {
            }

            @Override
            public void shellClosed(ShellEvent e)
            {
                eventCancel();
            }

            @Override
            public void shellActivated(ShellEvent e)
            {
            }
        });

        Composite comp = new Composite(shell, SWT.NONE);
        GridLayout glComp = new GridLayout(1, false);
        glComp.verticalSpacing = 0;
        comp.setLayout(glComp);

        Composite compMsg = new Composite(comp, SWT.NONE);
        compMsg.setLayoutData(new GridData(
            SWT.FILL, SWT.CENTER, true, false, 1, 1));
        compMsg.setLayout(new GridLayout(1, false));

        lblMsg = new Label(compMsg, SWT.NONE);
        lblMsg.setLayoutData(new GridData(
            SWT.FILL, SWT.CENTER, true, false, 1, 1));
        // Wide placeholder text makes pack() size the label for long messages; it is cleared again
        // after packing.
        lblMsg.setText("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");
        progressMsgThread = new ProgressLabelThread(lblMsg);

        Composite compT = new Composite(comp, SWT.NONE);
        compT.setLayoutData(new GridData(
            SWT.FILL, SWT.CENTER, true, false, 1, 1));
        compT.setLayout(new GridLayout(2, false));

        progressBar = new ProgressBar(compT, SWT.NONE);
        progressBar.setLayoutData(new GridData(
            SWT.FILL, SWT.CENTER, true, false, 1, 1));
        progressBarThread = new ProgressBarThread(progressBar);

        lblPercent = new Label(compT, SWT.NONE);
        // Placeholder sized for the widest percent text, also cleared after pack().
        lblPercent.setText("999 %");
        progressPercentThread = new ProgressLabelThread(lblPercent);

        Composite compB = new Composite(comp, SWT.NONE);
        GridData gdCompB = new GridData(
            SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
        compB.setLayoutData(gdCompB);
        compB.setLayout(new GridLayout(1, false));

        Button btnCancel = new Button(compB, SWT.NONE);
        btnCancel.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                eventCancel();
            }
        });
        btnCancel.setText(Language.getInstance().get("cancel"));

        // Packs first, so the centering uses the final size.
        shell.pack();
        shell.setLocation(SWTUtil.getCenterLocation(
            parentLocation, parentSize, shell.getSize()));
        lblMsg.setText("");
        lblPercent.setText("");
    }

    /**
     * Shared by the window close button and the Cancel button, so both discard results.
     */
    private void eventCancel()
    {
        mapTotal = null;
        shell.dispose();
    }

    private void counting()
    {
        lblMsg.setText("Finding source..");

        // Counting runs off the UI thread so the event loop in open() keeps the dialog responsive.
        Thread t = new Thread()
        {
            public void run()
            {
                try
                {
                    printPercent(0);
                    for (Collection<String> exts : mapInputPath.keySet())
                    {
                        addChildFiles(fileList, mapInputPath.get(exts), exts);
                    }

                    SparrowLineCounter counter = new SparrowLineCounter();
                    // If no file matched, the loop below never runs, so the percent division by
                    // total never happens with zero.
                    int total = fileList.size();
                    int current = 1;
                    Map<String, Integer> tempMap = null;
                    String ext = null;
                    LineDto lineDto = null;
                    Map<String, LineDto> mapTotal =
                        new HashMap<String, LineDto>();
                    for(File file : fileList)
                    {
                        ext = FilenameUtils.getExtension(
                            file.getName()).toUpperCase();
                        // Percent is taken before each file: with 4 files this prints 25, 50, 75
                        // and finally 100.
                        printPercent((current++ * 100)/total);
                        printMsg("Counting.." + file.getName());
                        try
                        {
                            // The counter returns a map whose "physicalLoc", "buildLoc" and
                            // "commentLoc" values are added into the extension's totals.
                            tempMap = counter.count(file);

                            lineDto = mapTotal.get(ext);
                            if (lineDto == null)
                            {
                                lineDto = new LineDto();
                            }
                            mapTotal.put(ext, lineDto);
                            lineDto.files++;
                            lineDto.physicalLoc += tempMap.get("physicalLoc");
                            lineDto.buildLoc += tempMap.get("buildLoc");
                            lineDto.commentLoc += tempMap.get("commentLoc");
                        }
                        catch (IOException e)
                        {
                            logger.error(e, e);
                        }
                    }
                    // Published before the shell is disposed, so open() sees the totals when its
                    // loop ends.
                    DialogComputer.this.mapTotal = mapTotal;
                    if (!shell.isDisposed())
                    {
                        // Disposal has to happen on the UI thread, so it goes through syncExec.
                        shell.getDisplay().syncExec(new Thread()
                        {
                            @Override
                            public void run()
                            {
                                shell.dispose();
                            }
                        });
                    }
                }
                catch (SWTException e)
                {
                    logger.error(e, e);
                }
                catch (SWTError e)
                {
                    logger.error(e, e);
                }
            }
        };
        t.start();
    }

    /**
     * syncExec blocks the worker until the UI thread has shown the message, and it is skipped once
     * the label is disposed.
     */
    public void printMsg(String msg)
    {
        progressMsgThread.setStatus(msg);
        if (!lblMsg.isDisposed())
        {
            lblMsg.getDisplay().syncExec(progressMsgThread);
        }
    }

    /**
     * Updates the percent label and the bar separately, each guarded against its own disposal.
     */
    public void printPercent(int percent)
    {
        progressPercentThread.setStatus(percent + " %");
        progressBarThread.setRatio(percent);
        if (!lblPercent.isDisposed())
        {
            lblPercent.getDisplay().syncExec(progressPercentThread);
        }
        if (!progressBar.isDisposed())
        {
            progressBar.getDisplay().syncExec(progressBarThread);
        }
    }

    /**
     * Recursively adds accepted files to the list; any exception while inspecting an entry
     * silently drops that entry.
     */
    private void addChildFiles(
        Collection<File> list, File file, Collection<String> extCollection)
    {
        if (list == null || file == null)
        {
            return;
        }
        try
        {
            // Names starting with a dot are skipped, both files and whole directories.
            if (file.getName().startsWith("."))
            {
                return;
            }
            if (file.isFile())
            {
                String fileName = file.getName().toLowerCase();
                // Compares the lower-case text after the last dot: "Main.JAVA" gives "java", and a
                // name with no dot is compared whole. A null collection accepts every file.
                if (extCollection != null && !extCollection.contains
                    (fileName.substring(fileName.lastIndexOf(".") + 1)))
                {
                    return;
                }
                printMsg("Finding source..\\" + file.getName());
                list.add(file);
                return;
            }
            else
            {
                // A directory is skipped, and not descended into, when its parent directory holds
                // either marker file.
                if (new File(file.getParentFile(),
                    "/normalized_prep_file_list.dat").exists())
                {
                    return;
                }
                if (new File(file.getParentFile(),
                    "/extracted_src_file_list.dat").exists())
                {
                    return;
                }
                // listFiles returns null when the directory cannot be listed, so such a directory
                // adds nothing.
                File[] files = file.listFiles();
                if (files != null)
                {
                    for (File child : files)
                    {
                        addChildFiles(list, child, extCollection);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // unreadable entries are skipped
        }
    }
}
