/*
 * Shows a modal login window and blocks in open() until that window is disposed, returning whether
 * a login succeeded or offline mode was chosen. createContents builds the form from the saved
 * preferences and configuration; eventLogin checks the input, disables the form and starts a
 * ThreadLogin that reports progress through a DialogProgress. The thread's result arrives in
 * notifyLogin, which either saves the preferences and disposes the shell or shows the error and
 * re-enables the form; notifyCancel interrupts the thread instead. When a single sign-on URL is
 * configured, autoLogin runs PentaSso on the first open and feeds its user id into a forced login
 * that skips the input checks.
 */
package com.dalrinex.sparrow.whistle.manager.login;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.NetAddressUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.UrlUtil;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.login.sso.PentaSso;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.manager.preference.PreferenceManager;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Login dialog of the Whistle Manager.
 */

public class DialogLogin extends Dialog implements NotifyLogin, SparrowLogger {
    private static final String TITLE = "WHISTLE MANAGER - Login";

    private Shell shell;
    private Point parentLocation;
    private Point parentSize;

    private Text textUrl;
    private Text textId;
    private Text textPass;
    private Button chkLocal;

    private Button btnLogin;
    /**
     * Result returned by open(); set true only by a successful notifyLogin or by eventOffline.
     */
    private boolean login;
    private Label lblNest;
    private Label label;
    private Button btnCancel;
    private Button btnOffline;
    /**
     * Snapshot taken by eventLogin and read again by save and enableWindows after the login thread
     * finishes, so later edits to the form do not change what is saved.
     */
    private String url;
    private boolean local;
    private String userId;
    /**
     * Control that had focus when the login started; enableWindows gives focus back to it.
     */
    private Control focusControl;
    private DialogProgress dialogProgress;

    private ThreadLogin threadLogin;
    /**
     * True only when the minimal configuration is off and the nest directory exists; otherwise the
     * local checkbox is hidden and forced off.
     */
    private boolean enableLocalMode;
    private Button btnSsoLogin;

    /**
     * Static, so automatic login runs on only the first dialog opened in the process; open()
     * clears it before calling autoLogin.
     */
    public static boolean onceAutoLoginFlag = true;
    public static boolean ssoLogin = false;

    public DialogLogin(Shell parent) {
        super(parent);
        this.parentLocation = parent.getLocation();
        this.parentSize = parent.getSize();
        this.login = false;
        this.ssoLogin = false;

        // 내부 Nest 디렉토리가 존재하면 local mode 사용 가능
        this.enableLocalMode = !SparrowConfigurer.isWhistleManagerMinimal()
                && new File(PathUtil.getNestPath()).exists();
    }

    /**
     * Runs its own SWT event loop on the calling thread and returns only after the shell is
     * disposed, by Cancel, offline mode or a successful login. For example, pressing Cancel
     * returns false, and offline mode returns true.
     */
    public boolean open() {
        createContents();
        shell.open();
        shell.layout();

        // The flag is cleared before autoLogin so that a failed SSO attempt does not repeat the
        // next time the dialog is opened.
        if (onceAutoLoginFlag) {
            onceAutoLoginFlag = false;
            autoLogin();
        }

        Display display = Display.getDefault();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        // Read after the loop, so it holds whatever notifyLogin or eventOffline last set.
        return this.login;
    }

