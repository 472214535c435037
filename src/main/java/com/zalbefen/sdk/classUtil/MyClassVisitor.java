/*
 * ASM visitor that turns the header of each visited class into a ClassInfo tagged with its source
 * file and adds it to the public classes set. Fields and methods pass through to the default
 * visitor unrecorded.
 */
package com.zalbefen.sdk.classUtil;

import java.io.File;
import java.util.HashSet;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public class MyClassVisitor extends ClassVisitor {
    public HashSet<ClassInfo> classes = new HashSet<ClassInfo>();
    public File location = null;

    public MyClassVisitor(File location){
        // Opcodes.ASM4 declares the ASM API level this visitor is written against.
        super(Opcodes.ASM4);
        this.location = location;
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        ClassInfo ci = new ClassInfo();
        // ASM gives names in internal form with slashes, such as "java/lang/String".
        ci.name = name;
        ci.superClassName = superName;
        ci.signature = signature;
        ci.access = access;
        ci.location = location;
        for(String intf : interfaces){
            ci.interfaces.add(intf);
        }
        classes.add(ci);
        super.visit(version, access, name, signature, superName, interfaces);
    }
}
