/*
 * Holds one row of the meta mapping table: compiler, source path, meta source file name and
 * compile option.
 */
package com.dalrinex.sparrow.whistle.command.execute.analyzer.sbuild;

public class SBuildMappingInfo {

    /**
     * Every field starts as an empty string, so rows from the shorter two- and three-column
     * layouts read as empty rather than null for the parts they lack.
     */
    private String compiler = "";
    private String sourcePath = "";
    private String metaSourcePath = "";
    private String compileOption = "";

    public String getCompiler() {
        return compiler;
    }

    public void setCompiler(String compiler) {
        this.compiler = compiler;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getMetaSourcePath() {
        return metaSourcePath;
    }

    public void setMetaSourcePath(String metaSourcePath) {
        this.metaSourcePath = metaSourcePath;
    }

    public String getCompileOption() {
        return compileOption;
    }

    public void setCompileOption(String compileOption) {
        this.compileOption = compileOption;
    }
}
