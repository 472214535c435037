/*
 * Collects header data (name, superclass, interfaces, access flags, source file) for the classes
 * it can read from a list of classpath entries, then answers which of them descend from a given
 * class or interface. build picks the entries, falling back to the JVM's java.class.path.
 * getClasses walks them through findClassesIn, which dispatches on file suffix to jar, zip, class,
 * apk, dex or directory readers. Class files are parsed with ASM through MyClassVisitor, dex files
 * with dexlib2. Jar manifests and directories feed further entries back into the scan recursively,
 * and concreteSubclasses then works on the resulting set alone.
 */
package com.zalbefen.sdk.classUtil;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.zalbefen.sdk.util.Utils;

import org.jf.dexlib2.DexFileFactory;
import org.jf.dexlib2.dexbacked.DexBackedClassDef;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.objectweb.asm.ClassReader;

public class ClassFinder {

    /**
     * Entries to scan as passed to build; getClasses rescans all of them on every call, and
     * nothing is cached.
     */
    private List<File> classpath;

    private ClassFinder(List<File> classpath){
        this.classpath = classpath;
    }

    public List<File> getClasspath(){
        return classpath;
    }

    public HashSet<ClassInfo> getClasses(){
        return find(classpath);
    }

    private HashSet<ClassInfo> find(List<File> classpath){
        HashSet<ClassInfo> classes = new HashSet<ClassInfo>();
        // A null list is expected here, because loadManifestPath returns null for a manifest
        // without Class-Path.
        if(classpath == null || classpath.isEmpty()) return classes;
        for(File f : classpath){
            classes.addAll(findClassesIn(f));
        }
        return classes;
    }

    private HashSet<ClassInfo> findClassesIn(File f){
        HashSet<ClassInfo> set = new HashSet<ClassInfo>();
        try {
            String fileName = f.getPath();
            // Suffix tests run in this order and are case-sensitive on the full path, so "LIB.JAR"
            // is not read; a path that matches none and is not a directory yields an empty set.
            if(fileName.endsWith(".jar")){
                set = processJar(f);
            }else if(fileName.endsWith(".zip")){
                set = processZip(f);
            }else if(fileName.endsWith(".class")){
                set = processCls(f);
            }else if(fileName.endsWith(".apk")){
                set = processApk(f);
            }else if(fileName.endsWith(".dex")){
                set = processDex(f);
            }else if(f.isDirectory()){
                set = processDirectory(f);
            }
        } catch (Exception e) {
            // A failure is printed and this entry's set stays the empty one made above, so one
            // unreadable file does not stop the rest of the scan.
            e.printStackTrace();
        }
        return set;
    }

    private HashSet<ClassInfo> processJar(File f) throws Exception{
        try (JarFile jar = new JarFile(f)) {
            HashSet<ClassInfo> set = processOpenZip(f, jar);

            // Class-Path entries from the manifest are scanned as well, recursively through find,
            // so a jar that lists further jars pulls in their classes too.
            Manifest mf = jar.getManifest();
            if(mf != null) {
                List<File> paths = loadManifestPath(jar, f, mf);
                set.addAll(find(paths));
            }
            return set;
        }
    }

    private List<File> loadManifestPath(JarFile jar, File f, Manifest mf){
        Attributes attrs = mf.getMainAttributes();
        String value = attrs.getValue("Class-Path");
        if(value == null) return null;

        // Relative names resolve against the jar's own folder: for /libs/app.jar with "Class-Path:
        // a.jar b/c.jar", the whitespace split gives /libs/a.jar and /libs/b/c.jar.
        String parent = f.getParent();
        String[] parts = value.split("\\s+");
        List<File> paths = new ArrayList<File>();
        for(String part : parts){
            if(parent == null){
                paths.add(new File(part));
            } else {
                paths.add(new File(parent + File.separator + part));
            }
        }
        return paths;
    }

    private HashSet<ClassInfo> processZip(File f) throws Exception {
        try (ZipFile zip = new ZipFile(f)) {
            return processOpenZip(f, zip);
        }
    }

    private HashSet<ClassInfo> processOpenZip(File f, ZipFile zip) throws Exception{
        HashSet<ClassInfo> set = new HashSet<ClassInfo>();
        ZipEntry entry;
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while(entries.hasMoreElements()){
            entry = entries.nextElement();
            if(!entry.isDirectory()){
                // Lower-casing makes the suffix test ignore case, so an entry named "Foo.CLASS" is
                // parsed.
                String name = entry.getName().toLowerCase();
                if(name.endsWith(".class")){
                    // Each entry's stream is read here while the zip is still open; callers close
                    // it only after this method returns.
                    set.addAll(loadClasses(zip.getInputStream(entry), f));
                }
            }
        }
        return set;
    }

    private HashSet<ClassInfo> processCls(File f) throws Exception {
        try (FileInputStream fis = new FileInputStream(f)) {
            return loadClasses(fis, f);
        }
    }

