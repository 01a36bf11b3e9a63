/*
 * Interprets the whistle C/C++ command-line options and turns them into settings, parser argument
 * lists and the executor or validator to run. The constructor parses the arguments through the
 * superclass and sets the shared static ProgressData language to "c". It then resolves the preset,
 * named by the PR option or by getZipPreset, into presetInfo. Most getters fall back to presetInfo
 * when their own option is empty. getEdgArgumentList builds per-parser argument lists by merging a
 * "common" parsing-list entry, compiler version flags and preset macros, and executeType picks the
 * variant that both execute and isValid dispatch on.
 */
package com.dalrinex.sparrow.whistle.argument.handler;

import com.dalrinex.sparrow.commons.OptionFileType;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.MessageUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.whistle.argument.cli.ParseException;
import com.dalrinex.sparrow.whistle.argument.handler.valid.ValidAll;
import com.dalrinex.sparrow.whistle.argument.handler.valid.ValidAnalysis;
import com.dalrinex.sparrow.whistle.argument.handler.valid.ValidExtract;
import com.dalrinex.sparrow.whistle.argument.handler.valid.ValidPrep;
import com.dalrinex.sparrow.whistle.argument.handler.valid.ValidXmlUpdate;
import com.dalrinex.sparrow.whistle.argument.option.SparrowOptionFactory;
import com.dalrinex.sparrow.whistle.command.execute.Execute;
import com.dalrinex.sparrow.whistle.command.execute.ExecuteAll;
import com.dalrinex.sparrow.whistle.command.execute.ExecuteAnalysis;
import com.dalrinex.sparrow.whistle.command.execute.ExecuteExtract;
import com.dalrinex.sparrow.whistle.command.execute.ExecutePrep;
import com.dalrinex.sparrow.whistle.command.execute.ExecuteXmlUpdate;
import com.dalrinex.sparrow.whistle.command.lib.parse.CompilerTypeHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.MacrosHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.ParsingListHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.PreincludeHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.PresetHandler;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.CompilerInfo;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.MacrosInfo;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.PreincludeInfo;
import com.dalrinex.sparrow.whistle.command.lib.parse.vo.PresetInfo;
import com.dalrinex.sparrow.whistle.command.lib.vo.EdgArgument;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.ProgressText;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class WhistleHandler extends AnalysisHandler {

	/**
	 * Preset resolved once at construction from getPreset(); null when PresetHandler finds none,
	 * in which case getters fall back to options, the compiler type or empty values.
	 */
	private PresetInfo presetInfo;
	/**
	 * Every preset PresetHandler knows, kept only for printPresetList.
	 */
	private List<PresetInfo> presetInfoList;
	
	public WhistleHandler(String[] args) throws ParseException {
		this(args, new ProgressText());
	}
	
	public WhistleHandler(String args[], ProgressHandler progressHandler) throws ParseException {
		super(SparrowOptionFactory.getWhistleCOptions(), args, progressHandler);
		
		// java option 이 아닐 경우 c 로 설정
		ProgressData.language = "c";
		
		// getPreset() reads parsed options, so this must run after the super constructor, and
		// presetInfo must be set before any getter that falls back to it is called.
		PresetHandler presetHandler = new PresetHandler();
		presetInfo = presetHandler.getPreset(getPreset());
		presetInfoList = presetHandler.getPresetInfoList();
	}

	@Override
	public String executeType() {
		// An empty string means the whole pipeline (ExecuteAll / ValidAll); otherwise the execute
		// option value, such as "prep" or "extract", selects a single step.
		return isExecute() ? "" : getExecute();
	}
	@Override
	public String buildType() {
		return "";
	}
	
	@Override
	public void printHelp() {
		// The SPW option switches to the simpleAnalyzer help text instead of the whistle one.
		if (isOption("SPW")) {
			printHelp("simpleAnalyzer");
		} else {
			printHelp("whistle");
		}
	}
	
	public boolean validExecute() {
		return isExecute() || isExecutePrep() || isExecuteExtract() || isExecuteAnalysis() || isExecuteXmlUpdate();
	}
	
	public String getCompilerType() {
		// The CT option is lowercased ("GCC" gives "gcc"); without it the type registered for
		// getCompilerName() is used, and "all" when that name matches no known compiler.
		String compilerType = getOption("CT");
		
		    // CT가 결정된 경우 CT에서 구해온다.
    		if (!StringUtils.isEmpty(compilerType)) {	
    			return compilerType.toLowerCase();
    		}
    		CompilerInfo compilerInfo = new CompilerTypeHandler().getCompilerInfoByCompilerName(getCompilerName());    		
    		return compilerInfo != null ? compilerInfo.compilerType : "all";
	}
	
	public String getParsingListName() {
		// Without a preset the compiler type doubles as the list name, for example "all" when
		// nothing identifies the compiler.
		return presetInfo != null ? presetInfo.parsingListName : getCompilerType();
	}
	
	public String getSedListName() {
		return presetInfo != null ? presetInfo.sedListName : getCompilerType(); 
	}
	

	@Override
	public String getCompiler() {
	    String compilerName = getCompilerName();
	    // When neither CN nor the preset supplies a compiler name, the preset name itself is
	    // reported as the compiler.
	    return StringUtils.isEmpty(compilerName) ? getPreset() : compilerName;
	}
	
	public String getCompilerName() {
		// CN overrides the preset's compiler name; the result is an empty string when neither is
		// available.
		String compilerName = getOption("CN");
		if (!StringUtils.isEmpty(compilerName)) {
			return compilerName;
		} 
		else {
			return presetInfo != null ? presetInfo.compilerName : "";			
		}
	}
	
	@Override
	public String getCompilerVersion() {
        // CV overrides the preset's version; an empty result makes getEdgArgumentList add no
        // version flags.
        String compilerVersion = getOption("CV");
        if (!StringUtils.isEmpty(compilerVersion)) {
            return compilerVersion;
        }
        else {
            return presetInfo != null ? presetInfo.compilerVersion : "";          
        }
	}
	
	public String getPreset() {
	    // The PR option wins; getZipPreset supplies the preset only when PR is empty.
	    String preset = getOption("PR");
	    
	    if (StringUtils.isEmpty(preset)) {
	        preset = getZipPreset();
	    }
	    
		return preset;
	}

	public String getBuildType() {
		// Returns null, not an empty string, when no preset was resolved.
		return presetInfo != null ? presetInfo.buildType : null;
	}
	
	public boolean isPrepScriptOnly() {
		// Preset flags are stored as text: only a case-insensitive "yes" enables them, and any
		// other or missing value means false.
		if (presetInfo != null && presetInfo.prepScriptOnly != null) {
			return "yes".equalsIgnoreCase(presetInfo.prepScriptOnly);
		} else {
			return false;
		}
	}
	
	public boolean isPrepForce() {
		if (presetInfo != null && presetInfo.force != null) {
			return "yes".equalsIgnoreCase(presetInfo.force);
		} else {
			return false;
		}
	}

	public String getBuildConfiguration() {
		return getOption("BC");
	}
	
	public String getProjectFile() {
		return getPath("PF");
	}
	
	public String getProjectPath() {
		return getPath("PP");
	}
	
	// true when no preset is given or the given preset is known
	public boolean isPreset() {
		String preset = getPreset();
		return StringUtils.isEmpty(preset) || presetInfo != null ? true : false;
	}
	
	public boolean isPresetList() {
		return isOption("PRL");
	}
	
	public void printPresetList() {
		// Builds a header row plus one row per known preset and prints them as four left-aligned
		// columns; a missing version or text prints as blank.
		List<PresetInfo> compilerInfoList = presetInfoList;
		List<String[]> messageList = new ArrayList<String[]>();
		
		// Header
		messageList.add(new String[] {"Prest", "Compiler", "Version", "Name"});
		
		for (PresetInfo presetInfo : compilerInfoList) {
			messageList.add(new String[] {
					presetInfo.presetName, 
					presetInfo.compilerName, 
					StringUtils.isEmpty(presetInfo.compilerVersion) ? "" : presetInfo.compilerVersion,
					StringUtils.isEmpty(presetInfo.text) ? "" : presetInfo.text
			});
		}
		
		MessageUtil.printMessageList(System.out, " Preset List ", new String[] {"L", "L", "L", "L"}, messageList);
	}
	
	public PreincludeInfo getPreincludeInfo() {
		// A new PreincludeHandler is built on each call from the PREINCLUDE option file.
		return new PreincludeHandler(getOptionFile(OptionFileType.PREINCLUDE)).getPreincludeInfo();
	}	

	public String getPreincludeFile() {
	    // Only a resolved preset supplies a preinclude file; otherwise the result is null.
	    if (isPreset() && presetInfo != null) {
	        return presetInfo.preincludeFile;
        }	    
        return null;
    }
	
	public boolean isExhaustive() {
		return isOption("X");
	}
	
	public boolean isComplex() {
		return isOption("COM");
	}
	
	public boolean isArchitecture64() {
		// The target counts as 64-bit when the 64BIT option is set or the OS reports "64";
		// otherwise only the aix, hp-ux and solaris compiler types count as 64-bit.
		if (isOption("64BIT") || "64".equals(SparrowConfigurer.getOsArch())) {
			return true;
		} else {
			String compilerType = getCompilerType();
			return compilerType.equals("aix") || compilerType.equals("hp-ux") || compilerType.equals("solaris");
		}
	}

	public boolean isNoEdg() {
		return isOption("NOEDG");
	}
	
	public boolean isDebugSed() {
		return isOption("DS");
	}
	
	public boolean isOldBuild() {
		return isOption("OB");
	}
	
	/*
	 * process sequence
	 * 1. parsing list and no forward
	 * 2. compiler list and version from whistle option
	 * 3. macro
	 */
	public List<EdgArgument> getEdgArgumentList(File macroFile) {
		// The parsing list is selected by the DC option and getParsingListName().
		List<EdgArgument> edgArgumentList = new ParsingListHandler().getParsingList(getOption("DC"), getParsingListName());
		
		// get common info from parsing list
		String[] commonOptions = null;
		List<String> noForwardList = null;
		EdgArgument commonEdgArgument = null;
		// Only the first entry named "common" is used; its arguments and no-forward list act as a
		// template for every other entry.
		for (EdgArgument edgArgument : edgArgumentList) {
			if ("common".equals(edgArgument.getParsingListName())) {
				commonOptions = edgArgument.getArgumentArray();
				noForwardList = edgArgument.getNoForwardList();
				commonEdgArgument = edgArgument;
				break;
			}
		}
		
		// remove common from parsing list
		if (commonEdgArgument != null) {
			// The template is taken out so that it is neither returned nor merged into itself.
			edgArgumentList.remove(commonEdgArgument);
		}
		
		// add common info to edgArgumentList
		for (EdgArgument edgArgument : edgArgumentList) {
			// The common options and no-forward names are added to each remaining entry.
			if (commonOptions != null) {
				for (String option : commonOptions) {
					edgArgument.addArgument(option);
				}
			}
			
			if (noForwardList != null) {
            for (String noForward : noForwardList) {
				    edgArgument.addNoForward(noForward);
			     }
			}
        }
		
		List<EdgArgument> edgArgumentListAddMacro = new ArrayList<EdgArgument>();
		
		// add version option
		String compilerVersion = getCompilerVersion();
		// Version flags go only to version-enabled entries, and only when the version maps to a
		// non-empty value. For example, "4.8" adds --gnu_version 40800 and "2010" adds
		// --microsoft_version 1600, while "3.1" or an unlisted year adds nothing.
		if (!StringUtils.isEmpty(compilerVersion)) {
			for (EdgArgument edgArgument : edgArgumentList) {
				if (edgArgument.isVersionEnable() && !StringUtils.isEmpty(getCompilerVersion(compilerVersion))) {
					if (isGnuVersion(compilerVersion)) {
						edgArgument.addArgument("--gnu_version");
						edgArgument.addArgument(getCompilerVersion(compilerVersion));
					} else {
						edgArgument.addArgument("--microsoft_version");
						edgArgument.addArgument(getCompilerVersion(compilerVersion));
					}
				}
			}
		}
		
		// add macro
		if (presetInfo == null) {
		    return edgArgumentList;
		}
		
		String[] macros = null;
		EdgArgument newEa = null;
		
		MacrosInfo macrosInfo = null;
		try {
			// Each entry is copied once per preset macro name, so 2 entries and 3 names give 6
			// copies. Entries whose executable name contains "ccsc" are skipped unless the preset
			// is "ccsc".
			for (EdgArgument edgArgument : edgArgumentList) {
				if (!"ccsc".equals(getPreset()) && edgArgument.getExecute().getName().contains("ccsc")) {
					continue;
				}
				
				for (String macroName : presetInfo.macrosNameList) {
					// The macro file is consulted for each name; an unknown name yields a copy
					// without macros.
					macrosInfo = new MacrosHandler(macroFile).getMacrosInfo(macroName);

					if (macrosInfo == null) {
						macros = null;
					} else {
						macros = macrosInfo.getOptionList();
					}

					// A new EdgArgument is built for each copy, so setting macros on one copy
					// leaves the source entry and its other copies without them.
					newEa = new EdgArgument(edgArgument.isVersionEnable(), edgArgument.isCpp(), edgArgument.getNoForwardList());
					newEa.setExecute(edgArgument.getExecute());
					newEa.addArguments(edgArgument.getArgumentArray());

					if (macros != null) {
						newEa.setMacros(macros);
					}
					edgArgumentListAddMacro.add(newEa);
				}
			}
				}catch(Exception e) {
			// On any exception, the copies built up to that point are returned.
			logger.error(e, e);
		}
		
		return edgArgumentListAddMacro;
	}
	
	/**
	 * Dotted versions are GNU style: they are packed by getGnuVersion and returned as that number,
	 * or as "" when below 3.2 (30200). Other values are looked up by year, so "2015" gives "1900",
	 * and anything unlisted gives "".
	 */
	public static String getCompilerVersion(String compilerVersion) {
		if (isGnuVersion(compilerVersion)) {
			int minVersion = getGnuVersion("3.2");
			int currVersion = getGnuVersion(compilerVersion);
			return currVersion < minVersion ? "" : String.valueOf(currVersion);
		}
		
		if (compilerVersion.equals("2012")) {
			return "1700";
		} else if (compilerVersion.equals("2010")) {
			return "1600";
		} else if (compilerVersion.equals("2008")) {
			return "1500";
		} else if (compilerVersion.equals("2005")) {
			return "1400";
		}  else if (compilerVersion.equals("2003")) {
			return "1310";
		} else if (compilerVersion.equals("2002")) {
			return "1300";
		} else if (compilerVersion.equals("2013")) {
			return "1800";
		} else if (compilerVersion.equals("2015")) {
			return "1900";
		} else if (compilerVersion.equals("2017")) {
			return "1916";	 
		} else if (compilerVersion.equals("6")) {
			return "1200";
		} else if (compilerVersion.equals("97")) {
			return "1100";
		} else if (compilerVersion.equals("95")) {
			return "1000";
		}	
		return "";	
	
	}
	
	private static boolean isGnuVersion(String compilerVersion) {
		// Any dot marks a GNU-style version, so "4.8" counts and "2012" does not.
		return compilerVersion.contains(".");
	}
	
	private static int getGnuVersion(String compilerVersion) {
		// Packs the parts as major*10000 + minor*100 + patch, so "3.2" gives 30200 and "4.8.5"
		// gives 40805. Any other part count, or an exception during conversion, gives 0, which
		// getCompilerVersion then rejects as below 3.2.
		String[] versionArray = StringUtil.explode(compilerVersion, ".");
		if (versionArray.length == 2) {
			
			try {
			return StringUtil.defaultInt(versionArray[0]) * 10000 +
					 StringUtil.defaultInt(versionArray[1]) * 100;
			
			} catch (Exception e) {
			    logger.debug(e, e);
			}
         	return 0;
		} else if (versionArray.length == 3) {
			
			try {
			return StringUtil.defaultInt(versionArray[0]) * 10000 +
					 StringUtil.defaultInt(versionArray[1]) * 100 +
					 StringUtil.defaultInt(versionArray[2]);
			
			} catch (Exception e) {
			    logger.debug(e, e);
			}
			return 0;
			
		}		
		return 0;  
	}
	
	@Override
	public ResultObject<?> execute(long startTime, RuntimeOutputStream runtimeOutputStream) {
		Execute execute = null;

		logger.debug("[TIME] construct executor..");
		
		// Each executeType value maps to one executor, matching the set of values that isValid
		// checks.
		if ("".equals(executeType())) {
			execute = new ExecuteAll(this, runtimeOutputStream);
		} else if ("prep".equals(executeType())) {
			execute = new ExecutePrep(this, runtimeOutputStream);
		} else if ("extract".equals(executeType())) {
			execute = new ExecuteExtract(this, runtimeOutputStream);
		} else if ("analysis".equals(executeType())) {
			execute = new ExecuteAnalysis(this, runtimeOutputStream);
		} else if ("xml-update".equals(executeType())) {
			execute = new ExecuteXmlUpdate(this, runtimeOutputStream);
		} 
		
		logger.debug("[TIME] construct executor..end");
		
		return execute(startTime, execute);
	}
	
	@Override
	public boolean isValid() {
		// Any execute type other than the five listed is invalid.
		if ("".equals(executeType())) {
			return new ValidAll().isValid(this);
		} else if ("prep".equals(executeType())) {
			return new ValidPrep().isValid(this);
		} else if ("extract".equals(executeType())) {
			return new ValidExtract().isValid(this);
		} else if ("analysis".equals(executeType())) {
			return new ValidAnalysis().isValid(this);
		} else if ("xml-update".equals(executeType())) {
			return new ValidXmlUpdate().isValid(this);
		}
		return false;
	}
}
