#!/usr/bin/env bash
# Builds each native stand-in under stubs/native (one lib<name>.so per <name>.c) into target/native.
set -euo pipefail
target=$1
java_home=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/native"
for c in "$base"/stubs/native/*.c; do
	[ -f "$c" ] || continue
	name=$(basename "$c" .c)
	gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" \
		-I"$base/stubs/native" -o "$target/native/lib$name.so" "$c"
done
