/*
 * Finds Java source roots. find walks each given directory and parses one .java file in each
 * subtree not yet covered to read its package declaration. It climbs that many directories up to
 * get the root, then drops roots nested inside others. The encoding, the one-shot retry flag and
 * the verified flag are instance state shared by every file of a search, so an encoding switch or
 * a failed verification carries over to all later files. After a verification fails, no further
 * files are examined.
 */
package com.dalrinex.sparrow.whistle.command.lib;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import japa.parser.JavaParser;
import japa.parser.ast.CompilationUnit;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Source package 디렉토리를 찾음
 *
 */
public class PackageFinder implements SparrowLogger{
	private Set<String> setSrcDir;
	private Set<String> setPackageRoot;
	
	private String encoding; // default = UTF-8
	private boolean verified;
	private boolean retried;
	
	public PackageFinder(Set<String> setSrcDir) {
		this.setSrcDir = setSrcDir;
		this.setPackageRoot = new LinkedHashSet<String>();
		this.encoding = "UTF-8";
		this.verified = true;
	}
	
	/**
	 * Returns null when the file is missing or no root is found, and true when several roots are
	 * found. Otherwise it returns true only if the single root has at least as many separators as
	 * the input directory (a file's parent); for input /p/src (2 separators), a root of /p/src
	 * gives true and /p gives false.
	 */
	public static Boolean atLeastPackageRoot(File file) {
		if (file == null || !file.exists()) return null;
		
		Set<String> set = new HashSet<String>();
		set.add(file.getAbsolutePath());
		
		PackageFinder instance = new PackageFinder(set);
		set = instance.find();
		
		if (set == null || set.isEmpty()) {
			return null;
		}
		
		if (set.size() > 1) {
			return true;
		}
		
		String result = set.iterator().next();
		int dotInput = 0;
		int dotOutput = 0;
		char c = '\0';
		
		String inputPath = file.getAbsolutePath();
		
		if (file.isFile() && file.getParentFile() != null) {
			inputPath = file.getParentFile().getAbsolutePath();
		}
		
		for (int i = 0; i < inputPath.length(); i++) {
			c = inputPath.charAt(i);
			
			if(c == File.separatorChar) {
				dotInput++;
			}
		}
		
		for (int i = 0; i < result.length(); i++) {
			c = result.charAt(i);
			
			if(c == File.separatorChar) {
				dotOutput++;
			}
		}
		
		if (dotInput <= dotOutput) {
			return true;
		}
		
		return false;
	}
	
	public Set<String> find() {
		if(setSrcDir == null || setSrcDir.isEmpty()){
			return null;
		}
		
		for(String srcDir : setSrcDir){
			findPackageRoot(new File(srcDir));
		}
		
		removeRecursive();

		if(logger.isDebugEnabled()){
			logger.debug("[Package finder] ----------------- Package root list ------------------------");
			
			for(String packageRoot : setPackageRoot){
				logger.debug(packageRoot);
			}
			
			logger.debug("[Package finder] ------------------------------------------------------------");
		}
		
		return setPackageRoot;
	}
	
	/** 소스파일 인코딩 설정 함수
	 * @param encoding 인코딩 설정 값 
	 */
	public void setEncoding(String encoding){
		this.encoding = encoding;
	}
	
	/**
	 * Parent 디렉토리 아래에서 목적 파일이 속한 package root(소스 디렉토리)를 찾음
	 * @param file 검색 시작 디렉토리
	 */
	private void findPackageRoot(File file) {
		if(file == null || !verified){
			return;
		}

		// Skipping paths already under a found root means only the first file reached in each root
		// is parsed.
		for(String existPackageRoot : setPackageRoot){
			if(isUnderRoot(file.getAbsolutePath(), existPackageRoot)){
				return;
			}
		}


		if(file.isDirectory()){
			File[] files = file.listFiles(new FileFilter() {
				public boolean accept(File file) {
					// The path is lowercased, so the excluded source_files and map_files folders
					// and the .java suffix match in any letter case.
					String absolutePath = file.getAbsolutePath().toLowerCase();
					if(absolutePath.contains("sparrow" + File.separator + "source_files")
						|| absolutePath.contains("sparrow.bak" + File.separator + "source_files")
					){
						return false;
					}
					if(absolutePath.contains("sparrow" + File.separator + "map_files")
						|| absolutePath.contains("sparrow.bak" + File.separator + "map_files")
					){
						return false;
					}
					return file.isDirectory() || absolutePath.endsWith(".java");
				}
			});

			if(files != null) {
				for(File child : files){
					findPackageRoot(child);
				}
			}
		}else{
			logger.debug("[Package finder] Search : " + file.getAbsolutePath());
			String packageName = getPackageRoot(file);

			setPackageRoot.add(packageName);
			logger.debug("[Package finder] Result : " + packageName);
		}
	}
	
