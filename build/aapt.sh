#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks each AAR that
# maven-dependency-plugin copied to target/aar: its classes (and libs/*.jar) go into target/classes,
# which is on the compile and test class paths, and its res/ into Debian's aapt, which makes R
# (target/generated-sources/r) and the resource package that Robolectric loads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=()
for aar in "$t"/aar/*.aar; do
    d="$t/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes"; fi
    done
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -A src/main/assets -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages android.support.compat:android.support.v7.appcompat:android.support.design:android.support.v7.cardview:android.support.coordinatorlayout:android.support.transition:android.support.v7.recyclerview:com.github.gcacace.signaturepad
