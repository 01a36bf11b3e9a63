/*
 * Rewrites a workspace's makefiles so their compile flags include /P. convert() scans the
 * workspace for Project: lines and maps each one to a .mak file beside the workspace. It then
 * copies each makefile to a sibling with .sparrow.mak appended, adding /P to its CPP_PROJ line.
 * Every target path lands in targetFileMak, which getTargetMakFile exposes and deleteSparrowFiles
 * removes.
 */
package com.dalrinex.sparrow.whistle.command.msvc;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

public class MsvcSixConverter implements SparrowLogger {

	private final static String LINE_SEP = System.getProperty("line.separator");

	private Set<File> sourceFileMak = new HashSet<File>();
	/**
	 * Never cleared, so the targets from repeated convert() calls all stay listed for deletion.
	 */
	private Set<File> targetFileMak = new HashSet<File>();
	private File sourceFileDsw;
	private RuntimeOutputStream runtimeOutputStreamOut;
	private RuntimeOutputStream runtimeOutputStreamErr;

	public MsvcSixConverter(File filepathSln, RuntimeOutputStream runtimeOutputStreamOut, RuntimeOutputStream runtimeOutputStreamErr) {
		this.sourceFileDsw = filepathSln;
		this.runtimeOutputStreamOut = runtimeOutputStreamOut;
		this.runtimeOutputStreamErr = runtimeOutputStreamErr;
	}
	
	/**
	 * Returns false when the workspace is missing or a makefile fails; after a failure the loop
	 * stops and later makefiles stay unconverted. A workspace with no Project: lines gives an
	 * empty set and returns true.
	 */
	public boolean convert() {
		if (!sourceFileDsw.exists()) {
			return false;
		}
		sourceFileMak = extractMakSet(sourceFileDsw);
        String sourceFilepath = null;
        String targetFilepath = null;
		for (File fileMak : sourceFileMak) {
            sourceFilepath = fileMak.getAbsolutePath();
            targetFilepath = fileMak.getAbsolutePath() + ".sparrow.mak";
            // Recorded before converting so that deleteSparrowFiles also covers the target of a
            // failed attempt.
            targetFileMak.add(new File(targetFilepath));
        	if (!convert(sourceFilepath, targetFilepath)) {
        		return false;
        	}
        }
        return true;
	}

	public void deleteSparrowFiles() {
		for (File targetFile : targetFileMak) {
			targetFile.delete();
		}
	}
	
	public Set<File> getTargetMakFile() {
		return targetFileMak;
	}
	
	/**
	 * Collects makefile paths from Project: lines. Each name's extension is swapped for .mak and
	 * the name is resolved against the workspace's directory.
	 */
	private Set<File> extractMakSet(File dswFile) {
		Set<File> setMak = new HashSet<File>();
		
        BufferedReader inFile = null;
        
        String line = null;
        String[] lineArr = null;
        String makFilename = null;
        
        try {
        	inFile = new BufferedReader(new FileReader(dswFile));

	        while ((line = inFile.readLine()) != null) {
	            if (line.startsWith("Project:")) {
	            	lineArr = line.split("\"");
	            	// Split on double quotes, Project: "app"=app.dsp - x gives three pieces, and
	            	// the third, cut at its first space and stripped of the leading =, is app.dsp.
	            	// Project: "app"="sub dir\app.dsp" - x gives five pieces, and the fourth is
	            	// sub dir\app.dsp.
	            	if (lineArr.length == 3) {
	            		makFilename = lineArr[2].split(" ")[0].substring(1);
	            	} else if (lineArr.length == 5) {
	            		makFilename = lineArr[3];
	            	}
	            	
	            	if (makFilename != null) {
	            		File file = new File(FilenameUtils.removeExtension(dswFile.getAbsoluteFile().getParent() + File.separator + makFilename) + ".mak");
	            	    setMak.add(file);
	            	}
	            }
	        }
        } catch(IOException e) {
        	logger.error(e,e);
    		runtimeOutputStreamOut.print(e.getMessage());
        } finally {
        	if (inFile != null) {
	    		try {
	    			inFile.close();
	    		} catch(IOException e) {
	            	logger.error(e,e);
	        		runtimeOutputStreamOut.print(e.getMessage());
	    		}
        	}
        }
        return setMak;
	}
	
    /**
     * Copies the makefile to the target path, adding the /P option to the CPP_PROJ line.
     * @param makFilepath : MakeFile path
     * @param targetFilePath : path of the converted MakeFile
     * @return
     */
    @SuppressWarnings("resource")
	private boolean convert(String makFilepath, String targetFilePath) {
        if (makFilepath == null) {
            return false;
        }

        File makFile = new File(makFilepath);
        // A missing file is only reported here; the FileReader then throws FileNotFoundException,
        // an IOException, which the catch turns into false.
        if(!makFile.isFile()) {
            runtimeOutputStreamOut.print("Not exist file : " + makFilepath);
            logger.error("Not exist file : " + makFilepath);
        }

        BufferedReader inFile = null;
        FileOutputStream fout = null;

        String line = null;
        String[] lineArr = null;
        
        StringBuffer sb = new StringBuffer();
        
        boolean existPrepOpt = false;

        try {
            inFile = new BufferedReader(new FileReader(makFile));

            while ((line = inFile.readLine()) != null) {
                sb.append(line);
                // Reset on every line so that a /P found on an earlier CPP_PROJ line cannot
                // suppress the append on a later one.
                existPrepOpt = false;
                
                lineArr = line.split("="); 
                // Changes a line only when the text before its first = is exactly CPP_PROJ and
                // something follows it. CPP_PROJ=/nologo /MD has no /P or "/P" token, so it
                // becomes CPP_PROJ=/nologo /MD /P. A bare CPP_PROJ= splits into one piece and is
                // left alone.
                if(lineArr.length > 1 && lineArr[0].equals("CPP_PROJ")) {
                    lineArr = line.split(" ");
                    for (String opt : lineArr) {
                        if (opt.equals("/P") || opt.equals("\"/P\"")) {
                            existPrepOpt = true;
                        }
                    }
                    
                    if (!existPrepOpt) {
                        sb.append(" /P");
                    }
                }
                sb.append(LINE_SEP);
            }
            fout = new FileOutputStream(targetFilePath);
            fout.write(sb.toString().getBytes());
        } catch(IOException e) {
            logger.error(e,e);
            runtimeOutputStreamOut.print(e.getMessage());
            return false;
        } finally {
            if(inFile != null) {
                try {
                    inFile.close();
                } catch(IOException e) {
                    logger.error(e,e);
                    runtimeOutputStreamOut.print(e.getMessage());
                }
            }
            if(fout != null) {
                try {
                    fout.close();
                } catch(IOException e) {
                    logger.error(e,e);
                    runtimeOutputStreamOut.print(e.getMessage());
                }
            }
        }
        return true;
    }
}
