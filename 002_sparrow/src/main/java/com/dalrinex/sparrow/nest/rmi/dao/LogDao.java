/*
 * Writes log records and reads the log row count through mapper statements.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.nest.rmi.dao.vo.LogVo;

public class LogDao extends BaseDao {

	public boolean insertLog(LogVo sparrowLogVo) {
		return insert("mapper.sparrowlog.insertLog", sparrowLogVo);
	}

	/**
	 * Relies on the count statement returning a value, since the Integer result is unboxed to int.
	 */
	public int getLogSize() {
		return (Integer) selectOne("mapper.sparrowlog.getLogSize");
	}
}
