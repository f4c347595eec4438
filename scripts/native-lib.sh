#!/usr/bin/env bash
# Builds native-lib (src/main/cpp/native-lib.c, the JNI functions of MapMatcher and Util) for this
# machine into <target>/native/libnative-lib.so. Run by Maven in process-classes: native-lib.sh <target dir> <java home>
set -euo pipefail
target=$1 javahome=$2
base=$(cd "$target/.." && pwd)
src=$base/src/main/cpp/native-lib.c
out=$target/native/libnative-lib.so
# java.home is the JDK itself (Java 9 and later); its include/ holds jni.h
include=$javahome/include
[ -f "$include/jni.h" ] || include=$javahome/../include
mkdir -p "$target/native"
if [ ! -f "$out" ] || [ "$src" -nt "$out" ]; then
  gcc -shared -fPIC -O2 -I"$include" -I"$include/linux" -o "$out" "$src" -lm
fi
