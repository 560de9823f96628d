#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks the AARs that Maven copied into target/aars,
# makes R and the resources apk with aapt, writes Robolectric's test_config.properties and builds
# the native library "keys" from src/main/jni with the server addresses of the build properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/aapt" "$t/native"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/aapt" "$t/test-aar-classes" "$t/native" \
    "$t/test-classes/com/android/tools"

# Each AAR: its classes (and libs/) onto the class path, its res/ for aapt.
res_args=()
packages=()
for aar in "$t"/aars/*.aar; do
    d="$t/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
    for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*'; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$t"/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    unzip -p "$aar" classes.jar > "$t/aar/test.jar"
    unzip -qo "$t/aar/test.jar" -d "$t/test-aar-classes" -x 'META-INF/*'
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
    -S src/main/res "${res_args[@]}" -A src/main/assets -J "$t/generated-sources/aapt" \
    --extra-packages "$extra" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.melbeza.LottoDream
EOF

# Constants decodes what the library answers as Base64.
b64() { printf '%s' "$1" | base64 -w0; }
gcc -shared -fPIC -O2 -I"$JDK_HOME/include" -I"$JDK_HOME/include/linux" \
    -DMAIN_CONFIG="\"$(b64 "$KEYS_MAIN")\"" -DDREAM_CONFIG="\"$(b64 "$KEYS_DREAM")\"" \
    -DADS_CONFIG="\"$(b64 "$KEYS_ADS")\"" -o "$t/native/libkeys.so" src/main/jni/keys.c
