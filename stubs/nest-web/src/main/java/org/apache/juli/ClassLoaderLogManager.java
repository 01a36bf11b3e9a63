/*
 * STAND-IN for Tomcat's JULI log manager (tomcat-juli.jar, not in the first commit), which
 * TomcatBootstrap names with -Djava.util.logging.manager: the JDK's own LogManager.
 */
package org.apache.juli;

import java.util.logging.LogManager;

public class ClassLoaderLogManager extends LogManager {
}
