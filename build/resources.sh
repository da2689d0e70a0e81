#!/usr/bin/env bash
# Puts the AARs' classes on the class path (target/classes; androidx.test:monitor's in target/aar-test-classes),
# makes R and the compiled resources (target/resources.ap_) with Debian's aapt, and writes the
# test_config.properties through which Robolectric finds them.
set -e
t=target; gen=$t/generated-sources/r
mkdir -p $gen $t/classes $t/aar-test-classes $t/test-classes/com/android/tools
res=(); pkgs=()
for f in $t/aars/*.aar; do
  a=${f%.aar}; [ -d $a ] || unzip -qo $f -d $a
  out=$t/classes
  case $a in *monitor*|*espresso*) out=$t/aar-test-classes;; esac
  [ -f $a/classes.jar ] && unzip -qo $a/classes.jar -d $out
  if [ -d $a/res ]; then
    res+=(-S $a/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml | head -1))
  fi
done
aapt package -f -m -J $gen -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.brinora.moogab.kpop_world
END
