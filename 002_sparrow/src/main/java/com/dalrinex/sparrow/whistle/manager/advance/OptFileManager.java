/*
 * Moves dialog settings between SWT widgets and option files on disk, one load/write pair per file
 * kind. Each load method returns early or skips reading when its file is absent; otherwise it
 * parses the file and fills text fields, buttons or row objects. Each write method turns the
 * widgets back into text and deletes the file instead when nothing worth keeping remains. The
 * opus1, finch and opus1pf files mix recognized "key value" lines, which go to dedicated widgets,
 * with free text for everything else; defaults live in each widget's data, so only overrides are
 * written. Sed, macro, preinclude and builtin-header files are parsed or written by the handler
 * and info classes.
 */
package com.dalrinex.sparrow.whistle.manager.advance;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.whistle.command.lib.parse.BuiltinPrepHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.MacrosHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.PreincludeHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.SedListHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.MacrosInfo;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.PreincludeInfo;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.SedInfo;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.main.ManagerMain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

/**
 * Holds no state besides the singleton reference, so every method works only on its arguments and
 * the files they name.
 */
public class OptFileManager implements SparrowLogger {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static OptFileManager instance;

    private OptFileManager() {
    }

    /**
     * Builds the instance lazily on first use; later calls return the same object.
     */
    public static OptFileManager getInstance() {
        if (instance == null) {
            instance = new OptFileManager();
        }
        return instance;
    }

    /**
     * Copies a file into the styled text line by line, ending every line with Const.LINE_SEP, so a
     * two-line file yields "a" + LINE_SEP + "b" + LINE_SEP; a missing file leaves the widget
     * unchanged.
     */
    public void loadText(final StyledText text, final String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        BufferedReader inFile = null;

        String line = null;
        try {
            inFile = new BufferedReader(new FileReader(file));
            while ((line = inFile.readLine()) != null) {
                // readLine strips the original terminators, so the file's own line endings are
                // replaced by Const.LINE_SEP.
                sb.append(line).append(Const.LINE_SEP);
            }
        } catch (IOException e) {
            logger.error(e, e);
        } finally {
            if (inFile != null) {
                try {
                    inFile.close();
                } catch (IOException e) {
                    logger.error(e, e);
                }
            }
        }
        // Runs even after a read error, so the widget gets whatever lines were read before the
        // failure.
        text.setText(sb.toString());
    }


