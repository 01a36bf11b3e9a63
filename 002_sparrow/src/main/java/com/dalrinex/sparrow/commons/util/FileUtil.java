package com.dalrinex.sparrow.commons.util;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.ext.ExtManager;
import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.zip.ZipFileInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

/** 
 * <b>File object Utility</b><br> 
 * <p> 
 * 파일관련 유틸 클래스이다.<br> 
 */
public class FileUtil implements SparrowLogger {
	/**
	 * 디렉토리 내 파일, 디렉토리 검색한다.
	 * 
	 * @param dir
	 * @param fileFilter
	 * @return
	 */
	public static List<File> listDir(String dir, FileFilter fileFilter) {
		return listDir(new File(dir), fileFilter);
	}
	/**
	 * 디렉토리 내 파일, 디렉토리 검색한다.
	 * 
	 * @param dir
	 * @param fileFilter
	 * @return
	 */
	private static List<File> listDir(File dir, FileFilter fileFilter) {
		List<File> list = new ArrayList<File>();
		if (dir != null) {
			File[] files = dir.listFiles(fileFilter);
			if (files != null) {
				for (File f : files) {
					if (f.isDirectory()) {
						list.addAll(listDir(f, fileFilter));
					} else {
						list.add(f);
					}
				}
			}
		}
		return list;
	}
	/**
	 * 파일 존재 여부
	 * 
	 * @param filename
	 * @return
	 */
	public static boolean isExists(String filename) {
		if (StringUtils.isEmpty(filename)) {
			return false;
		}
		return (new File(filename)).exists();
	}
	/**
	 * 파일 존재 여부
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isExists(File file) {
		return (file != null && file.exists());
	}
	/**
	 * 파일 여부 확인
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isFile(File file) {
		return isExists(file) && file.isFile();
	}
	/**
	 * 삭제
	 * 
	 * @param filename
	 * @return
	 */
	public static boolean delete(String filename) {
		return delete(new File(filename));
	}
	/**
	 * 삭제, 해당 디렉토리/파일을 삭제한다.
	 * 
	 * @param file
	 * @return
	 */
	public static boolean delete(File file) {
		boolean success = true;
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				File[] list = file.listFiles();
				if (list != null) {
					for (int i = 0; i < list.length; i++) {
						if (list[i].isDirectory()) {
							if (!delete(list[i])) {
								return false;
							}
						} else {
							list[i].delete();
						}
					}
				}
			}
			success = file.delete();
		}
		
		return success;
	}
	/**
	 * 해당 경로의 파일 및 디렉토리를 복사한다.
	 *  
	 * @param source
	 * @param target
	 * @return
	 */
	public static boolean copy(String source, String target) {
		return copy(new File(source), new File(target));
	}
	/**
	 * 해당 경로의 파일 및 디렉토리를 복사한다.
	 *  
	 * @param source
	 * @param target
	 * @return
	 */
	public static boolean copy(File source, File target) {
		boolean success = true;
		
		File parent = new File(target.getParent());
		if (!parent.exists()) {
			parent.mkdirs();
		}
		
		if (source.isDirectory()) {
			if (!target.exists()) {
				target.mkdirs();
			}
			File[] allFiles = source.listFiles();
			for (int i = 0; allFiles != null && i < allFiles.length; i++) {
				copy(allFiles[i], new File(target, allFiles[i].getName().toString()));
			}
		} else {
			InputStream in = null;
			OutputStream out = null;
            try {
                in = new FileInputStream(source);
                out = new FileOutputStream(target);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } catch (FileNotFoundException e) {
            	logger.error(e, e);
            	success = false;
            } catch (IOException e) {
            	logger.error(e, e);
            	success = false;
            } finally {
	            try {
	            	if (out != null) {
	            		out.close();
	            	}
				} catch (IOException e) {
					logger.error(e, e);
					success = false;
				}
            	
	            try {
	            	if (in != null) {
	            		in.close();
	            	}
				} catch (IOException e) {
					logger.error(e, e);
					success = false;
				}
            	
            }
		}
		
		return success;
	}
	/**
	 * 파일생성 또는 수정
	 * 
	 * @param file
	 * @param data
	 * @return
	 */
	public static boolean write(File file, String data) {
		return write(file, data.getBytes(), false);
	}
	/**
	 * 파일생성 또는 수정
	 * 
	 * @param filepath
	 * @param data
	 * @return
	 */
	public static boolean write(String filepath, String data) {
		return write(new File(filepath), data.getBytes(), false);
	}
	/**
	 * 파일생성 또는 수정
	 * 
	 * @param filepath
	 * @param data
	 * @param append
	 * @return
	 */
	public static boolean write(String filepath, String data, boolean append) {
		return write(new File(filepath), data.getBytes(), append);
	}
	/**
	 * 파일생성 또는 수정
	 * 
	 * @param file
	 * @param data
	 * @param append
	 * @return
	 */
	public static boolean write(File file, byte[] data, boolean append) {
		boolean result = true;
		FileOutputStream fos = null;
		if (file != null && file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			fos = new FileOutputStream(file, append);
			fos.write(data, 0, data.length);
		} catch (Exception e) {
			logger.error(e, e);
			result = false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				logger.error(e, e);
				result = false;
			}
		}
		return result;
	}
	/**
	 * 파일생성 또는 수정
	 * 
	 * @param filepath
	 * @param data
	 * @param encoding
	 * @return
	 */
	public static boolean write(String filepath, String data, String encoding) {
		return write(filepath, data, false, encoding);
	}
	/**
	 * 파일생성 또는 수정
	 * 
	 * @param filepath
	 * @param data
	 * @param append
	 * @param encoding
	 * @return
	 */
	public static boolean write(String filepath, String data, boolean append, String encoding) {
		boolean result = true;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			File file = (new File(filepath)).getParentFile();
			if (!file.isDirectory()) {
				file.mkdirs();
			}
			fos = new FileOutputStream(filepath, append);
			osw = new OutputStreamWriter(fos, encoding);
			osw.write(data);
		} catch (Exception e) {
			logger.error(e, e);
			result = false;
		} finally {
			try {
				if (osw != null) {
					osw.close();
				}
			} catch (Exception e) {
				logger.error(e, e);
				result = false;
			}
			
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				logger.error(e, e);
				result = false;
			}
		}
		return result;
	}
	/**
	 * 파일 읽기
	 * 
	 * @param file
	 * @return
	 */
	public static List<String> read(File file) {
		return read(file, 0);
	}
	/**
	 * 파일 읽기
	 * 
	 * @param filename
	 * @return
	 */
	public static List<String> read(String filename) {
		if (filename == null) {
			return null;
		}
		return read(new File(filename), 0);
	}
	/**
	 * 파일 읽기
	 * 
	 * @param filename
	 * @param maxLineCnt
	 * @return
	 */
	public static List<String> read(String filename, int maxLineCnt) {
		if (filename == null) {
			return null;
		}
		return read(new File(filename), maxLineCnt);
	}
	/**
	 * read 한 string을 return
	 * 
	 * @param filename
	 * @return
	 */
	public static String readStr(String filename) {
		if (filename == null) {
			return null;
		}
		return readStr(new File(filename));
	}
	/**
	 * read 한 string을 return
	 * 
	 * @param file
	 * @return
	 */
	public static String readStr(File file) {
		return readStr(file, "UTF-8");
	}
	/**
	 * read 한 string을 return
	 * 
	 * @param file
	 * @param encoding
	 * @return
	 */
	public static String readStr(File file, String encoding) {
		if (file == null) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		BufferedReader inFile = null;
		if (encoding == null) {
			encoding = "UTF-8";
		}
		
		try {
			inFile = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
			
			String line = null;
	        while ((line = inFile.readLine()) != null) {
	        	sb.append(line).append(Constant.LINE_SEP);
	        }
	    } catch (IOException e) {
			logger.error(e, e);
		} finally {
			try {
				if (inFile != null) {
					inFile.close();
				}
			} catch (IOException e) {
				logger.error(e, e);
			}
		}
		
		return sb.toString();
	}
	/**
	 * 파일 읽기
	 * 
	 * @param file
	 * @param encoding
	 * @param maxLineCnt
	 * @return
	 */
	public static List<String> read(File file, String encoding, int maxLineCnt) {
		if (file == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		
		BufferedReader inFile = null;
		if (encoding == null) {
			encoding = "UTF-8";
		}
		
		try {
			int addCnt = 1;
			inFile = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
			
			String line = null;
	        while ((line = inFile.readLine()) != null) {
	        	if (maxLineCnt < addCnt) {
	        		break;
	        	}
	        	list.add(line);
	        	addCnt++;
	        }
	    } catch (IOException e) {
			logger.error(e.getMessage(), e);
		} finally {
			try {
				if (inFile != null) {
					inFile.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
		}
		
		return list;
	}
	/**
	 * 파일 읽기
	 * 
	 * @param file
	 * @param maxLineCnt
	 * @return
	 */
	public static List<String> read(File file, int maxLineCnt) {
		if (file == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		
		BufferedReader inFile = null;
		
		try {
			int addCnt = 0;
			inFile = new BufferedReader(new FileReader(file));
			
			String line = null;
	        while ((line = inFile.readLine()) != null) {
	        	if (maxLineCnt > 0 && maxLineCnt <= addCnt) {
	        		break;
	        	} else {
	        		addCnt ++;
	        	}
	        	line = line.trim();
	        	if (line.length() == 0) {
	        		continue;
	        	}
	        	
	        	list.add(line);
	        }
	    } catch (IOException e) {
			logger.error(e, e);
		} finally {
			try {
				if (inFile != null) {
					inFile.close();
				}
			} catch (IOException e) {
				logger.error(e, e);
			}
		}
		
		return list;
	}
	/**
	 * different with read method, shouldn't includes empty line and sharp line.
	 * 
	 * @param filepath
	 * @return
	 */
	public static List<String> readExcludeSharp(String filepath) {
		if (filepath == null || filepath.length() == 0) {
			return null;
		}
		
		return readExcludeSharp(new File(filepath));
	}
	/**
	 * different with read method, shouldn't includes empty line and sharp line.
	 * 
	 * @param file
	 * @return
	 */
	public static List<String> readExcludeSharp(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		
		List<String> list = new ArrayList<String>();
		BufferedReader inFile = null;
		
		try {
			inFile = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			
			String line = null;
	        while ((line = inFile.readLine()) != null) {
	        	line = line.trim();
	        	
	        	if (line.length() == 0 || line.startsWith("#")) {
	        		continue;
	        	}
	        	
	        	list.add(line);
	        }
	    } catch (IOException e) {
			logger.error(e, e);
		} finally {
			try {
				if (inFile != null) {
					inFile.close();
				}
			} catch (IOException e) {
				logger.error(e, e);
			}
		}
		
		return list;
	}
	/**
	 * 파일 줄 수 계산
	 * 
	 * @param file
	 * @return
	 */
	public static int countLine(File file) {
		if (file == null) {
			return -1;
		}
		
		int cntLine = 0;
		
		BufferedReader inFile = null;
		
		try {
			inFile = new BufferedReader(new FileReader(file));
			
	        while ((inFile.readLine()) != null) {
	        	cntLine ++;
	        }
	    } catch (IOException e) {
			logger.error(e, e);
		} finally {
			try {
				if (inFile != null) {
					inFile.close();
				}
			} catch (IOException e) {
				logger.error(e, e);
			}
		}
		return cntLine;
	}
	/**
	 * FILE 존재 여부 검사
	 * 
	 * @param filename
	 * @return
	 */
	public static boolean exists(String filename) {
		return filename != null && exists(new File(filename));
	}
	/**
	 * FILE 존재 여부 검사
	 * 
	 * @param file
	 * @return
	 */
	public static boolean exists(File file) {
		return file != null && file.exists();
	}
	/**
	 * 파일 여부 검사
	 * 
	 * @param filename
	 * @return
	 */
	public static boolean isFile(String filename) {
		return filename != null && isFile(new File(filename));
	}
	/**
	 * 디렉토리 여부 검사
	 * 
	 * @param filename
	 * @return
	 */
	public static boolean isDirectory(String filename) {
		return filename != null && isDirectory(new File(filename));
	}
	/**
	 * 디렉토리 여부 검사
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isDirectory(File file) {
		return exists(file) && file.isDirectory();
	}
	/**
	 * Whether the path lies inside the directory (canonical paths)
	 * 
	 * @param path
	 * @param dir
	 * @return
	 */
	public static boolean isInDir(String path, String dir) {
		try {
			String base = new File(path(dir)).getCanonicalPath();
			return new File(path).getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Canonical Path
	 * 
	 * @param filename
	 * @return
	 */
	public static String path(String filename) {
		if (StringUtils.isEmpty(filename)) {
			return null;
		}
		return path(new File(filename));
	}
	/**
	 * 절대 경로, 환경별 파일구분자 적용(경로 depth 표시에 / 대신 \ 을 사용한 경우 / 으로 대체)
	 * 
	 * @param file
	 * @return
	 */
	public static String path(File file) {
		if (file == null) {
			return null;
		}
		// 파일구분자가 / 인 환경에서 경로에 \\ 를 쓴 경우 / 로 변경하도록 함
		if (File.separator.equals("/") && file.getAbsolutePath().contains("\\")) {
			file = new File(StringUtil.replace(file.getAbsolutePath(), "\\", "/"));
		}
		// file 이 아닌 경우 'src/common' 처럼 따옴표로 감싼 경로면 따옴표를 제거
		if (!file.isFile()) {
			String tempPath = file.getPath();
			if ((tempPath.charAt(0) == '\'' && tempPath.charAt(tempPath.length() - 1) == '\'') 
					|| (tempPath.charAt(0) == '"' && tempPath.charAt(tempPath.length() - 1) == '"')) {
				file = new File(tempPath.substring(1, tempPath.length() - 1));
			}
		}
		
		try {
			return file.getCanonicalPath();
		} catch (IOException ioe) {
			logger.debug("file:" + file, ioe);
			return file.getAbsolutePath();
		}
	}
	/**
	 * 절대 경로를 반환
	 * 
	 * @param parent
	 * @param filename
	 * @return
	 * @throws IOException
	 */
	public static String path(String parent, String filename) throws IOException {
		if (StringUtils.isEmpty(filename)) {
			throw new IOException("Path is null.");
		}
		if (!(new File(filename)).isAbsolute()) {
			if (isDirectory(parent)) {
				if (exists(new File(parent, filename))) {
					return path(new File(parent, filename));
				} else {
					return path(parent + "/" + filename);
				}
			} else {
				throw new IOException("Parent is not directory. " + parent);
			}
		}
		
		return path(filename);
	}
	/**
	 * 경로 문자열 변경
	 * 
	 * @param filename
	 * @return
	 */
	public static String pathString(String filename) {
		return pathString(File.separator, filename);
	}
	/**
	 * 경로 문자열 변경
	 * 
	 * @param file
	 * @return
	 */
	public static String pathString(File file) {
		return pathString(File.separator, file.getAbsolutePath());
	}
	/**
	 * 경로 문자열 변경
	 * 
	 * @param separator
	 * @param filename
	 * @return
	 */
	public static String pathString(String separator, String filename) {
		String newFilename = null;
		try {
			newFilename = FilenameUtils.normalize(filename, (separator.equals("/") ? true : false));
		} catch (NoSuchMethodError e) {
			newFilename = FilenameUtils.normalize(filename);
		}
		if (newFilename == null) {
			return filename;
		}
		
		while (newFilename.contains(separator + separator)) {
			newFilename = StringUtil.replace(newFilename, separator + separator, separator);
		}
		
		return newFilename;
	}
	/**
	 * 디렉토리 생성
	 * 
	 * @param filename
	 * @return
	 */
	public static boolean isMkdirs(String filename) {
		if (StringUtils.isEmpty(filename)) {
			return false;
		}
		File file = new File(filename);
		if (file.exists()) {
			return true;
		} else {
			return file.mkdirs();
		}
	}
	/**
	 * 디렉토리 생성
	 * 
	 * @param filename
	 * @return
	 */
	public static String mkdirs(String filename) {
		return mkdirs(new File(filename), false);
	}
	/**
	 * 디렉토리 생성
	 *
	 * @param file
	 * @return 생성된 경로 리턴
	 */
	public static String mkdirs(File file) {
		if (isDirectory(file)) {
			return path(file);
		}
		return mkdirs(file, false);
	}
	/**
	 * 디렉토리 트리 생성
	 * 
	 * @param filename
	 * @param hasFile
	 * @return 생성된 경로 리턴
	 */
	public static synchronized String mkdirs(String filename, boolean hasFile) {
		return mkdirs(new File(filename), hasFile);
	}
	/**
	 * 디렉토리 트리 생성
	 * 
	 * @param file
	 * @param hasFile
	 * @return 생성된 경로 리턴
	 */
	public static synchronized String mkdirs(File file, boolean hasFile) {
		String[] filePaths = StringUtil.explode(FileUtil.path(file), File.separator);
		StringBuilder newPath = new StringBuilder();
		int loop = (hasFile ? filePaths.length - 1 : filePaths.length);
		File chkFile = null;
		for (int i = 0; i < loop; i++) {
			newPath.append(File.separator).append(filePaths[i]);
			chkFile = new File(newPath.toString());
			if (!FileUtil.isDirectory(chkFile)) {
				chkFile.mkdir();
			}
		}
		return (chkFile == null ? newPath.toString() : FileUtil.path(chkFile));
	}
	/**
	 * 파일 및 디렉토리 삭제
	 * 
	 * @param filename
	 * @return
	 */
	public static boolean rm(String filename) {
		return rm(new File(filename), false);
	}
	/**
	 * 파일 및 디렉토리 삭제
	 * 
	 * @param file
	 * @return
	 */
	public static boolean rm(File file) {
		return rm(file, false);
	}
	/**
	 * 파일 및 디렉토리 삭제
	 * 
	 * @param filename
	 * @param deleteDir
	 * @return
	 */
	public static boolean rm(String filename, boolean deleteDir) {
		return rm(new File(filename), deleteDir);
	}
	/**
	 * 파일 및 디렉토리 삭제
	 * 
	 * @param file
	 * @param deleteDir
	 * @return
	 */
	public static synchronized boolean rm(File file, boolean deleteDir) {
		if (exists(file)) {
			if (isFile(file)) {
				return file.delete();
			} else if (isDirectory(file) && deleteDir) {
				File[] fileList = file.listFiles();
				if (fileList != null) {
					for (File f : fileList) {
						if (isDirectory(f)) {
							rm(f, deleteDir);
						}
						f.delete();
					}
				}
				return file.delete();
			}
		}
		return false;
	}
	/**
	 * unique 한 파일명 리턴
	 * 
	 * @param filepath
	 * @return
	 */
	public static String changeUniqueFileName(String filepath) {
		File file = new File(filepath);
		String path = file.getParent();
		String name = getFilenameOnly(file);
		String ext = getFileExtention(file.getAbsolutePath());
		
		int idx = 0;
		while (exists(filepath)) {
			idx++;
			filepath = path + File.separator + name + "(" + idx + ")" + (StringUtils.isEmpty(ext) ? "" : "." + ext);
		}
		
		return FileUtil.path(filepath);
	}
	/**
	 * 파일 이동
	 * 
	 * @param fromFile
	 * @param toFile
	 * @param fileFilter
	 * @return
	 */
	public static boolean mv(String fromFile, String toFile, FileFilter fileFilter) {
		return mv(new File(fromFile), new File(toFile), fileFilter);
	}
	/**
	 * 파일 이동(하위 디렉토리는 복사)
	 * 
	 * @param fromFile
	 * @param toFile
	 * @param fileFilter
	 * @return
	 */
	public static boolean mv(File fromFile, File toFile, FileFilter fileFilter) {
		if (isDirectory(fromFile)) {
			if (!exists(toFile)) {
				mkdirs(toFile);
			}
			File[] fileList = (fileFilter == null ? fromFile.listFiles() : fromFile.listFiles(fileFilter));
			if (fileList != null) {
				for (File file : fileList) {
					File destFile = new File(toFile, file.getName());
					if (isDirectory(file)) {
						cp(file, destFile, fileFilter);
					} else if (isFile(destFile) && file.length() == destFile.length()) {
						continue;
					} else {
						if (isFile(destFile)) {
							System.out.println(">>> duplicate file : " + file + " [" + file.length() + "], " + destFile + " [" + destFile.length() + "]");
						}
						if (!mv(file, destFile)) {
							System.out.println("---" + file + "\n" + destFile);
							return false;
						}
					}
				}
			}
			return true;
		}
		return false;
	}
	/**
	 * 파일 이동
	 * 
	 * @param fromFile
	 * @param toFile
	 * @return
	 */
	public static boolean mv(String fromFile, String toFile) {
		return mv(new File(fromFile), new File(toFile));
	}
	/**
	 * 파일 이동
	 * 
	 * @param fromFile
	 * @param toFile
	 * @return
	 */
	public static boolean mv(File fromFile, File toFile) {
		if (fromFile == null) {
			return false;
		}
		
		return fromFile.renameTo(toFile) 
				|| (cp(fromFile, toFile) && rm(fromFile, true));
	}
	/**
	 * ZipFileInfo 목록의 파일을 디렉토리로 복사
	 *
	 * @param zipFileInfos
	 * @param dir
	 */
	public static synchronized void cp(List<ZipFileInfo> zipFileInfos, String dir) {
		if (!exists(dir)) {
			mkdirs(dir);
		}
		if (isDirectory(dir)) {
			for (ZipFileInfo zipFileInfo : zipFileInfos) {
				cp(zipFileInfo.getFile(), new File(dir, zipFileInfo.getFile().getName()));
			}
		}
	}
	/**
	 * 파일 복사
	 * 
	 * @param fromFile
	 * @param toFile
	 * @param fileFilter
	 * @return
	 */
	public static boolean cp(String fromFile, String toFile, FileFilter fileFilter) {
		return cp(new File(fromFile), new File(toFile), fileFilter);
	}
	/**
	 * 파일 복사
	 * 
	 * @param fromFile
	 * @param toFile
	 * @param fileFilter
	 * @return
	 */
	public static boolean cp(File fromFile, File toFile, FileFilter fileFilter) {
		if (isDirectory(fromFile)) {
			if (!exists(toFile)) {
				mkdirs(toFile);
			}
			File[] fileList = (fileFilter == null ? fromFile.listFiles() : fromFile.listFiles(fileFilter));
			if (fileList != null) {
				for (File file : fileList) {
					File destFile = new File(toFile, file.getName());
					if (isDirectory(file)) {
						cp(file, destFile, fileFilter);
					} else if (isFile(destFile) && file.length() == destFile.length()) {
						continue;
					} else {
						if (isFile(destFile)) {
							System.out.println(">>> duplicate file : " + file + " [" + file.length() + "], " + destFile + " [" + destFile.length() + "]");
						}
						if (!cp(file, destFile)) {
							System.out.println("---" + file + "\n" + destFile);
							return false;
						}
					}
				}
			}
			return true;
		}
		return false;
	}
	/**
	 * 파일 복사
	 *
	 * @param fromFile
	 * @param toFile
	 * @return
	 */
	public static synchronized boolean cp(String fromFile, String toFile) {
		return cp(new File(fromFile), new File(toFile));
	}
	/**
	 * 파일 복사
	 *
	 * @param fromFile
	 * @param toFile
	 * @return
	 */
	public static synchronized boolean cp(File fromFile, File toFile) {
		if (FileUtil.path(fromFile).equals(FileUtil.path(toFile)) || !FileUtil.isFile(fromFile)) {
			return false;
		}

		FileInputStream fin = null;
		FileOutputStream fout = null;
		byte[] buffer = new byte[1024];
		int n; 

		mkdirs(toFile.getParentFile());

		try {
			fin = new FileInputStream(fromFile);
	        fout = new FileOutputStream(toFile);
	       		        
	        while ((n = fin.read(buffer)) != -1) {
	            fout.write(buffer, 0, n);
	        }
		} catch (IOException ioe) {
			logger.error("src:" + fromFile + ", dest:" + toFile, ioe);
			return false;
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
			} catch (IOException e) {
				logger.error(e, e);
			}
			try {
				if (fout != null) {
					fout.close();
				}
			} catch (IOException e) {
				logger.error(e, e);
			}
		}
		
		return true;
	}
	/**
	 * 파일 복사
	 *
	 * @param fromFile
	 * @param toFile
	 * @return
	 * @throws IOException
	 */
	public static synchronized boolean copyFile(File fromFile, File toFile) throws IOException {
		if (FileUtil.path(fromFile).equals(FileUtil.path(toFile)) || !FileUtil.isFile(fromFile)) {
			return false;
		}
		
		FileInputStream fin = null;
		FileOutputStream fout = null;
		byte[] buffer = new byte[1024];
		int n; 

		mkdirs(toFile.getParentFile());

		try {
			fin = new FileInputStream(fromFile);
	        fout = new FileOutputStream(toFile);
	       		        
	        while ((n = fin.read(buffer)) != -1) {
	            fout.write(buffer, 0, n);
	        }
		} catch (IOException ioe) {
			logger.error("src:" + fromFile + ", dest:" + toFile, ioe);
			throw ioe;
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
			} catch (IOException e) {
				logger.error(e, e);
				throw e;
			}
			try {
				if (fout != null) {
					fout.close();
				}
			} catch (IOException e) {
				logger.error(e, e);
				throw e;
			}
		}
		
		return true;
	}
	/**
	 * 리소스 디렉토리(파일 시스템 또는 jar 파일)에서 파일명 목록 조회
	 * 
	 * Returns a list of filenames contained in the given resource directory.
	 *
	 *  @param clazz
	 *  @param dirName
	 *  @return List<String>
	 */
	public static List<String> getResourceFilenameList(Class<?> clazz, String dirName) {
		URL dirURL = clazz.getResource("/" + dirName);
		if (dirURL != null && dirURL.getProtocol().equals("file")) {
			/* class 수행되는 경로에서 리스트를 조회한다. */
			try {
				return Arrays.asList((new File(dirURL.toURI())).list());
			} catch (URISyntaxException urise) {
				return new ArrayList<String>();
			}
		}
		
		if (dirURL == null) {
			/* 리소스를 찾지 못한 경우 class 파일 위치로 조회 */
			dirURL = clazz.getClassLoader().getResource(clazz.getName().replace(".", "/") + ".class");
		}
		
		if (dirURL != null && dirURL.getProtocol().equals("jar")) {
			/* jar 파일에서 수행될 경우 jar 파일에서 조회한다. */
			String jarPath = dirURL.getPath().substring(5, dirURL.getPath().indexOf("!"));
			JarFile jarFile = null;
			try {
				jarPath = URLDecoder.decode(jarPath, "UTF-8");
				jarFile = new JarFile(jarPath);
				Enumeration<JarEntry> jarEntryEnum = jarFile.entries();
				
				Set<String> resultSet = new HashSet<String>();
				while (jarEntryEnum.hasMoreElements()) {
					String jarEntryName = jarEntryEnum.nextElement().getName();
					if (jarEntryName.startsWith(dirName)) {
						String entry = jarEntryName.substring(dirName.length());
						if (StringUtils.isEmpty(entry)) {
							continue;
						}
						if (!entry.contains("/")) {
							resultSet.add(entry);
						}
					}
				}
				
				return Arrays.asList(resultSet.toArray(new String[resultSet.size()]));
			} catch (UnsupportedEncodingException uee) {
				return new ArrayList<String>();
			} catch (IOException ioe) {
				return new ArrayList<String>();
			} finally {
				if (jarFile != null) {
					try {
						jarFile.close();
					} catch (IOException e) {
						logger.error(e, e);
					}
				}
			}
		}
		
		return new ArrayList<String>();
	}
	/**
	 * InputStream 내용을 임시 파일을 거쳐 문자열로 읽기
	 * 
	 * @param is
	 * @return
	 */
	public static String fileRead(InputStream is) {
		File tempFile = null;
		try {
			tempFile = PathUtil.getDataTempEtcFile("tmp_stream");

			return FileUtil.fileRead(_fileReadMakeTemp(is, tempFile));
		} finally {
			FileUtil.rm(tempFile);
		}
	}
	
	private static File _fileReadMakeTemp (InputStream src, File dest) {
		FileOutputStream fout = null;
		byte[] bbuf = new byte[32768];
		int n;

		try {
			fout = new FileOutputStream(dest);
	    	 
            while ((n = src.read(bbuf)) != -1) {
                fout.write(bbuf, 0, n);
            }
            src.close();
		} catch (FileNotFoundException fe) {
            logger.error(fe.getMessage(), fe);

            return null;
		} catch (IOException ie) {
            logger.error(ie.getMessage(), ie);

            return null;
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
				}
			}
		}
		
		return dest;
	}	
	/**
	 * 파일 읽기
	 * 
	 * @param filepath
	 * @return
	 */
	public static String fileRead(String filepath) {
		return getString(fileReadBytes(new File(filepath)));
	}
	/**
	 * 파일 읽기
	 * 
	 * @param filepath
	 * @param encoding
	 * @return
	 */
	public static String fileRead(String filepath, String encoding) {
		return getString(fileReadBytes(new File(filepath)), encoding);
	}
	/**
	 * 파일 읽기
	 * 
	 * @param filepath
	 * @return
	 */
	public static String fileRead(File filepath) {
		return getString(fileReadBytes(filepath));
	}
	/**
	 * bytes to string
	 * 
	 * @param bytes
	 * @return
	 */
	private static String getString(byte[] bytes) {
		try {
			return new String(bytes, SparrowConfigurer.getEncoding());
		} catch (UnsupportedEncodingException uee) {
			return new String(bytes);
		}
	}
	/**
	 * bytes to string
	 * 
	 * @param bytes
	 * @param encoding
	 * @return
	 */
	private static String getString(byte[] bytes, String encoding) {
		try {
			return new String(bytes, encoding);
		} catch (UnsupportedEncodingException uee) {
			return new String(bytes);
		}
	}
	/**
	 * 파일 읽기
	 * 
	 * @param filepath
	 * @return
	 */
	public static byte[] fileReadBytes(String filepath) {
		return fileReadBytes(new File(filepath));
	}
	/**
	 * 파일 읽기
	 * 
	 * @param file
	 * @return
	 */
	public static byte[] fileReadBytes(File file) {
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(file);
			byte[] bytes = new byte[fis.available()];
			fis.read(bytes);

			return bytes;
		} catch (IOException ioe) {
			logger.error("path:" + file, ioe);
		} finally {
			try { 
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ioe2) {
			}
		}
		
		return new byte[0];

	}
	/**
	 * 파일 쓰기
	 * 
	 * @param filepath
	 * @param data
	 * @return
	 */
	public static boolean fileWrite(String filepath, String data) {
		if (data == null) {
			data = "";
		}
		return fileWrite(new File(filepath), data.getBytes(), false);
	}
	/**
	 * 파일 쓰기
	 * 
	 * @param file
	 * @param data
	 * @return
	 */
	public static boolean fileWrite(File file, String data) {
		if (data == null) {
			data = "";
		}
		return fileWrite(file, data.getBytes(), false);
	}
	/**
	 * 파일 쓰기
	 * 
	 * @param filepath
	 * @param data
	 * @param append
	 * @return
	 */
	public static boolean fileWrite(String filepath, String data, boolean append) {
		if (data == null) {
			data = "";
		}
		return fileWrite(new File(filepath), data.getBytes(), append);
	}
	/**
	 * 파일 쓰기
	 * 
	 * @param file
	 * @param data
	 * @param append
	 * @return
	 */
	public static boolean fileWrite(File file, String data, boolean append) {
		if (data == null) {
			data = "";
		}
		return fileWrite(file, data.getBytes(), append);
	}
	/**
	 * 파일 쓰기
	 * 
	 * @param filepath
	 * @param data
	 * @return
	 */
	public static boolean fileWrite(String filepath, byte[] data) {
		return fileWrite(new File(filepath), data, false);
	}
	/**
	 * 파일 쓰기
	 * 
	 * @param file
	 * @param data
	 * @return
	 */
	public static boolean fileWrite(File file, byte[] data) {
		return fileWrite(file, data, false);
	}
	/**
	 * 파일 쓰기
	 * 
	 * @param file
	 * @param data
	 * @param append
	 * @return
	 */
	public static synchronized boolean fileWrite(File file, byte[] data, boolean append) {
		boolean result = true;
		FileOutputStream fos = null;
		
		mkdirs(file, true);
		
		try {
			fos = new FileOutputStream(file, append);
			fos.write(data, 0, data.length);
		} catch (IOException ioe) {
			logger.error(ioe, ioe);
			result = false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ioe) {
				logger.error(ioe, ioe);
			}
		}
		
		return result;
	}
	/**
	 * 파일 쓰기
	 * 
	 * @param filepath
	 * @param is
	 * @return
	 */
	public synchronized static boolean fileWrite(String filepath, InputStream is) {
		return fileWrite(new File(filepath), is);
	}
	/**
	 * 파일 쓰기
	 * 
	 * @param file
	 * @param is
	 * @return
	 */
	public synchronized static boolean fileWrite(File file, InputStream is) {
		boolean result = true;
		FileOutputStream fos = null;
		byte[] buf = new byte[1024];
		int n; 
		
		mkdirs(file, true);
		
		try {
			fos = new FileOutputStream(file);
			
            while ((n = is.read(buf)) >= 0) {
            	fos.write(buf, 0, n);
            }
		} catch (IOException ioe) {
			logger.error(ioe, ioe);
			result = false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ioe) {
				logger.error(ioe, ioe);
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ioe) {
				logger.error(ioe, ioe);
			}
		}
		
		return result;
	}
	/**
	 * 파일 쓰기
	 * 
	 * @param filepath
	 * @param data
	 * @param encoding
	 * @return
	 */
	public static boolean fileWrite(String filepath, String data, String encoding) {
		boolean result = true;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		try {
			fos = new FileOutputStream(filepath, false);
			osw = new OutputStreamWriter(fos, encoding);
			osw.write(data);
		} catch (IOException ioe) {
			logger.error(ioe, ioe);
			result = false;
		} finally {
			try {
				if (osw != null) {
					osw.close();
				}
			} catch (IOException ioe) {
				logger.error(ioe, ioe);
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ioe) {
				logger.error(ioe, ioe);
			}
		}
		
		return result;
	}
	/**
	 * header file인지 여부
	 * 
	 * @param filename
	 * @return
	 */
	public static boolean isHeader(String filename) {
		return checkExt(filename, ExtLists.HEADER_EXT_LIST);
	}
	/**
	 * source(header 제외) 파일인지 여부
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isSource(File file) {
		return checkExt(file.getName(), ExtLists.SOURCE_EXT_LIST);
	}
	/**
	 * source(header 제외) 파일인지 여부
	 * 
	 * @param filename
	 * @return
	 */
	public static boolean isSource(String filename) {
		return checkExt(filename, ExtLists.SOURCE_EXT_LIST);
	}
	
	// built on first use: ExtManager reads its file through FileUtil, so they must not be built while it loads
	private static final class ExtLists {
	private static final Set<String> HEADER_EXT_LIST = new HashSet<String>() {
		private static final long serialVersionUID = -8515212590901507349L;

		{
			addAll(ExtManager.getExt(ExtType.HEADER));
		}
	};
	
	private static final Set<String> SOURCE_EXT_LIST = new HashSet<String>() {
		private static final long serialVersionUID = 4890225913802753503L;

		{
			for (ExtType extType : ExtType.values()) {						
				if (extType == ExtType.HEADER) {
					continue;
				}						
				for (String ext : ExtManager.getExt(extType)) {
					// HEADER 확장자는 제외
					if (!ExtManager.getExt(ExtType.HEADER).contains(ext)) {
						add(ext);
					}
				}
			}
		}
	};
	}
	
	/**
	 * 해당 확장자인지 여부
	 * 
	 * @param filename
	 * @param extList
	 * @return
	 */
	private static boolean checkExt(String filename, Collection<String> extList) {
		if (StringUtils.isEmpty(filename)) {
			return false;
		}
		int pos = filename.lastIndexOf(".");
		if (pos == -1) {
			return false;
		}
		String ext = filename.substring(pos + 1, filename.length()).toLowerCase();
		return extList.contains(ext);
	}
	/**
	 * 파일 크기 표시 문자열(MB, KB)
	 * 
	 * @param value
	 * @return
	 */
	public static String getByte(long value) {
		if (value > 1000000) {
			return (value / 1000000) + "MB";
		} else if (value > 1000) {
			return (value / 1000) + "KB";
		} else {
			return String.valueOf(value); 
		}
	}
	/**
	 * priority file
	 * 
	 * @param first
	 * @param second
	 * @return
	 */
	public static File getPriorityFile(File first, File second) {
		if (first != null && first.isFile()) {
			return first;
		} else if (second != null && second.isFile()) {
			return second;
		} else {
			return null;
		}
	}
	/**
	 * 1line 파일 읽기
	 * 
	 * @param file
	 * @param line
	 * @param encoding
	 * @return
	 */
	public static String fileReadOneline(File file, int line, String encoding) {
		if (file == null || !file.isFile()) {
			return null;
		}
		
		BufferedReader inFile = null;
		
		try {
			int cntLine = 0;
			inFile = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
			
			String strLine = null;
	        while ((strLine = inFile.readLine()) != null) {
	        	cntLine++;
	        	if (cntLine == line) {
	        		break;
	        	}
	        }
			return strLine;
	    } catch (IOException e) {
			logger.error(e, e);
		} finally {
			try {
				if (inFile != null) {
					inFile.close();
				}
			} catch (IOException e) {
				logger.error(e, e);
			}
		}
		return null;
	}

	/**
	 * 하위 파일 중 확장자가 맞는 파일을 목록에 추가
	 * 
	 * @param fileList
	 * @param file
	 * @param ext
	 */
	public static void addChildFiles(List<File> fileList, File file, Collection<String> ext) {
		if (fileList == null || file == null) {
			return;
		}
		try {
			if (file.isFile()) {
				String fileString = file.getName().toLowerCase();
				if (ext != null) {
					if (!ext.contains(fileString.substring(fileString.lastIndexOf(".") + 1))) {
						return;
					}
				}
				fileList.add(file);
			} else {
				File[] files = file.listFiles();
				if (files != null) {
					for (File f : files) {
						addChildFiles(fileList, f, ext);
					}
				}
			}
		} catch (Exception e) {
			logger.error(e, e);
		}
	}

	/**
	 * 권한 변경하기
	 * 
	 * @param file
	 * @param option
	 * @return
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static boolean chmod(File file, String option) throws IOException, InterruptedException {
		if (file == null || option == null || option.length() == 0) {
			return true;
		} else if (File.separator.equals("\\")) {
			return true;
		} else if (!file.exists()) {
			return false;
		}
		
		Process p = Runtime.getRuntime().exec("chmod " + option + " " + file.getName(), null, file.getParentFile());
		p.waitFor();
		return (p.exitValue() == 0);
	}
	
	/**
	 * get extention
	 * 
	 * @param str
	 * @return
	 */
	public static String getFileExtention(String str) {
		if(str == null){
			return null;
		}	
		
		String retval = new File(str).getName();
		
		int indexDot = -1;
		indexDot = retval.lastIndexOf(".");
		if (indexDot < 0) {
			return "";
		}
		
		if(!StringUtils.isEmpty(retval) && indexDot > 0) {
		    retval = retval.substring(indexDot+1);
		}	
		
		return retval;
	}
	/**
	 * only filename for not ext.
	 * 
	 * @param file
	 * @return
	 */
	public static String getFilenameOnly(File file) {
		if (file == null) {
			return null;
		}
		
		String filename = file.getName();
		int index = filename.lastIndexOf(".");
		
		if (index < 1) {
			return filename;
		} else {
			return filename.substring(0, index);
		}
		
	}
	/**
	 * get not exists file list
	 * 
	 * @param buildPath
	 * @param prebuildFilelist
	 * @return
	 */
	public static List<String> getNotExistFile(String buildPath, String prebuildFilelist) {
		if (prebuildFilelist == null || prebuildFilelist.trim().length() == 0) {
			return null;
		}
		
		if (!new File(prebuildFilelist).exists()) {
			return Arrays.asList(new String[]{prebuildFilelist});
		}
		
		String encoding = StringUtil.findEncoding(prebuildFilelist);
		if (encoding == null) {
			encoding = "UTF-8";
		}
		
		List<String> list = null;
		for (String path : FileUtil.read(new File(prebuildFilelist), encoding, Integer.MAX_VALUE)) {
			try {
				path = FileUtil.path(buildPath, path);
				File file = new File(path);
				if (!file.exists()) {
					if (list == null) {
						list = new ArrayList<String>();
					}
					list.add(file.getAbsolutePath());
				}
			} catch (IOException ioe) {
				logger.error(ioe, ioe);
			}
		}
		
		return list;
	}
}
