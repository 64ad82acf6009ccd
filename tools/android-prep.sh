#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources). Inputs: target/aars-main.txt and
# target/aars-all.txt, written by maven-dependency-plugin:build-classpath (AAR paths, ':'-separated).
#  1. AAR classes.jar (+ libs/*.jar) -> unzipped into target/classes (test-only AARs -> target/test-classes)
#  2. AAR res/ -> target/aar/<name>/res, patched for aapt v1 (see fix_res)
#  3. aapt: R.java for com.ixtedor + every AAR package with a non-empty R.txt, and the resource apk
#  4. Robolectric's build-system config: target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
T=${2:-$BASE/target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.ixtedor
MANIFEST=$BASE/src/main/AndroidManifest.xml

bash "$BASE/tools/install-android-tools.sh"   # no-op when aapt, framework-res, unzip are there

rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/generated-sources/aapt" "$T/classes" "$T/test-classes/com/android/tools"

# aapt v1 cannot read some things AGP/aapt2 put in AARs:
#  - <id name="x"/> in values        -> <item type="id" name="x"/>
#  - <attr name="android:foo" format=".."/> inside styleables ("already defined") -> drop format
#  - forward references @id/x in layouts (aapt2 allows) -> @+id/x
fix_res() {
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$1" -type f -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
}

main_aars=$(tr ':' '\n' < "$T/aars-main.txt" | sed '/^$/d')
all_aars=$(tr ':' '\n' < "$T/aars-all.txt" | sed '/^$/d')

res_args=(-S "$BASE/src/main/res")   # first -S wins: app res, then AARs in pom/dependency order
pkgs=""
for aar in $all_aars; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  dest=$T/classes
  grep -qxF "$aar" <<<"$main_aars" || dest=$T/test-classes
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  if [ "$dest" = "$T/classes" ]; then
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      fix_res "$dir/res"
      res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && pkgs="$pkgs${pkgs:+:}$pkg"
    fi
  fi
done

asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$pkgs" \
  -J "$T/generated-sources/aapt" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-prep: $(wc -w <<<"$all_aars") AARs, R for $APP_PKG + $(tr ':' '\n' <<<"$pkgs" | wc -l) library packages"
