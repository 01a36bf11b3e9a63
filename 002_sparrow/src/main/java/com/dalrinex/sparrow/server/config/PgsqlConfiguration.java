/*
 * Rewrites the postgresql.conf and pg_hba.conf files of a PostgreSQL data directory.
 * postgresql.conf is loaded once as an auto-saving properties file for single-key edits such as
 * port and listen_addresses. pg_hba.conf is replaced whole as text through writeFile. setRemote
 * reads the current pg_hba.conf to keep its authentication methods before overwriting it.
 * makeNewConfigFile moves both files to .org backups and rebuilds them, taking the pg_hba rules
 * from the backup.
 */
package com.dalrinex.sparrow.server.config;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;

public class PgsqlConfiguration implements SparrowLogger {

	private String pgHbaConfPath;
	private String postgresqlConfPath;
	/**
	 * Auto-save is on, so each setProperty rewrites postgresql.conf immediately; the field stays
	 * null if loading fails.
	 */
	private PropertiesConfiguration postgresqlConf;

	public PgsqlConfiguration(String dataDBPath) {
		this.pgHbaConfPath = dataDBPath + File.separator + "pg_hba.conf";
		this.postgresqlConfPath = dataDBPath + File.separator + "postgresql.conf";

		try {
			this.postgresqlConf = new PropertiesConfiguration(postgresqlConfPath);
			this.postgresqlConf.setAutoSave(true);
		} catch (ConfigurationException e) {
			logger.error(e, e);
		}
	}

	public boolean setPort(String value) {
		// A null or empty port counts as success and changes nothing; false comes back only when
		// setting the property throws.
		if (StringUtils.isEmpty(value))
			return true;
		try {
			postgresqlConf.setProperty("port", value);
		} catch (Exception e) {
			logger.error(e, e);
			return false;
		}
		return true;
	}

	/**
	 * In remote mode pg_hba.conf is replaced only when no all-hosts md5 rule exists yet, so an
	 * already opened file keeps its other rules. In local mode listening is bound to ip and the
	 * file is rebuilt with rules for userName only.
	 */
	public void setRemote(boolean remote, String userName, String ip) {
		if (remote == true) {
			postgresqlConf.setProperty("listen_addresses", "'" + "*" + "'");
			if (!isExistRemoteInPgHbaConf()) {
				StringBuffer sbPgHbaContents = new StringBuffer();
				// On Linux a trust rule for local socket connections comes first; other platforms
				// get host lines only.
				if(OSValidator.isLinux())
					sbPgHbaContents.append("local   all             all                                     trust").append(Constant.LINE_SEP);
				sbPgHbaContents.append("host    all             all             0.0.0.0/0               md5").append(Constant.LINE_SEP);
				sbPgHbaContents.append("host    all             all             ::1/128                 trust").append(Constant.LINE_SEP);
				writeFile(pgHbaConfPath, sbPgHbaContents.toString());
			}
		} else {
			postgresqlConf.setProperty("listen_addresses", "'" + ip  + "'");
			String cert = readPgHbaCert(pgHbaConfPath);
			StringBuffer sbPgHbaContents = new StringBuffer();
			if(OSValidator.isLinux())
				sbPgHbaContents.append("local   all             all                                     trust").append(Constant.LINE_SEP);
			if ("localhost".equals(ip) || ip.startsWith("127")) {
				sbPgHbaContents.append("host    all             ").append(userName).append("             ").append("127.0.0.1/32               ").append(cert).append(Constant.LINE_SEP);
			} else {
				sbPgHbaContents.append("host    all             ").append(userName).append("             ").append(ip).append("/32               ").append(cert).append(Constant.LINE_SEP);
			}
			// The IPv6 loopback rule keeps the method of the old file's ::1 line, read here before
			// the write on the next line.
			sbPgHbaContents.append("host    all             ").append(userName).append("             ").append("::1/128                    ").append(this.readPgHbaCertIPv6(pgHbaConfPath)).append(Constant.LINE_SEP);
			writeFile(pgHbaConfPath, sbPgHbaContents.toString());
		}
	}

	private String readPgHbaCert(String pgHbaConfPath) {
		String cert = "md5";

		List<String> lines = FileUtil.read(pgHbaConfPath);
		for (String line : lines) {
			line = line.trim();

			if (line.startsWith("#") || line.length() == 0)
				continue;
			if (line.contains("::1"))
				continue;
			if (line.startsWith("local"))
				continue;

			if (line.endsWith("md5")) {
				cert = "md5";
			} else {
				cert = "trust";
			}
			break;
		}
		return cert;
	}

	/**
	 * Uses the same rule as readPgHbaCert but considers only lines containing ::1, with md5 as the
	 * default.
	 */
	private String readPgHbaCertIPv6(String pgHbaConfPath) {
		String cert = "md5";
		List<String> lines = FileUtil.read(pgHbaConfPath);
		for (String line : lines) {
			line = line.trim();

			if (line.startsWith("#") || line.length() == 0)
				continue;
			if (!line.contains("::1"))
				continue;
			if (line.endsWith("md5")) {
				cert = "md5";
			} else {
				cert = "trust";
			}
			break;
		}
		return cert;
	}

