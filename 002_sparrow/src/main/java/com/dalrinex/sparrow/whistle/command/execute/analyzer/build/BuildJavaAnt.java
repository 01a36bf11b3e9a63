/*
 * Runs an Ant build in the same JVM and turns the metadata file it leaves behind into Java
 * projects. ant() points user.dir, ant.home and whistle.meta.file at the build, installs
 * NoExitSecurityManager around the launcher call, and judges the run by that manager's recorded
 * status. build() then reads <buildPath>/sparrow/java_mappingtable, the same path published as
 * whistle.meta.file, and adds one project per metadata entry after the base-class projects.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.build;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.ExitException;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.NoExitSecurityManager;
import com.dalrinex.sparrow.commons.util.StringUtil;
import com.dalrinex.sparrow.whistle.argument.handler.SparrowHandler;
import com.dalrinex.sparrow.whistle.argument.handler.WhistleJavaHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.ant.Launcher;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.ant.SparrowListener;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.AntMetaDataHandler;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.JavaProject;
import com.dalrinex.sparrow.whistle.command.execute.analyzer.parse.vo.JavaProjectXmlManager;
import com.dalrinex.sparrow.whistle.command.lib.vo.MetaData;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BuildJavaAnt extends Build {

	private WhistleJavaHandler handler;

	public BuildJavaAnt(SparrowHandler sparrowHandler, RuntimeOutputStream runtimeOutputStream) {
		super(sparrowHandler, runtimeOutputStream);
		this.handler = (WhistleJavaHandler) sparrowHandler;
	}

	@Override
	public ResultObject<?> valid() {
		//ant 기본 valid
		if(!FileUtil.isDirectory(SparrowConfigurer.getAntHome())) {
			return new ResultObject<>(-35);
		}

		// Either bin/ant or bin/ant.bat is enough, so both Unix-style and Windows installs pass.
		if(!FileUtil.isFile(new File(SparrowConfigurer.getAntHome(),"bin/ant")) && !FileUtil.isFile(new File(SparrowConfigurer.getAntHome(),"bin/ant.bat"))) {
			return new ResultObject<>(-36, SparrowConfigurer.getAntHome());
		}

		//--abf
		if(!FileUtil.isFile(handler.getAntBuildfile())) {
			return new ResultObject<>(-37);
		}

		return new ResultObject<>();
	}

	@Override
	public ResultObject<?> build() {

		ResultObject<?> result = ant();

		// A failed Ant run returns its own result, so the mapping table is read only after a run
		// counted as successful.
		if(!result.isSuccess()) {
			return result;
		}

		// mkdirs ensures <buildPath>/sparrow exists before the mapping table path inside it is
		// read.
		List<MetaData> metaDataList = AntMetaDataHandler.getMetaDataList(FileUtil.mkdirs(handler.getBuildPath() + "/sparrow") + "/java_mappingtable");

		JavaProjectXmlManager javaProjectXmlManager = new JavaProjectXmlManager();

		javaProjectXmlManager.addProject(super.buildOtherProjects(handler));

		for (MetaData metaData : metaDataList) {
			javaProjectXmlManager.addProject(new JavaProject(handler, metaData));
			logger.info("ant metadata extract : " +metaData.getData());
		}

		if (javaProjectXmlManager.write(handler.getBuildPath())) {
			return new ResultObject<>();
		}

		return new ResultObject<>(-41);
	}

	private ResultObject<?> ant() {
		// The caller's user.dir is saved so the finally block can put it back whether the launcher
		// returns or throws.
		String userDir = System.getProperty("user.dir");

		System.setProperty("user.dir", handler.getBuildPath());
		System.setProperty("ant.home", SparrowConfigurer.getAntHome());
		System.setProperty("whistle.meta.file", FileUtil.mkdirs(handler.getBuildPath() + "/sparrow") + "/java_mappingtable"); //java only


		List<String> argumentList = new ArrayList<>();

		// -keep-going and the listener class come first, then the resolved build file, then the
		// target option split on spaces, e.g. "clean compile" adds two arguments.
		argumentList.add("-keep-going");
		argumentList.add("-listener");
		argumentList.add(SparrowListener.class.getName());
		argumentList.add("-buildfile");
		argumentList.add(FileUtil.path(handler.getAntBuildfile()));

		if(!StringUtils.isEmpty(handler.getAntTarget())) {
			Collections.addAll(argumentList, StringUtil.explode(handler.getAntTarget(), " "));
		}

		NoExitSecurityManager noExitSecurityManager = new NoExitSecurityManager(this);
		SecurityManager previousSecurityManager = System.getSecurityManager();

		System.setSecurityManager(noExitSecurityManager);

		try {
			Launcher.main(argumentList.toArray(new String[argumentList.size()]));

		} catch (ExitException ee) {
			logger.debug(ee);
		} catch (Exception e) {
			return new ResultObject<>(-115);
		} finally {
			System.setProperty("user.dir", userDir);
		}

		System.setSecurityManager(previousSecurityManager);

		// With force set, any status counts as success; otherwise only status 0 does.
		if(handler.isForce() || noExitSecurityManager.getStatus() == 0) {
			return new ResultObject<>();
		}

		return new ResultObject<>(-115);
	}
}
