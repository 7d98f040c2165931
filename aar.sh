#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks each AAR that maven-dependency-plugin
# copied into target/aar (classes into target/classes) and runs Debian's aapt once over the
# app's resources and theirs, writing R classes and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
out=target/generated-sources/r
mkdir -p target/classes "$out"
res=(); pkgs=()
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.core's R is src/main/java/androidx/core/R.java
    [ "$pkg" != androidx.core ] && pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" ${extra:+--extra-packages "$extra"} \
  -F target/resources.ap_ -A src/main/assets
