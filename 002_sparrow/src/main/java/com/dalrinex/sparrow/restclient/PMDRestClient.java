/*
 * Fetches the defect list of one scan as PMD XML by posting the scan id through a
 * SpringRestClient, with the id in the path as well as in the body. Returns the reply's data as a
 * String, or null if there is no reply or no data.
 */
package com.dalrinex.sparrow.restclient;

import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.restclient.dto.ResultDto;

import org.springframework.http.HttpMethod;

public class PMDRestClient {
	
	private SpringRestClient restClient;
	
	public PMDRestClient(String serverUrl) {		
		restClient = new SpringRestClient(serverUrl);
	}
	
	public String getDefectPMDXml(Integer scanId) {
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, a one-day timeout for this call.
		int timeoutMil = 24 * 60 * 60 * 1000;
		ResultDto resultDto = restClient.exchangeBody(timeoutMil, "/defect/list/pmd/" + scanId + ".json", HttpMethod.POST, scanId, ResultDto.class);
		if(resultDto != null && resultDto.getData() != null){
			// data must be a String when present, or the cast throws.
			return (String) resultDto.getData();
		}
		return null;
	}
	
	/**
	 * Manual check: fetches scan 1 from a local server, writes the XML as UTF-8 to a file, then
	 * prints it.
	 */
	public static void main(String[] args) {
		String xml = new PMDRestClient("http://127.0.0.1:4444").getDefectPMDXml(1);
		FileUtil.write("c:/temp/pmd.xml", xml, "UTF-8");
		System.out.println(xml);
	}
}