	/**
	 * 목적 파일의 package root를 찾음. 
	 * @param file package name을 찾을 file 객체
	 * @return 목적 파일의 package root
	 */
	private String getPackageRoot(File file) {
		if (file == null || file.getParentFile() == null || !verified) {
			return null;
		}

		CompilationUnit cu = null;
		try {
			cu = JavaParser.parse(file, encoding);
		} catch(Throwable t) {
			logger.error("Source encoding error : " + encoding);
			logger.error("target source : " + file);
			logger.error(t.getMessage());
			logger.debug(t, t);

			// Retry
			if (!retried) {
				// The retry runs once per instance: a UTF encoding switches to EUC-KR and anything
				// else to UTF-8, and the new encoding stays in use for later files. A second
				// failure leaves cu null.
				if (encoding.toLowerCase().startsWith("utf")) {
					encoding = "EUC-KR";
				} else {
					encoding = "UTF-8";
				}

				retried = true;
				logger.info("RETRY Find Package (encoding change : "+encoding+")");
				return this.getPackageRoot(file);
			}
		}

		// Get source root by compile unit
		// Java parser error check
		if(cu == null || cu.getPackage() == null){
			return file.getParent();
		}

		File retFile = file;
		String packaze = cu.getPackage().getName().toString();
		if (packaze == null || packaze.length() == 0) {
			return file.getParent();
		}

		// For /p/src/com/x/A.java with package com.x, the two parent steps reach /p/src/com and
		// the single dot adds one more, giving /p/src.
		retFile = retFile.getParentFile();
		if(retFile != null) {
			retFile = retFile.getParentFile();
		}
		for (int j = 0; j < packaze.length(); j++) {
			if (packaze.charAt(j) == '.' && retFile != null) {
				retFile = retFile.getParentFile();
			}
		}
	
		// verify
		if(retFile != null) {
			// The root is accepted only if root plus package path plus file name points to an
			// existing file; otherwise verified is cleared and the file's own directory is
			// returned.
			File fileVerify = new File(retFile.getAbsoluteFile() + "/" + packaze.replace(".", "/"), file.getName());
			logger.debug("[Package finder] Verify package file : "+fileVerify.getAbsolutePath());
			
			if(fileVerify.exists()){
				logger.debug("[Package finder] Find package : "+retFile.getAbsolutePath());
				return retFile.getAbsolutePath();
			}else{
				verified=false;
				logger.error("[Package finder] Verify failed : "+fileVerify.getAbsolutePath());
			}
		}

		return file.getParent();
	}
	
	/**
	 * 중복된 패키지명(소스 디렉토리 명) List에서 중복 제거
	 */
	private void removeRecursive(){
		// Sorting puts a parent before its children, such as /a before /a/b, so each path is
		// checked against the roots already kept and nested ones are dropped.
		List<String> list = new ArrayList<String>();
		for (String srcDir : setPackageRoot) {
			list.add(srcDir);
		}
		
		//하위경로가 상위경로 안에 포함되어있을 경우가 생길 수 있기 때문에 sort작업을 한번 실시함.
		Collections.sort(list);
		
		setPackageRoot.clear();
		boolean contains = false;
		for (String srcDir : list) {
			contains = false;
			
			for (String packageRoot : setPackageRoot) {
				if (isUnderRoot(srcDir, packageRoot)) {
					contains = true;
					break;
				}
			}
			
			if (!contains) {
				setPackageRoot.add(srcDir);
			}
		}
	}

	public static boolean isUnderRoot(String path, String root) {
		if (path.equals(root)) {
			return true;
		}
		// Appending the separator keeps a sibling such as /ab from counting as under /a.
		String prefix = root.endsWith(File.separator) ? root : root + File.separator;
		return path.startsWith(prefix);
	}

	/**
	 * Returns the file's package name, trying the given encoding and then, once, the swapped
	 * UTF-8/EUC-KR one. A second failure, including a file with no package declaration, returns
	 * null.
	 */
	public static String getFullyQualifiedName(File file, String encoding) {
		CompilationUnit cu = null;
		try {
			cu = JavaParser.parse(file, encoding);
			return cu.getPackage().getName().toString();
		} catch(Throwable t) {
			if (encoding.toLowerCase().startsWith("utf")) {
				encoding = "EUC-KR";
			} else {
				encoding = "UTF-8";
			}

			try {
				cu = JavaParser.parse(file, encoding);
				return cu.getPackage().getName().toString();
			} catch(Throwable tt) {
				return null;
			}
		}
	}
}
