#!/usr/bin/env bash
# Builds the game and starts it in MicroEmulator's window (240x320), with the null sound device
# from stubs/.
set -e
cd "$(dirname "$0")"
mvn -q package -Dmaven.test.skip=true
ALSA_CONFIG_PATH=/usr/share/alsa/alsa.conf:stubs/asound.conf java \
	-cp target/dependency/microemulator.jar:target/FishGame.jar \
	org.microemu.app.Main --resizableDevice 240 320 MainGame
