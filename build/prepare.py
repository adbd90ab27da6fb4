#!/usr/bin/env python3
"""Build step run by Maven before compiling (generate-sources).

1. Unzips each AndroidX AAR that Maven copied to target/aars: its classes into target/classes (test
   AARs into target/test-classes), its res/ for aapt.
2. Copies src/main/java less the files that README lists as not built yet to target/app-src.
3. Runs Debian's aapt: tt.push.app.R and every library's R into target/generated-sources/r, and the
   resource APK that Robolectric reads (target/resources.ap_), named in test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target"))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack_aars(kind, classes):
    res_dirs, packages = [], []
    src = os.path.join(TARGET, "aars", kind)
    for name in sorted(os.listdir(src)) if os.path.isdir(src) else []:
        if not name.endswith(".aar"):
            continue
        out = os.path.join(TARGET, "aars", "x", name[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(os.path.join(src, name)) as z:
                z.extractall(out)
            jars = [os.path.join(out, "classes.jar")]
            libs = os.path.join(out, "libs")
            jars += [os.path.join(libs, j) for j in os.listdir(libs)] if os.path.isdir(libs) else []
            for jar in jars:
                if os.path.isfile(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/versions/")])
            fix_res(os.path.join(out, "res"))
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        if os.path.isdir(os.path.join(out, "res")) and os.listdir(os.path.join(out, "res")):
            res_dirs.append(os.path.join(out, "res"))
    return res_dirs, packages


def fix_res(res):
    """aapt1 rejects <id name=".."/> and the framework lacks android:lStar."""
    for d, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            p = os.path.join(d, f)
            text = open(p, encoding="utf-8").read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'\s+(android|app):lStar="[^"]*"', "", new)
            new = re.sub(r'<attr name="android:lStar"\s*/>', "", new)
            new = re.sub(r'<item name="android:lStar">[^<]*</item>', "", new)
            if new != text:
                open(p, "w", encoding="utf-8").write(new)


def not_built():
    readme = open(os.path.join(ROOT, "README.md"), encoding="utf-8").read()
    return set(re.findall(r"^- `src/main/java/([^`]+)`", readme, re.M))


def copy_sources():
    skip = not_built()
    src, dst = os.path.join(ROOT, "src", "main", "java"), os.path.join(TARGET, "app-src")
    wanted = set()
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), src)
            if rel not in skip:
                wanted.add(rel)
    for d, _, files in os.walk(dst):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), dst)
            if rel not in wanted:
                os.remove(os.path.join(d, f))
    for rel in wanted:
        s, t = os.path.join(src, rel), os.path.join(dst, rel)
        if not os.path.exists(t) or os.path.getmtime(t) < os.path.getmtime(s) or os.path.getsize(t) != os.path.getsize(s):
            os.makedirs(os.path.dirname(t), exist_ok=True)
            shutil.copy2(s, t)


def aapt(res_dirs, packages):
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(TARGET, "resources.ap_")
    assets = os.path.join(ROOT, "src", "main", "assets")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for r in res_dirs:
        cmd += ["-S", r]
    cmd += ["-I", FRAMEWORK, "-J", gen, "--extra-packages", ":".join(packages), "-F", apk]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=tt.push.app\n"
                % (apk, os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), assets))


def main():
    classes, test_classes = os.path.join(TARGET, "classes"), os.path.join(TARGET, "test-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    res_dirs, packages = unpack_aars("main", classes)
    unpack_aars("test", test_classes)
    copy_sources()
    aapt(res_dirs, packages)


if __name__ == "__main__":
    main()
