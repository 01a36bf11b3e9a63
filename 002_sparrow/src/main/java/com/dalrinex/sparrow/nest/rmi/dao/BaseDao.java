/*
 * Wraps MyBatis SqlSession calls for the DAO subclasses. Each helper gets the shared
 * SqlSessionFactory from SqlSessionFactoryManager, opens a new session for one mapped statement,
 * and closes it in a finally block. Exceptions are logged with the statement id and not rethrown.
 * Callers therefore get null from the select helpers, and false from insert, update and delete.
 * The write helpers open sessions with autocommit on, so each call commits by itself, while the
 * read helpers use the default session.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * The logger used by every helper is reached through the SparrowLogger interface this class
 * implements.
 */
public class BaseDao implements SparrowLogger {

	/**
	 * Returns true only when a factory exists and a session can hand out a JDBC connection. Any
	 * exception, including one thrown by openSession, is logged and yields false.
	 */
	public boolean isConnect() {
		SqlSessionFactory sqlSessionFactory = SqlSessionFactoryManager.getInstance();
		if (sqlSessionFactory == null) {
			return false;
		}
		SqlSession sqlSession = null;
		try {
			sqlSession = sqlSessionFactory.openSession();
			sqlSession.getConnection();
		}
		catch (Exception e) {
			logger.error(e, e);
			return false;
		}
		finally {
			// sqlSession is still null if openSession itself threw, so the guard keeps close from
			// being called on nothing.
			if (sqlSession != null) {
				sqlSession.close();
			}
		}
		return true;
	}

	/**
	 * Passes null, which the two-argument form treats as "no parameter".
	 */
	protected Object selectOne(String statement) {
		return selectOne(statement, null);
	}
	
	/**
	 * Returns the single mapped row or scalar. It returns null when the factory is missing, when
	 * nothing matches, or when the call throws, for example because MyBatis found more than one
	 * row, so callers cannot tell these cases apart.
	 */
	protected Object selectOne(String statement, Object parameter) {
		logger.debug("selectOne : " + statement);
		SqlSessionFactory sqlSessionFactory = SqlSessionFactoryManager.getInstance();
		if (sqlSessionFactory == null) {
			return null;
		}
		SqlSession sqlSession = null;
		Object object = null;
		try {
			sqlSession = sqlSessionFactory.openSession();
			// A null parameter selects the parameterless MyBatis overload rather than passing null
			// through.
			if (parameter == null) {
				object = sqlSession.selectOne(statement);
			}
			else {
				object = sqlSession.selectOne(statement, parameter);
			}
		}
		catch(Exception e) {
			logger.error(statement, e);
		}
		finally {
			if (sqlSession != null) {
				sqlSession.close();
			}
		}
		return object;
	}
	
	protected List<?> selectList(String statement) {
		return selectList(statement, null);
	}
	
	/**
	 * Returns the mapped rows, or null if the statement throws. A query that matches nothing gives
	 * an empty list from MyBatis, not null.
	 */
	protected List<?> selectList(String statement, Object parameter) {
		logger.debug("selectList : " + statement);
		SqlSession sqlSession = SqlSessionFactoryManager.getInstance().openSession();
		List<?> list = null;
		try {
			if (parameter == null) {
				list = sqlSession.selectList(statement);
			}
			else {
				list = sqlSession.selectList(statement, parameter);
			}
		}
		catch (Exception e) {
			logger.error(statement, e);
		}
		finally {
			sqlSession.close();
		}
		return list;
	}
	
	/**
	 * Builds a map keyed by the mapKey property of each row. For example, mapKey "id" gives each
	 * row's id mapped to that row. Returns null if the statement throws.
	 */
	protected Map<?, ?> selectMap(String statement, String mapKey) {
		logger.debug("selectMap : " + statement);
		SqlSession sqlSession = SqlSessionFactoryManager.getInstance().openSession();
		Map<?, ?> map = null;
		try {
			map = sqlSession.selectMap(statement, mapKey);
		}
		catch (Exception e) {
			logger.error(statement, e);
		}
		finally {
			sqlSession.close();
		}
		return map;
	}
	
	/**
	 * Same as the two-argument form, but forwards a parameter object to the statement.
	 */
	protected Map<?, ?> selectMap(String statement, Object parameter, String mapKey) {
		logger.debug("selectMap : " + statement);
		SqlSession sqlSession = SqlSessionFactoryManager.getInstance().openSession();
		Map<?, ?> map = null;
		try {
			map = sqlSession.selectMap(statement, parameter, mapKey);
		}
		catch (Exception e) {
			logger.error(statement, e);
		}
		finally {
			sqlSession.close();
		}
		return map;
	}
	
	/**
	 * openSession(true) turns on autocommit, so no explicit commit is needed before close. Returns
	 * true only when at least one row was affected; zero rows and an exception both leave count at
	 * 0 and give false.
	 */
	protected boolean insert(String statement, Object parameter) {
		logger.debug("insert : " + statement);
		SqlSession sqlSession = SqlSessionFactoryManager.getInstance().openSession(true);
		int count = 0;
		try {
			count = sqlSession.insert(statement, parameter);
		}
		catch (Exception e) {
			logger.error(statement, e);
		}
		finally {
			sqlSession.close();
		}
		return (count > 0);
	}

	
	/**
	 * Same autocommit and count rule as insert: an update that matches no rows returns false,
	 * exactly like a failed one.
	 */
	protected boolean update(String statement, Object parameter) {
		logger.debug("update : " + statement);
		SqlSession sqlSession = SqlSessionFactoryManager.getInstance().openSession(true);
		int count = 0;
		try {
			count = sqlSession.update(statement, parameter);
		}
		catch (Exception e) {
			logger.error(statement, e);
		}
		finally {
			sqlSession.close();
		}
		return (count > 0);
	}

	
	/**
	 * Same pattern as update: deleting nothing returns false.
	 */
	protected boolean delete(String statement, Object parameter) {
		logger.debug("delete : " + statement);
		SqlSession sqlSession = SqlSessionFactoryManager.getInstance().openSession(true);
		int count = 0;
		try {
			count = sqlSession.delete(statement, parameter);
		}
		catch (Exception e) {
			logger.error(statement, e);
		}
		finally {
			sqlSession.close();
		}
		return (count > 0);
	}

}
