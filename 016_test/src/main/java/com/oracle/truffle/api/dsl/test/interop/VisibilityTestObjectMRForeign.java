/*
 * Tells the interop layer how to handle foreign messages sent to VisibilityTestObject values. It
 * answers READ and a language check, and answers the null, executable, boxed, has-size and pointer
 * queries with a constant false. Each supported message gets a fresh call target around a root
 * node. That root node pulls the receiver, and for READ the first argument, out of the frame and
 * runs a self-specializing child built by VisibilityTestObjectMRForeignFactory. The root nodes
 * convert a type mismatch raised by their own child into UnsupportedTypeException. Every other
 * message gets a null call target.
 */
package com.oracle.truffle.api.dsl.test.interop;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.Truffle;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.ForeignAccess;
import com.oracle.truffle.api.interop.Message;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;

public final class VisibilityTestObjectMRForeign implements ForeignAccess.Factory26, ForeignAccess.Factory {

    /**
     * Pairs this factory with a language-check root, so the interop layer can ask whether an
     * object belongs to this access.
     */
    public static final ForeignAccess ACCESS = ForeignAccess.create(new VisibilityTestObjectMRForeign(), VisibilityTestLanguageCheckSubNode.createRoot());

    @Deprecated
    public static ForeignAccess createAccess() {
        return ForeignAccess.create(new VisibilityTestObjectMRForeign(), VisibilityTestLanguageCheckSubNode.createRoot());
    }

    private VisibilityTestObjectMRForeign() {
    }

    public abstract static class VisibilityTestLanguageCheckSubNode extends VisibilityTestObjectMR.VisibilityTestLanguageCheck {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver);

        @Specialization
        protected Object testWithTarget(VirtualFrame frame, TruffleObject receiver) {
            return test(frame, receiver);
        }

        private static final class LanguageCheckRootNode extends RootNode {

            @Node.Child private VisibilityTestLanguageCheckSubNode node;

            protected LanguageCheckRootNode() {
                // The root is created with no language. Its child comes from the factory and
                // specializes on its first receiver.
                super(null);
                this.node = VisibilityTestObjectMRForeignFactory.VisibilityTestLanguageCheckSubNodeGen.create();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                try {
                    // The receiver sits in the frame in the interop calling layout, so the child
                    // gets it as its sole argument.
                    Object receiver = ForeignAccess.getReceiver(frame);
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    // Only a mismatch raised by this root's own child becomes
                    // UnsupportedTypeException, carrying the values that failed. Exceptions from
                    // any other node are rethrown unchanged.
                    if (e.getNode() instanceof VisibilityTestLanguageCheckSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }

        }

        public static RootNode createRoot() {
            return new LanguageCheckRootNode();
        }

    }

    public abstract static class VisibilityTestReadSubNode extends VisibilityTestObjectMR.VisibilityTestReadNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object name);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, VisibilityTestObject receiver, Object name) {
            return access(frame, receiver, name);
        }

        private static final class READRootNode extends RootNode {

            @Node.Child private VisibilityTestObjectMRForeign.VisibilityTestReadSubNode node;

            protected READRootNode() {
                super(null);
                this.node = VisibilityTestObjectMRForeignFactory.VisibilityTestReadSubNodeGen.create();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                // READ expects the property name as the first message argument. An empty argument
                // list fails here, before the child runs.
                Object identifier = ForeignAccess.getArguments(frame).get(0);

                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (UnsupportedSpecializationException e) {
                    // A receiver of the wrong type surfaces as UnsupportedTypeException, but only
                    // when this root's read child raised the mismatch.
                    if (e.getNode() instanceof VisibilityTestReadSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new READRootNode();
        }

    }

    @Override
    @CompilerDirectives.TruffleBoundary
    public boolean canHandle(TruffleObject obj) {
        // Builds and calls a fresh language-check target for every object checked. The boundary
        // keeps this out of compiled code, and the call result is unboxed to the boolean answer.
        return (Boolean) Truffle.getRuntime().createCallTarget(VisibilityTestLanguageCheckSubNode.createRoot()).call(obj);
    }

    @Override
    public CallTarget accessIsNull() {
        // A constant-false root answers this query without looking at the receiver; the
        // executable, boxed, has-size and pointer queries below do the same.
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessIsExecutable() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessIsBoxed() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessHasSize() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessGetSize() {
        // Null supplies no call target for this message, and the same holds for each accessor
        // below that returns null.
        return null;
    }

    @Override
    public CallTarget accessUnbox() {
        return null;
    }

    @Override
    public CallTarget accessRead() {
        // Each request gets its own call target and root node, so every target starts with an
        // unspecialized read child.
        return Truffle.getRuntime().createCallTarget(VisibilityTestReadSubNode.createRoot());
    }

    @Override
    public CallTarget accessWrite() {
        return null;
    }

    @Override
    public CallTarget accessExecute(int argumentsLength) {
        return null;
    }

    @Override
    public CallTarget accessInvoke(int argumentsLength) {
        return null;
    }

    @Override
    public CallTarget accessNew(int argumentsLength) {
        return null;
    }

    @Override
    public CallTarget accessKeyInfo() {
        return null;
    }

    @Override
    public CallTarget accessKeys() {
        return null;
    }

    @Override
    public CallTarget accessIsPointer() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessAsPointer() {
        return null;
    }

    @Override
    public CallTarget accessToNative() {
        return null;
    }

    @Override
    public CallTarget accessMessage(Message message) {
        return null;
    }
}
