/*
 * Mutable record of one scanned class: names, access flags, generic signature and source file.
 */
package com.zalbefen.sdk.classUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ClassInfo {
    public String name;
    public String superClassName;
    public Set<String> interfaces = new HashSet<String>();
    public int access;
    public String signature;
    public File location;
}
