/*
 * Collects fully qualified names of the top-level classes directly in one package by asking the
 * class loader for every resource at the package path. Directory URLs are listed on disk, jar URLs
 * are scanned entry by entry, and other protocols are skipped. Names containing $ and classes in
 * subpackages are left out.
 */
package com.common.hatom.utils;

import android.content.Context;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 扫描类路径，找出某个包下的所有类名
 */
public class ClassUtils {

    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> classNames = new HashSet<>();
        String packagePath = packageName.replace('.', '/');
        Enumeration<URL> urls = ClassUtils.class.getClassLoader().getResources(packagePath);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                // The URL path is percent-decoded first so directories with spaces or non-ASCII
                // names resolve; listFiles returns null when the path isn't a readable directory.
                File[] files = new File(URLDecoder.decode(url.getFile(), "UTF-8")).listFiles();
                if (files == null) continue;
                for (File file : files) {
                    String name = file.getName();
                    if (name.endsWith(".class") && !name.contains("$")) {
                        classNames.add(packageName + "." + name.substring(0, name.length() - 6));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jarFile = ((JarURLConnection) url.openConnection()).getJarFile();
                Enumeration<JarEntry> entries = jarFile.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(packagePath + "/") && name.endsWith(".class") && !name.contains("$")
                            && name.indexOf('/', packagePath.length() + 1) < 0) {
                        classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return classNames;
    }
}
