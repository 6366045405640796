/*
 * Declares an empty package-private interface that adds no members or behavior.
 */
package com.oracle.truffle.llvm.managed.runtime.interop.convert;

interface ForeignConvertMarker {
}
