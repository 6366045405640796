// Stand-in for the GraalVM polyglot proxy marker: a host object that acts as a script value.
package org.graalvm.polyglot.proxy;

public interface Proxy {
}
