/*
 * Prunes a shared scan-result map in hourly passes on its own thread. Each pass removes the IDs
 * that the previous pass recorded and that are still in the map. It then records the IDs whose
 * result is non-null with a code other than 10000. An entry is thus removed only after being
 * recorded and then surviving one more full hour. Entries that are null or carry 10000 at a pass
 * are not recorded then. The thread returns at once when the connection-uphold setting is on.
 */
package com.dalrinex.sparrow.nest.rmi;

import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.nest.rmi.info.RegistryInfo;
import com.dalrinex.sparrow.whistle.command.lib.vo.ResultObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NestResultMonitor extends Thread implements SparrowLogger {

    private Map<String, ResultObject<RegistryInfo>> mapAnalysisResult;
    private List<String> listScanId;

    /**
     * Stores the caller's map itself, so removals here are seen by every holder of that map.
     */
    public NestResultMonitor(Map<String, ResultObject<RegistryInfo>> mapAnalysisResult) {
        this.mapAnalysisResult = mapAnalysisResult;
        this.listScanId = new ArrayList<String>();
    }

    @Override
    public void run() {
        if (SparrowConfigurer.isWhistleNestConnectionUphold()) {
            return;
        }
        logger.info("[Nest Result Monitor Start]");
        while (true) {
            try {
                // 60분 sleep
                sleep(3600000L);
                logger.info("[Nest Result Monitor] : OLD Scan ID - " + listScanId);
                logger.info("[Nest Result Monitor] : Analyzing Scan ID : " + mapAnalysisResult.keySet());
                // 삭제 대상이 될  scan id를 임시 저장할 list 선언
                List<String> listRemoveScanId = new ArrayList<String>();

                for (String currentScanId : mapAnalysisResult.keySet()) {
                    // 이전 분석 현황을 비교하여 삭제 대상 scanId 추출
                    if (listScanId.contains(currentScanId)) {
                        listRemoveScanId.add(currentScanId);
                    }
                }

                for (String removeScanId : listRemoveScanId) {
                    // 삭제 대상 scan id 상태 메세지 출력
                    logger.info("[Nest Result Monitor] Target Old Scan ID : " + removeScanId);
                    //삭제 대상 scan id 삭제
                    if (mapAnalysisResult.containsKey(removeScanId)) {
                        logger.info("[Nest Result Monitor] Remove Old Scan ID : " + removeScanId);
                        mapAnalysisResult.remove(removeScanId);
                    } else {
                        logger.info("[Nest Result Monitor] Already Remove Old Scan ID : " + removeScanId);
                    }
                }

                // 분석 대기큐 확인을 위해 listScanId 초기화
                listScanId = new ArrayList<String>();

                for (String currentScanId : mapAnalysisResult.keySet()) {
                    ResultObject<RegistryInfo> result = mapAnalysisResult.get(currentScanId);
                    // 현재 분석 중인(동작 중인) 작업만 listScanId 배열에 추가
                    if (result != null && result.getResult() != 10000) {
                        listScanId.add(currentScanId);
                    }
                }

            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
    }

}
