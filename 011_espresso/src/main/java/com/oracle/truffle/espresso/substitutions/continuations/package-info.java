/**
 * Turns off four Truffle DSL warning kinds for this whole package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.espresso.substitutions.continuations;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