    /**
     * Writes the widget's trimmed text as UTF-8, or deletes the file when that text is blank;
     * pairs with loadText.
     */
    public void writeText(final StyledText text, final String filePath) {
        if (text == null) {
            return;
        }
        // Trimming means leading and trailing blank lines never reach the file.
        String str = text.getText().trim();
        File file = new File(filePath);
        // An empty or whitespace-only widget counts as "no setting", and the file is removed
        // rather than left empty.
        if (StringUtils.isEmpty(str)) {
            file.delete();
            return;
        }
        // Creates missing parent directories so the FileOutputStream can open a path that does not
        // exist yet.
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            fout.write(str.getBytes("UTF-8"));
        } catch (IOException e) {
            logger.error(e, e);
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                logger.error(e, e);
            }
        }
    }


    /**
     * Shows the user's sed options from the file, one per line; a missing file or a null SedInfo
     * leaves the text empty or unchanged.
     */
    public void loadSed(final StyledText textSed, final String fileSed) {
        File file = new File(fileSed);
        if (!file.exists()) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        // SedListHandler parses the file; getSedInfoUser returns the entry whose options are
        // listed here, or null.
        final SedInfo sedInfo = new SedListHandler(file).getSedInfoUser();
        if (sedInfo != null) {
            for (String option : sedInfo.sedOptionList) {
                sb.append(option).append(Const.LINE_SEP);
            }
        }
        textSed.setText(sb.toString());

    }

    /**
     * Saves each line of the widget as one sed option under the name "WhistleManager", or deletes
     * the file when the widget is blank.
     */
    public void writeSed(final StyledText textSed, final String fileSed) {
        if (textSed == null || fileSed == null) {
            return;
        }
        final File file = new File(fileSed);
        // The blank check uses trimmed text, but the split below works on the untrimmed text, so
        // blank lines inside the text still become list entries.
        if (StringUtils.isEmpty(textSed.getText().trim())) {
            if (file.exists()) {
                file.delete();
            }
            return;
        }
        List<String> list = new LinkedList<String>();
        for (final String option : textSed.getText().split(Const.LINE_SEP)) {
            list.add(option);
        }

        // SedInfo.write handles the file format and creation; the null third argument is passed
        // through unchanged.
        new SedInfo("WhistleManager", list, null).write(fileSed);
    }

    /**
     * Joins the file's lines with ", " into a single-line Text, so lines "jsp" and "jspx" show as
     * "jsp, jspx"; pairs with writeJspExt.
     */
    public void loadJspExt(final Text textJspExt, final String filenameJspExt) {
        File file = new File(filenameJspExt);
        if (!file.exists()) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        List<String> list = new ArrayList<String>();
        BufferedReader inFile = null;

        String line = null;
        try {
            inFile = new BufferedReader(new FileReader(file));
            while ((line = inFile.readLine()) != null) {
                list.add(line);
            }
            // The separator is added between items only, so no trailing comma follows the last
            // extension.
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i));
                if (i != list.size() - 1) {
                    sb.append(", ");
                }
            }
            textJspExt.setText(sb.toString());
        } catch (IOException e) {
            logger.error(e, e);
        } finally {
            if (inFile != null) {
                try {
                    inFile.close();
                } catch (IOException e) {
                    logger.error(e, e);
                }
            }
        }
    }

    /**
     * Splits the comma list typed by the user and writes one trimmed extension per line, or
     * deletes the file when the field is blank.
     */
    public void writeJspExt(final Text textJspExt, final String filenameJspExt) {
        String jspExt = textJspExt.getText().trim();
        File file = new File(filenameJspExt);
        if (StringUtils.isEmpty(jspExt)) {
            file.delete();
            return;
        }
        // The HashSet drops repeated entries and does not keep the typed order, so line order in
        // the file can differ from the field.
        Set<String> set = new HashSet<String>();
        // String.split never returns null; a text with no comma yields a one-element array.
        String[] exts = jspExt.split(",");
        if (exts != null) {
            for (String ext : exts) {
                set.add(ext);
            }
        }

        StringBuffer sb = new StringBuffer();
        // Entries are trimmed only here, after deduplication, so "jsp, jspx" is written as "jsp"
        // and "jspx" lines.
        for (String ext : set) {
            sb.append(ext.trim()).append(Const.LINE_SEP);
        }

        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            fout.write(sb.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            logger.error(e, e);
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                logger.error(e, e);
            }
        }
    }

    /**
     * Loads the opus1 options: lines "-o1_max_path V" and "-o1_max_summary V" fill the two fields,
     * and all other lines go to the styled text; defaults are then filled into fields left empty.
     */
    public void loadOpus1opt(final Text textMaxPath, final Text textMaxSummary, final StyledText textOpusopt, final String filenameOpusopt) {
        File file = new File(filenameOpusopt);
        if (file.exists()) {
            BufferedReader inFile = null;

            String line = null;
            String[] arrLine = null;
            StringBuffer sb = new StringBuffer();
            try {
                inFile = new BufferedReader(new FileReader(file));
                while ((line = inFile.readLine()) != null) {
                    // A line counts as a recognized option only when it splits into exactly two
                    // tokens, so "-o1_max_path 5" matches while "-o1_max_path  5" (two spaces)
                    // yields three tokens and stays in the free text.
                    arrLine = line.split(" ");
                    if (arrLine.length == 2) {
                        if ("-o1_max_path".equals(arrLine[0]) ||
                            "-o1_max_summary".equals(arrLine[0])) {
                            if ("-o1_max_path".equals(arrLine[0])) {
                                textMaxPath.setText(arrLine[1]);
                            } else if ("-o1_max_summary".equals(arrLine[0])) {
                                textMaxSummary.setText(arrLine[1]);
                            }
                            // Recognized lines are consumed here so they never appear in the
                            // free-text widget.
                            continue;
                        }
                    }
                    sb.append(line).append(Const.LINE_SEP);
                }
                // Free text is set only after the whole file has been read; on a read error this
                // line is skipped and the widget keeps its old content.
                textOpusopt.setText(sb.toString());
            } catch (IOException e) {
                logger.error(e, e);
            } finally {
                if (inFile != null) {
                    try {
                        inFile.close();
                    } catch (IOException e) {
                        logger.error(e, e);
                    }
                }
            }
        }

        // Fall back to the default values kept in the widgets' data
        try {
            // getData is expected to hold the default as a String; any exception from the cast or
            // setText is caught and logged, so the dialog still opens.
            if (StringUtils.isEmpty(textMaxPath.getText())) {
                textMaxPath.setText((String) textMaxPath.getData());
            }
            if (StringUtils.isEmpty(textMaxSummary.getText())) {
                textMaxSummary.setText((String) textMaxSummary.getData());
            }
        } catch (Exception e) {
            logger.error(e, e);
        }
    }

    /**
     * Saves the opus1 options, writing only values that differ from the defaults in widget data,
     * followed by the free text; deletes the file when nothing but defaults or empties remains.
     */
    public void writeOpusopt(final Text textMaxPath, final Text textMaxSummary, final StyledText textOpusopt, final String filenameOpusopt) {
        if (textMaxPath == null || textMaxSummary == null || filenameOpusopt == null) {
            return;
        }
        String maxPath = textMaxPath.getText();
        String maxSummary = textMaxSummary.getText();
        String opusopt = textOpusopt.getText();
        File file = new File(filenameOpusopt);
        // The file is removed only when the free text is empty and the two fields are either both
        // empty or both equal to their defaults; a single changed value keeps the file.
        if (StringUtils.isEmpty(opusopt) &&
            ((StringUtils.isEmpty(maxPath) &&
              StringUtils.isEmpty(maxSummary)) ||
             (maxPath.equals(textMaxPath.getData()) && maxSummary.equals(textMaxSummary.getData())))) {
            file.delete();
            return;
        }
        StringBuffer sb = new StringBuffer();

        // Empty fields and fields equal to their default are left out, so loading later restores
        // the default from widget data; with default "10" and typed "20", the line "-o1_max_path
        // 20" is written.
        if (!StringUtils.isEmpty(maxPath)) {
            if (!maxPath.equals(textMaxPath.getData())) {
                sb.append("-o1_max_path").append(" ").append(maxPath).append(Const.LINE_SEP);
            }
        }

        if (!StringUtils.isEmpty(maxSummary)) {
            if (!maxSummary.equals(textMaxSummary.getData())) {
                sb.append("-o1_max_summary").append(" ").append(maxSummary).append(Const.LINE_SEP);
            }
        }

        // The free text always follows the option lines, so the recognized keys come first in the
        // file.
        sb.append(opusopt).append(Const.LINE_SEP);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            fout.write(sb.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            logger.error(e, e);
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                logger.error(e, e);
            }
        }
    }

    /**
     * Same scheme as loadOpus1opt, for five keys: -inter_class_level, -path_limit, -summary_limit,
     * -method_timeout and -solver_timeout, each mapped to its own field.
     */
    public void loadFinchOpt(final Text textInterClassLevel, final Text textMaxPath, final Text textMaxSummary, final Text textMethodTimeout, final Text textSolverTimeout,
                             final StyledText textFinchOpt, final String filenameFinchOpt) {
        File file = new File(filenameFinchOpt);
        if (file.exists()) {
            BufferedReader inFile = null;
            String line = null;
            String[] arrLine = null;
            StringBuffer sb = new StringBuffer();
            try {
                inFile = new BufferedReader(new FileReader(file));
                while ((line = inFile.readLine()) != null) {
                    arrLine = line.split(" ");
                    // Only a two-token line whose first token is one of the five keys is consumed;
                    // any other line, including a key with a missing or extra value, stays in the
                    // free text.
                    if (arrLine.length == 2) {
                        if ("-inter_class_level".equals(arrLine[0]) ||
                            "-path_limit".equals(arrLine[0]) ||
                            "-summary_limit".equals(arrLine[0]) ||
                            "-method_timeout".equals(arrLine[0]) ||
                            "-solver_timeout".equals(arrLine[0])) {
                            if ("-inter_class_level".equals(arrLine[0])) {
                                textInterClassLevel.setText(arrLine[1]);
                            } else if ("-path_limit".equals(arrLine[0])) {
                                textMaxPath.setText(arrLine[1]);
                            } else if ("-summary_limit".equals(arrLine[0])) {
                                textMaxSummary.setText(arrLine[1]);
                            } else if ("-method_timeout".equals(arrLine[0])) {
                                textMethodTimeout.setText(arrLine[1]);
                            } else if ("-solver_timeout".equals(arrLine[0])) {
                                textSolverTimeout.setText(arrLine[1]);
                            }
                            continue;
                        }
                    }
                    sb.append(line).append(Const.LINE_SEP);
                }
                // Fields absent from the file keep their current text until the default fallback
                // below.
                textFinchOpt.setText(sb.toString());
            } catch (IOException e) {
                logger.error(e, e);
            } finally {
                if (inFile != null) {
                    try {
                        inFile.close();
                    } catch (IOException e) {
                        logger.error(e, e);
                    }
                }
            }
        }

        // Fall back to the default values kept in the widgets' data
        try {
            // Each field falls back to its own default independently, so a file that sets only
            // -path_limit leaves the other four showing defaults.
            if (StringUtils.isEmpty(textInterClassLevel.getText())) {
                textInterClassLevel.setText((String) textInterClassLevel.getData());
            }
            if (StringUtils.isEmpty(textMaxPath.getText())) {
                textMaxPath.setText((String) textMaxPath.getData());
            }
            if (StringUtils.isEmpty(textMaxSummary.getText())) {
                textMaxSummary.setText((String) textMaxSummary.getData());
            }
            if (StringUtils.isEmpty(textMethodTimeout.getText())) {
                textMethodTimeout.setText((String) textMethodTimeout.getData());
            }
            if (StringUtils.isEmpty(textSolverTimeout.getText())) {
                textSolverTimeout.setText((String) textSolverTimeout.getData());
            }
        } catch (Exception e) {
            logger.error(e, e);
        }
    }

    /**
     * Writes the finch options: each non-default, non-empty field becomes a "key value" line, then
     * the free text follows; deletes the file when nothing differs from the defaults.
     */
    public void writeFinchOpt(final Text textInterClassLevel, final Text textMaxPath, final Text textMaxSummary, final Text textMethodTimeout, final Text textSolverTimeout,
                              final StyledText textFinchOpt, final String filenameFinchOpt) {
        if (textInterClassLevel == null || textMaxPath == null || textMaxSummary == null ||
            textMethodTimeout == null || textSolverTimeout == null || filenameFinchOpt == null) {
            return;
        }

        String interClassLevel = textInterClassLevel.getText();
        String maxPath = textMaxPath.getText();
        String maxSummary = textMaxSummary.getText();
        String methodTimeout = textMethodTimeout.getText();
        String solverTimeout = textSolverTimeout.getText();
        final String finchOpt = textFinchOpt.getText();

        File file = new File(filenameFinchOpt);
        // Deletion needs blank free text and either all five fields empty or all five equal to
        // their defaults; one differing field keeps the file.
        if (finchOpt.trim().length() == 0 &&
            ((StringUtils.isEmpty(interClassLevel) &&
              StringUtils.isEmpty(maxPath) &&
              StringUtils.isEmpty(maxSummary) &&
              StringUtils.isEmpty(methodTimeout) &&
              StringUtils.isEmpty(solverTimeout)) ||
             (interClassLevel.equals(textInterClassLevel.getData()) &&
              maxPath.equals(textMaxPath.getData()) &&
              maxSummary.equals(textMaxSummary.getData()) &&
              methodTimeout.equals(textMethodTimeout.getData()) &&
              solverTimeout.equals(textSolverTimeout.getData())))) {
            file.delete();
            return;
        }

        StringBuffer sb = new StringBuffer();

        // The order of these blocks fixes the order of the keys in the file; loading does not
        // depend on that order.
        if (!StringUtils.isEmpty(interClassLevel)) {
            if (!interClassLevel.equals(textInterClassLevel.getData())) {
                sb.append("-inter_class_level").append(" ").
                        append(interClassLevel).append(Const.LINE_SEP);
            }
        }

        if (!StringUtils.isEmpty(maxPath)) {
            if (!maxPath.equals(textMaxPath.getData())) {
                sb.append("-path_limit").append(" ").
                        append(maxPath).append(Const.LINE_SEP);
            }
        }

        if (!StringUtils.isEmpty(maxSummary)) {
            if (!maxSummary.equals(textMaxSummary.getData())) {
                sb.append("-summary_limit").append(" ").
                        append(maxSummary).append(Const.LINE_SEP);
            }
        }

        if (!StringUtils.isEmpty(methodTimeout)) {
            if (!methodTimeout.equals(textMethodTimeout.getData())) {
                sb.append("-method_timeout").append(" ").
                        append(methodTimeout).append(Const.LINE_SEP);
            }
        }

        if (!StringUtils.isEmpty(solverTimeout)) {
            if (!solverTimeout.equals(textSolverTimeout.getData())) {
                sb.append("-solver_timeout").append(" ").
                        append(solverTimeout).append(Const.LINE_SEP);
            }
        }

        // No separator is added after the free text, so the file ends exactly where the widget's
        // text ends.
        sb.append(finchOpt);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            fout.write(sb.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            logger.error(e, e);
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                logger.error(e, e);
            }
        }
    }


    /**
     * Shows the "WhistleManager" macros one per line, with a leading "-D" removed, so "-DFOO=1" is
     * shown as "FOO=1".
     */
    public void loadMacro(final StyledText textMacro, final String fileMacro) {
        final File file = new File(fileMacro);
        if (!file.exists()) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        final MacrosInfo macrosInfo = new MacrosHandler(file).getMacrosInfo("WhistleManager");
        if (macrosInfo != null) {
            String[] optionList = macrosInfo.getOptionList();
            if (optionList != null) {
                for (String option : optionList) {
                    // The length check keeps a bare "-D" as it is rather than reducing it to an
                    // empty line.
                    if (option.startsWith("-D") && option.length() > 2) {
                        option = option.substring(2);
                    }
                    sb.append(option).append(Const.LINE_SEP);
                }
            }
        }
        // When no options are found, the widget keeps its previous content instead of being
        // cleared.
        if (sb.length() > 0) {
            textMacro.setText(sb.toString());
        }

    }

    /**
     * Saves each line of the widget as one macro under "WhistleManager", or deletes the file when
     * the text is blank.
     */
    public void writeMacro(final StyledText textMacro, final String fileMacro) {
        if (textMacro == null) {
            return;
        }
        String str = textMacro.getText().trim();
        File file = new File(fileMacro);
        if (StringUtils.isEmpty(str)) {
            file.delete();
            return;
        }

        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }

        // A HashSet collapses repeated macro lines and does not keep their order; lines are stored
        // as typed, without adding a "-D" prefix.
        Set<String> optionSet = new HashSet<String>();

        for (String macro : str.split(Const.LINE_SEP)) {
            optionSet.add(macro);
        }

        // MacrosInfo.write handles the output format; the parent directories were created above in
        // case it relies on them.
        new MacrosInfo("WhistleManager", optionSet).write(fileMacro);
    }

    /**
     * Fills the preinclude rows in file order: each entry's absolute include path goes to a row's
     * include field, and its sed options go to that row's sed text, one per line.
     */
    public void loadPreinclude(final List<PreincludeDto> preincludeList, final String filePreinclude) {
        final File file = new File(filePreinclude);
        if (!file.exists()) {
            return;
        }
        StringBuffer sb = null;
        int includeIndex = 0;
        PreincludeInfo preincludeInfo = new PreincludeHandler(file).getPreincludeInfo();
        // Rows and file entries are paired by index; extra entries beyond the number of rows are
        // ignored, and extra rows stay untouched.
        for (SedInfo sedInfo : preincludeInfo.getSedInfoList()) {
            if (includeIndex >= preincludeList.size()) {
                break;
            }
            // The entries in this list are used as PreincludeInfo objects, which is how
            // writePreinclude adds them.
            PreincludeInfo pi = (PreincludeInfo) sedInfo;
            preincludeList.get(includeIndex).getTextInclude().setText(pi.getPreincludeFile().getAbsolutePath());
            // When an entry has no sed option list, the row's sed text is left as it was.
            if (pi.sedOptionList != null) {
                sb = new StringBuffer();
                for (String option : pi.sedOptionList) {
                    sb.append(option).append(Const.LINE_SEP);
                }
                preincludeList.get(includeIndex).getTextSed().setText(sb.toString());
            }
            includeIndex++;
        }
    }

    /**
     * Saves every row with a non-blank include path as one preinclude entry with its sed lines;
     * deletes the file when no row has a path.
     */
    public void writePreinclude(final List<PreincludeDto> preincludeList, final String filePreinclude) {
        if (preincludeList == null || filePreinclude == null) {
            return;
        }
        final File file = new File(filePreinclude);
        PreincludeInfo preincludeInfo = new PreincludeInfo();
        List<String> list = null;
        boolean exist = false;
        for (final PreincludeDto preinclude : preincludeList) {
            // A row is skipped only on a blank include path; a row with a path but empty sed text
            // is still saved.
            if (preinclude.getTextInclude().getText().trim().length() == 0) {
                continue;
            }
            exist = true;
            list = new LinkedList<String>();
            for (final String sed : preinclude.getTextSed().getText().split(Const.LINE_SEP)) {
                list.add(sed);
            }
            // The include path is passed untrimmed, although the blank check above used the
            // trimmed value.
            preincludeInfo.addSedInfo(new PreincludeInfo(preinclude.getTextInclude().getText(), list));
        }
        // exist is true as soon as one row is kept, so deletion happens only when every row was
        // skipped.
        if (exist) {
            preincludeInfo.write(filePreinclude);
        } else {
            file.delete();
        }
    }

    /**
     * Reads the opus1pf file: a "-alarm_level N" line selects exactly one of three level buttons,
     * and all other lines go to the styled text.
     */
    public void loadOpus1pfopt(final Button chkLevel1, final Button chkLevel2, final Button chkLevel3, final StyledText textOpus1pfopt, final String fileOpus1pfopt) {

        File file = new File(fileOpus1pfopt);
        if (file.exists()) {
            BufferedReader inFile = null;

            String line = null;
            String[] arrLine = null;
            StringBuffer sb = new StringBuffer();
            try {
                inFile = new BufferedReader(new FileReader(file));
                while ((line = inFile.readLine()) != null) {
                    arrLine = line.split(" ");
                    if (arrLine.length == 2) {
                        if ("-alarm_level".equals(arrLine[0])) {
                            // N selects a button: 1 selects the first, 2 the second, and any other
                            // number, such as 0 or 3, selects the third.
                            int index = Integer.parseInt(arrLine[1]);
                            if (index == 1) {
                                chkLevel3.setSelection(false);
                                chkLevel2.setSelection(false);
                                chkLevel1.setSelection(true);
                            } else if (index == 2) {
                                chkLevel1.setSelection(false);
                                chkLevel3.setSelection(false);
                                chkLevel2.setSelection(true);
                            } else {
                                chkLevel1.setSelection(false);
                                chkLevel2.setSelection(false);
                                chkLevel3.setSelection(true);
                            }
                            // Like the other option files, the recognized line is kept out of the
                            // free text.
                            continue;
                        }
                    }
                    sb.append(line).append(Const.LINE_SEP);
                }
                textOpus1pfopt.setText(sb.toString());
            } catch (IOException e) {
                logger.error(e, e);
            } finally {
                if (inFile != null) {
                    try {
                        inFile.close();
                    } catch (IOException e) {
                        logger.error(e, e);
                    }
                }
            }

        }
    }

    /**
     * Writes "-alarm_level N" only when the chosen level differs from
     * DialogDebugC.DEFAULT_OPUS1PF_LEVEL, then the free text; deletes the file when the text is
     * blank and the level is the default.
     */
    public void writeOpus1pfopt(final int opus1pfIndex, final StyledText textOpus1pfopt, final String fileOpus1pfopt) {
        if (textOpus1pfopt == null || fileOpus1pfopt == null) {
            return;
        }
        File file = new File(fileOpus1pfopt);

        if (StringUtils.isEmpty(textOpus1pfopt.getText().trim()) &&
            (opus1pfIndex == DialogDebugC.DEFAULT_OPUS1PF_LEVEL)) {
            file.delete();
            return;
        }

        StringBuffer sb = new StringBuffer();
        // Omitting the default level means loadOpus1pfopt finds no -alarm_level line and leaves
        // the buttons as they were.
        if (opus1pfIndex != DialogDebugC.DEFAULT_OPUS1PF_LEVEL) {
            sb.append("-alarm_level").append(" ").append(opus1pfIndex).append(Const.LINE_SEP);
        }
        // A line separator is always added after the free text, even when the text already ends
        // with one.
        sb.append(textOpus1pfopt.getText()).append(Const.LINE_SEP);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            fout.write(sb.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            logger.error(e, e);
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                logger.error(e, e);
            }
        }
    }

    /**
     * Selects each compiler button whose label matches a whole line of the file; buttons not
     * listed keep their current state.
     */
    public void loadUseSystemHeader(final List<Button> listChkCompiler, final String fileSystemHeader) {
        File file = new File(fileSystemHeader);
        if (!file.exists()) {
            return;
        }
        BufferedReader inFile = null;

        String line = null;
        List<String> list = new ArrayList<String>();
        try {
            inFile = new BufferedReader(new FileReader(file));
            while ((line = inFile.readLine()) != null) {
                list.add(line);
            }
        } catch (IOException e) {
            logger.error(e, e);
        } finally {
            if (inFile != null) {
                try {
                    inFile.close();
                } catch (IOException e) {
                    logger.error(e, e);
                }
            }
        }
        for (Button chk : listChkCompiler) {
            // Matching is exact and case-sensitive against full lines, so trailing spaces in the
            // file stop a match.
            if (list.contains(chk.getText())) {
                chk.setSelection(true);
            }
        }
    }

    /**
     * Writes the label of each selected compiler button, one per line in button order, and deletes
     * the file when none is selected.
     */
    public void writeUseSystemHeader(final List<Button> listChkCompiler, final String fileSystemHeader) {
        StringBuilder sb = new StringBuilder();
        for (Button chk : listChkCompiler) {
            if (chk.getSelection()) {
                sb.append(chk.getText()).append(Const.LINE_SEP);
            }
        }
        File file = new File(fileSystemHeader);
        // An empty buffer means no button is selected, so the file is removed instead of being
        // left empty.
        if (sb.toString().length() == 0) {
            file.delete();
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            fout.write(sb.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            logger.error(e, e);
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                logger.error(e, e);
            }
        }
    }

    /**
     * Collects the system headers of every selected compiler and hands them to BuiltinPrepHandler,
     * or deletes the file when no compiler is selected.
     */
    public void writeBuiltinDir(final List<Button> listChkCompiler, final String fileBuiltinDir) {
        List<String> compilerList = new LinkedList<String>();
        for (Button chk : listChkCompiler) {
            if (chk.getSelection()) {
                compilerList.add(chk.getText());
            }
        }
        if (compilerList.isEmpty()) {
            new File(fileBuiltinDir).delete();
            return;
        }
        // LinkedHashSet keeps each header once, in the order first seen, so a header shared by two
        // compilers appears at its first position.
        Set<String> headerSet = new LinkedHashSet<String>();
        for (String compiler : compilerList) {
            // Compilers with no entry in the preferences map add nothing; with a selection that
            // maps to no headers, an empty set is still written.
            List<String> listHeader = ManagerMain.PREFERENCES.mapSystemHeader.get(compiler);
            if (listHeader != null) {
                for (String header : listHeader) {
                    headerSet.add(header);
                }
            }
        }

        BuiltinPrepHandler.write(headerSet, fileBuiltinDir);
    }

    /**
     * Writes the include path text as-is in the system encoding, or deletes the file when the text
     * is blank; only the blank check uses trimming.
     */
    public void writeAddInclude(final String textAddIncludePath, final String fileAddInclude) {
        if (textAddIncludePath.trim().length() == 0) {
            new File(fileAddInclude).delete();
            return;
        }
        new File(fileAddInclude).getParentFile().mkdirs();
        FileUtil.write(fileAddInclude, textAddIncludePath, StringUtil.getSystemEncoding());
    }

    /**
     * Reads the whole file in the same system encoding writeAddInclude uses; a missing file leaves
     * the widget unchanged.
     */
    public void loadAddInclude(final StyledText text, final String fileAddInclude) {
        File file = new File(fileAddInclude);
        if (file.exists()) {
            text.setText(FileUtil.readStr(new File(fileAddInclude), StringUtil.getSystemEncoding()));
        }
    }
}
