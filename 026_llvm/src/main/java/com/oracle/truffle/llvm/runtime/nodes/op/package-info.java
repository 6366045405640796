/**
 * Silences four Truffle DSL warning categories for the node classes in this package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
