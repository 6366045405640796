/**
 * Silences Truffle DSL inlining, sharing, never-default and limit warnings across this package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.espresso.nodes.interop;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
