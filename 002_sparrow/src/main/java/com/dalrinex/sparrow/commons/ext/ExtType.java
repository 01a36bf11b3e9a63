/*
 * Names the extension groups that ExtManager uses as keys; getByName ignores case and returns null
 * when nothing matches, and getName returns the lowercase name.
 */
package com.dalrinex.sparrow.commons.ext;

public enum ExtType {

    C,
    HEADER,
    PROC,
    YAK,
    JAVA,
    JSP,
    HTML,
    SQL,
    PHP,
    CS,
    OBJC,
    ASP,
    ABAP,
    CPPCHECK,
    JS,
    VB,
    CLASS,
    JF_SEM,
    JF_SYN,
    JSCHK,
    STRCHK,
    SQLCHK,
    COMMENT,
    PMD_JAVA,
    PMD_JSP,
    EXCLUDE_CTAGS,
    PREP,
    PREBUILD_SOURCE ;

    public static ExtType getByName(String name) {
        for (ExtType extType : ExtType.values()) {
            if (name.equalsIgnoreCase(extType.name())) {
                return extType;
            }
        }
        return null;
    }

    public String getName() {
        return this.name().toLowerCase();
    }
}
