/**
 * Silences these four Truffle DSL warning kinds across this whole package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.llvm.runtime.nodes.literals;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
