/*
 * Reads the make-project command's options from the parsed command line, maps language arguments
 * to the short codes "j" or "c", prints the extended library table and hands validation to
 * ValidMakeProject. The option set comes from SparrowOptionFactory and parsing happens in the
 * SparrowHandler constructor, so every getter reads state fixed at construction.
 */
package com.dalrinex.sparrow.whistle.argument.handler;

import com.dalrinex.sparrow.commons.util.MessageUtil;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.whistle.argument.cli.ParseException;
import com.dalrinex.sparrow.whistle.argument.handler.valid.ValidMakeProject;
import com.dalrinex.sparrow.whistle.argument.option.SparrowOptionFactory;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;

import java.util.ArrayList;
import java.util.List;

public class MakeProjectHandler extends SparrowHandler {
	
	public MakeProjectHandler(String[] args, ProgressHandler progressHandler) throws ParseException {
		super(SparrowOptionFactory.getMakeProjectOptions(), args, progressHandler);
	}
	
	/**
	 * The empty execute type is what isValid tests before choosing the ValidMakeProject check.
	 */
	@Override
	public String executeType() {
		return "";
	}

	@Override
	public String buildType() {
		return "";
	}
	
	@Override
	public void printHelp() {
		printHelp("makeProject");
	}
	
    /**
     * With no -L option the language defaults to "c".
     */
    public String getLanguage() {
    	return getLanguage(getOption("L", "c"));
    }
    
    public String getDefectStatus() {
    	return getOption("DS");
    }
	
	/**
	 * The PL value goes through getLanguage, so the result is only "j", "c" or an empty string.
	 */
	public String getProjectList() {
		return getLanguage(getOption("PL"));
	}
	
	public String getCheckerGroup() {
		return getOption("CG");
	}
	
	public String getCheckerGroupList() {
		return getLanguage(getOption("CL"));
	}

	public String getProjectGroup() {
		return getOption("PG");
	}
	
	public String getProjectGroupList() {
		return getOption("PGL");
	}
	
	public String getExtendedLib() {
		return getOption("EL");
	}
	
	public boolean isExtendedLibView() {
		return isOption("ELV");
	}
	
	public String getExtendedLibView() {
		return getLanguage(getOption("ELV"));
	}
	
	/**
	 * "j" and "java" in any letter case map to "j", "c" maps to "c", and anything else, an absent
	 * option's empty default included, maps to an empty string.
	 */
	private String getLanguage(String language) {
		if (language.equalsIgnoreCase("j") 
				|| language.equalsIgnoreCase("java")) {
			return "j";
		}else if (language.equalsIgnoreCase("c")) {
			return "c";
		}else {
			return "";
		}
	}
	
	/**
	 * A header row comes first, then one row per project; the codes R, L and C give each column's
	 * alignment in the same order.
	 */
	public void printExtendedLibView(List<ProjectVo> projectList) {
		final List<String[]> messageList = new ArrayList<>();
		messageList.add(new String[] {"ID", "Extended Library", "Language"});
		for (ProjectVo projectVo : projectList) {
			messageList.add(new String[] {String.valueOf(projectVo.getExtendedLibraryId()), projectVo.getExtendedLibraryName(), projectVo.getLanguageStr()});
		}
		MessageUtil.printMessageList(System.out, " Extended Library List ", new String[] {"R", "L", "C"}, messageList);
	}
	
	public String getMaxScans() {
		return getOption("MAX");
	}
	
	public boolean isPublic() {
		return isOption("PB");
	}
	
	@Override
	public boolean isValid() {
		if ("".equals(executeType())) {
			return new ValidMakeProject().isValid(this);
		}else {
			return false;
		}
	}
}
