/*
 * Declares a package-private marker interface with no members for implementing classes.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics.interop;

interface ManagedAccessMarker {}
