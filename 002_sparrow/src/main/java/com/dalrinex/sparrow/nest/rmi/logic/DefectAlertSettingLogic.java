/*
 * Loads defect alert thresholds from a properties file under the Sparrow home into a
 * DefectAlertSettingDto. The key constants name the entries read. A missing file or a read failure
 * still returns a DTO; its fields are left at whatever the DTO sets by default.
 */
package com.dalrinex.sparrow.nest.rmi.logic;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.nest.rmi.dao.vo.DefectAlertSettingDto;

import java.io.File;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public class DefectAlertSettingLogic implements SparrowLogger{

	/**
	 * File name resolved under <sparrow home>/nest/web by getDefectAlertSettingDto.
	 */
	public static final String DEFECT_ALERT_FILE = "defect_alert.txt";

    public static final int ALERT_SAFETY  = 0;
    public static final int ALERT_WARNING  = 1;
    public static final int ALERT_DANGER  = 2;

    /**
     * Each of the five levels has a safety key and a danger key. Their values are copied as raw
     * strings, without parsing.
     */
    public static final String LV1_SAFETY = "lv1.safety";
    public static final String LV1_DANGER = "lv1.danger";
    public static final String LV2_SAFETY = "lv2.safety";
    public static final String LV2_DANGER = "lv2.danger";
    public static final String LV3_SAFETY = "lv3.safety";
    public static final String LV3_DANGER = "lv3.danger";
    public static final String LV4_SAFETY = "lv4.safety";
    public static final String LV4_DANGER = "lv4.danger";
    public static final String LV5_SAFETY = "lv5.safety";
    public static final String LV5_DANGER = "lv5.danger";
    public static final String LINE = "line";
    public static final String CERTIFIED_WARNING = "certified.warning";
    public static final String CERTIFIED_DANGER = "certified.danger";
    public static final String USE_AVERAGE = "use.average";

    public DefectAlertSettingDto getDefectAlertSettingDto() {
        DefectAlertSettingDto defectAlertDto = new DefectAlertSettingDto();

        File defectAlertFile = new File(PathUtil.getSparrowHome() + File.separator + "nest" + File.separator + "web" + File.separator + DEFECT_ALERT_FILE);
        // When the file does not exist, the freshly created DTO is returned unchanged.
        if (defectAlertFile.exists()) {
            try {
                PropertiesConfiguration pc = new PropertiesConfiguration(defectAlertFile);

                // getString gives null for an absent key, so absent thresholds reach the DTO as
                // null.
                defectAlertDto.setLv1Safe(pc.getString(LV1_SAFETY));
                defectAlertDto.setLv1Danger(pc.getString(LV1_DANGER));
                defectAlertDto.setLv2Safe(pc.getString(LV2_SAFETY));
                defectAlertDto.setLv2Danger(pc.getString(LV2_DANGER));
                defectAlertDto.setLv3Safe(pc.getString(LV3_SAFETY));
                defectAlertDto.setLv3Danger(pc.getString(LV3_DANGER));
                defectAlertDto.setLv4Safe(pc.getString(LV4_SAFETY));
                defectAlertDto.setLv4Danger(pc.getString(LV4_DANGER));
                defectAlertDto.setLv5Safe(pc.getString(LV5_SAFETY));
                defectAlertDto.setLv5Danger(pc.getString(LV5_DANGER));
                // parseBoolean treats an absent key, or any text other than "true" in any case, as
                // false.
                defectAlertDto.setUseLineAverage(Boolean.parseBoolean(pc.getString(USE_AVERAGE)));
                defectAlertDto.setLine(pc.getString(LINE));
                // Boolean.valueOf(String) never returns null, so an absent key becomes false here
                // too.
                defectAlertDto.setCertifiedWarning(Boolean.valueOf(pc.getString(CERTIFIED_WARNING)));
                defectAlertDto.setCertifiedDanger(Boolean.valueOf(pc.getString(CERTIFIED_DANGER)));

            } catch (ConfigurationException e) {
                logger.error(e, e);
            } catch (Exception e) {
                logger.error(e, e);
            }
	    }

	    return defectAlertDto;
    }
}
