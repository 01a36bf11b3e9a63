/*
 * Shows a modal, read-only properties window for one project, after refreshing the project's
 * checker-group counts from the server. The constructor creates the shell at once and records the
 * parent's position and size. This lets error popups in open use that shell, and lets the finished
 * window be centred later. open checks the offline preference and then calls addCheckerGroup. It
 * builds and shows the contents only if neither step disposed the shell, then runs its own event
 * loop until the OK button or a window close disposes the shell.
 */
package com.dalrinex.sparrow.whistle.manager.project;

import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.whistle.command.WhistleApi;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * 프로젝트 속성 표시 팝업
 */
public class DialogProperties extends Dialog {

    /**
     * The project being shown; open replaces it with what addCheckerGroup returns, which is the
     * same object with its checker counts updated when a matching group is found.
     */
    private ProjectVo projectVo;
    private Shell shell;
    /**
     * Captured once in the constructor, so moving the parent afterwards does not change where the
     * dialog is centred.
     */
    private Point parentLocation;
    private Point parentSize;

    /**
     * 생성자
     *
     * @param parent
     * @param projectVo
     */
    public DialogProperties(Shell parent, ProjectVo projectVo) {
        super(parent);
        this.projectVo = projectVo;
        // Created here rather than in createContents because the error paths in open need a parent
        // shell for the message, and dispose this shell to abort.
        this.shell = new Shell(getParent(), SWT.SHELL_TRIM | SWT.BORDER | SWT.APPLICATION_MODAL);
        this.parentLocation = parent.getLocation();
        this.parentSize = parent.getSize();
    }

