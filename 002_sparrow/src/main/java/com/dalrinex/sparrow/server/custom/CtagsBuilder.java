/*
 * Builds a ctags binary from a source archive in the util folder of the Sparrow home. It unpacks
 * the archive into a build folder, makes the configure script executable, runs configure and then
 * make in that folder with their output echoed to the console, and returns the resulting ctags
 * file. A null result means the archive was missing, a step threw, or make left no ctags file
 * behind.
 */
package com.dalrinex.sparrow.server.custom;

import com.dalrinex.sparrow.commons.command.Command;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.zip.ZipUtil;

import java.io.File;

import org.apache.commons.exec.CommandLine;

public class CtagsBuilder implements SparrowLogger
{
    public File build()
    {
        String utilHome = PathUtil.getSparrowHome() + File.separator + "util" + File.separator;

        File sourceZip = new File(utilHome + "ctags.zip");
        File target = new File(utilHome + "build-ctags");
        File configure = new File(target + File.separator + "configure");
        File ctags = new File(target + File.separator + "ctags");

        // Without the archive nothing is unpacked or run, and the caller gets null.
        if (!sourceZip.exists())
        {
            System.out.println("File not found : " + sourceZip);
            return null;
        }

        try
        {
            ZipUtil.unzip(sourceZip, target);

            // The script is marked executable so the command line below can launch it directly by
            // its path.
            CustomSetting.setExecutable(configure);

            Command command = new Command();
            CommandLine commandLine = new CommandLine(configure);

            RuntimeOutputStream runtimeOutputStream = new RuntimeOutputStream()
            {
                @Override
                public void print(String line)
                {
                    System.out.println(line);
                }
            };

            // Both commands use the build folder as their working directory, and make starts only
            // after the configure run returns.
            command.run(commandLine, target.getAbsolutePath(), runtimeOutputStream, runtimeOutputStream);

            commandLine = new CommandLine("make");

            command.run(commandLine, target.getAbsolutePath(), runtimeOutputStream, runtimeOutputStream);
        }
        catch (Exception e)
        {
            logger.error(e, e);
            return null;
        }

        // Success is judged only by whether the binary now exists, so a build that produced no
        // ctags file returns null even when no exception was thrown.
        if (ctags.exists())
        {
            return ctags;
        }
        else
        {
            return null;
        }
    }
}
