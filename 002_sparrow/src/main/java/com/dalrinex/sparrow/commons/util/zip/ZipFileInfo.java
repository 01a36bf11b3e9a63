/*
 * Pairs a file with the slash-separated directory path it should carry relative to some root, and
 * builds the entry name from the two; equality and hashing use both fields.
 */
package com.dalrinex.sparrow.commons.util.zip;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;

import java.io.File;

public class ZipFileInfo
{
	private String path; // RootPath를 제거한 상대 경로
	private File file;
	
	public ZipFileInfo(File file)
	{
		this.path = null;
		this.file = file;
	}

	public ZipFileInfo(String path, File file)
	{
		this.path = path;
		this.file = file;
	}
	
	public ZipFileInfo(File rootPath, File file)
	{
		if(FileUtil.isDirectory(rootPath) == true)
		{
			String rootPathStr = FileUtil.path(rootPath);
			String pathStr = FileUtil.path(file.getParentFile());
			if(pathStr.startsWith(rootPathStr))
			{
				// For example, a root string "/a/b" and a parent "/a/b/c" give path "/c"; a file
				// directly under the root gets "", so getFilepath returns "/d.txt" rather than
				// "d.txt". If the root is not a directory or does not prefix the parent, path
				// stays null.
				path = StringUtil.replace(pathStr.substring(rootPathStr.length()), "\\", "/");
			}
		}
		
		this.file = file;
	}
	
    public String getFilepath()
	{
		if(path != null)
		{
			return path + "/" + file.getName();
		}
		else
		{
			return file.getName();
		}
	}
	
	public File getFile()
	{
		return file;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ZipFileInfo that = (ZipFileInfo) o;

		if (file != null ? !file.equals(that.file) : that.file != null)
			return false;
		if (path != null ? !path.equals(that.path) : that.path != null)
			return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		int result = path != null ? path.hashCode() : 0;
		result = 31 * result + (file != null ? file.hashCode() : 0);
		return result;
	}
}
