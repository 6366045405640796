/**
 * Suppresses Truffle DSL inlining warnings for every class in this package.
 */
@SuppressPackageWarnings("truffle-inlining")
package org.renvitia.core.array;

import com.oracle.truffle.api.dsl.SuppressPackageWarnings;
