// Stand-in for the GraalVM polyglot executable proxy: a host object the script can call.
package org.graalvm.polyglot.proxy;

import org.graalvm.polyglot.Value;

@FunctionalInterface
public interface ProxyExecutable extends Proxy {
    Object execute(Value... arguments);
}
