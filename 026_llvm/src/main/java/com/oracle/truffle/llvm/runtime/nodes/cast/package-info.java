/**
 * Silences four Truffle DSL warning kinds for all node classes in this cast package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.llvm.runtime.nodes.cast;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
