/*
 * Provides the node that runs readAttributes0 and caches a direct call to the guest
 * TruffleBasicFileAttributes init method. On the first execution it builds that call node, then it
 * records a state bit, and later executions reuse the cached node without leaving compiled code.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;

@GeneratedBy(Target_sun_nio_fs_TruffleBasicFileAttributeView.class)
public final class Target_sun_nio_fs_TruffleBasicFileAttributeViewFactory {
    @GeneratedBy(Target_sun_nio_fs_TruffleBasicFileAttributeView.ReadAttributes0.class)
    static final class ReadAttributes0NodeGen extends Target_sun_nio_fs_TruffleBasicFileAttributeView.ReadAttributes0 {

        /**
         * Created lazily and inserted as a child so it is adopted into this node's tree.
         */
        @Node.Child private DirectCallNode initCallNode;

        /**
         * Bit 0 set means initCallNode is ready; compilation treats the value as constant.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private ReadAttributes0NodeGen() {
        }

        @Override
        public StaticObject execute(StaticObject path, boolean follows) {
            // Both checks must hold before the fast path is taken, because the state alone does
            // not guard against a null call node.
            if (state != 0 && initCallNode != null) {
                return readAttributes0(path, follows, initCallNode);
            }
            // Invalidates compiled code that assumed the state was unset, since the specialization
            // below changes it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(path, follows);
        }

        private StaticObject executeAndSpecialize(StaticObject path, boolean follows) {
            int stateValue = state;
            // The call target is looked up from the context's TruffleIO at specialization time and
            // then fixed for this node.
            DirectCallNode initCallNode_ = this.insert(DirectCallNode.create(getContext().getTruffleIO().sun_nio_fs_TruffleBasicFileAttributes_init.getCallTarget()));
            // The fence publishes the fully built child node before any thread can see it through
            // the field.
            VarHandle.storeStoreFence();
            initCallNode = initCallNode_;
            stateValue = stateValue | 0b1;
            this.state = stateValue;
            return readAttributes0(path, follows, initCallNode);
        }

        @NeverDefault
        public static Target_sun_nio_fs_TruffleBasicFileAttributeView.ReadAttributes0 create() {
            return new ReadAttributes0NodeGen();
        }
    }
}
