package com.dalrinex.sparrow.nest.rmi.logic;

import java.io.File;
import java.io.FileFilter;

/**
 * Engine result XML files in xml_files (not the .out files beside them, nor the engine
 * sub directories that registered XMLs are moved into).
 */
public class DefectXmlFilter implements FileFilter {
	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getName().toLowerCase().endsWith(".xml");
	}
}
