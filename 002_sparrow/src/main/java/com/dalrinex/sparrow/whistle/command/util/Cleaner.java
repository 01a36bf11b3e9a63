/*
 * Deletes analysis result directories on disk whose scan is no longer recorded in the database,
 * then deletes project directories left empty. It first collects every "project/scan" entry under
 * the analyze result root, loads all scans through ScanDao, builds keys of the same form from
 * projectId and scanId, and deletes every disk key with no match. It stops before deleting
 * anything if the root is missing or unreadable, the database call fails or returns null, or the
 * database holds zero scans.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.nest.rmi.dao.ScanDao;
import com.dalrinex.sparrow.nest.rmi.dao.vo.ScanVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.exceptions.PersistenceException;

public class Cleaner
{
	public void run()
	{
		System.out.println("========== SPARROW Cleaner ==========");
		List<String> listDeletePath = new ArrayList<String>();
		List<String> listExistScanPath = new ArrayList<String>();
		
		File fileAnalyzeResult = new File(PathUtil.getDataAnalyzeResultPath());
		if(fileAnalyzeResult.exists() == false)
		{
			System.out.println("No exist analyze result : " + fileAnalyzeResult);
			return;
		}
		
		// ANALYZE 결과 경로에 PROJECT가 저장되는 경로 읽기.
		File[] arrExistProjectPath = fileAnalyzeResult.listFiles();
		
		// listFiles returns null when the root is not a directory or cannot be read.
		if(arrExistProjectPath == null)
		{
			System.out.println("Exist Project Path is null");
			return;
		}
		
		for(File existProjectPath : arrExistProjectPath)
		{
			if(existProjectPath.isDirectory())
			{
				File[] arrExistScanPath = existProjectPath.listFiles();
				if(arrExistScanPath != null)
				{
					for(File existScanPath : arrExistScanPath)
					{
						if(existProjectPath.isDirectory())
						{
							listExistScanPath.add(existProjectPath.getName() + File.separator + existScanPath.getName());
						}
					}
				}
			}
		}
		
		List<ScanVo> listScanVo = null;
		
		try
		{
			listScanVo = new ScanDao().getAllScan();
		}
		catch(PersistenceException e)
		{
			System.out.println("DB Connection error.");
			return;
		}
		
		if(listScanVo == null)
		{
			System.out.println("DB Connection error.");
			return;
		}
		
		// Without this return, an empty scan table would leave every disk scan unmatched and all
		// of them would be deleted.
		if(listScanVo.size() == 0)
		{
			System.out.println("No scan in database.");
			return;
		}
		
		System.out.println("Disk Scan Count   : " + listExistScanPath.size());
		System.out.println("DB Scan Count     : " + listScanVo.size());

		List<String> listDBScan = new ArrayList<String>();
		for(ScanVo scanVo : listScanVo)
		{
			listDBScan.add(scanVo.getProjectId() + File.separator + scanVo.getScanId());
		}
		
		for(String path : listExistScanPath)
		{
			// This is exact, case-sensitive string equality. List.contains scans linearly, so the
			// cost grows with disk count times database count.
			if(listDBScan.contains(path) == false)
			{
				listDeletePath.add(path);
			}
		}
		
		System.out.println("Delete Scan Count : " + listDeletePath.size());
		System.out.println();
		System.out.println();
		
		for(String deletePath : listDeletePath)
		{
			System.out.println("Delete Scan... " + PathUtil.getDataAnalyzeResultPath() + deletePath);
			
			// The key is appended by plain concatenation, so it lands inside the root only when
			// getDataAnalyzeResultPath ends with a separator.
			FileUtil.rm(PathUtil.getDataAnalyzeResultPath() + deletePath, true);
		}
		
		listDeletePath = new ArrayList<String>();
		// listFiles is called again after the deletions, so a project whose scans were all removed
		// now lists zero entries. Plain files return null here and are skipped.
		for(File existProjectPath : arrExistProjectPath)
		{
			File[] arrExistScanPath = existProjectPath.listFiles();
			if(arrExistScanPath != null)
			{
				if(arrExistScanPath.length == 0)
				{
					listDeletePath.add(existProjectPath.getName());
				}
			}
		}

		
		for(String deletePath : listDeletePath)
		{
			System.out.println("Delete Project... " + PathUtil.getDataAnalyzeResultPath() + deletePath);
			
			FileUtil.rm(PathUtil.getDataAnalyzeResultPath() + deletePath, true);
		}
		
		System.out.println();
		System.out.println("Complete.");
	}
	
	public static void main(String[] args)
	{
		new Cleaner().run();
	}
	
}
