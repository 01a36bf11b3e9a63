/*
 * Collects the source, class, library and other-language files of each project listed under the
 * build's sparrow directory, copies them into per-type folders there, and records where each copy
 * came from. extract walks the project list twice with the same dispatch: the first pass only adds
 * to totalCount, and the second copies files, advances currentCount and prints progress against
 * that total. extractFileAndSetInfo does the per-folder work and caches each folder's file list in
 * mapProjectSource, so both passes see the same files. Java sources are named by their package
 * declaration, and class files by their bytecode through getFullQulifiedPath. At the end both file
 * maps are written out, and a copy that fails for lack of space makes extract return false.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.extract;

import com.dalrinex.phpchk.language.extractor.PHPExtractor;
import com.dalrinex.phpchk.language.extractor.PHPExtractorException;
import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.OtherProjectType;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.commons.util.WildcardMather;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.normalize.NormalizerSBuild;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.JavaProjectHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.JavaProject;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.JavaProjectXmlManager;
import com.dalrinex.sparrow.whistle.command.lib.PackageFinder;
import com.dalrinex.sparrow.whistle.command.lib.Sourcefinder;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;
import com.dalrinex.sparrow.whistle.ctag.CtagMaker;
import com.sun.org.apache.bcel.internal.classfile.ClassParser;
import com.sun.org.apache.bcel.internal.generic.ClassGen;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class ExtractorJava extends Extractor{
	/**
	 * The handler the superclass also receives, cast once so the Java-specific options (prep jars,
	 * file list, without class, exclude path) can be read.
	 */
	private WhistleJavaHandler handler;
	/**
	 * Lower-case extensions whose files are never passed to the ctag maker.
	 */
	private Collection<String> excludeCtagsExt;
	/**
	 * Sum built in the first pass of extract: library jars, one per JSP dispatch, and one per file
	 * that survives exclusion and package lookup; it is the denominator for printProgress.
	 */
	private int totalCount;
	/**
	 * Advanced in the second pass for the same items, so it reaches totalCount when both passes
	 * see the same files.
	 */
	private int currentCount;
	/**
	 * Found files keyed by project name, type and base path (plus "class" for class scans); the
	 * first pass fills it and the second reuses the lists, so the two passes agree even if the
	 * disk changes in between.
	 */
	private Map<String, List<File>> mapProjectSource;
	/**
	 * Source paths already copied for typed projects; a path seen again by a later call or project
	 * is counted but not copied a second time.
	 */
	private Set<String> setFile;
	private boolean nospace;

	/**
	 * Exclude entries, filled once at the start of extract; entries without '*' are resolved to
	 * full paths, wildcard entries are kept as given, and all are lower-cased on Windows.
	 */
	private Set<String> setExcludePath;

    public ExtractorJava(AnalysisHandler analysisHandler) {
        super(analysisHandler);
		handler = (WhistleJavaHandler) analysisHandler;
		excludeCtagsExt = ExtManager.getExt(ExtType.EXCLUDE_CTAGS);
		mapProjectSource = new HashMap<String, List<File>>();
		setFile = new HashSet<String>();
		// Ctag output is kept in the same sparrow work directory the copies go to.
		ctagMaker = new CtagMaker(buildPath+"/sparrow");

        setExcludePath = new HashSet<String>();
    }
    
	@Override
	public boolean extract() {
		// Project descriptions are read from the sparrow work directory; a null manager or list
		// aborts before any file is touched.
		JavaProjectXmlManager javaProjectList = JavaProjectHandler.getJavaProjectList(buildPath+"/sparrow");

		if(javaProjectList == null){
			logger.error("projects file load failed.");
			return false;
		}

		List<JavaProject> listJavaProject = javaProjectList.getJavaProjectList();

		if(listJavaProject==null){
			logger.error("javaProject List load failed.");
			return false;
		}

        // Entries are lower-cased on Windows because file paths are lower-cased the same way
        // before comparison; if resolving an entry throws, the raw entry is kept.
        if (!StringUtils.isEmpty(handler.getExcludePath())) {
            for (String excludePath : handler.getExcludePath().split(Constant.PATH_SEP)) {
                try {
                    if (!excludePath.contains("*")) {
                        excludePath = FileUtil.path(handler.getBuildPath(), excludePath);
                    }
                } catch (IOException e) { }
                if (OSValidator.isWindows()) {
                    excludePath = excludePath.toLowerCase();
                }
                setExcludePath.add(excludePath);
            }
        }

		Collection<String> listExtJsp = ExtManager.getExt(ExtType.JSP);
        Collection<String> listExtSql = ExtManager.getExt(ExtType.SQL);
        Collection<String> listExtHtml = ExtManager.getExt(ExtType.HTML);
        Collection<String> listExtObjc = ExtManager.getExt(ExtType.OBJC);
        Collection<String> listExtPhp = ExtManager.getExt(ExtType.PHP);
        Collection<String> listExtCs = ExtManager.getExt(ExtType.CS);
        Collection<String> listExtAsp = ExtManager.getExt(ExtType.ASP);
        Collection<String> listExtAbap = ExtManager.getExt(ExtType.ABAP);
		// The target extension list is copied under option_files of the work directory.
		FileUtil.cp(PathUtil.getWhistleTargetExt(), buildPath+"/sparrow"+"/option_files"+"/target_ext.txt");

			// first pass: count files only
			for(JavaProject javaProject : listJavaProject){
				// Each library jar counts as one step, matching the printProgress call per jar in
				// the second pass.
				if(handler.isPrepJars()){
					for(int i = 0; i < javaProject.getLibFileList().size(); i++) {
						totalCount++;
					}
				}

                // In file list mode a project is dispatched once, with its root as base path.
                if (handler.isFileList()) {
                    String basePath = FileUtil.path(javaProject.getRoot());
                    if (OtherProjectType.JSP.equals(javaProject.getType())) {
                        if (StringUtils.isEmpty(javaProject.getRoot())) {
                            // A JSP project without a root is skipped entirely; the second pass
                            // skips it the same way, which keeps the counts aligned.
                            continue;
                        }
                        extractFileAndSetInfo(javaProject, basePath, "/jsp_files", listExtJsp, true, srcFileMap, true);
                        // Extra step for the JSP project itself, matching the extra printProgress
                        // in the second pass.
                        totalCount++;
                    } else if (OtherProjectType.SQL.equals(javaProject.getType())) {
                        extractFileAndSetInfo(javaProject, basePath, "/sql_files", listExtSql, true, srcFileMap, true);
                    } else if (OtherProjectType.HTML.equals(javaProject.getType())) {
                        extractFileAndSetInfo(javaProject, basePath, "/html_files", listExtHtml, true, srcFileMap, true);
                    } else if (OtherProjectType.OBJC.equals(javaProject.getType())) {
                        extractFileAndSetInfo(javaProject, basePath, "/objchk_files", listExtObjc, true, srcFileMap, true);
                    } else if (OtherProjectType.PHP.equals(javaProject.getType())) {
                        extractFileAndSetInfo(javaProject, basePath, "/php_files", listExtPhp, true, srcFileMap, true);
                    } else if (OtherProjectType.CS.equals(javaProject.getType())) {
                        extractFileAndSetInfo(javaProject, basePath, "/cs_files", listExtCs, true, srcFileMap, true);
                    } else if (OtherProjectType.ASP.equals(javaProject.getType())) {
                        extractFileAndSetInfo(javaProject, basePath, "/asp_files", listExtAsp, true, srcFileMap, true);
                    } else if (OtherProjectType.ABAP.equals(javaProject.getType())) {
                        extractFileAndSetInfo(javaProject, basePath, "/abap_files", listExtAbap, true, srcFileMap, true);
                    } else {
                        extractFileAndSetInfo(javaProject, basePath, "/source_files", Arrays.asList(new String[]{"java"}), true, srcFileMap, true);
                    }
                } else {
                    // Typed projects are dispatched once per source dir entry, each time with the
                    // root as base path; the cached list gives every call the same files, and the
                    // second pass repeats the counting per entry in the same way.
                    for (String sourcePath : javaProject.getSrcDirList()) {
                        String basePath = FileUtil.path(javaProject.getRoot());
                        if (OtherProjectType.JSP.equals(javaProject.getType())) {
                            if (StringUtils.isEmpty(javaProject.getRoot())) {
                                continue;
                            }
                            extractFileAndSetInfo(javaProject, basePath, "/jsp_files", listExtJsp, true, srcFileMap, true);
                            totalCount++;
                            continue;
                        } else if (OtherProjectType.SQL.equals(javaProject.getType())) {
                            extractFileAndSetInfo(javaProject, basePath, "/sql_files", listExtSql, true, srcFileMap, true);
                            continue;
                        } else if (OtherProjectType.HTML.equals(javaProject.getType())) {
                            extractFileAndSetInfo(javaProject, basePath, "/html_files", listExtHtml, true, srcFileMap, true);
                            continue;
                        } else if (OtherProjectType.OBJC.equals(javaProject.getType())) {
                            extractFileAndSetInfo(javaProject, basePath, "/objchk_files", listExtObjc, true, srcFileMap, true);
                            continue;
                        } else if (OtherProjectType.PHP.equals(javaProject.getType())) {
                            extractFileAndSetInfo(javaProject, basePath, "/php_files", listExtPhp, true, srcFileMap, true);
                            continue;
                        } else if (OtherProjectType.CS.equals(javaProject.getType())) {
                            extractFileAndSetInfo(javaProject, basePath, "/cs_files", listExtCs, true, srcFileMap, true);
                            continue;
                        } else if (OtherProjectType.ASP.equals(javaProject.getType())) {
                            extractFileAndSetInfo(javaProject, basePath, "/asp_files", listExtAsp, true, srcFileMap, true);
                            continue;
                        } else if (OtherProjectType.ABAP.equals(javaProject.getType())) {
                            extractFileAndSetInfo(javaProject, basePath, "/abap_files", listExtAbap, true, srcFileMap, true);
                            continue;
                        }

                        // Projects not matched above use each non-empty source dir entry as the
                        // base path for a .java scan into source_files.
                        if (StringUtils.isEmpty(sourcePath)) {
                            continue;
                        }
                        if (basePath != null && new File(basePath).isFile()) {
                            basePath = sourcePath;
                        }


                        extractFileAndSetInfo(javaProject, FileUtil.path(sourcePath), "/source_files", Arrays.asList(new String[]{"java"}), true, srcFileMap, true);
                    }
                }


				// Only untyped projects have their output dirs scanned, and not when the
				// without-class option is set; class files go to prep_files and into classFileMap.
				if(javaProject.getType() == null && !handler.isWithoutclass()) {
					for (String classPath : javaProject.getOutDirList()) {
						if (StringUtils.isEmpty(classPath)) {
							continue;
						}
						extractFileAndSetInfo(javaProject, FileUtil.path(classPath), "/prep_files", Arrays.asList(new String[]{"class"}), false, classFileMap, true);
					}
				}
			}

		// second pass: copy files and record their info
		for(JavaProject javaProject : listJavaProject){
			// Jars are copied under prep_jars/<project name>/ with their own file names.
			if(handler.isPrepJars()){
                for (String libPath : javaProject.getLibFileList()) {
                    printProgress(++currentCount, totalCount);
                    FileUtil.cp(libPath, buildPath + "/sparrow" + "/prep_jars" + "/" + javaProject.getProjectName() + "/" + new File(libPath).getName());
                }
			}

			// Same dispatch as the first pass but with countOnly false, so files are now copied
			// and recorded; a change here must be mirrored above or the progress total will not
			// match.
			if(handler.isFileList()) {
            	String basePath = FileUtil.path(javaProject.getRoot());
                if(OtherProjectType.JSP.equals(javaProject.getType())) {
                	if(StringUtils.isEmpty(javaProject.getRoot())) {
                		continue;
					}
					extractFileAndSetInfo(javaProject, basePath, "/jsp_files", listExtJsp, true, srcFileMap, false);
					printProgress(++currentCount, totalCount);
				}else if(OtherProjectType.SQL.equals(javaProject.getType())) {
					extractFileAndSetInfo(javaProject, basePath, "/sql_files", listExtSql, true, srcFileMap, false);
                } else if (OtherProjectType.HTML.equals(javaProject.getType())) {
                    extractFileAndSetInfo(javaProject, basePath, "/html_files", listExtHtml, true, srcFileMap, false);
                } else if (OtherProjectType.OBJC.equals(javaProject.getType())) {
                    extractFileAndSetInfo(javaProject, basePath, "/objchk_files", listExtObjc, true, srcFileMap, false);
                } else if (OtherProjectType.PHP.equals(javaProject.getType())) {
                    extractFileAndSetInfo(javaProject, basePath, "/php_files", listExtPhp, true, srcFileMap, false);
                }else if (OtherProjectType.CS.equals(javaProject.getType())) {
                    extractFileAndSetInfo(javaProject, basePath, "/cs_files", listExtCs, true, srcFileMap, false);
                } else if (OtherProjectType.ASP.equals(javaProject.getType())) {
                    extractFileAndSetInfo(javaProject, basePath, "/asp_files", listExtAsp, true, srcFileMap, false);
                } else if (OtherProjectType.ABAP.equals(javaProject.getType())) {
                    extractFileAndSetInfo(javaProject, basePath, "/abap_files", listExtAbap, true, srcFileMap, false);
                } else {
					extractFileAndSetInfo(javaProject, basePath, "/source_files", Arrays.asList(new String[]{"java"}), true, srcFileMap, false);
                }
			}else {
				String basePath = FileUtil.path(javaProject.getRoot());
				for (String sourcePath : javaProject.getSrcDirList()) {
					if(OtherProjectType.JSP.equals(javaProject.getType())) {
						if(StringUtils.isEmpty(javaProject.getRoot())) {
							continue;
						}
						extractFileAndSetInfo(javaProject, basePath, "/jsp_files", listExtJsp, true, srcFileMap, false);
						printProgress(++currentCount, totalCount);
						// After the JSP files are copied, the root's WEB-INF/web.xml is copied to
						// the same relative place under the source dir entry.
						FileUtil.cp(javaProject.getRoot() + "/WEB-INF/web.xml", sourcePath + "/WEB-INF/web.xml");
						continue;
					}else if(OtherProjectType.SQL.equals(javaProject.getType())) {
						extractFileAndSetInfo(javaProject, basePath, "/sql_files", listExtSql, true, srcFileMap, false);
						continue;
					} else if (OtherProjectType.HTML.equals(javaProject.getType())) {
						extractFileAndSetInfo(javaProject, basePath, "/html_files", listExtHtml, true, srcFileMap, false);
						continue;
					} else if (OtherProjectType.OBJC.equals(javaProject.getType())) {
						extractFileAndSetInfo(javaProject, basePath, "/objchk_files", listExtObjc, true, srcFileMap, false);
						continue;
					} else if (OtherProjectType.PHP.equals(javaProject.getType())) {
						extractFileAndSetInfo(javaProject, basePath, "/php_files", listExtPhp, true, srcFileMap, false);
						continue;
					} else if (OtherProjectType.CS.equals(javaProject.getType())) {
						extractFileAndSetInfo(javaProject, basePath, "/cs_files", listExtCs, true, srcFileMap, false);
						continue;
					} else if (OtherProjectType.ASP.equals(javaProject.getType())) {
						extractFileAndSetInfo(javaProject, basePath, "/asp_files", listExtAsp, true, srcFileMap, false);
						continue;
					} else if (OtherProjectType.ABAP.equals(javaProject.getType())) {
						extractFileAndSetInfo(javaProject, basePath, "/abap_files", listExtAbap, true, srcFileMap, false);
						continue;
					}
					if (StringUtils.isEmpty(sourcePath)) {
						continue;
					}
					if (basePath != null && new File(basePath).isFile()) {
						basePath = sourcePath;
					}
					extractFileAndSetInfo(javaProject, FileUtil.path(sourcePath), "/source_files", Arrays.asList(new String[]{"java"}), true, srcFileMap, false);
				}

			}
			if(javaProject.getType() == null && !handler.isWithoutclass()) {
				for (String classPath : javaProject.getOutDirList()) {
					if (StringUtils.isEmpty(classPath)) {
						continue;
					}
					extractFileAndSetInfo(javaProject, FileUtil.path(classPath), "/prep_files", Arrays.asList(new String[]{"class"}), false, classFileMap, false);
				}
			}
		}

		// Both maps are written before the nospace check, so they are saved even when a copy ran
		// out of space.
		NormalizerSBuild.writeIFileMap(buildPath+"/sparrow", classFileMap);
		writeSrcFileMap(buildPath+"/sparrow", srcFileMap);

		// The value -306 goes to the progress handler as is; after the second pass this flag is
		// the only reason to return false.
		if(nospace) {
			handler.getProgressHandler().print(-306);
			return false;
		}

		return true;
	}
	
	/**
	 * Finds the files under basePath with the given extensions for one project and drops excluded
	 * ones. With countOnly it only counts them; otherwise it copies each to buildPath/sparrow +
	 * pathSeq + /<project name>, records a FileDataInfo in map under the copy's path, and queues
	 * the original for ctags. isSource picks package naming with numbering on clash, or bytecode
	 * naming for class files.
	 */
	private void extractFileAndSetInfo(JavaProject javaProject, String basePath, String pathSeq, Collection<String> extList, boolean isSource, Map<String, FileDataInfo> map, boolean countOnly) {
		// The "class" suffix keeps a class scan and a source scan of the same folder under
		// different cache keys.
		String salt = "";
		if(extList.contains("class")) {
			salt = "class";
		}
		String key = javaProject.getProjectName()+"\t"+javaProject.getType()+"\t"+basePath+salt;
		List<File> fileList = mapProjectSource.get(key);
		if(fileList == null) {
			fileList = new ArrayList<File>();
			// Class dirs inside a sparrow work folder are searched with Sourcefinder, even in file
			// list mode.
			if(extList.contains("class") && basePath.contains("/sparrow")){
				fileList.addAll((new Sourcefinder(basePath, extList)).find());
			} else {
				// Otherwise, in file list mode the project's source dir entries are themselves the
				// files to process, and basePath is not searched.
				if (handler.isFileList()) {
					for(String src : javaProject.getSrcDirList()) {
						fileList.add(new File(src));
					}
				} else {
					fileList.addAll((new Sourcefinder(basePath, extList)).find());
				}
				// PHP projects also get the php.ini reported by PHPExtractor, unless it lies in a
				// sparrow or sparrow.bak php_files or source_files folder, plus any php.ini found
				// under basePath; failures are logged and do not stop extraction.
				if(OtherProjectType.PHP.equals(javaProject.getType())) {
					try {
						File phpini = new File(new PHPExtractor().extractPHPINIPath());
						if(phpini.exists() && phpini.isFile()) {
							String phpiniPath = phpini.getPath().replace("\\", "/");
							if(!phpiniPath.contains("/sparrow/php_files") && !phpiniPath.contains("/sparrow/source_files") && !phpiniPath.contains("/sparrow.bak/php_files") && !phpiniPath.contains("/sparrow.bak/source_files")) {
								fileList.add(phpini);
							}
						}
					} catch (PHPExtractorException e) {
						logger.error("PHP ini extract failed.");
						logger.debug(e,e);
					}
					try {
						Sourcefinder.findFile(fileList,basePath,"php.ini");
					} catch (Exception e) {
						logger.debug(e,e);
					}
				}
			}
			// Stored on the first call, so later calls with the same key, including the second
			// pass, skip the search.
			mapProjectSource.put(key, fileList);
		}

        // Excluded files are removed from the cached list itself, so the exclusion done in the
        // first pass already holds when the second pass reuses it.
        if (!StringUtils.isEmpty(handler.getExcludePath())) {
            logger.debug("setExcludePath : " + setExcludePath);
            List<File> excludeFileList = new ArrayList<File>();;
            for (File file : fileList) {
                String path = FileUtil.path(file);
                if (OSValidator.isWindows()) {
                    path = path.toLowerCase();
                }
                for (String excludePath : setExcludePath) {
                    // Plain entries match as substrings of the path, so the entry /b/gen drops
                    // both /b/gen/A.java and /b/generated/A.java; otherwise the wildcard matcher
                    // is tried against the whole set.
                    if (path.indexOf(excludePath) >= 0) {
                        excludeFileList.add(file);
                        logger.debug("Skip - Exclude path option contains : " + path);
                        continue;
                    }
                    if (WildcardMather.match(path, setExcludePath)) {
                        excludeFileList.add(file);
                        logger.debug("Skip - Exclude path wildcard pattern matching : " + path);
                    }
                }
            }
            // Removal waits until the scan is done because removing from fileList inside its
            // for-each loop would throw ConcurrentModificationException.
            for (File excludeFile : excludeFileList) {
                fileList.remove(excludeFile);
            }
        }

        String fullyQualifiedName = null;
        logger.debug("ExtractorJava.extractFileAndSetInfo] basePath : " +basePath);
		for(int i=0; i < fileList.size(); i++){
			File file = fileList.get(i);
			String path = FileUtil.path(file);
			logger.debug("ExtractorJava.extractFileAndSetInfo] path : " +path);
			// Untyped files get a relative target name from their package declaration, read in the
			// configured encoding: package com.a with Foo.java gives com/a/Foo.java using the
			// platform separator, and no package gives just Foo.java.
			if(javaProject.getType() == null) {
				try {
					fullyQualifiedName = PackageFinder.getFullyQualifiedName(file, SparrowConfigurer.getEncoding());
					if(fullyQualifiedName == null) {
						fullyQualifiedName = file.getName();
					} else {
						fullyQualifiedName = fullyQualifiedName.replace(".", File.separator)+File.separator+file.getName();
					}
				} catch (Exception e) {
					// A file whose package cannot be read is skipped here in both passes, so it is
					// neither counted nor copied.
					logger.error("path length : "+path.length()+", err index : "+(path.indexOf(basePath)+basePath.length()+1));
					logger.error(e,e);
					continue;
				}
			}
			// In the counting pass only the total grows; nothing is copied or recorded.
			if(countOnly) {
				totalCount++;
			} else {
				currentCount++;
				// Typed files are flattened into one folder per project; a name clash inserts _1,
				// _2 and so on before the extension, e.g. a.jsp, then a_1.jsp, then a_2.jsp.
				if(javaProject.getType()!=null) {
					File targetFile = new File(buildPath + "/sparrow" + pathSeq + "/" + javaProject.getProjectName(), file.getName());
					int count = 1;
					while (targetFile.exists()) {
						String name = file.getName();
						String ext = FilenameUtils.getExtension(name);
						name = name.substring(0, name.lastIndexOf("."));
						targetFile = new File(buildPath + "/sparrow" + pathSeq + "/" + javaProject.getProjectName(), name + "_" + count++ + "." + ext);
					}
					// Only the first call to see a given source path copies it; currentCount has
					// already moved, so progress stays in step with the first pass.
					if (setFile.add(path)) {
						FileUtil.cp(file, targetFile);
						FileDataInfo fileDataInfo = new FileDataInfo(buildPath, javaProject.getRoot(), path, targetFile, false);
						map.put(FileUtil.path(targetFile), fileDataInfo);
					}
				} else {
                    // Both File objects name the same place; fullyQualifiedFile is the one used as
                    // map key and in FileDataInfo, so it follows any renaming below.
                    File fullyQualifiedFile = new File(buildPath + "/sparrow" + pathSeq + "/" + javaProject.getProjectName(), fullyQualifiedName);
                    File targetFile = new File(buildPath + "/sparrow" + pathSeq + "/" + javaProject.getProjectName() + "/" + fullyQualifiedName);
                    // Sources keep their package path; on a clash a number goes before the last
                    // dot, e.g. Foo.java, then Foo1.java, then Foo2.java, and a name without a dot
                    // just gets the number appended.
                    if (isSource) {
                        int index = 1;
                        String name = targetFile.getName();
                        File newNameFile = new File(targetFile.getPath());
                        while (newNameFile.exists()) {
                            int dotIndex = name.lastIndexOf(".");
                            String newName = null;
                            if (dotIndex < 0) {
                                newName = name + index;
                            } else {
                                newName = name.substring(0, dotIndex) + index + name.substring(dotIndex);
                            }

                            newNameFile = new File(targetFile.getParent(), newName);
                            fullyQualifiedFile = newNameFile;
                            index++;
                        }

                        targetFile = newNameFile;
                    } else {
                        // Class files replace the package-based name with one taken from their
                        // bytecode.
                        fullyQualifiedName = getFullQulifiedPath(basePath, file);
                        targetFile = new File(buildPath + "/sparrow" + pathSeq + "/" + javaProject.getProjectName() + "/" + fullyQualifiedName);
                        fullyQualifiedFile = targetFile;
                    }

                    // 파일복사
                    try {
                        FileUtil.copyFile(file,  targetFile);
                    }
                    catch(IOException e) {
                        // Lack of space sets nospace and ends this call at once; any other copy
                        // error skips just this file, leaving no map entry.
                        if(StringUtil.isNospace(e)) {
                            nospace = true;
                            return;
                        }
                        logger.error("file copy failed : " + path);
                        logger.error(e,e);
                        continue;
                    }

                    // In this branch the type is always null, so the root argument is null and the
                    // last flag is false.
                    FileDataInfo fileDataInfo = new FileDataInfo(buildPath, javaProject.getType()==null?null:basePath, path, fullyQualifiedFile, javaProject.getType()!=null);
                    map.put(FileUtil.path(fullyQualifiedFile), fileDataInfo);
                    // The same FileDataInfo goes into the map and into the project's own source or
                    // class list.
                    if (isSource) {
                        javaProject.getSrcList().add(fileDataInfo);
                    } else {
                        javaProject.getClassList().add(fileDataInfo);
                    }
				}

				// The original path, not the copy, is given to the ctag maker; files with no
				// extension or with an extension in excludeCtagsExt are left out.
				String ext = FileUtil.getFileExtention(file.getName());
				if(!StringUtils.isEmpty(ext)) {
					ext = ext.toLowerCase();
					if(!excludeCtagsExt.contains(ext)) {
						ctagMaker.addFile(FileUtil.path(file));
					}
				}
				// Also reached for typed files that were not copied because their path was seen
				// before.
				printProgress(currentCount, totalCount);
			}
		}
	}

    /**
     * Returns the relative target path for a class file: the class name from its bytecode with
     * dots turned into separators plus ".class", so com.a.Foo gives com/a/Foo.class. Anything that
     * is not a regular file ending in .class (any case) keeps its plain name, and null gives null.
     */
    private String getFullQulifiedPath(String basePath, File classFile) {
        if (classFile == null)
            return null;
        String retValue = classFile.getName();
        if (classFile.isFile() && classFile.getName().toLowerCase().endsWith(".class")) {
            try {
                ClassGen classGen = new ClassGen(new ClassParser(classFile.getAbsolutePath()).parse());
                if (classGen.getClassName() != null) {
                    retValue = classGen.getClassName().replace(".", File.separator) + ".class";
                }
            }
            catch (Throwable e) {
                // When parsing fails, a single-file basePath gives the plain name; otherwise the
                // part of the path after basePath and one separator is used, so basePath /out and
                // /out/com/a/Foo.class give com/a/Foo.class.
                if (new File(basePath).isFile()) {
                    retValue = classFile.getName();
                } else {
                    retValue = classFile.getAbsolutePath().substring(classFile.getAbsolutePath().indexOf(basePath) + basePath.length() + 1);
                }
            }
        }
        return retValue;
    }

}
