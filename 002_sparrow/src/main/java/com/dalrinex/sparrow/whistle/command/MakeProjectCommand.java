/*
 * Creates a project on the NEST server from command-line arguments, or serves one of several
 * listing modes instead. run first checks that configuration has loaded and parses the arguments
 * into a MakeProjectHandler. It then either returns early from a listing mode or runs the creation
 * path in order: validate the arguments, check the license, connect and check the user, reject
 * taken project names, resolve the optional group and library names to ids, and register the
 * project. main turns run's result into the process exit status.
 */
package com.dalrinex.sparrow.whistle.command;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.license.LicenseManager;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectVo;
import com.dalrinex.sparrow.nest.rmi.info.ProjectInfo;
import com.dalrinex.sparrow.nest.rmi.service.NestService;
import com.dalrinex.sparrow.nest.rmi.service.NestServiceManager;
import com.dalrinex.sparrow.whistle.argument.cli.ParseException;
import com.dalrinex.sparrow.whistle.argument.cli.UnrecognizedOptionException;
import com.dalrinex.sparrow.whistle.argument.handler.MakeProjectHandler;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.ProgressText;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MakeProjectCommand implements SparrowLogger {

    /**
     * Returns 0 on success. Most failures return the code from progressHandler.error; the two
     * group listings return the failed service result's own code, and a taken project name returns
     * -24 directly.
     */
    public static int run(String[] args, ProgressHandler progressHandler) {
    	logger.debug("[TIME] Loading properties..");
		// Nothing else may run before configuration is loaded; otherwise run stops with -1.
		if(SparrowConfigurer.isLoaging() == false) {
			return progressHandler.error(-1);
		}
		logger.debug("[TIME] Loading properties..end");
		logger.debug("[TIME] Parsing arguments..");
        MakeProjectHandler 	handler 	= null;
		try {
			// The constructor does the parsing, so its two exception types map to -22 and -28
			// here.
			handler = new MakeProjectHandler(args, progressHandler);
		} catch (IllegalArgumentException iae) {
			return progressHandler.error(-22, iae.getMessage());
        } catch (ParseException pe) {
        	// For an unrecognized option, the error reports the offending option name instead of
        	// the exception message.
        	return progressHandler.error(-28, pe instanceof UnrecognizedOptionException ? ((UnrecognizedOptionException)pe).getOption() : pe.getMessage());
		}
		logger.debug("[TIME] Parsing arguments..end");
    	try {
			// The modes are tested in a fixed order and each one returns, so only the first
			// matching flag runs. No listing mode reaches the validation or license checks.
			if (handler.isHelp()) { // 도움말을 출력합니다.
				handler.printHelp();
				return 0;
			}
			if (handler.isCheckerGroupList()) {	// 사용자 체커 그룹 목록을 컨솔로 출력합니다.
				// If getResultService fails, its own result code is passed back unchanged.
				ResultObject<NestService>		resultObject		= new NestServiceManager().getResultService(handler);
				if (resultObject.isSuccess() == false) {
					return resultObject.getResult();
				}
				handler.printCheckerGrouptList(resultObject.getObject().getCheckerGroupList(handler.getCheckerGroupList()));
				return 0;
			};
			if (handler.isProjectGroupList()) {	// 사용자 프로젝트 그룹 목록을 컨솔로 출력합니다.
				ResultObject<NestService>		resultObject		= new NestServiceManager().getResultService(handler);
				if (resultObject.isSuccess() == false) {
					return resultObject.getResult();
				}
				handler.printProjectGrouptList(resultObject.getObject().getProjectGroupList());
				return 0;
			};
			if (handler.isProjectList()) {
				// Listing projects needs a user name, and this is checked before any connection is
				// made.
				if (StringUtils.isEmpty(handler.getUser())) {
	        		return progressHandler.error(-46);
	        	}
				ResultObject<NestService>		resultObject		= new NestServiceManager().getResultService(handler);
				if (resultObject.isSuccess() == false) {
					// Unlike the group listings, a failed connection here is reported as -6 rather
					// than as the result's own code.
					return progressHandler.error(-6);
				}
				// The user must exist on the server before its projects are listed.
				if (resultObject.getObject().getSparrowUserId(handler.getUser()) == null) {
					return progressHandler.error(-29, handler.getUser());
				}
				handler.printProjectList(resultObject.getObject().getProjectList(handler.getUser(), handler.getProjectList()), resultObject.getObject().getCheckerGroupList(handler.getProjectList()));
				return 0;
			}
			if (handler.isExtendedLibView()) {
				ResultObject<NestService>		resultObject		= new NestServiceManager().getResultService(handler);
				if (resultObject.isSuccess() == false) {
					return progressHandler.error(-6);
				}
				if (resultObject.getObject().getSparrowUserId(handler.getUser()) == null) {
					return progressHandler.error(-29, handler.getUser());
				}
				handler.printExtendedLibView(resultObject.getObject().getExtendedLibView(handler.getExtendedLibView()));
				return 0;
			}
			logger.debug("[TIME] handler.isValid..");
	        // Validation only guards the creation path below.
	        if (handler.isValid() == false) {
	        	return progressHandler.error(-11);
	        }
	        logger.debug("[TIME] handler.isValid..end");
	        logger.debug("[TIME] check license..");
			// The license is checked against the server named in the arguments, and it must cover
			// the requested language.
			LicenseManager			licenseManager		= new LicenseManager(handler.getServer());
			if (licenseManager.isConnect() == false) {
        		return progressHandler.error(-3, handler.getServer());
        	}
			if (licenseManager.isCheck(handler.getLanguage()) == false) {
        		return progressHandler.error(-4);
			}
			logger.debug("[TIME] check license..end");
			// NEST 서버와 접속
			logger.debug("[TIME] getNestClientIF..");
            NestService      			nestClientIF		= new NestServiceManager().getService(handler);     
        	// When a server was given, the service must exist and answer hi(); otherwise run stops
        	// with -6.
        	if (handler.isServer() && (nestClientIF == null || nestClientIF.hi() == false)) {
        		return progressHandler.error(-6);
        	}
        	if(nestClientIF.isConnect() == false) {
        		return progressHandler.error(-5);
        	}
        	logger.debug("[TIME] getNestClientIF..end"); 
        	
        	// The user must already be initialized on the server before a project can be created
        	// for them.
        	if(!nestClientIF.isInitialized(handler.getUser())){
        		return progressHandler.error(-80,handler.getUser());
        	}
			logger.debug("[TIME] getProjectInfo..");
			ProjectInfo				projectInfo			= nestClientIF.getProject(handler.getUser(), handler.getProjectName());
			// Any project whose name differs only in letter case blocks creation; for example, an
			// existing "Demo" rejects "demo" with -24 before the exact-name check runs.
			String projectIgnoreCase = nestClientIF.getProjectIgnoreCase(handler.getProjectName());
			if (projectIgnoreCase != null){//소문자 대문자 포함 한 프로젝트가 이미 존재하면
				progressHandler.printColor(-24, projectIgnoreCase, 
						"\u001b[33;1m");
				logger.info("Warning: Failed to create a project. The project name is already in use.");
				return -24;
			}
			// This second check catches an exact-name project belonging to this user.
			if(projectInfo != null && projectInfo.getProjectName().equals(handler.getProjectName()) ) {

				progressHandler.printColor(-24, handler.getProjectName(), 
						"\u001b[33;1m");
				logger.info("Warning: Failed to create a project. The project name is already in use.");
				return -24;
			}

			if (nestClientIF.getSparrowUserId(handler.getUser()) == null) {
				return progressHandler.error(-29, handler.getUser());
			}
			logger.debug("[TIME] getProjectInfo..end");
			Integer					checkerGroupId		= null;
			// A checker group is optional and is matched by name among the language's groups. If
			// no group matches, including when the list is null, the available groups are printed
			// and run returns -45.
			if(StringUtils.isEmpty(handler.getCheckerGroup()) == false) {
				logger.debug("[TIME] getCheckerGroupList..");
				List<ProjectVo>   		checkerGroupList	= nestClientIF.getCheckerGroupList(handler.getLanguage());
				if (checkerGroupList != null) {
					for(ProjectVo projectVo : checkerGroupList) {
						if (handler.getCheckerGroup().equals(projectVo.getCheckerGroupName())) {
							checkerGroupId = projectVo.getCheckerGroupId();
							break;
						}
					}
				}
				if (checkerGroupId == null) {
					handler.printCheckerGrouptList(checkerGroupList);
					return progressHandler.error(-45, handler.getCheckerGroup());
				}
				logger.debug("[TIME] getCheckerGroupList..end");
			}
			Integer					projectGroupId		= null;
			// An empty value or "0" means no project group, leaving the id null. Any other value
			// is compared as a decimal string, so "12" matches the group with id 12 and becomes
			// the Integer 12.
			if (StringUtils.isEmpty(handler.getProjectGroup()) == false && "0".equals(handler.getProjectGroup()) == false) {
				List<ProjectVo> 	projectGroupList	= nestClientIF.getProjectGroupList();
				if (projectGroupList != null) {
					for(ProjectVo projectVo : projectGroupList) {
						if (handler.getProjectGroup().equals(Integer.toString(projectVo.getProjectGroupId()))) {
							projectGroupId = Integer.parseInt(handler.getProjectGroup());
							break;
						}
					}
				}
				// An id with no match prints the available groups and returns -52.
				if (projectGroupId == null && StringUtils.isEmpty(handler.getProjectGroup()) == false) {
					handler.printProjectGrouptList(projectGroupList);
					return progressHandler.error(-52, handler.getProjectGroup());
				}
				logger.debug("[TIME] getCheckerGroupList..end");
			}
			// 0 means no extended library, and the same 0 serves as the not-found marker tested
			// below.
			int						extendedLibraryId	= 0;
			if(StringUtils.isEmpty(handler.getExtendedLib()) == false) {
				logger.debug("[TIME] getExtendedLib..");
				// The list is fetched with the view argument, while the match is made on the
				// library name given separately.
				List<ProjectVo>   		extendedLibraryList	= nestClientIF.getExtendedLibView(handler.getExtendedLibView());
				for(ProjectVo projectVo : extendedLibraryList) {
					if (handler.getExtendedLib().equals(projectVo.getExtendedLibraryName())) {
						extendedLibraryId = projectVo.getExtendedLibraryId();
						break;
					}
				}
				if (extendedLibraryId == 0) {
					handler.printExtendedLibView(extendedLibraryList);
					return progressHandler.error(-50, handler.getExtendedLib());
				}
				logger.debug("[TIME] getExtendedLib..end");
			}
			logger.debug("[TIME] registryProject..");
			// The checker group and project group ids may be null, and the library id 0, when
			// those options were not given. A null result from registration returns -25.
			projectInfo = nestClientIF.registryProject(new ProjectInfo(handler, checkerGroupId, extendedLibraryId, projectGroupId));
			if(projectInfo != null) {
				logger.debug("[TIME] registryProject..end");
				// On success, code 400 is printed with the project name.
				progressHandler.printColor(400, handler.getProjectName(), "\u001b[32;1m");
			} else {
				return progressHandler.error(-25, handler.getProjectName());
			}
			return 0;
		} catch (IllegalArgumentException iae) {
			logger.error(iae);
			return progressHandler.error(-27, iae.getMessage());
        }finally {
            logger.debug("[TIME] END mkproj");
        }
	}
	public static void main(String[] args) {
		logger.debug("[TIME] START mkproj");
		// run's result becomes the process exit status, so the caller sees the same codes.
		System.exit(run(args, new ProgressText()));
	}

}
