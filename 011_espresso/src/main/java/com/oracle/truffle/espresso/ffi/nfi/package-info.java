/**
 * Silences Truffle DSL inlining, sharing, neverdefault and limit warnings across this package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.espresso.ffi.nfi;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
