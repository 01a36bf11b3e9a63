/*
 * Imports project-to-user assignments from a CSV file into the database from the command line.
 * main resolves the CSV path and passes it to run. run checks the file, encoding, database
 * connection, manager ID and language in that order, and returns a distinct negative code for each
 * failure; main passes that code to System.exit. parseCsv turns each row into a group name, a
 * project name and an ordered set of user IDs. insertUpdateProject then creates missing groups and
 * projects, moves projects between groups, and reconciles each project's users against the CSV
 * while redrawing a console progress bar.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.csv.Csv;
import com.dalrinex.sparrow.commons.csv.CsvFactory;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.nest.rmi.dao.ProjectDao;
import com.dalrinex.sparrow.nest.rmi.dao.SparrowUserDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.dao.vo.SparrowUserVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.whistle.command.progress.Color;
import com.dalrinex.sparrow.whistle.command.util.dto.ProjectUserDto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class ImportProjectUtil implements SparrowLogger {

	/**
	 * Returns 0 on success, -1 for a missing file, -2 for an unsupported encoding, -4 for no
	 * database, -5 for an unknown manager, -6 for a bad language, and -7 for no rows; a parse
	 * failure also gives -7 because parseCsv returns null.
	 */
	private int run(File fileCsv, String manager, String language, String encoding) {
		
		if(!fileCsv.isFile()) {
			Color.println("\u001b[31;1m", fileCsv + " is not found.");
			return -1;
		}
		
		if(encoding != null) {
			try {
				// Decoding an empty array only checks that the charset name is known, throwing
				// UnsupportedEncodingException otherwise.
				new String(new byte[0], encoding);
			} catch (UnsupportedEncodingException e) {
				Color.println("\u001b[31;1m", "Unsupported Encoding : " + encoding);
				return -2;
			}			
		} else {
			// With no encoding argument, StringUtil.findEncoding picks one from the file and the
			// configured auto-encoding nation setting.
			encoding = StringUtil.findEncoding(fileCsv, SparrowConfigurer.getSparrowAutoEncodingNation());
			logger.info("CSV autodefect encoding : " + encoding);
		}
		
		SparrowUserDao sparrowUserDao = new SparrowUserDao();
		if(!sparrowUserDao.isConnect()) {
			Color.println("\u001b[31;1m", "Database connection failed.");
			return -4;
		}
		
		// The manager name must resolve to an existing user ID; a null result stops the import
		// before anything is written.
		String managerId = new SparrowUserDao().getSparrowUserId(manager);
		if(managerId == null) {
			Color.print("\u001b[31;1m", "ManagerID is not exists : " + manager);
			return -5;
		}
		
		// Only exactly "c" or "java" is accepted, and the check is case-sensitive, so "Java"
		// returns -6.
		if(language == null || (!"c".equals(language) && !"java".equals(language))) {
			Color.print("\u001b[31;1m", "Wrong language : " + language);
			return -6;
		}
		
		List<ProjectUserDto> listProject = parseCsv(fileCsv, encoding);
		if(listProject == null || listProject.isEmpty()) {
			Color.print("\u001b[31;1m", "There is no project in CSV file.");
			return -7;
		}
		
		insertUpdateProject(listProject, manager, language);
		
		return 0;
	}
	
	/**
	 * Returns null when the file cannot be opened or parsed, otherwise one dto per data row; the
	 * finally block closes the reader on every path.
	 */
	private List<ProjectUserDto> parseCsv(File fileCsv, String encoding) {
		Csv csv = null;
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(fileCsv), StringUtils.isEmpty(encoding) ? "EUC-KR" : encoding));
			csv = CsvFactory.createOfficeCsv();
			try {
				csv.load(in);
			} catch (IOException e) {
				csv = null;
				Color.println("\u001b[31;1m", "CSV file parsing error. See the log file : \"sparrow-util.log\"");
				logger.error(e, e);
				return null;
			}
		} catch (IOException e) {
			Color.println("\u001b[31;1m", "File read exception. See the log file : \"sparrow-util.log\"");
			logger.error(e, e);
			return null;
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		}
		
		int startRow = 0;
		// A first row with "Group_NAME" in column 0 and "USER" in column 2 is treated as a header
		// and skipped; any other first row is imported as data.
		if("Group_NAME".equals(csv.get(0, 0)) && "USER".equals(csv.get(0, 2)))
			startRow = 1;
		
		List<ProjectUserDto> listProject = new ArrayList<ProjectUserDto>();
		ProjectUserDto dto = null;
		Collection<String> listUser = null;
		String user = null;
		for(int i = startRow; i < csv.getRows(); i++) {
			dto = new ProjectUserDto();
			dto.setProjectGroupName(csv.get(i, 0));
			dto.setProjectName(csv.get(i, 1));
			// LinkedHashSet keeps the CSV order of user IDs and drops repeats, so "u1, u2,u1"
			// yields [u1, u2].
			listUser = new LinkedHashSet<String>();
			user = csv.get(i, 2);
			// A blank user cell leaves an empty set, which later makes insertUpdateProject remove
			// every user from that project.
			if(user.trim().length() > 0) {
				for(String sparrowUserId : user.split(",")) {
					listUser.add(sparrowUserId.trim());
				}
			}
			dto.setSparrowUserIdList(listUser);
			listProject.add(dto);
		}
		
		return listProject;
	}
	
	/**
	 * Existing groups, projects and users are loaded once up front. Records created here are
	 * appended to those cached lists, so a later row with the same group or project name reuses
	 * the record instead of inserting it again.
	 */
	private void insertUpdateProject(List<ProjectUserDto> listProject, String manager, String language) {
		ProjectDao projectDao = new ProjectDao();
		
		int projectLength = listProject.size();
		int i = 0;
		
		List<ProjectVo> listExistProjectGroupVo = projectDao.getProjectGroupList();
		List<ProjectVo> listExistProject = projectDao.getProjectListAll();
		
		Set<String> setInputUserId = new HashSet<String>();
		for(ProjectUserDto dto : listProject) {
			if(dto.getSparrowUserIdList() != null)
				setInputUserId.addAll(dto.getSparrowUserIdList());
		}
		
		List<SparrowUserVo> listExistUserVo = new SparrowUserDao().getSparrowUserList();
		Set<String> setExistUserId = new HashSet<String>();
		if(listExistUserVo != null) {
			for(SparrowUserVo vo : listExistUserVo) {
				setExistUserId.add(vo.getSparrowUserId());
			}
		}
		
		// CSV IDs with no matching user are reported once here and are skipped when project users
		// are added below.
		Set<String> setNotExistId = new HashSet<String>();
		for(String inputId : setInputUserId) {
			if(!setExistUserId.contains(inputId)) {
				setNotExistId.add(inputId);
			}
		}
		if(!setNotExistId.isEmpty()) {
			Color.println("\u001b[31;1m", "Not exist User ID : " + setNotExistId);
		}
		
		ProjectVo projectVoForGroup = null, projectVoForProject = null;
		List<String> listExistProjectUser = null;
		
		for(ProjectUserDto dto : listProject) {
			projectVoForGroup = null;
			projectVoForProject = null;
			listExistProjectUser = null;
			// The percentage uses integer division over rows already finished; for example, row
			// index 3 of 8 gives 3*100/8 = 37.
			printProgress((i * 100 / projectLength), "Processing.. " + dto.getProjectName() + " (" + i + "/" + projectLength + ")");
			
			if(!StringUtils.isEmpty(dto.getProjectGroupName())) {
				for(ProjectVo vo : listExistProjectGroupVo) {
					if(dto.getProjectGroupName().equals(vo.getProjectGroupName())) {
						projectVoForGroup = vo;
						dto.setProjectGroupId(vo.getProjectGroupId());
						break;
					}
				}
				
				// A new group is inserted, then read back by name to obtain its database ID, and
				// added to the cached list.
				if(projectVoForGroup == null) {
					projectDao.insertProjectGroup(dto.getProjectGroupName());
					logger.info("CREATE Project Group : " + dto.getProjectGroupName());
					projectVoForGroup = projectDao.getProjectGroupByName(dto.getProjectGroupName());
					listExistProjectGroupVo.add(projectVoForGroup);
				}
				
				dto.setProjectGroupId(projectVoForGroup.getProjectGroupId());
			}
			
			// Projects are matched by name only, whatever group they are in.
			for(ProjectVo projectVo : listExistProject) {
				if(dto.getProjectName().equals(projectVo.getName())) {
					projectVoForProject = projectVo;
					break;
				}
			}
			if(projectVoForProject == null) {
				ProjectInfo projectInfo = new ProjectInfo();
				projectInfo.setManager(manager);
				projectInfo.setProjectName(dto.getProjectName());
				projectInfo.setLanguage(language);
				projectInfo.setDefectAnnotationCode("I");
				if(!StringUtils.isEmpty(dto.getProjectGroupName())) {
					projectInfo.setProjectGroupId(projectVoForGroup.getProjectGroupId());
				}
				
				projectDao.insertProjectInfo(projectInfo);
				
				// The cached entry for a new project is built locally with share code "g", so the
				// "p"-to-"g" share-code update below never fires for it.
				ProjectVo vo = new ProjectVo();
				vo.setName(dto.getProjectName());
				if(!StringUtils.isEmpty(dto.getProjectGroupName())) {
					vo.setProjectGroupId(projectVoForGroup.getProjectGroupId());
				}
				listExistProject.add(vo);
				vo.setProjectShareCode("g");
				projectVoForProject = vo;
				logger.info("CREATE Project : " + dto.getProjectName());
			}
			
			dto.setProjectId(projectVoForProject.getProjectId());
			
			listExistProjectUser = projectDao.getProjectUser(dto.getProjectId());
			
			// Together, the three conditions are true whenever the stored group differs from the
			// row's group, including moving into or out of no group. For example, stored null and
			// row 7 updates the project, and stored 7 with no row group sets it to null.
			if((projectVoForProject.getProjectGroupId() == null && dto.getProjectGroupId() != null)
					|| (projectVoForProject.getProjectGroupId() != null && !projectVoForProject.getProjectGroupId().equals(dto.getProjectGroupId()))
							|| (projectVoForProject.getProjectGroupId() != null && dto.getProjectGroupId() == null)) {
				projectVoForProject.setProjectGroupId(dto.getProjectGroupId());
				projectDao.updateProjectGroup(projectVoForProject);
				logger.info("UPDATE project : " + dto.getProjectName() + " - project_group : " + dto.getProjectGroupName());
			}
			
			// A non-empty user list first switches a "p" share code to "g", then removes users
			// missing from the row and adds new ones; an empty list deletes all of the project's
			// users.
			if(dto.getSparrowUserIdList() != null && !dto.getSparrowUserIdList().isEmpty()) {
				if("p".equals(projectVoForProject.getProjectShareCode())) {
					projectVoForProject.setProjectShareCode("g");
					projectDao.updateProjectShareCode(projectVoForProject);
					logger.info("UPDATE project share code : " + dto.getProjectName());
				}
				
				if(listExistProjectUser != null && !listExistProjectUser.isEmpty()) {
					List<String> listDelete = new ArrayList<String>();
					for(String existUser : listExistProjectUser) {
						// Users stored for the project but absent from this row are collected and
						// removed in a single DAO call.
						if(!dto.getSparrowUserIdList().contains(existUser)) {
							listDelete.add(existUser);
						}
					}
					
					if(listDelete.size() > 0) {
						ProjectUserDto deleteDto = new ProjectUserDto();
						deleteDto.setProjectId(dto.getProjectId());
						deleteDto.setSparrowUserIdList(listDelete);
						projectDao.deleteProjectUser(deleteDto);
						logger.info("REMOVE project share user. Project : " + dto.getProjectName() + "   UserID : " + listDelete);
					}
				}
				
				List<String> listAdd = new ArrayList<String>();
				// When the project had no users, every CSV ID goes into listAdd, and unknown IDs
				// are filtered out in the loop below instead.
				if(listExistProjectUser != null && !listExistProjectUser.isEmpty()) {
					for(String newUser : dto.getSparrowUserIdList()) {
						if(!listExistProjectUser.contains(newUser) && !setNotExistId.contains(newUser)) {
							listAdd.add(newUser);
						}
					}
				} else {
					listAdd.addAll(dto.getSparrowUserIdList());
				}
				
				if(listAdd.size() > 0) {
					for(String newUser : listAdd) {
						if(!setNotExistId.contains(newUser)) {
							// The dto carries one ID at a time, so insertProjectUser runs once per
							// added user, with a 50 ms pause after each insert; an interrupt
							// during the pause is ignored.
							dto.setAddUserId(newUser);
							projectDao.insertProjectUser(dto);
							try { Thread.sleep(50L); } catch (InterruptedException e) {}
						}
					}
				}
			} else {
				if(listExistProjectUser != null && !listExistProjectUser.isEmpty()) {
					projectDao.deleteProjectUserClean(dto.getProjectId());
				}
			}
			
			i++;
		}
		
		printProgress(100, "Complete.");
	}
	
	/**
	 * Builds a 90-character line: 20 slots, with one '#' per full 5% and spaces for the rest,
	 * wrapped in green escape codes, then the percentage right-aligned to three characters and the
	 * message. The result is padded or cut to 90, and escape codes count toward that length. The
	 * trailing carriage return makes the next call overwrite the same console line. For example,
	 * 37 gives 7 '#' and 13 spaces.
	 */
	private void printProgress(int percent, String msg) {
		StringBuffer str = new StringBuffer();
		str.append("[");
		str.append("\u001b[32;1m");
		for(int j = 5; j <= percent; j += 5) {
			str.append("#");
		}
		for(int j = percent; j < 100; j += 5) {
			str.append(" ");
		}
		str.append("\u001b[0m");
		str.append("] ");
		for(int j = 0; j < (3 - (percent + "").length()); j++) {
			str.append(" ");
		}
		str.append(percent).append("% : ").append(msg);
		while(str.length() < 90) {
			str.append(" ");
		}
		if(str.length() > 90)
			str.delete(90, str.length());
		Color.print(str.toString() + "\r");
		System.out.flush();
	}
	
	private static void printUsage() {
		Color.println("\u001b[33;1m", "Usage : sparrow-import-project." + (OSValidator.isWindows() ? "bat" : "sh") + " [CSV File] [ManagerID] [Language(c,java)]");
	}
	
	/**
	 * args[0] is a base directory used only to resolve a relative CSV path, args[1] is the CSV,
	 * args[2] the manager, args[3] the language, and the optional args[4] the encoding; fewer than
	 * four arguments prints usage.
	 */
	public static void main(String[] args) throws UnsupportedEncodingException {
		if(args == null || args.length < 4) {
			printUsage();
			return;
		}
		
		String file = args[1];
		if(!new File(file).isAbsolute()) {
			file = new File(args[0], args[1]).getAbsolutePath();
		}
		String manager = args[2];
		String language = args[3];
		String encoding = null;
		if(args.length > 4)
			encoding = args[4];
		
		int resultCode = new ImportProjectUtil().run(new File(file), manager, language, encoding);
		
		// Blank lines move past the progress line left by the trailing carriage return before the
		// result code is printed and used as the exit status.
		System.out.println();
		System.out.println();
		System.out.println("resultCode : " + resultCode);
		System.exit(resultCode);
	}
}
