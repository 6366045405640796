/**
 * Silences the Truffle DSL's inlining, sharing, neverdefault and limit warnings for this package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.llvm.runtime.pointer;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
