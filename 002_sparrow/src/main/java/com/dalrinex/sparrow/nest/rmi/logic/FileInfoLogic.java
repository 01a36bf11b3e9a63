package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.MathUtil;
import com.dalrinex.sparrow.commons.util.NetAddressUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectAlertSettingDto;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectLevelDto;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ProjectFileVo;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Metadata Processing Class for Client
 */
public class FileInfoLogic {

	private ProjectLogic projectLogic;

	/**
	 * Returns a File Information for Client.
	 *
	 * @param fileHashMap File Path and FileHash
	 * @return File Information (File Path: File Information)
	 */
	public Map<String, String> getFileInfo(Map<String, String> fileHashMap) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		ProjectFileVo lastScannedProjectFile = null;
		String serverAddr = SparrowConfigurer.getRmiServerIp() + ":" + SparrowConfigurer.getNestWebConnectorHttpPort();
		boolean osWindow = OSValidator.isWindows();
		String fileName = null;
		// Looks up the last scan by bare file name plus hash. On non-Windows hosts backslashes are
		// converted first, so a Windows client path such as "src\\A.java" still yields "A.java".
		for (String file : fileHashMap.keySet()) {
			if (!osWindow) {
				// Window Separator => ("\")
				// Other Separator => ("/")
				fileName = new File(file.replace("\\", "/")).getName();
			} else {
				fileName = new File(file).getName();
			}
			if (projectLogic == null) {
				projectLogic = new ProjectLogic();
			}
			// Get latest scan file from uploaded file based on Nest DB.
			lastScannedProjectFile = projectLogic.getLastProjectFile(fileName, fileHashMap.get(file));
			if (lastScannedProjectFile == null) {
				// Does not have any scan results
				map.put(file, getFileInfo(serverAddr, file, fileHashMap.get(file), null, null));
			} else {
				// Have any scan results
				map.put(file, getFileInfo(serverAddr, file, fileHashMap.get(file), lastScannedProjectFile,
						projectLogic.getDefectLevelFromFile(lastScannedProjectFile)));
			}
		}
		return map;
	}

	/**
	 * Create file information for Client.
	 *
	 * @param serverAddr Server Address
	 * @param filePath File Path
	 * @param fileHash File Hash
	 * @param lastScannedProjectFile Project File that has scan result, do not have scan result (NULL)
	 * @param defectLevelDto Defect Level Statistic Information
	 * @return file information
	 */
	public String getFileInfo(String serverAddr, String filePath, String fileHash,
			ProjectFileVo lastScannedProjectFile, DefectLevelDto defectLevelDto) {
		if (StringUtils.isEmpty(filePath)) {
			return makeFileInfo(serverAddr, new ProjectFileVo(), -1);
		}

		// certifiedCode is -1 when there is no scan result or the path is empty. It is 1 by
		// default and 0 when the alert level is not certified.
		int certifiedCode = 1;

		if (lastScannedProjectFile == null) {
			certifiedCode = -1;
			lastScannedProjectFile = new ProjectFileVo();
			lastScannedProjectFile.setPath(filePath);
			lastScannedProjectFile.setFileHash(fileHash);

			return makeFileInfo(serverAddr, lastScannedProjectFile, certifiedCode);
		}
		lastScannedProjectFile.setPath(filePath);
		if (defectLevelDto != null) {
			DefectAlertSettingDto defectAlertSettingDto = (new DefectAlertSettingLogic()).getDefectAlertSettingDto();

			int buildLine = lastScannedProjectFile.getBuildLoc();
			// With line averaging, counts are scaled to the configured line count. A setting of
			// 1000 with buildLoc 500 gives weight 2.0, so 3 lv1 defects count as 6.0. A setting of
			// 0 or less becomes 1000.
			double weight = 1;
			if (defectAlertSettingDto.isUseLineAverage()) {
				if (Integer.parseInt(defectAlertSettingDto.getLine()) <= 0) {
					defectAlertSettingDto.setLine("1000");
				}
				weight = (double) Integer.parseInt(defectAlertSettingDto.getLine()) / (double) buildLine;
			}

			double convertLv1 = defectLevelDto.getLv1() * weight;
			double convertLv2 = defectLevelDto.getLv2() * weight;
			double convertLv3 = defectLevelDto.getLv3() * weight;
			double convertLv4 = defectLevelDto.getLv4() * weight;
			double convertLv5 = defectLevelDto.getLv5() * weight;

			Set<Integer> setAlert = new HashSet<Integer>();
			// Starting with 0 keeps the set non-empty, so the max is always defined.
			setAlert.add(0);

			// Check Safe/Warning/Danger with defect number from lv1 to lv5.
			// Alert : Danger(2) > Alert : Warning(1) > Alert : Safe(0)
			if (Integer.parseInt(defectAlertSettingDto.getLv1Danger()) <= convertLv1) {
				setAlert.add(2);
			} else if (Integer.parseInt(defectAlertSettingDto.getLv1Safe()) < convertLv1) {
				setAlert.add(1);
			}

			if (Integer.parseInt(defectAlertSettingDto.getLv2Danger()) <= convertLv2) {
				setAlert.add(2);
			} else if (Integer.parseInt(defectAlertSettingDto.getLv2Safe()) < convertLv2) {
				setAlert.add(1);
			}

			if (Integer.parseInt(defectAlertSettingDto.getLv3Danger()) <= convertLv3) {
				setAlert.add(2);
			} else if (Integer.parseInt(defectAlertSettingDto.getLv3Safe()) < convertLv3) {
				setAlert.add(1);
			}

			if (Integer.parseInt(defectAlertSettingDto.getLv4Danger()) <= convertLv4) {
				setAlert.add(2);
			} else if (Integer.parseInt(defectAlertSettingDto.getLv4Safe()) < convertLv4) {
				setAlert.add(1);
			}

			if (Integer.parseInt(defectAlertSettingDto.getLv5Danger()) <= convertLv5) {
				setAlert.add(2);
			} else if (Integer.parseInt(defectAlertSettingDto.getLv5Safe()) < convertLv5) {
				setAlert.add(1);
			}
			// Alert level is decided based on severity
			int maxAlert = MathUtil.max(setAlert);

			// Only one alert level is checked. At Danger, isCertifiedWarning is not consulted.
			if (maxAlert >= 2 && !defectAlertSettingDto.isCertifiedDanger()) {
				certifiedCode = 0;
			} else if (maxAlert >= 1
					&& !defectAlertSettingDto.isCertifiedWarning()) {
				certifiedCode = 0;
			}
		}
		return makeFileInfo(serverAddr, lastScannedProjectFile, certifiedCode);
	}

	/**
	 * Generate Scan Result Link URL for Client
	 *
	 * Delimiter : (|)
	 *
	 * @param serverAddr Server Address
	 * @param projectFileVo Project File that has scan result
	 * @param certifiedCode Alert Level
	 * @return scan result link URL for client(File Path|Filehash|Link URL|Certified Code)
	 */
	private String makeFileInfo(String serverAddr, ProjectFileVo projectFileVo, int certifiedCode) {
		String url = "";
		if (projectFileVo.getScanId() > 0) {
			url = NetAddressUtil.getWebProtocol() + serverAddr + "/openDefectList.spw?scanId=" + projectFileVo
					.getScanId() + "&pageCondition.projectFileId=" + projectFileVo.getProjectFileId();
		}
		char delimiter = '|';
		StringBuffer contents = new StringBuffer();
		contents.append(projectFileVo.getPath()).append(delimiter);
		contents.append(projectFileVo.getFileHash()).append(delimiter);
		contents.append(url).append(delimiter);
		contents.append(certifiedCode);
		return contents.toString();
	}
}
