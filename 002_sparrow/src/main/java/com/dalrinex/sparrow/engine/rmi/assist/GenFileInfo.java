/*
 * Pairs a generated file with an optional EdgArgument; equality and hash code look only at the
 * file.
 */
package com.dalrinex.sparrow.engine.rmi.assist;

import com.dalrinex.sparrow.whistle.command.lib.vo.EdgArgument;

import java.io.File;
import java.io.Serializable;

public class GenFileInfo implements Serializable {
	private static final long serialVersionUID = -6476746246439041305L;
	
	private File genFile = null;
	private EdgArgument edgArgument = null;
	
	public File getGenFile() {
		return genFile;
	}

	public EdgArgument getEdgArgument() {
		return edgArgument;
	}

	public GenFileInfo(File genFile) {
		this(genFile, null);
	}

	public GenFileInfo(File genFile, EdgArgument edgArgument) {
		this.genFile = genFile;
		this.edgArgument = edgArgument;
	}

	/**
	 * Two infos with equal Files are equal whatever their EdgArgument, so a HashSet keeps the
	 * first one added; two null files also count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		GenFileInfo genFileInfo = (GenFileInfo) o;

		return genFile != null ? genFile.equals(genFileInfo.genFile) : genFileInfo.genFile == null;

	}

	@Override
	public int hashCode() {
		return genFile != null ? genFile.hashCode() : 0;
	}
}
