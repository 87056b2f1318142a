#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aars (classes into
# target/classes, res into aapt), then runs Debian's aapt over src/main/res to make R.java for the
# app and the packages that read it, and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $T/generated-sources/r
RES_ARGS=()
PKGS=(
  com.alibaba.wireless.divine_common_ui
  com.alibaba.wireless.divine_common_1688
  com.alibaba.wireless.windvane
  com.alibaba.wireless.windvane.forwing.jsapi
  com.alibaba.wireless.share
  com.alibaba.wireless.ma
  com.alibaba.wireless.mvvm
  com.alibaba.wireless.update
  com.alibaba.wireless.ut
  com.alibaba.wireless.common.user.mobile
  com.duanqu.qupai.recorder
  com.alipay.android.app.ui.quickpay.keyboard
)
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    # exit 11: a jar with nothing but META-INF
    [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d $T/classes || [ $? = 11 ]; }
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J $T/generated-sources/r --extra-packages "$EXTRA" \
  -F $T/resources.ap_
