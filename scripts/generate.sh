# Makes R (aapt over the app's res and every AAR's res) and the protobuf classes; puts the AARs' classes on the class path.
set -eo pipefail
t=${1:-$PWD/target}
mkdir -p $t/generated-sources/r $t/generated-sources/proto $t/test-classes/com/android/tools $t/classes
res=""; res_dirs=""; pk="com.solrano.filemanager:app.message:app.resources2:res:resources:design:tip:app.res:suggest"
for f in $t/aars/*.aar; do
  d=${f%.aar}; mkdir -p $d; (cd $d && unzip -qo $f)
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo $d/classes.jar)
  [ -d $d/res ] && res="$res -S $d/res" && res_dirs="$res_dirs $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); pk="$pk:$p"
done
python3 scripts/pin_ids.py src/main/java $t/generated-res src/main/res $res_dirs
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $t/generated-res -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$pk" -F $t/resources.ap_ > $t/aapt.log 2>&1 || { grep -v "^warning" $t/aapt.log | head -40; exit 1; }
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.solrano.clientlexun\n' "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
protos=$(find src/main/proto -name '*.proto')
[ -z "$protos" ] || protoc --proto_path=src/main/proto --java_out=lite:$t/generated-sources/proto $protos
