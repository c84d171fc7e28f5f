#!/usr/bin/env bash
# Links a module's resources with Debian's aapt: run by Maven in the module folder, after the
# AARs are copied to target/aar-files. Argument: the framework-res.apk to link against.
set -euo pipefail
framework="$1"
mkdir -p target/aar target/generated-sources/r target/classes target/aar-test-classes
for aar in target/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    [ -d "target/aar/$name" ] || unzip -qo "$aar" -d "target/aar/$name"
done
extra=""
res_args=()
for dir in target/aar/*/; do
    dir="${dir%/}"
    if [ -f "$dir/classes.jar" ]; then
        # Maven puts no AAR on a class path; the AARs that Robolectric brings go to a folder that
        # surefire adds to the test class path (kept out of test-classes, which it scans for tests).
        case "$(basename "$dir")" in
            monitor|espresso-idling-resource) (cd target/aar-test-classes && unzip -qo "../../$dir/classes.jar") ;;
            *) (cd target/classes && unzip -qo "../../$dir/classes.jar") ;;
        esac
    fi
    values="$dir/res/values/values.xml"
    if [ -f "$values" ]; then
        # aapt v1 reads neither <id name="x"/> nor a format on an attribute of the android namespace.
        sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g;
                   s#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g;
                   s#(<attr name="android:[^"]*") format="[^"]*"#\1#g' "$values"
    fi
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
        res_args+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        extra="${extra:+$extra:}$package"
    fi
done
assets=()
[ -d assets ] && assets=(-A assets)
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S res "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J target/generated-sources/r --extra-packages "$extra" -F target/resources.ap_