	/**
	 * Backs up postgresql.conf as .org and writes a fixed minimal file with the given port. It
	 * then backs up pg_hba.conf and rebuilds it from that backup without comments or blank lines.
	 * Only the two writes decide the result, which is true when both succeed.
	 */
	public boolean makeNewConfigFile(String port) {
		new File(postgresqlConfPath).renameTo(new File(postgresqlConfPath + ".org"));

		StringBuffer sb = new StringBuffer();
		sb.append("port=").append(port).append(Constant.LINE_SEP);
		sb.append("lc_monetary='C'").append(Constant.LINE_SEP);
		sb.append("max_connections=100").append(Constant.LINE_SEP);
		sb.append("shared_buffers=28MB").append(Constant.LINE_SEP);
		sb.append("lc_numeric='C'").append(Constant.LINE_SEP);
		sb.append("datestyle='iso, mdy'").append(Constant.LINE_SEP);
		sb.append("default_text_search_config='pg_catalog.english'").append(Constant.LINE_SEP);
		sb.append("lc_time='C'").append(Constant.LINE_SEP);
		sb.append("lc_messages='C'").append(Constant.LINE_SEP);
		sb.append("log_line_prefix='%m '").append(Constant.LINE_SEP);
		boolean writePostgresqlConf = writeFile(postgresqlConfPath, sb.toString());

		// Must happen before getPgHbaConfContents, which reads the .org copy this rename creates.
		new File(pgHbaConfPath).renameTo(new File(pgHbaConfPath + ".org"));
		boolean writePgHbaConfConf = writeFile(pgHbaConfPath, this.getPgHbaConfContents().toString());

		return writePostgresqlConf && writePgHbaConfConf;
	}

	/**
	 * Replaces pg_hba.conf with trust rules for the JDBC user on IPv4 and IPv6 loopback;
	 * makeInitConfigFile writes the same two rules with md5.
	 */
	public boolean makeSetupConfigFile() {
		StringBuffer sb = new StringBuffer();
		sb.append("host    all            ").append(SparrowConfigurer.getJdbcUsername()).append("             127.0.0.1/32           trust").append(Constant.LINE_SEP);
		sb.append("host    all            ").append(SparrowConfigurer.getJdbcUsername()).append("             ::1/128                trust").append(Constant.LINE_SEP);
		return writeFile(pgHbaConfPath, sb.toString());
	}

	public boolean makeInitConfigFile() {
		StringBuffer sb = new StringBuffer();
		sb.append("host    all            ").append(SparrowConfigurer.getJdbcUsername()).append("             127.0.0.1/32           md5").append(Constant.LINE_SEP);
		sb.append("host    all            ").append(SparrowConfigurer.getJdbcUsername()).append("             ::1/128                md5").append(Constant.LINE_SEP);
		return writeFile(pgHbaConfPath, sb.toString());
	}

	private boolean isExistRemoteInPgHbaConf() {
		File file = new File(pgHbaConfPath);
		if (file.exists() == false)
			return false;
		StringBuffer sb = new StringBuffer();
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			fis = new FileInputStream(file);
			isr = new InputStreamReader(fis, "UTF-8");
			br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("#") || StringUtils.isEmpty(line))
					continue;
				sb.append(line + Constant.LINE_SEP);
				if (line.replace(" ", "").startsWith("hostallall0.0.0.0/0md5"))
					return true;
			}
		} catch (Exception e) {
			logger.error(e);
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				logger.error(e);
			}
			try {
				if (isr != null)
					isr.close();
			} catch (IOException e) {
				logger.error(e);
			}
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				logger.error(e);
			}
		}
		return false;
	}

	/**
	 * Collects the trimmed non-comment, non-blank lines of pg_hba.conf.org, moving pg_hba.conf
	 * there first if no backup exists yet. On a read error it returns whatever was collected so
	 * far.
	 */
	private StringBuffer getPgHbaConfContents() {
		File file = new File(pgHbaConfPath + ".org");
		if (file.exists() == false) {
			new File(pgHbaConfPath).renameTo(file);
		}
		StringBuffer sb = new StringBuffer();
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			fis = new FileInputStream(file);
			isr = new InputStreamReader(fis, "UTF-8");
			br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("#") || StringUtils.isEmpty(line))
					continue;
				sb.append(line + Constant.LINE_SEP);
			}
		} catch (Exception e) {
			logger.error(e);
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				logger.error(e);
			}
			try {
				if (isr != null)
					isr.close();
			} catch (IOException e) {
				logger.error(e);
			}
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				logger.error(e);
			}
		}
		return sb;
	}

	/**
	 * Overwrites filename with contents in UTF-8 and returns true once the write call succeeds;
	 * errors are logged by message and give false.
	 */
	private boolean writeFile(String filename, String contents) {
		BufferedWriter bw = null;
		boolean result = false;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "UTF-8"));
			bw.write(contents);
			result = true;
		} catch (Exception e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (bw != null)
					bw.close();
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
		}
		return result;
	}
}
