/*
 * Answers the exception queries and the throw action for Espresso StaticObject receivers through
 * Truffle nodes. Each query delegates to a static method of the matching nested node in
 * ForeignExceptionInteropInteropNodes. Every nested class here comes in two forms: a cached node
 * from create(), which records in one state bit that a StaticObject has been seen and then takes a
 * guarded fast path, and a shared uncached singleton from getUncached(), which checks the argument
 * type on every call. Both forms accept only StaticObject arguments; any other value, null
 * included, ends in an UnsupportedSpecializationException naming the node and the rejected
 * argument.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ExceptionType;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

/**
 * Holds no state of its own and only groups the eight node classes. Callers reach each class
 * through its static create() and getUncached() methods, since the constructors are private.
 */
@GeneratedBy(ForeignExceptionInteropInteropNodes.class)
public final class ForeignExceptionInteropInteropNodesFactory {

    /**
     * Cached and uncached forms of the exception-type query. The ExceptionType comes straight from
     * GetExceptionTypeNode.getExceptionType, so this class adds only the receiver type check and
     * the specialization bookkeeping around it.
     */
    @GeneratedBy(ForeignExceptionInteropInteropNodes.GetExceptionTypeNode.class)
    @SuppressWarnings("unused")
    static final class GetExceptionTypeNodeGen extends ForeignExceptionInteropInteropNodes.GetExceptionTypeNode {

        /**
         * One instance per class is enough because Uncached has no fields and cannot be adopted
         * into a node tree, so every getUncached() caller can share it.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 set means a StaticObject argument has reached this node. The field is
         * compilation-final, so compiled code treats it as a constant and folds the state test
         * away; that is why it is written only on the interpreter path, after invalidation.
         */
        @SuppressWarnings("FieldMayBeFinal") @CompilerDirectives.CompilationFinal private int state;

        private GetExceptionTypeNodeGen() {
        }

        @Override
        public ExceptionType execute(Object arg0) throws UnsupportedMessageException {
            // The field is read once into a local, so the guard below tests a single snapshot of
            // it.
            int state = this.state;
            // Fast path. With state 1 and a StaticObject, the call goes straight to the delegate.
            // With state 0, as on the very first call, the guard fails even for a StaticObject,
            // and the call falls through to specialization.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                return ForeignExceptionInteropInteropNodes.GetExceptionTypeNode.getExceptionType(arg0Cast);
            }
            // Control leaves compiled code, and that code is invalidated before the state changes.
            // Code compiled against state 0 is therefore discarded, and the new constant is seen
            // when it is recompiled.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        /**
         * Slow path: it records the StaticObject case in state and delegates, or else rejects the
         * argument. Example: state 0 with a StaticObject gives state 0 | 0b1 = 1 and the delegated
         * result. State 1 with a String leaves state at 1 and throws.
         */
        private ExceptionType executeAndSpecialize(Object arg0) throws UnsupportedMessageException {
            int state = this.state;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                // Or-ing the bit in makes repeated passes harmless, because a value that is
                // already 1 stays 1.
                state |= 0b1;
                // The bit is stored before delegating, so the specialization stays recorded even
                // if getExceptionType then throws UnsupportedMessageException.
                this.state = state;

                return ForeignExceptionInteropInteropNodes.GetExceptionTypeNode.getExceptionType(arg0Cast);
            }
            // Any argument that is not a StaticObject, null included, is rejected here with this
            // node as the location and the argument as the offending value. State is left as it
            // was.
            throw new UnsupportedSpecializationException(this, null, arg0);
        }

        /**
         * Builds the rejection behind a TruffleBoundary, which keeps exception construction out of
         * partially evaluated code. The Uncached execute throws through this helper.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0) {
            return new UnsupportedSpecializationException(node, null, arg0);
        }

        /**
         * Each call returns a fresh cached node with state 0, so every parent that adopts one
         * specializes its own copy independently. NeverDefault marks the result as never being the
         * default value.
         */
        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.GetExceptionTypeNode create() {
            return new GetExceptionTypeNodeGen();
        }

