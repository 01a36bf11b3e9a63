package com.dalrinex.sparrow.commons.util.zip;

/**
 * Filter applied per entry. Returning false skips extracting that entry; its full name within the
 * archive is passed.
 */
public interface ZipEntryChecker {
	/**
	 * @param fullEntryName	: entry의 이름
	 * @return boolean		: entry를 압축 풀지 여부를 결정한다. true 일 경우 압축을 푼다. 
	 */
	boolean check(String fullEntryName);
}
