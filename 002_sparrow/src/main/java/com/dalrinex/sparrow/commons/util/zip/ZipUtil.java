package com.dalrinex.sparrow.commons.util.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.whistle.command.progress.ProgressHandler;
import com.dalrinex.sparrow.whistle.command.progress.vo.ProgressData;

/**
 * Zips and unzips the packages the product exchanges (entry names are ZipFileInfo.getFilepath()).
 */
public class ZipUtil implements SparrowLogger {

	private ZipUtil() {
	}

	public static void zip(String target, List<ZipFileInfo> list, ProgressHandler progressHandler, String msg) throws IOException {
		zip(new File(target), list, progressHandler, msg);
	}

	/**
	 * Writes the files of the list into the target zip, reporting the progress when a handler is given.
	 */
	public static void zip(File target, List<ZipFileInfo> list, ProgressHandler progressHandler, String msg) throws IOException {
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(target))) {
			int count = 0;
			Set<String> names = new HashSet<String>();
			for (ZipFileInfo info : list) {
				// a file listed twice (an engine log is also an option file of the log type) is zipped once
				if (!names.add(info.getFilepath())) {
					continue;
				}
				File file = info.getFile();
				if (file.isDirectory()) {
					zos.putNextEntry(new ZipEntry(info.getFilepath() + "/"));
				} else {
					ZipEntry entry = new ZipEntry(info.getFilepath());
					entry.setTime(file.lastModified());
					zos.putNextEntry(entry);
					try (InputStream in = new FileInputStream(file)) {
						IOUtils.copy(in, zos);
					}
				}
				zos.closeEntry();
				count++;
				if (progressHandler != null) {
					progressHandler.print(ProgressData.get(count, list.size(), msg));
				}
			}
		}
	}

	/**
	 * Zips the files under the source directory, with names relative to it.
	 *
	 * @return false when it failed
	 */
	public static boolean zip(String srcDir, String zipPath) {
		String root = new File(srcDir).getAbsolutePath();
		List<ZipFileInfo> list = new ArrayList<ZipFileInfo>();
		for (File file : FileUtil.listDir(srcDir, null)) {
			String path = file.getParentFile().getAbsolutePath().substring(root.length()).replace('\\', '/');
			list.add(path.length() == 0 ? new ZipFileInfo(file) : new ZipFileInfo(path.substring(1), file));
		}
		try {
			zip(new File(zipPath), list, null, null);
			return true;
		} catch (IOException e) {
			logger.error("Zip failed : " + zipPath, e);
			return false;
		}
	}

	public static boolean unzip(String zip, String targetDir) {
		return unzip(new File(zip), new File(targetDir));
	}

	public static boolean unzip(File zip, String targetDir) {
		return unzip(zip, new File(targetDir));
	}

	/**
	 * Extracts the zip into the target directory.
	 *
	 * @return false when it failed
	 */
	public static boolean unzip(File zip, File targetDir) {
		try (ZipFile zipFile = new ZipFile(zip)) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(targetDir, entry.getName());
				if (!(file.getCanonicalPath() + File.separator).startsWith(targetDir.getCanonicalPath() + File.separator)) {
					throw new IOException("Entry outside the target directory : " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
					IOUtils.copy(in, out);
				}
				if (entry.getTime() > 0) {
					file.setLastModified(entry.getTime());
				}
			}
			return true;
		} catch (IOException e) {
			logger.error("Unzip failed : " + zip, e);
			return false;
		}
	}

	/**
	 * @return true when an entry of the zip passes the checker
	 */
	public static boolean entryCheck(String zip, ZipEntryChecker checker) throws IOException {
		try (ZipFile zipFile = new ZipFile(zip)) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				if (checker.check(entries.nextElement().getName())) {
					return true;
				}
			}
		}
		return false;
	}
}
