/*
 * Declares one no-argument rehash operation that implementers supply, returning nothing.
 */
package org.renvitia.core.hash;

public interface ReHashable {
    void rehash();
}
