/*
 * Base for command handlers: the constructor normalizes the raw arguments, parses them with the
 * supplied SparrowOption into a CommandLine and rejects repeated options, and later getters read
 * that CommandLine by short option name. Subclasses supply executeType, buildType, printHelp and
 * isValid. Shared helpers resolve the build path, server address and user, print project, checker
 * group and project group tables, and rebuild an argument string from the parsed options.
 */
package com.dalrinex.sparrow.whistle.argument.handler;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.MessageUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.UrlUtil;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.whistle.argument.ArgumentConstant;
import com.dalrinex.sparrow.whistle.argument.cli.CommandLine;
import com.dalrinex.sparrow.whistle.argument.cli.Option;
import com.dalrinex.sparrow.whistle.argument.cli.ParseException;
import com.dalrinex.sparrow.whistle.argument.option.SparrowOption;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public abstract class SparrowHandler implements ArgumentConstant, SparrowLogger {
	
	/**
	 * Holds the arguments after en dash replacement, which are the ones that were parsed.
	 */
	protected String args[];
	private SparrowOption sparrowOption;
	private ProgressHandler progressHandler;
	private CommandLine commandLine;
	/**
	 * When set, takes precedence over the UUID option in getUuid.
	 */
	private String uuid;
	
	public SparrowHandler(SparrowOption sparrowOption, String[] args, ProgressHandler progressHandler) throws ParseException {
		this.sparrowOption = sparrowOption;
		
		/* check special char(–) */
        if (args != null) {
        	// If any argument starts with an en dash (U+2013), every argument is copied with all
        	// its en dashes, not only a leading one, turned into '-', so "–P" parses as "-P".
        	boolean existSpecialChar = false;
        	for (String arg : args) {
                if (arg.length() > 0 && arg.charAt(0) == '\u2013') {
                    existSpecialChar = true;
                    break;
                }
            }
        	if (existSpecialChar) {
	        	String[] newArgs = new String[args.length];
	        	for (int i = 0; i < args.length; i++) {
					newArgs[i] = args[i].replace('\u2013', '-');
				}
	        	// The parameter is reassigned so that both the stored field and the parse below
	        	// see the normalized copy.
	        	args = newArgs;
        	}
        }
		
		this.args = args;
		this.progressHandler = progressHandler;
		
		// A ParseException from parsing propagates out of the constructor, so no handler is built.
		this.commandLine = sparrowOption.parse(args);
		
		/* duplication option check */
		if (commandLine != null) {
			// Duplicates are keyed on the short name: "-P a -P b" throws IllegalArgumentException
			// whose message gives both the short and long form.
			Set<String> argumentSet = new HashSet<>();
			for (Option option : commandLine.getOptions()) {
				if (argumentSet.contains(option.getOpt())) {
					throw new IllegalArgumentException("-" + option.getOpt() + " or --" + option.getLongOpt());
				}
				argumentSet.add(option.getOpt());
			}
		}
	}
	
	public String[] getArgumets() {
        return args;
    }
	
	public ProgressHandler getProgressHandler() {
		return progressHandler;
	}
	
	public void setProgressHandler(ProgressHandler progressHandler) {
		this.progressHandler = progressHandler;
	}
	
	/**
	 * A null command line surfaces as NullPointerException and is reported as the option being
	 * absent.
	 */
	protected boolean isOption(String opt) {
		try {
			return commandLine.hasOption(opt);
		}catch (NullPointerException npe) {
			return false;
		}
	}
	
	protected String getOption(String opt) {
		return getOption(opt, "");
	}
	
	/**
	 * The default is returned both when nothing was parsed and when the option was not given.
	 */
	protected String getOption(String opt, String def) {
		if (commandLine == null) {
			return def;
		}else {
			return commandLine.hasOption(opt) ? commandLine.getOptionValue(opt) : def;
		}
	}
	
	public SparrowOption getSparrowOptions() {
		return sparrowOption;
	}
	
	public String getProjectName() {
		return getOption("P");
	}
	
	public String getUser() {
		// Falls back to the configured default user when -U is missing or empty.
		String user = getOption("U");
		if (StringUtils.isEmpty(user)) {
			user = SparrowConfigurer.getDefaultUser();
		}
		return user;
	}
	
	public boolean isServer() {
		return !StringUtils.isEmpty(getOption("S"));
	}
	
	public String getServer() {
		return getOption("S");
	}
	
	public String getServerIp() {
		return new UrlUtil(getServer()).getIp();
	}
	
	public String getServerPort() {
		return new UrlUtil(getServer()).getPort();
	}
	
	public String getServerIpPort() {
		return new UrlUtil(getServer()).getIpPort();
	}
    
    /**
     * TP is returned verbatim and wins; otherwise BP goes through FileUtil.path; with neither the
     * result is an empty string.
     */
    public String getBuildPath() {
    	final String targetPath = getOption("TP");
    	if (!StringUtils.isEmpty(targetPath)) {
    		return targetPath;
    	}else {
    		final String buildPath = getOption("BP");
    		return StringUtils.isEmpty(buildPath) ? "" : FileUtil.path(buildPath);
    	}
    }
    
    /**
     * Always uses BP, even when TP is given.
     */
    public String getExecutePath() {
    	final String buildPath = getOption("BP");
		return StringUtils.isEmpty(buildPath) ? "" : FileUtil.path(buildPath);
    }
    
	public boolean isCheckerGroupList() {
		return isOption("CL");
	}
	
	public boolean isProjectGroupList() {
		return isOption("PGL");
	}
	
	public boolean isProjectList() {
		return isOption("PL");
	}
	
	public boolean isVersion() {
		return isOption("V");
	}
	
	public boolean isHelp() {
		return isOption("H");
	}
	
	public boolean isDebug() {
		return isOption("DEBUG");
	}
	
	public String getEngineRmi() {
		return getOption("ER");
	}
	
	public String getIssueExceptionUser() {
		return getOption("IEU");
	}
	
	/**
	 * A value stored with setUuid overrides the UUID option.
	 */
	public String getUuid() {
		if (uuid != null) {
			return uuid; 
		}
		return getOption("UUID");
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Each project's checker group cell is the name-and-count of the last checker group whose name
	 * equals the project's, or empty when none matches; every project scans the whole checker
	 * group list.
	 */
	public void printProjectList(List<ProjectVo> projectList, List<ProjectVo> checkerGroupList) {
		final List<String[]> messageList = new ArrayList<>();
		messageList.add(new String[] {"ID", "Name", "Language", "Classification", "Checker Group" });
		String checkerGroupAndCount = null;
		for (ProjectVo projectVo : projectList) {
			checkerGroupAndCount = "";
			for (ProjectVo checkerVo : checkerGroupList) {
				if (projectVo.getCheckerGroupName().equals(checkerVo.getCheckerGroupName())) {
					checkerGroupAndCount = checkerVo.getCheckerGroupNameAndCount();
				}
			}
			messageList.add(new String[] { String.valueOf(projectVo.getProjectId()), projectVo.getName(), 
					projectVo.getLanguageStr(), projectVo.getDefectAnnotation(), checkerGroupAndCount });
		}
		MessageUtil.printMessageList(System.out, " Project List ", new String[] {"R", "L", "C", "C", "C", "L"}, messageList);
	}
	
	public void printCheckerGrouptList(List<ProjectVo> checkerGroupList) {
		final List<String[]> messageList = new ArrayList<>();
		messageList.add(new String[] {"Checker Group", "Language" });
		
		// A null list yields an N/A row, while an empty list yields only the header.
		if (checkerGroupList == null) {
			messageList.add(new String[] { "N/A", "" });
		}else {
			for (ProjectVo projectVo : checkerGroupList) {
				messageList.add(new String[] {projectVo.getCheckerGroupNameAndCount(), projectVo.getLanguageStr() });
			}
		}

		MessageUtil.printMessageList(System.out, " Checker Group List ", new String[] {"L", "C"}, messageList);
	}
	
	public void printProjectGrouptList(List<ProjectVo> projectGroupList) {
		final List<String[]> messageList = new ArrayList<>();
		messageList.add(new String[] {"ID", "Project Group" });
		
		// Both a null and an empty list yield the placeholder row.
		if (projectGroupList == null || projectGroupList.isEmpty()) {
			messageList.add(new String[] { "", "N/A", "" });
		}else {
			for (ProjectVo projectVo : projectGroupList) {
				messageList.add(new String[] { projectVo.getProjectGroupId() + "", projectVo.getProjectGroupPath() });
			}
		}

		MessageUtil.printMessageList(System.out, " Project Group List ", new String[] {"R", "L"}, messageList);
	}
	
	protected void printHelp(String helpFile) {
		// The file name is the given help name plus a dot and the configured language, under the
		// whistle/help folder of the Sparrow home.
		helpFile = PathUtil.getSparrowHome() + "/whistle/help/" + helpFile + "." + SparrowConfigurer.getLanguage();
		// When the file is missing or empty nothing is printed.
		if (FileUtil.isFile(helpFile)) {
			String helpContent = FileUtil.fileRead(helpFile, "UTF-8");
			if (!StringUtils.isEmpty(helpContent)) {
				System.out.println(helpContent);
				return;
			}
		}
	}
	
	/**
	 * Needs a parsed command line, since getOptions is called on it directly. Only options with
	 * both a short and a long name are kept, and BP or build-path is dropped. Values containing a
	 * space but no double quote are quoted, so P with "my proj" and U with admin give: -P "my
	 * proj" -U admin.
	 */
	public String getArgumentString() {
		Option[] options = commandLine.getOptions();
		String arg = "";
		for (Option option : options) {
		    String opt = option.getOpt();
		    String longOpt = option.getLongOpt();
		    String value = option.getValue();
		    if (opt != null && !opt.equals("BP") && longOpt != null && !longOpt.equals("build-path")) {
		        if (!StringUtils.isEmpty(opt)) {
		            arg += " -"+opt;
		        }else {
		            if (!StringUtils.isEmpty(longOpt)) {
		                arg += " --"+longOpt;
		            }
		        }
		        if (value != null && !StringUtils.isEmpty(value)) {
		            arg += " " + (!value.contains("\"") && value.contains(" ") ? "\""+value+"\"" : value);
		        }
		    }
		}
		// Each piece starts with a space, so the first character is cut off.
		return StringUtils.isEmpty(arg) ? "" : arg.substring(1);
	}
	
	/**
	 * Subclass hooks; MakeProjectHandler returns an empty string for both types and uses the empty
	 * executeType to pick its validator.
	 */
	public abstract String executeType();
	
	public abstract String buildType();
	
	public abstract void printHelp();
	
	public abstract boolean isValid();
}
