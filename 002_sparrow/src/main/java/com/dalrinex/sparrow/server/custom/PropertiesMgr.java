/*
 * Keeps the sparrow.properties file in the Sparrow home in step with an ordered map of settings.
 * initMapProperties builds the full key list with defaults, and loadDefaultData then lays the
 * values already in the file over it, so the file wins over the defaults. save writes the map back
 * in the same order and refreshes the integrity hash when inspection is on. Entries whose key
 * equals their value stand for header or comment lines and are written bare, and entries with a
 * null value are left out of the file.
 */
package com.dalrinex.sparrow.server.custom;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.config.PropertyKey;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.command.integrity.IntegrityUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PropertiesMgr implements PropertyKey, SparrowLogger
{
    /**
     * Fixed at construction to sparrow.properties directly under the Sparrow home; both reading
     * and writing go through this one file.
     */
    private File fileSparrowProperties;

    /**
     * Shared console UI singleton, used here only for error and status messages.
     */
    private UI ui;

    public PropertiesMgr()
    {
        this.fileSparrowProperties = new File(PathUtil.getSparrowHome() + File.separator + "sparrow.properties");

        this.ui = UI.getInstance();
    }

    /**
     * Changes only the values of keys the caller's map already holds and ignores file lines for
     * unknown keys, so the map's key set and order never change. The same map instance is
     * returned. It is untouched when the file does not exist, and if reading fails part way, the
     * values read before the failure stay applied.
     */
    public Map<String, String> loadDefaultData(Map<String, String> map)
    {
        if (!fileSparrowProperties.exists())
        {
            return map;
        }

        BufferedReader inFile = null;

        String line = null;
        String key = null;
        String value = null;

        try
        {
            inFile = new BufferedReader(new FileReader(fileSparrowProperties));

            while ((line = inFile.readLine()) != null)
            {
                // Lines with no '=' carry no value and are skipped; this includes blank lines and
                // bare header lines.
                if (line.indexOf("=") < 0)
                {
                    continue;
                }

                // The split is at the first '=', and the value is the rest of the line taken as
                // is, with no trimming. For "#encoding=UTF-8" the key becomes "encoding" and the
                // value "UTF-8"; for "a=b=c" the key is "a" and the value "b=c".
                key = line.substring(0, line.indexOf("=")).replace("#", ""); // Remove '#' if the key is present but commented out in the properties file
                value = line.substring(line.indexOf("=") + 1);

                // A matching key overwrites the default even with an empty value, so "encoding="
                // leaves an empty string rather than null, and save writes it back as "encoding=".
                if (map.containsKey(key))
                {
                    map.put(key, value);
                }
            }
        }
        catch (Exception e)
        {
            // The error goes to the console, and the partly filled map is still returned below.
            ui.printException(e);
        }
        finally
        {
            if (inFile != null)
            {
                try
                {
                    inFile.close();
                }
                catch (IOException e)
                {
                    logger.error(e, e);
                }
            }
        }

        return map;
    }

    /**
     * Replaces the whole file with the map's entries in iteration order and returns whether that
     * worked. A null map, a map with only null values, or a failure to create the file returns
     * false without writing. A failed write or hash update prints the exception and returns false.
     */
    public boolean save(Map<String, String> map)
    {
        if (map == null)
        {
            ui.println("NullPointerException");
            return false;
        }

        boolean success = true;

        FileOutputStream fout = null;

        StringBuffer sb = new StringBuffer();

        for (Map.Entry<String, String> data : map.entrySet())
        {
            // Null marks a setting with no value, so the file gets no line for it and a later load
            // keeps the map's own default.
            if (data.getValue() == null)
            {
                continue;
            }

            // Header and comment entries hold themselves as value and become the bare key; the
            // "### Sparrow configuration ###" entry is written as exactly that line.
            if (data.getKey().equals(data.getValue()))
            {
                sb.append(data.getKey()).append(Constant.LINE_SEP);
            }
            else
            {
                sb.append(data.getKey()).append("=").append(data.getValue()).append(Constant.LINE_SEP);
            }
        }

        // When there is nothing to write, the existing file is left as it was.
        if (StringUtils.isEmpty(sb.toString()))
        {
            return false;
        }

        // Creating the file first gives a failure its own message; opening the stream below would
        // otherwise create it silently.
        if (!fileSparrowProperties.exists())
        {
            try
            {
                fileSparrowProperties.createNewFile();
            }
            catch (IOException e)
            {
                ui.print("Can not create file - " + fileSparrowProperties);
                return false;
            }
        }

        try
        {
            // Opening the stream truncates the old content, so the text must be fully built before
            // this point.
            fout = new FileOutputStream(fileSparrowProperties);
            // getBytes encodes with the platform default charset.
            fout.write(sb.toString().getBytes());

            // create integrity value of sparrow.properties in sparrow HOME
            if (SparrowConfigurer.isIntegrityInspection())
            {
                // The hash is taken over the file just written, so it matches the new content.
                IntegrityUtil.getInstance().updateIntegrityHash(fileSparrowProperties);
            }
        }
        catch (Exception e)
        {
            ui.printException(e);
            success = false;
        }
        finally
        {
            if (fout != null)
            {
                try
                {
                    fout.close();
                }
                catch (IOException e)
                {
                    ui.printException(e);
                }
            }
        }

        return success;
    }

    /**
     * Lists every known setting in a fixed order with its default value, then overlays the values
     * from the existing file. The LinkedHashMap keeps insertion order, which is the order save
     * writes lines in. A key put a second time keeps its first position and takes the new value.
     * When nocc is true, a few security and login keys get explicit defaults instead of null.
     */
    public Map<String, String> initMapProperties(boolean nocc)
    {
        Map<String, String> map = new LinkedHashMap<String, String>();

        String defaultLanguage = null;

        // Header lines are keyed and valued by their own text, so save writes them as bare lines.
        map.put("### Sparrow configuration ###", "### Sparrow configuration ###");
        map.put("# Please Don't use back slach in path such as \\. Must use / in path.",
                "# Please Don't use back slach in path such as \\. Must use / in path.");
        // CMT_ entries put with themselves as value appear in the file as bare lines. Those put
        // with a null value, such as CMT_NEST below, are dropped by save unless the file supplies
        // a value.
        map.put(CMT_LANGUAGE, CMT_LANGUAGE);

        // The default language follows the host OS: "ko" on Windows and "en" elsewhere.
        if (OSValidator.isWindows())
        {
            defaultLanguage = "ko";
        }
        else
        {
            defaultLanguage = "en";
        }

        map.put("language", defaultLanguage);

        map.put(CMT_SPARROW_SETTING, CMT_SPARROW_SETTING);
        // Keys with null defaults are still listed so that loadDefaultData can take their values
        // from the file; a file line for a key missing here would be ignored.
        map.put("sparrow.data.file.path", "data");
        map.put("sparrow.data.db.file.path", null);
        map.put("server.auto.start", null);
        // Taken from the running JVM rather than a fixed value.
        map.put("os.arch", OSValidator.getJVMArch());
        map.put("encoding", null);

        map.put(CMT_RMI_SERVER_IP, CMT_RMI_SERVER_IP);
        map.put("rmi.server.ip", null);
        map.put("rmi.public.ip", null);

        map.put(CMT_NEST, null);
        map.put("nest.web.enable", "true");
        map.put("nest.web.server.ip", null);
        map.put("nest.web.server.port", null);
        map.put("nest.web.connector.http.port", null);
        map.put("nest.web.connector.ajp.port", null);
        map.put("nest.web.connector.redirect.port", null);
        map.put("nest.web.connector.max.threads", null);
        map.put("nest.web.connector.max.connections", null);
        map.put("nest.web.connector.accept.count", null);
        map.put("nest.web.session.timeout", null);
        map.put("nest.web.xmx", "1024");
        map.put("nest.web.xms", "128");
        map.put("nest.web.max.perm", "256");
        map.put("nest.web.jdbc.initial.size", "5");
        map.put("nest.web.jdbc.min.idle", "20");
        map.put("nest.web.jdbc.max.active", "20");
        map.put("nest.web.jdbc.max.idle", "20");
        map.put("nest.web.checker.ref.offline", null);
        map.put("nest.web.csv.encoding", null);
        map.put("nest.web.csv.encoding.utf8.bom", null);
        map.put("nest.web.csv.max.line", null);
        map.put("nest.web.uncheck.login.id", null);
        map.put("nest.web.login.userlist.show", null);
        map.put("nest.web.delete.scan.remainder", null);
        map.put("nest.web.defect.exclusion.request", "true");
        map.put("nest.web.report.checker.reference", null);
        map.put("nest.web.export.fillter", "false");
        map.put("nest.web.export.open", null);
        map.put("nest.web.word.previous", "false");
        map.put("nest.web.word.batch", "false");
        map.put("nest.web.excel.source.code", "true");
        map.put("nest.web.excel.max.line", null);
        map.put("nest.web.pdf.link", "true");
        map.put("nest.web.show.eliminated.defects", null);
        map.put("nest.web.show.file.group.page", null);
        map.put("nest.web.kisa.excel", "false");
        map.put("nest.web.middle.admin.reduce.perm", null);
        map.put("nest.web.billing.report", null);
        map.put("nest.web.statistics.detail", "false");
        map.put("nest.web.restrict.ip", null);
        map.put("nest.web.board.html.editable", "true");
        // An empty string differs from null here: save writes it as "nest.web.default.max.scan="
        // instead of skipping it.
        map.put("nest.web.default.max.scan", "");
        map.put("nest.web.advanced.issue.filtering", "true");
        map.put("nest.web.engine.server.check.socket", null);
        map.put("nest.web.analysis", null);
        map.put("nest.web.cloud.license.server.url", null);
        map.put("nest.web.user.used.lock.day", null);
        map.put("nest.web.aws.license.server.url", null);
        map.put("sparrow.data.web.analysis.path", null);
        map.put("nest.web.download.analyze.result.xml.filter", null);
        map.put("nest.web.manager.edit.checker.group", null);
        map.put("nest.web.manager.edit.project.group", null);
        map.put("nest.web.manager.edit.user.management", null);
        map.put("nest.web.exception.approver.all", null);
        map.put("nest.web.autoever.sams", null);
        map.put("nest.web.show.active.suggestion", null);
        map.put("nest.web.issue.replay", null);
        map.put("nest.web.file.info.open.page", null);
        map.put("nest.web.open.page.logo.show", null);
        map.put("nest.web.vcs.integration", null);
        map.put("nest.rmi.server.startup", null);
        map.put("nest.rmi.service.port", null);
        map.put("nest.rmi.registry.port", null);
        map.put("nest.rmi.end.by.registry.error", "false");
        map.put("nest.rmi.insert.batch", null);
        map.put("nest.rmi.insert.batch.remote", null);
        map.put("save.issue.csv.path", null);
        map.put("save.issue.csv.determinant", null);
        map.put("sparrow.auto.encoding.nation", null);
        map.put("nest.tomcat.option", null);
        map.put("nest.pgsql.enable", "true");
        map.put("nest.pgsql.path", null);
        map.put("nest.pgsql.log.path", null);
        map.put("nest.pgsql.remote", null);
        map.put("nest.pgsql.log.size", null);
        map.put("nest.upload.zip", null);
        map.put("nest.redirect.dns", null);
        map.put("nest.file.hash.unix.linesep", "false");
        map.put("sparrow.machine.learning", "false");
        map.put("sparrow.alarm.clustering", "false");

        map.put(CMT_WHISTLE, CMT_WHISTLE);
        map.put("whistle.print.target.files", "true");
        // These tool paths are relative and end in the OS name from CustomSetting.getOs(); the
        // ctags path, for example, is "whistle/ctags/" followed by that name.
        map.put("whistle.sbuild.path", "whistle/sbuild/" + CustomSetting.getOs() + "/bin");
        map.put("whistle.ctags.path", "whistle/ctags/" + CustomSetting.getOs());
        map.put("whistle.ctags.command.length", "10000");
        map.put("whistle.java.tolerance.path", null);
        map.put("whistle.keil.prep.script", null);
        map.put("whistle.end.by.engine.error", "false");
        map.put("whistle.file.hash", null);

        map.put(CMT_ENGINE, CMT_ENGINE);
        map.put("engine.rmi.server.startup", null);
        map.put("engine.rmi.service.port", null);
        map.put("engine.rmi.registry.port", null);
        map.put("engine.rmi.unlimited.client", "true");
        map.put("engine.rmi.simultaneous.count", "0");
        map.put("engine.analyze.remote", null);
        map.put("engine.analyze.remote.java", null);
        map.put("engine.path", null);
        map.put("engine.summary.history", null);
        map.put("engine.multicore", "true");
        map.put("engine.opus1.kill.timeout", "600");
        map.put("engine.opus1.func.timeout", "20");
        map.put("engine.java.xss", "8m");
        map.put("engine.java.xmx", "1024m");
        map.put("engine.java.xml.threshold", "100");
        map.put("engine.analyze.metric", null);
        map.put("engine.edg.stop.success.ratio", null);
        map.put("engine.horus.enable", null);

        map.put(CMT_JDBC, null);
        map.put("jdbc.driverClassName", null);
        map.put("jdbc.url", null);
        map.put("jdbc.username", null);
        map.put("jdbc.password", null);
        map.put("jdbc.conf.update", null);

        map.put(CMT_WHISTLE_JAVA, null);
        map.put("ant.home", null);

        map.put(CMT_IDE, null);
        map.put("msvc6.bin.path", null);
        map.put("msvc8.bin.path", null);
        map.put("msvc9.bin.path", null);
        map.put("msvc10.bin.path", null);
        map.put("msvc11.bin.path", null);
        map.put("msvc12.bin.path", null);
        map.put("msvc14.bin.path", null);
        map.put("msvc15.bin.path", null);

        map.put("pcw.path", null);
        map.put("ccs3.path", null);
        map.put("ccs5.path", null);
        map.put("windriver.path", null);
        map.put("vxworks.version", null);

        map.put("hudson.plugin", null);

        // These keys get fixed values again in the nocc block, which replaces the null defaults
        // without moving them.
        map.put("sparrow.ssl", null);
        map.put("sparrow.ssl.protocol", null);

        map.put("integrity.inspection", null);

        map.put("nest.web.password.pattern.check", null);
        map.put("nest.web.password.pattern.complex", null);
        map.put("nest.web.password.pattern.check.level", null);
        map.put("nest.web.password.used.storage.count", null);
        map.put("nest.web.password.modify.periodically", null);

        map.put("nest.web.show.experimental.page", null);

        map.put("nest.web.report.hwp", "false");
        map.put("nest.web.report.json", "false");

        map.put("whistle.manager.minimal", null);

        map.put("skip.licensechk.prep", null);
        map.put("skip.header.extract", null);
        map.put("skip.all.header.extract", null);

        map.put("unlimited.sparrow.backup", null);

        map.put("whistle.multi.network", null);
        map.put("whistle.build.timeout", null);
        map.put("whistle.engine.connection.uphold", null);
        map.put("whistle.nest.connection.uphold", null);
        map.put("whistle.linecount.jsp", null);
        map.put("whistle.manager.lock.time", null);
        map.put("whistle.multi.user", null);
        map.put("whistle.show.analysis.report.url", null);
        map.put("whistle.manager.penta.sso.kb.url", null);
        map.put("default.user", null);
        map.put("debug", null);
        map.put("whistle.upload.unknown.defect", null);
        map.put("whistle.remove.sparrow", null);
        map.put("whistle.command.color", null);
        map.put("nest.rmi.select.random.engine", null);
        map.put("whistle.tomcat.shutdown.catalina", null);
        map.put("usb.key1", null);
        map.put("usb.key2", null);
        map.put("pcms.user.id", null);
        map.put("pcms.repository.path", null);
        map.put("pcms.project.group.id", null);
        map.put("pcms.analysis.incremental", null);

        // The overrides are applied before the file is read, so a value the user already saved for
        // these keys still wins.
        if (nocc)
        {
            map.put("sparrow.ssl", "false");
            map.put("integrity.inspection", "false");
            map.put("whistle.manager.minimal", "false");
            map.put("nest.web.password.pattern.check.level", "0");
            map.put("nest.web.password.modify.periodically", "true");
        }

        // Values found in the current file replace the defaults set above.
        return loadDefaultData(map);
    }
}
