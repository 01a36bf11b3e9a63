/*
 * Rewrites the JVM maximum heap option in a script file to the size in megabytes given at
 * construction. The whole file is read into memory first. Each line holding -xmx in any case, past
 * its first character, has every token containing it replaced. The result is written back over the
 * same file, with the integrity hash refreshed when inspection is on.
 */
package com.dalrinex.sparrow.server.custom;

import com.dalrinex.sparrow.commons.Constant;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.whistle.command.integrity.IntegrityUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScriptManager
{
    /**
     * Text placed between "-Xmx" and "m"; "2048" gives "-Xmx2048m".
     */
    private String xmx;

    public ScriptManager(String xmx)
    {
        this.xmx = xmx;
    }

    /**
     * Returns 0 on success, -1 for a null or missing file, and -2 when reading, writing or hashing
     * fails.
     */
    public int modifyScript(String file)
    {
        if (file == null)
            return -1;

        return modifyScript(new File(file));
    }

    public int modifyScript(File file)
    {
        if (file == null || !file.exists())
            return -1;

        BufferedReader inFile = null;

        StringBuilder sb = new StringBuilder();

        try
        {
            inFile = new BufferedReader(new FileReader(file));

            List<String> list = null;

            String line = null;

            int index = -1;

            while ((line = inFile.readLine()) != null)
            {
                // The search runs on a lowercase copy, so -Xmx, -XMX and -xmx all match. Because
                // the test is index > 0, a line that begins with the option is copied unchanged.
                index = line.toLowerCase().indexOf("-xmx");

                if (index > 0)
                {
                    list = new ArrayList<String>();

                    // The line is split on single spaces. With xmx "2048", "java -Xmx512m -jar
                    // a.jar" becomes "java -Xmx2048m -jar a.jar " with a trailing space, and runs
                    // of spaces survive as empty tokens.
                    for (String str : line.split(" "))
                    {
                        if (str.toLowerCase().contains("-xmx"))
                        {
                            str = "-Xmx" + xmx + "m";
                        }
                        list.add(str);
                    }

                    StringBuilder buf = new StringBuilder();

                    for (String str : list)
                    {
                        buf.append(str).append(" ");
                    }

                    line = buf.toString();
                }

                // Every line, changed or not, is rejoined with Constant.LINE_SEP, so the file's
                // original line endings are replaced.
                sb.append(line).append(Constant.LINE_SEP);
            }
        }
        catch (IOException e)
        {
            return -2;
        }
        finally
        {
            if (inFile != null)
            {
                try
                {
                    inFile.close();
                }
                catch (IOException e)
                {
                    return -2;
                }
            }
        }

        // Writing starts only after the whole file was read and closed, because opening the stream
        // truncates it.
        FileOutputStream fout = null;

        try
        {
            fout = new FileOutputStream(file);
            fout.write(sb.toString().getBytes());

            if (SparrowConfigurer.isIntegrityInspection())
            {
                IntegrityUtil.getInstance().updateIntegrityHash(file);
            }
        }
        catch (Exception e)
        {
            return -2;
        }
        finally
        {
            if (fout != null)
            {
                try
                {
                    fout.close();
                }
                catch (IOException e)
                {
                    return -2;
                }
            }
        }

        return 0;
    }
}
