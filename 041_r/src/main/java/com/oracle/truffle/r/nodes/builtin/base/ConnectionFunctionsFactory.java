/*
 * Connects R connection builtins to the typed methods they inherit from ConnectionFunctions. Each
 * nested node class checks its Object arguments against the expected Java or R types and calls the
 * matching method; the stdin, stdout, stderr and getAllConnections nodes take no arguments and
 * just make their call. A node with specializations keeps a bitfield, state_0_. Its low bits
 * record which specializations have been activated, and higher bits cache the implicit-cast code
 * RTypesGen chose for each converted argument. The first call, and any call whose arguments miss
 * the active specializations, leaves compiled code and runs executeAndSpecialize. That method sets
 * the bits, may build cached helpers such as a context reference, a profile or child nodes, and
 * then calls the method. Arguments that match no specialization raise
 * UnsupportedSpecializationException, except in the raw-connection node, which has a catch-all
 * fallback.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RCompression;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.VectorAccess;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;

/**
 * Holds no state of its own. It groups one final node class per builtin, and each class is built
 * only through its static create method because its constructor is private.
 */
@GeneratedBy(ConnectionFunctions.class)
public final class ConnectionFunctionsFactory {

    /**
     * Node with no arguments and no state bits: execute calls stdin() directly, so there is
     * nothing to specialize and the cost is reported as MONOMORPHIC from the first call.
     */
    @GeneratedBy(ConnectionFunctions.Stdin.class)
    public static final class StdinNodeGen extends ConnectionFunctions.Stdin {

        private StdinNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return stdin();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Only way to get an instance, since the constructor is private. The return type is the
         * abstract builtin class, so callers depend only on that.
         */
        public static ConnectionFunctions.Stdin create() {
            return new StdinNodeGen();
        }
    }

    /**
     * Same stateless shape as the stdin node, but execute calls stdout(). No type checks are made
     * because execute receives no arguments besides the frame.
     */
    @GeneratedBy(ConnectionFunctions.Stdout.class)
    public static final class StdoutNodeGen extends ConnectionFunctions.Stdout {

        private StdoutNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return stdout();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static ConnectionFunctions.Stdout create() {
            return new StdoutNodeGen();
        }
    }

    /**
     * Same stateless shape again, with execute calling stderr(). Its cost is fixed at MONOMORPHIC
     * because there is no specialization state to report.
     */
    @GeneratedBy(ConnectionFunctions.Stderr.class)
    public static final class StderrNodeGen extends ConnectionFunctions.Stderr {

        private StderrNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return stderr();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static ConnectionFunctions.Stderr create() {
            return new StderrNodeGen();
        }
    }

    /**
     * Dispatches file() once its six arguments are a String, String, Boolean, String, String and
     * Boolean. A context reference is looked up on the first call and cached so the fast path
     * never repeats the lookup. Specialization runs under the node lock.
     */
    @GeneratedBy(ConnectionFunctions.File.class)
    public static final class FileNodeGen extends ConnectionFunctions.File {

        /**
         * Bit 0 is set once file() has been specialized. The field is volatile because execute
         * reads it without the lock while executeAndSpecialize writes it under the lock. It is
         * also CompilationFinal, so compiled code treats it as a constant until invalidated.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Filled in lazily by executeAndSpecialize through lookupContextReference, then reused on
         * every later call. The field is CompilationFinal, so compiled code folds the cached
         * reference in.
         */
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextRef_;

        private FileNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object descriptionObj_, Object openObj_, Object blockingObj_, Object encodingObj_, Object methodObj_, Object rawObj_) {
            // The field is read once into a local so every check in this call sees one consistent
            // snapshot, even if another thread specializes concurrently.
            int state_0 = state_0_;
            // The mask tests the low bits of the state, and only bit 0 is ever set by this class,
            // so this passes once file() has been specialized. The instanceof chain then requires
            // the exact boxed types: a blocking flag passed as an Integer 1 instead of a Boolean
            // fails here and drops to the slow path.
            if ((state_0 & 0b111) != 0 /* is-active file(String, String, boolean, String, String, boolean, ContextReference<RContext>) */ && descriptionObj_ instanceof String) {
                String descriptionValue_ = (String) descriptionObj_;
                if (openObj_ instanceof String) {
                    String openValue_ = (String) openObj_;
                    if (blockingObj_ instanceof Boolean) {
                        boolean blockingValue_ = (boolean) blockingObj_;
                        if (encodingObj_ instanceof String) {
                            String encodingValue_ = (String) encodingObj_;
                            if (methodObj_ instanceof String) {
                                String methodValue_ = (String) methodObj_;
                                if (rawObj_ instanceof Boolean) {
                                    boolean rawValue_ = (boolean) rawObj_;
                                    // The cached reference can be used without a null check:
                                    // executeAndSpecialize stores it before it sets the active
                                    // bit, so a set bit implies a stored reference.
                                    TruffleLanguage.ContextReference<RContext> contextRef__ = this.contextRef_;
                                    TruffleLanguage.ContextReference<RContext> contextRef = contextRef__;
                                    return file(descriptionValue_, openValue_, blockingValue_, encodingValue_, methodValue_, rawValue_, contextRef);
                                }
                            }
                        }
                    }
                }
            }
            // Reached when the node is not yet specialized or an argument has the wrong type.
            // Compiled code that assumed the old state is invalidated before the state changes, so
            // it gets recompiled against the new bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(descriptionObj_, openObj_, blockingObj_, encodingObj_, methodObj_, rawObj_);
        }

        /**
         * The slow path. It repeats the type checks under the node lock, caches the context
         * reference, marks the specialization active and calls file(). It throws if any argument
         * has the wrong type.
         */
        private RIntVector executeAndSpecialize(Object descriptionObj_, Object openObj_, Object blockingObj_, Object encodingObj_, Object methodObj_, Object rawObj_) {
            // The lock serializes specialization between threads. hasLock records whether this
            // call still holds it, so the finally block unlocks exactly once.
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                TruffleLanguage.ContextReference<RContext> contextRef = null;
                if (descriptionObj_ instanceof String) {
                    String descriptionValue_ = (String) descriptionObj_;
                    if (openObj_ instanceof String) {
                        String openValue_ = (String) openObj_;
                        if (blockingObj_ instanceof Boolean) {
                            boolean blockingValue_ = (boolean) blockingObj_;
                            if (encodingObj_ instanceof String) {
                                String encodingValue_ = (String) encodingObj_;
                                if (methodObj_ instanceof String) {
                                    String methodValue_ = (String) methodObj_;
                                    if (rawObj_ instanceof Boolean) {
                                        boolean rawValue_ = (boolean) rawObj_;
                                        // Reuses a reference stored by an earlier specialization
                                        // and performs the lookup only when the field is still
                                        // null. The lookup result is written to the field and the
                                        // local in one statement.
                                        contextRef = this.contextRef_;
                                        if (contextRef == null) {
                                            contextRef = this.contextRef_ = super.lookupContextReference(TruffleRLanguage.class);
                                        }
                                        // The bit is set after the context reference is stored.
                                        // That order is what lets the fast path read contextRef_
                                        // without checking it.
                                        state_0_ = state_0 = state_0 | 0b1 /* add-active file(String, String, boolean, String, String, boolean, ContextReference<RContext>) */;
                                        // The lock is released before file() runs, so the
                                        // connection work happens outside the lock. Clearing
                                        // hasLock keeps the finally block from unlocking a second
                                        // time.
                                        lock.unlock();
                                        hasLock = false;
                                        return file(descriptionValue_, openValue_, blockingValue_, encodingValue_, methodValue_, rawValue_, contextRef);
                                    }
                                }
                            }
                        }
                    }
                }
                // Thrown for any argument tuple that fails a type check. The Node array has one
                // null per argument because the values reach execute already evaluated, with no
                // child nodes behind them. The Object array carries the actual arguments for the
                // error report.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, new Object[] {descriptionObj_, openObj_, blockingObj_, encodingObj_, methodObj_, rawObj_});
            } finally {
                // Unlocks only on the paths that did not already release the lock, that is, the
                // exception path. A second unlock of a ReentrantLock-style lock held once would
                // fail.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports UNINITIALIZED until the first successful specialization sets a bit, and
         * MONOMORPHIC after that, because there is only one specialization.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.File create() {
            return new FileNodeGen();
        }
    }

    /**
     * Dispatches zzFile() for a description, open mode and encoding given as Strings and a
     * compression level given as an Integer. The compression type given at creation is kept by the
     * superclass. The context reference is cached lazily under the lock, in the same way as for
     * file().
     */
    @GeneratedBy(ConnectionFunctions.ZZFileAdapter.class)
    public static final class ZZFileAdapterNodeGen extends ConnectionFunctions.ZZFileAdapter {

