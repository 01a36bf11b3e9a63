/*
 * Base DAO that opens its own MyBatis session with auto-commit off. Subclasses insert through it,
 * and the caller must then call commit or rollback, and finally close.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import org.apache.ibatis.session.SqlSession;

public class WithoutCommitDao {
	
	protected SqlSession sqlSession = null;

	public WithoutCommitDao() {
		// Passing false turns auto-commit off. If getInstance returned null, this line throws.
		sqlSession = SqlSessionFactoryManager.getInstance().openSession(false);
	}

	protected boolean insert(String statement, Object parameter) {
		// The insert counts as a success only when the statement reports at least one affected
		// row. For example, 0 rows returns false.
		return sqlSession.insert(statement, parameter) > 0 ? true : false;
	}

	public void rollback() {
		if (sqlSession != null) {
			sqlSession.rollback();
		}
	}

	public void commit() {
		if (sqlSession != null) {
			sqlSession.commit();
		}
	}

	public void close() {
		if (sqlSession != null) {
			sqlSession.close();
		}
	}
}
