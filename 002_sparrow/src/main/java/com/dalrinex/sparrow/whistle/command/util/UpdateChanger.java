/*
 * Builds the Linux and Windows update file lists for the Sparrow home tree. Each list holds a
 * relative path and SHA1 per file, optionally with a permission, under a header carrying an
 * aggregate SHA1SUM and a LENGTH. Every entry point reads include patterns and executable names
 * from the config file first, then collects matching files, hashes them, and writes the lists.
 * run() rebuilds both lists from the whole tree, while change(targetPath) rewrites only the
 * entries under one subdirectory and keeps the rest. The sets and the hash map are instance state
 * that nothing clears, so calls on one instance add to what earlier calls left.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.WildcardMather;
import com.dalrinex.sparrow.commons.util.hash.SHA1HashGenerator;
import com.dalrinex.sparrow.whistle.command.util.dto.UpdateDto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class UpdateChanger implements SparrowLogger {
	
	/**
	 * The config is split into sections by the flag lines below, and each non-empty line belongs
	 * to the most recent flag.
	 */
	private static final String CONFIG_FILE = PathUtil.getWhistlePath() + "/update/config.txt";
	private static final String INCLUDE_FLAG = "[INCLUDE]";
	private static final String INCLUDE_LINUX_FLAG = "[INCLUDE_LINUX]";
	private static final String INCLUDE_WINDOWS_FLAG = "[INCLUDE_WINDOWS]";
	private static final String EXECUTABLE_FLAG = "[EXECUTABLE_NAME]";
	private static final String FILE_LIST_LINUX = PathUtil.getWhistlePath() + "/update/filelist.linux";
	private static final String FILE_LIST_WINDOWS = PathUtil.getWhistlePath() + "/update/filelist.windows";
	
	private Set<String> setIncludeLinuxPattern;		// linux include pattern
	private Set<String> setIncludeWindowsPattern;	// windows include pattern
	private Set<File> setLinuxFile;
	private Set<File> setWindowsFile;
	/**
	 * Shared by both OS lists, so a file matched by both pattern sets is hashed once and gets the
	 * same value in each list.
	 */
	private Map<File, String> mapFileSha1;
	/**
	 * The insertion-ordered sets fix the order of output lines, and with it the aggregate
	 * checksum, which depends on that order.
	 */
	private Set<UpdateDto> setLinuxDto;
	private Set<UpdateDto> setWindowsDto;
	private Set<String> setExecutableName;			// executable file name
	
	private String sparrowHome;
	private boolean isAntBuild;
	
	public UpdateChanger(boolean isAntBuild) {
		this.isAntBuild = isAntBuild;
		
		setIncludeLinuxPattern = new LinkedHashSet<String>();
		setIncludeWindowsPattern = new LinkedHashSet<String>();
		setLinuxFile = new LinkedHashSet<File>();
		setWindowsFile = new LinkedHashSet<File>();
		mapFileSha1 = new LinkedHashMap<File, String>();
		setLinuxDto = new LinkedHashSet<UpdateDto>();
		setWindowsDto = new LinkedHashSet<UpdateDto>();
		setExecutableName = new LinkedHashSet<String>();
		// Normalizing the home and appending a separator lets substring(sparrowHome.length())
		// yield a relative path with no leading separator, e.g. home "/opt/sparrow/" and file
		// "/opt/sparrow/bin/a.sh" give "bin/a.sh".
		sparrowHome = FilenameUtils.normalize(PathUtil.getSparrowHome());
		if(sparrowHome.endsWith(File.separator) == false) {
			sparrowHome += File.separator;
		}
	}
	
	public void run() {
		System.out.println("SPARROW HOME = " + sparrowHome);

		// load config
		System.out.print("Loading config...");
		// For Ant output the progress prefix is ended at once, so "done." is printed on a line of
		// its own.
		if(isAntBuild) {
			System.out.println();
		}
		initLoad();
		
		// initLoad only logs a missing or unreadable config, which leaves these sets empty, so
		// this check is where that failure stops the run.
		if(setIncludeLinuxPattern.size() == 0 || setIncludeWindowsPattern.size() == 0) {
			System.out.println("Error : " + CONFIG_FILE);
			return;
		}
		
		System.out.println("done.");

		// load file list
		System.out.print("Loading file list..");
		if(isAntBuild) {
			System.out.println();
		}
		loadFileList();
		
		// A full rebuild needs files for both platforms, whereas change() accepts a subpath that
		// yields files for only one.
		if(setLinuxFile.size() == 0 || setWindowsFile.size() == 0) {
			System.out.println("Error : Load failed SPARROW files.");
			return;
		}
		
		System.out.println("done.");

		// extract sha1sum
		System.out.print("Extract file sha1sum..");
		if(isAntBuild) {
			System.out.println();
		}
		makeSha1();
		System.out.println("done.");

		// write file-info
		System.out.print("Write file info..");
		if(isAntBuild) {
			System.out.println();
		}
		writeUpdateDto();
		System.out.println("done.");
	}
	
	/**
	 * Refreshes only the part of each list under targetPath, which must lie inside the Sparrow
	 * home and not be the home itself.
	 */
	public void change(String targetPath) {
		System.out.println("SPARROW HOME = " + sparrowHome);
		
		// check sparrow
		if(FilenameUtils.normalizeNoEndSeparator(targetPath).startsWith(FilenameUtils.normalizeNoEndSeparator(sparrowHome)) == false) {
			System.out.println(targetPath + " is not SPARROW path.");
			return;
		}
		
		// check home path
		if(new File(targetPath).equals(new File(sparrowHome))) {
			System.out.println("Input path [" + targetPath + "] is SPARROW_HOME. retry sparrow-update-changer.");
			return;
		}
		
		// load config
		System.out.print("Loading config...");
		initLoad();
		
		if(setIncludeLinuxPattern.size() == 0 || setIncludeWindowsPattern.size() == 0) {
			System.out.println("Error : " + CONFIG_FILE);
			return;
		}
		
		System.out.println("done.");

		// load file list
		System.out.print("Loading file list..");
		File file = new File(targetPath);
		loadFileList(file, setLinuxFile, setIncludeLinuxPattern);
		loadFileList(file, setWindowsFile, setIncludeWindowsPattern);
		
		if(setLinuxFile.size() == 0 && setWindowsFile.size() == 0) {
			System.out.println("Error : Load failed SPARROW files.");
			return;
		}
		
		System.out.println("done.");

		// extract sha1sum
		System.out.print("Extract file sha1sum..");
		makeSha1();
		System.out.println("done.");

		// update file-info
		System.out.print("Write file info..");
		// The target's path relative to the home with '/' separators, e.g. "/opt/sparrow/lib"
		// becomes "lib"; the checks above keep targetPath longer than the home prefix.
		String findPath = targetPath.substring(sparrowHome.length()).replace(File.separator, "/");
		updatePart(FILE_LIST_LINUX, setLinuxDto, findPath, setLinuxFile);
		updatePart(FILE_LIST_WINDOWS, setWindowsDto, findPath, setWindowsFile);
		System.out.println("done.");
	}
	
	/**
	 * Keeps the existing entries outside findPath, appends fresh entries for the scanned files,
	 * recomputes SHA1SUM and LENGTH over the merged set, and rewrites listFile.
	 */
	private void updatePart(String listFile, Set<UpdateDto> setUpdateDto, String findPath, Set<File> setUpdateFile) {
		if(listFile == null || new File(listFile).exists() == false) {
			System.out.println(listFile + " is not found.");
			return;
		}
		
		StringBuilder sha1contents = new StringBuilder();
		
		String[] lines = null;
		String path = null;
		String sha1 = null;
		for(String line : FileUtil.readExcludeSharp(listFile)) {
			// remove sha1sum info
			if(line.startsWith("SHA1SUM=") || line.startsWith("LENGTH=")) {
				continue;
			}
			
			// remove old files info
			String linePath = line.split(",")[0];
			// Drops an entry equal to findPath or lying below it as a directory, e.g. findPath
			// "lib" removes "lib" and "lib/a.jar" but keeps "library/x".
			if(findPath != null && (linePath.equals(findPath) || linePath.startsWith(findPath.endsWith("/") ? findPath : findPath + "/"))) {
				continue;
			}
			
			// An entry is path,sha1 with an optional third field holding the permission, which is
			// kept only when present.
			lines = line.split(",");
			path = lines[0];
			sha1 = lines[1];
			String mod = null;
			if(lines.length >= 3) {
				mod = lines[2];
			}
			setUpdateDto.add(new UpdateDto(path, sha1, mod));
			sha1contents.append(sha1).append(path);
		}
		
		// write new files info
		boolean executable = false;
		for(File file : setUpdateFile) {
			// Zero-length files are left out of the list even though makeSha1 has hashed them.
			if(file.length() == 0) {
				continue;
			}
			
			executable = false;
			// Executable names match the lower-cased file name, and in this method a match marks
			// entries in the Windows list as well.
			if(WildcardMather.match(file.getName().toLowerCase(), setExecutableName)) {
				executable = true;
			}
			path = file.getPath().substring(sparrowHome.length()).replace(File.separator, "/");
			sha1 = mapFileSha1.get(file);
			setUpdateDto.add(new UpdateDto(path, sha1, (executable ? "755" : null)));
			sha1contents.append(sha1).append(path);
		}
		
		//////////////////////////////////////////
		// compute sha1sum
		//////////////////////////////////////////
		String sha1sum = SHA1HashGenerator.getInstance().getValue(sha1contents.toString());

		//////////////////////////////////////////
		// write
		//////////////////////////////////////////
		StringBuilder fileContents = new StringBuilder();
		fileContents.append("### SPARROW file list\n\n");
		fileContents.append("SHA1SUM=").append(sha1sum).append("\n");
		fileContents.append("LENGTH=").append(setUpdateDto.size()).append("\n\n");
		for(UpdateDto dto : setUpdateDto) {
			fileContents.append(dto.getPath()).append(",").append(dto.getSha1());
			
			if(dto.getPermission() != null) {
				fileContents.append(",").append(dto.getPermission());
			}
			fileContents.append("\n");
		}
		FileUtil.write(listFile, fileContents.toString());
	}
	
	/**
	 * Full rebuild of both lists; only Linux entries can carry "755", and Windows lines always
	 * have exactly two fields.
	 */
	private void writeUpdateDto() {
		String path = null;
		boolean executable = false;
		String sha1 = null;
		
		StringBuilder sha1Linux = new StringBuilder();
		for(File file : setLinuxFile) {
			if(file.length() == 0) {
				continue;
			}
			
			executable = false;
			if(WildcardMather.match(file.getName().toLowerCase(), setExecutableName)) {
				executable = true;
			}
			path = file.getPath().substring(sparrowHome.length()).replace(File.separator, "/");
			sha1 = mapFileSha1.get(file);
			setLinuxDto.add(new UpdateDto(path, sha1, (executable ? "755" : null)));
			sha1Linux.append(sha1).append(path);
		}

		StringBuilder sha1Windows = new StringBuilder();
		for(File file : setWindowsFile) {
			if(file.length() == 0) {
				continue;
			}
			
			path = file.getPath().substring(sparrowHome.length()).replace(File.separator, "/");
			sha1 = mapFileSha1.get(file);
			setWindowsDto.add(new UpdateDto(path, sha1));
			sha1Windows.append(sha1).append(path);
		}
		
		//////////////////////////////////////////
		// compute sha1sum
		//////////////////////////////////////////
		String sha1sumLinux = SHA1HashGenerator.getInstance().getValue(sha1Linux.toString());
		String sha1sumWindows = SHA1HashGenerator.getInstance().getValue(sha1Windows.toString());

		//////////////////////////////////////////
		// write
		//////////////////////////////////////////
		StringBuilder linux = new StringBuilder();
		linux.append("### SPARROW file list\n\n");
		linux.append("SHA1SUM=").append(sha1sumLinux).append("\n");
		linux.append("LENGTH=").append(setLinuxDto.size()).append("\n\n");
		for(UpdateDto dto : setLinuxDto) {
			linux.append(dto.getPath()).append(",").append(dto.getSha1());
			
			if(dto.getPermission() != null) {
				linux.append(",").append(dto.getPermission());
			}
			linux.append("\n");
		}
		
		StringBuilder windows = new StringBuilder();
		windows.append("### SPARROW file list\n\n");
		windows.append("SHA1SUM=").append(sha1sumWindows).append("\n");
		windows.append("LENGTH=").append(setWindowsDto.size()).append("\n\n");
		for(UpdateDto dto : setWindowsDto) {
			windows.append(dto.getPath()).append(",").append(dto.getSha1()).append("\n");
		}
		
		FileUtil.write(FILE_LIST_LINUX, linux.toString());
		FileUtil.write(FILE_LIST_WINDOWS, windows.toString());
	}
	
	/**
	 * Windows files already hashed as Linux files reuse the stored value instead of being read
	 * again.
	 */
	private void makeSha1() {
		for(File file : setLinuxFile) {
			mapFileSha1.put(file, SHA1HashGenerator.getInstance().getValue(file));
		}
		for(File file : setWindowsFile) {
			if(mapFileSha1.get(file) == null) {
				mapFileSha1.put(file, SHA1HashGenerator.getInstance().getValue(file));
			}
		}
	}
	
	/**
	 * Filters only the top-level entries of the home by prefix on their relative name, so
	 * "database" is skipped by the "data" test just as "data" is; each remaining entry is scanned
	 * for both platforms.
	 */
	private void loadFileList() {
		File[] files = new File(sparrowHome).listFiles();
		String path = null;
		if(files != null) {
			for(File file : files) {
				path = file.getPath().substring(sparrowHome.length());
				if(path.startsWith("."))
					continue;
				if(path.startsWith("sparrow-run"))
					continue;
				if(path.startsWith("sparrow-ser"))
					continue;
				if(path.startsWith("sparrow-nest"))
					continue;
				if(path.startsWith("sparrow-engine"))
					continue;
				if(path.endsWith(".properties"))
					continue;
				if(path.startsWith("data"))
					continue;
				if(path.startsWith("nest"))
					continue;
				if(path.startsWith("ext"))
					continue;
				if(path.startsWith("jre"))
					continue;
				
				loadFileList(file, setLinuxFile, setIncludeLinuxPattern);
				loadFileList(file, setWindowsFile, setIncludeWindowsPattern);
			}
		}
	}
	
	/**
	 * Recurses through directories; a regular file is added to set only if it passes the
	 * exclusions and WildcardMather.match accepts its '/'-separated relative path against pattern.
	 */
	private void loadFileList(File file, Set<File> set, Set<String> pattern) {
		if(file.exists() == false)
			return;
		
		String path = null;
		if(file.isDirectory() == true) {
			File[] files = file.listFiles();
			if(files != null) {
				for(File child : files) {
					loadFileList(child, set, pattern);
				}
			}
		} else {
			path = file.getPath().substring(sparrowHome.length()).replace(File.separator, "/");
			if(file.getName().startsWith(".git"))
				return;
			if(file.getName().endsWith(".swp"))
				return;
			if(file.getName().equals(".sparrow_progress"))
				return;
			if(file.getName().equals("pom.xml"))
				return;
			if(file.getName().equals("build.xml"))
				return;
			// The lower-cased comparison excludes these paths whatever their letter case.
			if(path.toLowerCase().startsWith("whistle/update"))
				return;
			if(path.toLowerCase().startsWith("util/testcode"))
				return;
			if(path.toLowerCase().startsWith("util/od_sample"))
				return;
			if(path.toLowerCase().startsWith("whistle/readme.txt"))
				return;
			
			if(WildcardMather.match(path, pattern)) {
				set.add(file);
			}
		}
	}
	
	/**
	 * Each flag line turns off the other three sections, lines before any flag are ignored, and
	 * [INCLUDE] lines go into both platform pattern sets. Lines are trimmed and flags compared
	 * ignoring case. On an IOException the sets keep whatever was read before the failure.
	 */
	private void initLoad() {
		BufferedReader inFile = null;
		try {
			inFile = new BufferedReader(new FileReader(CONFIG_FILE));
			
			String line = null;
			boolean include = false;
			boolean includeLinux = false;
			boolean includeWindows = false;
			boolean executableName = false;
			while ((line = inFile.readLine()) != null) {
				line = line.trim();
				if(StringUtils.isEmpty(line))
					continue;
				
				if(INCLUDE_FLAG.equalsIgnoreCase(line)) {
					include = true;
					includeLinux = false;
					includeWindows = false;
					executableName = false;
				} else if(INCLUDE_LINUX_FLAG.equalsIgnoreCase(line)) {
					include = false;
					includeLinux = true;
					includeWindows = false;
					executableName = false;
				} else if(INCLUDE_WINDOWS_FLAG.equalsIgnoreCase(line)) {
					include = false;
					includeLinux = false;
					includeWindows = true;
					executableName = false;
				} else if(EXECUTABLE_FLAG.equalsIgnoreCase(line.toUpperCase())) {
					include = false;
					includeLinux = false;
					includeWindows = false;
					executableName = true;
				} else if(include) {
					setIncludeLinuxPattern.add(line);
					setIncludeWindowsPattern.add(line);
				} else if(includeLinux) {
					setIncludeLinuxPattern.add(line);
				} else if(includeWindows) {
					setIncludeWindowsPattern.add(line);
				} else if(executableName) {
					setExecutableName.add(line);
				}
			}
		} catch (IOException e) {
			logger.error(e, e);
		} finally {
			if (inFile != null) {
				try {
					inFile.close();
				} catch (IOException e) {
					logger.error(e, e);
				}
			}
		}
	}
	
	/**
	 * The argument "isAntBuild" selects a full run with Ant-style output. On Windows args[0] is
	 * the target; elsewhere args[1] is the target, resolved against args[0] when relative. A
	 * single non-flag argument off Windows leaves targetPath null and so runs the full rebuild.
	 */
	public static void main(String[] args) {
		boolean isAntBuild = false;
		String targetPath = null;
		if(args.length > 0) {
			if(args[0].equals("isAntBuild")) {
				isAntBuild = true;
			} else if (OSValidator.isWindows()) {
				targetPath = FilenameUtils.normalize(new File(args[0]).getAbsolutePath());
			} else {
				if(args.length >= 2) {
					if(new File(args[1]).isAbsolute()) {
						targetPath = FilenameUtils.normalize(new File(args[1]).getAbsolutePath());
					} else {
						targetPath = FilenameUtils.normalize(new File(args[0], args[1]).getAbsolutePath());
					}
				}
			}
		}
		
		UpdateChanger updateChanger = new UpdateChanger(isAntBuild);
		if(targetPath == null) {
			updateChanger.run();
		} else {
			File fileTargetPath = new File(targetPath);
			// A missing target ends the program before change() runs.
			if(fileTargetPath.exists() == false) {
				System.out.println(targetPath + " is not exist.");
				return;
			}
			
			updateChanger.change(targetPath);
		}
	}
}
