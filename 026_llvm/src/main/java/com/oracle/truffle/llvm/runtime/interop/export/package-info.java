/**
 * Applies package-wide suppression of the listed Truffle DSL warnings to this package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.llvm.runtime.interop.export;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
