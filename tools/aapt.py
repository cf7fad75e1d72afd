#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts each AAR's classes on the class path
(target/classes), packages the app's res with every AAR's res through Debian's aapt into
target/resources.ap_ with R.java for the app and each AAR package, and tells Robolectric where
the package, manifest and assets are (com/android/tools/test_config.properties)."""
import glob, os, re, shutil, subprocess, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'

res_dirs, packages = [os.path.join(ROOT, 'src/main/res')], []
os.makedirs(os.path.join(T, 'classes'), exist_ok=True)
for aar in sorted(glob.glob(os.path.join(T, 'aars', '*.aar'))):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(T, 'aar-res', name)
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry.startswith('res/') and not entry.endswith('/'):
                z.extract(entry, out)
        if 'classes.jar' in z.namelist():
            with z.open('classes.jar') as jar, zipfile.ZipFile(jar) as classes:
                classes.extractall(os.path.join(T, 'classes'),
                                   [e for e in classes.namelist() if e.endswith('.class')])
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
    package = re.search(r'package\s*=\s*"([^"]+)"', manifest).group(1)
    if os.path.isdir(os.path.join(out, 'res')):
        res_dirs.append(os.path.join(out, 'res'))
        packages.append(package)

r_dir = os.path.join(T, 'generated-sources', 'r')
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', r_dir,
       '-M', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
       '-A', os.path.join(ROOT, 'src/main/assets'), '-I', FRAMEWORK,
       '-F', os.path.join(T, 'resources.ap_')]
for d in res_dirs:
    cmd += ['-S', d]
if packages:
    cmd += ['--extra-packages', ':'.join(sorted(set(packages)))]
subprocess.run(cmd, check=True)

config = os.path.join(T, 'generated-test-resources', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
    f.write('android_merged_assets=%s\n' % os.path.join(ROOT, 'src/main/assets'))
    f.write('android_resource_apk=%s\n' % os.path.join(T, 'resources.ap_'))
    f.write('android_custom_package=com.bridato.photoeditor\n')
