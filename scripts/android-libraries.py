#!/usr/bin/env python3
"""Build step that Maven runs in generate-sources, after maven-dependency-plugin has copied the
androidx AARs to target/aar/main and target/aar/test: it stands in for the Android Gradle plugin.

- Each AAR's classes.jar is unpacked into target/classes (main) or target/test-classes (test), so
  the Kotlin compiler and Surefire find the library classes.
- Debian's aapt packages the app's resources with the main libraries' ones into
  target/resources.ap_ (read by Robolectric) and writes an R class for each library package with
  the same ids; those are compiled into target/classes. aapt's R for the app itself is left out:
  src/main/java/com/brilevex/loadcounter/R.java is kept, pinned by res/values/public.xml.
"""
import glob, io, os, re, shutil, subprocess, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.brilevex.loadcounter'
# aapt 1 knows the attributes of API 29 only; androidx.core names a newer one in a styleable that
# only runs below API 31.
NEWER_THAN_29 = re.compile(rb'<attr name="android:lStar"/>')

res_dirs, packages = [], []
for scope, classes in (('main', 'target/classes'), ('test', 'target/test-classes')):
    for aar in sorted(glob.glob(f'target/aar/{scope}/*.aar')):
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                    zipfile.ZipFile(io.BytesIO(z.read(name))).extractall(classes)
            res = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
            if scope != 'main' or not res:
                continue
            out = aar[:-len('.aar')]
            shutil.rmtree(out, ignore_errors=True)
            for name in res:
                # aapt 1 reads an id only in its long form.
                data = re.sub(rb'<id name="([^"]+)"\s*/>', rb'<item name="\1" type="id"/>', z.read(name))
                os.makedirs(os.path.dirname(os.path.join(out, name)), exist_ok=True)
                with open(os.path.join(out, name), 'wb') as f:
                    f.write(NEWER_THAN_29.sub(b'', data))
            res_dirs.append(os.path.join(out, 'res'))
            packages.append(re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml')).group(1).decode())

gen = 'target/generated-sources/r'
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
           '-S', 'src/main/res', '-I', FRAMEWORK, '-J', gen, '-F', 'target/resources.ap_',
           '--extra-packages', ':'.join(packages)]
for res in res_dirs:
    command += ['-S', res]
subprocess.run(command, check=True)
os.remove(os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java'))
subprocess.run(['javac', '-nowarn', '-d', 'target/classes']
               + glob.glob(f'{gen}/**/R.java', recursive=True), check=True)
