/*
 * Two kinds of proc: an ordinary proc or a lambda.
 */
package org.renvitia.core.proc;

public enum ProcType {
    PROC,
    LAMBDA,
}
