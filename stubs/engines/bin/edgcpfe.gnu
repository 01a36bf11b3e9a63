#!/bin/sh
# STAND-IN for the EDG C/C++ front end of the Sparrow engine: runs the stand-in class Edg
# (src/main/java/com/dalrinex/sparrow/stub/engines/Edg.java) built by this module.
exec java -cp "$(dirname "$0")/../target/classes" com.dalrinex.sparrow.stub.engines.Edg "$@"