        /**
         * Returns the shared stateless form, meant for callers that run without a node tree of
         * their own.
         */
        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.GetExceptionTypeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uncached form. It keeps no state and repeats the StaticObject check on every call.
         * DenyReplace forbids swapping it out, and UnadoptableNode lets the single instance be
         * shared without a parent.
         */
        @GeneratedBy(ForeignExceptionInteropInteropNodes.GetExceptionTypeNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignExceptionInteropInteropNodes.GetExceptionTypeNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public ExceptionType execute(Object arg0) throws UnsupportedMessageException {
                // The whole method sits behind a TruffleBoundary, so the instanceof test and the
                // delegate call run as ordinary Java and are not inlined into compiled callers.
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0Cast = (StaticObject) arg0;
                    return ForeignExceptionInteropInteropNodes.GetExceptionTypeNode.getExceptionType(arg0Cast);
                }
                // Throws through the enclosing class's boundary helper rather than constructing
                // the exception inline. A non-StaticObject meets the same exception type as on the
                // cached path.
                throw GetExceptionTypeNodeGen.newUnsupportedSpecializationException(this, arg0);
            }

        }
    }

    /**
     * Cached and uncached forms of the has-cause query. execute declares no checked exception, so
     * the boolean comes either from hasExceptionCause or from the unchecked rejection.
     */
    @GeneratedBy(ForeignExceptionInteropInteropNodes.HasExceptionCauseNode.class)
    @SuppressWarnings("unused")
    static final class HasExceptionCauseNodeGen extends ForeignExceptionInteropInteropNodes.HasExceptionCauseNode {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * Same single-bit scheme as in the other node classes. The value starts at 0 and becomes 1
         * on the first StaticObject argument; nothing here ever clears it.
         */
        @SuppressWarnings("FieldMayBeFinal") @CompilerDirectives.CompilationFinal private int state;

        private HasExceptionCauseNodeGen() {
        }

        @Override
        public boolean execute(Object arg0) {
            int state = this.state;
            // Once state is 1, a StaticObject answer costs one type check and the delegate call. A
            // first call with state 0 goes through the slow path once and sets the bit.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                return ForeignExceptionInteropInteropNodes.HasExceptionCauseNode.hasExceptionCause(arg0Cast);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        /**
         * Declares no throws clause. This compiles only because hasExceptionCause declares no
         * checked exception, which matches the boolean execute signature above.
         */
        private boolean executeAndSpecialize(Object arg0) {
            int state = this.state;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                // Records the StaticObject case before delegating, so later calls stay on the fast
                // path whatever value hasExceptionCause returns.
                state |= 0b1;
                this.state = state;

                return ForeignExceptionInteropInteropNodes.HasExceptionCauseNode.hasExceptionCause(arg0Cast);
            }
            throw new UnsupportedSpecializationException(this, null, arg0);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0) {
            return new UnsupportedSpecializationException(node, null, arg0);
        }

        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.HasExceptionCauseNode create() {
            return new HasExceptionCauseNodeGen();
        }

        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.HasExceptionCauseNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless variant shared through UNCACHED. It gives the same result as the cached form
         * for a StaticObject and the same rejection for anything else.
         */
        @GeneratedBy(ForeignExceptionInteropInteropNodes.HasExceptionCauseNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignExceptionInteropInteropNodes.HasExceptionCauseNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Object arg0) {
                // Performs the type check on every call, because this form keeps no record of
                // earlier arguments.
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0Cast = (StaticObject) arg0;
                    return ForeignExceptionInteropInteropNodes.HasExceptionCauseNode.hasExceptionCause(arg0Cast);
                }
                throw HasExceptionCauseNodeGen.newUnsupportedSpecializationException(this, arg0);
            }

        }
    }

    /**
     * Cached and uncached forms of the cause lookup. The cause comes back as a plain Object from
     * getExceptionCause, and any UnsupportedMessageException from the delegate passes unchanged
     * through both paths.
     */
    @GeneratedBy(ForeignExceptionInteropInteropNodes.GetExceptionCauseNode.class)
    @SuppressWarnings("unused")
    static final class GetExceptionCauseNodeGen extends ForeignExceptionInteropInteropNodes.GetExceptionCauseNode {

        private static final Uncached UNCACHED = new Uncached();

        @SuppressWarnings("FieldMayBeFinal") @CompilerDirectives.CompilationFinal private int state;

        private GetExceptionCauseNodeGen() {
        }

        @Override
        public Object execute(Object arg0) throws UnsupportedMessageException {
            int state = this.state;
            // Fast path, valid only after the bit is set. A non-StaticObject at this point still
            // drops to the interpreter, which invalidates this node's compiled code before
            // rejecting the argument.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                return ForeignExceptionInteropInteropNodes.GetExceptionCauseNode.getExceptionCause(arg0Cast);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        /**
         * Keeps the UnsupportedMessageException clause, since getExceptionCause is called here
         * directly and its checked exception must propagate to the execute caller.
         */
        private Object executeAndSpecialize(Object arg0) throws UnsupportedMessageException {
            int state = this.state;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                state |= 0b1;
                // Storing the bit here, inside the interpreter, is what lets compiled code later
                // assume state is 1.
                this.state = state;

                return ForeignExceptionInteropInteropNodes.GetExceptionCauseNode.getExceptionCause(arg0Cast);
            }
            throw new UnsupportedSpecializationException(this, null, arg0);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0) {
            return new UnsupportedSpecializationException(node, null, arg0);
        }

        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.GetExceptionCauseNode create() {
            return new GetExceptionCauseNodeGen();
        }

        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.GetExceptionCauseNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ForeignExceptionInteropInteropNodes.GetExceptionCauseNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignExceptionInteropInteropNodes.GetExceptionCauseNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0) throws UnsupportedMessageException {
                // Same check as the cached path, repeated on every call because nothing is
                // recorded between invocations.
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0Cast = (StaticObject) arg0;
                    return ForeignExceptionInteropInteropNodes.GetExceptionCauseNode.getExceptionCause(arg0Cast);
                }
                throw GetExceptionCauseNodeGen.newUnsupportedSpecializationException(this, arg0);
            }

        }
    }

    /**
     * Cached and uncached forms of the has-message query, delegating to hasExceptionMessage. As
     * with the has-cause node, no checked exception is declared.
     */
    @GeneratedBy(ForeignExceptionInteropInteropNodes.HasExceptionMessageNode.class)
    @SuppressWarnings("unused")
    static final class HasExceptionMessageNodeGen extends ForeignExceptionInteropInteropNodes.HasExceptionMessageNode {

        private static final Uncached UNCACHED = new Uncached();

        @SuppressWarnings("FieldMayBeFinal") @CompilerDirectives.CompilationFinal private int state;

        private HasExceptionMessageNodeGen() {
        }

        @Override
        public boolean execute(Object arg0) {
            int state = this.state;
            // Example: the first call with a StaticObject sees state 0, misses this branch and
            // specializes. A second call with a StaticObject sees state 1 and returns
            // hasExceptionMessage directly.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                return ForeignExceptionInteropInteropNodes.HasExceptionMessageNode.hasExceptionMessage(arg0Cast);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        private boolean executeAndSpecialize(Object arg0) {
            int state = this.state;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                state |= 0b1;
                // The write happens in the interpreter after invalidation, so no compiled code is
                // still running that assumed state 0.
                this.state = state;

                return ForeignExceptionInteropInteropNodes.HasExceptionMessageNode.hasExceptionMessage(arg0Cast);
            }
            throw new UnsupportedSpecializationException(this, null, arg0);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0) {
            return new UnsupportedSpecializationException(node, null, arg0);
        }

        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.HasExceptionMessageNode create() {
            return new HasExceptionMessageNodeGen();
        }

        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.HasExceptionMessageNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ForeignExceptionInteropInteropNodes.HasExceptionMessageNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignExceptionInteropInteropNodes.HasExceptionMessageNode implements UnadoptableNode {

            /**
             * Stateless and shared; each call pays for the boundary and the type check instead of
             * keeping a specialization.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Object arg0) {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0Cast = (StaticObject) arg0;
                    return ForeignExceptionInteropInteropNodes.HasExceptionMessageNode.hasExceptionMessage(arg0Cast);
                }
                throw HasExceptionMessageNodeGen.newUnsupportedSpecializationException(this, arg0);
            }

        }
    }

    /**
     * Cached and uncached forms of the message lookup. The message is returned as an Object, and a
     * checked UnsupportedMessageException from getExceptionMessage propagates unchanged.
     */
    @GeneratedBy(ForeignExceptionInteropInteropNodes.GetExceptionMessageNode.class)
    @SuppressWarnings("unused")
    static final class GetExceptionMessageNodeGen extends ForeignExceptionInteropInteropNodes.GetExceptionMessageNode {

        private static final Uncached UNCACHED = new Uncached();

        @SuppressWarnings("FieldMayBeFinal") @CompilerDirectives.CompilationFinal private int state;

        private GetExceptionMessageNodeGen() {
        }

        @Override
        public Object execute(Object arg0) throws UnsupportedMessageException {
            int state = this.state;
            // Both conditions must hold. State 1 alone does not admit a non-StaticObject; such an
            // argument reaches executeAndSpecialize and is rejected there.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                return ForeignExceptionInteropInteropNodes.GetExceptionMessageNode.getExceptionMessage(arg0Cast);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        private Object executeAndSpecialize(Object arg0) throws UnsupportedMessageException {
            int state = this.state;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                state |= 0b1;
                this.state = state;

                return ForeignExceptionInteropInteropNodes.GetExceptionMessageNode.getExceptionMessage(arg0Cast);
            }
            // Reached only for arguments that are not StaticObject. The node's state is not
            // changed by a rejection, so earlier specialization is kept.
            throw new UnsupportedSpecializationException(this, null, arg0);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0) {
            return new UnsupportedSpecializationException(node, null, arg0);
        }

        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.GetExceptionMessageNode create() {
            return new GetExceptionMessageNodeGen();
        }

        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.GetExceptionMessageNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ForeignExceptionInteropInteropNodes.GetExceptionMessageNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignExceptionInteropInteropNodes.GetExceptionMessageNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0) throws UnsupportedMessageException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0Cast = (StaticObject) arg0;
                    return ForeignExceptionInteropInteropNodes.GetExceptionMessageNode.getExceptionMessage(arg0Cast);
                }
                throw GetExceptionMessageNodeGen.newUnsupportedSpecializationException(this, arg0);
            }

        }
    }

    /**
     * Cached and uncached forms of the has-stack-trace query, delegating to hasExceptionStackTrace
     * on the StaticObject receiver.
     */
    @GeneratedBy(ForeignExceptionInteropInteropNodes.HasExceptionStackTraceNode.class)
    @SuppressWarnings("unused")
    static final class HasExceptionStackTraceNodeGen extends ForeignExceptionInteropInteropNodes.HasExceptionStackTraceNode {

        private static final Uncached UNCACHED = new Uncached();

        @SuppressWarnings("FieldMayBeFinal") @CompilerDirectives.CompilationFinal private int state;

        private HasExceptionStackTraceNodeGen() {
        }

        @Override
        public boolean execute(Object arg0) {
            int state = this.state;
            // Once specialized, compiled code keeps only the instanceof test, because the state
            // test folds to a constant true.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                return ForeignExceptionInteropInteropNodes.HasExceptionStackTraceNode.hasExceptionStackTrace(arg0Cast);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        private boolean executeAndSpecialize(Object arg0) {
            int state = this.state;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                // Only one specialization exists, so bit 0 is the only bit ever set, and state
                // takes just the values 0 and 1.
                state |= 0b1;
                this.state = state;

                return ForeignExceptionInteropInteropNodes.HasExceptionStackTraceNode.hasExceptionStackTrace(arg0Cast);
            }
            throw new UnsupportedSpecializationException(this, null, arg0);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0) {
            return new UnsupportedSpecializationException(node, null, arg0);
        }

        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.HasExceptionStackTraceNode create() {
            return new HasExceptionStackTraceNodeGen();
        }

        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.HasExceptionStackTraceNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ForeignExceptionInteropInteropNodes.HasExceptionStackTraceNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignExceptionInteropInteropNodes.HasExceptionStackTraceNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Object arg0) {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0Cast = (StaticObject) arg0;
                    return ForeignExceptionInteropInteropNodes.HasExceptionStackTraceNode.hasExceptionStackTrace(arg0Cast);
                }
                throw HasExceptionStackTraceNodeGen.newUnsupportedSpecializationException(this, arg0);
            }

        }
    }

    /**
     * Cached and uncached forms of the stack-trace lookup. The result is whatever Object
     * getExceptionStackTrace returns, with its UnsupportedMessageException passed through.
     */
    @GeneratedBy(ForeignExceptionInteropInteropNodes.GetExceptionStackTraceNode.class)
    @SuppressWarnings("unused")
    static final class GetExceptionStackTraceNodeGen extends ForeignExceptionInteropInteropNodes.GetExceptionStackTraceNode {

        private static final Uncached UNCACHED = new Uncached();

        @SuppressWarnings("FieldMayBeFinal") @CompilerDirectives.CompilationFinal private int state;

        private GetExceptionStackTraceNodeGen() {
        }

        @Override
        public Object execute(Object arg0) throws UnsupportedMessageException {
            int state = this.state;
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                return ForeignExceptionInteropInteropNodes.GetExceptionStackTraceNode.getExceptionStackTrace(arg0Cast);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        private Object executeAndSpecialize(Object arg0) throws UnsupportedMessageException {
            int state = this.state;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                // After this write, later StaticObject calls skip this method entirely until a
                // non-StaticObject forces another interpreter visit.
                state |= 0b1;
                this.state = state;

                return ForeignExceptionInteropInteropNodes.GetExceptionStackTraceNode.getExceptionStackTrace(arg0Cast);
            }
            throw new UnsupportedSpecializationException(this, null, arg0);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0) {
            return new UnsupportedSpecializationException(node, null, arg0);
        }

        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.GetExceptionStackTraceNode create() {
            // A fresh node starts unspecialized, so its first execute always goes through
            // executeAndSpecialize, whatever the argument.
            return new GetExceptionStackTraceNodeGen();
        }

        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.GetExceptionStackTraceNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ForeignExceptionInteropInteropNodes.GetExceptionStackTraceNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignExceptionInteropInteropNodes.GetExceptionStackTraceNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object arg0) throws UnsupportedMessageException {
                // The uncached path delegates under the same StaticObject guard, so both forms
                // agree on which receivers are accepted.
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0Cast = (StaticObject) arg0;
                    return ForeignExceptionInteropInteropNodes.GetExceptionStackTraceNode.getExceptionStackTrace(arg0Cast);
                }
                throw GetExceptionStackTraceNodeGen.newUnsupportedSpecializationException(this, arg0);
            }

        }
    }

    /**
     * Cached and uncached forms of the throw action, which return the RuntimeException produced by
     * throwException. No throws clause on executeAndSpecialize means throwException declares no
     * checked exception; the UnsupportedMessageException on execute comes from the overridden
     * signature.
     */
    @GeneratedBy(ForeignExceptionInteropInteropNodes.ThrowExceptionNode.class)
    @SuppressWarnings("unused")
    static final class ThrowExceptionNodeGen extends ForeignExceptionInteropInteropNodes.ThrowExceptionNode {

        private static final Uncached UNCACHED = new Uncached();

        @SuppressWarnings("FieldMayBeFinal") @CompilerDirectives.CompilationFinal private int state;

        private ThrowExceptionNodeGen() {
        }

        @Override
        public RuntimeException execute(Object arg0) throws UnsupportedMessageException {
            int state = this.state;
            // Returns the delegate's result as is. Whether throwException throws the exception or
            // only builds it is decided in ForeignExceptionInteropInteropNodes, not here.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                return ForeignExceptionInteropInteropNodes.ThrowExceptionNode.throwException(arg0Cast);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        /**
         * Unlike the other nodes, this slow path needs no throws clause, since its only
         * checked-exception source would be throwException.
         */
        private RuntimeException executeAndSpecialize(Object arg0) {
            int state = this.state;
            if (arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                state |= 0b1;
                this.state = state;

                return ForeignExceptionInteropInteropNodes.ThrowExceptionNode.throwException(arg0Cast);
            }
            throw new UnsupportedSpecializationException(this, null, arg0);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0) {
            return new UnsupportedSpecializationException(node, null, arg0);
        }

        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.ThrowExceptionNode create() {
            return new ThrowExceptionNodeGen();
        }

        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.ThrowExceptionNode getUncached() {
            // Same singleton on every call, usable where building and adopting a cached node is
            // not possible.
            return UNCACHED;
        }

        @GeneratedBy(ForeignExceptionInteropInteropNodes.ThrowExceptionNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignExceptionInteropInteropNodes.ThrowExceptionNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public RuntimeException execute(Object arg0) throws UnsupportedMessageException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0Cast = (StaticObject) arg0;
                    // Delegation matches the cached path; a StaticObject goes to throwException,
                    // and anything else is rejected through the shared helper.
                    return ForeignExceptionInteropInteropNodes.ThrowExceptionNode.throwException(arg0Cast);
                }
                throw ThrowExceptionNodeGen.newUnsupportedSpecializationException(this, arg0);
            }

        }
    }

    /**
     * Cached and uncached forms of the incomplete-source query. It returns a boolean like the
     * other Has- and Is- queries, but it still declares UnsupportedMessageException, which passes
     * through from isExceptionIncompleteSource.
     */
    @GeneratedBy(ForeignExceptionInteropInteropNodes.IsExceptionIncompleteSourceNode.class)
    @SuppressWarnings("unused")
    static final class IsExceptionIncompleteSourceNodeGen extends ForeignExceptionInteropInteropNodes.IsExceptionIncompleteSourceNode {

        private static final Uncached UNCACHED = new Uncached();

        @SuppressWarnings("FieldMayBeFinal") @CompilerDirectives.CompilationFinal private int state;

        private IsExceptionIncompleteSourceNodeGen() {
        }

        @Override
        public boolean execute(Object arg0) throws UnsupportedMessageException {
            int state = this.state;
            // Fast path, valid once the bit is set. An UnsupportedMessageException thrown by the
            // delegate here does not alter state.
            if (state != 0 && arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                return ForeignExceptionInteropInteropNodes.IsExceptionIncompleteSourceNode.isExceptionIncompleteSource(arg0Cast);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0);
        }

        private boolean executeAndSpecialize(Object arg0) throws UnsupportedMessageException {
            int state = this.state;
            // Example: the first call with a StaticObject sets state to 1 and returns the
            // delegate's boolean. A later call with an Integer leaves state at 1 and throws
            // UnsupportedSpecializationException.
            if (arg0 instanceof StaticObject) {
                StaticObject arg0Cast = (StaticObject) arg0;
                state |= 0b1;
                this.state = state;

                return ForeignExceptionInteropInteropNodes.IsExceptionIncompleteSourceNode.isExceptionIncompleteSource(arg0Cast);
            }
            throw new UnsupportedSpecializationException(this, null, arg0);
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object arg0) {
            return new UnsupportedSpecializationException(node, null, arg0);
        }

        /**
         * Returns an unspecialized node. Callers that keep it as a child get the stateful fast
         * path; getUncached() gives the stateless alternative.
         */
        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.IsExceptionIncompleteSourceNode create() {
            return new IsExceptionIncompleteSourceNodeGen();
        }

        @NeverDefault
        public static ForeignExceptionInteropInteropNodes.IsExceptionIncompleteSourceNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ForeignExceptionInteropInteropNodes.IsExceptionIncompleteSourceNode.class)
        @DenyReplace
        private static final class Uncached extends ForeignExceptionInteropInteropNodes.IsExceptionIncompleteSourceNode implements UnadoptableNode {

            /**
             * Kept behind a TruffleBoundary like the other uncached forms, so compiled callers see
             * only an opaque call.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Object arg0) throws UnsupportedMessageException {
                if (arg0 instanceof StaticObject) {
                    StaticObject arg0Cast = (StaticObject) arg0;
                    return ForeignExceptionInteropInteropNodes.IsExceptionIncompleteSourceNode.isExceptionIncompleteSource(arg0Cast);
                }
                // Rejection through the helper keeps the thrown exception type identical to the
                // cached form's for any non-StaticObject argument.
                throw IsExceptionIncompleteSourceNodeGen.newUnsupportedSpecializationException(this, arg0);
            }

        }
    }

}
