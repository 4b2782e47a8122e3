#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks the support
# library AARs that dependency:copy-dependencies left in target/aars: their classes go into
# target/classes (test-scope ones into target/test-classes), and their resources are compiled with
# the app's by Debian's aapt into target/resources.ap_ and the R classes under generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
res=()
for scope in compile test; do
  out=target/classes; [ "$scope" = test ] && out=target/test-classes
  mkdir -p "$out"
  for aar in target/aars/"$scope"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    [ "$scope" = compile ] && [ -d "$dir/res" ] && res+=(-S "$dir/res")
  done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.transition:android.support.v7.recyclerview:android.support.v7.cardview:android.support.coordinatorlayout \
  -F target/resources.ap_
