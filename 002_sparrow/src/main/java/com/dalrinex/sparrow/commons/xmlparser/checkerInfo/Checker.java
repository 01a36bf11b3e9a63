/*
 * Holds one checker's name, category and two separate lists of Reference entries, and renders them
 * as an indented <checker> XML fragment. References are added one at a time. The getters hand out
 * the backing lists, so changes made through them show in later output.
 */
package com.dalrinex.sparrow.commons.xmlparser.checkerInfo;

import java.util.ArrayList;
import java.util.List;

public class Checker {

	private String name;
	private String category;
	private List<Reference> listReferenceMopas = new ArrayList<Reference>();
	private List<Reference> listReferenceMopas43 = new ArrayList<Reference>();
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	
		
	public void addReferenceMopas(Reference reference) {
		listReferenceMopas.add(reference);
	}
	
	
	public void addReferenceMopas43(Reference reference) {
		listReferenceMopas43.add(reference);
	}

	
	public List<Reference> getReferenceMopas() {
		return listReferenceMopas;
	}
	public List<Reference> getReferenceMopas43() {
		return listReferenceMopas43;
	}
	
	
	/**
	 * Each reference's own text goes inside its wrapper tag, and all ref_mopas blocks come before
	 * all ref_mopas_43 blocks. A null name or category prints as "null".
	 */
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		sb.append("    <checker>\n");
		sb.append("        <name>" + name + "</name>\n");
		sb.append("        <category>" + category + "</category>\n");
		
		for(Reference reference : listReferenceMopas) {
			sb.append("        <ref_mopas>\n");
			sb.append(reference);
			sb.append("        </ref_mopas>\n");
		}
		
		for(Reference reference : listReferenceMopas43) {
			sb.append("        <ref_mopas_43>\n");
			sb.append(reference);
			sb.append("        </ref_mopas_43>\n");
		}
		
		sb.append("    </checker>\n");
		
		return sb.toString();
	}
	
}
