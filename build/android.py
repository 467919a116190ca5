# Android build step for Maven: AAR classes, R and resources.apk by aapt, view bindings, Robolectric's test config
import glob, os, re, subprocess, zipfile

T = os.path.abspath("target")
GEN = T + "/generated-sources/android"
res, packages = [], []
for aar in glob.glob(T + "/aars/*.aar"):
    out = T + "/aar/" + os.path.basename(aar)
    zipfile.ZipFile(aar).extractall(out)
    for jar in glob.glob(out + "/classes.jar") + glob.glob(out + "/libs/*.jar"):
        zipfile.ZipFile(jar).extractall(T + "/classes")
    packages += re.findall(r'package="([^"]+)"', open(out + "/AndroidManifest.xml").read())[:1]
    if glob.glob(out + "/res/*"):
        res += ["-S", out + "/res"]
        for f in glob.glob(out + "/res/values*/*.xml"):  # aapt1 does not know the short <id name=""/>
            text = open(f).read()
            open(f, "w").write(re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text))
os.makedirs(GEN + "/com/melmenia/quanfuli/databinding", exist_ok=True)
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml", "-S",
                "src/main/res", *res, "-I", "/usr/share/android-framework-res/framework-res.apk", "--extra-packages",
                ":".join(packages), "-J", GEN, "-F", T + "/resources.apk"], check=True)

camel = lambda name: re.sub(r"_(\w)", lambda m: m.group(1).upper(), name)
for layout in glob.glob("src/main/res/layout/*.xml"):
    name = os.path.basename(layout)[:-4]
    cls = camel("_" + name) + "Binding"
    views = [(tag if "." in tag else {"View": "android.view.", "WebView": "android.webkit."}.get(tag, "android.widget.")
              + tag, camel(id), id) for tag, id in re.findall(r'<([\w.]+)[^<>]*?android:id="@\+id/(\w+)"', open(layout).read())]
    open(f"{GEN}/com/melmenia/quanfuli/databinding/{cls}.java", "w").write(f"""package com.melmenia.quanfuli.databinding;

import android.view.*;
import com.melmenia.quanfuli.R;

public final class {cls} {{
    private final View root;
{"".join(f"    public final {t} {f};{chr(10)}" for t, f, _ in views)}
    private {cls}(View root) {{
        this.root = root;
{"".join(f"        {f} = ({t}) root.findViewById(R.id.{i});{chr(10)}" for t, f, i in views)}    }}

    public View getRoot() {{ return root; }}

    public static {cls} inflate(LayoutInflater inflater) {{ return new {cls}(inflater.inflate(R.layout.{name}, null)); }}
}}
""")
os.makedirs(T + "/test-classes/com/android/tools", exist_ok=True)
open(T + "/test-classes/com/android/tools/test_config.properties", "w").write(
    f"android_merged_manifest={os.path.abspath('src/main/AndroidManifest.xml')}\n"
    f"android_resource_apk={T}/resources.apk\nandroid_custom_package=com.melmenia.quanfuli\n")
