package com.dalrinex.sparrow.nest.rmi.option;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.nest.rmi.dao.vo.CheckerVo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Builds the option set for one language. It changes the CheckerVo objects passed in.
 */
public class CheckerOptionMaker {
	public CheckerOption make(String language, List<CheckerVo> checkerList) {
		List<CheckerVo> checkerOptionList = new ArrayList<CheckerVo>();
		String alias = null;
		String defaultCheckerOptionPath;
		File[] filesCheckerOption;
		File fileDefault = null;

		// 리스트에 같은 이름의 check가 있으면 하나 빼고 제거한다.
		List<CheckerVo> newCheckerList = new ArrayList<CheckerVo>();
		Set<String> set = new HashSet<String>();
		for(CheckerVo vo : checkerList) {
			if(set.add(vo.getCheckerKey())) {
				newCheckerList.add(vo);
			}
		}
		
		defaultCheckerOptionPath = PathUtil.getCheckerOptionPath(language);
		// checker option 폴더 아래 option 파일들을 가져오기
		filesCheckerOption = new File(defaultCheckerOptionPath).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return (name.toLowerCase().endsWith(".txt")||name.toLowerCase().endsWith(".xml")
						||name.toLowerCase().endsWith(".taint"));
			}
		});
		
		// opt가 없는 checker는 checker.txt 가 있으면 읽어서 txt option으로 설정
		// option이 있는 checker만 list에 담기
		if(newCheckerList!=null) {
			for(CheckerVo vo : newCheckerList) {
				// A checker with no opt gets "txt" only when <key>.txt exists. Otherwise it is
				// left out of the result.
				if(vo.getOpt()==null) {
					fileDefault = getCheckerOptionFile(vo.getCheckerKey(), filesCheckerOption, "txt");
					if(fileDefault != null) {
						vo.setTextOptionContents(FileUtil.readStr(fileDefault));
						vo.setOpt("txt");
					}
				} 
				
				if(vo.getOpt()!=null) {
					checkerOptionList.add(vo);
				}
			}
		}
		// Option 정보의 저장
		if(newCheckerList!=null) {
			for(CheckerVo vo : checkerOptionList) {
				// 받아온 checker에 TXT option이 있으면 없으면 불러오기.
				if("txt".equals(vo.getOpt())) {
					// Checkers set to "txt" by the loop above already have content, so they are
					// not read again.
					if(StringUtils.isEmpty(vo.getTextOptionContents())) {	//txt option 내용이 없으면 txt option 저장
						fileDefault = getCheckerOptionFile(vo.getCheckerKey(), filesCheckerOption, "txt");
						if(fileDefault != null) {
							vo.setTextOptionContents(FileUtil.readStr(fileDefault));
						}
					}
				// 받아온 checker에 XML option이 있으면 없으면 불러오기.
				} else if("xml".equals(vo.getOpt())) {
					if(StringUtils.isEmpty(vo.getXmlOptionContents())) {	//xml option 내용이 없으면 정해진 폴더에서 불러오기
						fileDefault = getCheckerOptionFile(vo.getCheckerKey(), filesCheckerOption, "xml");
						if(fileDefault != null) {
							vo.setXmlOptionContents(FileUtil.readStr(fileDefault));
						}
					}
				} else if("taint".equals(vo.getOpt())) {
					if(StringUtils.isEmpty(vo.getTaintOptionContents())) {	//taint option 내용이 없으면 정해진 폴더에서 불러오기
						fileDefault = getCheckerOptionFile(vo.getCheckerKey(), filesCheckerOption, "taint");
						if(fileDefault != null) {
							vo.setTaintOptionContents(FileUtil.readStr(fileDefault));
						}
					}
				} else if("xml_taint".equals(vo.getOpt())) {
					if(StringUtils.isEmpty(vo.getXmlOptionContents())) {	//xml option 내용이 없으면 정해진 폴더에서 불러오기
						fileDefault = getCheckerOptionFile(vo.getCheckerKey(), filesCheckerOption, "xml");
						if(fileDefault != null) {
							vo.setXmlOptionContents(FileUtil.readStr(fileDefault));
						}
					}
					if(StringUtils.isEmpty(vo.getTaintOptionContents())) {	//taint option 내용이 없으면 정해진 폴더에서 불러오기
						fileDefault = getCheckerOptionFile(vo.getCheckerKey(), filesCheckerOption, "taint");
						if(fileDefault != null) {
							vo.setTaintOptionContents(FileUtil.readStr(fileDefault));
						}
					}
				} else if("pmd.xml".equals(vo.getOpt())) {
					if(StringUtils.isEmpty(vo.getXmlOptionContents())) {	//xml option 내용이 없으면 정해진 폴더에서 불러오기
						fileDefault = getCheckerOptionFile(vo.getCheckerKey(), filesCheckerOption, "pmd.xml");
						if(fileDefault != null) {
							vo.setXmlOptionContents(FileUtil.readStr(fileDefault));
						} 
					}
				}
			}
		}
		// Case-insensitive, so "Java" and "JSP" both load taint.alias.
		if(language!=null && language.toLowerCase().contains("j")) {
			alias = FileUtil.readStr(defaultCheckerOptionPath + "/taint.alias");
		}
		
		return new CheckerOption(checkerOptionList, alias);
	}

	/**
	 * Returns the first file named checkerKey + "." + ext, ignoring case. For example, key "A"
	 * with ext "pmd.xml" matches "a.PMD.xml".
	 */
	private File getCheckerOptionFile(String checkerKey, File[] files, String ext) {
		if(files!=null) {
			String filename = null;
			for(File file : files) {
				filename = file.getName().toLowerCase();
				if(filename.equals((checkerKey+"."+ext).toLowerCase())) {
					return file;
				}
			}
		}
		return null;
	}
}
