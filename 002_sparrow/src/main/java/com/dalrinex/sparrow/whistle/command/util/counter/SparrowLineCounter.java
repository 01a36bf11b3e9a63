/*
 * Routes a file to a per-language line counter chosen by its extension. It returns that counter's
 * map of physical, build and comment line counts under the three keys defined here.
 */
package com.dalrinex.sparrow.whistle.command.util.counter;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * The Class SparrowLineCounter.
 */
public class SparrowLineCounter {
	
	/** The Constant PHYSICAL_LOC. */
	public static final String PHYSICAL_LOC = "physicalLoc";
	
	/** The Constant BUILD_LOC. */
	public static final String BUILD_LOC = "buildLoc";
	
	/** The Constant COMMENT_LOC. */
	public static final String COMMENT_LOC = "commentLoc";
	
	/**
	 * Count.
	 * 
	 * @param file
	 *            the file
	 * @return the map
	 * @throws IOException
	 */
	public Map<String, Integer> count(File file) throws IOException {
		// The encoding comes from StringUtil.findEncoding, given the configured auto-encoding
		// setting.
		return count(file, StringUtil.findEncoding(file, SparrowConfigurer.getSparrowAutoEncodingNation()));
	}
	
	/**
	 * Count.
	 * 
	 * @param file
	 *            the file
	 * @param encoding
	 *            the encoding
	 * @return the map
	 * @throws IOException
	 */
	public Map<String, Integer> count(File file, String encoding) throws IOException {
		if(file == null) return null;
		String ext = file.getName();
		int extensionPos = ext.lastIndexOf(".");
		// The extension is the lowercased text after the last dot. "Page.JSPX" gives "jspx", while
		// "notes" or "a." give "", which falls to the default counter.
		if(extensionPos >= 0 && extensionPos + 1 < ext.length()) ext = ext.substring(extensionPos + 1).toLowerCase();
		else ext= "";
		
		AbstractLineCounter lineCounter = null;
		// The JSP counter is used only when SparrowConfigurer.isWhistleLinecountJsp() is true.
		// Otherwise jsp, aspx, ascx and cshtml files match no later branch and use
		// DefaultLineCounter.
		if(SparrowConfigurer.isWhistleLinecountJsp() && (ext.startsWith("jsp") || "aspx".equals(ext) || "ascx".equals(ext) || "cshtml".equals(ext))) lineCounter = JspLineCounter.getInstance(encoding);
		else if("xml".equals(ext) || ext.startsWith("htm") || "xdfl".equals(ext) || "xadl".equals(ext) || "xjs".equals(ext) || "xhtml".equals(ext) || "scn".equals(ext)) lineCounter = XmlLineCounter.getInstance(encoding);
		else if("php".equals(ext) || "inc".equals(ext)) lineCounter = PhpLineCounter.getInstance(encoding);
		else if("ini".equals(ext)) lineCounter = IniLineCounter.getInstance(encoding);
		else if("sql".equals(ext) || "sqx".equals(ext)) lineCounter = SqlLineCounter.getInstance(encoding);
		else if("sh".equals(ext) || "pl".equals(ext) || "properties".equals(ext)) lineCounter = ShellLineCounter.getInstance(encoding);
		else if("vbs".equals(ext) || "vb".equals(ext) || "map".equals(ext)) lineCounter = VbsLineCounter.getInstance(encoding);
		else if("py".equals(ext)) lineCounter = PythonLineCounter.getInstance(encoding);
		else lineCounter = DefaultLineCounter.getInstance(encoding);
		
		// Each counter is a shared instance whose count resets its own per-file state.
		return lineCounter.count(file);
	}
}
