#!/usr/bin/env bash
# Builds the JNI library behind com.dorsaria.mediasdk (stubs/native/*.c over Debian's FFmpeg
# libraries) into target/native/libmediasdk.so, which MediaSDK.init() loads by
# System.loadLibrary("mediasdk") from java.library.path.
# Needs: gcc, pkg-config, libavcodec-dev libavformat-dev libavutil-dev libswresample-dev, a JDK.
set -euo pipefail
cd "$(dirname "$0")/.."
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -o target/native/libmediasdk.so stubs/native/*.c \
  -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  $(pkg-config --cflags --libs libavcodec libavformat libavutil libswresample)
