#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources), after
# dependency:copy-dependencies has copied the AARs to target/aar-files (main)
# and target/aar-test-files (test only).
#  1. unpack each AAR to target/aar/<name>/, its classes.jar (+ libs/*.jar)
#     into target/classes (test AARs: target/test-classes), service lists merged;
#  2. aapt 1: R.java for the app and every library package + resources.ap_;
#  3. Robolectric's com/android/tools/test_config.properties.
# Usage: android-res.sh BASEDIR BUILD_DIR APP_PACKAGE
set -euo pipefail
basedir=$1 build=$2 pkg=$3
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$basedir/src/main/AndroidManifest.xml
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

# aapt 2 accepts these in library resources, aapt 1 does not:
#  <id name="x"/>                       -> <item type="id" name="x"/>
#  <attr format="f" name="android:x"/>  -> <attr name="android:x"/> (format of a framework attr)
#  "@id/x" before x is declared         -> "@+id/x" (layouts, menus, xml: not values)
fix_res() {
  local res=$1
  { grep -rlE --include='*.xml' '<id |<attr [^>]*name="android:[^>]*format=|<attr [^>]*format="[^"]*"[^>]*name="android:' "$res" || true; } |
    xargs -r sed -i -E \
      -e 's#<id (name="[^"]*")[[:space:]]*/>#<item type="id" \1/>#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
      -e 's#<attr (name="android:[^"]*") format="[^"]*"#<attr \1#g'
  { grep -rl --include='*.xml' --exclude-dir='values*' '"@id/' "$res" || true; } |
    xargs -r sed -i 's#"@id/#"@+id/#g'
}

extract() { # archive dir
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

unpack_jar() { # jar classes-dir: unpacks over the others, but merges the service lists (META-INF/services) that several jars give
  local tmp s t
  tmp=$(mktemp -d)
  extract "$1" "$tmp"
  for s in "$tmp"/META-INF/services/*; do
    t=$2/META-INF/services/${s##*/}
    [ -f "$s" ] && [ -f "$t" ] && sort -u "$t" "$s" -o "$s"
  done
  cp -r "$tmp"/. "$2"
  rm -rf "$tmp"
}

unpack() { # aar-files-dir unpack-dir classes-dir
  local src=$1 out=$2 classes=$3 aar dir j
  rm -rf "$out"; mkdir -p "$out" "$classes"
  for aar in "$src"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/$(basename "$aar" .aar)
    mkdir -p "$dir"
    extract "$aar" "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] || continue
      unpack_jar "$j" "$classes"
    done
    [ -d "$dir/res" ] && fix_res "$dir/res"
  done
}

unpack "$build/aar-files" "$build/aar" "$build/classes"
unpack "$build/aar-test-files" "$build/aar-test" "$build/test-classes"

# resource dirs and package names of the main-scope libraries
args=(-S "$basedir/src/main/res")
pkgs=()
for aar in "$build"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  dir=$build/aar/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  # a library needs its own R class only if it has resource symbols (R.txt not empty)
  if [ -s "$dir/R.txt" ]; then
    p=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
[ -d "$basedir/src/main/assets" ] && args+=(-A "$basedir/src/main/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$build/generated-sources/r"; mkdir -p "$build/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" "${args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$build/generated-sources/r" -F "$build/resources.ap_"

mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$build/resources.ap_
android_custom_package=$pkg
EOF
