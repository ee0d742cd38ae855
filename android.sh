#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that Maven copied into target/aar (their
# classes into target/classes, or target/test-classes for test-only ones), then runs Debian's aapt
# to write R.java for the app and each library package that reads its own R, and the resource APK
# that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD
res=() pkgs=()
for aar in target/aar/main/*.aar target/aar/test/*.aar; do
	name=$(basename "$aar" .aar)
	out=target/classes
	case $aar in target/aar/test/*) [ -f "target/aar/main/$name.aar" ] && continue; out=target/test-classes;; esac
	dir=target/aar/unpacked/$name
	mkdir -p "$dir" "$out"
	(cd "$dir" && jar xf "$top/$aar")
	[ -f "$dir/classes.jar" ] && (cd "$out" && jar xf "$top/$dir/classes.jar")
	[ -d "$dir/res" ] && res+=(-S "$dir/res")
	[ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
	-J target/generated-sources/r -F target/resources.ap_
# aapt writes a Manifest.java into every package for the declared permission; the app has its own
find target/generated-sources/r -name Manifest.java -delete
