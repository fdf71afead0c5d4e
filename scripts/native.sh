#!/usr/bin/env bash
# Builds the stand-in of the native library pregnantRSA (stubs/native) for the host's JVM.
# Usage: scripts/native.sh <target dir>
set -e
jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$1/native"
gcc -shared -fPIC -I"$jh/include" -I"$jh/include/linux" -o "$1/native/libpregnantRSA.so" stubs/native/pregnantRSA.c
