#!/usr/bin/env bash
# Unpacks every copied AAR: its classes.jar (and libs/*.jar) into target/classes, its res/ and
# AndroidManifest.xml into target/aar/<name>/ for aapt.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] && (cd "$target/classes" && jar xf "$j")
    done
done
rm -rf "$target/classes/META-INF/MANIFEST.MF"
