/*
 * Declares an abstract class with no fields or methods of its own.
 */
package org.renvitia.language.arguments;

public abstract class ArgumentsDescriptor {

}
