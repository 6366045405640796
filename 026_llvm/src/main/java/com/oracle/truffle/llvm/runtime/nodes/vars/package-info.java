/**
 * Silences the Truffle DSL's inlining, sharing, never-default and limit warnings package-wide.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.llvm.runtime.nodes.vars;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
