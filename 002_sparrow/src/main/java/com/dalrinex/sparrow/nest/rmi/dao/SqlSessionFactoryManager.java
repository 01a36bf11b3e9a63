/*
 * Builds and caches one process-wide MyBatis SqlSessionFactory, which getInstance creates on its
 * first call and returns on every later call. It reads the Sparrow configuration file and copies
 * the four jdbc.* entries into a new Properties, decrypting the password with AriaUtil. It then
 * builds the factory from the mapper configuration file read as UTF-8. The factory is kept in the
 * public static sqlMapper field, which WithoutCommitDao and any other caller reach through
 * getInstance.
 */
package com.dalrinex.sparrow.nest.rmi.dao;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.aria.AriaUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

/**
 * ibatis의 DB연결을 위한 설정인 sqlMapConfig 와 관련한 작업을 진행하는 클래스.
 */
public class SqlSessionFactoryManager implements SparrowLogger {
    //Sql Mapper
    public static SqlSessionFactory sqlMapper = null;

    /**
     * The private constructor blocks instantiation, so callers use only the static getInstance and
     * sqlMapper.
     */
    private SqlSessionFactoryManager () {
    }

    /**
     * mapper 설정 파일과 sparrow 설정의 jdbc 정보를 읽어 SqlSessionFactory instance를 생성한다.
     */
    public static SqlSessionFactory getInstance() {
        // Creation is lazy. If a build fails, sqlMapper stays null, this call returns null, and
        // the next call tries the whole build again.
        if (sqlMapper == null) {
            FileInputStream fis = null;
            Reader reader = null;
            try {

                fis = new FileInputStream(PathUtil.getSparrowConf());
                Properties prop = new Properties();
                prop.load(fis);
                Properties jdbcProp = new Properties();
                // Only these four keys are handed to the builder, so the mapper configuration can
                // refer to them as ${jdbc.*} placeholders. A key missing from the file gives a
                // null value, and setProperty throws, which the catch below handles.
                jdbcProp.setProperty("jdbc.driverClassName", prop.getProperty("jdbc.driverClassName"));
                jdbcProp.setProperty("jdbc.url", prop.getProperty("jdbc.url"));
                jdbcProp.setProperty("jdbc.username", prop.getProperty("jdbc.username"));
                // The stored password is encrypted text, and only the decrypted value reaches the
                // builder.
                jdbcProp.setProperty("jdbc.password", AriaUtil.decrypt(prop.getProperty("jdbc.password")));

                reader = new InputStreamReader(new FileInputStream(PathUtil.getMapperConfigPath()), "UTF-8");
                sqlMapper = new SqlSessionFactoryBuilder().build(reader, jdbcProp);
            } catch (Exception ioe) {
                // Any failure, whether I/O, a missing key or a bad mapper file, ends up here and
                // is only logged, so callers must expect a null result.
                logger.error("SqlSessionFactory init failed : " + PathUtil.getMapperConfigPath(), ioe);
            } finally {
                // Closing the reader also closes the FileInputStream it wraps. fis is closed
                // separately because it is a different stream.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ioe) {
                    logger.error(ioe, ioe);
                }
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ioe) {
                    logger.error(ioe, ioe);
                }
            }
        }
        return sqlMapper;
    }
}
