/*
 * Checks the source, class and other-language path options of a Java analysis, then groups Java
 * sources into projects that JavaProjectXmlManager writes out. validPath() resolves each
 * separator-joined entry against the build path and sets existSrc once any entry exists, so
 * valid() must run before build() depends on the options. build() first adds the projects from
 * buildOtherProjects. In auto-package or file-list mode it then sorts entries into directories and
 * .java files and derives package roots with PackageFinder; otherwise it builds one general
 * project named after the build directory. getProjectName keeps names unique through the
 * setProjectName set shared by all projects of one instance.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.build;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.whistle.argument.handler.SparrowHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.JavaProject;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.JavaProjectXmlManager;
import com.dalrinex.sparrow.whistle.command.lib.PackageFinder;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class BuildJava extends Build {

    private WhistleJavaHandler handler;
    /**
     * Set true by validPath as soon as any entry of any checked option exists; it is never cleared
     * here, so it reflects every validPath call made on this instance.
     */
    private boolean existSrc;
    /**
     * Names already handed out by getProjectName; a duplicate gets a numeric suffix.
     */
    private Set<String> setProjectName;

    public BuildJava(SparrowHandler sparrowHandler, RuntimeOutputStream runtimeOutputStream) {
        super(sparrowHandler, runtimeOutputStream);
        handler = (WhistleJavaHandler) sparrowHandler;
        setProjectName = new HashSet<String>();
    }

    @Override
    public ResultObject<?> valid() {
        //classpath  valid -CD [" + classPath + "]
        if(!validPath(handler.getClassDir())) return new ResultObject<>(-34, handler.getClassDir());

        // class만 들어오는 경우 sourcedir- list : 은 사용하지 않는 경우 예외처리
        if(!StringUtils.isEmpty(handler.getClassDir()) && StringUtils.isEmpty(handler.getSourceDir())) return new ResultObject<>(-65, handler.getSourceDir());

        // source 경우 valid -SD [" + signalSourceDir + "]
        if(!validPath(handler.getSourceDir())) return new ResultObject<>(-33, handler.getSourceDir());

        // Each remaining option is checked the same way: the first option with a missing entry
        // decides the code and its raw value is attached, while null or blank options pass.
        if(!validPath(handler.getSqlPath())) return new ResultObject<>(-60, handler.getSqlPath());

        if(!validPath(handler.getHtmlPath())) return new ResultObject<>(-61, handler.getHtmlPath());

        if(!validPath(handler.getObjectCPath())) return new ResultObject<>(-62, handler.getObjectCPath());

        if(!validPath(handler.getPhp())) return new ResultObject<>(-64, handler.getPhp());

        if(!validPath(handler.getCs())) return new ResultObject<>(-67, handler.getCs());

        if(!validPath(handler.getAsp())) return new ResultObject<>(-68, handler.getAsp());

        if(!validPath(handler.getAbap())) return new ResultObject<>(-69, handler.getAbap());

        if(!validPath(handler.getJspPath())) return new ResultObject<>(-66, handler.getJspPath());

        //아무 PATH 도 존재 하지 않는 경우
        // validPath(String) 함수에서 사용하는 함수 N->Y to Y->N convert
        if(!existSrc) return new ResultObject<>(-63, handler.getSourceDir());

        // -SL 사용한 경우 예외처리 -
        if(handler.isFileList()){

            // In file-list mode the options are checked again with getNotExistFile against the
            // build path; a non-null result fails, and its list is appended after a newline to the
            // option's value in the message.
            List<String> notExistList = FileUtil.getNotExistFile(handler.getBuildPath(), handler.getSourceDir());
            if(notExistList != null) return new ResultObject<>(-33, handler.getSourceDir() + "\n"+notExistList);

            notExistList = FileUtil.getNotExistFile(handler.getBuildPath(), handler.getJspPath());
            if(notExistList != null) return new ResultObject<>(-66, handler.getJspPath() + "\n"+notExistList);

            notExistList = FileUtil.getNotExistFile(handler.getBuildPath(), handler.getSqlPath());
            if(notExistList != null) return new ResultObject<>(-60, handler.getSqlPath() + "\n"+notExistList);

            notExistList = FileUtil.getNotExistFile(handler.getBuildPath(), handler.getHtmlPath());
            if(notExistList != null) return new ResultObject<>(-61, handler.getHtmlPath() + "\n"+notExistList);

            notExistList = FileUtil.getNotExistFile(handler.getBuildPath(), handler.getObjectCPath());
            if(notExistList != null) return new ResultObject<>(-62, handler.getObjectCPath() + "\n"+notExistList);

            notExistList = FileUtil.getNotExistFile(handler.getBuildPath(), handler.getPhp());
            if(notExistList != null) return new ResultObject<>(-64, handler.getPhp() + "\n"+notExistList);

            notExistList = FileUtil.getNotExistFile(handler.getBuildPath(), handler.getCs());
            if(notExistList != null) return new ResultObject<>(-67, handler.getCs() + "\n"+notExistList);

            notExistList = FileUtil.getNotExistFile(handler.getBuildPath(), handler.getAsp());
            if(notExistList != null) return new ResultObject<>(-68, handler.getAsp() + "\n"+notExistList);

            notExistList = FileUtil.getNotExistFile(handler.getBuildPath(), handler.getAbap());
            if(notExistList != null) return new ResultObject<>(-69, handler.getAbap() + "\n"+notExistList);

        }

        return new ResultObject<>();
    }

    @Override
    public ResultObject<?> build() {

        // Projects from every branch below are gathered here and written once at the end; a failed
        // write gives -41.
        JavaProjectXmlManager javaProjectXmlManager = new JavaProjectXmlManager();

        // Projects produced by the base class from the handler are added before any Java project.
        javaProjectXmlManager.addProject(super.buildOtherProjects(handler));

        // Auto-package and file-list modes derive projects from individual entries; otherwise a
        // single general project is built from the handler.
        if (handler.isAutoPackage() || handler.isFileList()) {

            Set<String> setSrcDir = new LinkedHashSet<>();
            Set<String> setSrcFile = new LinkedHashSet<>();

            List<String> listSrc = null;
            if(handler.isFileList()) {
                // In file-list mode the source option names a file whose lines are the entries;
                // its encoding is detected, falling back to UTF-8, and every line is read.
                String encoding = StringUtil.findEncoding(handler.getSourceDir());
                if(encoding == null ) encoding = "UTF-8";
                listSrc = FileUtil.read(new File(handler.getSourceDir()), encoding, Integer.MAX_VALUE);
            } else {
                listSrc = Arrays.asList(handler.getSourceDir().split(Constant.PATH_SEP));
            }

            for (String src : listSrc) {
                if(StringUtils.isEmpty(src))
                    continue;
                try {
                    // Each entry is resolved against the build path. Existing directories go to
                    // setSrcDir and paths ending in .java (any case) go to setSrcFile. Everything
                    // else is dropped, and the linked sets keep input order while removing
                    // duplicates.
                    src = FileUtil.path(handler.getBuildPath(), src);
                    if (new File(src).isDirectory()) {
                        setSrcDir.add(src);
                    } else if (src.toLowerCase().endsWith(".java")) {
                        setSrcFile.add(src);
                    }
                } catch (IOException e) {
                    logger.debug(e, e);
                    logger.debug("-SD [" + handler.getSourceDir() + "]");
                }
            }

            if (setSrcDir.size() > 0) {

                //최상위 directory 만 저장
                // /a/java/android/b 와 같은 형식으로 들어 오는 경우 a와 b는 최상위 root로 보고 별도의 프로젝트로 구성 하기 위한
                // 설계부터 작업하기 위한 parameter
                Set<String> setPackageRoot = new LinkedHashSet<>();
                Set<String> setInputSrc = new LinkedHashSet<>();

                for (String src : setSrcDir) {
                    // The result has three states: true sends the directory to setInputSrc for
                    // root detection, false keeps the directory itself as a root, and null is
                    // sorted by whether the path is a file.
                    Boolean asLeastPackage = PackageFinder.atLeastPackageRoot(new File(src));

                    if (asLeastPackage == null) {
                        if (new File(src).isFile()) {
                            setSrcFile.add(src);
                        } else {
                            setPackageRoot.add(src); //패키지밖에 없는 경우
                        }
                    } else if (asLeastPackage) {
                        setInputSrc.add(src);
                    } else {
                        setPackageRoot.add(src);
                    }
                }

                // setInputSrc가 두개 이상인 경우 com과 android 패키지가 하나의 input 으로 들어 온 경우
                // 이번에는 setAutoPackageroot의 값을 setPackageRoot에 Add한다.
                Set<String> setAutoPackageroot = new PackageFinder(setInputSrc).find();
                // When PackageFinder finds no root for the inputs, the inputs themselves become
                // roots, so no directory in setInputSrc is lost.
                if (setAutoPackageroot == null || setAutoPackageroot.size() == 0) {
                    // setInputSrc에 값이 있지만 해당값에 대한 최상위 경로를 찾지 못한경우
                    // setInputSrc에 값을 모두 추가해 둔다.
                    setPackageRoot.addAll(setInputSrc);
                }else{
                    setPackageRoot.addAll(setAutoPackageroot);
                }

                // One project per root, named after the root's last path segment, with that root
                // as its source dir.
                for (String packageRoot : setPackageRoot) {
                    JavaProject javaProject = new JavaProject();
                    javaProject.setProjectName(getProjectName(new File(packageRoot).getName()));
                    javaProject.addSrcDir(packageRoot);
                    javaProjectXmlManager.addProject(javaProject);
                }
            }

            if (setSrcFile.size() > 0) {

                // For loose files, each package root found gets its own project holding every file
                // that isUnderRoot places under that root; a file under several roots joins each
                // of them.
                Set<String> setAutoPackageroot = new PackageFinder(setSrcFile).find();

                for (String packageRoot : setAutoPackageroot) {
                    JavaProject javaProject = new JavaProject();
                    // The name comes from the root's parent directory, e.g. root /w/app/src gives
                    // "app", passed through getProjectName for uniqueness.
                    javaProject.setProjectName(getProjectName(new File(new File(packageRoot).getParent()).getName()));
                    for (String srcFile : setSrcFile) {
                        if (PackageFinder.isUnderRoot(srcFile, packageRoot)) {
                            javaProject.addSrcDir(srcFile);
                        }
                    }
                    javaProjectXmlManager.addProject(javaProject);
                }

            }

        } else {
            addGeneralProject(javaProjectXmlManager);
        }

        if (javaProjectXmlManager.write(handler.getBuildPath())) {
            return new ResultObject<>();
        }

        return new ResultObject<>(-41);
    }

    private void addGeneralProject(JavaProjectXmlManager javaProjectXmlManager){

            // The project is built from the handler and named after the last segment of the build
            // path; it is added only if it has at least one source or output dir.
            JavaProject javaProject = new JavaProject(handler, new File(handler.getBuildPath()).getName());
            if (!javaProject.getSrcDirList().isEmpty() || !javaProject.getOutDirList().isEmpty()) {
                javaProjectXmlManager.addProject(javaProject);
            }
    }

    //paths(source,classpath,sql,html )에 존재 하지 않는 path가 들어 오는지 검사한다.
    //사용되는 source expose error message.
    // (validPath(String) 함수에서 사용하는 함) N->Y to Y->N = convert
    private boolean validPath(String paths) {

        // A null or blank option counts as valid and leaves existSrc unchanged.
        if( paths == null || paths.trim().length() == 0) return true;

        // Entries are resolved against the build path and the first missing one returns false. An
        // IOException while resolving is only logged, so that entry neither fails the check nor
        // sets existSrc.
        String[] arrays = paths.split(Constant.PATH_SEP);

        for(String path : arrays) {
            try {
                path = FileUtil.path(handler.getBuildPath(), path);
                File file = new File(path);
                if (!file.exists()) {
                    return false;
                } else if (file.isDirectory() || file.isFile()) {
                    //여기서 하나라도 존재하는경우 Y->N 으로 결과를 반환.
                    existSrc = true;
                }
            } catch (IOException e) {
                logger.error(e, e);
            }
        }

        return true;
    }

    /**
     * Cuts the name at its first dot, then tries name_1, name_2 and so on until setProjectName
     * accepts it, which also records the result. Example: "core.jar" becomes "core"; if "core" and
     * "core_1" are taken, add fails twice and "core_2" is returned.
     */
    private String getProjectName(String projectName) {

        int count = 1;

        //projectName에 유니크 함을 보장하기 위해서 Set<String> 을 사용함.
        //projectName은 경로의 마지막 이름을 기준으로 하기 때문에 확장자가 있을 경우 "."을 기준으로 잘라 주기 위함.
        int indexDot = projectName.indexOf(".");

        // indexDot must be above zero, so a name with a leading dot such as ".settings" is kept
        // whole.
        if(indexDot > 0){
            projectName = projectName.substring(0, indexDot);
        }

        String retValue = projectName;

        while (!setProjectName.add(retValue)){
            retValue = projectName + "_" + count++;
        }

        return retValue;
    }
}
