/*
 * Requests incremental analysis data from a server: the engine list, output data, the file list,
 * XML files and a checker group hash. Each method fills an IncReqDto, usually with the earlier
 * scan's id, posts it through one SpringRestClient to a fixed .json path, and returns the reply
 * body as IncResDto or, for the hash, as a String.
 */
package com.dalrinex.sparrow.restclient;

import com.dalrinex.sparrow.commons.ext.ExtType;
import com.dalrinex.sparrow.commons.incremental.IncDataDto;
import com.dalrinex.sparrow.commons.incremental.IncReqDto;
import com.dalrinex.sparrow.commons.incremental.IncResDto;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;

public class IncrementalRestClient {
	
	private SpringRestClient restClient;
	
	public IncrementalRestClient(String serverUrl) {		
		restClient = new SpringRestClient(serverUrl);
	}
	
	public IncResDto getEngineList() {
		IncReqDto incReqDto = new IncReqDto();
		
		return restClient.exchangeBody("/incremental/engineList.json", HttpMethod.POST, incReqDto, IncResDto.class);
	}
	
	public IncResDto getIncrementalData(Integer beforeScanId, ExtType... extTypes) {		
		IncReqDto incReqDto = new IncReqDto();
		incReqDto.setScanId(beforeScanId);
		
		List<String> engineNames = new ArrayList<String>();
		// A null varargs array leaves the engine name list empty; each ExtType is sent as its enum
		// name in lower case.
		if (extTypes != null) {
			for (ExtType extType : extTypes) {
				engineNames.add(extType.name().toLowerCase());
			}
		}
		
		incReqDto.setEngineNames(engineNames);
		return restClient.exchangeBody("/incremental/outputData.json", HttpMethod.POST, incReqDto, IncResDto.class);
	}

	public IncResDto getFileList(Integer beforeScanId) {
		IncReqDto incReqDto = new IncReqDto();
		incReqDto.setScanId(beforeScanId);
		
		return restClient.exchangeBody("/incremental/fileList.json", HttpMethod.POST, incReqDto, IncResDto.class);
	}

	public IncResDto getXmlFiles(Integer beforeScanId, List<IncDataDto> incDatas) {
		// 4 * 60 * 60 * 1000 = 14,400,000 ms, a four-hour timeout. Only this method passes a
		// timeout to exchangeBody; the other methods pass none.
		int timeoutMil = 4 * 60 * 60 * 1000;
		
		IncReqDto incReqDto = new IncReqDto();
		incReqDto.setScanId(beforeScanId);
		incReqDto.setIncDatas(incDatas);
		
		return restClient.exchangeBody(timeoutMil, "/incremental/xmlFiles.json", HttpMethod.POST, incReqDto, IncResDto.class);
	}
	
	public String getHashCheckerGroup(Integer beforeScanId) {
		IncReqDto incReqDto = new IncReqDto();
		incReqDto.setScanId(beforeScanId);
		
		return restClient.exchangeBody("/incremental/checkerGroupHash.json", HttpMethod.POST, incReqDto, String.class);
	}
}