        /**
         * Bit 0 marks zzFile() as specialized. The field is volatile because the lock-free fast
         * path reads it while specialization writes it under the lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextRef_;

        /**
         * Hands the compression type to the superclass constructor. Neither execute nor
         * executeAndSpecialize reads it here, so its use lies in zzFile().
         */
        private ZZFileAdapterNodeGen(RCompression.Type cType) {
            super(cType);
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object descriptionObj_, Object openObj_, Object encodingObj_, Object compressionObj_) {
            int state_0 = state_0_;
            // The low two bits are tested, and only bit 0 is ever set. The compression level must
            // be a boxed Integer: a Double such as 6.0 fails the check and falls through to the
            // slow path, where it raises UnsupportedSpecializationException.
            if ((state_0 & 0b11) != 0 /* is-active zzFile(String, String, String, int, ContextReference<RContext>) */ && descriptionObj_ instanceof String) {
                String descriptionValue_ = (String) descriptionObj_;
                if (openObj_ instanceof String) {
                    String openValue_ = (String) openObj_;
                    if (encodingObj_ instanceof String) {
                        String encodingValue_ = (String) encodingObj_;
                        if (compressionObj_ instanceof Integer) {
                            int compressionValue_ = (int) compressionObj_;
                            // Safe to use without a null check, because the reference is stored
                            // before bit 0 is published in executeAndSpecialize.
                            TruffleLanguage.ContextReference<RContext> contextRef__ = this.contextRef_;
                            TruffleLanguage.ContextReference<RContext> contextRef = contextRef__;
                            return zzFile(descriptionValue_, openValue_, encodingValue_, compressionValue_, contextRef);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(descriptionObj_, openObj_, encodingObj_, compressionObj_);
        }

        /**
         * Specializes under the lock. It checks the four arguments, caches the context reference
         * on first use, sets bit 0, then releases the lock before calling zzFile() so the file
         * work does not hold it.
         */
        private RIntVector executeAndSpecialize(Object descriptionObj_, Object openObj_, Object encodingObj_, Object compressionObj_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                TruffleLanguage.ContextReference<RContext> contextRef = null;
                if (descriptionObj_ instanceof String) {
                    String descriptionValue_ = (String) descriptionObj_;
                    if (openObj_ instanceof String) {
                        String openValue_ = (String) openObj_;
                        if (encodingObj_ instanceof String) {
                            String encodingValue_ = (String) encodingObj_;
                            if (compressionObj_ instanceof Integer) {
                                int compressionValue_ = (int) compressionObj_;
                                contextRef = this.contextRef_;
                                if (contextRef == null) {
                                    // The first successful call performs the lookup, and later
                                    // calls reuse the field, so each node looks up the context at
                                    // most once unless two threads race before the field is
                                    // written.
                                    contextRef = this.contextRef_ = super.lookupContextReference(TruffleRLanguage.class);
                                }
                                // The active bit is written only after contextRef_ is set, the
                                // ordering the fast path relies on.
                                state_0_ = state_0 = state_0 | 0b1 /* add-active zzFile(String, String, String, int, ContextReference<RContext>) */;
                                lock.unlock();
                                hasLock = false;
                                return zzFile(descriptionValue_, openValue_, encodingValue_, compressionValue_, contextRef);
                            }
                        }
                    }
                }
                // Raised when the description, open or encoding argument is not a String, or the
                // compression level is not an Integer.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {descriptionObj_, openObj_, encodingObj_, compressionObj_});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Passes the compression type straight to the private constructor. Each node instance is
         * therefore fixed to one compression type for its lifetime.
         */
        public static ConnectionFunctions.ZZFileAdapter create(RCompression.Type cType) {
            return new ZZFileAdapterNodeGen(cType);
        }
    }

    /**
     * Has the same dispatch as the compression-type adapter node but a no-argument constructor. It
     * calls the inherited zzFile() with three Strings and an Integer compression level, and caches
     * the context reference on the first specialization.
     */
    @GeneratedBy(ConnectionFunctions.GZFile.class)
    public static final class GZFileNodeGen extends ConnectionFunctions.GZFile {

        /**
         * Bit 0 marks the single zzFile() specialization. The field is volatile for the lock-free
         * reads in execute.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextRef_;

        private GZFileNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object descriptionObj_, Object open_, Object encodingObj_, Object compressionObj_) {
            int state_0 = state_0_;
            // The fast path needs bit 0 and exact types. For example, with the state at 0b1 and
            // arguments ("a.gz", "rb", "", 6), this calls zzFile directly with no locking.
            if ((state_0 & 0b11) != 0 /* is-active zzFile(String, String, String, int, ContextReference<RContext>) */ && descriptionObj_ instanceof String) {
                String descriptionValue_ = (String) descriptionObj_;
                if (open_ instanceof String) {
                    String openValue_ = (String) open_;
                    if (encodingObj_ instanceof String) {
                        String encodingValue_ = (String) encodingObj_;
                        if (compressionObj_ instanceof Integer) {
                            int compressionValue_ = (int) compressionObj_;
                            TruffleLanguage.ContextReference<RContext> contextRef__ = this.contextRef_;
                            TruffleLanguage.ContextReference<RContext> contextRef = contextRef__;
                            return zzFile(descriptionValue_, openValue_, encodingValue_, compressionValue_, contextRef);
                        }
                    }
                }
            }
            // Invalidates compiled code before the slow path may change the state bits, so stale
            // compiled assumptions are not kept.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(descriptionObj_, open_, encodingObj_, compressionObj_);
        }

        /**
         * The slow path mirrors execute's checks under the lock. After adding the active bit it
         * drops the lock before delegating.
         */
        private RIntVector executeAndSpecialize(Object descriptionObj_, Object open_, Object encodingObj_, Object compressionObj_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                TruffleLanguage.ContextReference<RContext> contextRef = null;
                if (descriptionObj_ instanceof String) {
                    String descriptionValue_ = (String) descriptionObj_;
                    if (open_ instanceof String) {
                        String openValue_ = (String) open_;
                        if (encodingObj_ instanceof String) {
                            String encodingValue_ = (String) encodingObj_;
                            if (compressionObj_ instanceof Integer) {
                                int compressionValue_ = (int) compressionObj_;
                                contextRef = this.contextRef_;
                                if (contextRef == null) {
                                    // Lazy, one-time lookup of the R language context reference.
                                    // It is stored in the field so the fast path can use it
                                    // directly.
                                    contextRef = this.contextRef_ = super.lookupContextReference(TruffleRLanguage.class);
                                }
                                // Setting the bit after storing contextRef_ guarantees the fast
                                // path never reads a null reference.
                                state_0_ = state_0 = state_0 | 0b1 /* add-active zzFile(String, String, String, int, ContextReference<RContext>) */;
                                lock.unlock();
                                hasLock = false;
                                return zzFile(descriptionValue_, openValue_, encodingValue_, compressionValue_, contextRef);
                            }
                        }
                    }
                }
                // Raised for any argument of the wrong type. The lock is still held at this point
                // and is released in the finally block.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {descriptionObj_, open_, encodingObj_, compressionObj_});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.GZFile create() {
            return new GZFileNodeGen();
        }
    }

    /**
     * The same dispatch again for a second compressed-file builtin. Four arguments are
     * type-checked and routed to zzFile() with a context reference cached under the lock.
     */
    @GeneratedBy(ConnectionFunctions.BZFile.class)
    public static final class BZFileNodeGen extends ConnectionFunctions.BZFile {

        /**
         * Bit 0 is the only active flag. The field is volatile because reads in execute are
         * unsynchronized.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextRef_;

        private BZFileNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object descriptionObj_, Object open_, Object encodingObj_, Object compressionObj_) {
            int state_0 = state_0_;
            // The checks run in argument order and stop at the first mismatch. A null description
            // fails instanceof String immediately.
            if ((state_0 & 0b11) != 0 /* is-active zzFile(String, String, String, int, ContextReference<RContext>) */ && descriptionObj_ instanceof String) {
                String descriptionValue_ = (String) descriptionObj_;
                if (open_ instanceof String) {
                    String openValue_ = (String) open_;
                    if (encodingObj_ instanceof String) {
                        String encodingValue_ = (String) encodingObj_;
                        if (compressionObj_ instanceof Integer) {
                            int compressionValue_ = (int) compressionObj_;
                            TruffleLanguage.ContextReference<RContext> contextRef__ = this.contextRef_;
                            TruffleLanguage.ContextReference<RContext> contextRef = contextRef__;
                            return zzFile(descriptionValue_, openValue_, encodingValue_, compressionValue_, contextRef);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(descriptionObj_, open_, encodingObj_, compressionObj_);
        }

        /**
         * Specialization holds the node lock from the state read until just before zzFile() is
         * called, or until the exception is thrown.
         */
        private RIntVector executeAndSpecialize(Object descriptionObj_, Object open_, Object encodingObj_, Object compressionObj_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                TruffleLanguage.ContextReference<RContext> contextRef = null;
                if (descriptionObj_ instanceof String) {
                    String descriptionValue_ = (String) descriptionObj_;
                    if (open_ instanceof String) {
                        String openValue_ = (String) open_;
                        if (encodingObj_ instanceof String) {
                            String encodingValue_ = (String) encodingObj_;
                            if (compressionObj_ instanceof Integer) {
                                int compressionValue_ = (int) compressionObj_;
                                contextRef = this.contextRef_;
                                if (contextRef == null) {
                                    // Stores the looked-up reference into the field and the local
                                    // in one statement, so the call below and every later fast
                                    // path share it.
                                    contextRef = this.contextRef_ = super.lookupContextReference(TruffleRLanguage.class);
                                }
                                // Publishes the active bit. Once it is set, execute serves
                                // matching calls without the lock.
                                state_0_ = state_0 = state_0 | 0b1 /* add-active zzFile(String, String, String, int, ContextReference<RContext>) */;
                                // The lock is released before the file operation so other threads
                                // can specialize or run this node meanwhile. The hasLock flag
                                // tells the finally block not to unlock again.
                                lock.unlock();
                                hasLock = false;
                                return zzFile(descriptionValue_, openValue_, encodingValue_, compressionValue_, contextRef);
                            }
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {descriptionObj_, open_, encodingObj_, compressionObj_});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.BZFile create() {
            return new BZFileNodeGen();
        }
    }

    /**
     * The same dispatch for a third compressed-file builtin, routing a String description, open
     * mode and encoding plus an Integer compression level to zzFile().
     */
    @GeneratedBy(ConnectionFunctions.XZFile.class)
    public static final class XZFileNodeGen extends ConnectionFunctions.XZFile {

        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<RContext> contextRef_;

        private XZFileNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object descriptionObj_, Object open_, Object encodingObj_, Object compressionObj_) {
            // Even after specialization, each call re-checks the argument types. A mismatch here
            // sends the call to executeAndSpecialize, which throws because there is no other
            // specialization to activate.
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0 /* is-active zzFile(String, String, String, int, ContextReference<RContext>) */ && descriptionObj_ instanceof String) {
                String descriptionValue_ = (String) descriptionObj_;
                if (open_ instanceof String) {
                    String openValue_ = (String) open_;
                    if (encodingObj_ instanceof String) {
                        String encodingValue_ = (String) encodingObj_;
                        if (compressionObj_ instanceof Integer) {
                            int compressionValue_ = (int) compressionObj_;
                            TruffleLanguage.ContextReference<RContext> contextRef__ = this.contextRef_;
                            TruffleLanguage.ContextReference<RContext> contextRef = contextRef__;
                            return zzFile(descriptionValue_, openValue_, encodingValue_, compressionValue_, contextRef);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(descriptionObj_, open_, encodingObj_, compressionObj_);
        }

        /**
         * Under the lock: checks the types, caches the context reference if absent, sets bit 0,
         * unlocks, then calls zzFile().
         */
        private RIntVector executeAndSpecialize(Object descriptionObj_, Object open_, Object encodingObj_, Object compressionObj_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                TruffleLanguage.ContextReference<RContext> contextRef = null;
                if (descriptionObj_ instanceof String) {
                    String descriptionValue_ = (String) descriptionObj_;
                    if (open_ instanceof String) {
                        String openValue_ = (String) open_;
                        if (encodingObj_ instanceof String) {
                            String encodingValue_ = (String) encodingObj_;
                            if (compressionObj_ instanceof Integer) {
                                int compressionValue_ = (int) compressionObj_;
                                contextRef = this.contextRef_;
                                if (contextRef == null) {
                                    contextRef = this.contextRef_ = super.lookupContextReference(TruffleRLanguage.class);
                                }
                                // Bit 0 is ORed into the current state, so repeated
                                // specializations leave it unchanged.
                                state_0_ = state_0 = state_0 | 0b1 /* add-active zzFile(String, String, String, int, ContextReference<RContext>) */;
                                lock.unlock();
                                hasLock = false;
                                return zzFile(descriptionValue_, openValue_, encodingValue_, compressionValue_, contextRef);
                            }
                        }
                    }
                }
                // All four arguments are reported, in parameter order, when any type check fails.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {descriptionObj_, open_, encodingObj_, compressionObj_});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.XZFile create() {
            return new XZFileNodeGen();
        }
    }

    /**
     * Dispatches gzcon() for an Integer connection number, an Integer level and two Boolean flags.
     * A binary ConditionProfile is created at specialization and handed to gzcon() on every call.
     */
    @GeneratedBy(ConnectionFunctions.GZCon.class)
    public static final class GZConNodeGen extends ConnectionFunctions.GZCon {

        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Created by executeAndSpecialize before the active bit is set, so the fast path passes a
         * non-null profile. It is CompilationFinal so compiled code keeps the same profile object.
         */
        @CompilerDirectives.CompilationFinal private ConditionProfile gzConProfile_;

        private GZConNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object connectionObj_, Object levelObj_, Object allowNonCompressedObj_, Object textObj_) {
            int state_0 = state_0_;
            // Requires bit 0 and exact boxed types: the connection and level as Integer and both
            // flags as Boolean. A level given as Double fails and takes the slow path.
            if ((state_0 & 0b1) != 0 /* is-active gzcon(int, int, boolean, boolean, ConditionProfile) */ && connectionObj_ instanceof Integer) {
                int connectionValue_ = (int) connectionObj_;
                if (levelObj_ instanceof Integer) {
                    int levelValue_ = (int) levelObj_;
                    if (allowNonCompressedObj_ instanceof Boolean) {
                        boolean allowNonCompressedValue_ = (boolean) allowNonCompressedObj_;
                        if (textObj_ instanceof Boolean) {
                            boolean textValue_ = (boolean) textObj_;
                            // The same profile object is passed each time, so gzcon() can record
                            // which way its condition goes across calls.
                            return gzcon(connectionValue_, levelValue_, allowNonCompressedValue_, textValue_, this.gzConProfile_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(connectionObj_, levelObj_, allowNonCompressedObj_, textObj_);
        }

        /**
         * The slow path runs under the node lock so that creating the profile and publishing the
         * active bit happen together for one thread at a time.
         */
        private RIntVector executeAndSpecialize(Object connectionObj_, Object levelObj_, Object allowNonCompressedObj_, Object textObj_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                if (connectionObj_ instanceof Integer) {
                    int connectionValue_ = (int) connectionObj_;
                    if (levelObj_ instanceof Integer) {
                        int levelValue_ = (int) levelObj_;
                        if (allowNonCompressedObj_ instanceof Boolean) {
                            boolean allowNonCompressedValue_ = (boolean) allowNonCompressedObj_;
                            if (textObj_ instanceof Boolean) {
                                boolean textValue_ = (boolean) textObj_;
                                // A new binary profile is made each time this path succeeds. It is
                                // assigned before bit 0 is published, which is what lets the fast
                                // path read it safely.
                                this.gzConProfile_ = ConditionProfile.createBinaryProfile();
                                state_0_ = state_0 = state_0 | 0b1 /* add-active gzcon(int, int, boolean, boolean, ConditionProfile) */;
                                // Unlocks before gzcon() so the connection work is not done under
                                // the node lock.
                                lock.unlock();
                                hasLock = false;
                                return gzcon(connectionValue_, levelValue_, allowNonCompressedValue_, textValue_, this.gzConProfile_);
                            }
                        }
                    }
                }
                // Thrown when any of the four arguments fails its type check. The finally block
                // then releases the lock.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {connectionObj_, levelObj_, allowNonCompressedObj_, textObj_});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.GZCon create() {
            return new GZConNodeGen();
        }
    }

    /**
     * Routes a text-connection builtin to one of two methods, depending on whether the text
     * argument converts to an RStringVector or is RNull. The description and open mode must be
     * Strings, the environment an REnvironment and the encoding an Integer. No lock is taken.
     */
    @GeneratedBy(ConnectionFunctions.TextConnection.class)
    public static final class TextConnectionNodeGen extends ConnectionFunctions.TextConnection {

        /**
         * Bit 0 marks the RStringVector specialization and bit 1 the RNull one. Bits 2-3 hold the
         * implicit-cast code used to turn the text argument into an RStringVector. The field is
         * plain, not volatile.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private TextConnectionNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object descriptionObj_, Object textObj_, Object openObj_, Object envObj_, Object encodingObj_) {
            int state_0 = state_0_;
            // Passes if either specialization is active. The checks shared by both are done once
            // here, before the text argument decides which one applies.
            if ((state_0 & 0b11) != 0 /* is-active */ && descriptionObj_ instanceof String) {
                String descriptionValue_ = (String) descriptionObj_;
                if (openObj_ instanceof String) {
                    String openValue_ = (String) openObj_;
                    if (envObj_ instanceof REnvironment) {
                        REnvironment envValue_ = (REnvironment) envObj_;
                        if (encodingObj_ instanceof Integer) {
                            int encodingValue_ = (int) encodingObj_;
                            // The cached cast code is taken from bits 2-3. For example, state
                            // 0b0101 gives code (0b0101 & 0b1100) >>> 2 = 1 and also has bit 0
                            // set, so text convertible by code 1 goes to the string-vector method.
                            if ((state_0 & 0b1) != 0 /* is-active textConnection(String, RStringVector, String, REnvironment, int) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b1100) >>> 2, textObj_)) {
                                RStringVector textValue_ = RTypesGen.asImplicitRStringVector((state_0 & 0b1100) >>> 2, textObj_);
                                return textConnection(descriptionValue_, textValue_, openValue_, envValue_, encodingValue_);
                            } else if ((state_0 & 0b10) != 0 /* is-active textConnection(String, RNull, String, REnvironment, int) */ && RTypes.isRNull(textObj_)) {
                                RNull textValue_ = RTypes.asRNull(textObj_);
                                return textConnection(descriptionValue_, textValue_, openValue_, envValue_, encodingValue_);
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(descriptionObj_, textObj_, openObj_, envObj_, encodingObj_);
        }

        private RIntVector executeAndSpecialize(Object descriptionObj_, Object textObj_, Object openObj_, Object envObj_, Object encodingObj_) {
            int state_0 = state_0_;
            // The checks are redone without a lock. Running specialization twice for the same
            // arguments only ORs the same bits again.
            if (descriptionObj_ instanceof String) {
                String descriptionValue_ = (String) descriptionObj_;
                if (openObj_ instanceof String) {
                    String openValue_ = (String) openObj_;
                    if (envObj_ instanceof REnvironment) {
                        REnvironment envValue_ = (REnvironment) envObj_;
                        if (encodingObj_ instanceof Integer) {
                            int encodingValue_ = (int) encodingObj_;
                            // Returns 0 when the text cannot be turned into an RStringVector. Any
                            // other value is the cast code, which is cached in the state and
                            // reused by the fast path.
                            int textValue_TypeCastSpecialization_ = RTypesGen.specializeImplicitRStringVector(textObj_);
                            if (textValue_TypeCastSpecialization_ != 0) {
                                RStringVector textValue_ = RTypesGen.asImplicitRStringVector(textValue_TypeCastSpecialization_, textObj_);
                                // Stores the cast code in bits 2-3 and then sets bit 0. Both are
                                // in place before textConnection is called.
                                state_0_ = state_0 = state_0 | textValue_TypeCastSpecialization_ << 2 /* set-cached RStringVector textConnection(String, RStringVector, String, REnvironment, int) */;
                                state_0_ = state_0 = state_0 | 0b1 /* add-active textConnection(String, RStringVector, String, REnvironment, int) */;
                                return textConnection(descriptionValue_, textValue_, openValue_, envValue_, encodingValue_);
                            } else if (RTypes.isRNull(textObj_)) {
                                RNull textValue_ = RTypes.asRNull(textObj_);
                                state_0_ = state_0 = state_0 | 0b10 /* add-active textConnection(String, RNull, String, REnvironment, int) */;
                                return textConnection(descriptionValue_, textValue_, openValue_, envValue_, encodingValue_);
                            }
                        }
                    }
                }
            }
            // Covers wrong types for the fixed arguments and text values that are neither
            // convertible nor RNull.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, new Object[] {descriptionObj_, textObj_, openObj_, envObj_, encodingObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Masks off the cast-code bits so only the two active flags count toward the cost.
            if ((state_0 & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0)/* is-single-active textConnection(String, RStringVector, String, REnvironment, int) || textConnection(String, RNull, String, REnvironment, int) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static ConnectionFunctions.TextConnection create() {
            return new TextConnectionNodeGen();
        }
    }

    /**
     * Dispatches textConnection(int) for a connection number given as an Integer. It is the
     * single-specialization, lock-free form used by most connection-number builtins below.
     */
    @GeneratedBy(ConnectionFunctions.TextConnectionValue.class)
    public static final class TextConnectionValueNodeGen extends ConnectionFunctions.TextConnectionValue {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private TextConnectionValueNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object connectionObj_) {
            int state_0 = state_0_;
            // Any non-Integer connection value, such as a Double 3.0, fails this check, and
            // specialization then throws.
            if ((state_0 & 0b1) != 0 /* is-active textConnection(int) */ && connectionObj_ instanceof Integer) {
                int connectionValue_ = (int) connectionObj_;
                return textConnection(connectionValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(connectionObj_);
        }

        private RStringVector executeAndSpecialize(Object connectionObj_) {
            int state_0 = state_0_;
            if (connectionObj_ instanceof Integer) {
                int connectionValue_ = (int) connectionObj_;
                // Sets the only active bit. From then on a matching Integer is served by execute
                // without entering this method.
                state_0_ = state_0 = state_0 | 0b1 /* add-active textConnection(int) */;
                return textConnection(connectionValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {connectionObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.TextConnectionValue create() {
            return new TextConnectionValueNodeGen();
        }
    }

    /**
     * Dispatches socketConnection() once its seven arguments have the exact types: a String host,
     * Integer port, Boolean server and blocking flags, String open mode and encoding, and an
     * Integer timeout.
     */
    @GeneratedBy(ConnectionFunctions.SocketConnection.class)
    public static final class SocketConnectionNodeGen extends ConnectionFunctions.SocketConnection {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private SocketConnectionNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object hostObj_, Object portObj_, Object serverObj_, Object blockingObj_, Object openObj_, Object encodingObj_, Object timeoutObj_) {
            int state_0 = state_0_;
            // Every argument is checked in order. A port given as Double 8080.0 fails the Integer
            // test and makes the call go through the slow path, which throws.
            if ((state_0 & 0b1) != 0 /* is-active socketConnection(String, int, boolean, boolean, String, String, int) */ && hostObj_ instanceof String) {
                String hostValue_ = (String) hostObj_;
                if (portObj_ instanceof Integer) {
                    int portValue_ = (int) portObj_;
                    if (serverObj_ instanceof Boolean) {
                        boolean serverValue_ = (boolean) serverObj_;
                        if (blockingObj_ instanceof Boolean) {
                            boolean blockingValue_ = (boolean) blockingObj_;
                            if (openObj_ instanceof String) {
                                String openValue_ = (String) openObj_;
                                if (encodingObj_ instanceof String) {
                                    String encodingValue_ = (String) encodingObj_;
                                    if (timeoutObj_ instanceof Integer) {
                                        int timeoutValue_ = (int) timeoutObj_;
                                        return socketConnection(hostValue_, portValue_, serverValue_, blockingValue_, openValue_, encodingValue_, timeoutValue_);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(hostObj_, portObj_, serverObj_, blockingObj_, openObj_, encodingObj_, timeoutObj_);
        }

        private RIntVector executeAndSpecialize(Object hostObj_, Object portObj_, Object serverObj_, Object blockingObj_, Object openObj_, Object encodingObj_, Object timeoutObj_) {
            // No lock is used: the state bit is set directly, and a repeat by another thread only
            // ORs the same bit.
            int state_0 = state_0_;
            if (hostObj_ instanceof String) {
                String hostValue_ = (String) hostObj_;
                if (portObj_ instanceof Integer) {
                    int portValue_ = (int) portObj_;
                    if (serverObj_ instanceof Boolean) {
                        boolean serverValue_ = (boolean) serverObj_;
                        if (blockingObj_ instanceof Boolean) {
                            boolean blockingValue_ = (boolean) blockingObj_;
                            if (openObj_ instanceof String) {
                                String openValue_ = (String) openObj_;
                                if (encodingObj_ instanceof String) {
                                    String encodingValue_ = (String) encodingObj_;
                                    if (timeoutObj_ instanceof Integer) {
                                        int timeoutValue_ = (int) timeoutObj_;
                                        state_0_ = state_0 = state_0 | 0b1 /* add-active socketConnection(String, int, boolean, boolean, String, String, int) */;
                                        return socketConnection(hostValue_, portValue_, serverValue_, blockingValue_, openValue_, encodingValue_, timeoutValue_);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Thrown with all seven arguments when any one of them has the wrong type.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null, null}, new Object[] {hostObj_, portObj_, serverObj_, blockingObj_, openObj_, encodingObj_, timeoutObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.SocketConnection create() {
            return new SocketConnectionNodeGen();
        }
    }

    /**
     * Dispatches urlConnection(). The description, open mode, method and encoding must be Strings
     * and blocking a Boolean, while the headers argument is passed through with no type check.
     */
    @GeneratedBy(ConnectionFunctions.URLConnection.class)
    public static final class URLConnectionNodeGen extends ConnectionFunctions.URLConnection {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private URLConnectionNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object descripitionObj_, Object openObj_, Object blockingObj_, Object methodObj_, Object encodingObj_, Object headersObj_) {
            int state_0 = state_0_;
            // Only five of the six arguments are checked. The headers value is forwarded as a raw
            // Object, so whatever it holds, RNull or a vector, reaches urlConnection() unchanged.
            if ((state_0 & 0b1) != 0 /* is-active urlConnection(String, String, boolean, String, String, Object) */ && descripitionObj_ instanceof String) {
                String descripitionValue_ = (String) descripitionObj_;
                if (openObj_ instanceof String) {
                    String openValue_ = (String) openObj_;
                    if (blockingObj_ instanceof Boolean) {
                        boolean blockingValue_ = (boolean) blockingObj_;
                        if (methodObj_ instanceof String) {
                            String methodValue_ = (String) methodObj_;
                            if (encodingObj_ instanceof String) {
                                String encodingValue_ = (String) encodingObj_;
                                return urlConnection(descripitionValue_, openValue_, blockingValue_, methodValue_, encodingValue_, headersObj_);
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(descripitionObj_, openObj_, blockingObj_, methodObj_, encodingObj_, headersObj_);
        }

        private RIntVector executeAndSpecialize(Object descripitionObj_, Object openObj_, Object blockingObj_, Object methodObj_, Object encodingObj_, Object headersObj_) {
            int state_0 = state_0_;
            if (descripitionObj_ instanceof String) {
                String descripitionValue_ = (String) descripitionObj_;
                if (openObj_ instanceof String) {
                    String openValue_ = (String) openObj_;
                    if (blockingObj_ instanceof Boolean) {
                        boolean blockingValue_ = (boolean) blockingObj_;
                        if (methodObj_ instanceof String) {
                            String methodValue_ = (String) methodObj_;
                            if (encodingObj_ instanceof String) {
                                String encodingValue_ = (String) encodingObj_;
                                // Sets the single active bit before delegating. Headers never
                                // influence specialization.
                                state_0_ = state_0 = state_0 | 0b1 /* add-active urlConnection(String, String, boolean, String, String, Object) */;
                                return urlConnection(descripitionValue_, openValue_, blockingValue_, methodValue_, encodingValue_, headersObj_);
                            }
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, new Object[] {descripitionObj_, openObj_, blockingObj_, methodObj_, encodingObj_, headersObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.URLConnection create() {
            return new URLConnectionNodeGen();
        }
    }

    /**
     * Routes a raw-connection builtin. With a String description, a value convertible to
     * RRawVector and a String open mode it calls the typed method; for every other combination it
     * calls an Object-typed fallback. No argument combination causes an exception here.
     */
    @GeneratedBy(ConnectionFunctions.RawConnection.class)
    public static final class RawConnectionNodeGen extends ConnectionFunctions.RawConnection {

        /**
         * Bit 0 is the typed specialization and bit 1 the fallback. Bits 2-3 cache the RRawVector
         * implicit-cast code.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private RawConnectionNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object descriptionObj_, Object rawObj_, Object openObj_) {
            int state_0 = state_0_;
            // Gates the typed branch on either flag being set. The typed branch then requires bit
            // 0 itself, so a node with only the fallback active skips to the fallback check.
            if ((state_0 & 0b11) != 0 /* is-active */ && descriptionObj_ instanceof String) {
                String descriptionValue_ = (String) descriptionObj_;
                // Converts the raw argument with the cached cast code from bits 2-3. A value that
                // needs a different conversion fails here and may reach the fallback instead.
                if ((state_0 & 0b1) != 0 /* is-active rawConnection(String, RRawVector, String) */ && RTypesGen.isImplicitRRawVector((state_0 & 0b1100) >>> 2, rawObj_)) {
                    RRawVector rawValue_ = RTypesGen.asImplicitRRawVector((state_0 & 0b1100) >>> 2, rawObj_);
                    // The open mode is checked after the raw conversion. If it is not a String,
                    // the call falls through to the fallback guard, which returns true because the
                    // open mode is not a String.
                    if (openObj_ instanceof String) {
                        String openValue_ = (String) openObj_;
                        return rawConnection(descriptionValue_, rawValue_, openValue_);
                    }
                }
            }
            // The fallback runs only for arguments the typed specialization rejects, so the two
            // never claim the same call.
            if ((state_0 & 0b10) != 0 /* is-active rawConnection(Object, Object, Object) */ && fallbackGuard_(descriptionObj_, rawObj_, openObj_)) {
                return rawConnection(descriptionObj_, rawObj_, openObj_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(descriptionObj_, rawObj_, openObj_);
        }

        private RIntVector executeAndSpecialize(Object descriptionObj_, Object rawObj_, Object openObj_) {
            int state_0 = state_0_;
            if (descriptionObj_ instanceof String) {
                String descriptionValue_ = (String) descriptionObj_;
                // Zero means the raw argument cannot be converted, which skips straight to the
                // fallback activation below.
                int rawValue_TypeCastSpecialization_ = RTypesGen.specializeImplicitRRawVector(rawObj_);
                if (rawValue_TypeCastSpecialization_ != 0) {
                    RRawVector rawValue_ = RTypesGen.asImplicitRRawVector(rawValue_TypeCastSpecialization_, rawObj_);
                    if (openObj_ instanceof String) {
                        String openValue_ = (String) openObj_;
                        // Caches the cast code in bits 2-3, then sets bit 0. Both are set before
                        // rawConnection runs.
                        state_0_ = state_0 = state_0 | rawValue_TypeCastSpecialization_ << 2 /* set-cached RRawVector rawConnection(String, RRawVector, String) */;
                        state_0_ = state_0 = state_0 | 0b1 /* add-active rawConnection(String, RRawVector, String) */;
                        return rawConnection(descriptionValue_, rawValue_, openValue_);
                    }
                }
            }
            // Reached for any argument combination that failed a typed check. For example, a
            // description given as Integer 5 activates bit 1 and calls rawConnection(Object,
            // Object, Object).
            state_0_ = state_0 = state_0 | 0b10 /* add-active rawConnection(Object, Object, Object) */;
            return rawConnection(descriptionObj_, rawObj_, openObj_);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Only the two flag bits count. Values 1 or 2 are MONOMORPHIC, and 3, meaning both
            // typed and fallback calls were seen, is POLYMORPHIC.
            if ((state_0 & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0)/* is-single-active rawConnection(String, RRawVector, String) || rawConnection(Object, Object, Object) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * True exactly when the typed specialization cannot apply: the description or open mode is
         * not a String, or the raw argument has no implicit RRawVector conversion at all.
         */
        private static boolean fallbackGuard_(Object descriptionObj_, Object rawObj_, Object openObj_) {
            // This check uses the conversion test without a cached code, so it considers every
            // accepted raw form, not only the one cached in bits 2-3.
            if ((!(descriptionObj_ instanceof String) || !RTypesGen.isImplicitRRawVector(rawObj_) || !(openObj_ instanceof String))) {
                return true;
            }
            return false;
        }

        public static ConnectionFunctions.RawConnection create() {
            return new RawConnectionNodeGen();
        }
    }

    /**
     * Dispatches an Integer connection number to the inherited textConnection(int) method, which
     * returns an Object. It has one specialization, no lock and no cast bits.
     */
    @GeneratedBy(ConnectionFunctions.RawConnectionValue.class)
    public static final class RawConnectionValueNodeGen extends ConnectionFunctions.RawConnectionValue {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private RawConnectionValueNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object connectionObj_) {
            int state_0 = state_0_;
            // A connection number given as a non-Integer fails this check. After bit 0 is set,
            // that failure leads to the exception in executeAndSpecialize.
            if ((state_0 & 0b1) != 0 /* is-active textConnection(int) */ && connectionObj_ instanceof Integer) {
                int connectionValue_ = (int) connectionObj_;
                return textConnection(connectionValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(connectionObj_);
        }

        private Object executeAndSpecialize(Object connectionObj_) {
            int state_0 = state_0_;
            if (connectionObj_ instanceof Integer) {
                int connectionValue_ = (int) connectionObj_;
                // Sets the single active flag. The result is returned as Object, which is why this
                // slow path is declared to return Object.
                state_0_ = state_0 = state_0 | 0b1 /* add-active textConnection(int) */;
                return textConnection(connectionValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {connectionObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.RawConnectionValue create() {
            return new RawConnectionValueNodeGen();
        }
    }

    /**
     * Dispatches summary() for an Integer connection number and returns its RList result. The node
     * uses the single-bit, lock-free pattern.
     */
    @GeneratedBy(ConnectionFunctions.Summary.class)
    public static final class SummaryNodeGen extends ConnectionFunctions.Summary {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private SummaryNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object connectionObj_) {
            int state_0 = state_0_;
            // Requires bit 0 and an Integer. Any other input type goes through the slow path,
            // where it throws.
            if ((state_0 & 0b1) != 0 /* is-active summary(int) */ && connectionObj_ instanceof Integer) {
                int connectionValue_ = (int) connectionObj_;
                return summary(connectionValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(connectionObj_);
        }

        private RList executeAndSpecialize(Object connectionObj_) {
            int state_0 = state_0_;
            if (connectionObj_ instanceof Integer) {
                int connectionValue_ = (int) connectionObj_;
                // The active bit is ORed in without synchronization, which does no harm because it
                // is the same bit each time.
                state_0_ = state_0 = state_0 | 0b1 /* add-active summary(int) */;
                return summary(connectionValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {connectionObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.Summary create() {
            return new SummaryNodeGen();
        }
    }

    /**
     * Dispatches open() for an Integer connection, a String mode and a Boolean blocking flag. All
     * three are checked on every call.
     */
    @GeneratedBy(ConnectionFunctions.Open.class)
    public static final class OpenNodeGen extends ConnectionFunctions.Open {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private OpenNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object conObj_, Object openObj_, Object blockingObj_) {
            int state_0 = state_0_;
            // For example, (3, "r", true) passes every check once bit 0 is set. A mode given as
            // RNull fails the String test and leads to an exception.
            if ((state_0 & 0b1) != 0 /* is-active open(int, String, boolean) */ && conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                if (openObj_ instanceof String) {
                    String openValue_ = (String) openObj_;
                    if (blockingObj_ instanceof Boolean) {
                        boolean blockingValue_ = (boolean) blockingObj_;
                        return open(conValue_, openValue_, blockingValue_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conObj_, openObj_, blockingObj_);
        }

        private Object executeAndSpecialize(Object conObj_, Object openObj_, Object blockingObj_) {
            int state_0 = state_0_;
            if (conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                if (openObj_ instanceof String) {
                    String openValue_ = (String) openObj_;
                    if (blockingObj_ instanceof Boolean) {
                        boolean blockingValue_ = (boolean) blockingObj_;
                        // Sets bit 0 and then calls open(). The Object return type leaves the
                        // result's form to open().
                        state_0_ = state_0 = state_0 | 0b1 /* add-active open(int, String, boolean) */;
                        return open(conValue_, openValue_, blockingValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {conObj_, openObj_, blockingObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.Open create() {
            return new OpenNodeGen();
        }
    }

    /**
     * Dispatches isOpen() for two Integer arguments, the connection and a read/write selector, and
     * returns an RLogicalVector.
     */
    @GeneratedBy(ConnectionFunctions.IsOpen.class)
    public static final class IsOpenNodeGen extends ConnectionFunctions.IsOpen {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private IsOpenNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object conObj_, Object rwObj_) {
            int state_0 = state_0_;
            // Both arguments must be boxed Integers. A selector given as Double fails here and in
            // specialization alike.
            if ((state_0 & 0b1) != 0 /* is-active isOpen(int, int) */ && conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                if (rwObj_ instanceof Integer) {
                    int rwValue_ = (int) rwObj_;
                    return isOpen(conValue_, rwValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conObj_, rwObj_);
        }

        private RLogicalVector executeAndSpecialize(Object conObj_, Object rwObj_) {
            int state_0 = state_0_;
            if (conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                if (rwObj_ instanceof Integer) {
                    int rwValue_ = (int) rwObj_;
                    // The only state change the node ever makes, after which execute handles
                    // matching calls directly.
                    state_0_ = state_0 = state_0 | 0b1 /* add-active isOpen(int, int) */;
                    return isOpen(conValue_, rwValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {conObj_, rwObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.IsOpen create() {
            return new IsOpenNodeGen();
        }
    }

    /**
     * Dispatches close() for an Integer connection and a String type argument. It has one
     * specialization and no lock.
     */
    @GeneratedBy(ConnectionFunctions.Close.class)
    public static final class CloseNodeGen extends ConnectionFunctions.Close {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private CloseNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object conObj_, Object typeObj_) {
            int state_0 = state_0_;
            // Both type checks must pass. A null type fails instanceof String and is reported
            // through UnsupportedSpecializationException.
            if ((state_0 & 0b1) != 0 /* is-active close(int, String) */ && conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                if (typeObj_ instanceof String) {
                    String typeValue_ = (String) typeObj_;
                    return close(conValue_, typeValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conObj_, typeObj_);
        }

        private Object executeAndSpecialize(Object conObj_, Object typeObj_) {
            int state_0 = state_0_;
            if (conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                if (typeObj_ instanceof String) {
                    String typeValue_ = (String) typeObj_;
                    // Marks the node specialized. getCost reports MONOMORPHIC from here on.
                    state_0_ = state_0 = state_0 | 0b1 /* add-active close(int, String) */;
                    return close(conValue_, typeValue_);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {conObj_, typeObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.Close create() {
            return new CloseNodeGen();
        }
    }

    /**
     * Dispatches readLines() once its six arguments match: an Integer connection and count, two
     * Boolean flags, a String encoding and a Boolean for the skip-nul option.
     */
    @GeneratedBy(ConnectionFunctions.ReadLines.class)
    public static final class ReadLinesNodeGen extends ConnectionFunctions.ReadLines {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private ReadLinesNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object conObj_, Object nObj_, Object okObj_, Object warnObj_, Object encodingObj_, Object skipNulObj_) {
            int state_0 = state_0_;
            // The count must already be an Integer. A Double such as 5.0 takes the slow path,
            // which throws, because there is no other specialization.
            if ((state_0 & 0b1) != 0 /* is-active readLines(int, int, boolean, boolean, String, boolean) */ && conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                if (nObj_ instanceof Integer) {
                    int nValue_ = (int) nObj_;
                    if (okObj_ instanceof Boolean) {
                        boolean okValue_ = (boolean) okObj_;
                        if (warnObj_ instanceof Boolean) {
                            boolean warnValue_ = (boolean) warnObj_;
                            if (encodingObj_ instanceof String) {
                                String encodingValue_ = (String) encodingObj_;
                                if (skipNulObj_ instanceof Boolean) {
                                    boolean skipNulValue_ = (boolean) skipNulObj_;
                                    return readLines(conValue_, nValue_, okValue_, warnValue_, encodingValue_, skipNulValue_);
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conObj_, nObj_, okObj_, warnObj_, encodingObj_, skipNulObj_);
        }

        private Object executeAndSpecialize(Object conObj_, Object nObj_, Object okObj_, Object warnObj_, Object encodingObj_, Object skipNulObj_) {
            int state_0 = state_0_;
            if (conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                if (nObj_ instanceof Integer) {
                    int nValue_ = (int) nObj_;
                    if (okObj_ instanceof Boolean) {
                        boolean okValue_ = (boolean) okObj_;
                        if (warnObj_ instanceof Boolean) {
                            boolean warnValue_ = (boolean) warnObj_;
                            if (encodingObj_ instanceof String) {
                                String encodingValue_ = (String) encodingObj_;
                                if (skipNulObj_ instanceof Boolean) {
                                    boolean skipNulValue_ = (boolean) skipNulObj_;
                                    // Sets bit 0 before reading, so a readLines() that throws
                                    // still leaves the node specialized.
                                    state_0_ = state_0 = state_0 | 0b1 /* add-active readLines(int, int, boolean, boolean, String, boolean) */;
                                    return readLines(conValue_, nValue_, okValue_, warnValue_, encodingValue_, skipNulValue_);
                                }
                            }
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, new Object[] {conObj_, nObj_, okObj_, warnObj_, encodingObj_, skipNulObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.ReadLines create() {
            return new ReadLinesNodeGen();
        }
    }

    /**
     * Dispatches writeLines(). The text is converted implicitly to an RStringVector, and the
     * connection must be an Integer, the separator a String and the useBytes flag a Boolean.
     */
    @GeneratedBy(ConnectionFunctions.WriteLines.class)
    public static final class WriteLinesNodeGen extends ConnectionFunctions.WriteLines {

        /**
         * Bit 0 marks the specialization, and bits 1-2 cache the implicit-cast code for the text
         * argument.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private WriteLinesNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object textObj_, Object con2Obj_, Object sepObj_, Object useBytesObj_) {
            int state_0 = state_0_;
            // The cast code sits at bits 1-2, extracted as (state & 0b110) >>> 1. For example,
            // state 0b101 gives code 2, and text that needs a different conversion takes the slow
            // path.
            if ((state_0 & 0b1) != 0 /* is-active writeLines(RStringVector, int, String, boolean) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b110) >>> 1, textObj_)) {
                RStringVector textValue_ = RTypesGen.asImplicitRStringVector((state_0 & 0b110) >>> 1, textObj_);
                if (con2Obj_ instanceof Integer) {
                    int con2Value_ = (int) con2Obj_;
                    if (sepObj_ instanceof String) {
                        String sepValue_ = (String) sepObj_;
                        if (useBytesObj_ instanceof Boolean) {
                            boolean useBytesValue_ = (boolean) useBytesObj_;
                            return writeLines(textValue_, con2Value_, sepValue_, useBytesValue_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(textObj_, con2Obj_, sepObj_, useBytesObj_);
        }

        private RNull executeAndSpecialize(Object textObj_, Object con2Obj_, Object sepObj_, Object useBytesObj_) {
            int state_0 = state_0_;
            // Converts the text first. A zero code, meaning no RStringVector conversion exists,
            // skips every other check and throws.
            int textValue_TypeCastSpecialization_ = RTypesGen.specializeImplicitRStringVector(textObj_);
            if (textValue_TypeCastSpecialization_ != 0) {
                RStringVector textValue_ = RTypesGen.asImplicitRStringVector(textValue_TypeCastSpecialization_, textObj_);
                if (con2Obj_ instanceof Integer) {
                    int con2Value_ = (int) con2Obj_;
                    if (sepObj_ instanceof String) {
                        String sepValue_ = (String) sepObj_;
                        if (useBytesObj_ instanceof Boolean) {
                            boolean useBytesValue_ = (boolean) useBytesObj_;
                            // The cast code is ORed into bits 1-2. A later specialization with a
                            // different code ORs in more bits, so the cached field may end up as
                            // the union of both codes.
                            state_0_ = state_0 = state_0 | textValue_TypeCastSpecialization_ << 1 /* set-cached RStringVector writeLines(RStringVector, int, String, boolean) */;
                            state_0_ = state_0 = state_0 | 0b1 /* add-active writeLines(RStringVector, int, String, boolean) */;
                            return writeLines(textValue_, con2Value_, sepValue_, useBytesValue_);
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {textObj_, con2Obj_, sepObj_, useBytesObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Only bit 0 is tested, because the cast-code bits are also set once specialized and
            // would make a test against zero misleading.
            if ((state_0 & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.WriteLines create() {
            return new WriteLinesNodeGen();
        }
    }

    /**
     * Dispatches flush() for an Integer connection number and returns RNull. The node uses the
     * single-bit, lock-free pattern.
     */
    @GeneratedBy(ConnectionFunctions.Flush.class)
    public static final class FlushNodeGen extends ConnectionFunctions.Flush {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private FlushNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object conObj_) {
            int state_0 = state_0_;
            // The fast path covers any Integer connection, since no value is cached apart from the
            // type.
            if ((state_0 & 0b1) != 0 /* is-active flush(int) */ && conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                return flush(conValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conObj_);
        }

        private RNull executeAndSpecialize(Object conObj_) {
            int state_0 = state_0_;
            if (conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                // Marks flush() active. Later Integer calls no longer need to reach this method.
                state_0_ = state_0 = state_0 | 0b1 /* add-active flush(int) */;
                return flush(conValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {conObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.Flush create() {
            return new FlushNodeGen();
        }
    }

    /**
     * Dispatches pushBack(). The data is converted implicitly to an RStringVector, the connection
     * and type must be Integers and the newline flag a Boolean.
     */
    @GeneratedBy(ConnectionFunctions.PushBack.class)
    public static final class PushBackNodeGen extends ConnectionFunctions.PushBack {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private PushBackNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object dataObj_, Object connectionObj_, Object newLineObj_, Object typeObj_) {
            int state_0 = state_0_;
            // Converts the data with the cast code cached at bits 1-2. Data whose form needs
            // another code falls to the slow path.
            if ((state_0 & 0b1) != 0 /* is-active pushBack(RStringVector, int, boolean, int) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b110) >>> 1, dataObj_)) {
                RStringVector dataValue_ = RTypesGen.asImplicitRStringVector((state_0 & 0b110) >>> 1, dataObj_);
                if (connectionObj_ instanceof Integer) {
                    int connectionValue_ = (int) connectionObj_;
                    if (newLineObj_ instanceof Boolean) {
                        boolean newLineValue_ = (boolean) newLineObj_;
                        if (typeObj_ instanceof Integer) {
                            int typeValue_ = (int) typeObj_;
                            return pushBack(dataValue_, connectionValue_, newLineValue_, typeValue_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(dataObj_, connectionObj_, newLineObj_, typeObj_);
        }

        private Object executeAndSpecialize(Object dataObj_, Object connectionObj_, Object newLineObj_, Object typeObj_) {
            int state_0 = state_0_;
            // Zero means the data has no RStringVector form, and the method then throws without
            // looking at the other arguments.
            int dataValue_TypeCastSpecialization_ = RTypesGen.specializeImplicitRStringVector(dataObj_);
            if (dataValue_TypeCastSpecialization_ != 0) {
                RStringVector dataValue_ = RTypesGen.asImplicitRStringVector(dataValue_TypeCastSpecialization_, dataObj_);
                if (connectionObj_ instanceof Integer) {
                    int connectionValue_ = (int) connectionObj_;
                    if (newLineObj_ instanceof Boolean) {
                        boolean newLineValue_ = (boolean) newLineObj_;
                        if (typeObj_ instanceof Integer) {
                            int typeValue_ = (int) typeObj_;
                            // Caches the data's cast code beside the active bit, so the fast path
                            // can convert later data the same way.
                            state_0_ = state_0 = state_0 | dataValue_TypeCastSpecialization_ << 1 /* set-cached RStringVector pushBack(RStringVector, int, boolean, int) */;
                            state_0_ = state_0 = state_0 | 0b1 /* add-active pushBack(RStringVector, int, boolean, int) */;
                            return pushBack(dataValue_, connectionValue_, newLineValue_, typeValue_);
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {dataObj_, connectionObj_, newLineObj_, typeObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Tests only bit 0, because bits 1-2 hold the cast code rather than a specialization
            // flag.
            if ((state_0 & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.PushBack create() {
            return new PushBackNodeGen();
        }
    }

    /**
     * Dispatches pushBackLength() for an Integer connection. The slow path returns the count as a
     * primitive int.
     */
    @GeneratedBy(ConnectionFunctions.PushBackLength.class)
    public static final class PushBackLengthNodeGen extends ConnectionFunctions.PushBackLength {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private PushBackLengthNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object connectionObj_) {
            int state_0 = state_0_;
            // An Integer connection is required. Anything else ends in
            // UnsupportedSpecializationException.
            if ((state_0 & 0b1) != 0 /* is-active pushBackLength(int) */ && connectionObj_ instanceof Integer) {
                int connectionValue_ = (int) connectionObj_;
                return pushBackLength(connectionValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(connectionObj_);
        }

        private int executeAndSpecialize(Object connectionObj_) {
            int state_0 = state_0_;
            if (connectionObj_ instanceof Integer) {
                int connectionValue_ = (int) connectionObj_;
                // Single-bit activation, with no cast code or cached helper to store.
                state_0_ = state_0 = state_0 | 0b1 /* add-active pushBackLength(int) */;
                return pushBackLength(connectionValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {connectionObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.PushBackLength create() {
            return new PushBackLengthNodeGen();
        }
    }

    /**
     * Dispatches pushBackClear() for an Integer connection and returns RNull. It has one
     * specialization and no lock.
     */
    @GeneratedBy(ConnectionFunctions.PushBackClear.class)
    public static final class PushBackClearNodeGen extends ConnectionFunctions.PushBackClear {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private PushBackClearNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object connectionObj_) {
            int state_0 = state_0_;
            // Once bit 0 is set, an Integer argument goes straight to pushBackClear().
            if ((state_0 & 0b1) != 0 /* is-active pushBackClear(int) */ && connectionObj_ instanceof Integer) {
                int connectionValue_ = (int) connectionObj_;
                return pushBackClear(connectionValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(connectionObj_);
        }

        private RNull executeAndSpecialize(Object connectionObj_) {
            int state_0 = state_0_;
            if (connectionObj_ instanceof Integer) {
                int connectionValue_ = (int) connectionObj_;
                state_0_ = state_0 = state_0 | 0b1 /* add-active pushBackClear(int) */;
                return pushBackClear(connectionValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {connectionObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.PushBackClear create() {
            return new PushBackClearNodeGen();
        }
    }

    /**
     * Dispatches reading characters. For an Integer connection, a count vector convertible to
     * RIntVector and a Boolean useBytes, it picks readCharNcharsEmpty() when ncharsEmpty holds for
     * the counts, and readChar() otherwise.
     */
    @GeneratedBy(ConnectionFunctions.ReadChar.class)
    public static final class ReadCharNodeGen extends ConnectionFunctions.ReadChar {

        /**
         * Bit 0 is the empty-counts method and bit 1 the non-empty one. Bits 2-3 cache the
         * RIntVector cast code that both share.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private ReadCharNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object conObj_, Object nCharsObj_, Object useBytesObj_) {
            int state_0 = state_0_;
            if ((state_0 & 0b11) != 0 /* is-active */ && conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                // One cached cast code is used for both specializations, taken from bits 2-3.
                if (RTypesGen.isImplicitRIntVector((state_0 & 0b1100) >>> 2, nCharsObj_)) {
                    RIntVector nCharsValue_ = RTypesGen.asImplicitRIntVector((state_0 & 0b1100) >>> 2, nCharsObj_);
                    if (useBytesObj_ instanceof Boolean) {
                        boolean useBytesValue_ = (boolean) useBytesObj_;
                        // The ncharsEmpty guard is evaluated on every call, so one node can serve
                        // both empty and non-empty count vectors once both bits are active.
                        if ((state_0 & 0b1) != 0 /* is-active readCharNcharsEmpty(int, RIntVector, boolean) */ && ncharsEmpty(nCharsValue_)) {
                            return readCharNcharsEmpty(conValue_, nCharsValue_, useBytesValue_);
                        } else if ((state_0 & 0b10) != 0 /* is-active readChar(int, RIntVector, boolean) */ && !ncharsEmpty(nCharsValue_)) {
                            return readChar(conValue_, nCharsValue_, useBytesValue_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conObj_, nCharsObj_, useBytesObj_);
        }

        private RStringVector executeAndSpecialize(Object conObj_, Object nCharsObj_, Object useBytesObj_) {
            int state_0 = state_0_;
            if (conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                // Zero means the counts cannot become an RIntVector, and the call then ends in the
                // exception below.
                int nCharsValue_TypeCastSpecialization_ = RTypesGen.specializeImplicitRIntVector(nCharsObj_);
                if (nCharsValue_TypeCastSpecialization_ != 0) {
                    RIntVector nCharsValue_ = RTypesGen.asImplicitRIntVector(nCharsValue_TypeCastSpecialization_, nCharsObj_);
                    if (useBytesObj_ instanceof Boolean) {
                        boolean useBytesValue_ = (boolean) useBytesObj_;
                        // The guard is evaluated on the converted vector, and the result decides
                        // which of the two bits is activated.
                        if (ncharsEmpty(nCharsValue_)) {
                            // Caches the cast code, then activates bit 0 for the empty-counts
                            // method.
                            state_0_ = state_0 = state_0 | nCharsValue_TypeCastSpecialization_ << 2 /* set-cached RIntVector readCharNcharsEmpty(int, RIntVector, boolean) */;
                            state_0_ = state_0 = state_0 | 0b1 /* add-active readCharNcharsEmpty(int, RIntVector, boolean) */;
                            return readCharNcharsEmpty(conValue_, nCharsValue_, useBytesValue_);
                        } else if (!ncharsEmpty(nCharsValue_)) {
                            // Caches the same cast code and activates bit 1 for the regular read.
                            state_0_ = state_0 = state_0 | nCharsValue_TypeCastSpecialization_ << 2 /* set-cached RIntVector readChar(int, RIntVector, boolean) */;
                            state_0_ = state_0 = state_0 | 0b10 /* add-active readChar(int, RIntVector, boolean) */;
                            return readChar(conValue_, nCharsValue_, useBytesValue_);
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {conObj_, nCharsObj_, useBytesObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Only the two flag bits count toward the cost. The cast-code bits are masked off.
            if ((state_0 & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0)/* is-single-active readCharNcharsEmpty(int, RIntVector, boolean) || readChar(int, RIntVector, boolean) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static ConnectionFunctions.ReadChar create() {
            return new ReadCharNodeGen();
        }
    }

    /**
     * Dispatches writeChar(). The object converts to an RStringVector and the character counts to
     * an RIntVector, the connection must be an Integer and useBytes a Boolean. The end-of-string
     * argument is either an RStringVector or RNull, which chooses between the two specializations.
     */
    @GeneratedBy(ConnectionFunctions.WriteChar.class)
    public static final class WriteCharNodeGen extends ConnectionFunctions.WriteChar {

        /**
         * Bit 0 marks a string end-of-string argument and bit 1 an RNull one. Bits 2-3, 4-5 and
         * 6-7 cache the cast codes of the object, the counts and the end-of-string argument.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private WriteCharNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object objectObj_, Object conObj_, Object nChars_, Object eosObj_, Object useBytesObj_) {
            int state_0 = state_0_;
            // The object conversion is shared by both specializations and uses the code in bits
            // 2-3.
            if ((state_0 & 0b11) != 0 /* is-active */ && RTypesGen.isImplicitRStringVector((state_0 & 0b1100) >>> 2, objectObj_)) {
                RStringVector objectValue_ = RTypesGen.asImplicitRStringVector((state_0 & 0b1100) >>> 2, objectObj_);
                if (conObj_ instanceof Integer) {
                    int conValue_ = (int) conObj_;
                    // The counts conversion is shared too and takes its code from bits 4-5,
                    // extracted as (state & 0b110000) >>> 4.
                    if (RTypesGen.isImplicitRIntVector((state_0 & 0b110000) >>> 4, nChars_)) {
                        RIntVector nChars_value_ = RTypesGen.asImplicitRIntVector((state_0 & 0b110000) >>> 4, nChars_);
                        if (useBytesObj_ instanceof Boolean) {
                            boolean useBytesValue_ = (boolean) useBytesObj_;
                            // The string end-of-string value is converted with the code in bits
                            // 6-7. This branch is tried before the RNull one.
                            if ((state_0 & 0b1) != 0 /* is-active writeChar(RStringVector, int, RIntVector, RStringVector, boolean) */ && RTypesGen.isImplicitRStringVector((state_0 & 0b11000000) >>> 6, eosObj_)) {
                                RStringVector eosValue_ = RTypesGen.asImplicitRStringVector((state_0 & 0b11000000) >>> 6, eosObj_);
                                return writeChar(objectValue_, conValue_, nChars_value_, eosValue_, useBytesValue_);
                            } else if ((state_0 & 0b10) != 0 /* is-active writeChar(RStringVector, int, RIntVector, RNull, boolean) */ && RTypes.isRNull(eosObj_)) {
                                RNull eosValue_ = RTypes.asRNull(eosObj_);
                                return writeChar(objectValue_, conValue_, nChars_value_, eosValue_, useBytesValue_);
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(objectObj_, conObj_, nChars_, eosObj_, useBytesObj_);
        }

        private RNull executeAndSpecialize(Object objectObj_, Object conObj_, Object nChars_, Object eosObj_, Object useBytesObj_) {
            int state_0 = state_0_;
            // The object conversion comes first, and a zero code skips all later checks and
            // throws.
            int objectValue_TypeCastSpecialization_ = RTypesGen.specializeImplicitRStringVector(objectObj_);
            if (objectValue_TypeCastSpecialization_ != 0) {
                RStringVector objectValue_ = RTypesGen.asImplicitRStringVector(objectValue_TypeCastSpecialization_, objectObj_);
                if (conObj_ instanceof Integer) {
                    int conValue_ = (int) conObj_;
                    int nChars_value_TypeCastSpecialization_ = RTypesGen.specializeImplicitRIntVector(nChars_);
                    if (nChars_value_TypeCastSpecialization_ != 0) {
                        RIntVector nChars_value_ = RTypesGen.asImplicitRIntVector(nChars_value_TypeCastSpecialization_, nChars_);
                        if (useBytesObj_ instanceof Boolean) {
                            boolean useBytesValue_ = (boolean) useBytesObj_;
                            // Tried before the RNull test, so any end-of-string value with a
                            // string form takes the first specialization.
                            int eosValue_TypeCastSpecialization_ = RTypesGen.specializeImplicitRStringVector(eosObj_);
                            if (eosValue_TypeCastSpecialization_ != 0) {
                                RStringVector eosValue_ = RTypesGen.asImplicitRStringVector(eosValue_TypeCastSpecialization_, eosObj_);
                                // All three codes are packed at once. For example, codes 1, 2 and
                                // 1 give 1<<2 | 2<<4 | 1<<6 = 0b01100100, and bit 0 is then added.
                                state_0_ = state_0 = state_0 | objectValue_TypeCastSpecialization_ << 2 | nChars_value_TypeCastSpecialization_ << 4 | eosValue_TypeCastSpecialization_ << 6 /* set-cached RStringVector RIntVector RStringVector writeChar(RStringVector, int, RIntVector, RStringVector, boolean) */;
                                state_0_ = state_0 = state_0 | 0b1 /* add-active writeChar(RStringVector, int, RIntVector, RStringVector, boolean) */;
                                return writeChar(objectValue_, conValue_, nChars_value_, eosValue_, useBytesValue_);
                            } else if (RTypes.isRNull(eosObj_)) {
                                RNull eosValue_ = RTypes.asRNull(eosObj_);
                                // No end-of-string code is cached in this case, because RNull
                                // needs no conversion.
                                state_0_ = state_0 = state_0 | objectValue_TypeCastSpecialization_ << 2 | nChars_value_TypeCastSpecialization_ << 4 /* set-cached RStringVector RIntVector writeChar(RStringVector, int, RIntVector, RNull, boolean) */;
                                state_0_ = state_0 = state_0 | 0b10 /* add-active writeChar(RStringVector, int, RIntVector, RNull, boolean) */;
                                return writeChar(objectValue_, conValue_, nChars_value_, eosValue_, useBytesValue_);
                            }
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, new Object[] {objectObj_, conObj_, nChars_, eosObj_, useBytesObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Only bits 0-1 count toward the cost. Both set means both end-of-string forms have
            // been seen.
            if ((state_0 & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0)/* is-single-active writeChar(RStringVector, int, RIntVector, RStringVector, boolean) || writeChar(RStringVector, int, RIntVector, RNull, boolean) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static ConnectionFunctions.WriteChar create() {
            return new WriteCharNodeGen();
        }
    }

    /**
     * Dispatches readBin() for a String type name, Integer count and size, and Boolean signed and
     * swap flags. The source is either a value convertible to RRawVector or an Integer connection
     * number, and each has its own specialization.
     */
    @GeneratedBy(ConnectionFunctions.ReadBin.class)
    public static final class ReadBinNodeGen extends ConnectionFunctions.ReadBin {

        /**
         * Bit 0 is the raw-vector source and bit 1 the connection-number source. Bits 2-3 cache
         * the RRawVector cast code.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private ReadBinNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object connObj_, Object whatObj_, Object nObj_, Object sizeObj_, Object signedObj_, Object swapObj_) {
            int state_0 = state_0_;
            // The five shared arguments are checked before the source, so a wrong count type fails
            // whichever source is given.
            if ((state_0 & 0b11) != 0 /* is-active */ && whatObj_ instanceof String) {
                String whatValue_ = (String) whatObj_;
                if (nObj_ instanceof Integer) {
                    int nValue_ = (int) nObj_;
                    if (sizeObj_ instanceof Integer) {
                        int sizeValue_ = (int) sizeObj_;
                        if (signedObj_ instanceof Boolean) {
                            boolean signedValue_ = (boolean) signedObj_;
                            if (swapObj_ instanceof Boolean) {
                                boolean swapValue_ = (boolean) swapObj_;
                                // Tried first on the fast path. It uses the cached cast code from
                                // bits 2-3.
                                if ((state_0 & 0b1) != 0 /* is-active readBin(RRawVector, String, int, int, boolean, boolean) */ && RTypesGen.isImplicitRRawVector((state_0 & 0b1100) >>> 2, connObj_)) {
                                    RRawVector connValue_ = RTypesGen.asImplicitRRawVector((state_0 & 0b1100) >>> 2, connObj_);
                                    return readBin(connValue_, whatValue_, nValue_, sizeValue_, signedValue_, swapValue_);
                                } else if ((state_0 & 0b10) != 0 /* is-active readBin(int, String, int, int, boolean, boolean) */ && connObj_ instanceof Integer) {
                                    int connValue_ = (int) connObj_;
                                    return readBin(connValue_, whatValue_, nValue_, sizeValue_, signedValue_, swapValue_);
                                }
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(connObj_, whatObj_, nObj_, sizeObj_, signedObj_, swapObj_);
        }

        private Object executeAndSpecialize(Object connObj_, Object whatObj_, Object nObj_, Object sizeObj_, Object signedObj_, Object swapObj_) {
            int state_0 = state_0_;
            if (whatObj_ instanceof String) {
                String whatValue_ = (String) whatObj_;
                if (nObj_ instanceof Integer) {
                    int nValue_ = (int) nObj_;
                    if (sizeObj_ instanceof Integer) {
                        int sizeValue_ = (int) sizeObj_;
                        if (signedObj_ instanceof Boolean) {
                            boolean signedValue_ = (boolean) signedObj_;
                            if (swapObj_ instanceof Boolean) {
                                boolean swapValue_ = (boolean) swapObj_;
                                // The raw-vector conversion is attempted before the Integer test,
                                // so a source with any raw form is read as raw data.
                                int connValue_TypeCastSpecialization_ = RTypesGen.specializeImplicitRRawVector(connObj_);
                                if (connValue_TypeCastSpecialization_ != 0) {
                                    RRawVector connValue_ = RTypesGen.asImplicitRRawVector(connValue_TypeCastSpecialization_, connObj_);
                                    state_0_ = state_0 = state_0 | connValue_TypeCastSpecialization_ << 2 /* set-cached RRawVector readBin(RRawVector, String, int, int, boolean, boolean) */;
                                    state_0_ = state_0 = state_0 | 0b1 /* add-active readBin(RRawVector, String, int, int, boolean, boolean) */;
                                    return readBin(connValue_, whatValue_, nValue_, sizeValue_, signedValue_, swapValue_);
                                } else if (connObj_ instanceof Integer) {
                                    int connValue_ = (int) connObj_;
                                    state_0_ = state_0 = state_0 | 0b10 /* add-active readBin(int, String, int, int, boolean, boolean) */;
                                    return readBin(connValue_, whatValue_, nValue_, sizeValue_, signedValue_, swapValue_);
                                }
                            }
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null, null}, new Object[] {connObj_, whatObj_, nObj_, sizeObj_, signedObj_, swapObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Masks off the cast-code bits. Sources seen in both forms make the node POLYMORPHIC.
            if ((state_0 & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0)/* is-single-active readBin(RRawVector, String, int, int, boolean, boolean) || readBin(int, String, int, int, boolean, boolean) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static ConnectionFunctions.ReadBin create() {
            return new ReadBinNodeGen();
        }
    }

    /**
     * Converts an R vector to a ByteBuffer, given a size, a swap flag and a useBytes flag. It
     * keeps an inline cache of VectorAccess nodes, one per distinct vector form seen. When the
     * cache overflows or an accessor does not fit, it drops the cache and switches permanently to
     * writeGeneric(). Specialization runs under the node lock.
     */
    @GeneratedBy(ConnectionFunctions.WriteDataNode.class)
    public static final class WriteDataNodeGen extends ConnectionFunctions.WriteDataNode {

        /**
         * Bit 0 is the cached-accessor write, bit 1 writeGeneric. Bits 2-8, mask 0b111111100, hold
         * the RAbstractVector implicit-cast code.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Bit 0 set means the cached-accessor specialization has been given up for good, so
         * executeAndSpecialize never rebuilds the cache.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Head of a linked list of cache entries. New entries are prepended, and the field is
         * cleared when the node switches to writeGeneric().
         */
        @Node.Child private WriteData write_cache;

        private WriteDataNodeGen() {
        }

        /**
         * The unrolled loop is finite because the cache length is capped by
         * DSLConfig.getVectorAccessCacheSize(). The arguments arrive as an Object plus primitives
         * rather than through a frame.
         */
        @ExplodeLoop
        @Override
        public ByteBuffer execute(Object objectObj_, int sizeValue_, boolean swapValue_, boolean useBytesValue_) {
            int state_0 = state_0_;
            // Converts the object with the cached code from bits 2-8. A vector needing another
            // conversion goes to the slow path.
            if ((state_0 & 0b11) != 0 /* is-active */ && RTypesGen.isImplicitRAbstractVector((state_0 & 0b111111100) >>> 2, objectObj_)) {
                RAbstractVector objectValue_ = RTypesGen.asImplicitRAbstractVector((state_0 & 0b111111100) >>> 2, objectObj_);
                if ((state_0 & 0b1) != 0 /* is-active write(RAbstractVector, int, boolean, boolean, VectorAccess) */) {
                    // Walks the cache from the newest entry and uses the first accessor that
                    // supports this vector.
                    for (WriteData s1_ = this.write_cache; s1_ != null; s1_ = s1_.next_) {
                        if (s1_.objectAccess_.supports(objectValue_)) {
                            return write(objectValue_, sizeValue_, swapValue_, useBytesValue_, s1_.objectAccess_);
                        }
                    }
                }
                // Used when no cached accessor fits, or after the cache was abandoned. It handles
                // any RAbstractVector without a specialized accessor.
                if ((state_0 & 0b10) != 0 /* is-active writeGeneric(RAbstractVector, int, boolean, boolean) */) {
                    return writeGeneric(objectValue_, sizeValue_, swapValue_, useBytesValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(objectObj_, sizeValue_, swapValue_, useBytesValue_);
        }

        private ByteBuffer executeAndSpecialize(Object objectObj_, int sizeValue_, boolean swapValue_, boolean useBytesValue_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                // The exclusion flags are read under the lock together with the state, so one
                // consistent decision is made.
                int exclude = exclude_;
                int objectValue_TypeCastSpecialization_ = RTypesGen.specializeImplicitRAbstractVector(objectObj_);
                // An object that cannot become an RAbstractVector fails here before any cache
                // work, and nothing is changed.
                if (objectValue_TypeCastSpecialization_ == 0) {
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {objectObj_, sizeValue_, swapValue_, useBytesValue_});
                }
                RAbstractVector objectValue_ = RTypesGen.asImplicitRAbstractVector(objectValue_TypeCastSpecialization_, objectObj_);
                // The cache is searched or extended only while the cached-accessor specialization
                // has not been excluded.
                if (exclude == 0 /* is-not-excluded write(RAbstractVector, int, boolean, boolean, VectorAccess) */) {
                    int count1_ = 0;
                    WriteData s1_ = this.write_cache;
                    // Counts the entries passed over, which later limits how many entries may be
                    // added.
                    if ((state_0 & 0b1) != 0 /* is-active write(RAbstractVector, int, boolean, boolean, VectorAccess) */) {
                        while (s1_ != null && !s1_.objectAccess_.supports(objectValue_)) {
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    // No cached accessor fits, so a new one is created from the vector itself and
                    // inserted to give it a parent.
                    if (s1_ == null) {
                        // a new cache entry is only added while the accessor fits and the cache is below its limit
                        VectorAccess objectAccess__ = super.insert(objectValue_.access());
                        // For example, with a limit of 2 and two non-matching entries passed,
                        // count1_ is 2 and no entry is added, so the node falls to writeGeneric.
                        if (objectAccess__.supports(objectValue_) && count1_ < DSLConfig.getVectorAccessCacheSize()) {
                            // Prepends the new entry, which links to the old head, and adopts the
                            // accessor into the entry before the entry becomes the cache head.
                            s1_ = super.insert(new WriteData(this.write_cache));
                            s1_.objectAccess_ = s1_.insertAccessor(objectAccess__);
                            this.write_cache = s1_;
                            // The cast code is set only in the local. The next statement publishes
                            // it to the field together with bit 0 in a single write.
                            state_0 = state_0 | objectValue_TypeCastSpecialization_ << 2 /* set-cached RAbstractVector write(RAbstractVector, int, boolean, boolean, VectorAccess) */;
                            state_0_ = state_0 = state_0 | 0b1 /* add-active write(RAbstractVector, int, boolean, boolean, VectorAccess) */;
                        }
                    } else {
                        // A matching entry already exists, so only the cast code and active bit
                        // are refreshed.
                        state_0 = state_0 | objectValue_TypeCastSpecialization_ << 2 /* set-cached RAbstractVector write(RAbstractVector, int, boolean, boolean, VectorAccess) */;
                        state_0_ = state_0 = state_0 | 0b1 /* add-active write(RAbstractVector, int, boolean, boolean, VectorAccess) */;
                    }
                    // Unlocks before writing, so the conversion work is not done under the node
                    // lock.
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return write(objectValue_, sizeValue_, swapValue_, useBytesValue_, s1_.objectAccess_);
                    }
                }
                // Reached when the accessor does not fit or the cache is full. It excludes the
                // cached path permanently and drops every entry.
                exclude_ = exclude = exclude | 0b1 /* add-excluded write(RAbstractVector, int, boolean, boolean, VectorAccess) */;
                this.write_cache = null;
                // Clears bit 0 and sets bit 1 with the cast code, all published in one field
                // write.
                state_0 = state_0 & ~0b1 /* remove-active write(RAbstractVector, int, boolean, boolean, VectorAccess) */;
                state_0 = state_0 | objectValue_TypeCastSpecialization_ << 2 /* set-cached RAbstractVector writeGeneric(RAbstractVector, int, boolean, boolean) */;
                state_0_ = state_0 = state_0 | 0b10 /* add-active writeGeneric(RAbstractVector, int, boolean, boolean) */;
                // The lock is released before writeGeneric runs, and the flag stops the finally
                // block from unlocking again.
                lock.unlock();
                hasLock = false;
                return writeGeneric(objectValue_, sizeValue_, swapValue_, useBytesValue_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Cost counts the active flags and also the cache length. One flag with at most one
            // cache entry is MONOMORPHIC.
            if ((state_0 & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0)/* is-single-active write(RAbstractVector, int, boolean, boolean, VectorAccess) || writeGeneric(RAbstractVector, int, boolean, boolean) */) {
                // A single active flag but two or more cache entries still falls through to
                // POLYMORPHIC.
                WriteData s1_ = this.write_cache;
                if (s1_ == null || s1_.next_ == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static ConnectionFunctions.WriteDataNode create() {
            return new WriteDataNodeGen();
        }

        /**
         * One cache entry: a VectorAccess and a link to the next, older entry. Both are child
         * fields so they belong to the node tree.
         */
        @GeneratedBy(ConnectionFunctions.WriteDataNode.class)
        private static final class WriteData extends Node {

            /**
             * Points to the entry that was the head when this one was created. The oldest entry's
             * link is null.
             */
            @Node.Child WriteData next_;
            @Node.Child VectorAccess objectAccess_;

            WriteData(WriteData next_) {
                this.next_ = next_;
            }

            /**
             * NONE, so the entry itself is not counted in cost reports. Its owner reports the
             * cache instead.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes Node.insert to the enclosing class, so an accessor can be adopted by
                // this entry rather than by the outer node.
                return super.insert(node);
            }
        }
    }

    /**
     * Dispatches writeBin() for a value convertible to RAbstractVector, an Integer size and
     * Boolean swap and useBytes flags. The destination is either an Integer connection or a value
     * convertible to RRawVector, and each destination gets its own WriteDataNode child.
     */
    @GeneratedBy(ConnectionFunctions.WriteBin.class)
    public static final class WriteBinNodeGen extends ConnectionFunctions.WriteBin {

        /**
         * Bit 0 is the connection destination and bit 1 the raw destination. Bits 2-8 cache the
         * object cast code and bits 9-10 the raw-destination cast code.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Created once when the connection-number specialization is activated, then passed to
         * every such call.
         */
        @Node.Child private ConnectionFunctions.WriteDataNode writeBin0_writeData_;
        /**
         * A separate writer for the raw-vector destination, so each destination's accessor cache
         * is kept apart.
         */
        @Node.Child private ConnectionFunctions.WriteDataNode writeBin1_writeData_;

        private WriteBinNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object objectObj_, Object conObj_, Object sizeObj_, Object swapObj_, Object useBytesObj_) {
            int state_0 = state_0_;
            // The object conversion is shared by both destinations and uses the code in bits 2-8.
            if ((state_0 & 0b11) != 0 /* is-active */ && RTypesGen.isImplicitRAbstractVector((state_0 & 0b111111100) >>> 2, objectObj_)) {
                RAbstractVector objectValue_ = RTypesGen.asImplicitRAbstractVector((state_0 & 0b111111100) >>> 2, objectObj_);
                if (sizeObj_ instanceof Integer) {
                    int sizeValue_ = (int) sizeObj_;
                    if (swapObj_ instanceof Boolean) {
                        boolean swapValue_ = (boolean) swapObj_;
                        if (useBytesObj_ instanceof Boolean) {
                            boolean useBytesValue_ = (boolean) useBytesObj_;
                            // The connection-number destination is tried first, needing bit 0 and
                            // an Integer.
                            if ((state_0 & 0b1) != 0 /* is-active writeBin(RAbstractVector, int, int, boolean, boolean, WriteDataNode) */ && conObj_ instanceof Integer) {
                                int conValue_ = (int) conObj_;
                                return writeBin(objectValue_, conValue_, sizeValue_, swapValue_, useBytesValue_, this.writeBin0_writeData_);
                            } else if ((state_0 & 0b10) != 0 /* is-active writeBin(RAbstractVector, RRawVector, int, boolean, boolean, WriteDataNode) */ && RTypesGen.isImplicitRRawVector((state_0 & 0b11000000000) >>> 9, conObj_)) {
                                RRawVector conValue_ = RTypesGen.asImplicitRRawVector((state_0 & 0b11000000000) >>> 9, conObj_);
                                return writeBin(objectValue_, conValue_, sizeValue_, swapValue_, useBytesValue_, this.writeBin1_writeData_);
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(objectObj_, conObj_, sizeObj_, swapObj_, useBytesObj_);
        }

        private Object executeAndSpecialize(Object objectObj_, Object conObj_, Object sizeObj_, Object swapObj_, Object useBytesObj_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                int objectValue_TypeCastSpecialization_ = RTypesGen.specializeImplicitRAbstractVector(objectObj_);
                if (objectValue_TypeCastSpecialization_ != 0) {
                    RAbstractVector objectValue_ = RTypesGen.asImplicitRAbstractVector(objectValue_TypeCastSpecialization_, objectObj_);
                    if (sizeObj_ instanceof Integer) {
                        int sizeValue_ = (int) sizeObj_;
                        if (swapObj_ instanceof Boolean) {
                            boolean swapValue_ = (boolean) swapObj_;
                            if (useBytesObj_ instanceof Boolean) {
                                boolean useBytesValue_ = (boolean) useBytesObj_;
                                // An Integer destination always takes the connection branch, and
                                // only other values are tried as raw vectors.
                                if (conObj_ instanceof Integer) {
                                    int conValue_ = (int) conObj_;
                                    // Adopting the child through insert makes it part of the tree
                                    // before writeBin uses it.
                                    this.writeBin0_writeData_ = super.insert((ConnectionFunctions.WriteDataNode.create()));
                                    state_0_ = state_0 = state_0 | objectValue_TypeCastSpecialization_ << 2 /* set-cached RAbstractVector writeBin(RAbstractVector, int, int, boolean, boolean, WriteDataNode) */;
                                    state_0_ = state_0 = state_0 | 0b1 /* add-active writeBin(RAbstractVector, int, int, boolean, boolean, WriteDataNode) */;
                                    lock.unlock();
                                    hasLock = false;
                                    return writeBin(objectValue_, conValue_, sizeValue_, swapValue_, useBytesValue_, this.writeBin0_writeData_);
                                } else {
                                    // Zero means the destination has no raw-vector form, which
                                    // leads to the exception after the branches.
                                    int conValue_TypeCastSpecialization_ = RTypesGen.specializeImplicitRRawVector(conObj_);
                                    if (conValue_TypeCastSpecialization_ != 0) {
                                        RRawVector conValue_ = RTypesGen.asImplicitRRawVector(conValue_TypeCastSpecialization_, conObj_);
                                        this.writeBin1_writeData_ = super.insert((ConnectionFunctions.WriteDataNode.create()));
                                        // For example, object code 1 and raw code 2 give 1<<2 |
                                        // 2<<9 = 0b10000000100, and bit 1 is then added.
                                        state_0_ = state_0 = state_0 | objectValue_TypeCastSpecialization_ << 2 | conValue_TypeCastSpecialization_ << 9 /* set-cached RAbstractVector RRawVector writeBin(RAbstractVector, RRawVector, int, boolean, boolean, WriteDataNode) */;
                                        state_0_ = state_0 = state_0 | 0b10 /* add-active writeBin(RAbstractVector, RRawVector, int, boolean, boolean, WriteDataNode) */;
                                        lock.unlock();
                                        hasLock = false;
                                        return writeBin(objectValue_, conValue_, sizeValue_, swapValue_, useBytesValue_, this.writeBin1_writeData_);
                                    }
                                }
                            }
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, new Object[] {objectObj_, conObj_, sizeObj_, swapObj_, useBytesObj_});
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Only the two destination flags count toward the cost.
            if ((state_0 & 0b11) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0)/* is-single-active writeBin(RAbstractVector, int, int, boolean, boolean, WriteDataNode) || writeBin(RAbstractVector, RRawVector, int, boolean, boolean, WriteDataNode) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        public static ConnectionFunctions.WriteBin create() {
            return new WriteBinNodeGen();
        }
    }

    /**
     * Dispatches getConnection() for an Integer connection number and returns an RIntVector. It
     * has one specialization and no lock.
     */
    @GeneratedBy(ConnectionFunctions.GetConnection.class)
    public static final class GetConnectionNodeGen extends ConnectionFunctions.GetConnection {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private GetConnectionNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object whichObj_) {
            int state_0 = state_0_;
            // Connection numbers must be boxed Integers. A Double index fails and leads to an
            // exception.
            if ((state_0 & 0b1) != 0 /* is-active getConnection(int) */ && whichObj_ instanceof Integer) {
                int whichValue_ = (int) whichObj_;
                return getConnection(whichValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(whichObj_);
        }

        private RIntVector executeAndSpecialize(Object whichObj_) {
            int state_0 = state_0_;
            if (whichObj_ instanceof Integer) {
                int whichValue_ = (int) whichObj_;
                // Sets the only active bit. Nothing else is cached.
                state_0_ = state_0 = state_0 | 0b1 /* add-active getConnection(int) */;
                return getConnection(whichValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {whichObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.GetConnection create() {
            return new GetConnectionNodeGen();
        }
    }

    /**
     * Stateless, like the standard-stream nodes: execute always calls getAllConnections(), and the
     * cost is always MONOMORPHIC.
     */
    @GeneratedBy(ConnectionFunctions.GetAllConnections.class)
    public static final class GetAllConnectionsNodeGen extends ConnectionFunctions.GetAllConnections {

        private GetAllConnectionsNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            return getAllConnections();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static ConnectionFunctions.GetAllConnections create() {
            return new GetAllConnectionsNodeGen();
        }
    }

    /**
     * Dispatches isSeekable() for an Integer connection. The slow path returns the result as a
     * primitive byte.
     */
    @GeneratedBy(ConnectionFunctions.IsSeekable.class)
    public static final class IsSeekableNodeGen extends ConnectionFunctions.IsSeekable {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private IsSeekableNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object conObj_) {
            int state_0 = state_0_;
            // Requires bit 0 and an Integer connection. Other values go to the slow path, where
            // they throw.
            if ((state_0 & 0b1) != 0 /* is-active isSeekable(int) */ && conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                return isSeekable(conValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conObj_);
        }

        private byte executeAndSpecialize(Object conObj_) {
            int state_0 = state_0_;
            if (conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                // The active flag is ORed in directly without a lock, because there is only one
                // bit to set.
                state_0_ = state_0 = state_0 | 0b1 /* add-active isSeekable(int) */;
                return isSeekable(conValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {conObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.IsSeekable create() {
            return new IsSeekableNodeGen();
        }
    }

    /**
     * Dispatches seek() for an Integer connection, a Double position and Integer origin and
     * read/write selectors. It returns an int.
     */
    @GeneratedBy(ConnectionFunctions.Seek.class)
    public static final class SeekNodeGen extends ConnectionFunctions.Seek {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private SeekNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object conObj_, Object whereObj_, Object originObj_, Object rwObj_) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active seek(int, double, int, int) */ && conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                // The position must be a boxed Double. An Integer position such as 10 fails here
                // and in specialization, so it raises UnsupportedSpecializationException.
                if (whereObj_ instanceof Double) {
                    double whereValue_ = (double) whereObj_;
                    if (originObj_ instanceof Integer) {
                        int originValue_ = (int) originObj_;
                        if (rwObj_ instanceof Integer) {
                            int rwValue_ = (int) rwObj_;
                            return seek(conValue_, whereValue_, originValue_, rwValue_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conObj_, whereObj_, originObj_, rwObj_);
        }

        private int executeAndSpecialize(Object conObj_, Object whereObj_, Object originObj_, Object rwObj_) {
            int state_0 = state_0_;
            if (conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                if (whereObj_ instanceof Double) {
                    double whereValue_ = (double) whereObj_;
                    if (originObj_ instanceof Integer) {
                        int originValue_ = (int) originObj_;
                        if (rwObj_ instanceof Integer) {
                            int rwValue_ = (int) rwObj_;
                            // Marks seek() active once all four types match. The int result is
                            // returned unchanged.
                            state_0_ = state_0 = state_0 | 0b1 /* add-active seek(int, double, int, int) */;
                            return seek(conValue_, whereValue_, originValue_, rwValue_);
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {conObj_, whereObj_, originObj_, rwObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.Seek create() {
            return new SeekNodeGen();
        }
    }

    /**
     * Dispatches fifo() for a String description, a String open mode, a Boolean blocking flag and
     * a String encoding. It has one specialization and no lock.
     */
    @GeneratedBy(ConnectionFunctions.Fifo.class)
    public static final class FifoNodeGen extends ConnectionFunctions.Fifo {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private FifoNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object descriptionObj_, Object openObj_, Object blockingObj_, Object encodingObj_) {
            int state_0 = state_0_;
            // All four arguments are checked in order on every call, stopping at the first
            // mismatch.
            if ((state_0 & 0b1) != 0 /* is-active fifo(String, String, boolean, String) */ && descriptionObj_ instanceof String) {
                String descriptionValue_ = (String) descriptionObj_;
                if (openObj_ instanceof String) {
                    String openValue_ = (String) openObj_;
                    if (blockingObj_ instanceof Boolean) {
                        boolean blockingValue_ = (boolean) blockingObj_;
                        if (encodingObj_ instanceof String) {
                            String encodingValue_ = (String) encodingObj_;
                            return fifo(descriptionValue_, openValue_, blockingValue_, encodingValue_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(descriptionObj_, openObj_, blockingObj_, encodingObj_);
        }

        private RIntVector executeAndSpecialize(Object descriptionObj_, Object openObj_, Object blockingObj_, Object encodingObj_) {
            int state_0 = state_0_;
            if (descriptionObj_ instanceof String) {
                String descriptionValue_ = (String) descriptionObj_;
                if (openObj_ instanceof String) {
                    String openValue_ = (String) openObj_;
                    if (blockingObj_ instanceof Boolean) {
                        boolean blockingValue_ = (boolean) blockingObj_;
                        if (encodingObj_ instanceof String) {
                            String encodingValue_ = (String) encodingObj_;
                            // Sets bit 0 before calling fifo(), so later matching calls go
                            // straight through execute.
                            state_0_ = state_0 = state_0 | 0b1 /* add-active fifo(String, String, boolean, String) */;
                            return fifo(descriptionValue_, openValue_, blockingValue_, encodingValue_);
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {descriptionObj_, openObj_, blockingObj_, encodingObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.Fifo create() {
            return new FifoNodeGen();
        }
    }

    /**
     * Dispatches pipe() for three String arguments: description, open mode and encoding.
     */
    @GeneratedBy(ConnectionFunctions.Pipe.class)
    public static final class PipeNodeGen extends ConnectionFunctions.Pipe {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private PipeNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object descriptionObj_, Object openObj_, Object encodingObj_) {
            int state_0 = state_0_;
            // A non-String argument in any position sends the call to the slow path, which throws.
            if ((state_0 & 0b1) != 0 /* is-active pipe(String, String, String) */ && descriptionObj_ instanceof String) {
                String descriptionValue_ = (String) descriptionObj_;
                if (openObj_ instanceof String) {
                    String openValue_ = (String) openObj_;
                    if (encodingObj_ instanceof String) {
                        String encodingValue_ = (String) encodingObj_;
                        return pipe(descriptionValue_, openValue_, encodingValue_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(descriptionObj_, openObj_, encodingObj_);
        }

        private RIntVector executeAndSpecialize(Object descriptionObj_, Object openObj_, Object encodingObj_) {
            int state_0 = state_0_;
            if (descriptionObj_ instanceof String) {
                String descriptionValue_ = (String) descriptionObj_;
                if (openObj_ instanceof String) {
                    String openValue_ = (String) openObj_;
                    if (encodingObj_ instanceof String) {
                        String encodingValue_ = (String) encodingObj_;
                        // The single-bit activation used by the simple nodes in this class.
                        state_0_ = state_0 = state_0 | 0b1 /* add-active pipe(String, String, String) */;
                        return pipe(descriptionValue_, openValue_, encodingValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {descriptionObj_, openObj_, encodingObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.Pipe create() {
            return new PipeNodeGen();
        }
    }

    /**
     * Dispatches isIncomplete() for an Integer connection and returns an RLogicalVector.
     */
    @GeneratedBy(ConnectionFunctions.IsIncomplete.class)
    public static final class IsIncompleteNodeGen extends ConnectionFunctions.IsIncomplete {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private IsIncompleteNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object conObj_) {
            int state_0 = state_0_;
            // Only Integer connections are served. Nothing else about the value is cached.
            if ((state_0 & 0b1) != 0 /* is-active isIncomplete(int) */ && conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                return isIncomplete(conValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conObj_);
        }

        private RLogicalVector executeAndSpecialize(Object conObj_) {
            int state_0 = state_0_;
            if (conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                // Specializes once, after which matching calls never reach this method.
                state_0_ = state_0 = state_0 | 0b1 /* add-active isIncomplete(int) */;
                return isIncomplete(conValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {conObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.IsIncomplete create() {
            return new IsIncompleteNodeGen();
        }
    }

    /**
     * Dispatches truncate() for an Integer connection and returns RNull.
     */
    @GeneratedBy(ConnectionFunctions.Truncate.class)
    public static final class TruncateNodeGen extends ConnectionFunctions.Truncate {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private TruncateNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object conObj_) {
            int state_0 = state_0_;
            // Requires bit 0 and an Integer connection number.
            if ((state_0 & 0b1) != 0 /* is-active truncate(int) */ && conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                return truncate(conValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(conObj_);
        }

        private RNull executeAndSpecialize(Object conObj_) {
            int state_0 = state_0_;
            if (conObj_ instanceof Integer) {
                int conValue_ = (int) conObj_;
                // Sets bit 0 and delegates. A failed type check throws instead of setting state.
                state_0_ = state_0 = state_0 | 0b1 /* add-active truncate(int) */;
                return truncate(conValue_);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {conObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.Truncate create() {
            return new TruncateNodeGen();
        }
    }

    /**
     * Dispatches channelConnection() for a TruffleObject channel and String description and open
     * mode.
     */
    @GeneratedBy(ConnectionFunctions.ChannelConnection.class)
    public static final class ChannelConnectionNodeGen extends ConnectionFunctions.ChannelConnection {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private ChannelConnectionNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object channelObj_, Object descriptionObj_, Object openObj_) {
            int state_0 = state_0_;
            // The channel only needs to be some TruffleObject. Any interop object passes this
            // check, and a plain Java String does not.
            if ((state_0 & 0b1) != 0 /* is-active channelConnection(TruffleObject, String, String) */ && channelObj_ instanceof TruffleObject) {
                TruffleObject channelValue_ = (TruffleObject) channelObj_;
                if (descriptionObj_ instanceof String) {
                    String descriptionValue_ = (String) descriptionObj_;
                    if (openObj_ instanceof String) {
                        String openValue_ = (String) openObj_;
                        return channelConnection(channelValue_, descriptionValue_, openValue_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(channelObj_, descriptionObj_, openObj_);
        }

        private RIntVector executeAndSpecialize(Object channelObj_, Object descriptionObj_, Object openObj_) {
            int state_0 = state_0_;
            if (channelObj_ instanceof TruffleObject) {
                TruffleObject channelValue_ = (TruffleObject) channelObj_;
                if (descriptionObj_ instanceof String) {
                    String descriptionValue_ = (String) descriptionObj_;
                    if (openObj_ instanceof String) {
                        String openValue_ = (String) openObj_;
                        // Activates the only specialization before delegating.
                        state_0_ = state_0 = state_0 | 0b1 /* add-active channelConnection(TruffleObject, String, String) */;
                        return channelConnection(channelValue_, descriptionValue_, openValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {channelObj_, descriptionObj_, openObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.ChannelConnection create() {
            return new ChannelConnectionNodeGen();
        }
    }

    /**
     * Dispatches selectMultiple(). The socket list is converted implicitly to an RIntVector, the
     * write flag must be a Boolean and the timeout an Integer.
     */
    @GeneratedBy(ConnectionFunctions.SockSelect.class)
    public static final class SockSelectNodeGen extends ConnectionFunctions.SockSelect {

        @CompilerDirectives.CompilationFinal private int state_0_;

        private SockSelectNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object socketListObj_, Object writeObj_, Object timeoutObj_) {
            int state_0 = state_0_;
            // Converts the socket list with the cast code cached in bits 1-2, extracted as (state
            // & 0b110) >>> 1.
            if ((state_0 & 0b1) != 0 /* is-active selectMultiple(RIntVector, boolean, int) */ && RTypesGen.isImplicitRIntVector((state_0 & 0b110) >>> 1, socketListObj_)) {
                RIntVector socketListValue_ = RTypesGen.asImplicitRIntVector((state_0 & 0b110) >>> 1, socketListObj_);
                if (writeObj_ instanceof Boolean) {
                    boolean writeValue_ = (boolean) writeObj_;
                    if (timeoutObj_ instanceof Integer) {
                        int timeoutValue_ = (int) timeoutObj_;
                        return selectMultiple(socketListValue_, writeValue_, timeoutValue_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(socketListObj_, writeObj_, timeoutObj_);
        }

        private RLogicalVector executeAndSpecialize(Object socketListObj_, Object writeObj_, Object timeoutObj_) {
            int state_0 = state_0_;
            int socketListValue_TypeCastSpecialization_ = RTypesGen.specializeImplicitRIntVector(socketListObj_);
            if (socketListValue_TypeCastSpecialization_ != 0) {
                RIntVector socketListValue_ = RTypesGen.asImplicitRIntVector(socketListValue_TypeCastSpecialization_, socketListObj_);
                if (writeObj_ instanceof Boolean) {
                    boolean writeValue_ = (boolean) writeObj_;
                    if (timeoutObj_ instanceof Integer) {
                        int timeoutValue_ = (int) timeoutObj_;
                        // Stores the socket list's cast code in bits 1-2 and then sets bit 0.
                        state_0_ = state_0 = state_0 | socketListValue_TypeCastSpecialization_ << 1 /* set-cached RIntVector selectMultiple(RIntVector, boolean, int) */;
                        state_0_ = state_0 = state_0 | 0b1 /* add-active selectMultiple(RIntVector, boolean, int) */;
                        return selectMultiple(socketListValue_, writeValue_, timeoutValue_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, new Object[] {socketListObj_, writeObj_, timeoutObj_});
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Only bit 0 is tested, because the cast-code bits do not mark a specialization.
            if ((state_0 & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static ConnectionFunctions.SockSelect create() {
            return new SockSelectNodeGen();
        }
    }
}
