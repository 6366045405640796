/**
 * Suppresses truffle-inlining warnings from the Truffle DSL for every class in this package.
 */
@SuppressPackageWarnings("truffle-inlining")
package org.renvitia.language;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
