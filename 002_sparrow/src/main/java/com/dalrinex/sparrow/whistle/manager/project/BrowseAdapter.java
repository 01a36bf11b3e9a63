/*
 * Lets the user pick a path into a text field with a native dialog. Registered as a mouse
 * listener, a right-button release opens a file dialog filtered by the stored extension.
 * Registered as a selection listener, a selection opens a directory dialog. Both paths start the
 * dialog at the field's current text, notify the locker afterwards, and write back only a non-null
 * result.
 */
package com.dalrinex.sparrow.whistle.manager.project;

import com.dalrinex.sparrow.whistle.manager.lock.ManagerLocker;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BrowseAdapter implements MouseListener, SelectionListener
{
    private Shell shell;
    private ManagerLocker managerLocker;
    private String title;
    private String message;
    /**
     * Serves both as the dialog's starting path and as the place the chosen path is written to.
     */
    private Text text;
    /**
     * Used only by the file dialog; the directory dialog uses the message instead.
     */
    private String ext;

    public BrowseAdapter(Shell shell, ManagerLocker managerLocker,
        String title, String message, Text text, String ext)
    {
        this.shell = shell;
        this.managerLocker = managerLocker;
        this.title = title;
        this.message = message;
        this.text = text;
        this.ext = ext;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e)
    {
    }

    @Override
    public void mouseDown(MouseEvent e)
    {
    }

    @Override
    public void mouseUp(MouseEvent e)
    {
        // Button 3 is the right mouse button, so left and middle releases do nothing here.
        if (e.button == 3)
        {
            //mouse right button
            String path = SWTUtil.openFileDialog(
                title, text.getText(), ext, shell);
            // Runs after the dialog returns, whether or not a path was chosen.
            managerLocker.handleEvent(null);
            if (path != null)
            {
                text.setText(path);
            }
        }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e)
    {
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // Starts from the field's current text, so a previously chosen directory is reopened.
        String dir = SWTUtil.openDirDialog(
            title, message, text.getText(), shell);
        managerLocker.handleEvent(null);
        if (dir != null)
        {
            text.setText(dir);
        }
    }
}
