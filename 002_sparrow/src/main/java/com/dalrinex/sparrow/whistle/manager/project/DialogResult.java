/*
 * Shows a modal window with a text table that sums line counts by file type. The map keys are the
 * types, and each LineDto holds build, comment and physical line counts plus a file count. open
 * builds the widgets and shows the shell, then calls compute. compute sorts the types, sums the
 * totals, sizes each column and replaces the placeholder text with the finished table. The event
 * loop then runs until the close button or a window close disposes the shell. padding and format
 * right-align numbers with thousands separators, so the columns line up in the monospaced font.
 */
package com.dalrinex.sparrow.whistle.manager.project;

import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.util.SWTUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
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

public class DialogResult extends Dialog {

    private Shell shell;
    private Point parentLocation;
    private Point parentSize;
    /**
     * Keyed by file type; compute only reads it.
     */
    private Map<String, LineDto> resultMap;
    /**
     * Kept as a field because compute, called after the shell opens, writes the final table into
     * it.
     */
    private StyledText text;

    /**
     * 생성자
     *
     * @param parent
     * @param resultMap
     */
    public DialogResult(Shell parent, Map<String, LineDto> resultMap) {
        super(parent);
        this.resultMap = resultMap;
        parentLocation = parent.getLocation();
        parentSize = parent.getSize();
    }

