/*
 * Writes a byte into a field of a receiver through a node that specializes on the kinds of
 * receivers it has seen. executeSetField checks the active bits of state: 0b1 for Espresso
 * objects, 0b10 for a chain of at most three cached per-receiver interop libraries, and 0b100 for
 * an uncached path. Any miss invalidates compiled code and calls executeAndSpecialize, which,
 * under the node's lock, adds a path or a chain entry and then performs the write through the
 * parent's doEspresso or doForeign. Once the chain is full and a new receiver fits none of its
 * entries, exclude is set, the chain is dropped, and all later foreign receivers take the uncached
 * path. The write path makes no value-field distinction, so every foreign receiver is handled by
 * the same two foreign paths.
 */
package com.oracle.truffle.espresso.nodes.helper;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.impl.Field;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.StaticObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ByteSetFieldNode.class)
final class ByteSetFieldNodeGen extends ByteSetFieldNode {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit set of active paths (0b1 Espresso, 0b10 cached chain, 0b100 uncached). It is written
     * only under the lock and read once per call into a local.
     */
    @CompilationFinal private volatile int state;
    /**
     * Bit 0b1 marks that the chain has been replaced by the uncached path; executeAndSpecialize
     * then skips the chain entirely.
     */
    @CompilationFinal private volatile int exclude;
    @CompilationFinal private ContextReference<EspressoContext> languageContextReference;
    /**
     * Head of the cached chain; entries are put in front, and it becomes null for good when the
     * uncached path takes over.
     */
    @Child private Foreign0Data foreign0_cache;
    @CompilationFinal private BranchProfile foreign1Error;

    private ByteSetFieldNodeGen(Field f) {
        super(f);
    }

    @Override
    @ExplodeLoop
    void executeSetField(StaticObject object, byte value) {
        int stateLocal = state;
        if (stateLocal != 0 /* is-active */) {
            // Espresso objects are handled first; only when that fails is the chain consulted.
            if ((stateLocal & 0b1) != 0 /* is-active espresso(StaticObject, byte) */ && (object.isEspressoObject())) {
                doEspresso(object, value);
                return;
            } else // else-if-active foreign(StaticObject, byte, InteropLibrary, EspressoContext, BranchProfile)
            if ((stateLocal & 0b10) != 0 /* is-active foreign(StaticObject, byte, InteropLibrary, EspressoContext, BranchProfile) */) {
                // Unrolled for compilation; this is bounded because the chain holds at most three
                // entries.
                for (Foreign0Data foreignData = this.foreign0_cache; foreignData != null; foreignData = foreignData.next) {
                    if (foreignData.interopLibrary.accepts(object.rawForeignObject()) && (object.isForeignObject())) {
                        ContextReference<EspressoContext> contextRef = this.languageContextReference;
                        EspressoContext context = contextRef.get();
                        doForeign(object, value, foreignData.interopLibrary, context, foreignData.error);
                        return;
                    }
                }
            }
            // A foreign receiver not accepted by any chain entry reaches the uncached path only
            // when that path is already active; otherwise the node respecializes.
            if ((stateLocal & 0b100) != 0 /* is-active foreign(StaticObject, byte, InteropLibrary, EspressoContext, BranchProfile) */ && (object.isForeignObject())) {
                foreign1Boundary(stateLocal, object, value);
            } else {
                // The state has no path for this receiver, so compiled code is dropped before the
                // node rewrites itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(object, value);

            }
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(object, value);
        }
    }

    @TruffleBoundary
    private void foreign1Boundary(int stateLocal, StaticObject object, byte value) {
        // Makes this node the encapsulating node while the uncached library runs, so its
        // operations are attributed here; the previous node is restored in finally.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulating = encapsulating_.set(this);
        try {
            InteropLibrary foreign1Library = INTEROP_LIBRARY.getUncached(object.rawForeignObject());
            ContextReference<EspressoContext> contextRef = this.languageContextReference;
            EspressoContext foreign1Context = contextRef.get();
            doForeign(object, value, foreign1Library, foreign1Context, foreign1Error);
        } finally {
            encapsulating_.set(encapsulating);
        }
    }

