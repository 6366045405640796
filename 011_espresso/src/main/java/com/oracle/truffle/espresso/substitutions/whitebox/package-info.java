/**
 * Suppresses the listed Truffle DSL warning categories for every class in this package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.espresso.substitutions.whitebox;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