    /**
     * Create contents of the dialog.
     */
    private void createContents() {
        // The shell is application modal, so other windows take no input while the login is
        // pending.
        shell = new Shell(SWT.DIALOG_TRIM | SWT.MIN | SWT.APPLICATION_MODAL);

        shell.setImage(Const.IMG_LOGO);
        shell.setText(TITLE);
        shell.setLayout(new FillLayout(SWT.HORIZONTAL));

        Composite comp = new Composite(shell, SWT.NONE);
        GridLayout gl_comp = new GridLayout(2, false);
        gl_comp.verticalSpacing = 0;
        gl_comp.horizontalSpacing = 0;
        gl_comp.marginWidth = 0;
        gl_comp.marginHeight = 0;
        comp.setLayout(gl_comp);

        // logo
        Composite composite = new Composite(comp, SWT.NONE);
        composite.setLayout(new FillLayout(SWT.HORIZONTAL));
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

        Label lblDalrinex = new Label(composite, SWT.NONE);
        lblDalrinex.setImage(Const.IMG_LOGIN);

        // right part
        // 입력 영역에서 Enter 키를 누르면 로그인한다
        Composite compLogin = new Composite(comp, SWT.NONE);
        compLogin.addTraverseListener(new TraverseListener() {
            public void keyTraversed(TraverseEvent e) {
                // Enter starts a login only when focus is outside the buttons, which act on their
                // own selection, and outside the password field, whose key listener already calls
                // eventLogin.
                if (!btnOffline.isFocusControl() && !btnCancel.isFocusControl() && !btnLogin.isFocusControl()
                        && !textPass.isFocusControl()) {
                    if ((e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) && !btnSsoLogin.isFocusControl()) {
                        eventLogin();
                    }
                }
            }
        });

        compLogin.setBackground(SWTUtil.getColor("f1efe2"));
        compLogin.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true, 1, 1));
        GridLayout gl_compLogin = new GridLayout(1, false);
        gl_compLogin.verticalSpacing = 7;
        gl_compLogin.horizontalSpacing = 15;
        gl_compLogin.marginHeight = 10;
        gl_compLogin.marginWidth = 15;
        compLogin.setLayout(gl_compLogin);

        Composite compMsg = new Composite(compLogin, SWT.NONE);
        compMsg.setBackground(compMsg.getParent().getBackground());
        GridLayout gl_compMsg = new GridLayout(1, false);
        gl_compMsg.marginWidth = 0;
        compMsg.setLayout(gl_compMsg);
        compMsg.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

        Composite compBorder = new Composite(compMsg, SWT.NONE);
        compBorder.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        compBorder.setBackground(SWTUtil.getColor("ede495"));
        FillLayout fl_compBorder = new FillLayout(SWT.HORIZONTAL);
        fl_compBorder.marginWidth = 1;
        fl_compBorder.marginHeight = 1;
        compBorder.setLayout(fl_compBorder);

        Composite compBox = new Composite(compBorder, SWT.NONE);
        compBox.setBackground(SWTUtil.getColor("f4f4ea"));
        GridLayout gl_compBox = new GridLayout(1, false);
        gl_compBox.marginWidth = 15;
        gl_compBox.marginHeight = 15;
        compBox.setLayout(gl_compBox);

        Label lblMsg = new Label(compBox, SWT.NONE);
        lblMsg.setBackground(lblMsg.getParent().getBackground());
        lblMsg.setText(Language.getInstance().get("msg.login"));

        // input fields
        Composite compInput = new Composite(compLogin, SWT.NONE);
        compInput.setBackground(compInput.getParent().getBackground());
        GridLayout gl_compInput = new GridLayout(3, false);
        gl_compInput.verticalSpacing = 10;
        gl_compInput.marginLeft = 15;
        compInput.setLayout(gl_compInput);
        compInput.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));

        // input column 1
        lblNest = new Label(compInput, SWT.NONE);
        lblNest.setBackground(lblNest.getParent().getBackground());
        lblNest.setText("NEST URL :");
        lblNest.setFont(Const.FONT_BOLD);

        // input column 2
        textUrl = new Text(compInput, SWT.BORDER);
        // The limits cap input length: 256 for the URL, 40 for the user id and 16 for the
        // password.
        textUrl.setTextLimit(256);
        GridData gd_textUrl = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_textUrl.widthHint = 150;
        textUrl.setLayoutData(gd_textUrl);
        textUrl.setText(ManagerMain.PREFERENCES.serverUrl);

        // input column 3
        chkLocal = new Button(compInput, SWT.CHECK);
        chkLocal.setBackground(chkLocal.getParent().getBackground());
        chkLocal.setText(Language.getInstance().get("local"));
        chkLocal.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                eventChkLocal();
            }
        });
        // The saved local choice is restored only when local mode is available.
        if (this.enableLocalMode) {
            chkLocal.setSelection(ManagerMain.PREFERENCES.local);
        } else {
            chkLocal.setSelection(false);
            chkLocal.setVisible(false);
        }

        // NEST URL 설정값이 있으면 NEST URL 으로 지정하고 ( 보여주고 ), local mode 는 해제한다.
        if (!StringUtils.isEmpty(SparrowConfigurer.getWhistleManagerPentaSsoKbUrl())) {
            // A configured SSO URL replaces the saved server URL and turns local mode off, so the
            // remote address is the one shown.
            textUrl.setText(SparrowConfigurer.getWhistleManagerPentaSsoKbUrl());
            chkLocal.setSelection(false);
        }

        // input column 1
        Label lblUser = new Label(compInput, SWT.NONE);
        lblUser.setFont(Const.FONT_BOLD);
        lblUser.setBackground(lblUser.getParent().getBackground());
        lblUser.setText(Language.getInstance().get("user") + " : ");

        // input column 2
        textId = new Text(compInput, SWT.BORDER);
        textId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        textId.setTextLimit(40);

        new Label(compInput, SWT.NONE); // 빈칸

        // input column 1
        Label lblPass = new Label(compInput, SWT.NONE);
        lblPass.setFont(Const.FONT_BOLD);
        lblPass.setBackground(lblPass.getParent().getBackground());
        lblPass.setText(Language.getInstance().get("password") + " : ");

        // input column 2
        textPass = new Text(compInput, SWT.BORDER | SWT.PASSWORD);
        textPass.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
                    eventLogin();
            }
        });
        textPass.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        textPass.setTextLimit(16);
        new Label(compInput, SWT.NONE); // 빈칸

        // Tab moves only through the four inputs in this order; the spacer labels are skipped.
        compInput.setTabList(new Control[] { textUrl, chkLocal, textId, textPass, });

        // 버전정보
        Composite compVersion = new Composite(compLogin, SWT.NONE);
        compVersion.setBackground(compVersion.getParent().getBackground());
        compVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        GridLayout gl_compVersion = new GridLayout(2, false);
        gl_compVersion.marginWidth = 0;
        gl_compVersion.marginHeight = 0;
        compVersion.setLayout(gl_compVersion);

        Label lblSparrowVersion = new Label(compVersion, SWT.NONE);
        lblSparrowVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        lblSparrowVersion.setBackground(lblSparrowVersion.getParent().getBackground());
        lblSparrowVersion.setText(Language.getInstance().get("productName") + ": " + Const.VERSION_SPARROW);
        lblSparrowVersion.setFont(Const.FONT_SMALL_NOBOLD);

        Label lblWhistleVersion = new Label(compVersion, SWT.NONE);
        lblWhistleVersion.setText(Const.VERSION_WHISTLE_MANAGER);
        lblWhistleVersion.setBackground(lblWhistleVersion.getParent().getBackground());
        lblWhistleVersion.setFont(Const.FONT_SMALL_NOBOLD);

        label = new Label(compVersion, SWT.SEPARATOR | SWT.HORIZONTAL);
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        // control button
        Composite compControl = new Composite(compLogin, SWT.NONE);
        compControl.setBackground(compControl.getParent().getBackground());
        compControl.setLayout(new GridLayout(2, false));
        compControl.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true, 1, 1));

        Composite compCtlL = new Composite(compControl, SWT.NONE);
        compCtlL.setBackground(compCtlL.getParent().getBackground());
        GridLayout gl_compCtlL = new GridLayout(1, false);
        gl_compCtlL.marginWidth = 0;
        gl_compCtlL.marginHeight = 0;
        compCtlL.setLayout(gl_compCtlL);

        btnOffline = new Button(compCtlL, SWT.NONE);
        btnOffline.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                eventOffline();
            }
        });
        btnOffline.setText(Language.getInstance().get("offlineMode"));
        if (SparrowConfigurer.isWhistleManagerMinimal()) {
            btnOffline.setVisible(false);
        }

        Composite compCtlR = new Composite(compControl, SWT.NONE);
        compCtlR.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
        compCtlR.setBackground(compCtlR.getParent().getBackground());
        GridLayout gl_compCtlR = new GridLayout(3, false);
        gl_compCtlR.horizontalSpacing = 10;
        gl_compCtlR.marginWidth = 0;
        gl_compCtlR.marginHeight = 0;
        compCtlR.setLayout(gl_compCtlR);

        btnSsoLogin = new Button(compCtlR, SWT.NONE);
        btnSsoLogin.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                autoLogin();
            }
        });
        btnSsoLogin.setText(Language.getInstance().get("sso.login"));
        if (StringUtils.isEmpty(SparrowConfigurer.getWhistleManagerPentaSsoKbUrl())) {
            btnSsoLogin.setVisible(false);
        }

        btnLogin = new Button(compCtlR, SWT.NONE);
        btnLogin.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        btnLogin.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                eventLogin();
            }
        });
        btnLogin.setText(" " + Language.getInstance().get("title.login") + " ");

        btnCancel = new Button(compCtlR, SWT.NONE);
        btnCancel.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Disposing the shell ends the loop in open(), which then returns the current
                // login value, false unless a login already succeeded.
                shell.dispose();
            }
        });
        btnCancel.setText("  " + Language.getInstance().get("cancel") + "  ");

        // set size
        shell.pack();
        // Packing first gives the real shell size, which is needed to center the window over the
        // parent's saved bounds.
        shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, shell.getSize())); // center on parent
        textId.setText(ManagerMain.PREFERENCES.userId);
        // Focus goes to the first field still needed. An empty URL with local off focuses the URL;
        // otherwise an empty id focuses the id; otherwise the password.
        if (StringUtils.isEmpty(textUrl.getText()) && !chkLocal.getSelection())
            textUrl.setFocus();
        else if (StringUtils.isEmpty(textId.getText()))
            textId.forceFocus();
        else
            textPass.forceFocus();

        // Applies the checkbox state that was restored above, so the URL field and label match it
        // from the start.
        eventChkLocal();
    }

    /**
     * In local mode the URL is not used, so its field is disabled and its label loses the bold
     * font.
     */
    private void eventChkLocal() {
        boolean checked = chkLocal.getSelection();
        textUrl.setEnabled(!checked);

        if (checked)
            lblNest.setFont(Const.FONT_NORMAL);
        else
            lblNest.setFont(Const.FONT_BOLD);
    }

    private void eventLogin() {
        eventLogin(false);
    }

    /**
     * forceLogin is true only on the SSO path, where the password field has just been cleared, so
     * the empty-field and port checks are skipped.
     */
    private void eventLogin(boolean forceLogin) {
        // In local mode the typed URL is ignored and the address is built from the loopback host
        // and the configured web connector port.
        if (chkLocal.getSelection()) {
            url = "127.0.0.1:" + SparrowConfigurer.getNestWebConnectorHttpPort();
        } else {
            url = textUrl.getText();
        }
        local = chkLocal.getSelection();
        userId = textId.getText();
        focusControl = shell.getDisplay().getFocusControl();

        // The id and password are trimmed for validation and for the thread, but userId keeps the
        // untrimmed text that save stores.
        String id = textId.getText().trim();
        String pass = textPass.getText().trim();

        if (!forceLogin) {
            if (StringUtils.isEmpty(url)) {
                SWTUtil.error(Language.getInstance().get("loginFail"), Language.getInstance().get("msg.inputUrl"),
                        shell);
                return;
            }

            if (StringUtils.isEmpty(id)) {
                SWTUtil.error(Language.getInstance().get("loginFail"), Language.getInstance().get("msg.inputId"),
                        shell);
                return;
            }

            if (StringUtils.isEmpty(pass)) {
                SWTUtil.error(Language.getInstance().get("loginFail"), Language.getInstance().get("msg.inputPass"),
                        shell);
                return;
            }

            // The address is rejected unless the port parsed by UrlUtil passes
            // NetAddressUtil.correctPort. In local mode this checks the configured port.
            if (!new NetAddressUtil().correctPort(new UrlUtil(url).getPort())) {
                SWTUtil.error(Language.getInstance().get("loginFail"), Language.getInstance().get("msg.correctAddress"),
                        shell);
                return;
            }
        }

        // Cleared before each attempt so a login that fails after an earlier attempt does not
        // leave a stale result.
        this.login = false;

        // The form is locked while the thread runs; enableWindows unlocks it on failure or cancel.
        // The SSO button is not in this list.
        SWTUtil.setEnableControl(false, textUrl, chkLocal, textId, textPass, btnCancel, btnLogin, btnOffline);

        // 로그인이 시작되면 progress 메시지를 보여준다.
        dialogProgress = new DialogProgress(shell, this);

        // The fourth argument is true exactly when local mode is off.
        threadLogin = new ThreadLogin(url, id, pass, !chkLocal.getSelection(), this, dialogProgress);
        threadLogin.setForceLogin(forceLogin);
        threadLogin.start();
    }

    /**
     * Offline mode skips authentication. The offline flag is set in the shared preferences, and
     * open() returns true.
     */
    private void eventOffline() {
        ManagerMain.PREFERENCES.offline = true;
        this.login = true;
        shell.dispose();
    }

    /**
     * A local login stores an empty server URL, so the next dialog opens with an empty URL field
     * and the local box checked.
     */
    private void save(String url) {
        if (local)
            ManagerMain.PREFERENCES.serverUrl = "";
        else
            ManagerMain.PREFERENCES.serverUrl = url;

        ManagerMain.PREFERENCES.local = local;
        ManagerMain.PREFERENCES.userId = this.userId;

        PreferenceManager.getInstance().save(ManagerMain.PREFERENCES);
    }

    /**
     * A null message means success: the progress dialog is closed, the preferences are saved and
     * the shell is disposed, which ends open() with true. Any other value is shown as the failure
     * text and the form is re-enabled.
     */
    public void notifyLogin(final String errMessage) {
        if (dialogProgress != null)
            dialogProgress.close();
        if (errMessage == null) {
            login = true;
            save(url);
            if (!shell.isDisposed()) {
                // The dispose runs through syncExec on the display thread, because the widget may
                // only be touched there and the caller waits until it is done.
                shell.getDisplay().syncExec(new Thread() {
                    @Override
                    public void run() {
                        shell.dispose();
                    }
                });
            }
        } else {
            // The error box is modal, so this call returns only after the user closes it, and the
            // form is re-enabled after that.
            btnLogin.getDisplay().syncExec(new Thread() {
                @Override
                public void run() {
                    SWTUtil.error(Language.getInstance().get("loginFail"), errMessage, shell);
                }
            });
            enableWindows();
        }
    }

    /**
     * Interrupts the running login thread, if any, and unlocks the form without closing the
     * dialog.
     */
    public void notifyCancel() {
        if (threadLogin != null)
            threadLogin.interrupt();

        enableWindows();
    }

    private void enableWindows() {
        // In local mode the URL field stays disabled, matching eventChkLocal; it is re-enabled
        // only for a remote login.
        if (local)
            SWTUtil.setEnableControl(true, chkLocal, textId, textPass, btnCancel, btnLogin, btnOffline);
        else
            SWTUtil.setEnableControl(true, chkLocal, textId, textPass, btnCancel, btnLogin, btnOffline, textUrl);

        // Focus is restored on the display thread to the control recorded when the login started.
        focusControl.getDisplay().syncExec(new Thread() {
            @Override
            public void run() {
                focusControl.setFocus();
            }
        });
    }

    // [PENTASSO]
    private void eventSsoLogin() {
        // The environment file is written under the Sparrow home before PentaSso.login reads it
        // from the same path.
        String envPath = new File(PathUtil.getSparrowHome(), "tmax.env").getPath();
        PentaSso.createEnv(envPath);
        PentaSso pentaSso = new PentaSso();
        int loginResult = pentaSso.login(envPath);
        int envCheck = pentaSso.getEnvCheck();
        int ssoStatusCheck = pentaSso.getSsoStatusCheck();
        String ssoUserId = pentaSso.getUserId();

        // All four results are logged before the branch, so they are recorded on success and on
        // failure.
        logger.info("PentaSSO loginResult    : " + loginResult);
        logger.info("PentaSSO envCheck       : " + envCheck);
        logger.info("PentaSSO ssoStatusCheck : " + ssoStatusCheck);
        logger.info("PentaSSO userId         : " + ssoUserId);

        // Only loginResult decides success; the other three values are used only in the failure
        // report.
        if (loginResult == 0) {
            // [PENTASSO]
            // sso 로그인 성공 시, sso 로그인한 유저 id 를 텍스트박스에 적어주고, url 을 설정값으로 보여준다.
            String serverUrl = SparrowConfigurer.getWhistleManagerPentaSsoKbUrl();
            // The form is set up as a remote login with the SSO user and an empty password, and
            // the forced mode skips the checks that would reject it.
            chkLocal.setSelection(false);
            textUrl.setEnabled(true);
            textUrl.setText(serverUrl);
            textId.setText(ssoUserId);
            textPass.setText("");

            // login 버튼을 누른 것과 같이 동작하게 한다. 단, 입력값 검사를 생략하는 'force login' 모드이다.
            eventLogin(true);
        } else {
            // sso 로그인 실패 시 사용자에게 에러 메시지 보여줌
            StringBuffer sb = new StringBuffer();
            // Each line reports one value and a verdict, with its own rule of success: envCheck 0,
            // ssoStatusCheck 1, a non-empty userId, loginResult 0. For example, envCheck 0,
            // ssoStatusCheck 2, an empty id and loginResult -1 give "envCheck : 0 success",
            // "ssoStatusCheck : 2 fail", "userId :  fail" and "loginResult : -1 fail".
            sb.append(Language.getInstance().get("error.sso.login")).append(Const.LINE_SEP).append(Const.LINE_SEP);
            sb.append("envCheck : ").append(envCheck);
            if (envCheck == 0)
                sb.append(" success");
            else
                sb.append(" fail");

            sb.append(Const.LINE_SEP);
            sb.append("ssoStatusCheck : ").append(ssoStatusCheck);
            if (ssoStatusCheck == 1)
                sb.append(" success");
            else
                sb.append(" fail");

            sb.append(Const.LINE_SEP);
            sb.append("userId : ").append(ssoUserId);
            if (!StringUtils.isEmpty(ssoUserId))
                sb.append(" success");
            else
                sb.append(" fail");

            sb.append(Const.LINE_SEP);
            sb.append("loginResult : ").append(loginResult);
            if (loginResult == 0)
                sb.append(" success");
            else
                sb.append(" fail");

            SWTUtil.error(Language.getInstance().get("loginFail"), sb.toString(), shell);
        }
    }

    /**
     * Does nothing unless an SSO URL is configured. It is called once from open() and again from
     * the SSO button.
     */
    private void autoLogin() {
        if (!StringUtils.isEmpty(SparrowConfigurer.getWhistleManagerPentaSsoKbUrl())) {
            // [PENTASSO]
            try {
                // The native library is checked before any SSO call; if it cannot be loaded, the
                // error is logged and shown, and the user can still log in by hand.
                PentaSso.checkDll();
            } catch (UnsatisfiedLinkError e) {
                logger.error(e, e);
                SWTUtil.error(Language.getInstance().get("loginFail"), Language.getInstance().get("error.sso.dll.load"), shell);
                return;
            }

            // SSO 인증 처리
            Thread t = new Thread() {
                @Override
                public void run() {
                    eventSsoLogin();
                }
            };
            // The Thread object is used only as a Runnable and is never started. Called from the
            // display thread, syncExec runs it right away, so eventSsoLogin runs before this
            // method returns.
            shell.getDisplay().syncExec(t);
        }
    }
}
