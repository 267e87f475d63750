#!/bin/bash
# Makes what Maven can't: fetches the Android libraries (AARs, build/aar/pom.xml), puts their classes
# in target/aar/aar-classes.jar for the root pom.xml, and links the app's resources with theirs
# through Debian's aapt, writing R for each package and the resource APK that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
OUT=target/aar
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$OUT/unpacked" "$OUT/classes" target/generated-sources/r
mkdir -p "$OUT/unpacked" "$OUT/classes" target/generated-sources/r target/test-config/com/android/tools
mvn -q -B -f build/aar/pom.xml dependency:copy-dependencies -DoutputDirectory="$PWD/$OUT/files"

RES_ARGS=()
PACKAGES=(com.evdarex.datacenter com.evdarex.uikit com.tencent.qcloud.tim.uikit)
for aar in "$OUT"/files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$OUT/unpacked/$name"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$OUT/classes" -x 'META-INF/*' 2>/dev/null || true
    for lib in "$dir"/libs/*.jar; do
        [ -f "$lib" ] && unzip -q -o "$lib" -d "$OUT/classes" -x 'META-INF/*' 2>/dev/null || true
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 refuses these forms: attributes newer than its framework, formats given again
        # for android: attributes, and the short form of id items.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e '/android:lStar/d' \
            -e 's#<attr format="[^"]*" name="(android:[A-Za-z]+)"/>#<attr name="\1"/>#g' \
            -e 's#<attr name="(android:[A-Za-z]+)" format="[^"]*"/>#<attr name="\1"/>#g' \
            -e 's#<id name="([^"]+)"/>#<item type="id" name="\1"/>#g' {} +
        RES_ARGS+=(-S "$dir/res")
        package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$package" ] && PACKAGES+=("$package")
    fi
done
ASM=$(ls "$OUT"/files/asm-*.jar | tr '\n' ':')
java -cp "$ASM" build/Jetify.java "$OUT/classes" com/scwang
(cd "$OUT/classes" && jar cf ../aar-classes.jar .)

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" \
    -F "$OUT/resources.ap_"

cat > target/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$OUT/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.evdarex.sliao
PROPS
