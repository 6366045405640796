/**
 * Silences the listed Truffle DSL warning categories across this whole package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.espresso.nodes.helper;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
