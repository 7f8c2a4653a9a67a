#!/bin/bash
# Resource step of the Maven build: explodes the AARs that Maven copied, runs Debian's aapt once to
# make R (the app, com.cn.raltara and every library package, one set of ids) and the resource apk,
# and writes the test_config.properties through which Robolectric finds them.
# Usage: android-res.sh <project dir> <target dir>
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
	if [ "$(id -u)" = 0 ]; then
		DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res ||
			{ apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res; }
	else
		echo "aapt missing: apt-get install aapt android-framework-res" >&2
		exit 1
	fi
fi

res_dirs=()
packages=(com.cn.raltara)
for dir in "$target/aars/main" "$target/aars/test"; do
	[ -d "$dir" ] || continue
	for aar in "$dir"/*.aar; do
		[ -e "$aar" ] || continue
		out=${aar%.aar}
		if [ ! -d "$out" ]; then
			mkdir -p "$out"
			if command -v unzip >/dev/null; then
				unzip -q -o "$aar" -d "$out"
			else
				(cd "$out" && jar xf "$aar")
			fi
		fi
		# AndroidX AARs are used as classes only: their res clashes with the support library's.
		case $(basename "$out") in androidx.*) continue ;; esac
		[ "$dir" = "$target/aars/main" ] || continue
		[ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ] && res_dirs+=(-S "$out/res")
		if [ -s "$out/R.txt" ]; then
			packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
		fi
	done
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
	-M "$base/src/main/AndroidManifest.xml" \
	-I "$framework" \
	-S "$base/src/main/res" "${res_dirs[@]}" \
	-A "$base/src/main/assets" \
	-J "$target/generated-sources/r" \
	-F "$target/resources.ap_" \
	--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"

config="$target/generated-test-resources/robolectric/com/android/tools"
mkdir -p "$config"
cat >"$config/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.cn.prilaza
EOF
