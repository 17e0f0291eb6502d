#!/bin/sh
# Unpacks each AAR under target/aar/<name>/ and its classes (classes.jar, libs/*.jar) into
# target/classes, which this module's jar then holds.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes
for aar in aars/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "aar/$name"
  mkdir -p "aar/$name"
  (cd "aar/$name" && jar xf "../../$aar")
  for jar in "aar/$name/classes.jar" "aar/$name"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd classes && jar xf "../$jar"); fi
  done
done
rm -rf classes/META-INF/MANIFEST.MF
