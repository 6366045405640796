/*
 * Chooses a handler for a Ruby exception carried by a RaiseException by comparing the exception's
 * logical class, in a fixed order, against six interop exception classes taken from coreLibrary(),
 * and calls fallback when none of them match. The cached node records in the bit field state which
 * branches it has taken, and execute tests only those branches. A call that none of them accepts
 * goes to executeAndSpecialize, which walks all six checks in the same order, sets the bit of the
 * branch it takes and calls that handler. All six checks share one LogicalClassNode child, while
 * the arity branch also owns a DispatchNode child and an inlined IntegerCastNode that keeps its
 * own bits inside state. The Uncached variant runs the same order of checks on every call and
 * keeps no state.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnknownKeyException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.cast.IntegerCastNode;
import org.renvitia.core.cast.IntegerCastNodeGen;
import org.renvitia.language.control.RaiseException;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.objects.LogicalClassNode;

@GeneratedBy(TranslateInteropRubyExceptionNode.class)
public final class TranslateInteropRubyExceptionNodeGen extends TranslateInteropRubyExceptionNode {

    /**
     * Lets inlined nodes read and write their own slices of the state field, so this node and the
     * nodes it inlines share one int.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");
    /**
     * The inlined cast node gets 6 bits starting at bit 13, so bits 13 to 18 of state. That is
     * just above bits 0 to 12, which this class uses itself, so the two never overlap, and any new
     * bit added here must stay below 13.
     */
    private static final IntegerCastNode INLINED_ARITY_EXCEPTION_CLASS_INT_CAST_NODE_ = IntegerCastNodeGen.inline(InlineSupport.InlineTarget.create(IntegerCastNode.class, STATE_UPDATER.subUpdater(13, 6)));

    /**
     * One instance is shared by every caller of getUncached().
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Odd bits 0, 2, 4, 6, 8 and 10 mark the six class branches as active, and bit 12 marks
     * fallback. Each bit just above a branch bit (1, 3, 5, 7, 9, 11) records that the shared
     * LogicalClassNode was set up for that branch. A node that has taken only the
     * unsupported-message branch holds 0b11.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;
    /**
     * Null until the first specialization, and after that one instance serves all six class
     * checks.
     */
    @Node.Child private LogicalClassNode logicalClassNode;
    /**
     * Stays null until an exception of the arity class is first seen.
     */
    @Node.Child private DispatchNode arityExceptionClassDispatch;

    /**
     * Only create() builds instances, so every cached node starts with state 0 and both children
     * null.
     */
    private TranslateInteropRubyExceptionNodeGen() {
    }

    /**
     * Fast path. It tests only the branches whose bits are set, in the same order that
     * executeAndSpecialize used when it set them, and goes to the slow path when none of them
     * accepts the input.
     */
    @Override
    protected AssertionError execute(RaiseException raised, long number, String name, Object[] args) throws UnsupportedMessageException, InvalidArrayIndexException, UnknownIdentifierException, UnsupportedTypeException, ArityException, UnknownKeyException {
        int state_ = state;
        // The mask is the OR of the seven branch bits 0, 2, 4, 6, 8, 10 and 12. A fresh node has
        // state 0, so its first call skips every test and goes straight to specialization.
        if ((state_ & 0b1_0101_0101_0101) != 0 /* is-active */) {
            if ((state_ & 0b1) != 0 /* is-active unsupportedMessageExceptionClass(RaiseException, long, String, Object[], LogicalClassNode) */) {
                // The field is read once into a local, so the null check and the call use the same
                // node.
                LogicalClassNode logicalClassNode_ = this.logicalClassNode;
                if (logicalClassNode_ != null) {
                    // Classes are compared by identity. An active branch whose class does not
                    // match falls through to the next test rather than failing.
                    if (logicalClassNode_.execute(raised.getException()) == coreLibrary().unsupportedMessageExceptionClass) {
                        return unsupportedMessageExceptionClass(raised, number, name, args, logicalClassNode_);
                    }
                }
            }
            if ((state_ & 0b100) != 0 /* is-active invalidArrayIndexExceptionClass(RaiseException, long, String, Object[], LogicalClassNode) */) {
                LogicalClassNode logicalClassNode_1 = this.logicalClassNode;
                if (logicalClassNode_1 != null) {
                    if (logicalClassNode_1.execute(raised.getException()) == coreLibrary().invalidArrayIndexExceptionClass) {
                        return invalidArrayIndexExceptionClass(raised, number, name, args, logicalClassNode_1);
                    }
                }
            }
            if ((state_ & 0b1_0000) != 0 /* is-active unknownIdentifierExceptionClass(RaiseException, long, String, Object[], LogicalClassNode) */) {
                LogicalClassNode logicalClassNode_2 = this.logicalClassNode;
                if (logicalClassNode_2 != null) {
                    if (logicalClassNode_2.execute(raised.getException()) == coreLibrary().unknownIdentifierExceptionClass) {
                        return unknownIdentifierExceptionClass(raised, number, name, args, logicalClassNode_2);
                    }
                }
            }
            if ((state_ & 0b100_0000) != 0 /* is-active unsupportedTypeExceptionClass(RaiseException, long, String, Object[], LogicalClassNode) */) {
                LogicalClassNode logicalClassNode_3 = this.logicalClassNode;
                if (logicalClassNode_3 != null) {
                    if (logicalClassNode_3.execute(raised.getException()) == coreLibrary().unsupportedTypeExceptionClass) {
                        return unsupportedTypeExceptionClass(raised, number, name, args, logicalClassNode_3);
                    }
                }
            }
            // The arity branch runs only when both of its children are in place, since its handler
            // needs the dispatch node as well as the class check.
            if ((state_ & 0b1_0000_0000) != 0 /* is-active arityExceptionClass(RaiseException, long, String, Object[], DispatchNode, IntegerCastNode, LogicalClassNode) */) {
                DispatchNode arityExceptionClassDispatch_ = this.arityExceptionClassDispatch;
                if (arityExceptionClassDispatch_ != null) {
                    LogicalClassNode logicalClassNode_4 = this.logicalClassNode;
                    if (logicalClassNode_4 != null) {
                        if (logicalClassNode_4.execute(raised.getException()) == coreLibrary().arityExceptionClass) {
                            // The shared static inlined cast node is passed along. It works on
                            // this node's state bits through STATE_UPDATER, so no per-instance
                            // child field is needed.
                            return arityExceptionClass(raised, number, name, args, arityExceptionClassDispatch_, INLINED_ARITY_EXCEPTION_CLASS_INT_CAST_NODE_, logicalClassNode_4);
                        }
                    }
                }
            }
            if ((state_ & 0b100_0000_0000) != 0 /* is-active unknownKeyExceptionClass(RaiseException, long, String, Object[], LogicalClassNode) */) {
                LogicalClassNode logicalClassNode_5 = this.logicalClassNode;
                if (logicalClassNode_5 != null) {
                    if (logicalClassNode_5.execute(raised.getException()) == coreLibrary().unknownKeyExceptionClass) {
                        return unknownKeyExceptionClass(raised, number, name, args, logicalClassNode_5);
                    }
                }
            }
            // fallback is valid only while no class branch would accept the exception, so
            // fallbackGuard checks the branches that are not active before fallback is used.
            if ((state_ & 0b1_0000_0000_0000) != 0 /* is-active fallback(RaiseException, long, String, Object[]) */) {
                if (fallbackGuard(state_, raised, number, name, args)) {
                    return fallback(raised, number, name, args);
                }
            }
        }
        // Reaching this point means the recorded state did not cover this input. Compiled code is
        // invalidated so that the bits set next take effect.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(raised, number, name, args);
    }

    /**
     * Slow path. It runs the six checks in the fixed order, creating the shared class node if it
     * is missing. It writes state only when it picks a branch, so the cache bits gathered before a
     * match are stored together with the bit of that branch.
     */
    private AssertionError executeAndSpecialize(RaiseException raised, long number, String name, Object[] args) throws UnsupportedMessageException, InvalidArrayIndexException, UnknownIdentifierException, UnsupportedTypeException, ArityException, UnknownKeyException {
        int state_ = state;
        // Reuses the child if an earlier call created it, so the six checks never create more than
        // one LogicalClassNode for the node.
        LogicalClassNode logicalClassNode__shared = this.logicalClassNode;
        LogicalClassNode logicalClassNode_;
        if (logicalClassNode__shared != null) {
            logicalClassNode_ = logicalClassNode__shared;
        } else {
            logicalClassNode_ = insert(LogicalClassNode.create());
            if (logicalClassNode_ == null) {
              // A null child would look the same as an unset field, so a null result from creation
              // is rejected here.
              throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        // The cache bit is set for this branch even when the class does not match. fallbackGuard
        // later relies on it to know that the class node exists for this check.
        if ((state_ & 0b10) == 0) {
            if (this.logicalClassNode == null) {
                // The fence makes the stores done while building the node visible before the field
                // that publishes it, so a thread that reads the field without locking sees a fully
                // built child.
                VarHandle.storeStoreFence();
                this.logicalClassNode = logicalClassNode_;
            }
            state_ = state_ | 0b10 /* add-active logicalClassNode */;
        }
        // If the class matches, the branch bit is added and state is written once, and only then
        // is the handler called.
        if (logicalClassNode_.execute(raised.getException()) == coreLibrary().unsupportedMessageExceptionClass) {
            if (this.logicalClassNode == null) {
                VarHandle.storeStoreFence();
                this.logicalClassNode = logicalClassNode_;
            }
            state_ = state_ | 0b1 /* add-active unsupportedMessageExceptionClass(RaiseException, long, String, Object[], LogicalClassNode) */;
            // state is stored before the handler runs, so the recorded branch remains even if the
            // handler throws.
            this.state = state_;
            return unsupportedMessageExceptionClass(raised, number, name, args, logicalClassNode_);
        }
        // By now the field is normally set by the block above, so this read just picks up the same
        // shared node, and the create branch below is a guard for the case where it is still null.
        LogicalClassNode logicalClassNode_1_shared = this.logicalClassNode;
        LogicalClassNode logicalClassNode_1;
        if (logicalClassNode_1_shared != null) {
            logicalClassNode_1 = logicalClassNode_1_shared;
        } else {
            logicalClassNode_1 = insert(LogicalClassNode.create());
            if (logicalClassNode_1 == null) {
              throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        // The same pattern repeats for each later class, with the cache bit one position above
        // that class's branch bit: 0b1000 here, then 0b10_0000, 0b1000_0000, 0b10_0000_0000 and
        // 0b1000_0000_0000.
        if ((state_ & 0b1000) == 0) {
            if (this.logicalClassNode == null) {
                VarHandle.storeStoreFence();
                this.logicalClassNode = logicalClassNode_1;
            }
            state_ = state_ | 0b1000 /* add-active logicalClassNode */;
        }
        if (logicalClassNode_1.execute(raised.getException()) == coreLibrary().invalidArrayIndexExceptionClass) {
            if (this.logicalClassNode == null) {
                VarHandle.storeStoreFence();
                this.logicalClassNode = logicalClassNode_1;
            }
            state_ = state_ | 0b100 /* add-active invalidArrayIndexExceptionClass(RaiseException, long, String, Object[], LogicalClassNode) */;
            this.state = state_;
            return invalidArrayIndexExceptionClass(raised, number, name, args, logicalClassNode_1);
        }
        LogicalClassNode logicalClassNode_2_shared = this.logicalClassNode;
        LogicalClassNode logicalClassNode_2;
        if (logicalClassNode_2_shared != null) {
            logicalClassNode_2 = logicalClassNode_2_shared;
        } else {
            logicalClassNode_2 = insert(LogicalClassNode.create());
            if (logicalClassNode_2 == null) {
              throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        if ((state_ & 0b10_0000) == 0) {
            if (this.logicalClassNode == null) {
                VarHandle.storeStoreFence();
                this.logicalClassNode = logicalClassNode_2;
            }
            state_ = state_ | 0b10_0000 /* add-active logicalClassNode */;
        }
        if (logicalClassNode_2.execute(raised.getException()) == coreLibrary().unknownIdentifierExceptionClass) {
            if (this.logicalClassNode == null) {
                VarHandle.storeStoreFence();
                this.logicalClassNode = logicalClassNode_2;
            }
            state_ = state_ | 0b1_0000 /* add-active unknownIdentifierExceptionClass(RaiseException, long, String, Object[], LogicalClassNode) */;
            this.state = state_;
            return unknownIdentifierExceptionClass(raised, number, name, args, logicalClassNode_2);
        }
        LogicalClassNode logicalClassNode_3_shared = this.logicalClassNode;
        LogicalClassNode logicalClassNode_3;
        if (logicalClassNode_3_shared != null) {
            logicalClassNode_3 = logicalClassNode_3_shared;
        } else {
            logicalClassNode_3 = insert(LogicalClassNode.create());
            if (logicalClassNode_3 == null) {
              throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        if ((state_ & 0b1000_0000) == 0) {
            if (this.logicalClassNode == null) {
                VarHandle.storeStoreFence();
                this.logicalClassNode = logicalClassNode_3;
            }
            state_ = state_ | 0b1000_0000 /* add-active logicalClassNode */;
        }
        if (logicalClassNode_3.execute(raised.getException()) == coreLibrary().unsupportedTypeExceptionClass) {
            if (this.logicalClassNode == null) {
                VarHandle.storeStoreFence();
                this.logicalClassNode = logicalClassNode_3;
            }
            state_ = state_ | 0b100_0000 /* add-active unsupportedTypeExceptionClass(RaiseException, long, String, Object[], LogicalClassNode) */;
            this.state = state_;
            return unsupportedTypeExceptionClass(raised, number, name, args, logicalClassNode_3);
        }
        LogicalClassNode logicalClassNode_4_shared = this.logicalClassNode;
        LogicalClassNode logicalClassNode_4;
        if (logicalClassNode_4_shared != null) {
            logicalClassNode_4 = logicalClassNode_4_shared;
        } else {
            logicalClassNode_4 = insert(LogicalClassNode.create());
            if (logicalClassNode_4 == null) {
              throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        if ((state_ & 0b10_0000_0000) == 0) {
            if (this.logicalClassNode == null) {
                VarHandle.storeStoreFence();
                this.logicalClassNode = logicalClassNode_4;
            }
            state_ = state_ | 0b10_0000_0000 /* add-active logicalClassNode */;
        }
        // Only the arity branch creates an extra child, and it does so only once an arity
        // exception has actually been seen.
        if (logicalClassNode_4.execute(raised.getException()) == coreLibrary().arityExceptionClass) {
            DispatchNode arityExceptionClassDispatch__ = insert(DispatchNode.create());
            // A null dispatch node cannot be told apart from an unset field, and execute skips the
            // arity branch when the field is null, so a null result is rejected here.
            arityExceptionClassDispatch__ = Objects.requireNonNull(arityExceptionClassDispatch__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The dispatch child is published behind its own fence, before the state bit that lets
            // execute use it.
            VarHandle.storeStoreFence();
            this.arityExceptionClassDispatch = arityExceptionClassDispatch__;
            if (this.logicalClassNode == null) {
                VarHandle.storeStoreFence();
                this.logicalClassNode = logicalClassNode_4;
            }
            state_ = state_ | 0b1_0000_0000 /* add-active arityExceptionClass(RaiseException, long, String, Object[], DispatchNode, IntegerCastNode, LogicalClassNode) */;
            this.state = state_;
            return arityExceptionClass(raised, number, name, args, arityExceptionClassDispatch__, INLINED_ARITY_EXCEPTION_CLASS_INT_CAST_NODE_, logicalClassNode_4);
        }
        LogicalClassNode logicalClassNode_5_shared = this.logicalClassNode;
        LogicalClassNode logicalClassNode_5;
        if (logicalClassNode_5_shared != null) {
            logicalClassNode_5 = logicalClassNode_5_shared;
        } else {
            logicalClassNode_5 = insert(LogicalClassNode.create());
            if (logicalClassNode_5 == null) {
              throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        if ((state_ & 0b1000_0000_0000) == 0) {
            if (this.logicalClassNode == null) {
                VarHandle.storeStoreFence();
                this.logicalClassNode = logicalClassNode_5;
            }
            state_ = state_ | 0b1000_0000_0000 /* add-active logicalClassNode */;
        }
        if (logicalClassNode_5.execute(raised.getException()) == coreLibrary().unknownKeyExceptionClass) {
            if (this.logicalClassNode == null) {
                VarHandle.storeStoreFence();
                this.logicalClassNode = logicalClassNode_5;
            }
            state_ = state_ | 0b100_0000_0000 /* add-active unknownKeyExceptionClass(RaiseException, long, String, Object[], LogicalClassNode) */;
            this.state = state_;
            return unknownKeyExceptionClass(raised, number, name, args, logicalClassNode_5);
        }
        // No class matched, so every cache bit set above is kept and the fallback bit is added.
        // For example, a fresh node that sees an unrelated exception ends with state
        // 0b1_1010_1010_1010.
        state_ = state_ | 0b1_0000_0000_0000 /* add-active fallback(RaiseException, long, String, Object[]) */;
        this.state = state_;
        return fallback(raised, number, name, args);
    }

    /**
     * Returns true only if none of the branches that are not active would accept the exception. A
     * branch that is not active rejects fallback when its cache bit is clear, when the shared node
     * is null, or when the exception's class equals that branch's class. Branches that are active
     * need no check here, because execute already tested them before reaching fallback.
     */
    private boolean fallbackGuard(int state_, RaiseException raised, long number, String name, Object[] args) {
        if ((state_ & 0b1) == 0 /* is-not-active unsupportedMessageExceptionClass(RaiseException, long, String, Object[], LogicalClassNode) */) {
            LogicalClassNode logicalClassNode_ = this.logicalClassNode;
            // Example: state holds the fallback bit and all cache bits, and an exception of
            // unknownKeyExceptionClass arrives. The check for bit 10 returns false, and execute
            // then specializes and adds 0b100_0000_0000.
            if ((state_ & 0b10) == 0 /* is-not-active logicalClassNode */ || logicalClassNode_ == null || logicalClassNode_.execute(raised.getException()) == coreLibrary().unsupportedMessageExceptionClass) {
                return false;
            }
        }
        if ((state_ & 0b100) == 0 /* is-not-active invalidArrayIndexExceptionClass(RaiseException, long, String, Object[], LogicalClassNode) */) {
            LogicalClassNode logicalClassNode_1 = this.logicalClassNode;
            if ((state_ & 0b1000) == 0 /* is-not-active logicalClassNode */ || logicalClassNode_1 == null || logicalClassNode_1.execute(raised.getException()) == coreLibrary().invalidArrayIndexExceptionClass) {
                return false;
            }
        }
        if ((state_ & 0b1_0000) == 0 /* is-not-active unknownIdentifierExceptionClass(RaiseException, long, String, Object[], LogicalClassNode) */) {
            LogicalClassNode logicalClassNode_2 = this.logicalClassNode;
            if ((state_ & 0b10_0000) == 0 /* is-not-active logicalClassNode */ || logicalClassNode_2 == null || logicalClassNode_2.execute(raised.getException()) == coreLibrary().unknownIdentifierExceptionClass) {
                return false;
            }
        }
        if ((state_ & 0b100_0000) == 0 /* is-not-active unsupportedTypeExceptionClass(RaiseException, long, String, Object[], LogicalClassNode) */) {
            LogicalClassNode logicalClassNode_3 = this.logicalClassNode;
            if ((state_ & 0b1000_0000) == 0 /* is-not-active logicalClassNode */ || logicalClassNode_3 == null || logicalClassNode_3.execute(raised.getException()) == coreLibrary().unsupportedTypeExceptionClass) {
                return false;
            }
        }
        if ((state_ & 0b1_0000_0000) == 0 /* is-not-active arityExceptionClass(RaiseException, long, String, Object[], DispatchNode, IntegerCastNode, LogicalClassNode) */) {
            LogicalClassNode logicalClassNode_4 = this.logicalClassNode;
            if ((state_ & 0b10_0000_0000) == 0 /* is-not-active logicalClassNode */ || logicalClassNode_4 == null || logicalClassNode_4.execute(raised.getException()) == coreLibrary().arityExceptionClass) {
                return false;
            }
        }
        if ((state_ & 0b100_0000_0000) == 0 /* is-not-active unknownKeyExceptionClass(RaiseException, long, String, Object[], LogicalClassNode) */) {
            LogicalClassNode logicalClassNode_5 = this.logicalClassNode;
            if ((state_ & 0b1000_0000_0000) == 0 /* is-not-active logicalClassNode */ || logicalClassNode_5 == null || logicalClassNode_5.execute(raised.getException()) == coreLibrary().unknownKeyExceptionClass) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each call returns a new cached node with empty state, and it must be adopted into a tree
     * before insert can attach its children.
     */
    @NeverDefault
    public static TranslateInteropRubyExceptionNode create() {
        return new TranslateInteropRubyExceptionNodeGen();
    }

    /**
     * Returns the shared unadoptable instance, for callers that use no per-site cache.
     */
    @NeverDefault
    public static TranslateInteropRubyExceptionNode getUncached() {
        return UNCACHED;
    }

    /**
     * Same dispatch as the cached node, but with no fields. Every call gets the uncached
     * LogicalClassNode again and repeats the checks from the start.
     */
    @GeneratedBy(TranslateInteropRubyExceptionNode.class)
    @DenyReplace
    private static final class Uncached extends TranslateInteropRubyExceptionNode implements UnadoptableNode {

        /**
         * The boundary keeps this body out of compiled code. The checks run in the same order as
         * in the cached node, so an exception reaches the same handler either way.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        protected AssertionError execute(RaiseException raised, long number, String name, Object[] args) throws UnsupportedMessageException, InvalidArrayIndexException, UnknownIdentifierException, UnsupportedTypeException, ArityException, UnknownKeyException {
            if (LogicalClassNode.getUncached().execute(raised.getException()) == coreLibrary().unsupportedMessageExceptionClass) {
                return unsupportedMessageExceptionClass(raised, number, name, args, LogicalClassNode.getUncached());
            }
            if (LogicalClassNode.getUncached().execute(raised.getException()) == coreLibrary().invalidArrayIndexExceptionClass) {
                return invalidArrayIndexExceptionClass(raised, number, name, args, LogicalClassNode.getUncached());
            }
            if (LogicalClassNode.getUncached().execute(raised.getException()) == coreLibrary().unknownIdentifierExceptionClass) {
                return unknownIdentifierExceptionClass(raised, number, name, args, LogicalClassNode.getUncached());
            }
            if (LogicalClassNode.getUncached().execute(raised.getException()) == coreLibrary().unsupportedTypeExceptionClass) {
                return unsupportedTypeExceptionClass(raised, number, name, args, LogicalClassNode.getUncached());
            }
            if (LogicalClassNode.getUncached().execute(raised.getException()) == coreLibrary().arityExceptionClass) {
                // The arity handler gets uncached dispatch and cast nodes in place of the cached
                // children.
                return arityExceptionClass(raised, number, name, args, DispatchNode.getUncached(), IntegerCastNodeGen.getUncached(), LogicalClassNode.getUncached());
            }
            if (LogicalClassNode.getUncached().execute(raised.getException()) == coreLibrary().unknownKeyExceptionClass) {
                return unknownKeyExceptionClass(raised, number, name, args, LogicalClassNode.getUncached());
            }
            // Reached only when all six class comparisons fail, which is the same condition that
            // fallbackGuard checks for the cached node.
            return fallback(raised, number, name, args);
        }
    }
}
