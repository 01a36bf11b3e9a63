package com.dalrinex.sparrow.whistle.command.lib;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.io.File;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.ConfigurationNode;

public class TaskingHeaderFinder implements SparrowLogger{

	/**
	 * Derives the SFR header name from the first option whose id starts with com.tasking.c166.cpu.
	 * Returns null if the file is missing, unparsable or has no such option.
	 */
	public String getSfrHeader(File cproject) {
		/*
		 * sample
		 * 
		 * <storageModule buildScanner="Default" cpuTypeId="c16x" buildSystemId="org.eclipse.cdt.build.CDebugBuildSystem" buildProperties="org.eclipse.cdt.build.type=debug" artifactName="${ProjName}" ...
		 * <toolChain version="4.0.0" id="TriCoreApplicationDebugToolChain_384153830" name="AURIX C/C++ Application" point="com.tasking.aurix.app.toolChain">
		 * <option valueType="string" id="com.tasking.aurix.cpu.derivative.38415378" name="CPU derivative" value="TC297R/TC298T" superClass="com.tasking.aurix.cpu.derivative" />
		 */

		logger.info("Parsing cproject..");
		if (cproject == null || !cproject.exists()) {
			return null;
		}
		String sfrHeader = null;
		//option node 모두를 루프를 돌면서 찾음.(종류가 너무 다양함. Aurix, c166, TriCore 등 - 우선은 c166 sfr header만 설정할 것임 - cpu 내의 다른 하위 디렉토리들, reg166.def 등도 설정하려면 각 CPU 별로 어떤 패턴이 있는지 일일이 살펴봐야 함.)
		
		XMLConfiguration xmlConf = null;
		try {
			xmlConf = new XMLConfiguration(cproject);
		} catch (ConfigurationException e) {
			logger.error(e, e);
		}
		if (xmlConf == null) {
			return null;
		}

		/*
		 //sample 
		<option valueType="string" id="com.tasking.c166.cpu.987345038" name="CPU Derivative" value="XC161CS-32F" />
		*/

		ConfigurationNode option = null;
		List<?> listAttrId = null;
		List<?> listAttrValue = null;
		String optionId = null;
		String value = null;
		// The paths follow the .cproject nesting listed below. Any other nesting finds no options
		// and yields null.
		for (Object o1 : xmlConf.configurationsAt("storageModule.cconfiguration.storageModule.configuration.folderInfo")) {
			for (Object o2 : ((HierarchicalConfiguration) o1).configurationsAt("toolChain.option")) {
				option = ((HierarchicalConfiguration) o2).getRoot();
				listAttrId = option.getAttributes("id");
				listAttrValue = option.getAttributes("value");

				//option id attr, option value attr 3개(id, value, name)가 있으나 id, value만 필요
				if (null == listAttrId || 0 == listAttrId.size() || null == listAttrValue || 0 == listAttrValue.size()) {
					continue;
				}

				// optionId stays set after any option is seen, so the outer loop in practice stops
				// only once value is set.
				optionId = ((ConfigurationNode) listAttrId.get(0)).getValue().toString();
				if (optionId.startsWith("com.tasking.c166.cpu.")) {
					value = ((ConfigurationNode) listAttrValue.get(0)).getValue().toString();
					break;
				}
			}
			if (null != optionId && null != value) {
				break;
			}
		}

		if (null != value) {
			// Example: XC161CS-32F gives regXC161CS-32F.sfr, while a value A_B keeps only the part
			// before the first underscore, giving regA.sfr.
			if (value.contains("_")) {
				value = value.substring(0, value.indexOf("_"));
			}
			sfrHeader = "reg" + value + ".sfr";
		}

		/*
		 // 위치
		storageModule
		cconfiguration
		storageModule
		configuration
		folderinfo
		toolChain(tasking.c166.xxx)
		option(value)
		 */

		logger.info("Find sfrHeader file : " + sfrHeader);
		return sfrHeader;
	}
}
