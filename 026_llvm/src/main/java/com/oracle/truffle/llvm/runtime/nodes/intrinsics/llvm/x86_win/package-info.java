/**
 * Suppresses the listed Truffle DSL warning categories for every class in this package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86_win;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
