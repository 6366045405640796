/**
 * Silences the listed Truffle DSL warnings for all classes in this package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
