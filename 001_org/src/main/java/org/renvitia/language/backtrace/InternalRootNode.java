/*
 * Declares an empty marker interface that adds no members to implementers.
 */
package org.renvitia.language.backtrace;

public interface InternalRootNode {}
