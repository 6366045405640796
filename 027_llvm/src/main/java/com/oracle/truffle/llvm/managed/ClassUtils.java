/*
 * Small reflection helpers for class names and for forcing static initializers to run.
 */
package com.oracle.truffle.llvm.managed;

public class ClassUtils {

    private static final int MIN_SIMPLE_NAME_LENGTH = 3;

    public static String describeClass(Class<?> clazz) {
        String simpleName = clazz.getSimpleName();
        // A name must exceed 3 characters, so "Foo" or an anonymous class (empty simple name)
        // yields the fully qualified name.
        return simpleName.length() > MIN_SIMPLE_NAME_LENGTH ? simpleName : clazz.getName();
    }

    public static void initializeClass(Class<?> clazz) {
        try {
            // Passing true runs static initializers. The class is already loaded, so
            // ClassNotFoundException is ignored.
            Class.forName(clazz.getName(), true, clazz.getClassLoader());
        } catch (ClassNotFoundException ignore) {

        }
    }
}
