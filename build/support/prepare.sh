#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to $1/libs, merges every class they and the
# plain jars hold into $1/support-classes.jar, and runs aapt over the app's resources ($2/res,
# $2/AndroidManifest.xml) and the AARs': R.java for the app and each library package goes to $1/gen,
# the resource APK to $1/resources.ap_, and Robolectric's test_config.properties to $1/test-config.
set -e
OUT=$1
SRC=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$OUT/aars" "$OUT/classes" "$OUT/gen" "$OUT/test-config"
mkdir -p "$OUT/aars" "$OUT/classes" "$OUT/gen" "$OUT/test-config/com/android/tools"
RES_ARGS=""
PACKAGES=""
for lib in "$OUT"/libs/*; do
  name=$(basename "$lib")
  case "$name" in
    *.aar)
      dir="$OUT/aars/${name%.aar}"
      mkdir -p "$dir"
      unzip -q -o "$lib" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$OUT/classes"
      done
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS="$RES_ARGS -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        PACKAGES="$PACKAGES${PACKAGES:+:}$pkg"
      fi
      ;;
    *.jar)
      unzip -q -o "$lib" -d "$OUT/classes"
      ;;
  esac
done
# the project holds its own com.android.volley.toolbox.NetworkImageView, which takes the jar's place
rm -rf "$OUT/classes/META-INF" "$OUT"/classes/com/android/volley/toolbox/NetworkImageView*.class "$OUT/support-classes.jar"
(cd "$OUT/classes" && jar cf "$OUT/support-classes.jar" .)
APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$SRC/AndroidManifest.xml" | head -1)
aapt package -f -m --auto-add-overlay -M "$SRC/AndroidManifest.xml" -S "$SRC/res" $RES_ARGS \
  -I "$FRAMEWORK" -J "$OUT/gen" -F "$OUT/resources.ap_" --extra-packages "$PACKAGES"
cat > "$OUT/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$SRC/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
PROPS