    private HashSet<ClassInfo> processApk(File f) throws Exception {
        try (JarFile jar = new JarFile(f)) {
            // Plain .class entries inside the APK are collected first, then the dex files are
            // added below.
            HashSet<ClassInfo> set = processOpenZip(f, jar);
            // An APK holds its code as dex files: each is read from a temporary folder, located at the APK.
            File dir = Files.createTempDirectory("apk").toFile();
            for(File dex : Utils.unzipDexFile(f, dir.getPath())){
                set.addAll(loadClassesFromDex(dex, f));
                // Removing each dex once it is read leaves the folder empty, which the directory
                // delete below needs.
                dex.delete();
            }
            dir.delete();
            return set;
        }
    }

    private HashSet<ClassInfo> processDex(File f) throws Exception {
        return loadClassesFromDex(f, f);
    }

    private HashSet<ClassInfo> processDirectory(File dir) throws Exception{
        HashSet<ClassInfo> set = new HashSet<ClassInfo>();
        File[] files = dir.listFiles();
        for(File f : files){
            set.addAll(findClassesIn(f));
        }
        return set;
    }

    private static HashSet<ClassInfo> loadClasses(InputStream is, File location) throws Exception {
        ClassReader cr = new ClassReader(is);
        MyClassVisitor visitor = new MyClassVisitor(location);
        // Zero selects no ASM parsing options, so nothing is skipped, though the visitor records
        // only the class header.
        final int ASMAcceptCriteria = 0;
        cr.accept(visitor, ASMAcceptCriteria);
        // One class file describes exactly one class, so this set holds the single ClassInfo built
        // in MyClassVisitor.visit.
        return visitor.classes;
    }

    public static HashSet<ClassInfo> loadClassesFromDex(File dex, File location) throws Exception {
        HashSet<ClassInfo> classes = new HashSet<>();
        // KITKAT, Android API level 19, selects the instruction set dexlib2 assumes while reading
        // this dex.
        DexBackedDexFile file = DexFileFactory.loadDexFile(dex, Build.VERSION_CODES.KITKAT);
        for(DexBackedClassDef clsDef : file.getClasses()){
            ClassInfo cls = new ClassInfo();
            // Dex type descriptors look like "Lpkg/Name;", turn them into dotted class names
            cls.name = clsDef.getType().substring(1, clsDef.getType().length()-1).replaceAll("/",".");
            // The superclass descriptor gets the same conversion: "Ljava/lang/Object;" becomes
            // "java.lang.Object".
            cls.superClassName = clsDef.getSuperclass().substring(1, clsDef.getSuperclass().length()-1).replaceAll("/",".");
            cls.access = clsDef.getAccessFlags();
            // Location is the given file rather than the extracted dex, so classes from an APK
            // point back at the APK.
            cls.location = location;
            Iterable<String> intfs = clsDef.getInterfaces();
            for(String item : intfs){
                cls.interfaces.add(item.substring(1, item.length()-1).replaceAll("/","."));
            }
            classes.add(cls);
        }
        return classes;
    }

    public static List<File> classpathSys(){
        List<File> rtn = new ArrayList<File>();
        String classpath = System.getProperty("java.class.path");
        String[] items = classpath.split(File.pathSeparator);
        for(String item : items){
            // An empty item, as produced by the leading separator in ":lib.jar", stands for the
            // current directory.
            if(item.trim().length() == 0) item = ".";
            rtn.add(new File(item));
        }
        return rtn;
    }

    public static ClassFinder build(List<File> files){
        if(files == null || files.isEmpty()){
            files = ClassFinder.classpathSys();
        }
        return new ClassFinder(files);
    }

    /**
     * Returns base itself plus each class naming base as an interface or superclass, directly or
     * through superclasses present in allClasses; names are compared as stored, and if base is not
     * in allClasses the result is empty.
     */
    public static HashSet<ClassInfo> concreteSubclasses(String base, HashSet<ClassInfo> allClasses){
        Map<String, ClassInfo> index = new HashMap<String, ClassInfo>();
        for(ClassInfo cls : allClasses){
            // When two entries share a name, the later one in iteration order takes the index
            // slot.
            index.put(cls.name, cls);
        }
        HashSet<ClassInfo> set = new HashSet<ClassInfo>();
        ClassInfo base_cls = index.get(base);
        if(base_cls == null) return set;
        for(ClassInfo cls : allClasses){
            if(classMatches(base_cls, cls, index)){
                set.add(cls);
            }
        }
        return set;
    }

    /**
     * Climbs the superclass chain one indexed step at a time: for C extends B extends Base with B
     * indexed, C fails all three direct tests, B is found by name and its superclass equals Base,
     * so C matches. The climb stops at the first superclass missing from the index.
     */
    private static Boolean classMatches(ClassInfo base_cls, ClassInfo compare_cls, Map<String, ClassInfo> index) {
        Boolean matches = false;
        if(compare_cls.name.equals(base_cls.name)){
            matches = true;
        } else if(compare_cls.interfaces.contains(base_cls.name)){
            matches = true;
        } else if(compare_cls.superClassName.equals(base_cls.name)){
            matches = true;
        } else {
            ClassInfo superCls = index.get(compare_cls.superClassName);
            if(superCls != null){
                matches = classMatches(base_cls, superCls, index);
            }
        }
        return matches;
    }

}
