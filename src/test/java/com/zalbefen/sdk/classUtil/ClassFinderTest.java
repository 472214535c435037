/*
 * Builds a temporary folder holding one class of a small hierarchy in each file form: a loose
 * class file, a jar whose manifest Class-Path names a jar in a sibling folder, a plain zip, a bare
 * dex, and an apk containing classes.dex. ClassFinder.build is given only the scan folder. The
 * test checks that it reports every class along with the file it came from, and checks what
 * concreteSubclasses returns for ex/Base.
 */
package com.zalbefen.sdk.classUtil;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.jf.dexlib2.DexFileFactory;
import org.jf.dexlib2.iface.ClassDef;
import org.jf.dexlib2.immutable.ImmutableClassDef;
import org.jf.dexlib2.immutable.ImmutableDexFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 9, and the README's example: one folder holding each kind of file ClassFinder reads. It runs
 * without Robolectric.
 */
public class ClassFinderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes an archive with a single entry. With a manifest it becomes a jar, and JarOutputStream
     * writes the manifest ahead of the entry; with no manifest it is a plain zip.
     */
    private static void zip(File file, Manifest manifest, String entry, byte[] bytes) throws Exception {
        ZipOutputStream out = manifest == null ? new ZipOutputStream(new FileOutputStream(file))
                : new JarOutputStream(new FileOutputStream(file), manifest);
        out.putNextEntry(new ZipEntry(entry));
        out.write(bytes);
        out.close();
    }

    private static byte[] dex(File file, String type) throws Exception {
        // The class has access flags 1 (public) and superclass ex/Base, which is not defined in
        // the same dex; interfaces come from an empty list, and the remaining parts are null.
        ClassDef cls = new ImmutableClassDef(type, 1, "Lex/Base;", Collections.<String>emptyList(), null, null, null, null);
        DexFileFactory.writeDexFile(file.getPath(), new ImmutableDexFile(Collections.singleton(cls)));
        // The written bytes are returned so the same dex can be packed into an apk.
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void findsClassesInEachKindOfFile() throws Exception {
        File src = tmp.newFolder("src");
        String[][] sources = { { "Base", "" }, { "A", " extends Base" }, { "B", " extends A" }, { "C", " extends Base" } };
        for (String[] s : sources) {
            Files.write(new File(src, s[0] + ".java").toPath(),
                    ("package ex; public class " + s[0] + s[1] + " {}").getBytes());
        }
        // Uses the system Java compiler, so the test needs a JDK; -d src puts each class file
        // under src/ex, following its package.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", src.getPath(),
                src + "/Base.java", src + "/A.java", src + "/B.java", src + "/C.java");

        File scan = tmp.newFolder("scan");
        File deps = tmp.newFolder("deps");
        // Base.class sits loose in scan, outside any ex folder, yet it is expected as ex/Base, so
        // the name has to come from the class bytes and not from the path.
        Files.copy(new File(src, "ex/Base.class").toPath(), new File(scan, "Base.class").toPath());
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // second.jar lives in deps, outside the scanned folder. The expectations show it is
        // reached only through this relative Class-Path entry of first.jar, resolved against
        // first.jar's folder.
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, "../deps/second.jar");
        zip(new File(scan, "first.jar"), manifest, "ex/A.class", Files.readAllBytes(new File(src, "ex/A.class").toPath()));
        zip(new File(deps, "second.jar"), null, "ex/B.class", Files.readAllBytes(new File(src, "ex/B.class").toPath()));
        zip(new File(scan, "third.zip"), null, "ex/C.class", Files.readAllBytes(new File(src, "ex/C.class").toPath()));
        dex(new File(scan, "fourth.dex"), "Lex/D;");
        // This dex is written into src rather than scan, so only its copy inside fifth.apk lies in
        // the scanned tree.
        zip(new File(scan, "fifth.apk"), null, "classes.dex", dex(new File(src, "classes.dex"), "Lex/E;"));

        HashSet<ClassInfo> classes = ClassFinder.build(Arrays.asList(scan)).getClasses();
        Map<String, String> found = new TreeMap<String, String>();
        for (ClassInfo cls : classes) {
            found.put(cls.name, cls.location.getName());
        }
        System.out.println("classes found: " + found);
        Map<String, String> expected = new TreeMap<String, String>();
        expected.put("ex/Base", "Base.class");
        expected.put("ex/A", "first.jar");
        expected.put("ex/B", "second.jar");
        expected.put("ex/C", "third.zip");
        // Names from dex files are dotted, those from class files keep ASM's slashes.
        expected.put("ex.D", "fourth.dex");
        expected.put("ex.E", "fifth.apk");
        assertEquals(expected, found);

        Set<String> subclasses = new TreeSet<String>();
        for (ClassInfo cls : ClassFinder.concreteSubclasses("ex/Base", classes)) {
            subclasses.add(cls.name);
        }
        System.out.println("subclasses of ex/Base: " + subclasses);
        // The expected set holds Base itself, and also B, which extends Base only through A. It
        // leaves out D and E, although their dex records also name Lex/Base; as superclass.
        assertEquals(new TreeSet<String>(Arrays.asList("ex/A", "ex/B", "ex/Base", "ex/C")), subclasses);
    }
}
