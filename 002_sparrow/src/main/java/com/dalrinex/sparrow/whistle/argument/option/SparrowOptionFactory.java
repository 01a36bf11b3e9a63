package com.dalrinex.sparrow.whistle.argument.option;

import com.dalrinex.sparrow.whistle.argument.ArgumentConstant;
import com.dalrinex.sparrow.whistle.argument.cli.Option;
import com.dalrinex.sparrow.whistle.argument.cli.Options;

public final class SparrowOptionFactory implements ArgumentConstant {

	private static Options getSparrowOptions() {
		Options options = new Options();
		options.addOption(new Option("P", 		"project", true));
		options.addOption(new Option("U", 		"user", true));
		options.addOption(new Option("S", 		"server", true));
		options.addOption(new Option("DEBUG", 	"DEBUG", false));
		options.addOption(new Option("ER", 		"engine-rmi", true));
		return options;
	}   

	private static Options getAnalyzeOptions() {
		Options options = getSparrowOptions();
		options.addOption(new Option("BP", 					"build-path", true));
		options.addOption(new Option("TP", 					"target-path", true));
		options.addOption(new Option("B", 					"build", true));
		options.addOption(new Option("E", 					"execute", true));
		options.addOption(new Option("OD", 					"opt-dir", true));
		options.addOption(new Option("I", 					"incremental", false));
		options.addOption(new Option("R", 					"replace", false));
		options.addOption(new Option("F", 					"force", false));
		options.addOption(new Option("RS", 					"remove-sparrow", false));
		options.addOption(new Option("SR",					"sams-report", true));
		options.addOption(new Option("RQI",					"request-id", true));
		options.addOption(new Option("RF", 					"result-file", true));
		options.addOption(new Option("RX", 					"result-xml", true));
		options.addOption(new Option("RC",					"result-csv", true));
		options.addOption(new Option("RSI",					"result-scan-info", true));
		options.addOption(new Option("PMD",					"pmd", true));
		options.addOption(new Option("MS", 					"make-spw", true));
		options.addOption(new Option("AS", 					"analyze-spw", true));
		options.addOption(new Option("SPW", 				"spw-mode", false));
		options.addOption(new Option("CL", 					"checker-group-list", false));
		options.addOption(new Option("CG", 					"checker-group", true));
		options.addOption(new Option("PGL", 				"project-group-list", false));
		options.addOption(new Option("PG", 					"project-group", true));
		options.addOption(new Option("DE", 					"debug-enginename", false));
		options.addOption(new Option("DRL", 				"debug-remote-log", false));
		options.addOption(new Option("PL", 					"project-list", false));
		options.addOption(new Option("H", 					"help", false));
		options.addOption(new Option("V", 					"version", false));
		options.addOption(new Option("OB", 					"old-build", false));
		options.addOption(new Option("NU",					"noupdate", false));
		options.addOption(new Option("NS",					"nosignal", false));
		options.addOption(new Option("from_\u0007_prebuilder",	"from_\u0007_prebuilder", false));
		options.addOption(new Option("RLF", 				"rule-list-file", true));
		options.addOption(new Option("FL", 					"file-list", false));
		options.addOption(new Option("MP",					"minimum-progress", false));
		options.addOption(new Option("EI",					"exclude-issue", true));
		options.addOption(new Option("IEU",					"issue-exception-user", true));
        options.addOption(new Option("UUID", 				"uuid", true));
		return options;
	}

	public static SparrowOption getMakeProjectOptions() {
		return new SparrowOption() {
			@Override
			Options initOptions() {
				Options			options		= getSparrowOptions();
				options.addOption(new Option("L", 						"language", true));
				options.addOption(new Option("DS", 						"defect-status", true));
				options.addOption(new Option("CG", 						"checker-group", true));
				options.addOption(new Option("CL", 						"checker-group-list", true));
				options.addOption(new Option("EL", 						"extended-lib", true));
				options.addOption(new Option("ELV", 					"extended-lib-view", true));
				options.addOption(new Option("PL", 						"project-list", true));
				options.addOption(new Option("PGL", 					"project-group-list", false));
				options.addOption(new Option("PG", 						"project-group", true));
				options.addOption(new Option("H", 						"help", false));
				options.addOption(new Option("NU", 						"noupdate", false));
				options.addOption(new Option("MAX", 					"max-scans", true));
				options.addOption(new Option("PB", 						"public", false));
				options.addOption(new Option("IEU",						"issue-exception-user", true));
				return options;
			}
		};
	}

    public static SparrowOption getWhistleCOptions() {
        return new SparrowOption() {
            @Override
            Options initOptions() {
                Options         options     = getAnalyzeOptions();
                options.addOption(new Option("PR", 					"preset", true));
                options.addOption(new Option("PRL", 				"preset-list", false));
                options.addOption(new Option("CN", 					"compiler-name", true));
                options.addOption(new Option("CT", 					"compiler-type", true));
                options.addOption(new Option("CV", 					"compiler-ver", true));
                options.addOption(new Option("X", 					"exhaustive", false));
                options.addOption(new Option("COM",					"complex", false));
                options.addOption(new Option("64BIT",				"64BIT", false));
                options.addOption(new Option("NOEDG",				"noedg", false));
                options.addOption(new Option("DS", 					"debug-sed", false));
                options.addOption(new Option("DC", 					"debug-ct", true));
                options.addOption(new Option("SQL", 				"sql", true));
                options.addOption(new Option("XML", 				"xml", true));
                options.addOption(new Option("ETC", 				"etc", true));
                options.addOption(new Option("OBJC", 				"object-c", true));
                options.addOption(new Option("YAK", 				"yak", true));
                options.addOption(new Option("PF", 					"project-file", true));
                options.addOption(new Option("BC", 					"build-configuration", true));
				options.addOption(new Option("PP", 					"project-path", true));
                return options;
            }
        };
    }

    public static SparrowOption getWhistleJavaOptions() {
        return new SparrowOption() {
            @Override
            Options initOptions() {
                Options         options     = getAnalyzeOptions();
                options.addOption(new Option("SD", 					"source-dir", true));
                options.addOption(new Option("JAVA", 				"java", true));
                options.addOption(new Option("CD", 					"class-dir", true));
              	options.addOption(new Option("BT", 					"build-type", true));
				options.addOption(new Option("JE",					"jsp-ext", true));
                options.addOption(new Option("JSP", 				"jsp", true));
				options.addOption(new Option("SQL",					"sql", true));
				options.addOption(new Option("XML",					"xml", true));
                options.addOption(new Option("ETC", 				"etc", true));
                options.addOption(new Option("PY", 					"python", true));
                options.addOption(new Option("HTML", 				"html", true));
                options.addOption(new Option("OBJC", 				"object-c", true));
                options.addOption(new Option("SWIFT", 				"swift", true));
                options.addOption(new Option("PHP", 				"php", true));
                options.addOption(new Option("CS", 					"c-sharp", true));
                options.addOption(new Option("ASP", 				"asp", true));
                options.addOption(new Option("ABAP", 				"abap", true));
				options.addOption(new Option("AP",					"auto-package", false));
				options.addOption(new Option("CP",					"c-project", true));
				options.addOption(new Option("PJ",					"prep-jars",	false));
				options.addOption(new Option("AB",					"ant-buildfile", true));
				options.addOption(new Option("AT",					"ant-target", true));
				options.addOption(new Option("WOC",					"without-class", false));
				options.addOption(new Option("EX",					"exclude-path", true));
				return options;
            }
        };
    }
}
