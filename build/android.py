"""Android build step for Maven: unpacks the AARs, links the resources with aapt into R and an apk,
writes the view bindings of the layouts and Robolectric's test config."""
import glob, os, re, subprocess, zipfile
import xml.etree.ElementTree as ET

T = os.path.abspath("target")
GEN = T + "/generated-sources/android"
PKG = "com.melmenia.quanfuli"
ANDROID = "{http://schemas.android.com/apk/res/android}"
os.makedirs(GEN, exist_ok=True)
res_dirs, packages = [], []
for aar in sorted(glob.glob(T + "/aars/*.aar")):
    out = T + "/aar/" + os.path.basename(aar)[:-4]
    zipfile.ZipFile(aar).extractall(out)
    for jar in [out + "/classes.jar"] + glob.glob(out + "/libs/*.jar"):
        if os.path.exists(jar):
            zipfile.ZipFile(jar).extractall(T + "/classes")
    packages.append(re.search(r'package="([^"]+)"', open(out + "/AndroidManifest.xml").read()).group(1))
    if glob.glob(out + "/res/*"):
        res_dirs += ["-S", out + "/res"]
        for f in glob.glob(out + "/res/values*/*.xml"):
            text = open(f).read()
            open(f, "w").write(re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text))
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
                "-S", "src/main/res", *res_dirs, "-I", "/usr/share/android-framework-res/framework-res.apk",
                "--extra-packages", ":".join(packages), "-J", GEN, "-F", T + "/resources.apk"], check=True)


def camel(name):
    return re.sub(r"_(\w)", lambda m: m.group(1).upper(), name)


os.makedirs(GEN + "/com/melmenia/quanfuli/databinding", exist_ok=True)
for layout in glob.glob("src/main/res/layout/*.xml"):
    name = os.path.basename(layout)[:-4]
    cls = camel("_" + name) + "Binding"
    views = []
    for e in ET.parse(layout).iter():
        vid = e.get(ANDROID + "id", "")
        if vid.startswith("@+id/"):
            tag = e.tag if "." in e.tag else ("android.view." if e.tag == "View" else
                                               "android.webkit." if e.tag == "WebView" else "android.widget.") + e.tag
            views.append((tag, camel(vid[5:]), vid[5:]))
    fields = "".join(f"    public final {t} {f};\n" for t, f, _ in views)
    finds = "".join(f"        {f} = ({t}) root.findViewById(R.id.{i});\n" for t, f, i in views)
    open(f"{GEN}/com/melmenia/quanfuli/databinding/{cls}.java", "w").write(f"""package {PKG}.databinding;

import android.view.*;
import {PKG}.R;

public final class {cls} {{
    private final View root;
{fields}
    private {cls}(View root) {{
        this.root = root;
{finds}    }}

    public View getRoot() {{ return root; }}

    public static {cls} inflate(LayoutInflater inflater) {{ return inflate(inflater, null, false); }}

    public static {cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {{
        View view = inflater.inflate(R.layout.{name}, parent, false);
        if (attach) parent.addView(view);
        return bind(view);
    }}

    public static {cls} bind(View view) {{ return new {cls}(view); }}
}}
""")
os.makedirs(T + "/test-classes/com/android/tools", exist_ok=True)
open(T + "/test-classes/com/android/tools/test_config.properties", "w").write(
    f"android_merged_manifest={os.path.abspath('src/main/AndroidManifest.xml')}\n"
    f"android_resource_apk={T}/resources.apk\nandroid_custom_package={PKG}\n")
