#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class path,
# makes R and the resource package with Debian's aapt, Robolectric's test_config.properties,
# and the stub server's keystore and hosts file.
set -eu
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() pkgs=()
for f in $(find $T/aars -name '*.aar' | sort); do
  aar=${f%.aar}; [ -d $aar ] || unzip -qo $f -d $aar
  case $aar in $T/aars/androidx/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  [ -f $aar/classes.jar ] && unzip -qo $aar/classes.jar -d $out
  [ -d $aar/res ] && res+=(-S $aar/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $aar/AndroidManifest.xml | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.cyridor.georgiavip.app
EOT
[ -f $T/stub.jks ] || keytool -genkeypair -keystore $T/stub.jks -storepass stubpass -keypass stubpass \
  -alias stub -keyalg RSA -validity 3650 -dname CN=127.0.0.1 \
  -ext san=ip:127.0.0.1,dns:live-t1.brand-api.example,dns:localhost >/dev/null 2>&1
printf '127.0.0.1 localhost live-t1.brand-api.example\n' > $T/hosts
