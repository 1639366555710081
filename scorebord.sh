#!/bin/sh
# Starts ScoreBord from a base folder: ./scorebord.sh <basepath> <NL|FR> [TRAINING]
# The working folder becomes the base path (settings.xml and the other XML files are read there).
# MAIN_CLASS picks another program with the same set-up, e.g. be.calvetra.scorebord.print.PrintRunner.
# Needs `mvn package` first (target/scorebord-1.0.jar, target/lib, target/javafx).
# Windows names the PC in COMPUTERNAME; the program keys live scores and shared matches on it.
export COMPUTERNAME="${COMPUTERNAME:-$(hostname)}"
HERE=$(cd "$(dirname "$0")" && pwd)
[ -n "$1" ] && cd "$1" || { echo "usage: $0 <basepath> <NL|FR> [TRAINING]"; exit 1; }
shift
exec java --module-path "$HERE/target/javafx" --add-modules javafx.controls,javafx.media,javafx.swing \
	-cp "$HERE/target/scorebord-1.0.jar:$HERE/target/lib/*" "${MAIN_CLASS:-be.calvetra.scorebord.ScoreBord}" "$(pwd)" "$@"
