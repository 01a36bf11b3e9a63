/*
 * Handles user records: lookups, a bulk insert from CSV DTOs, password and id changes, and an
 * admin test based on role code. insertSparrowUser runs all its inserts in one SqlSession it opens
 * itself, not through the inherited helpers.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.nest.rmi.dao.vo.SparrowUserVo;
import com.dalrinex.sparrow.whistle.command.util.dto.UserCsvDto;

import java.util.List;

import org.apache.ibatis.session.SqlSession;

public class SparrowUserDao extends BaseDao {
	
	public String getSparrowUserId(String userId) {
		return (String) selectOne("mapper.SparrowUser.getSparrowUserId", userId);
	}
	
	public List<SparrowUserVo> getSparrowUserList() {
		return (List<SparrowUserVo>) selectList("mapper.SparrowUser.getSparrowUserList");
	}
	
	public SparrowUserVo getSparrowUser(String sparrowUserId) {
		return (SparrowUserVo) selectOne("mapper.SparrowUser.getSparrowUser", sparrowUserId);
	}
	
	/**
	 * Inserts all users; returns the id of the first user that could not be inserted, or null.
	 */
	public String insertSparrowUser(List<UserCsvDto> listSparrowUser) {
		// All rows in the loop share this one session, so rollback and commit act on every insert
		// made so far.
		SqlSession sqlSession = SqlSessionFactoryManager.getInstance().openSession();
		String currentUserId = null;
		
		try {
			for (UserCsvDto sparrowUserDto : listSparrowUser) {
				currentUserId = sparrowUserDto.getSparrowUserId();
				int result = sqlSession.insert("mapper.SparrowUser.insertSparrowUser", sparrowUserDto);
				// A row count of 0 stops the loop and returns that user's id; rows inserted
				// earlier are committed by the finally block.
				if (result > 0) {
					continue;
				}
				
				return sparrowUserDto.getSparrowUserId();
			}
		} catch (Exception e) {
			sqlSession.rollback();
			logger.error(e, e);
			return currentUserId;
		} finally {
			sqlSession.commit();
			sqlSession.close();
		}
		return null;
	}

	public boolean updateSparrowUserPassword(SparrowUserVo sparrowUserVo) {
		return update("mapper.SparrowUser.updateSparrowUserPassword", sparrowUserVo);
	}

	public boolean isAdmin(String requestUser) {
		Integer roleCode = (Integer)selectOne("mapper.SparrowUser.getUserRole", requestUser);
		// Role codes below 2 count as admin, so 1 gives true and 2 gives false; a missing role
		// (null) gives false.
		if ( (roleCode != null) && (roleCode < 2) ) {
			return true;
		}
		return false;
	}

	public SparrowUserVo getSuperAdmin() {
		return (SparrowUserVo)selectOne("mapper.SparrowUser.getSuperAdmin");
	}

	public boolean changeSparrowUserId(SparrowUserVo sparrowUserVo) {
		return update("mapper.SparrowUser.changeSparrowUserId", sparrowUserVo);
	}
}
