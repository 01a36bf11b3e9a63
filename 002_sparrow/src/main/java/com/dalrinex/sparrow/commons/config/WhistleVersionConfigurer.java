/*
 * Reads the build version from a classpath resource, and its main method writes that resource
 * during the build. main stores "commitCount-buildId" from VersionConfigGenerator in version.txt,
 * in this package's compiled-classes folder under the sparrow.home directory, which is where
 * getVersion looks it up.
 */
package com.dalrinex.sparrow.commons.config;

import com.dalrinex.sparrow.commons.util.DateUtil;
import com.dalrinex.sparrow.commons.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.FilenameUtils;

public class WhistleVersionConfigurer {

    public String getVersion() {
        String version = null;
        BufferedReader reader = null;
        InputStream inputStream = null;
        try {
            // The relative name resolves against this class's package, so it finds the file that
            // main writes into the same package folder.
            inputStream = WhistleVersionConfigurer.class.getResourceAsStream("version.txt");
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            // Only the first line counts; an empty file leaves the version null.
            if ((line = reader.readLine()) != null) {
                version = line;
            }
        } catch (IOException e) {
            version = null;
        } finally {
            // If closing either stream fails, finally returns null and drops any version already
            // read.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e1) {
                return null;
            }

            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e1) {
                return null;
            }
        }

        return version;
    }

    public static void main(String[] args) {
        File whistleVersion = new File(System.getProperty("sparrow.home"), "whistle/target/classes/com/dalrinex/sparrow/commons/config/version.txt");
        VersionConfigGenerator versionConfigGenerator = new VersionConfigGenerator();
        // Only this printed form carries the local date; the file gets the commit count and build
        // id joined by a dash.
        String version = DateUtil.getLocalDate() + "|" + versionConfigGenerator.getCommitCount() + "|" + versionConfigGenerator.getBuildId();
        FileUtil.write(whistleVersion, versionConfigGenerator.getCommitCount() + "-" + versionConfigGenerator.getBuildId());

        System.out.println("WhistleVersionGen : " + FilenameUtils.normalize(whistleVersion.getAbsolutePath()));
        System.out.println("WhistleVersion : " + version);
    }

}
