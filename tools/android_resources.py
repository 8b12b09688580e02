#!/usr/bin/env python3
"""The Android resource step of the build (run by Maven in generate-sources).

Unpacks the AARs that copy-dependencies put in target/aar-files/main (runtime) and
target/aar-files/test (all): their classes go into target/classes, those of test-only AARs into
target/test-classes. Debian's aapt then compiles
src/main/res with every AAR's resources into target/resources.ap_, the apk Robolectric reads,
and writes the library R classes into target/generated-sources/aapt. The two checked-in R
classes stay the R of this app and of androidx.fragment: their ids are pinned with a generated
public.xml (all types but attr and anim, which aapt v1 cannot pin).
"""
import glob, os, re, shutil, subprocess, zipfile

T = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
CHECKED_IN_R = ["src/main/java/com/minenia/hollywood/R.java", "src/main/java/androidx/fragment/R.java"]
UNPINNABLE = {"attr", "anim", "styleable"}


def unpack(aar, dest):
    out = os.path.join(T, "aar", os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(dest, [n for n in z.namelist() if not n.startswith("META-INF/")])
    # aapt v1 does not know the short form <id name="x"/>.
    for values in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
        with open(values, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        if fixed != text:
            with open(values, "w", encoding="utf-8") as f:
                f.write(fixed)
    return out


def aapt(*args):
    run = subprocess.run(["aapt", "package", "-f"] + list(args), stderr=subprocess.PIPE, text=True)
    # Leave out aapt's warnings about the pinned lStar id lying beyond the framework's attrs.
    for line in run.stderr.splitlines():
        if not line.startswith("ResourceType W"):
            print(line)
    run.check_returncode()


def lstar_package():
    # androidx.core uses android:lStar (API 31), which Debian's framework-res (API 29) lacks.
    d = os.path.join(T, "aapt", "lstar")
    os.makedirs(os.path.join(d, "res", "values"), exist_ok=True)
    with open(os.path.join(d, "AndroidManifest.xml"), "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(d, "res", "values", "public.xml"), "w") as f:
        f.write('<resources>\n  <attr name="lStar" format="float"/>\n'
                '  <public type="attr" name="lStar" id="0x01010647"/>\n</resources>\n')
    apk = os.path.join(d, "lstar.apk")
    aapt("-x", "-M", os.path.join(d, "AndroidManifest.xml"), "-S", os.path.join(d, "res"),
         "-I", FRAMEWORK, "-F", apk)
    return apk


def pinned_res(res_dirs):
    # Style names are written with dots; the R field has underscores.
    styles = {}
    for res in res_dirs:
        for values in glob.glob(os.path.join(res, "values*", "*.xml")):
            with open(values, encoding="utf-8") as f:
                for name in re.findall(r'<style\s+name="([^"]+)"', f.read()):
                    styles[name.replace(".", "_")] = name
    pinned, ids = {}, set()
    for source in CHECKED_IN_R:
        with open(source, encoding="utf-8") as f:
            text = f.read()
        for block in re.finditer(r'static final class (\w+) \{(.*?)\n    \}', text, re.S):
            kind = block.group(1)
            if kind in UNPINNABLE:
                continue
            for name, value in re.findall(r'public static int (\w+) = (\d+);', block.group(2)):
                if kind == "style":
                    name = styles[name]
                if kind == "id":
                    ids.add(name)
                pinned[(kind, name)] = int(value)
    d = os.path.join(T, "aapt", "pinned")
    os.makedirs(os.path.join(d, "values"), exist_ok=True)
    with open(os.path.join(d, "values", "public.xml"), "w") as f:
        f.write("<resources>\n")
        for name in sorted(ids):
            f.write('  <item type="id" name="%s"/>\n' % name)
        for (kind, name), value in sorted(pinned.items()):
            f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, value))
        f.write("</resources>\n")
    return d


def main():
    shutil.rmtree(os.path.join(T, "aar"), ignore_errors=True)
    libraries = []
    main_aars = sorted(glob.glob(os.path.join(T, "aar-files", "main", "*.aar")))
    names = [os.path.basename(aar) for aar in main_aars]
    for aar in main_aars:
        libraries.append(unpack(aar, os.path.join(T, "classes")))
    for aar in sorted(glob.glob(os.path.join(T, "aar-files", "test", "*.aar"))):
        if os.path.basename(aar) not in names:
            unpack(aar, os.path.join(T, "test-classes"))
    res_dirs = [os.path.join(out, "res") for out in libraries if os.path.isdir(os.path.join(out, "res"))]
    packages = []
    for out in libraries:
        rtxt = os.path.join(out, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
                package = re.search(r'package="([^"]+)"', f.read()).group(1)
            if package != "androidx.fragment" and package not in packages:
                packages.append(package)
    gen = os.path.join(T, "generated-sources", "aapt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    args = ["--auto-add-overlay", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res",
            "-S", pinned_res(["src/main/res"] + res_dirs)]
    for res in res_dirs:
        args += ["-S", res]
    args += ["-I", FRAMEWORK, "-I", lstar_package(), "-F", os.path.join(T, "resources.ap_"), "-J", gen,
             "-m", "--custom-package", packages[0], "--extra-packages", ":".join(packages[1:])]
    aapt(*args)


if __name__ == "__main__":
    main()
