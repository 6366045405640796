// Stand-in for the GraalVM polyglot value base class: holds the receiver, the engine-side value a
// Value stands for (a Java primitive, a host object, a proxy, or a script object reference).
package org.graalvm.polyglot;

abstract class AbstractValue {
    final Object receiver;

    AbstractValue(Object receiver) {
        this.receiver = receiver;
    }
}
