#!/bin/sh
# sparrow-whistle: C/C++ analysis. The scripts the Whistle Manager and the SVN script maker write
# change to the build path first and leave -BP out: the working directory is the build path then.
case " $* " in *" -BP "*|*" --build-path "*) ;; *) set -- "$@" -BP "$PWD" ;; esac
exec "$(dirname "$0")/bin/sparrow" com.dalrinex.sparrow.whistle.command.WhistleCommand "$@"
