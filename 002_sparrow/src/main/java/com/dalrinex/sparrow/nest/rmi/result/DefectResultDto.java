package com.dalrinex.sparrow.nest.rmi.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The type Defect result dto.
 */
public class DefectResultDto implements Serializable {
	private static final long serialVersionUID = -1240262094528908694L;
	private int count;
	private Integer risk;

	/**
	 * Only the three-argument constructor or the setter creates this list; the no-argument
	 * constructor leaves it null, so getEngineNames and addEngine need it set first.
	 */
	private List<String> listEngineName;

	/**
	 * Instantiates a new Defect result dto.
	 */
	public DefectResultDto() {}

	/**
	 * Instantiates a new Defect result dto.
	 *
	 * @param count      the count
	 * @param risk       the risk
	 * @param engineName the engine name
	 */
	public DefectResultDto(int count, Integer risk, String engineName) {
		this.count = count;
		this.risk = risk;
		this.listEngineName = new ArrayList<>();
		this.listEngineName.add(engineName);
	}

	/**
	 * Gets count.
	 *
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Sets count.
	 *
	 * @param count the count
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Gets risk.
	 *
	 * @return the risk
	 */
	public Integer getRisk() {
		return risk;
	}

	/**
	 * Sets risk.
	 *
	 * @param risk the risk
	 */
	public void setRisk(Integer risk) {
		this.risk = risk;
	}

	/**
	 * Gets list engine name.
	 *
	 * @return the list engine name
	 */
	public List<String> getListEngineName() {
		return listEngineName;
	}

	/**
	 * Sets list engine name.
	 *
	 * @param listEngineName the list engine name
	 */
	public void setListEngineName(List<String> listEngineName) {
		this.listEngineName = listEngineName;
	}

	/**
	 * Gets engine names.
	 *
	 * @return the engine names
	 */
	public String getEngineNames() {
		// Joins names with ", " and no trailing separator, e.g. ["A", "B", "C"] gives "A, B, C";
		// an empty list gives "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < this.listEngineName.size(); i++) {
			sb.append(this.listEngineName.get(i));
			if (this.listEngineName.size() - 1 > i) {
				sb.append(", ");
			}
		}
		return sb.toString();
	}

	/**
	 * Add engine.
	 *
	 * @param name the name
	 */
	public void addEngine(String name) {
		// Keeps names unique by equals(), so adding the same engine twice leaves one entry.
		if (!this.listEngineName.contains(name)) {
			this.listEngineName.add(name);
		}
	}
}
