/*
 * Collects integrity rules in insertion order; the getter returns the field itself, so callers can
 * change the list directly.
 */
package com.dalrinex.sparrow.whistle.command.integrity.dto;

import java.util.ArrayList;
import java.util.List;

public class SparrowIntegrity {

	private List<Integrity> integrityList = new ArrayList<Integrity>();
	
	public List<Integrity> getIntegrityList() {
		return integrityList;
	}

	public void addIntegrity(Integrity integrity) {
		integrityList.add(integrity);
	}
	
	
}
