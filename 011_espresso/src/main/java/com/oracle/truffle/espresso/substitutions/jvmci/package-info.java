/**
 * Suppresses the four listed Truffle DSL warning categories for this whole package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
