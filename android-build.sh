#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources): unpacks the AARs that Maven copied to target/aar, puts their
# classes into target/classes, and links the app's and the AARs' resources with Debian's aapt into
# target/app.apk and target/generated-sources/r (R for the app and for every library package).
set -euo pipefail
cd "$(dirname "$0")/target"
res=(-S ../src/main/res) packages=()
mkdir -p classes generated-sources/r
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d classes
  done
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    # Debian's aapt knows no <id name=".."/> tag, only the older <item type="id" name=".."/>.
    sed -i 's/<id name=/<item type="id" name=/g' "$dir"/res/values*/*.xml
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F app.apk -J generated-sources/r \
  --extra-packages "$extra"
