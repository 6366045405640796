/*
 * Node for GetFileSystem that specializes on first use. Its first execute finds state zero, drops
 * to the interpreter, and executeAndSpecialize inserts a DirectCallNode for the TruffleFileSystem
 * init call target. It then stores the node and sets the active bit before delegating to
 * getFileSystem. Later executes take the fast path, reusing the cached call node with the current
 * context.
 */
package com.oracle.truffle.espresso.substitutions.libs;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;

@GeneratedBy(Target_java_io_DefaultFileSystem.class)
public final class Target_java_io_DefaultFileSystemFactory {

    @GeneratedBy(Target_java_io_DefaultFileSystem.GetFileSystem.class)
    public static final class GetFileSystemNodeGen extends Target_java_io_DefaultFileSystem.GetFileSystem {

        /**
         * Bit 0 set means the cached call node is installed; zero means not yet specialized.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Call node for java_io_TruffleFileSystem_init, created once and reused on every later
         * call.
         */
        @Node.Child private DirectCallNode tfsInit_;

        private GetFileSystemNodeGen() {
        }

        @Override
        StaticObject execute() {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active execute(Node) */) {
                DirectCallNode tfsInit = tfsInit_;
                // Null check guards against seeing the state bit before the node field.
                if (tfsInit != null) {
                    EspressoContext context = getContext();
                    return Target_java_io_DefaultFileSystem.GetFileSystem.getFileSystem(context, tfsInit);
                }
            }
            // Invalidates compiled code because the node's state is about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize();
        }

        private StaticObject executeAndSpecialize() {
            int state_0 = state_0_;
            EspressoContext context = null;
            context = getContext();
            DirectCallNode tfsInit = insert(DirectCallNode.create(getContext().getTruffleIO().java_io_TruffleFileSystem_init.getCallTarget()));
            // Orders the new node's construction writes before it is published in tfsInit_.
            VarHandle.storeStoreFence();
            tfsInit_ = tfsInit;
            // Set only after tfsInit_ is stored, so the fast path never relies on an empty field.
            state_0 = state_0 | 0b1 /* add-active execute(Node) */;
            state_0_ = state_0;
            return Target_java_io_DefaultFileSystem.GetFileSystem.getFileSystem(context, tfsInit_);
        }

        @NeverDefault
        public static Target_java_io_DefaultFileSystem.GetFileSystem create() {
            return new GetFileSystemNodeGen();
        }
    }
}