    /**
     * 팝업창 OPEN
     */
    public void open() {
        // In offline mode the checker groups cannot be fetched, so the dialog shows an error and
        // ends without ever opening the window.
        if (ManagerMain.PREFERENCES.offline) {
            SWTUtil.error("ERROR", Language.getInstance().get("msg.nest.cant"), shell);
            shell.dispose();
            return;
        }
        this.projectVo = this.addCheckerGroup(this.projectVo);
        // addCheckerGroup disposes the shell when the server list cannot be fetched; building
        // contents on a disposed shell would fail, so stop here.
        if (shell.isDisposed()) {
            return;
        }

        this.createContents();
        this.shell.open();
        this.shell.layout();
        Display display = getParent().getDisplay();
        // Blocks the caller until the shell is disposed, dispatching events and sleeping whenever
        // the queue is empty.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /**
     * 컨텐츠 생성
     */
    private void createContents() {
        shell.setImage(Const.IMG_LOGO);
        shell.setText(projectVo.getName() + " " + Language.getInstance().get("properties"));
        shell.setLayout(new FillLayout(SWT.HORIZONTAL));

        Composite comp = new Composite(shell, SWT.NONE);
        comp.setLayout(new GridLayout(1, false));

        TabFolder tab = new TabFolder(comp, SWT.NONE);
        tab.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        /* 일반 TAB */
        TabItem tabGeneral = new TabItem(tab, SWT.NONE);
        tabGeneral.setText(Language.getInstance().get("general"));

        Composite compGeneral = new Composite(tab, SWT.NONE);
        tabGeneral.setControl(compGeneral);

        // Two columns pair each bold caption label with its value label, so every row below must
        // add exactly two labels, in that order.
        GridLayout gl_compGeneral = new GridLayout(2, false);
        gl_compGeneral.marginHeight = 20;
        gl_compGeneral.marginWidth = 15;
        gl_compGeneral.verticalSpacing = 15;
        gl_compGeneral.horizontalSpacing = 20;
        compGeneral.setLayout(gl_compGeneral);

        /* 프로젝트 이름 표시 */
        Label lblNameL = new Label(compGeneral, SWT.NONE);
        lblNameL.setText(Language.getInstance().get("projectName") + " :");
        lblNameL.setFont(Const.FONT_BOLD);

        Label lblName = new Label(compGeneral, SWT.NONE);
        lblName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        lblName.setText(projectVo.getName());

        /* 프로젝트의 규칙기반 검사 언어 표시 */
        Label lblLanguageL = new Label(compGeneral, SWT.NONE);
        lblLanguageL.setText(Language.getInstance().get("projectLanguage") + " :");
        lblLanguageL.setFont(Const.FONT_BOLD);

        Label lblLanguage = new Label(compGeneral, SWT.NONE);
        lblLanguage.setText(projectVo.getLanguageStr());

        /* 프로젝트 그룹이름 표시 */
        Label lblProjectGroupL = new Label(compGeneral, SWT.NONE);
        lblProjectGroupL.setText(Language.getInstance().get("projectGroup") + " :");
        lblProjectGroupL.setFont(Const.FONT_BOLD);

        Label lblProjectGroup = new Label(compGeneral, SWT.NONE);
        String projectGroupName = projectVo.getProjectGroupName();
        // A project with no group shows N/A instead of an empty label.
        if (projectGroupName == null) {
            projectGroupName = "N/A";
        }
        lblProjectGroup.setText(projectGroupName);

        /* 프로젝트 적용 체커그룹 표시 */
        Label lblCheckerGroupL = new Label(compGeneral, SWT.NONE);
        lblCheckerGroupL.setText(Language.getInstance().get("checkerGroup") + " :");
        lblCheckerGroupL.setFont(Const.FONT_BOLD);

        Label lblCheckerGroup = new Label(compGeneral, SWT.NONE);
        lblCheckerGroup.setText(projectVo.getCheckerGroupNameAndCount());

        /* 독립 프로젝트 여부 표시 */
        Label lblAnnoL = new Label(compGeneral, SWT.NONE);
        lblAnnoL.setText(Language.getInstance().get("projectIndependent") + " :");
        lblAnnoL.setFont(Const.FONT_BOLD);

        Label lblAnno = new Label(compGeneral, SWT.NONE);
        // Only the code S shows as on; any other value shows as off.
        lblAnno.setText(projectVo.getDefectAnnotationCode().equals("S") ? Language.getInstance().get("on") : Language.getInstance().get("off"));

        /* 사용자 설정 디렉토리 표시 */
        Label lblExtendedLibL = new Label(compGeneral, SWT.NONE);
        lblExtendedLibL.setFont(Const.FONT_BOLD);
        lblExtendedLibL.setText(Language.getInstance().get("extendedLib") + " :");

        Label lblExtendedLib = new Label(compGeneral, SWT.NONE);
        // A missing library shows a placeholder instead of a blank value.
        lblExtendedLib.setText(projectVo.getExtendedLibraryName() == null ? "-- NONE --" : projectVo.getExtendedLibraryName());

        /* 최대 스캔 횟수 표시 */
        Label lblMaxScansL = new Label(compGeneral, SWT.NONE);
        lblMaxScansL.setFont(Const.FONT_BOLD);
        lblMaxScansL.setText(Language.getInstance().get("maxScans") + " :");

        Label lblMaxScans = new Label(compGeneral, SWT.NONE);
        // A null limit leaves the value blank; otherwise the number becomes text by string
        // concatenation.
        lblMaxScans.setText(projectVo.getMaxScans() == null ? "" : projectVo.getMaxScans() + "");

        /* 종료 버튼 표시 부분 */
        Composite compCtrl = new Composite(comp, SWT.NONE);
        compCtrl.setLayout(new GridLayout(2, false));
        compCtrl.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 1, 1));
        // GridLayout still lays out invisible controls, so this hidden label keeps its width in
        // the two-column grid. That gives the button row, and so the packed dialog, a minimum
        // width, while the OK button sits to its right.
        Label lblDummy = new Label(compCtrl, SWT.NONE);
        lblDummy.setVisible(false);
        lblDummy.setText("DUMMYDUMMYDUMMYDUMMYDUMMYDUMMYDUMMYDUMMY");

        Button btnOk = new Button(compCtrl, SWT.NONE);
        btnOk.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                shell.dispose();
            }
        });
        btnOk.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        btnOk.setText("    " + Language.getInstance().get("ok") + "    ");

        // Packs to the preferred size first so the centring calculation uses the final window
        // size.
        shell.pack();
        shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, shell.getSize()));
    }

    /**
     * ProjectVo 에 CheckerGroup을 추가
     *
     * @param projectVo
     * @return projectVo
     */
    private ProjectVo addCheckerGroup(ProjectVo projectVo) {
        // Fetches every checker group from the configured server; a null result is treated as a
        // connection failure.
        List<ProjectVo> list = new WhistleApi().getCheckerGroupList(ManagerMain.PREFERENCES.serverUrl);
        if (list == null) {
            SWTUtil.error("ERROR", Language.getInstance().get("msg.nest.cant"), shell);
            shell.dispose();
        } else {
            // Looks for the group whose name equals the project's and copies its checker count and
            // total count into the project. The first match wins and later entries are ignored.
            // With no match, or after a failed fetch, the project is returned unchanged.
            for (ProjectVo vo : list) {
                if (projectVo.getCheckerGroupName().equals(vo.getCheckerGroupName())) {
                    projectVo.setCheckerGroupName(vo.getCheckerGroupName());
                    projectVo.setCheckerCount(vo.getCheckerCount());
                    projectVo.setCheckerTotalCount(vo.getCheckerTotalCount());
                    return projectVo;
                }
            }
        }
        
        return projectVo;
    }

}
