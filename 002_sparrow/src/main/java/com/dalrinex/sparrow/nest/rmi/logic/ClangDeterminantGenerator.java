/*
 * Computes a SHA-1 "determinant" string that identifies a defect from its engine XML result file.
 * The constructor first indexes the scan's source files whose copies exist under the
 * analyze-result source_files directory. generate then hashes the defect type together with, for
 * each box/bloc location, the source file name, the function and the whitespace-free text of the
 * reported line. That line text is read from the copied source file that convertExistSourceFile
 * locates. The same index and reader are reused across generate calls.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.EngineType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.commons.util.XmlUtil;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileData;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Defect 결과 결정자 빌드를 위한 logic
 */
public class ClangDeterminantGenerator implements SparrowLogger {

	private FileData fileData;
	/**
	 * Keyed by FileUtil.pathString of the original path. Holds only files whose copied source
	 * exists.
	 */
	private Map<String, FileDataInfo> sourceFileMap;
	/**
	 * Keyed by the lowercased original path, without pathString applied. An entry is added only
	 * when a file also exists at the lowercased copy path.
	 */
	private Map<String, FileDataInfo> sourceFileMapLowerCase;
	private LineFileReader lineFileReader;

	public ClangDeterminantGenerator(FileData fileData) {
		this.fileData = fileData;
		this.sourceFileMap = new HashMap<String, FileDataInfo>();
		this.sourceFileMapLowerCase = new HashMap<String, FileDataInfo>();
		// Must run after fileData is assigned, because the indexing reads its source file map and
		// project/scan ids.
		this.initSourceFileMap();
		this.lineFileReader = new LineFileReader();
	}

	private void initSourceFileMap() {
		FileDataInfo fileDataInfo = null;
		File file = null;
		File fileLowcase = null;
		for (String key : this.fileData.getSrcFileMap().keySet()) {
			fileDataInfo = this.fileData.getSrcFileMap().get(key);
			file = this.convertExistSourceFile(fileDataInfo);
			// Files without a copy are not indexed. Later lookups for them fail and only log an
			// error.
			if (file.isFile()) {
				this.sourceFileMap.put(FileUtil.pathString(fileDataInfo.getOrgPathStr()), fileDataInfo);
				fileLowcase = new File(file.getPath().toLowerCase());
				if (fileLowcase.isFile()) {
					this.sourceFileMapLowerCase.put(fileDataInfo.getOrgPathStr().toLowerCase(), fileDataInfo);
				}
			}
		}
	}
	/**
	 * 현재 파일의 계열이 <strong>ClangDeterminantGenerator</strong>에서 처리 가능한 계열(CRULECHK 제외)인지 확인한다.
	 * 계열이 일치할 경우 결정자를 생성하게 된다.<br>
	 * 일치되는 계열이 존재하지 않을 경우 null을 반환한다.
	 * 
	 * @param xmlFile 결정자를 추출할 defect 파일<br>
	 * @return 결정자<br>
	 * 또는 결정자를 추출할 수 없는 파일인 경우 null
	 */
	public String generate(File xmlFile) {

		// The engine type comes from the XML file name. An unknown type or CRULECHK yields null
		// without opening the file.
		EngineType engineType = EngineType.getEngineTypeByFilename(xmlFile.getName());

		if (engineType == null || engineType.equals(EngineType.CRULECHK)) {
			return null;
		}
		
		try {

			Document document = XmlUtil.getSAXDocument(xmlFile);
			
			// For COMMENT results, an existing defect/did value is returned as is. Without one,
			// the file is hashed like the other types.
			if ( engineType.equals(EngineType.COMMENT) ){
				Element didElement = XmlUtil.getChild(document.getRootElement(), "defect", "did");
				if ( didElement != null ){
					return didElement.getValue();
				}	
			}
			

			String determinant = null;
			
			Element typeElement = XmlUtil.getChild(document.getRootElement(), "defect", "type");

			// type + bloc(file, func, line)
			StringBuilder sha1Content = null;
			if (typeElement != null) {
				// A defect element that already holds a determinant child produces null, not a new
				// hash.
				List<?> elementList = typeElement.getParentElement().getContent();
				if ( elementList != null ){
					for ( Object element : elementList ){
						if ( element instanceof Element && ((Element)element).getName().equals("determinant")){
							return null;
						}
					}
				}
				// The hash input always starts with the trimmed type text. If no bloc resolves,
				// only the type is hashed.
				sha1Content = new StringBuilder(typeElement.getTextTrim());
				List<Element> boxElementList = XmlUtil.getChildren(document.getRootElement(), "box");
				for (Element boxElement : boxElementList) {
					Element blocElement = XmlUtil.getChild(boxElement, "bloc");
					if (blocElement != null) {
						Element fileElement = XmlUtil.getChild(blocElement, "file");
						Element funcElement = XmlUtil.getChild(blocElement, "func");
						Element lineElement = XmlUtil.getChild(blocElement, "line");

						if (fileElement != null && lineElement != null) {
							// 엔진 결과의 파일 경로에서 개행 제거
							String filePath = fileElement.getTextTrim().replace("\r", "").replace("\n", "").trim();
							String func = funcElement == null ? "" : funcElement.getTextTrim();
							// A missing or non-numeric line becomes -1, which later excludes this
							// bloc from the hash.
							int line = StringUtil.defaultInt(lineElement.getTextTrim(), -1);

							String converPath = FileUtil.pathString(filePath);
							String converPathLowcase = FileUtil.pathString(filePath).toLowerCase();
							// Tries eight lookups, exact then lowercase in turn. The path is used
							// as is, then with four backslashes collapsed to two, then two to one,
							// then that collapse applied twice. For example, a path with four
							// backslashes between segments becomes two, then one, on the last pair
							// of lookups.
							FileDataInfo fileDataInfo = sourceFileMap.get(converPath);
							if (fileDataInfo == null) {
								fileDataInfo = sourceFileMapLowerCase.get(converPathLowcase);
							}
							if (fileDataInfo == null) {
								fileDataInfo = sourceFileMap.get(converPath.replace("\\\\\\\\", "\\\\"));
							}
							if (fileDataInfo == null) {
								fileDataInfo = sourceFileMapLowerCase.get(converPathLowcase.replace("\\\\\\\\", "\\\\"));
							}
							if (fileDataInfo == null) {
								fileDataInfo = sourceFileMap.get(converPath.replace("\\\\", "\\"));
							}
							if (fileDataInfo == null) {
								fileDataInfo = sourceFileMapLowerCase.get(converPathLowcase.replace("\\\\", "\\"));
							}
							if (fileDataInfo == null) {
								fileDataInfo = sourceFileMap.get(converPath.replace("\\\\", "\\").replace("\\\\", "\\"));
							}
							if (fileDataInfo == null) {
								fileDataInfo = sourceFileMapLowerCase.get(converPathLowcase.replace("\\\\", "\\").replace("\\\\", "\\"));
							}

							if (fileDataInfo == null) {
								logger.error("fileDataInfo is null.. => (" + converPath + ") => " + fileElement.getText());
							}

							// Only blocs with a resolved file and a valid line add to the hash. An
							// empty line string is logged but still appended.
							if (fileDataInfo != null && line != -1) {
								String lineString = lineFileReader.getValue(convertExistSourceFile(fileDataInfo), line).replace(" ", "").replace("\t", "");
								if ( StringUtils.isEmpty(lineString) ){
									logger.error("No Line string for determinant: " + xmlFile);
								}
								
								// Only the file name is used, not its directory, so the same file
								// under different directories adds the same text.
								sha1Content.append(new File(fileDataInfo.getOrgPath()).getName());
								sha1Content.append(func);
								sha1Content.append(lineString);
							}

						}
					}
				}
				determinant = SHA1HashGenerator.getInstance().getValue(sha1Content.toString());
				
			}
			
			return determinant;
		} catch (Exception e) {
			logger.error("DefectCConvert generate exception : " + xmlFile, e);
			return null;
		}
	}

