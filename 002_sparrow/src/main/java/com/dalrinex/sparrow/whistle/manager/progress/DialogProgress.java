/*
 * Moves the progress composite out of a vertical sash form into a separate shell, and moves it
 * back when that shell closes or the tool item is pressed again. open builds the shell, re-parents
 * the composite, swaps the tool item's listener and image, and runs an event loop until the shell
 * is disposed. eventCollapse undoes each step and stores the shell's bounds in static fields, so
 * every later dialog reopens at that place and size until initSize clears them.
 */
package com.dalrinex.sparrow.whistle.manager.progress;

import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

public class DialogProgress extends Dialog
{
    private static Point   saved_location;
    private static Point   saved_size;

    private Shell          shell;
    private Point          initSize;
    private Point          parentLocation;

    private Composite      compProgress;
    private SashForm       sashFormVertical;
    private ToolItem       toolProgress;
    private SelectionListener selectionListenerCollapse, selectionListenerExpand;
    /**
     * Set at the start of eventCollapse, so the tool item listener and the dispose listener run
     * the undo at most once per instance.
     */
    private boolean        collapse;

    public DialogProgress(Shell parent, SashForm sashFormVertical,
            Composite compProgress, ToolItem toolProgress,
            SelectionListener selectionListenerExpand)
    {
        super(parent);
        
        this.sashFormVertical = sashFormVertical;
        this.compProgress     = compProgress;
        this.toolProgress     = toolProgress;
        
        this.selectionListenerExpand = selectionListenerExpand;
        // Installed on the tool item while the dialog is open, so pressing the item again closes
        // the dialog and returns the composite.
        this.selectionListenerCollapse = new SelectionAdapter()
        {
            // 콜랩스
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                if (collapse == false)
                    eventCollapse();
            }
        };

        // Location and size are read from the parent here, not when open runs, so moving or
        // resizing the parent in between is not reflected.
        this.parentLocation = parent.getLocation();
        // Default size is 80% of the parent in each axis, multiplied before dividing: a 1000 x 750
        // parent gives 800 x 600.
        this.initSize = new Point(parent.getSize().x * 8 / 10,
                parent.getSize().y * 8 / 10);
    }

    public void open()
    {
        Display display = Display.getDefault();
        createContents();
        shell.open();
        shell.layout();
        // Blocks the caller while dispatching events until the shell is disposed, which
        // eventCollapse does.
        while (!shell.isDisposed())
        {
            if (!display.readAndDispatch())
                display.sleep();
        }
    }

    private void createContents()
    {
        if (OSValidator.isWindows())
            shell = new Shell(getParent(), 3280);
        else
            shell = new Shell(66768);

        shell.setImage(Const.IMG_LOGO);

        // Closing the shell by its own controls goes through here, so the composite is returned
        // even when the tool item was not used.
        shell.addDisposeListener(new DisposeListener()
        {
            @Override
            public void widgetDisposed(DisposeEvent e)
            {
                if (collapse == false)
                    eventCollapse();
            }
        });

        FillLayout fillLayout = new FillLayout(SWT.HORIZONTAL);
        shell.setLayout(fillLayout);
        SashForm sashForm = new SashForm(shell, SWT.NONE);
      
        compProgress.setParent(sashForm);
        sashFormVertical.layout();

        // Removes the expand listener and then any other Selection listener, so only the collapse
        // listener handles the next press.
        toolProgress.removeSelectionListener(selectionListenerExpand);
        removeListener(toolProgress);
        toolProgress.setImage(Const.IMG_IMPORT);
        toolProgress.addSelectionListener(selectionListenerCollapse);
        
        // The first dialog opens at a position derived from the parent's location; later ones
        // reuse the stored location and size.
        if (saved_location == null)
            shell.setLocation(SWTUtil.getSubLocation(parentLocation));
        else
            shell.setLocation(saved_location);
        
        if (saved_size == null)
            shell.setSize(initSize);
        else
            shell.setSize(saved_size);
    }

    /**
     * 위젯의 Selection 리스너 모두 삭제
     * @param widget 위젯
     */
    private void removeListener(Widget widget)
    {
        // A null or disposed widget is skipped; the listeners are copied to a list, then each is
        // removed.
        if (widget == null || widget.isDisposed())
            return; 

        List<Listener> list = new ArrayList<Listener>();
        for (Listener listener : widget.getListeners(SWT.Selection))
            list.add(listener);
        
        for (Listener listener : list)
            widget.removeListener(SWT.Selection, listener);
    }
    
    public void eventCollapse()
    {
        // Set first because shell.dispose below fires the dispose listener, which then sees the
        // flag and does not call back in.
        collapse = true;
        
        if (compProgress != null && !compProgress.isDisposed())
        {
            compProgress.setParent(sashFormVertical);
        }
        
        if (toolProgress != null && !toolProgress.isDisposed())
        {
            toolProgress.removeSelectionListener(selectionListenerCollapse);
            removeListener(toolProgress);
            toolProgress.addSelectionListener(selectionListenerExpand);
            toolProgress.setImage(Const.IMG_EXPORT);
        }

        if (!shell.isDisposed())
        {
            saved_location = shell.getLocation();
            saved_size = shell.getSize();
        }
        
        shell.dispose();
    }
    
    /**
     * Clears the shared bounds so the next open falls back to the parent-relative location and 80%
     * size.
     */
    public void initSize()
    {
        saved_location = null;
        saved_size     = null;
    }
}
