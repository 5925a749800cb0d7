#!/bin/bash
# Run by Maven at generate-sources (pom.xml): puts the classes of the AARs that
# maven-dependency-plugin copied to target/aars into target/classes, makes R and the resource apk
# with aapt, and writes the config that tells Robolectric where they are.
set -e
cd "$(dirname "$0")/../target"
mkdir -p classes generated-sources/r test-classes/com/android/tools
res=''; pkgs=''
for aar in aars/*.aar; do
    d=aar/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d classes; fi
    done
    if [ -d "$d/res" ]; then
        # aapt (API 29) takes no <id name=".."/>
        find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name=\("[^"]*"\)/>|<item type="id" name=\1/>|g' {} +
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_ --extra-packages "${pkgs#:}"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
    "$PWD/resources.ap_" "$(dirname "$PWD")/src/main/AndroidManifest.xml" com.techzit.zebraprintwallpapers \
    > test-classes/com/android/tools/test_config.properties
