import java.util.zip.ZipFile

def text = 'org/apache/commons/commons-text/1.12.0/commons-text-1.12.0.jar'
def lang = 'org/apache/commons/commons-lang3/3.14.0/commons-lang3-3.14.0.jar'
def folder = new File(basedir, 'target/dedicated-repository')
assert new File(folder, text).isFile()
assert new File(folder, lang).isFile()
assert !new File(folder, 'javax').exists()

def zip = new ZipFile(new File(basedir, 'target/dedicated-repository.zip'))
assert zip.getEntry(text) != null && zip.getEntry(lang) != null
zip.close()

assert new File(basedir, 'build.log').text.contains('Written repository archive to')
