package com.dalrinex.sparrow.whistle.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.command.lib.RuntimeOutputStreamMsvc;
import com.dalrinex.sparrow.whistle.command.progress.ProgressCommand;
import com.dalrinex.sparrow.whistle.message.ErrorMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MSVC and PCW builders (sparrow-msvcN-builder, sparrow-pcw) as far as Linux takes them: the Windows toolchains are
 * stand-in files of the test, set in the settings.
 */
class WindowsBuilderCommandTest {

	private static int msvc(Path dir, String settings, List<String> lines, String... args) throws Exception {
		Path conf = Files.writeString(dir.resolve("sparrow.properties"), Files.readString(Path.of(PathUtil.getSparrowConf())) + settings);
		RuntimeOutputStreamMsvc stream = new RuntimeOutputStreamMsvc(new RuntimeOutputStream() {
			@Override
			public void print(String line) {
				lines.add(line);
			}
		});
		SparrowConfigurer.initLoad(conf.toString());
		try {
			return MsvcCommand.run(args, new ProgressCommand(), stream, stream);
		} finally {
			SparrowConfigurer.initLoad();
		}
	}

	@Test
	void msvcBuildsTheConvertedProjectWithDevenv(@TempDir Path dir) throws Exception {
		Path devenv = Files.createFile(Files.createDirectories(dir.resolve("vs")).resolve("devenv.exe"));
		Path project = Files.createDirectories(dir.resolve("project"));
		Files.writeString(project.resolve("a.c"), "int main(void) { return 0; }\n");
		Files.writeString(project.resolve("a.vcxproj"), "<Project><ItemGroup><ClCompile Include=\"a.c\" /></ItemGroup><Import Project=\"$(VCTargetsPath)\\Microsoft.Cpp.targets\" /></Project>");
		List<String> out = new ArrayList<String>();
		String command = devenv + " " + project.resolve("a.vcxproj.sparrow.vcxproj") + " /Rebuild ";

		// the build batch (a Windows batch file) does not run here: no preprocessed files, so the extract fails
		assertEquals(-704, msvc(dir, "msvc10.bin.path=" + devenv + "\n", out, "10", project.toString(), project.resolve("a.vcxproj").toString(), "--save-temp"));
		assertTrue(out.contains("Command : " + command) && out.contains("Msvc Builder : Exctract failed."), out.toString());
		assertEquals("@echo off\n" + command + "\n", Files.readString(project.resolve("build-a-sparrow.bat")));
		assertTrue(Files.readString(project.resolve("a.vcxproj.sparrow.vcxproj")).contains("<PreprocessToFile>true</PreprocessToFile></ClCompile></ItemDefinitionGroup><Import"));

		out.clear();
		assertEquals(-704, msvc(dir, "", out, "9", project.toString(), project.resolve("a.vcxproj").toString()));
		assertEquals(-704, msvc(dir, "msvc15.bin.path=" + dir.resolve("none/devenv.exe") + "\n", out, "15", project.toString(), project.resolve("a.vcxproj").toString()));
		assertEquals(List.of(ErrorMessage.getInstance().get(-706), ErrorMessage.getInstance().get(-707) + " (" + dir.resolve("none/devenv.exe") + ")"), out);
		assertEquals(-703, msvc(dir, "", out, "10", project.toString(), project.resolve("b.vcxproj").toString()));
	}

	@Test
	void pcwPreprocessesTheProjectSourcesWithEdgIntoTheSpw(@TempDir Path dir) throws Exception {
		Path project = dir.resolve("project"), inc = Files.createDirectories(project.resolve("inc"));
		Path pjt = Files.writeString(project.resolve("main.pjt"), "[PROJECT]\nTarget=main.hex\n[Directories]\nInclude=" + inc + ";\n[main.c]\nType=4\n");
		Files.writeString(inc.resolve("lim.h"), "#define LIMIT 3\n");
		Files.writeString(project.resolve("main.c"), "#include \"lim.h\"\nint main(void) { int8 x = LIMIT; return x; }\n");
		PcwCommand pcw = new PcwCommand(project.toString(), new ProgressCommand(), RuntimeOutputStream.getDefaultRuntimeOutputStream(), null);
		// edgcpfe.exe of the engine stand-ins (whistle.sbuild.path), with the options of ccscopt.txt (-Dint8=int) and the project's include folder
		Path spw = dir.resolve("pcw.spw");
		assertEquals(0, pcw.run(pjt.toString(), spw.toString()));
		try (ZipFile zip = new ZipFile(spw.toFile())) {
			ZipEntry prep = zip.stream().filter(e -> e.getName().endsWith(".main.c.i")).findFirst().orElseThrow();
			assertTrue(new String(zip.getInputStream(prep).readAllBytes()).contains("int main(void) { int x = 3; return x; }"));
		}

		assertEquals(-5, pcw.run(project.resolve("none.pjt").toString(), null));
		Files.writeString(pjt, "[PROJECT]\nTarget=main.hex\n");
		Files.delete(project.resolve("main.c"));
		assertEquals(-1, pcw.run(pjt.toString(), null));
	}
}
