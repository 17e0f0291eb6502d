#!/bin/sh
# Makes R.java for the app and for each library package whose R the libraries read, the resource
# apk and test_config.properties that Robolectric reads, and the stand-in server's certificate and
# hosts file (the app's host names -> this machine) that the tests and the start command use.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
out=$root/target
libres=""
extra=""
for d in "$root"/build/libs/target/aar/*/; do
  case $(basename "$d") in com.android.support.*|android.arch.*) continue ;; esac
  if [ -d "$d/res" ]; then libres="$libres -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" $libres \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --extra-packages "${extra#:}" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.renlelio.imagerestore
PROPS

hosts="api.service.example pay.example help.service.example"
printf '127.0.0.1 localhost %s\n' "$hosts" > "$out/stub-hosts"
if [ ! -f "$out/stub-server.jks" ]; then
  rm -f "$out/stub-trust.jks" "$out/stub-server.cer"
  keytool -genkeypair -keystore "$out/stub-server.jks" -storepass changeit -keypass changeit \
    -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.service.example" \
    -ext "SAN=dns:api.service.example,dns:pay.example,dns:help.service.example" 2>/dev/null
  keytool -exportcert -keystore "$out/stub-server.jks" -storepass changeit -alias stub \
    -file "$out/stub-server.cer" 2>/dev/null
  keytool -importcert -noprompt -keystore "$out/stub-trust.jks" -storepass changeit -alias stub \
    -file "$out/stub-server.cer" 2>/dev/null
fi
