/*
 * A command-line zip tool that compresses files and directories into an archive, or extracts an
 * archive into a working directory. On non-Windows systems it also runs chmod on extracted files
 * whose names end with a known tool suffix. main parses an option word built from c, x and v and
 * creates a CommandZip that holds the working directory, used to resolve relative paths, and the
 * verbose flag. extract rejects any entry whose canonical path falls outside the destination. Both
 * compress and extract return collected error text, which is empty on success.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class CommandZip implements SparrowLogger
{
	/**
	 * equalPostfix checks these suffixes against the lowercased name of each extracted file to
	 * decide whether to make it executable.
	 */
	private Set<String> setExecutable;

	/**
	 * Deflate level on the usual 0–9 scale, applied to every entry that compress writes.
	 */
	private final static int COMPRESSION_LEVEL = 8;
	private final static int BUFFER_SIZE = 2048;
	private final static String LINE_SEP = System.getProperty("line.separator");

	private String userDir;
	private boolean verbose;

	public CommandZip(String pwd, boolean verbose)
	{
		this.userDir = pwd;
		this.verbose = verbose;

		createExecuteableSet();
	}

	private void createExecuteableSet()
	{
		setExecutable = new HashSet<>();
		setExecutable.add("edgcpfe.arm");
		setExecutable.add("edgcpfe.gcc");
		setExecutable.add("edgcpfe.gnu");
		setExecutable.add("edgcpfe.gnu64");
		setExecutable.add("edgcpfe.msvc");
		setExecutable.add(".bin");
		setExecutable.add(".sh");
		setExecutable.add("sbuild");
		setExecutable.add("sbuild_java");
		setExecutable.add("ctags");
		setExecutable.add(".sh.linux");
		setExecutable.add(".sh.unix");
		setExecutable.add("java");
		setExecutable.add("javaw");
	}

	/**
	 * Checks the lowercased os.name for "win"; for example, "Windows 10" becomes "windows 10" and
	 * matches.
	 */
	public static boolean isWindows()
	{
		String OS = System.getProperty("os.name").toLowerCase();
		return (OS.indexOf("win") >= 0);
	}

	/**
	 * Copies each entry to destDir with names decoded using charsetName. An entry that cannot be
	 * written is printed and skipped. Only stream-level failures, as stack text, go into the
	 * returned string.
	 */
	public String extract(File zippedFile, File destDir, String charsetName)
	{
		StringBuffer sb = new StringBuffer();
		ZipArchiveEntry entry = null;
		String name = null;
		File target = null;
		int nWritten = 0;
		InputStream is = null;
		ZipArchiveInputStream zis = null;
		BufferedOutputStream bos = null;
		byte[] buf = new byte[8192];

		try
		{
			is = new FileInputStream(zippedFile);
			// The false argument tells Commons Compress to ignore Unicode extra fields, so names
			// are decoded only with charsetName.
			zis = new ZipArchiveInputStream(is, charsetName, false);
			while ((entry = zis.getNextZipEntry()) != null)
			{
				name = entry.getName();
				target = new File(destDir, name);
				// This rejects path traversal. With destination /out, the entry "../etc/x"
				// resolves to /etc/x, which does not start with "/out/", so it is skipped.
				if (!isInsideDirectory(destDir, target))
				{
					System.out.println("cannot extract file : " + target);
					continue;
				}
				if (entry.isDirectory())
				{
					target.mkdirs();
				}
				else
				{
					// Archives may hold file entries without entries for their parent directories,
					// so the parents are created here.
					new File(target.getParent()).mkdirs();
					if(verbose)
					{
						System.out.println(target);
					}
					
					try
					{
						target.createNewFile();

						bos = new BufferedOutputStream(new FileOutputStream(target));
						// read returns -1 at the end of the current entry, so this loop copies
						// exactly one entry's bytes.
						while ((nWritten = zis.read(buf)) >= 0)
						{
							bos.write(buf, 0, nWritten);
						}

						// Matching is by suffix on the lowercased name; for example, "Run.SH"
						// becomes "run.sh" and matches ".sh".
						if (equalPostfix(setExecutable, target.getName()))
						{
							setExecutable(target);
						}

						if (setExecutable != null)
						{
							for (String ext : setExecutable)
							{
								if (target.getName().endsWith(ext))
								{
									break;
								}
							}
						}

						bos.close();
					}
					catch (IOException e)
					{
						System.out.println("cannot extract file : " + target);
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{
			sb.append(getLog(e));
		}
		catch (IOException e)
		{
			sb.append(getLog(e));
		}
		finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
			}
			catch (IOException e)
			{
				sb.append(getLog(e));
			}

			try
			{
				if (bos != null)
				{
					bos.close();
				}
			}
			catch (IOException e)
			{
				sb.append(getLog(e));
			}

			try
			{
				if (zis != null)
				{
					zis.close();
				}
			}
			catch (IOException e)
			{
				sb.append(getLog(e));
			}
		}

		return sb.toString();
	}

	/**
	 * The trailing separator on the prefix keeps a sibling such as /out2/a from passing as inside
	 * /out.
	 */
	private boolean isInsideDirectory(File dir, File target) throws IOException
	{
		String base = dir.getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	/**
	 * Returns null for null input. Relative entries are resolved against userDir, and the input
	 * order is kept.
	 */
	public List<File> convertFile(List<String> list)
	{
		if (list == null)
		{
			return null;
		}

		List<File> listFile = new LinkedList<File>();
		File file = null;

		for (String str : list)
		{
			file = new File(str);
			if (!file.isAbsolute())
			{
				file = new File(userDir + File.separator + file).getAbsoluteFile();
			}

			listFile.add(file);
		}

		return listFile;
	}

	/**
	 * Returns an empty string on success or the error text otherwise. Every source is checked for
	 * existence before the target is opened, so a missing source means no archive is created.
	 */
	public String compress(String targetFilename, List<String> list) 
	{

		if (targetFilename == null) 
		{
			return "Arguments are NULL";
		}

		if (list == null || list.size() == 0) 
		{
			return "Not exist files";
		}
		
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ZipOutputStream zos = null;
		File targetFile = new File(targetFilename);
		
		if(!targetFile.isAbsolute())
		{
			targetFile = new File(userDir + File.separator + targetFilename);
		}
		
		StringBuffer sb = new StringBuffer();

		try 
		{
			List<File> listFile = convertFile(list);

			for(File sourceFile : listFile)
			{
				if(!sourceFile.exists())
				{
					sb.append("File not found. - ").append(sourceFile).append(LINE_SEP);
				}
			}

			if (sb.length() > 0) 
			{
				return sb.toString();
			}

			fos = new FileOutputStream(targetFile);
			bos = new BufferedOutputStream(fos);
			zos = new ZipOutputStream(bos);
			zos.setLevel(COMPRESSION_LEVEL);

			for(File sourceFile : listFile)
			{
				// Each source's parent becomes the prefix stripped from entry names, so the
				// top-level name is kept; /home/u/docs/a.txt under parent /home/u becomes
				// "/docs/a.txt".
				zipEntry(sourceFile, sourceFile.getParent(), zos);
			}
			
			// finish writes the zip central directory; without it the archive cannot be read.
			zos.finish();
		} 
		catch (Exception e) 
		{
			sb.append(e.getMessage()).append(LINE_SEP);
		} 
		finally 
		{
			if (zos != null) 
			{
				try 
				{
					zos.close();
				} 
				catch (IOException e) 
				{
				}
			}

			if (fos != null) 
			{
				try 
				{
					fos.close();
				} 
				catch (IOException e) 
				{
					sb.append(e.getMessage()).append(LINE_SEP);
				}
			}

			if (bos != null) 
			{
				try 
				{
					bos.close();
				} 
				catch (IOException e) 
				{
					sb.append(e.getMessage()).append(LINE_SEP);
				}
			}
		}

		// Any error collected after the stream was opened leaves a partial archive, so the target
		// file is removed.
		if (sb.length() > 0)
		{
			targetFile.delete();
		}

		return sb.toString();
	}

	/**
	 * Recurses into directories but writes entries only for files, so empty directories are not
	 * stored in the archive.
	 */
	private void zipEntry(File sourceFile, String sourcePath, ZipOutputStream zos) throws Exception 
	{
		if (sourceFile.isDirectory()) 
		{
			File [] fileArray = sourceFile.listFiles();
			if(fileArray != null)
			{
				for (int i=0; i < fileArray.length; i++) 
				{
					zipEntry(fileArray[i], sourcePath, zos);
				}
			}
		} 
		else 
		{
			BufferedInputStream bis = null;
			try 
			{
				String sFilePath = sourceFile.getPath();
				// Entry name is the path relative to the parent of the top-level source
				String zipEntryName = sFilePath.substring(sourcePath.length(), sFilePath.length());

				bis = new BufferedInputStream(new FileInputStream(sourceFile));
				ZipEntry zentry = new ZipEntry(zipEntryName);
				// Copies the file's modification time into the entry, so extraction tools can
				// restore it.
				zentry.setTime(sourceFile.lastModified());
				zos.putNextEntry(zentry);
				
				if(verbose)
				{
					System.out.println(zentry.getName());
				}

				byte[] buffer = new byte[BUFFER_SIZE];
				int cnt = 0;

				while ((cnt = bis.read(buffer, 0, BUFFER_SIZE)) != -1) 
				{
					zos.write(buffer, 0, cnt);
				}

				zos.closeEntry();
			} 
			finally 
			{
				if (bis != null) 
				{
					bis.close();
				}
			}
		}
	}

	public static void printHelp()
	{
		String command = null;
		
		if(isWindows())
		{
			command = "sparrow-zip";
		}
		else
		{
			command = "sparrow-zip.sh";
		}
		
		System.out.println("Usage: "+ command + " [-OPTION...] [FILE]... ");
		System.out.println("");
		System.out.println("Option :");
		System.out.println("  -c\tCompress");
		System.out.println("  -x\tExtract");
		System.out.println("  -v\tVerbosely list files processed");
		System.out.println("");
		System.out.println("Example :");
		System.out.println("  " + command + " -cv test.zip *");
		System.out.println("  " + command + " -c test.zip test1 test2 test3");
		System.out.println("");
		System.out.println("  " + command + " -xv test.zip");
	}

	/**
	 * Returns true on the first repeated character; for example, "-cvv" fails at the second 'v'.
	 */
	public static boolean existSameOption(String option)
	{
		if (option == null)
		{
			return false;
		}

		List<Character> list = new LinkedList<Character>();
		char c = ' ';

		for (int i = 0; i < option.length(); i++)
		{
			c = option.charAt(i);

			if (list.contains(c))
			{
				return true;
			}

			list.add(c);
		}

		return false;
	}

	/**
	 * Returns a copy without the first element; a one-element array gives an empty array.
	 */
	public static String[] shiftLeft(String[] args)
	{
		if (args == null)
		{
			return null;
		}

		List<String> list = new LinkedList<String>();

		for (int i = 1; i < args.length; i++)
		{
			list.add(args[i]);
		}

		return list.toArray(new String[0]);
	}

	/**
	 * On Windows this returns true without doing anything. Otherwise it runs chmod +x, waits for
	 * it to finish, and returns true only when chmod exits with 0. Exceptions are logged only in
	 * verbose mode.
	 */
	private boolean setExecutable(File file) 
	{
		if(isWindows())
		{
			return true;
		}

		if (!file.exists()) 
		{
			return false;
		}

		int exitValue = -1;

		try 
		{
			Process process = Runtime.getRuntime().exec(new String[] {"chmod", "+x", file.getAbsolutePath()}, null, file.getParentFile());

			process.waitFor();

			exitValue = process.exitValue();
		} 
		catch (Exception e) 
		{
			if(verbose)
			{
				logger.error(e, e);
			}
		}

		return (exitValue == 0);
	}

	/**
	 * Two nulls count as a match. The name is lowercased before the suffix test, so only lowercase
	 * suffixes in the collection can match.
	 */
	private boolean equalPostfix(Collection<String> collection, String s) 
	{
		if (collection == null && s == null) 
		{
			return true;
		}

		if (collection == null || collection == null) 
		{
			return false;
		}

		s = s.toLowerCase();

		for (String s1 : collection) 
		{
			if (s.endsWith(s1)) 
			{
				return true;
			}
		}

		return false;
	}

	public static void main(String[] args)
	{
		String userDir = null;
		
		if(isWindows())
		{
			userDir = System.getProperty("user.dir");
		}
		else
		{
			// On non-Windows systems the argument layout is [userDir, option, archive, files...].
			// For example, "/home/u -cv out.zip a b" gives userDir /home/u and arguments ["-cv",
			// "out.zip", "a", "b"].
			if(args.length < 3)
			{
				printHelp();
				return;
			}
			userDir = args[0];
			args = shiftLeft(args);
		}

		if (args.length < 2)
		{
			printHelp();
		}
		else
		{
			String opt = args[0].toLowerCase();
			String result = null;

			if (!opt.startsWith("-") ||  existSameOption(opt))
			{
				printHelp();
				return;
			}

			// Options are tested with contains, so letters can come in any order, but compress and
			// extract together are refused.
			if (opt != null && opt.contains("c") && opt.contains("x"))
			{
				System.out.println("You may not specify more than one '-cx' option");
				return;
			}

			CommandZip commandZip = new CommandZip(userDir, opt.contains("v"));

			if (opt.contains("c"))	// compress
			{
				if (args.length < 3)
				{
					printHelp();
					return;
				}

				List<String> list = new LinkedList<String>();
				list.addAll(Arrays.asList(args).subList(2, args.length));
				File zipFile = new File(args[1]);
				
				if(!zipFile.isAbsolute())
				{
					zipFile = new File(userDir + File.separator + args[1]);
				}
				
				result = commandZip.compress(zipFile.getAbsolutePath(), list);
			}
			else if (opt.contains("x"))	// extract
			{
				// Extraction allows at most one argument after the archive name, and that argument
				// is not used.
				if (args.length > 3)
				{
					printHelp();
					return;
				}
				
				File zipFile = new File(args[1]);
				
				if(!zipFile.isAbsolute())
				{
					zipFile = new File(userDir + File.separator + args[1]);
				}
				
				// Extracts into the working directory, decoding entry names as UTF-8.
				result = commandZip.extract(zipFile, new File(userDir), "UTF-8");
			}
			else
			{
				printHelp();
				return;
			}

			if (result != null && result.length() > 0)
			{
				System.out.println(result);
			}
		}
	}

	/**
	 * Formats the exception class, its message and each stack frame on its own tab-indented line.
	 */
	private String getLog(Exception e) 
	{
		StringBuilder sb = new StringBuilder();
		sb.append(e.getClass()).append(": ").append(e.getMessage()).append(LINE_SEP);

		for (StackTraceElement ste : e.getStackTrace()) 
		{
			sb.append("\t").append(ste).append(LINE_SEP);
		}

		return sb.toString();
	}
}
