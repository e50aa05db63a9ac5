#!/bin/bash
# Unpacks each AAR that libs/ copied: its classes.jar, libs/*.jar, res/ and manifest go to aar/NAME/;
# all classes (AARs' and plain jars') are merged into libs.jar.
set -e
target="$1"
rm -rf "$target/aar" "$target/classes-merged"
mkdir -p "$target/aar" "$target/classes-merged"
for f in "$target"/deps/*.aar; do
    name=$(basename "$f" .aar)
    unzip -q -o "$f" -d "$target/aar/$name" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
    for jar in "$target/aar/$name/classes.jar" "$target/aar/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes-merged" -x 'META-INF/*'
    done
done
for f in "$target"/deps/*.jar; do
    unzip -q -o "$f" -d "$target/classes-merged" -x 'META-INF/*' 'module-info.class' 'META-INF/versions/*'
done
# aapt 1 reads neither aapt2's <id> tag nor a format given again to an android: attribute.
find "$target/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
# nor an @id that a layout names before it declares it.
find "$target/aar" -path '*/res/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
rm -f "$target/libs.jar"
(cd "$target/classes-merged" && zip -q -r "$target/libs.jar" .)
