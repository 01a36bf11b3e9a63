/*
 * Queries a license service over XML-RPC through the client inherited from CommonXmlRpcClient, and
 * offers a command-line check. Each query starts from getParams, appends its own arguments in
 * order and calls a named remote method, casting the reply to the expected type. main pings the
 * given URL, then requests the check result and the license info for the language codes c and j.
 */
package com.dalrinex.sparrow.license.xmlrpc;

import com.dalrinex.sparrow.commons.logger.PrintLogger;
import com.dalrinex.sparrow.commons.xmlrpc.CommonXmlRpcClient;
import com.dalrinex.sparrow.license.LicenseInfoDto;

import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

@Deprecated
public class LicenseXmlRpcClient extends CommonXmlRpcClient {

    public LicenseXmlRpcClient(String url) throws MalformedURLException, KeyManagementException, NoSuchAlgorithmException {
        super(url);
    }

    /**
     * Starts as true, but an XmlRpcException turns it false. A reply that is not a Boolean throws
     * ClassCastException, which is not caught here.
     */
    @Deprecated
    public boolean isLicenseCheck(String language) {

        boolean check = true;
        try {
            Vector<String> params = getParams();
            params.add(language);
            check = (Boolean) client.execute("publisher.isLicenseCheck", params);
        } catch (XmlRpcException e) {
            PrintLogger.printStackTrace(e);
            check = false;
        }

        return check;
    }

    /**
     * Always returns a DTO. After an XmlRpcException none of the setters run, so the fields keep
     * LicenseInfoDto's defaults.
     */
    @Deprecated
    public LicenseInfoDto getLicenseInfo(String msgLang, String language, String userId) {

        LicenseInfoDto license = new LicenseInfoDto();

        try {
            Vector<String> params = getParams();
            params.add(msgLang);
            params.add(language);
            params.add(userId);
            // The keys from, to, line, code and msg are read. line and code must hold decimal
            // strings, or Integer.valueOf throws NumberFormatException, which is not caught.
            Map<String, String> map = (Map) client.execute("publisher.getLicenseInfo", params);

            license.setDateFrom(map.get("from"));
            license.setDateTo(map.get("to"));
            license.setMaxLine(Integer.valueOf(map.get("line")));
            license.setCode(Integer.valueOf(map.get("code")));
            license.setMsg(map.get("msg"));

        } catch (XmlRpcException e) {
            PrintLogger.printStackTrace(e);
        }

        return license;
    }

    /**
     * Needs exactly one argument, the service URL; any other count prints usage instead.
     */
    public static void main(String[] args) throws Exception {

        if (args.length == 1) {

            System.out.print("Connect....");

            LicenseXmlRpcClient client = null;

            client = new LicenseXmlRpcClient(args[0]);

            // A failed ping prints "failed" and returns before any license call.
            if (!client.ping()) {
                System.out.println("failed");
                return;
            } else {
                System.out.println("ok");
            }

            LicenseInfoDto license = null;

            System.out.println("== c =====================================");
            System.out.println("License check : " + client.isLicenseCheck("c"));
            // Both blocks pass message language en and user admin; only the language code differs.
            license = client.getLicenseInfo("en", "c", "admin");
            System.out.println("License line  : " + license.getMaxLine());
            System.out.println("License date  : " + license.getDateFrom() + "~" + license.getDateTo());
            System.out.println("== java ==================================");
            System.out.println("License check : " + client.isLicenseCheck("j"));
            license = client.getLicenseInfo("en", "j", "admin");
            System.out.println("License line  : " + license.getMaxLine());
            System.out.println("License date  : " + license.getDateFrom() + "~" + license.getDateTo());
            System.out.println("==========================================");
        } else {
            PrintLogger.printError("Argument missing");
            PrintLogger.printInfo("Usage: com.dalrinex.sparrow.license.xmlrpc.LicenseXmlRpcClient [url]");
        }
    }
}
