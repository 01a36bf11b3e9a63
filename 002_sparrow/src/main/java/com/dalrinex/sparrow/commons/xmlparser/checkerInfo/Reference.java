package com.dalrinex.sparrow.commons.xmlparser.checkerInfo;

public class Reference {

	private String reference;
	private String category;
	private String name;

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("            <reference>" + reference + "</reference>\n");
		sb.append("            <category>" + category + "</category>\n");
		sb.append("            <name>" + name + "</name>\n");

		return sb.toString();
	}

}
