/**
 * Silences four kinds of Truffle DSL warnings across this whole package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
