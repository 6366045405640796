/*
 * Annotation with a names array and a description; default CLASS retention applies.
 */
package com.oracle.truffle.llvm.syscall;

public @interface Syscall {
    String[] names();

    String description();
}
