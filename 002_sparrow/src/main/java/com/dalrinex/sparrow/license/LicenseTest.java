/*
 * Command-line check of the license setup. With no arguments it prints the local license XML, or
 * notes a dongle when no file exists and the first USB key is configured. It then prints the
 * values LicenseInfo reports. Two arguments are taken as a license service URL and a user id, and
 * that service is queried for C and for Java. Any other argument count prints a usage message.
 */
package com.dalrinex.sparrow.license;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.PrintLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.restclient.NestRestClient;

import java.io.File;

public class LicenseTest {

	public static void main(String[] args) {
		if(args.length == 0){
			System.out.println("== Local Licence =========================");
			File file = new File(PathUtil.getSparrowLicenseXml());
			if(!file.exists()){
				if(SparrowConfigurer.getUsbKey1() != null){
					System.out.println("Use dongle license");
				}else{
					System.err.println("not exist license.xml");
				}
			}else{
				System.out.println(FileUtil.readStr(file, "UTF-8"));
			}
			
			System.out.println("==========================================");

			// Printed as a return code; LicenseManager treats any value other than 0 as a failed
			// load.
			System.out.println("loadLicense=" + LicenseInfo.loadLicense(PathUtil.getSparrowLicenseXml()));
			System.out.println("sparrowchk=" + LicenseInfo.sparrowchk());
			System.out.println("DateFrom=" + LicenseInfo.getDateFrom());
			System.out.println("DateTo=" + LicenseInfo.getDateTo());
			System.out.println("Users=" + LicenseInfo.getUsers());
			System.out.println("Clients=" + LicenseInfo.getClients());
			
			// Per-language limits are shown when either exceeds 1; otherwise the combined limit
			// and the product, scan-count, valid-code and others fields are printed.
			if(LicenseInfo.getCMaxLine() > 1 || LicenseInfo.getJavaMaxLine() > 1){
				System.out.println("CMaxline=" + LicenseInfo.getCMaxLine());
				System.out.println("JavaMaxline=" + LicenseInfo.getJavaMaxLine());				
			}else{
				System.out.println("maxline=" + LicenseInfo.getMaxLine());
				System.out.println("products=" + LicenseInfo.getProducts());
				System.out.println("scancnt=" + LicenseInfo.getScancnt());
				System.out.println("validcode=" + LicenseInfo.getValidcode());
				System.out.println("others=" + LicenseInfo.getOthers());
			}

			System.out.println("==========================================");
			System.out.println();
		}else if(args.length == 2){
			System.out.println("= Remote Licence =========================");
			NestRestClient restClient = new NestRestClient(args[0]);
			System.out.print("Connecting....");
			// Prints failed and stops when the service cannot be reached, so no license query is
			// sent.
			if(!restClient.connect()){
				System.out.println("failed");
				return;
			}else{
				System.out.println("ok");
			}
			
			LicenseInfoDto license = null;
			
			System.out.println("== c =====================================");
			System.out.println("License check : " + restClient.isLicenseCheck("c"));
			// args[1] is the user id, and messages are requested in English.
			license = restClient.getLicense(args[1], "c", "en");
			System.out.println("License line  : " + license.getMaxLine());
			System.out.println("License date  : " + license.getDateFrom() + "~" + license.getDateTo());
			
			System.out.println("== java ==================================");
			System.out.println("License check : " + restClient.isLicenseCheck("j"));
			license = restClient.getLicense(args[1], "j", "en");
			System.out.println("License line  : " + license.getMaxLine());
			System.out.println("License date  : " + license.getDateFrom() + "~" + license.getDateTo());
			System.out.println("==========================================");
		}else{
			PrintLogger.printError("Argument missing");		
			PrintLogger.printInfo("Usage: com.dalrinex.sparrow.license.xmlrpc.LicenseTest (url userId)");
		}
	}
	
}
