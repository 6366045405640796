/*
 * Lists unary operations; NEG is the only constant defined.
 */
package com.oracle.truffle.llvm.runtime;

public enum UnaryOperation {

    NEG;

}
