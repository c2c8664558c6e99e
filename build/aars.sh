#!/usr/bin/env bash
# Unpacks each AAR that Maven copied into target/aars (and target/test-aars), and puts the classes
# of its classes.jar and libs/*.jar where javac, the tests and the start find them: target/classes
# for the app's AARs, target/test-aar-classes for the test ones.
set -euo pipefail
target=$1
unpack() { # dir-of-aars classes-dir
	for aar in "$1"/*.aar; do
		[ -f "$aar" ] || continue
		dir=${aar%.aar}
		[ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
		rm -rf "$dir" && mkdir -p "$dir"
		unzip -q -o "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2"
		done
		touch "$dir"
	done
}
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/generated-sources/apklib"
# an apklib holds sources, res and a manifest: its sources join the build, its res the resources
for apklib in "$target"/aars/*.apklib; do
	[ -f "$apklib" ] || continue
	dir=${apklib%.apklib}
	[ -d "$dir" ] && [ "$dir" -nt "$apklib" ] && continue
	rm -rf "$dir" && mkdir -p "$dir"
	unzip -q -o "$apklib" 'AndroidManifest.xml' 'res/*' 'src/*' -d "$dir"
	cp -r "$dir"/src/. "$target/generated-sources/apklib/"
	touch "$dir"
done
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-aar-classes"
