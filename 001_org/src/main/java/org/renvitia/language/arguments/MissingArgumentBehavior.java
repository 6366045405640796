/*
 * Defines an enum of three constants that carry no fields or methods.
 */
package org.renvitia.language.arguments;

public enum MissingArgumentBehavior {

    RUNTIME_ERROR,

    NOT_PROVIDED,

    NIL

}
