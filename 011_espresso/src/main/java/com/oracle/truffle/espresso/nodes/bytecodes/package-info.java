/**
 * Suppresses the listed Truffle DSL warning categories for every node in this package.
 */
@SuppressPackageWarnings({"truffle-inlining", "truffle-sharing", "truffle-neverdefault", "truffle-limit"})
package com.oracle.truffle.espresso.nodes.bytecodes;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
