#!/usr/bin/env python3
"""Run by pom.xml: unpacks the AndroidX and Koin libraries into target/classes, then makes R and target/app.apk."""
import glob, os, re, subprocess, zipfile

ROOTS = {'io.insert-koin:koin-compose-viewmodel-android': '4.1.1', 'androidx.compose.material3:material3-android': '1.3.2',
         'androidx.compose.material:material-icons-core-android': '1.7.8', 'androidx.test:monitor': '1.8.0',
         'androidx.lifecycle:lifecycle-runtime-compose-android': '2.9.2', 'org.jetbrains.kotlin:kotlin-stdlib': '2.2.21'}
DEP = '<dependency><groupId>{}</groupId><artifactId>{}</artifactId><version>{}</version>{}</dependency>'


def key(version):
    return [int(n) for n in re.findall(r'\d+', version)]


def mvn(goal, pins, extra=lambda ga: ''):
    managed = ''.join(DEP.format(*ga.split(':'), v, t) for ga, v in pins.items() for t in ('', '<type>aar</type>'))
    listed = ''.join(DEP.format(*ga.split(':'), v, extra(ga)) for ga, v in pins.items())
    open('target/libs.xml', 'w').write(
        '<project><modelVersion>4.0.0</modelVersion><groupId>libs</groupId><artifactId>libs</artifactId><version>1</version>'
        f'<dependencyManagement><dependencies>{managed}</dependencies></dependencyManagement><dependencies>{listed}</dependencies></project>')
    return subprocess.run(['mvn', '-B', '-f', 'target/libs.xml', '-Dverbose', 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:'
                           + goal], capture_output=True, text=True).stdout


def resolve(pins):
    out, seen = mvn('tree', pins), dict(pins)
    for ga, *versions in re.findall(r'([\w.-]+:[\w.-]+):(?:jar|aar|pom):\[?([\w.-]+)(?::\w+ - version managed from \[?([\w.-]+))?', out):
        for v in filter(None, versions):
            if ga != 'libs:libs' and key(v) > key(seen.get(ga, '0')):
                seen[ga] = v
    return pins if seen == pins else resolve(seen)


def unpack(pins):
    file = {ga: os.path.expanduser(f"~/.m2/repository/{ga.replace('.', '/').replace(':', '/')}/{v}/{ga.split(':')[1]}-{v}.")
            for ga, v in pins.items()}
    pins = {ga: v for ga, v in pins.items() if os.path.exists(file[ga] + 'pom')}
    kind = {ga: 'aar' if '<packaging>aar' in open(file[ga] + 'pom').read() else 'jar' for ga in pins}
    mvn('resolve', pins, lambda ga: f'<type>{kind[ga]}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                                    '</exclusion></exclusions>')
    for ga in sorted(pins, key=lambda ga: key(pins[ga])):
        jar = zipfile.ZipFile(file[ga] + kind[ga])
        if kind[ga] == 'aar':
            jar.extractall('target/aar/' + ga)
            jar = 'classes.jar' in jar.namelist() and zipfile.ZipFile(jar.open('classes.jar'))
        # Multiplatform root artifacts hold only metadata.
        if jar and 'META-INF/kotlin-project-structure-metadata.json' not in jar.namelist():
            jar.extractall('target/classes', [n for n in jar.namelist() if not re.match('META-INF/versions/|module-info', n)])


def aapt():
    for values in glob.glob('target/aar/*/res/values*/*.xml'):
        text = open(values).read().replace('<id name=', '<item type="id" name=')
        open(values, 'w').write(text.replace('<attr name="android:lStar"/>', ''))
    manifests = ''.join(open(manifest).read() for manifest in glob.glob('target/aar/*/AndroidManifest.xml'))
    subprocess.run(['aapt', 'package', '-f', '-m', '-M', 'src/main/AndroidManifest.xml', '--auto-add-overlay',
                    *[arg for res in glob.glob('target/aar/*/res') for arg in ('-S', res)], '-I',
                    '/usr/share/android-framework-res/framework-res.apk', '-J', 'target/r', '-F', 'target/app.apk',
                    '--extra-packages', ':'.join(set(re.findall(r'package="([\w.]+)"', manifests)))], check=True)
    subprocess.run(['javac', '-d', 'target/classes', *glob.glob('target/r/**/*.java', recursive=True)], check=True)


if not os.path.exists('target/app.apk'):
    os.makedirs('target/r', exist_ok=True)
    unpack(resolve(ROOTS))
    aapt()
