/**
 * Silences four Truffle DSL warning categories for every class in this package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.llvm.runtime.debug.value;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