    /**
     * Performs the write after choosing or creating a path under the lock. Each branch publishes
     * its state bits and unlocks before writing, so the write itself runs unlocked.
     */
    private void executeAndSpecialize(StaticObject object, byte value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateLocal = state;
        int excludeLocal = exclude;
        try {
            if (object.isEspressoObject()) {
                this.state = stateLocal = stateLocal | 0b1 /* add-active espresso(StaticObject, byte) */;
                lock.unlock();
                hasLock = false;
                doEspresso(object, value);
                return;
            }
            EspressoContext context_ = null;
            if (excludeLocal == 0) {
                int foreignCount_ = 0;
                Foreign0Data foreignData_ = this.foreign0_cache;
                if ((stateLocal & 0b10) != 0 /* is-active foreign(StaticObject, byte, InteropLibrary, EspressoContext, BranchProfile) */) {
                    while (foreignData_ != null) {
                        // Stops at the first entry whose library accepts the receiver;
                        // foreignCount_ ends equal to the number of entries skipped.
                        if (foreignData_.interopLibrary.accepts(object.rawForeignObject()) && (object.isForeignObject())) {
                            ContextReference<EspressoContext> contextRef_ = this.languageContextReference;
                            if (contextRef_ == null) {
                                this.languageContextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                            }
                            context_ = contextRef_.get();
                            break;
                        }
                        foreignData_ = foreignData_.next;
                        foreignCount_++;
                    }
                }
                // Adds an entry only while fewer than three exist. For example, with entries for
                // two receivers and a third unseen receiver, the count is 2 and an entry is added;
                // a fourth receiver finds count 3 and goes to the uncached path.
                if (foreignData_ == null && (object.isForeignObject()) && foreignCount_ < 3) {
                    foreignData_ = super.insert(new Foreign0Data(this.foreign0_cache));
                    // The library is created for this specific receiver, so its accepts check
                    // decides which later receivers this entry serves.
                    foreignData_.interopLibrary = foreignData_.insertAccessor((INTEROP_LIBRARY.create(object.rawForeignObject())));
                    ContextReference<EspressoContext> contextRef_ = this.languageContextReference;
                    if (contextRef_ == null) {
                        this.languageContextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                    }
                    context_ = contextRef_.get();
                    foreignData_.error = BranchProfile.create();
                    // The new entry becomes the head, linked to the former head through its
                    // constructor.
                    this.foreign0_cache = foreignData_;
                    this.state = stateLocal = stateLocal | 0b10 /* add-active foreign(StaticObject, byte, InteropLibrary, EspressoContext, BranchProfile) */;
                }
                if (foreignData_ != null) {
                    lock.unlock();
                    hasLock = false;
                    doForeign(object, value, foreignData_.interopLibrary, context_, foreignData_.error);
                    return;
                }
            }
            EspressoContext foreign1Context = null;
            InteropLibrary foreign1Library = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulating = encapsulating_.set(this);
            try {
                if ((object.isForeignObject())) {
                    foreign1Library = INTEROP_LIBRARY.getUncached(object.rawForeignObject());
                    ContextReference<EspressoContext> contextRef_ = this.languageContextReference;
                    if (contextRef_ == null) {
                        this.languageContextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                    }
                    foreign1Context = contextRef_.get();
                    this.foreign1Error = BranchProfile.create();
                    // 0xfffffffd clears only bit 0b10, so the chain path is switched off when
                    // 0b100 is set and the cleared chain is never walked again.
                    this.exclude = excludeLocal = excludeLocal | 0b1 /* add-excluded foreign(StaticObject, byte, InteropLibrary, EspressoContext, BranchProfile) */;
                    this.foreign0_cache = null;
                    stateLocal = stateLocal & 0xfffffffd /* remove-active foreign(StaticObject, byte, InteropLibrary, EspressoContext, BranchProfile) */;
                    this.state = stateLocal = stateLocal | 0b100 /* add-active foreign(StaticObject, byte, InteropLibrary, EspressoContext, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    doForeign(object, value, foreign1Library, foreign1Context, this.foreign1Error);
                    return;
                }
            } finally {
                encapsulating_.set(encapsulating);
            }
            // Thrown only for a receiver that is neither an Espresso object nor a foreign object.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, object, value);
        } finally {
            // Successful branches unlocked already; this covers the throwing path.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * UNINITIALIZED when no bit is set. A single bit (state & (state - 1) == 0) with at most one
     * chain entry gives MONOMORPHIC; everything else is POLYMORPHIC.
     */
    public NodeCost getCost() {
        int stateLocal = state;
        if (stateLocal == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // exactly one specialization active
            if ((stateLocal & (stateLocal - 1)) == 0) {
                Foreign0Data entry_ = this.foreign0_cache;
                if (entry_ == null || entry_.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static ByteSetFieldNode create(Field f) {
        return new ByteSetFieldNodeGen(f);
    }

    @GeneratedBy(ByteSetFieldNode.class)
    private static final class Foreign0Data extends Node {

        @Child Foreign0Data next;
        @Child InteropLibrary interopLibrary;
        @CompilationFinal BranchProfile error;

        Foreign0Data(Foreign0Data next) {
            this.next = next;
        }

        /**
         * Entries report no cost of their own; the outer getCost counts the chain.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Lets the outer node insert children under this entry.
            return super.insert(node);
        }

    }
}
