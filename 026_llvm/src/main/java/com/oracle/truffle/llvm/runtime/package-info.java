/**
 * Suppresses these Truffle DSL warning categories across the whole package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.llvm.runtime;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
