/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.oracle.truffle.polyglot.enterprise;

final class EnterprisePolyglotForeignFactory {
}
