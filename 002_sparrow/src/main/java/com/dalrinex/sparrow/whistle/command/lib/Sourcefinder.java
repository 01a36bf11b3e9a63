package com.dalrinex.sparrow.whistle.command.lib;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.io.FilenameUtils;

public class Sourcefinder {

    private String rootPath;
    private Collection<String> listExt;

    /**
     * Constructor
     * @param rootPath 시작 디랙토리
     */
    public Sourcefinder(String rootPath) {
        this.rootPath = rootPath;
    }


    /**
     * Constructor (extension check로 형식이 정해진 다수의 파일을 찾을때)
     * @param rootPath 시작 디랙토리
     * @param targetExt extension 리스트 (이 안에 정의된 형식만 찾음)
     */
    public Sourcefinder(String rootPath, Collection<String> targetExt) {
        this(rootPath);
        this.listExt = targetExt;
    }


    /**
     * 생성자 (extension check로 형식이 정해진 단일한 파일을 찾을때)
     * @param rootPath 시작 디랙토리
     * @param targetExt extension (이 안에 정의된 형식만 찾음)
     */
    public Sourcefinder(String rootPath, String targetExt) {
        this(rootPath);
        this.listExt = new HashSet<String>();
        this.listExt.add(targetExt);
    }


    /**
     * 파일을 찾는다.
     */
    public Collection<File> find() {
        if (rootPath==null) {
            return null;
        }
        Collection<File> listFile = new ArrayList<File>();
        File parent = new File(rootPath);
        addChild(listFile, parent);
        return listFile;
    }

    /**
     * internal 함수
     * @param listFile
     * @param parent
     */
    private void addChild(final Collection<File> listFile, File parent){

        if (parent.isFile()) {
            final String fileName = parent.getName().toLowerCase();
            if (listExt==null || listExt.contains(fileName.substring(fileName.lastIndexOf(".")+1)) ) {
                listFile.add(parent);
            }
        }

        else {
            File[] children = null;
            if (listExt==null) {
                children = parent.listFiles();
            }
            else {
                children = parent.listFiles(new FileFilter() {
                    public boolean accept(File pathname) {
                        if (pathname.isDirectory()) {
                            return true;
                        }

                        String ext = FilenameUtils.getExtension(pathname.getName());
                        if (ext == null || ext.length() == 0) {
                            return false;
                        }

                        return listExt.contains(ext);
                    }
                });
            }

            boolean oldSparrowPath = parent.getName().equals("sparrow") || parent.getName().equals("sparrow.bak");

            if(children == null){
                return;
            }

			/*
			 * this path is checked so parent directory looks like sparrow directory path
			 */
            if(new File(parent, "/extracted_src_file_list.dat").exists()){
                return;
            }
            if(new File(parent, "/normalized_prep_file_list.dat").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "source_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "jsp_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "html_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "objchk_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "php_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "asp_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "abap_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "sql_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "xml_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "cs_files").exists()){
                return;
            }

            for(File child : children ){
                addChild(listFile, child);
            }

        }
    }


    private static FileFilter fileFilter;

    public static void findFile(Collection<File> listFile, String rootPath, final String filename){
        if(listFile == null || rootPath == null || filename == null){
            return;
        }

        // the cached filter holds the file name, so it is rebuilt for each search
        fileFilter = null;
        File parent = new File(rootPath);
        findFileChild(listFile, parent, filename);
    }


    private static void findFileChild(final Collection<File> listFile, File parent, final String filename){

        if (parent == null) {
            return;
        }

        if (parent.isFile()) {
            if(filename.equalsIgnoreCase(parent.getName())){
                listFile.add(parent);
            }
        }

        else {
            File[] children = null;

            if (fileFilter == null) {
                fileFilter = new FileFilter() {

                    public boolean accept(File pathname) {
                        if (pathname.isDirectory()) {
                            return true;
                        }

                        if(pathname.getName().equalsIgnoreCase(filename)){
                            return true;
                        }

                        return false;
                    }
                };
            }

            boolean oldSparrowPath = parent.getName().equals("sparrow") || parent.getName().equals("sparrow.bak");
            children = parent.listFiles(fileFilter);

            if(children == null){
                return;
            }

			/*
			 * this path is checked so parent directory looks like sparrow directory path
			 */
            if(new File(parent, "/extracted_src_file_list.dat").exists()){
                return;
            }
            if(new File(parent, "/normalized_prep_file_list.dat").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "source_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "jsp_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "html_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "objchk_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "php_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "asp_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "abap_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "sql_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "xml_files").exists()){
                return;
            }
            if(oldSparrowPath && new File(parent, "/" + "cs_files").exists()){
                return;
            }

            if(children != null){
                for (File child : children) {
                    findFileChild(listFile, child, filename);
                }
            }
        }
    }
}