	/**
	 * 해당 fileDataInfo 데이터에 해당하는 실제 소스파일을 반환한다.
	 *
	 * @param fileDataInfo 소스파일 데이터 정보
	 * @return 실제 소스파일 File 객체
	 */
	private File convertExistSourceFile(FileDataInfo fileDataInfo) {
		// The separator is chosen by whether newPath contains '/'. It is needed to cut out the
		// last path segment below.
		String fileSeparator = null;
		if (fileDataInfo.getNewPath().indexOf("/") >= 0) {
			fileSeparator = "/";
		} else {
			fileSeparator = "\\";
		}
		
		// The copy is expected at <analyze result path>/source_files plus the last segment of
		// newPath, separator included. For example, "dir/a.c" maps to source_files/a.c.
		File retFile = new File(FileUtil.pathString(PathUtil.getDataAnalyzeResultPath(fileData.getProjectId(), fileData.getScanId()) + "/source_files" + FileUtil.pathString(fileDataInfo.getNewPath()).substring(fileDataInfo.getNewPath().lastIndexOf(fileSeparator))));	
		if(!retFile.exists()){
			String tmpPath=retFile.getAbsolutePath();
			// Fallback name adds a "sql." prefix, so "dir/a.c" maps to source_files/sql.a.c. This
			// file is returned even if it is missing; only a debug message is logged.
			retFile =new File(FileUtil.pathString(PathUtil.getDataAnalyzeResultPath(fileData.getProjectId(), fileData.getScanId()) +"/source_files"+ "/sql."+ FileUtil.pathString(fileDataInfo.getNewPath()).substring(fileDataInfo.getNewPath().lastIndexOf(fileSeparator) + 1)));	
			if(!retFile.exists()){
                logger.debug("file is not exists : " + tmpPath);
			}
		}
		return retFile;
	}
}
