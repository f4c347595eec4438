#!/usr/bin/env bash
# Puts the AAR libraries' classes on the class paths and compiles the Android resources with aapt.
# Run by Maven in generate-sources: android-resources.sh <target dir> <framework-res.apk> <extra R packages> <local repo>
set -euo pipefail
target=$1 framework=$2 extra=$3
base=$(cd "$target/.." && pwd)
unpacked=$target/aar-unpacked
# the stamps carry the script's checksum, so that a change of this script unpacks and copies again
version=$(md5sum < "$0" | cut -c1-8)
mkdir -p "$target/classes" "$target/test-classes" "$unpacked" "$target/generated-sources/r"

# Unpack each AAR once; its classes.jar (and libs/*.jar) go into target/classes, or into target/test-classes
# for an AAR that only the tests bring.
unpack() { # <aar> <classes dir>
  local aar=$1 dest=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -f "$dir/.done-$version" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt v1 can't read some of what newer AARs hold: rewrite the unpacked copies
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"( )?/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done-$version"
  fi
  if [ ! -f "$dir/.copied-$(basename "$dest")-$version" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
      # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module
      [ -f "$jar" ] && { unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$dest" 2>/dev/null || true; }
    done
    touch "$dir/.copied-$(basename "$dest")-$version"
  fi
}

res_args=()
packages=$extra
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  unpack "$aar" "$target/classes"
  dir=$unpacked/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
for aar in "$target"/aars-test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$target/aars/$(basename "$aar")" ] && continue
  unpack "$aar" "$target/test-classes"
done

# R for the app package and the other packages; the AARs' res/ come after the app's own (overlay).
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  --extra-packages "$(echo "$packages" | tr ':' '\n' | sort -u | grep -v '^$' | paste -sd:)" \
  -F "$target/resources.ap_"
# The two first-commit R classes stay as they are: no R is written for their packages.
rm -f "$target/generated-sources/r/com/brasano/analytics/R.java" "$target/generated-sources/r/com/brasano/navigationnative/R.java"
