/*
 * Base for source extractors, holding the analysis handler, the build path, two maps from file
 * path to FileDataInfo, a count and an optional ctag maker. Subclasses implement extract() to fill
 * these maps. The static helpers write a source map to extracted_src_file_list.dat or
 * crulechk_mappingtable under a given directory. makeCTags runs only when a subclass has set
 * ctagMaker, and getSourceCount reports the size of srcFileMap.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.extract;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.whistle.argument.handler.AnalysisHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.FileDataInfoList;
import com.dalrinex.sparrow.whistle.command.lib.vo.FileDataInfo;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;
import com.dalrinex.sparrow.whistle.command.time.TimeManager;
import com.dalrinex.sparrow.whistle.ctag.CtagMaker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class Extractor implements SparrowLogger {
  protected AnalysisHandler analysisHandler;
  protected String buildPath;
  
  /**
   * Keys are file paths; setCrulechkSrcFileMap uses only the name part of each key.
   */
  protected Map<String, FileDataInfo> srcFileMap;
  protected Map<String, FileDataInfo> classFileMap;
  protected int total;
  
  protected CtagMaker ctagMaker;
  
  /**
   * 소스 파일 정보 파일 
   *
   * @param srcPath extract path
   * @param srcFileMap 소스 파일 맵
   * @return true or false
   */
  public static boolean writeSrcFileMap(String srcPath, Map<String, FileDataInfo> srcFileMap) {
    FileDataInfoList fileDataInfoList = new FileDataInfoList();
    fileDataInfoList.addFileDataInfo(srcFileMap);
    
    return fileDataInfoList.write(srcPath + "/extracted_src_file_list.dat");
  }
  
  /**
   * crulechk를 위한 source list 파일
   * 
   * @param srcPath source path
   * @param srcFileMap 소스 파일 맵
   * @return true or false
   */
  public static boolean setCrulechkSrcFileMap(String srcPath, Map<String, FileDataInfo> srcFileMap) {
    StringBuilder sb = new StringBuilder();
    FileDataInfo fdi = null;
    
    for (String file : srcFileMap.keySet()) {
      fdi = srcFileMap.get(file);
      // Each line is the base name, a tab, then the original path. For example, key "/w/a/Foo.c"
      // with orgPath "src/Foo.c" gives "Foo.c\tsrc/Foo.c". Line order follows HashMap iteration,
      // and an empty map writes an empty file.
      sb.append(new File(file).getName()).append("\t").append(fdi.getOrgPath()).append(Constant.LINE_SEP);
    }
    
    return FileUtil.write(new StringBuilder().append(srcPath).append("/").append("crulechk_mappingtable").toString(), sb.toString());
  }
  
  public Extractor(AnalysisHandler analysisHandler) {
    this.analysisHandler = analysisHandler;
    this.buildPath = this.analysisHandler.getBuildPath();
    this.srcFileMap = new HashMap<>();
    this.classFileMap = new HashMap<>();
    // Both maps start empty and total starts at zero; nothing in this class changes total
    // afterwards.
    this.total = 0;
  }
  
  public abstract boolean extract();

  public void printProgress(int current, int total) {
    // Progress is sent as a debug message labelled "Extracting..".
    this.analysisHandler.getProgressHandler().print(ProgressData.get(current, total, "Extracting..").setDebug());
  }  
  
  public boolean makeCTags() {
    // ctagMaker is never assigned in this class, so this returns false unless a subclass sets it.
    if (this.ctagMaker == null) {
      return false;
    }
    
    long startTime = System.currentTimeMillis();
    boolean result = this.ctagMaker.make();
    // Elapsed time is logged under "CTAGS Make" whether make() succeeded or not.
    TimeManager.getInstance().logElapsedTime(this.logger, startTime, "CTAGS Make");
    return result;
  }
  
  public int getSourceCount() {
    // Gives 0 instead of throwing if srcFileMap has been set to null.
    if (this.srcFileMap == null) {
      return 0;
    }
    
    return this.srcFileMap.size();
  }
}
