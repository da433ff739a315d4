#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project's base folder, after
# maven-dependency-plugin has copied every AAR dependency to target/aar/. It
#  1. unpacks each AAR and puts its classes (classes.jar, libs/*.jar) into target/classes, so they are
#     on the compile and the test class path;
#  2. links src/main/res and every AAR's res/ with Debian's aapt (v1) against the API 29 framework-res.apk:
#     R.java for the app and for each AAR package -> target/generated-sources/r, resources -> target/resources.ap_;
#  3. tells Robolectric where they are: target/test-classes/com/android/tools/test_config.properties;
#  4. copies stubs/hosts to <build>/hosts for the test JVM with a loopback address of that build folder's own,
#     so that builds running side by side each reach their own stand-in backend.
# Arguments: the build folder, then more Java packages to give an R class (e.g. of a stand-in library whose R the code names).
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "needs Debian's aapt and framework-res: apt-get install aapt android-framework-res" >&2; exit 1; }

T=$(realpath -m "$1"); shift
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=()
pkgs=("$@")
for f in "$T"/aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d" && unzip -qo "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  [ -d "$d/res" ] || continue
  # AAR values are written for aapt2; aapt v1 wants <item type="id">, no format on android: attrs,
  # and @+id where a layout names an id before the line that declares it
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done

# R's ids are constants that javac copies into the classes that use them: those are compiled again with each R
rm -rf "$T/classes/elveza" "$T/test-classes/elveza"

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$FRAMEWORK" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | grep . | sort -u | paste -sd: -)" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$T/test-classes/com/android/tools/test_config.properties"

ip=127.0.$(( $(printf '%s' "$T" | cksum | cut -d' ' -f1) % 250 + 1 )).1
sed "s/^127\.0\.0\.1 /$ip /" stubs/hosts > "$T/hosts"
