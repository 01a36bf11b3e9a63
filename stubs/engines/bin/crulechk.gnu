#!/bin/sh
# STAND-IN for crulechk, the C coding-rule checker of the Sparrow engine: runs the stand-in class
# Crulechk (src/main/java/com/dalrinex/sparrow/stub/engines/Crulechk.java) built by this module.
exec java -cp "$(dirname "$0")/../target/classes" com.dalrinex.sparrow.stub.engines.Crulechk "$@"