    /**
     * 팝업창 오픈
     */
    public void open() {
        createContents();
        this.shell.open();
        this.shell.layout();
        // Runs only after the shell has been packed and opened, so the window size comes from the
        // placeholder text, not from the table, however long it is.
        compute();
        Display display = getParent().getDisplay();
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
        shell = new Shell(getParent(), SWT.SHELL_TRIM | SWT.BORDER | SWT.APPLICATION_MODAL);
        shell.setImage(Const.IMG_LOGO);
        shell.setText(Language.getInstance().get("result"));
        shell.setLayout(new FillLayout(SWT.HORIZONTAL));

        Composite comp = new Composite(shell, SWT.NONE);
        comp.setLayout(new GridLayout(1, false));

        // Read-only and paired with the fixed-width font set next, so the padded columns stay
        // aligned.
        text = new StyledText(comp, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY);
        text.setFont(Const.FONT_COURIER_NEW);
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // 초기 창 크기를 잡기 위한 임시 텍스트
        for (int i = 0; i < 10; i++) {
            text.append("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH" + Const.LINE_SEP);
        }

        text.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // The mask must equal CTRL exactly, so Ctrl+Shift+A or any other extra modifier
                // does not select all.
                if (e.stateMask == SWT.CTRL && e.keyCode == 'a') {
                    text.selectAll();
                }
            }
        });

        Composite compBtn = new Composite(comp, SWT.NONE);
        compBtn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        compBtn.setLayout(new GridLayout(3, false));
        // The empty label grabs the spare width, pushing the close button to the right edge.
        Label lblDummy = new Label(compBtn, SWT.NONE);
        lblDummy.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        Button btnClose = new Button(compBtn, SWT.NONE);
        btnClose.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                shell.dispose();
            }
        });
        btnClose.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        btnClose.setText(Language.getInstance().get("  close  "));

        shell.pack();
        shell.setLocation(SWTUtil.getCenterLocation(parentLocation, parentSize, shell.getSize()));

        // Replaces the sizing text with a waiting message after pack, so the window keeps its size
        // but the placeholder is never shown.
        text.setText(Language.getInstance().get("msg.calculation"));
    }

    /**
     * 라인 합계 계산
     */
    private void compute() {
        Collection<String> extCollection = resultMap.keySet();
        List<String> extList = new ArrayList<>();
        extList.addAll(extCollection);
        // Types appear in natural String order, which is case-sensitive, so upper-case names sort
        // before lower-case ones.
        Collections.sort(extList);

        LineDto lineDto = null;
        LineDto totalDto = new LineDto();
        // Each column starts as wide as its heading; the type column starts at the length of
        // TOTAL, which is longer than Type.
        int maxLengthExt = "TOTAL".length();
        int maxLengthFiles = "Files".length();
        int maxLengthPhy = "Physical LOC".length();
        int maxLengthBuild = "Build LOC".length();
        int maxLengthComment = "Comment LOC".length();
        for (String ext : extList) {
            lineDto = resultMap.get(ext);
            totalDto.files += lineDto.files;
            totalDto.physicalLoc += lineDto.physicalLoc;
            totalDto.buildLoc += lineDto.buildLoc;
            totalDto.commentLoc += lineDto.commentLoc;
            
            if (maxLengthExt < ext.length()) {
                maxLengthExt = ext.length();
            }
        }

        // Number columns widen to the digit count of the total plus two, leaving room for grouping
        // commas. A total of 1234567 has 7 digits, giving width 9, exactly the length of
        // 1,234,567.
        int rMaxLengthFiles = (totalDto.files + "").length() + 2;
        int rMaxLengthPhy = (totalDto.physicalLoc+ "").length() + 2;
        int rMaxLengthBuild = (totalDto.buildLoc+ "").length() + 2;
        int rMaxLengthComment = (totalDto.commentLoc+ "").length() + 2;
        if (maxLengthFiles < rMaxLengthFiles) {
            maxLengthFiles = rMaxLengthFiles;
        }
        if (maxLengthPhy < rMaxLengthPhy) {
            maxLengthPhy = rMaxLengthPhy;
        }
        if (maxLengthBuild < rMaxLengthBuild) {
            maxLengthBuild = rMaxLengthBuild;
        }
        if (maxLengthComment < rMaxLengthComment) {
            maxLengthComment = rMaxLengthComment;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(padding("Type", maxLengthExt));
        sb.append("  ");
        sb.append(padding("Build LOC", maxLengthBuild));
        sb.append("  ");
        sb.append(padding("Comment LOC", maxLengthComment));
        sb.append("  ");
        sb.append(padding("Physical LOC", maxLengthPhy));
        sb.append("  ");
        sb.append(padding("Files", maxLengthFiles));
        sb.append(Const.LINE_SEP);
        // The rule spans the column widths plus 14 characters for separators and padding; for
        // example, widths 5, 9, 11, 12 and 5 give a rule of 56 characters.
        for (int i = 0; i < maxLengthExt + maxLengthBuild + maxLengthComment + maxLengthPhy + maxLengthFiles + 14; i++) {
            sb.append("=");
        }
        sb.append(Const.LINE_SEP);

        // Rows follow the same sorted order used for summing; with an empty map only the headings,
        // both rules and a TOTAL row of zeros appear.
        for (String ext : extList) {
            lineDto = resultMap.get(ext);

            sb.append(padding(ext, maxLengthExt));
            sb.append("  ");
            sb.append(padding(lineDto.buildLoc, maxLengthBuild));
            sb.append("  ");
            sb.append(padding(lineDto.commentLoc, maxLengthComment));
            sb.append("  ");
            sb.append(padding(lineDto.physicalLoc, maxLengthPhy));
            sb.append("  ");
            sb.append(padding(lineDto.files, maxLengthFiles));
            sb.append(Const.LINE_SEP);
        }

        for (int i = 0; i < maxLengthExt + maxLengthBuild + maxLengthComment + maxLengthPhy + maxLengthFiles + 14; i++) {
            sb.append("-");
        }
        sb.append(Const.LINE_SEP);

        sb.append(padding("TOTAL", maxLengthExt));
        sb.append("  ");
        sb.append(padding(totalDto.buildLoc, maxLengthBuild));
        sb.append("  ");
        sb.append(padding(totalDto.commentLoc, maxLengthComment));
        sb.append("  ");
        sb.append(padding(totalDto.physicalLoc, maxLengthPhy));
        sb.append("  ");
        sb.append(padding(totalDto.files, maxLengthFiles));
        sb.append(Const.LINE_SEP);

        text.setText(sb.toString());
        // Puts the caret two characters before the end, which scrolls the view down to the TOTAL
        // row.
        text.setSelection(sb.toString().length() - 2);
    }

    /**
     * 공백 추가 메서드
     *
     * @param obj
     * @param maxLength
     * @return String
     */
    private String padding(Object obj, int maxLength) {
        // A null value yields null rather than a padded cell.
        if (obj == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        if (obj instanceof String) {
            sb.append(obj);
        } else {
            // Integer values are unboxed and widened to long for format; any other non-String
            // object is cast to long, so it must be a Long.
            if (obj instanceof Integer) {
                int i = (int)obj;
                sb.append(format(i));
            } else {
                long i = (long)obj;
                sb.append(format(i));
            }
        }

        // Inserting until the length exceeds maxLength always adds at least one space, so each
        // cell is maxLength plus one characters, right-aligned. For example, padding Files to
        // width 5 gives one leading space, and so does 1,234 at width 5. Longer values are never
        // cut.
        while (sb.length() <= maxLength) {
            sb.insert(0, " ");
        }

        return sb.toString();
    }

    /**
     * 디스플레이용 3자리마다 ',' 로 구분
     *
     * @param value
     * @return String
     */
    private String format(long value) {
        // The pattern groups digits in threes, so 1234567 becomes 1,234,567 and values below 1000
        // get no comma; a new formatter is built on each call.
        NumberFormat nf = new DecimalFormat("#,###,###,###");
        return nf.format(value);
    }
}
