#!/usr/bin/env bash
# Called by the build (generate-sources): puts each AAR's classes.jar on the class paths (unpacked
# into the main or test output folder), makes R and resources.ap_ with Debian's aapt from
# src/main/res and the AARs' resources, and points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")"
out="$1"
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=""; pkgs=""
for aar in $(cd "$out" && find aars aars-test -name '*.aar' | sort); do
    rel="${aar#*/}"
    # An AAR that the main code resolves is kept only once, under aars/.
    if [ "${aar%%/*}" = aars-test ] && [ -f "$out/aars/$rel" ]; then continue; fi
    d="$out/${aar%.aar}"
    [ -d "$d" ] || unzip -qo "$out/$aar" -d "$d"
    if [ "${aar%%/*}" = aars ]; then dest="$out/classes"; else dest="$out/test-classes"; fi
    [ -f "$d/classes.jar" ] && (cd "$dest" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
    [ "${aar%%/*}" = aars ] || continue
    [ -d "$d/res" ] && res="$res -S $d/res"
    if [ -s "$d/R.txt" ]; then
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${pkgs#:}:com.shuyu.gsyvideoplayer" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.cyrolix.ar\n' \
    "$out/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
    > "$out/test-classes/com/android/tools/test_config.properties"
