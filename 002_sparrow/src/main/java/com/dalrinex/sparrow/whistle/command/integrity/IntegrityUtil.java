/*
 * Builds, checks and maintains a record of SHA-256 hashes for the files of a Sparrow installation.
 * Which files are covered comes from an XML list of include and exclude wildcard patterns; files
 * matching those patterns are hashed. The path-to-hash map is written, encrypted with AriaUtil, to
 * a client or server record file. Every public entry point first checks the `use` flag and does
 * nothing when inspection is turned off. Each update or removal reads the whole record, changes
 * the map and writes the whole record back.
 */
package com.dalrinex.sparrow.whistle.command.integrity;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.WildcardMather;
import com.dalrinex.sparrow.commons.util.aria.AriaUtil;
import com.dalrinex.sparrow.commons.util.hash.SHA256HashGenerator;
import com.dalrinex.sparrow.commons.xmlparser.handler.SAXParserHandler;
import com.dalrinex.sparrow.whistle.command.integrity.dto.Integrity;
import com.dalrinex.sparrow.whistle.command.integrity.dto.SparrowIntegrity;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class IntegrityUtil implements SparrowLogger{

	/**
	 * Set to true, so records are always written encrypted and always go through a decryption
	 * attempt when read.
	 */
	private static final boolean ENCODE_RECORD = true;
	
	/**
	 * for the linux
	 *  /n
	 * for the Windows
	 *  /r/n
	 */
	private static final String LINE_SEP = System.getProperty("line.separator");
	
	/**
	 * Kept as a string because relative paths are built by cutting off its length from absolute
	 * paths.
	 */
	private String sparrowHome = PathUtil.getSparrowHome();
	/**
	 * Fixed when the instance is built: the server record is used when the nest path exists, the
	 * client record otherwise.
	 */
	private boolean server = new File(PathUtil.getNestPath()).exists();
	private boolean use;
	
	/**
	 * Filled on the first full rebuild and reused after that, so later changes to the list file
	 * are not re-read by this instance.
	 */
	private List<Integrity> integritySearchList;
	
	private static IntegrityUtil instance;
	
	/**
	 * Lazily creates one shared instance; the check and the assignment are not synchronized.
	 */
	public static IntegrityUtil getInstance(){
		if(instance == null)
			instance = new IntegrityUtil();
		
		return instance;
	}
	
	private IntegrityUtil(){
		use = SparrowConfigurer.isIntegrityInspection();
	}

	/**
	 * 스패로우 Client, Server의 무결성을 검사한다.
	 * @return 무결성이 깨졌다면 false, 아니면 true
	 */
	public boolean isIntegrity(){
		// With inspection off, every installation counts as intact.
		if(!use){
			return true;
		}
		
		logger.debug("Check Integrity..");
		
		Map<File,String> existFileHashMap = null;
		
		try {
			// A missing, unreadable or unparseable record counts as broken integrity.
			existFileHashMap = loadIntegrityHash(getIntegrityFilePath());
		} catch (Exception e) {
			logger.error("Integrity load failed : "+getIntegrityFilePath());
			return false;
		}
		
		// 파일 존재 체크
		for(File file : existFileHashMap.keySet()){
			if(!file.exists()){
				logger.info(" [Break Integrity] Not exist file : "+file);
				return false;
			}
		}
		
		
		String hash = null;
		// All files are confirmed to exist before any hash is computed, so a missing file is
		// reported without hashing the others.
		for(File file : existFileHashMap.keySet()){
			hash = getHash(file);
			
			if(file == null || file.getName() == null)
				continue;
			
			// web.xml, server.xml 은 무결성 데이터를 다시 읽어서 비교한다.
			if(file.getName().equals("web.xml") || file.getName().equals("server.xml")){
				try {
					// The record is reloaded for these two names so their expected hash comes from
					// the file as it is now, not from the earlier snapshot.
					existFileHashMap = loadIntegrityHash(getIntegrityFilePath());
				} catch (Exception e) {
					logger.error("Integrity load failed : "+getIntegrityFilePath());
					return false;
				}
			}
			
			// A file that cannot be hashed gives null and counts as a mismatch.
			if(hash == null || !hash.equals(existFileHashMap.get(file))){
				logger.info(" [Break Integrity] Diff hash : "+file);
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 무결성 리스트 파일에서 명시하고 있는 파일중에 하나라도 깨져 있다면 스패로우는 정상적으로 동작하지 못할 것이다. 
	 * 하지만 스패로우는 실행환경영역 이외에 관리 콘솔이나 whistle 도구 등을 이용할 때 파일을 생성하거나 삭제하며 파일을 변경하는 경우가 발생하기 때문에
	 * 오작동를 사전에 예방하기 위해 파일을 변경한 후에 해당 파일을 무결성 데이터 디렉토리에 hash 값을 업데이트 시켜줘야 한다.
	 * 이 메소드는 파일을 꼭 작업 후에 실행하도록 하자.
	 * @param file 생성하거나 삭제한 파일 또는 추가한 파일
	 * @return 무결성 파일 데이터 업데이트 여부
	 */
	public boolean updateIntegrityHash(String file) {
		if(!use){
			return true;
		}
		
		if(file == null)
			return false;

		// The single-file and list forms all end in the varargs form below, which holds the
		// load-change-write logic.
		return updateIntegrityHash(new File[]{new File(file)});
	}
	
	public boolean updateIntegrityHash(File file) {
		if(!use){
			return true;
		}
		
		if(file == null)
			return false;
		
		return updateIntegrityHash(new File[]{file});
	}
	
	public boolean updateIntegrityHash(List<File> files) {
		if(!use){
			return true;
		}
		
		if(files == null)
			return false;
		
		return updateIntegrityHash(files.toArray(new File[files.size()]));
	}
	
	public boolean updateIntegrityHash(File... files) {
		if(!use){
			return true;
		}
		
		if(files == null || files.length == 0)
			return false;
		
		Map<File,String> mapIntegrity = null;
		String integrityFilePath = getIntegrityFilePath();
		
		try {
			mapIntegrity = loadIntegrityHash(integrityFilePath);
		} catch (Exception e) {
			logger.error("Integrity load failed : "+getIntegrityFilePath());
			return false;
		}

		for(File file : files){
			// Lookup relies on File.equals, which compares path strings, so the file must be named
			// exactly as loadIntegrityHash builds it: the Sparrow home plus the recorded relative
			// path.
			if(mapIntegrity.get(file) == null){
				logger.debug("Add Integrity : " + file);
			}
			else{
				logger.debug("Update Integrity : " + file);
			}
			// A null hash is still stored here, but writeIntegrityHash leaves null hashes out, so
			// an unhashable file disappears from the record.
			mapIntegrity.put(file, getHash(file));
		}
		
		return writeIntegrityHash(mapIntegrity, integrityFilePath);
	}
	
	private String getIntegrityFilePath() {
		return server ? PathUtil.getIntegrityServerPath() : PathUtil.getIntegrityClientPath();
	}

	/**
	 * 파일을 삭제하고 난 후 무결성 데이터 디렉토리에 해당 파일을 삭제해 줘야 한다.
	 * 이 메소드는 파일을 꼭 삭제 작업후에 실행하도록 하자.
	 * @param file 생성하거나 삭제한 파일 또는 추가한 파일
	 * @return 무결성 파일 데이터 업데이트 여부
	 */
	public boolean removeIntegrityHash(String file) {
		if(!use){
			return true;
		}
		
		if(file == null)
			return false;
		
		return removeIntegrityHash(new File(file));
	}
	
	public boolean removeIntegrityHash(File file) {
		if(!use){
			return true;
		}
		
		if(file == null)
			return false;
		
		return removeIntegrityHash(new File[]{file});
	}
	
	public boolean removeIntegrityHash(List<File> files) {
		if(!use){
			return true;
		}
		
		if(files == null)
			return false;
		
		return removeIntegrityHash(files.toArray(new File[files.size()]));
	}
	
	public boolean removeIntegrityHash(File... files) {
		if(!use){
			return true;
		}
		
		if(files == null || files.length == 0)
			return false;
		
		Map<File,String> mapIntegrity = null;
		String integrityFilePath = getIntegrityFilePath();
		
		try {
			mapIntegrity = loadIntegrityHash(integrityFilePath);
		} catch (Exception e) {
			logger.error(e, e);
			return false;
		}

		for(File file : files){
			logger.debug("Remove Integrity : " + file);
			// Removing a file that is not in the record leaves the map unchanged, and the record
			// is rewritten anyway.
			mapIntegrity.remove(file);
		}
		
		return writeIntegrityHash(mapIntegrity, integrityFilePath);
	}
	
	/**
	 * The `server` parameter hides the field so main can build the client and the server record in
	 * one run.
	 */
	private Map<File,String> makeIntegrityHash(boolean server, ProgressHandler progressHandler) throws FileNotFoundException, SAXException, IOException {
		if(!use){
			return null;
		}
		
		List<File> listTargetFile = new ArrayList<File>();
		
		if(integritySearchList == null){
			integritySearchList = parse(new File(PathUtil.getIntegrityListPath()));
		}
		
		if(integritySearchList != null){
			for(Integrity integrity : integritySearchList){
				// client 영역이면 server 항목은 건너뛴다.
				if(integrity.isServer() && !server)
					continue;

				for(String include : integrity.getIncludeList()){
					// Files matched by several include patterns are added more than once, but the
					// map below keeps one entry per file.
					listTargetFile.addAll(serachFile(include, integrity.getExcludeList()));
				}
			}
		}
		
		/**
		 * 전체 count를 구한다.
		 */
		
		Map<File,String> map = new LinkedHashMap<File, String>();
		
		int total = listTargetFile.size(), count = 0;
		
		if(progressHandler == null) System.out.println("Make file hash("+total+")..");
		
		for(File file : listTargetFile){
			
			// Percentage uses integer division: with 8 files, the third gives 3*100/8 = 37. With
			// no files the loop never runs, so there is no division by zero.
			if(progressHandler != null) progressHandler.print(new ProgressData(++count * 100 / total, "Update hash.. ("+count+"/"+total+")", null));
			
			map.put(file, getHash(file));
		}
		
		if(progressHandler == null) System.out.println("done.");
		else progressHandler.print("Complete.");
		
		return map;
	}
	
	public boolean updateIntegrityHashAll(ProgressHandler progressHandler) throws Exception {
		if(!use){
			return true;
		}
		
		// Replaces the whole record with a fresh scan, so files added only through
		// updateIntegrityHash and not matched by the list are dropped.
		return writeIntegrityHash( makeIntegrityHash(server, progressHandler), getIntegrityFilePath());
	}
	
	private boolean writeIntegrityHash(Map<File,String> mapIntegrity, String integrityFilePath) {
		if(!use){
			return true;
		}
		
		if(mapIntegrity == null || integrityFilePath == null)
			return false;
		
		StringBuffer sb = new StringBuffer();
		
		// The total counts every map entry, including entries with a null hash that are not
		// written below.
		sb.append("# Total Files : ").append(mapIntegrity.size()).append(LINE_SEP);
		sb.append("# Updated : ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime())).append(LINE_SEP);
		sb.append("# -----------------------------------------").append(LINE_SEP);
		
		// Paths are stored relative to the Sparrow home with '/' separators: with home
		// /opt/sparrow, /opt/sparrow/conf/a.xml is written as /conf/a.xml followed by a tab and
		// the hash.
		int startIndex = PathUtil.getSparrowHome().length();
		String hash = null;
		
		for(File file : mapIntegrity.keySet()){
			hash = mapIntegrity.get(file);
			
			// hash 를 구하지 못한 파일은 기록하지 않는다.
			if(hash != null)
				sb.append(file.getAbsolutePath().substring(startIndex).replace(File.separator, "/")).append("\t").append(hash).append(LINE_SEP);
		}
		
		sb.append("# -----------------------------------------").append(LINE_SEP);
		
		String contents = null;
		if(ENCODE_RECORD){
			contents = AriaUtil.encrypt(sb.toString());
			// A failed encryption writes nothing, leaving the old record in place.
			if(contents == null){
				return false;
			}
		}else{
			contents = sb.toString();
		}
		
		return write(integrityFilePath, contents, "UTF-8");
	}
	
	private Map<File,String> loadIntegrityHash(String fileIntegrity) throws Exception {
		if(!use){
			return null;
		}
		
		if(fileIntegrity == null)
			return null;
		
		Map<File,String> map = new LinkedHashMap<File, String>();
		
		BufferedReader inFile = null;
		try{
			inFile = new BufferedReader(new InputStreamReader(new FileInputStream(fileIntegrity), "UTF-8"));
			
			String line = null;
			StringBuffer sb = new StringBuffer();
			int lineCount = 0;
			// Lines are joined without separators because an encrypted record is one ciphertext
			// string; the line count is kept only for the decision below.
			while((line = inFile.readLine()) != null){
				lineCount++;
				sb.append(line);
			}
			
			String contents = null;
			if(lineCount == 1 || ENCODE_RECORD){
				// If decryption returns null, the joined text is used as plain text.
				contents = AriaUtil.decrypt(sb.toString());
				if(contents == null){
					contents = sb.toString();
				}
			}else{
				contents = sb.toString();
			}
			
			String[] split = null;
			
			// Comment lines and lines without a tab-separated path and hash are skipped. Keys are
			// rebuilt from the home and the relative path, so the record stays valid only for the
			// same home path.
			for(String content : contents.split(LINE_SEP)){
				content = content.trim();
				if(content.startsWith("#")) continue;

				split = content.split("\t");
				
				if(content.length()==0 || split.length < 2 ){
					continue;
				}
				
				map.put(new File(PathUtil.getSparrowHome(), split[0]), split[1]);
			}
		}catch(Exception e){
			throw e;
		}
		finally{
			if(inFile != null) try {
				inFile.close();
			} catch (IOException e) {
				throw e;
			}
		}

		return map;
	}
	
	/**
	 * 파일 리스트에서 파일을 찾아서 가져온다.
	 * @param include
	 * @param excludeList
	 * @return 찾은 파일 목록
	 */
	private List<File> serachFile(String include, List<String> excludeList){
		String rootPath = null;
		List<File> list = new ArrayList<File>();

		if(include.contains("/")){ // Path에 '/'가 걸린다면 폴더로 간주하고 시작한다.
			if(new File(sparrowHome, include.replace("*", "")).isDirectory()){
				rootPath = include.replace("*", "");
			}
			else{
				rootPath = include.substring(0, include.lastIndexOf("/"));
			}
			
				addChildFiles(new File(sparrowHome, rootPath), list, include, excludeList);
		}
		else{ // '/'가 걸리지 않는 폴더라면 
			rootPath = sparrowHome;
			
			// Without a '/', only direct children of the home are considered, matched by name, and
			// are added even if they are directories.
			if(include.contains("*")){
				File[] files = new File(sparrowHome).listFiles();
				if(files != null){
					for(File child : files){
						if(WildcardMather.match(child.getName(), include) && (excludeList == null || !WildcardMather.match(child.getName(), excludeList))){
							list.add(child);
						}
					}
				}
			}
			else{
				File file = new File(sparrowHome, include);
				if(file.exists() && file.isFile()){
					list.add(file);
				}
			}
		}
		
		return list;
	}

	private void addChildFiles(File file, List<File> list, String include, List<String> excludeList)  {
		// Names starting with '.' or ending with '~' are skipped, along with everything beneath
		// them.
		if(file == null || list == null || file.getName().startsWith(".") || file.getName().endsWith("~"))
			return;
			
		// The relative path keeps its leading '/', and directories get a trailing '/'. A directory
		// is only walked when its own path matches the include and no exclude, so the include
		// pattern must also match the directories on the way down.
		String relativePath = file.getAbsolutePath().substring(sparrowHome.length()).replace(File.separator, "/");
		if(file.isDirectory()) relativePath = relativePath + "/";
		
		if(WildcardMather.match(relativePath, include) && (excludeList == null || !WildcardMather.match(relativePath, excludeList))){
			if(file.isFile()){
				list.add(file);
			}
			else{
				File[] files = file.listFiles();
				if(files != null){
				for(File child : files){
					addChildFiles(child, list, include, excludeList);
				}
				}
			}
		}
	}
	
	/**
	 * 무결성 파일 리스트를 파싱한다.
	 * @param xmlFile
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws FileNotFoundException 
	 */
	private List<Integrity> parse(File xmlFile) throws FileNotFoundException, SAXException, IOException{
		SAXParserHandler handler = new SAXParserHandler();
		
		// SAX rules: the root element becomes a SparrowIntegrity. Each integrity child becomes an
		// Integrity with include, exclude and server set from its data, and is passed to
		// addIntegrity.
		handler.addObjectCreate("sparrow-integrity", SparrowIntegrity.class);
		handler.addObjectCreate("sparrow-integrity/integrity", Integrity.class);
		handler.addSetPropertie("sparrow-integrity/integrity", "include");
		handler.addSetPropertie("sparrow-integrity/integrity", "exclude");
		handler.addSetPropertie("sparrow-integrity/integrity", "server");
		
		handler.addSetNext("sparrow-integrity/integrity", "addIntegrity");

		BufferedReader inFile = null;

		List<Integrity> integrityList = null;
		
		try{
			inFile = new BufferedReader(new InputStreamReader(new FileInputStream(xmlFile), "UTF-8"));
			
			String line = null;
			StringBuffer sb = new StringBuffer();
			while((line = inFile.readLine()) != null){
				sb.append(line);
			}
			
			// The list file may be stored encrypted or as plain XML. When decryption gives null,
			// the file is parsed directly from disk.
			String contents = AriaUtil.decrypt(sb.toString());
			if(contents == null){
				integrityList = ((SparrowIntegrity) handler.parse(xmlFile)).getIntegrityList();
			}else{
				integrityList = ((SparrowIntegrity) handler.parse(contents)).getIntegrityList();
			}
			
		}catch(Exception e){
			logger.error(e, e);
			// Any failure, including a parse error, reaches the caller as an IOException.
			throw new IOException(e);
		}finally{
			if(inFile != null) 
				try {
					inFile.close();
				} catch (Exception e) {
					logger.error(e, e);
				}
		}

		return integrityList;
	}
	
	private String getHash(File file){
		if(file == null)
			return null;
		
		return SHA256HashGenerator.getInstance().getValue(file);
	}
	
	public static boolean write(String file, String content, String encoding) {
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			File parent = new File(file).getParentFile();
			// A path with no parent directory makes getParentFile return null. The
			// NullPointerException is caught below, and the method returns false.
			if (!parent.isDirectory())
				parent.mkdirs();

			fos = new FileOutputStream(file);
			osw = new OutputStreamWriter(fos, encoding);
			osw.write(content);
		} catch (Exception e) {
			logger.error(e, e);
			return false;
		} finally {
			try {
				// The writer is closed before the stream so its buffered characters are flushed to
				// the file. A failure while closing turns the result into false.
				if (osw != null)
					osw.close();
			} catch (Exception e) {
				logger.error(e, e);
				return false;
			}

			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
				logger.error(e, e);
				return false;
			}
		}

		return true;
	}
	
	public static void main(String[] args) throws Exception {
		// With inspection off, makeIntegrityHash returns null and writeIntegrityHash returns true
		// without writing, so this does nothing.
		IntegrityUtil integrityUtil = new IntegrityUtil();
		
		// "init" or "-init" builds both records; otherwise only the record matching this
		// installation is built, as decided by the nest path.
		if(args.length > 0 && ("init".equals(args[0]) || "-init".equals(args[0]))){
			integrityUtil.writeIntegrityHash(integrityUtil.makeIntegrityHash(false, null), PathUtil.getIntegrityClientPath());
			integrityUtil.writeIntegrityHash(integrityUtil.makeIntegrityHash(true, null), PathUtil.getIntegrityServerPath());
		}
		else if(new File(PathUtil.getNestPath()).exists()){
			integrityUtil.writeIntegrityHash(integrityUtil.makeIntegrityHash(true, null), PathUtil.getIntegrityServerPath());
		}
		else{
			integrityUtil.writeIntegrityHash(integrityUtil.makeIntegrityHash(false, null), PathUtil.getIntegrityClientPath());
		}
	}
}
