/*
 * Console output helper shared through one lazily created instance. The plain print methods wrap
 * System.out, the fixed-wording methods report file and copy problems, and printResult prints a
 * summary of a finished custom setting. That summary comes from the settings map together with
 * CustomSetting's static OS, XMX, ADV and containServer values.
 */
package com.dalrinex.sparrow.server.custom;

import com.dalrinex.sparrow.commons.config.PropertyKey;
import com.dalrinex.sparrow.commons.util.NetAddressUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class UI implements PropertyKey
{
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static UI instance;

    private UI()
    {
    }

    public static UI getInstance()
    {
        if (instance == null)
        {
            instance = new UI();
        }
        return instance;
    }

    public void printWelcome(boolean defaultmode)
    {
        println("=== SPARROW custom setting ===");
        println("+---------------------------------------------+");
        println("|   Welcome to the Custom configuration v2.0  |");
        println("+---------------------------------------------+");
        println();

        if (defaultmode)
            println(" == Default Mode ==");
    }

    /**
     * Keys that are missing or null print as "null". Server lines appear only when
     * CustomSetting.containServer is set. The RMI block also needs OS "linux" or "windows" and
     * nest.rmi.server.startup exactly "true". ADV adds ANT_HOME and the extra web ports. A
     * non-null showSbuildRegMsg is printed last, after a blank line.
     */
    public void printResult(Map<String, String> map, String showSbuildRegMsg)
    {
        if (map == null)
        {
            println("NullPointerException");
            return;
        }

        println();
        println("Custom setting complete.");
        println("=========================================================");

        boolean showRegisterMsg = false;

        if (CustomSetting.containServer)
        {
            println("NEST NEST WEB port          : " + map.get("nest.web.connector.http.port"));
            println("NEST auto lot-out time      : " + map.get("nest.web.session.timeout") + " min");
            // The port text comes from CustomSetting.convertJdbcUrlToPort applied to jdbc.url.
            println("Database(PgSQL) port        : " + CustomSetting.convertJdbcUrlToPort(map.get("jdbc.url")));

            if ("linux".equals(CustomSetting.OS) || "windows".equals(CustomSetting.OS))
            {
                if (CustomSetting.containServer)
                    println("Analysis in Server          : " + (map.get("nest.rmi.server.startup") != null ? map.get("nest.rmi.server.startup") :""));
                if ("true".equals(map.get("nest.rmi.server.startup")))
                {
                    println("Server(this machine) IP     : " + map.get("rmi.server.ip"));

                    if (CustomSetting.containServer)
                    {
                        println("NEST RMI Registry Port      : " + map.get("nest.rmi.registry.port"));
                        println("Engine RMI Registry Port    : " + map.get("engine.rmi.registry.port"));
                        // Set only after the registry ports were printed, so the registration hint
                        // below appears only together with them.
                        showRegisterMsg = true;
                    }
                }
            }
        }

        println("OS                          : " + CustomSetting.OS);
        println("OS Architecture             : " + map.get("os.arch"));
        println("JVM maximum heap size       : " + CustomSetting.XMX + " MB");
        println("Language                    : " + map.get("language"));
        println("Source Encoding             : " + map.get("encoding"));
        println("Engine Analyze Remote       : " + map.get("engine.analyze.remote"));

        if (CustomSetting.ADV)
        {
            println("ANT_HOME                    : " + map.get("ant.home"));

            if (CustomSetting.containServer)
            {
                println("WEB server port             : " + map.get("nest.web.server.port"));
                println("WEB connector ajp port      : " + map.get("nest.web.connector.ajp.port"));
                println("WEB connector redirect port : " + map.get("nest.web.connector.redirect.port"));
            }
        }

        println("=========================================================");

        if (CustomSetting.containServer)
        {
            // The host comes from NetAddressUtil, not from rmi.server.ip, and the port is the HTTP
            // connector port.
            println("NEST URL - " + new NetAddressUtil().getIpAddress()+ ":" + map.get("nest.web.connector.http.port"));
        }
        if (showRegisterMsg)
        {
            // Joins rmi.server.ip and the engine registry port as host:port.
            println("Must register \"" + map.get("rmi.server.ip") + ":" + map.get("engine.rmi.registry.port") + "\" to NEST");
        }
        if (showSbuildRegMsg != null)
        {
            println();
            println(showSbuildRegMsg);
        }
        println();
    }

    public void print(String str)
    {
        System.out.print(str);
    }

    public void println()
    {
        System.out.println();
    }

    public void println(String str)
    {
        System.out.println(str);
    }

    public void fileNotFound(File file)
    {
        println("File not found : " + file);
    }

    public void fileNotFound(String file)
    {
        println("File not found : " + file);
    }

    public void canNotDelete(File file)
    {
        println("Can not delete : " + file);
    }

    public void canNotCopy(IOException e, File source, File target)
    {
        println("Can not copy : " + e.getMessage());
        println("source : " + source);
        println("target : " + target);
    }

    public void notExistFile(File file)
    {
        println("Not exist file : " + file);
    }

    public void notExistFile(String file)
    {
        println("Not exist file : " + file);
    }

    /**
     * Prints the message, which shows as "null" when absent, and then each frame of this
     * exception's own stack; causes are not printed.
     */
    public void printException(Exception e)
    {
        System.out.println(e.getMessage());

        for (StackTraceElement ste : e.getStackTrace())
        {
            System.out.println(ste);
        }
    }
}
