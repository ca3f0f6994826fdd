#!/bin/bash
# Builds every stubs/native/*.c into stubs/native/build/lib<name>.so (JNI stand-ins of the app's native libraries).
set -e
cd "$(dirname "$0")"
if [ -z "$JAVA_HOME" ]; then
  JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
fi
mkdir -p build
for c in *.c; do
  [ -e "$c" ] || continue
  gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "build/lib${c%.c}.so" "$c"
done
