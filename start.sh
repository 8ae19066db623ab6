#!/usr/bin/env bash
# Builds the stand-in and the mod, then starts the stand-in game with the mod loaded in ./run.
# Usage: ./start.sh [seed]   (commands are read from standard input, one per line)
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -f stubs/pom.xml install >&2
mvn -B -q package -DskipTests >&2
mkdir -p run && cd run
exec java ${JAVA_OPTS:-} -Xshare:off -Djava.system.class.loader=standin.GameClassLoader \
  -cp "../target/classes:$(cat ../target/classpath.txt)" \
  net.minecraft.client.main.Main "${1:-0}"
