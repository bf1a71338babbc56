#!/usr/bin/env bash
# Builds the game and starts it in MicroEmulator's window (240x320), with the stand-ins from
# stubs/: the null sound device, and the score service on 127.0.0.1, stopped when the window closes.
set -e
cd "$(dirname "$0")"
mvn -q package -Dmaven.test.skip=true
port=${SCORE_PORT:-8089}
java stubs/ScoreServer.java "$port" &
server=$!
trap 'kill $server' EXIT
ALSA_CONFIG_PATH=/usr/share/alsa/alsa.conf:stubs/asound.conf java \
	-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
	-cp target/dependency/microemulator.jar:target/FishGame.jar \
	org.microemu.app.Main --resizableDevice 240 320 MainGame
