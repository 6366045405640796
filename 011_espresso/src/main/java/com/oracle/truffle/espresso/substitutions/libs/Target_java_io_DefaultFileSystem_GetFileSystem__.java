/*
 * Substitution for the static DefaultFileSystem.getFileSystem, valid only where EspressoLibsFilter
 * accepts the language. invoke ignores its arguments and delegates to a child GetFileSystem node,
 * which caches the call node it needs on first execution.
 */
package com.oracle.truffle.espresso.substitutions.libs;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_io_DefaultFileSystem_GetFileSystem__ extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("getFileSystem", "Ljava/io/DefaultFileSystem;", "Ljava/io/FileSystem;", new String[] {  }, false, EspressoLibsFilter.INSTANCE, (byte) 0, null, Target_java_io_DefaultFileSystem_GetFileSystem__::new);

    /**
     * Child node created per instance; split yields a new instance with its own node.
     */
    @Node.Child
    private Target_java_io_DefaultFileSystem.GetFileSystem node = Target_java_io_DefaultFileSystemFactory.GetFileSystemNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_DefaultFileSystem_GetFileSystem__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] boxedArguments) {
        // No arguments are read, as the guest method takes none.
        return node.execute();
    }
}
