#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into $1/aar and runs Debian's aapt once over the app's
# and the libraries' resources: writes the R classes and the resource table Robolectric reads.
set -euo pipefail
target=$1
cd "$(dirname "$0")/.."
aar=${2:-$target/aar}
mkdir -p "$aar/classes" "$target/generated-sources/r"
res=() pkgs=com.pelbelia.common
for f in "$aar"/*.aar; do
  name=$(basename "$f" .aar)
  dir=$aar/$name
  if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$f" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$aar/classes"
    touch "$dir"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -J "$target/generated-sources/r" -F "$target/resources.ap_"
