/*
 * Declares an annotation that names an intrinsic by a primary name and alias names, neither having
 * a default value.
 */
package com.oracle.truffle.llvm.node;

public @interface Intrinsic {

    String primaryName();

    String[] aliases();
}
