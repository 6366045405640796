/*
 * Reads a byte field from a receiver through a node that rewrites itself according to the kinds of
 * receivers it has seen. executeGetField tests the active bits of state in a fixed order and calls
 * the parent's doEspresso, doForeignValue or doForeign for the first path that matches. On any
 * miss it drops to the interpreter and calls executeAndSpecialize, which, under the node's lock,
 * sets a new state bit and creates the libraries, conversion node and branch profile that path
 * needs. For a non-value field, foreign receivers first fill a chain of at most three per-receiver
 * library entries. A receiver that none of those entries accepts, once the chain is full, disables
 * the chain for good through exclude and moves to one path that uses uncached libraries.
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
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeGen;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.StaticObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ByteGetFieldNode.class)
final class ByteGetFieldNodeGen extends ByteGetFieldNode {

    /**
     * Shared by every instance; it supplies the dispatched, receiver-specialized and uncached
     * InteropLibrary instances that the paths below use.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit set of active paths: 0b1 Espresso object, 0b10 foreign receiver of a value field, 0b100
     * cached foreign chain, 0b1000 uncached foreign. It is only written under the lock in
     * executeAndSpecialize and is read once per call into a local, so every check in a call sees
     * one snapshot.
     */
    @CompilationFinal private volatile int state;
    /**
     * Bit 0b1 is set when the cached foreign chain has been replaced by the uncached path; while
     * it is set, executeAndSpecialize never touches the chain again.
     */
    @CompilationFinal private volatile int exclude;
    /**
     * Assigned lazily the first time a foreign receiver is seen, before any foreign bit is set, so
     * the fast path can read it without a null check.
     */
    @CompilationFinal private ContextReference<EspressoContext> languageContextReference;
    /**
     * Dispatched library with an internal limit of 3, shared by all receivers on the value-field
     * path.
     */
    @Child private InteropLibrary foreignValueLibrary;
    @CompilationFinal private BranchProfile foreignValueError;
    /**
     * Head of the per-receiver chain; new entries are put in front, so the newest receiver is
     * tested first.
     */
    @Child private Foreign0Data foreign0_cache;
    @Child private ToEspressoNode foreign1ToEspressoNode;
    @CompilationFinal private BranchProfile foreign1Error;

    private ByteGetFieldNodeGen(Field f) {
        super(f);
    }

    @Override
    @ExplodeLoop
    byte executeGetField(StaticObject object) {
        int stateLocal = state;
        if (stateLocal != 0 /* is-active */) {
            // The Espresso-object path is tested first and needs no cached state.
            if ((stateLocal & 0b1) != 0 /* is-active espresso(StaticObject) */ && (object.isEspressoObject())) {
                return doEspresso(object);
            }
            // This path serves a receiver only when isValueField holds for the current context;
            // otherwise the receiver falls through to the non-value foreign paths below.
            if ((stateLocal & 0b10) != 0 /* is-active foreignValue(StaticObject, InteropLibrary, EspressoContext, BranchProfile) */ && (object.isForeignObject())) {
                ContextReference<EspressoContext> contextRef = this.languageContextReference;
                EspressoContext foreignValueContext = contextRef.get();
                if (isValueField(foreignValueContext)) {
                    return doForeignValue(object, foreignValueLibrary, foreignValueContext, foreignValueError);
                }
            }
            if ((stateLocal & 0b100) != 0 /* is-active foreign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */) {
                // The loop is unrolled for compilation, which stays bounded because the chain
                // never holds more than three entries.
                for (Foreign0Data foreignData = this.foreign0_cache; foreignData != null; foreignData = foreignData.next) {
                    if (foreignData.interopLibrary.accepts(object.rawForeignObject()) && (object.isForeignObject())) {
                        ContextReference<EspressoContext> contextRef = this.languageContextReference;
                        EspressoContext context = contextRef.get();
                        // The chain is only for non-value fields, so a value field is left to the
                        // checks below or to respecialization.
                        if (!(isValueField(context))) {
                            return doForeign(object, foreignData.interopLibrary, foreignData.toEspressoNode, context, foreignData.error);
                        }
                    }
                }
            }
            if ((stateLocal & 0b1000) != 0 /* is-active foreign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */ && (object.isForeignObject())) {
                ContextReference<EspressoContext> contextRef = this.languageContextReference;
                EspressoContext foreign1Context = contextRef.get();
                if (!(isValueField(foreign1Context))) {
                    // The uncached lookup runs behind a boundary, so compiled code makes a call
                    // here instead of inlining the generic library.
                    return foreign1Boundary(stateLocal, object);
                }
            }
        }
        // No active path took the receiver, so compiled code is invalidated before the node
        // changes its state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(object);
    }

    @TruffleBoundary
    private byte foreign1Boundary(int stateLocal, StaticObject object) {
        // Makes this node the current encapsulating node while uncached libraries run, so their
        // operations are attributed to this location; the previous node is put back in finally.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulating = encapsulating_.set(this);
        try {
            // A fresh uncached lookup on each call; this path keeps no per-receiver state apart
            // from the shared conversion node and profile.
            InteropLibrary foreign1Library = INTEROP_LIBRARY.getUncached(object.rawForeignObject());
            ContextReference<EspressoContext> contextRef = this.languageContextReference;
            EspressoContext foreign1Context = contextRef.get();
            return doForeign(object, foreign1Library, this.foreign1ToEspressoNode, foreign1Context, foreign1Error);
        } finally {
            encapsulating_.set(encapsulating);
        }
    }

    /**
     * Every branch publishes its new state bits before it releases the lock, then runs the field
     * read outside the lock so user-visible work never happens while the lock is held.
     */
    private byte executeAndSpecialize(StaticObject object) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int stateLocal = state;
        int excludeLocal = exclude;
        try {
            if (object.isEspressoObject()) {
                this.state = stateLocal = stateLocal | 0b1 /* add-active espresso(StaticObject) */;
                lock.unlock();
                hasLock = false;
                return doEspresso(object);
            }
            ContextReference<EspressoContext> contextRef_;
            EspressoContext context_ = null;
            if ((object.isForeignObject())) {
                contextRef_ = this.languageContextReference;
                // The context reference is resolved once and cached here; the same idiom repeats
                // in each branch below that needs it.
                if (contextRef_ == null) {
                    this.languageContextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                }
                context_ = contextRef_.get();
                if (isValueField(context_)) {
                    // Once set up, this path serves every foreign receiver of a value field, so it
                    // needs no chain and no limit check.
                    this.foreignValueLibrary = super.insert(INTEROP_LIBRARY.createDispatched(3));
                    this.foreignValueError = BranchProfile.create();
                    this.state = stateLocal = stateLocal | 0b10 /* add-active foreignValue(StaticObject, InteropLibrary, EspressoContext, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return doForeignValue(object, foreignValueLibrary, context_, foreignValueError);
                }
            }
            // The chain is consulted only until exclude has been set.
            if (excludeLocal == 0) {
                int foreignCount_ = 0;
                Foreign0Data foreignData_ = this.foreign0_cache;
                if ((stateLocal & 0b100) != 0 /* is-active foreign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */) {
                    // Walks the chain looking for an entry whose library accepts the receiver;
                    // foreignCount_ counts the entries passed, so a full miss leaves it equal to
                    // the chain length.
                    while (foreignData_ != null) {
                        if (foreignData_.interopLibrary.accepts(object.rawForeignObject()) && (object.isForeignObject())) {
                            contextRef_ = this.languageContextReference;
                            if (contextRef_ == null) {
                                this.languageContextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                            }
                            context_ = contextRef_.get();
                            if (!(isValueField(context_))) {
                                break;
                            }
                        }
                        foreignData_ = foreignData_.next;
                        foreignCount_++;
                    }
                }
                if (foreignData_ == null) {
                    if ((object.isForeignObject())) {
                        contextRef_ = this.languageContextReference;
                        if (contextRef_ == null) {
                            this.languageContextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                        }
                        context_ = contextRef_.get();
                        // Limit of three entries: with two non-matching entries, foreignCount_ is
                        // 2 and a third entry is added; with three, the receiver falls through to
                        // the uncached path.
                        if (!(isValueField(context_)) && foreignCount_ < 3) {
                            // The new entry links to the old head and becomes the head; insert
                            // adopts it as a child of this node.
                            foreignData_ = super.insert(new Foreign0Data(this.foreign0_cache));
                            foreignData_.interopLibrary = foreignData_.insertAccessor((INTEROP_LIBRARY.create(object.rawForeignObject())));
                            foreignData_.toEspressoNode = foreignData_.insertAccessor((ToEspressoNodeGen.create()));
                            foreignData_.error = BranchProfile.create();
                            this.foreign0_cache = foreignData_;
                            this.state = stateLocal = stateLocal | 0b100 /* add-active foreign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */;
                        }
                    }
                }
                // The entry is either an existing match or the one just added.
                if (foreignData_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doForeign(object, foreignData_.interopLibrary, foreignData_.toEspressoNode, context_, foreignData_.error);
                }
            }
            EspressoContext foreign1Context = null;
            InteropLibrary foreign1Library = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulating = encapsulating_.set(this);
            try {
                if ((object.isForeignObject())) {
                    contextRef_ = this.languageContextReference;
                    if (contextRef_ == null) {
                        this.languageContextReference = contextRef_ = super.lookupContextReference(EspressoLanguage.class);
                    }
                    foreign1Context = contextRef_.get();
                    if (!(isValueField(foreign1Context))) {
                        foreign1Library = INTEROP_LIBRARY.getUncached(object.rawForeignObject());
                        this.foreign1ToEspressoNode = super.insert((ToEspressoNodeGen.create()));
                        this.foreign1Error = BranchProfile.create();
                        // Switching to the uncached path drops the chain, marks it excluded,
                        // clears bit 0b100 (0xfffffffb masks out only that bit) and sets 0b1000,
                        // so the fast path stops walking entries.
                        this.exclude = excludeLocal = excludeLocal | 0b1 /* add-excluded foreign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */;
                        this.foreign0_cache = null;
                        stateLocal = stateLocal & 0xfffffffb /* remove-active foreign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */;
                        this.state = stateLocal = stateLocal | 0b1000 /* add-active foreign(StaticObject, InteropLibrary, ToEspressoNode, EspressoContext, BranchProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return doForeign(object, foreign1Library, this.foreign1ToEspressoNode, foreign1Context, this.foreign1Error);
                    }
                }
            } finally {
                encapsulating_.set(encapsulating);
            }
            // Reached when the receiver is neither an Espresso object nor a foreign object.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, object);
        } finally {
            // Each successful branch has already unlocked, so the lock is released here only on
            // the throwing path.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Derives the node's cost from state. For example, 0b100 & 0b011 is 0, so only one path is
     * active, and it counts as monomorphic if the chain has at most one entry; 0b101 & 0b100 is
     * not 0, so it is polymorphic.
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

    public static ByteGetFieldNode create(Field f) {
        return new ByteGetFieldNodeGen(f);
    }

    @GeneratedBy(ByteGetFieldNode.class)
    private static final class Foreign0Data extends Node {

        @Child Foreign0Data next;
        @Child InteropLibrary interopLibrary;
        @Child ToEspressoNode toEspressoNode;
        @CompilationFinal BranchProfile error;

        Foreign0Data(Foreign0Data next) {
            this.next = next;
        }

        /**
         * Reports NONE so that the entries do not add to the cost; getCost of the outer node
         * already takes the chain into account.
         */
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Lets the outer node adopt children under this entry.
            return super.insert(node);
        }

    }
}
