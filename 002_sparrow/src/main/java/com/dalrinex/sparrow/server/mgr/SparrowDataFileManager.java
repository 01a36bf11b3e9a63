package com.dalrinex.sparrow.server.mgr;

import com.dalrinex.sparrow.commons.logger.PrintLogger;
import com.dalrinex.sparrow.commons.util.FileUtil;
import com.dalrinex.sparrow.commons.util.PathUtil;

/***
 * 지정된 설정값으로 데이터 파일을 삭제한다.
 * (기능)
 *    SPARROW 분석 결과파일을 삭제한다.
 */

public class SparrowDataFileManager {

	/***
	 * 데이터 파일을 삭제한다.
	 * @return
	 */
	public boolean deleteSparrowDataFile() {
		
		PrintLogger.printInfo("Delete SPARROW analysze result file...");
		
		// Removes the whole tree under getDataPath(). Returns false only when FileUtil.delete
		// reports failure.
		if (!FileUtil.delete(PathUtil.getDataPath())) {
			PrintLogger.printError("Delete SPARROW analysze result file failed.");
			return false;
		}
		
		return true;
	}

}
