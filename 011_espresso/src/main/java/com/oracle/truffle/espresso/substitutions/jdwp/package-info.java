/**
 * Suppresses the same four Truffle DSL warning kinds across this package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.espresso.substitutions.jdwp;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
