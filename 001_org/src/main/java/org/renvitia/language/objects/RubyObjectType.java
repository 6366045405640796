/*
 * Declares a final class that has no members.
 */
package org.renvitia.language.objects;

public final class RubyObjectType {
}
