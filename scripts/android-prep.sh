#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class paths, links the
# app's resources with aapt into R and an .ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Packages whose R the code imports: aapt writes the same R into each.
R_PACKAGES=com.sollevia.binding:com.galtenor.feedback:com.sollevia.app:com.galtenor.library:com.galtenor.account:com.galtenor.account.core:com.galtenor.account.res:com.galtenor.account.user:com.galtenor.lib.account:com.galtenor.user.account:com.galtenor.update:com.galtenor.app.res:com.galtenor.client:com.galtenor.client.res:com.galtenor.client.resources:com.galtenor.cloudplayer.app:com.galtenor.player.res

mkdir -p $T/classes $T/test-classes $T/aar/x $T/generated-sources/r $T/test-classes/com/android/tools
res_args=()
packages=$R_PACKAGES
unpack() { # $1 = aar, $2 = classes folder, $3 = keep its resources (1/0)
  local aar=$1 name x
  name=$(basename "$aar" .aar); x=$T/aar/x/$name
  if [ ! -d "$x" ]; then mkdir -p "$x"; unzip -q -o "$aar" -d "$x"; fi
  [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -x 'META-INF/*' -d "$2"
  for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$2"; done
  if [ "$3" = 1 ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    res_args+=(-S "$x/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)"
  fi
  return 0
}
for aar in $T/aar/main/*.aar; do unpack "$aar" $T/classes 1; done
for aar in $T/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes 0
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$packages" -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/llive.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/llive.ap_
android_custom_package=com.talvomex.llive
PROPS
