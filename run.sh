#!/usr/bin/env bash
# Builds the MIDlet, starts the news server stand-in (stubs/) on loopback and
# opens deit.Main in MicroEmulator, its JVM pointed at the stand-in as HTTP proxy.
# Extra arguments go to MicroEmulator (e.g. --resizableDevice 240 320).
set -e
cd "$(dirname "$0")"
PORT=${NEWS_PORT:-8765}
mvn -q package -DskipTests
java stubs/NewsServer.java "${NEWS_FOLDER:-stubs/articles}" "$PORT" &
STUB=$!
trap 'kill $STUB' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
  -cp target/emu/microemulator.jar:target/deit-news-0.38.jar \
  org.microemu.app.Main deit.Main --propertiesjad deit.jad "$@"
