// Stand-in for the GraalVM polyglot object proxy: a host object whose members the script reads and
// writes by name.
package org.graalvm.polyglot.proxy;

import org.graalvm.polyglot.Value;

public interface ProxyObject extends Proxy {
    Object getMember(String key);

    /**
     * An array, a List or an array-like Value of member names.
     */
    Object getMemberKeys();

    boolean hasMember(String key);

    void putMember(String key, Value value);

    default boolean removeMember(String key) {
        throw new UnsupportedOperationException("removeMember() not supported.");
    }
}
