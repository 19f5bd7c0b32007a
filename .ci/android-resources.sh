#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# into target/aar and target/test-aar, puts their classes on the class path (target/classes,
# target/test-classes), runs Debian's aapt on src/main/res + the AARs' res (R.java for the app and
# every library package, and the resource APK), and writes Robolectric's test_config.properties.
set -euo pipefail
FRAMEWORK_RES="${1:-/usr/share/android-framework-res/framework-res.apk}"
cd "$(dirname "$0")/.."
T="$PWD/target"
RES_ARGS=()
PACKAGES=()
for kind in aar test-aar; do
    [ -d "$T/$kind" ] || continue
    if [ "$kind" = aar ]; then out="$T/classes"; else out="$T/test-classes"; fi
    mkdir -p "$out"
    for f in "$T/$kind"/*.aar; do
        d="$T/unpacked/$(basename "$f" .aar)"
        if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
            rm -rf "$d"; mkdir -p "$d"
            unzip -q -o "$f" -d "$d"
            for jar in "$d"/classes.jar "$d"/libs/*.jar; do
                if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out" -x META-INF/MANIFEST.MF || [ $? -eq 11 ]; fi
            done
        fi
        if [ "$kind" = aar ]; then
            [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
            [ -n "$pkg" ] && PACKAGES+=("$pkg")
        fi
    done
done
GEN="$T/generated-sources/aapt"
rm -rf "$GEN"; mkdir -p "$GEN"
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -I "$FRAMEWORK_RES" --extra-packages "$EXTRA" -J "$GEN" -F "$T/fitness.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/fitness.ap_
android_custom_package=com.cyrorel.trainer.fitness
PROPS
