#!/usr/bin/env python3
"""Maven's generate-sources step for the Android parts of the build.

Unpacks the AARs that maven-dependency-plugin copied to target/aar/ (classes into target/classes,
test AARs into target/test-classes), compiles src/main/res with Debian's aapt against the AARs'
resources, with every id pinned to the hand-written R.java through a generated public.xml, compiles
the libraries' R classes, and writes Robolectric's test_config.properties.
"""
import glob
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.zalsavex.chatassist"
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(BASE, "src/main/res")
APP_R = os.path.join(BASE, "src/main/java/com/zalsavex/chatassist/R.java")
APK = os.path.join(TARGET, "resources.ap_")


def newest(paths):
    stamps = [os.path.getmtime(p) for p in paths if os.path.exists(p)]
    return max(stamps) if stamps else 0


def unpack_jar(data, out_dir):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith("/") or entry.startswith("META-INF/") or entry.endswith("module-info.class"):
                continue
            dest = os.path.join(out_dir, entry)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, "wb") as f:
                f.write(jar.read(entry))


def unpack_aars(aar_dir, classes_dir, res_root):
    """Unpacks classes; returns (package, res dir) of each AAR that has resources and an R.txt."""
    libs = []
    for aar in sorted(glob.glob(os.path.join(aar_dir, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            for entry in names:
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    unpack_jar(z.read(entry), classes_dir)
            if res_root is None or "R.txt" not in names or not z.read("R.txt").strip():
                continue
            package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
            res_dir = os.path.join(res_root, name)
            for entry in names:
                if entry.startswith("res/") and not entry.endswith("/"):
                    dest = os.path.join(res_dir, entry)
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with open(dest, "wb") as f:
                        f.write(fix_for_aapt1(entry, z.read(entry)))
            libs.append((name, package, os.path.join(res_dir, "res")))
    return libs


def fix_for_aapt1(entry, data):
    """Rewrites what aapt2 accepts and aapt1 does not, in the unpacked copies only."""
    if not entry.endswith(".xml"):
        return data
    text = data.decode("utf-8")
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
    text = re.sub(r'<attr [^>]*name="android:[^"]*"[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
    text = text.replace('"@id/', '"@+id/')
    return text.encode("utf-8")


def read_r(path, field_pattern, base):
    """(class, field) -> id of an R.java."""
    ids, current = {}, None
    for line in open(path, encoding="utf-8"):
        cls = re.search(r"static final class (\w+)", line)
        if cls:
            current = cls.group(1)
        field = re.search(field_pattern, line)
        if field:
            ids[(current, field.group(1))] = int(field.group(2), base)
    return ids


def write_public_xml(ids, res_dir):
    os.makedirs(os.path.join(res_dir, "values"), exist_ok=True)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for (rtype, field), value in sorted(ids.items()):
        name = field.replace("_", ".") if rtype == "style" else field
        if rtype == "id":
            lines.append(f'    <item type="id" name="{name}"/>')
        lines.append(f'    <public type="{rtype}" name="{name}" id="0x{value:08x}"/>')
    lines.append("</resources>")
    with open(os.path.join(res_dir, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


def check_generated_r(ids, gen_dir):
    path = os.path.join(gen_dir, *APP_PACKAGE.split("."), "R.java")
    generated = read_r(path, r"public static final int (\w+)=(0x[0-9a-f]+);", 16)
    wrong = [f"R.{t}.{n}: R.java {v:#x}, aapt {generated.get((t, n), 0):#x}"
             for (t, n), v in sorted(ids.items()) if generated.get((t, n)) != v]
    if wrong:
        sys.exit("aapt ids differ from R.java:\n  " + "\n  ".join(wrong))
    os.remove(path)


def main():
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")
    inputs = [MANIFEST, APP_R, os.path.abspath(__file__), os.path.join(BASE, "pom.xml")] \
        + glob.glob(APP_RES + "/**/*", recursive=True)
    if os.path.exists(APK) and os.path.exists(os.path.join(classes, "androidx/appcompat/R.class")) \
            and os.path.getmtime(APK) >= newest(inputs):
        print("android resources up to date")
    else:
        res_root = os.path.join(TARGET, "aar-res")
        shutil.rmtree(res_root, ignore_errors=True)
        libs = unpack_aars(os.path.join(TARGET, "aar/main"), classes, res_root)
        unpack_aars(os.path.join(TARGET, "aar/test"), test_classes, None)
        # aapt takes the first definition it meets: material's overrides beat appcompat's.
        order = {"material": 0, "appcompat": 1}
        libs.sort(key=lambda lib: (order.get(lib[0].rsplit("-", 1)[0], 2), lib[0]))

        ids = read_r(APP_R, r"public static int (\w+)\s*=\s*(\d+);", 10)
        public_dir = os.path.join(TARGET, "public-res")
        write_public_xml(ids, public_dir)
        gen_dir = os.path.join(TARGET, "generated-r")
        shutil.rmtree(gen_dir, ignore_errors=True)
        os.makedirs(gen_dir)
        cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST,
               "-S", public_dir, "-S", APP_RES]
        for _, _, res in libs:
            cmd += ["-S", res] if os.path.isdir(res) else []
        cmd += ["-I", FRAMEWORK, "--extra-packages", ":".join(sorted({p for _, p, _ in libs})),
                "-J", gen_dir, "-F", APK]
        subprocess.run(cmd, check=True)
        check_generated_r(ids, gen_dir)
        sources = glob.glob(gen_dir + "/**/R.java", recursive=True)
        subprocess.run(["javac", "-nowarn", "--release", "17", "-d", classes] + sources, check=True)

    config_dir = os.path.join(test_classes, "com/android/tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={MANIFEST}\n"
                f"android_resource_apk={APK}\n"
                f"android_custom_package={APP_PACKAGE}\n")


if __name__ == "__main__":
    main()
