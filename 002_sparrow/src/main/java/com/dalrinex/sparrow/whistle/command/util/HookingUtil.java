/*
 * Turns the compile lines of a make log into a shell script that runs only the preprocessor. run()
 * writes a temporary script next to the given file that greps the matching compiler lines into
 * sparrow-build.sh. It runs that script in the same directory and prints its output. appendPrep()
 * then rewrites each compile line so that it emits the preprocessed source to a numbered .i file.
 * The temporary script is deleted afterwards, and the build script's absolute path is returned, or
 * null on error.
 */
package com.dalrinex.sparrow.whistle.command.util;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * @brief Build log parsing util for SPARROW
 * @details
 * <ul>
 * <li> sparrow-build.sh 생성</li>
 * <li> sparrow-temp.sh 생성 -> 삭제</li>
 * </ul>
 **/
public class HookingUtil implements SparrowLogger {
    /**
     * Used both inside the generated shell command and between rewritten lines of the build
     * script.
     */
    private final static String LINE_SEP = System.getProperty("line.separator");

    /**
     * Returns null when makeFile is null, missing or has no parent directory, on IOException, or
     * when appendPrep reports no build file. Both scripts are written into makeFile's parent
     * directory.
     */
    public String run(File makeFile, List<String> compilerList){
        if(makeFile == null || !makeFile.exists() || makeFile.getParentFile() == null){
            return null;
        }
        
        File buildFile = new File(makeFile.getParentFile().getAbsoluteFile() + File.separator + "sparrow-build.sh");
        File tempFile  = new File(makeFile.getParentFile().getAbsoluteFile() + File.separator + "sparrow-temp.sh");

        FileOutputStream fout = null;
        boolean result;

        try {
            tempFile.createNewFile();
            fout = new FileOutputStream(tempFile);
            String command = null;
            String compilers = "";

            // Builds a grep alternation. With no list, any word containing "cc" matches. For
            // example, ["gcc","g++"] becomes "gcc|g++", and the escaping below turns it into
            // "gcc|g\+\+", so that + is literal for grep -E.
            if( compilerList == null ) {
                compilers = ".*cc.*";
            } else {
                for(int i=0; i<compilerList.size(); i++) {
                    compilers += compilerList.get(i);
                    if(i < compilerList.size()-1) {
                        compilers +="|";
                    }
                }
            }
            // attach escape character for grep
            compilers = compilers.replace("+", "\\+");
            // Keeps the lines that have a compiler name, then a space, then a token containing
            // ".p" or ".c". These lines are written to sparrow-build.sh, and the next script line
            // makes that file executable.
            command = "cat " + makeFile + " | grep -E \"(" + compilers + ") .*[.][pc].*\" " + "> " + buildFile.getAbsolutePath() + LINE_SEP + "chmod +x " + buildFile.getAbsolutePath();

            fout.write(command.getBytes());
            fout.close();

            // The temporary script must be executable because it is run directly as the command
            // below, with makeFile's directory as its working directory.
            tempFile.setExecutable(true);

            // run command
            Process process = Runtime.getRuntime().exec(tempFile.getAbsolutePath(), null, makeFile.getParentFile());

            BufferedReader stdOut = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            BufferedReader stdErr = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));

            String line = null;

            // print result
            while( (line=stdOut.readLine()) != null ){
                System.out.println(line);
            }
            while( (line=stdErr.readLine()) != null ){
                System.out.println(line);
            }

            result = appendPrep(buildFile);
            tempFile.delete();
            if( result == false){
                return null;
            }
        }  catch (IOException e) {
            logger.error(e,e);
            return null;
        } finally{
            if( fout != null ){
                try {
                    fout.close();
                } catch (IOException e) {
                    logger.error(e,e);
                }
            }
        }

        return buildFile.getAbsolutePath();
    }

    /**
     * sparrow-build script 파일에 전처리기 명령을 append
     */
    private boolean appendPrep(File buildFile){
        if(buildFile == null || !buildFile.exists()){
            return false;
        }

        BufferedReader inFile = null;
        String line    = null;
        String[] sLine = null;
        FileOutputStream fout = null;
        StringBuffer sb = new StringBuffer();
        boolean change = false;
        boolean existE = false;
        int index = 1;
        try {
            inFile = new BufferedReader(new FileReader(buildFile));
            while((line = inFile.readLine()) != null){
                line = line.replace("-errwarn=%none", "");
                change = false;
                existE = false;
                sLine = line.split(" ");
                for(int i=0; i<sLine.length; i++){
                    if(sLine[i].equals("-o")){
                        // An -o in the last position has no value to blank and does not mark the
                        // line as changed.
                        if(sLine.length > i+1){
                            sLine[i] = "-c";
                            sLine[i+1] = "";
                            change = true;
                        }
                    }else if(sLine[i].endsWith(".c") || sLine[i].endsWith(".cpp") || 
                            sLine[i].endsWith(".pc")|| sLine[i].endsWith(".cc")|| 
                            sLine[i].endsWith(".sc")|| sLine[i].endsWith(".cxx")){
                        change = true;
                    }else if(sLine[i].equals("-E")){
                        existE = true;
                        // A line that already runs the preprocessor is copied unchanged, even if
                        // earlier tokens marked it as changed.
                        break;
                    }
                }

                if( !change || existE ){
                    sb.append(line).append(LINE_SEP);
                }else{
                    for(String str : sLine){
                        if( str.trim().length() > 0 ){
                            sb.append(str).append(" ");
                        }                       
                    }
                    sb.append("-E" + " > ").append(index++).append(".i").append(LINE_SEP);
                }
            }
            // The reader is closed before the same file is reopened for writing, because opening
            // the FileOutputStream truncates the file.
            inFile.close();

            fout = new FileOutputStream(buildFile);
            // The new content replaces the whole file and is encoded with the platform default
            // charset.
            fout.write(sb.toString().getBytes());


        }catch(IOException e){
            logger.error(e,e);
        } finally {
            try {
                if(inFile != null){
                    inFile.close();
                }
            } catch (IOException e) {
                logger.error(e,e);
            }

            if( fout != null ){
                try {
                    fout.close();
                } catch (IOException e) {
                    logger.error(e,e);
                }
            }
        }

        return true;
    }

    /**
     * @param args   [0] base directory, [1] run 된 Makefile, [2] Compiler list (Comma separated)
     */
    public static void main(String[] args) {
        // Fewer than two arguments print the usage and exit with status 0.
        if(args.length < 2) {
            System.out.println("Usage: sparrow-hook.sh [FILE] [COMPILERS...(comma separated)]");
            System.exit(0);
        }

        File buildFile = new File(args[1]);
        List<String> compilerList = null;

        // A relative path in args[1] is joined to the base directory in args[0].
        if(buildFile.isAbsolute() == false) {
            buildFile = new File(args[0] + File.separator + args[1]);
        }

        // The optional third argument is split on commas; for example, "gcc,g++" gives two
        // compiler names, and leaving it out makes run() use its default pattern.
        if(args.length >= 3){
            compilerList = new ArrayList<String>();
            String[] compilers = args[2].split(",");

            for(String compiler : compilers){
                compilerList.add(compiler);
            }
        }

        String sparrowBuild = new HookingUtil().run(buildFile, compilerList);

        if(sparrowBuild == null){
            System.out.println("Error");
        }else{
            System.out.println("run " + sparrowBuild);
        }
    }
}
