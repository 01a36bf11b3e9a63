/*
 * Adds a comma-separated list of user IDs as members of one named project from the command line,
 * printing each outcome to the console and to the log. main checks for two arguments and passes
 * them to run. run looks up the project, returns -1 when it is missing and stops early with 1 when
 * its share code is "p". For each ID it skips unknown users, role code "0", the project's manager
 * and IDs already in the project's user list, then inserts the rest one at a time and counts the
 * successes; the returned code becomes the process exit status.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.nest.rmi.dao.ProjectDao;
import com.dalrinex.sparrow.nest.rmi.dao.SparrowUserDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.SparrowUserVo;
import com.dalrinex.sparrow.whistle.command.util.dto.ProjectUserDto;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class InsertProjectUser implements SparrowLogger {
	/**
	 * Returns -1 only for a missing project, 1 for share code "p" and 0 otherwise, even when every
	 * per-user insert failed; per-user failures show only in the printed lines and the final
	 * count.
	 */
	private int run(String projectName, String userIds) {
		logger.info("== InsertProjectUser Util ==");
		logger.info("projectName : " + projectName);
		logger.info("userIds     : " + userIds);

		ProjectDao projectDao = new ProjectDao();
		SparrowUserDao sparrowUserDao = new SparrowUserDao();

		ProjectVo project = projectDao.selectProjectByName(projectName);
		if (project == null) {
			System.out.println("Not exist project : " + projectName);
			logger.error("Not exist project : " + projectName);
			return -1;
		}

		if ("p".equals(project.getProjectShareCode())) {
			System.out.println("[" + projectName + "] is a shared project.");
			logger.info("[" + projectName + "] is a shared project.");
			return 1;
		}

		logger.info("Manager       : " + project.getManager());
		logger.info("ShareCode     : " + project.getProjectShareCode());
		// Fetched once before the loop and never refreshed, so an ID repeated in the argument,
		// e.g. "a,a", passes this check twice and reaches insertProjectUser twice.
		List<String> projectUserList = projectDao.getProjectUser(project.getProjectId());
		logger.info("Current Project User List : " + projectUserList);

		SparrowUserVo user = null;
		// Pieces are not trimmed, so "a, b" looks up " b"; an inner empty piece as in "a,,b" is
		// looked up as an empty ID and reported as not existing.
		String[] item = userIds.split(",");
		int insertCount = 0;
		for (String userId : item) {
			user = sparrowUserDao.getSparrowUser(userId);
			if (user == null) {
				System.out.println("Not exist user : " + userId);
				logger.error("Not exist user : " + userId);
				continue;
			}

			if ("0".equals(user.getRoleCode())) {
				System.out.println("[" + userId + "] is the super administrator.");
				logger.info("[" + userId + "] is the super administrator.");
				continue;
			}

			if (userId.equals(project.getManager())) {
				System.out.println("[" + userId + "] is the project manager.");
				logger.info("[" + userId + "] is the project manager.");
				continue;
			}

			// A null list is treated as a project with no current members.
			if (projectUserList != null && projectUserList.contains(userId)) {
				System.out.println("[" + userId + "] has already been inserted.");
				logger.info("[" + userId + "] has already been inserted.");
				continue;
			}

			ProjectUserDto projectUserDto = new ProjectUserDto();
			projectUserDto.setProjectId(project.getProjectId());
			projectUserDto.setAddUserId(userId);

			if (projectDao.insertProjectUser(projectUserDto)) {
				insertCount++;
				System.out.println("[" + userId + "] Successful addition of user.");
				logger.info("[" + userId + "] Successful addition of user.");
			} else {
				System.out.println("[" + userId + "] Failed to insert user.");
				logger.info("[" + userId + "] Failed to insert user.");
			}
		}

		System.out.println();
		System.out.println("Number of users inserted : " + insertCount);
		logger.info("Number of users inserted : " + insertCount);

		return 0;
	}

	public static void main(String[] args) throws UnsupportedEncodingException {
		if (args.length < 2) {
			System.out.println(
					"Usage : sparrow-insert-project-user." + (OSValidator.isWindows() ? "bat" : "sh") + " [ProjectName] [User1,User2,User3 ...]");
			return;
		}

		int resultCode = new InsertProjectUser().run(args[0], args[1]);

		System.out.println();

		// Only negative codes are labelled as failed; the shared-project result 1 still exits with
		// status 1 but prints no label.
		if (resultCode < 0) {
			System.out.println("Result code : " + resultCode + " [Failed]");
		}

		System.exit(resultCode);
	}
}
