package com.dalrinex.sparrow.whistle.command.msvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MsvcConverterTest {

	@Test
	void solutionProjectsGetPreprocessingCopies(@TempDir Path dir) throws IOException {
		Files.createDirectory(dir.resolve("b"));
		Path sln = Files.writeString(dir.resolve("all.sln"),
				"Project(\"{8BC9CEB8-8B4A-11D0-8D11-00A0C91E6BC7}\") = \"a\", \"a.vcxproj\", \"{1}\"\r\nEndProject\r\n"
				+ "Project(\"{8BC9CEB8-8B4A-11D0-8D11-00A0C91E6BC7}\") = \"b\", \"b\\b.vcproj\", \"{2}\"\r\nEndProject\r\n");
		Files.writeString(dir.resolve("a.vcxproj"), "<Project><ItemDefinitionGroup><ClCompile><PreprocessToFile>false</PreprocessToFile>"
				+ "</ClCompile></ItemDefinitionGroup><Import Project=\"$(VCTargetsPath)\\Microsoft.Cpp.targets\" /></Project>");
		Files.writeString(dir.resolve("b/b.vcproj"), "<Tool\r\n Name=\"VCCLCompilerTool\"\r\n GeneratePreprocessedFile=\"0\"/>");
		MsvcConverter converter = new MsvcConverter(sln.toFile(), RuntimeOutputStream.getDefaultRuntimeOutputStream(), null);

		assertTrue(converter.execute(false));
		assertTrue(Files.readString(dir.resolve("all.sln.sparrow.sln")).contains("\"a.vcxproj.sparrow.vcxproj\", \"{1}\"\r\nEndProject\r\n"
				+ "Project(\"{8BC9CEB8-8B4A-11D0-8D11-00A0C91E6BC7}\") = \"b\", \"b\\b.vcproj.sparrow.vcproj\""));
		assertEquals("<Project><ItemDefinitionGroup><ClCompile></ClCompile></ItemDefinitionGroup><ItemDefinitionGroup><ClCompile><PreprocessToFile>true"
				+ "</PreprocessToFile></ClCompile></ItemDefinitionGroup><Import Project=\"$(VCTargetsPath)\\Microsoft.Cpp.targets\" /></Project>",
				Files.readString(dir.resolve("a.vcxproj.sparrow.vcxproj")));
		assertEquals("<Tool\r\n Name=\"VCCLCompilerTool\" GeneratePreprocessedFile=\"1\"/>", Files.readString(dir.resolve("b/b.vcproj.sparrow.vcproj")));
		assertEquals(Set.of(dir.resolve("a.vcxproj").toFile(), dir.resolve("b/b.vcproj").toFile()), converter.getSourceFileVcprojDsp());

		converter.deleteSparrowFiles();
		assertFalse(new File(sln + ".sparrow.sln").exists() || Files.exists(dir.resolve("a.vcxproj.sparrow.vcxproj")));
	}

	@Test
	void workspaceProjectsGetSlashP(@TempDir Path dir) throws IOException {
		Path dsw = Files.writeString(dir.resolve("w.dsw"), "Project: \"p\"=\".\\p.dsp\" - Package Owner=<4>\r\nProject: \"q\"=.\\q.dsp - Package Owner=<4>\r\n");
		Files.writeString(dir.resolve("p.dsp"), "# ADD BASE CPP /nologo\r\n# ADD CPP /nologo /O2 /c \r\n# ADD CPP /nologo /P /c\r\n");
		MsvcConverter converter = new MsvcConverter(dsw.toFile(), RuntimeOutputStream.getDefaultRuntimeOutputStream(), null);

		assertFalse(converter.execute(false));
		assertTrue(converter.execute(true));
		assertEquals("Project: \"p\"=\".\\p.dsp.sparrow.dsp\" - Package Owner=<4>\r\nProject: \"q\"=.\\q.dsp - Package Owner=<4>\r\n",
				Files.readString(dir.resolve("w.dsw.sparrow.dsw")));
		assertEquals("# ADD BASE CPP /nologo\r\n# ADD CPP /nologo /O2 /c /P\r\n# ADD CPP /nologo /P /c\r\n", Files.readString(dir.resolve("p.dsp.sparrow.dsp")));
	}
}
