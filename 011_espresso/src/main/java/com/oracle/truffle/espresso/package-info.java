/**
 * Silences these Truffle DSL warning categories for all classes in this package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.espresso;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
