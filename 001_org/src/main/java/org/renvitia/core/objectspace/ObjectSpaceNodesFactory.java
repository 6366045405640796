/*
 * Builds and runs the nodes behind five ObjectSpace operations: turning an object id back into a
 * value, yielding objects to a block, and defining, defining for data objects, or removing
 * finalizers. Each nested factory is a singleton whose createNode takes one RubyNode[] of argument
 * nodes and returns its node class. Each node evaluates all its argument nodes, then tries a fast
 * path limited to the cases already recorded in its stateBits. On a miss it drops to the
 * interpreter, invalidating compiled code, and executeAndSpecialize records the first matching
 * case's bit and runs it. getFactories lists all five singletons; the shared DynamicObjectLibrary
 * factory serves only the data-object finalizer node.
 */
package org.renvitia.core.objectspace;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.object.DynamicObjectLibrary;
import com.oracle.truffle.api.profiles.BranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.core.module.RubyModule;
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.core.support.TypeNodes;
import org.renvitia.core.support.TypeNodesFactory;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.objects.IsANode;
import org.renvitia.language.objects.ObjectIDOperations;
import org.renvitia.language.objects.shared.WriteBarrierNode;
import org.renvitia.language.objects.shared.WriteBarrierNodeGen;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

/**
 * Groups the five node factories and the one library factory that the data-object finalizer node
 * draws on.
 */
@GeneratedBy(ObjectSpaceNodes.class)
public final class ObjectSpaceNodesFactory {

    /**
     * Singleton factory for the node that resolves an object id; its node has exactly one argument
     * node, the id.
     */
    @GeneratedBy(ObjectSpaceNodes.ID2RefNode.class)
    public static final class ID2RefNodeFactory implements NodeFactory<ObjectSpaceNodes.ID2RefNode> {

        /**
         * The only instance; getInstance returns it and getFactories lists it.
         */
        private static final ID2RefNodeFactory ID2REF_NODE_FACTORY_INSTANCE = new ID2RefNodeFactory();

        /**
         * Private, so ID2REF_NODE_FACTORY_INSTANCE stays the sole instance.
         */
        private ID2RefNodeFactory() {
        }

        @Override
        public Class<ObjectSpaceNodes.ID2RefNode> getNodeClass() {
            return ObjectSpaceNodes.ID2RefNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One execution child, matching argumentNode0 in the node class.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted creation form is a single RubyNode[] argument.
            return List.of(List.of(
                            RubyNode[].class));
        }

        @Override
        public ObjectSpaceNodes.ID2RefNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; createNode(new RubyNode[]
            // {n}) builds a node, while createNode(n, m) or a lone non-array throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ObjectSpaceNodes.ID2RefNode> getInstance() {
            return ID2REF_NODE_FACTORY_INSTANCE;
        }

        /**
         * Returns a new node on every call; the annotation tells caching code that the result is
         * never null.
         */
        @NeverDefault
        public static ObjectSpaceNodes.ID2RefNode create(RubyNode[] argumentNodes) {
            return new ID2RefNodeFactory.ID2RefNodeGen(argumentNodes);
        }

        /**
         * Layout of stateBits: bits 0 to 4 mark the long cases nil (id 2), true (id 6), false (id
         * 0), small fixnum and basic object; bits 5 and 6 mark the bignum cases large fixnum and
         * float; bits 7 and 8 hold the implicit-long cast code recorded on first use.
         */
        @GeneratedBy(ObjectSpaceNodes.ID2RefNode.class)
        public static final class ID2RefNodeGen extends ObjectSpaceNodes.ID2RefNode {

            @Child private RubyNode argumentNode0;
            /**
             * Compilation-final, so compiled code treats the bits as constants; every change has
             * to come after transferToInterpreterAndInvalidate, which execute does before calling
             * executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal private int stateBits;

            private ID2RefNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves argumentNode0 null; extra entries beyond the first
                // are ignored.
                this.argumentNode0 = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once into a local so every test in this call sees the same snapshot of the
                // bits.
                int stateBits = this.stateBits;
                // The argument is evaluated before any state test, so it runs once per call
                // whichever path follows.
                Object arg0Value_ = this.argumentNode0.execute(frameValue);
                // All seven case bits clear means nothing has been specialized yet, so control
                // goes straight to the slow path.
                if ((stateBits & 0b1111111) != 0 /* is-active id2RefNil(long) || id2RefTrue(long) || id2RefFalse(long) || id2RefSmallInt(long) || id2Ref(long) || id2RefLargeFixnum(RubyBignum) || id2RefFloat(RubyBignum) */) {
                    // The cast code comes from bits 7 and 8; for example stateBits 0b100000001
                    // gives (0b100000000 >>> 7) = 2 with only the nil case active, and
                    // isImplicitLong then accepts only values convertible under code 2.
                    if ((stateBits & 0b11111) != 0 /* is-active id2RefNil(long) || id2RefTrue(long) || id2RefFalse(long) || id2RefSmallInt(long) || id2Ref(long) */ && RubyTypesGen.isImplicitLong((stateBits & 0b110000000) >>> 7, arg0Value_)) {
                        long arg0Value = RubyTypesGen.asImplicitLong((stateBits & 0b110000000) >>> 7, arg0Value_);
                        // The fixed ids 2, 6 and 0 are tested before the range checks, so those
                        // ids are settled here and never reach isSmallFixnumID or isBasicObjectID.
                        if ((stateBits & 0b00001) != 0 /* is-active id2RefNil(long) */ && arg0Value == 2L) {
                            return id2RefNil(arg0Value);
                        }
                        if ((stateBits & 0b00010) != 0 /* is-active id2RefTrue(long) */ && arg0Value == 6L) {
                            return id2RefTrue(arg0Value);
                        }
                        if ((stateBits & 0b00100) != 0 /* is-active id2RefFalse(long) */ && arg0Value == 0L) {
                            return id2RefFalse(arg0Value);
                        }
                        if ((stateBits & 0b01000) != 0 /* is-active id2RefSmallInt(long) */ && ObjectIDOperations.isSmallFixnumID(arg0Value)) {
                            return id2RefSmallInt(arg0Value);
                        }
                        if ((stateBits & 0b10000) != 0 /* is-active id2Ref(long) */ && ObjectIDOperations.isBasicObjectID(arg0Value)) {
                            return id2Ref(arg0Value);
                        }
                    }
                    // A RubyBignum id can only be a large-fixnum or float id; isLargeFixnumID and
                    // isFloatID are supplied by the node class itself.
                    if ((stateBits & 0b1100000) != 0 /* is-active id2RefLargeFixnum(RubyBignum) || id2RefFloat(RubyBignum) */ && arg0Value_ instanceof RubyBignum) {
                        RubyBignum arg0Value = (RubyBignum) arg0Value_;
                        if ((stateBits & 0b00100000) != 0 /* is-active id2RefLargeFixnum(RubyBignum) */ && isLargeFixnumID(arg0Value)) {
                            return id2RefLargeFixnum(arg0Value);
                        }
                        if ((stateBits & 0b01000000) != 0 /* is-active id2RefFloat(RubyBignum) */ && isFloatID(arg0Value)) {
                            return id2RefFloat(arg0Value);
                        }
                    }
                }
                // Reaching this point means no active case matched; invalidating first discards
                // compiled code that was built on the old stateBits before new bits are added.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            /**
             * Runs the same tests in the same order as execute but against every case, not just
             * active ones, then sets the first matching case's bit and returns its result; bits
             * are only ever added, so later calls with that kind of id take the fast path.
             */
            private Object executeAndSpecialize(Object arg0Value) {
                int stateBits = this.stateBits;
                int implicitLongCast0_;
                // Zero means the value cannot be treated as a long; a nonzero code both drives the
                // conversion and is stored at bits 7 and 8.
                if ((implicitLongCast0_ = RubyTypesGen.specializeImplicitLong(arg0Value)) != 0) {
                    long arg0Value_ = RubyTypesGen.asImplicitLong(implicitLongCast0_, arg0Value);
                    if (arg0Value_ == 2L) {
                        // The cast code is OR-ed in, so a later value that needs a different cast
                        // merges its code with the earlier one rather than replacing it.
                        this.stateBits = stateBits = stateBits | (implicitLongCast0_ << 7) | 0b1 /* add-active id2RefNil(long) */;
                        return id2RefNil(arg0Value_);
                    }
                    if (arg0Value_ == 6L) {
                        this.stateBits = stateBits = stateBits | (implicitLongCast0_ << 7) | 0b10 /* add-active id2RefTrue(long) */;
                        return id2RefTrue(arg0Value_);
                    }
                    if (arg0Value_ == 0L) {
                        this.stateBits = stateBits = stateBits | (implicitLongCast0_ << 7) | 0b100 /* add-active id2RefFalse(long) */;
                        return id2RefFalse(arg0Value_);
                    }
                    if (ObjectIDOperations.isSmallFixnumID(arg0Value_)) {
                        this.stateBits = stateBits = stateBits | (implicitLongCast0_ << 7) | 0b1000 /* add-active id2RefSmallInt(long) */;
                        return id2RefSmallInt(arg0Value_);
                    }
                    if (ObjectIDOperations.isBasicObjectID(arg0Value_)) {
                        this.stateBits = stateBits = stateBits | (implicitLongCast0_ << 7) | 0b10000 /* add-active id2Ref(long) */;
                        return id2Ref(arg0Value_);
                    }
                }
                // Reached both by values that are not long-convertible and by longs that failed
                // all five long tests.
                if (arg0Value instanceof RubyBignum) {
                    RubyBignum arg0Value_1 = (RubyBignum) arg0Value;
                    if (isLargeFixnumID(arg0Value_1)) {
                        this.stateBits = stateBits = stateBits | 0b100000 /* add-active id2RefLargeFixnum(RubyBignum) */;
                        return id2RefLargeFixnum(arg0Value_1);
                    }
                    if (isFloatID(arg0Value_1)) {
                        this.stateBits = stateBits = stateBits | 0b1000000 /* add-active id2RefFloat(RubyBignum) */;
                        return id2RefFloat(arg0Value_1);
                    }
                }
                // Reports argumentNode0 and the value, for example a bignum that is neither a
                // large-fixnum id nor a float id, or any non-numeric value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0}, arg0Value);
            }

        }

    }

    /**
     * Singleton factory for the node that yields objects to a block, optionally filtered by a
     * module; its node takes two argument nodes.
     */
    @GeneratedBy(ObjectSpaceNodes.EachObjectNode.class)
    public static final class EachObjectNodeFactory implements NodeFactory<ObjectSpaceNodes.EachObjectNode> {

        private static final EachObjectNodeFactory EACH_OBJECT_NODE_FACTORY_INSTANCE = new EachObjectNodeFactory();

        private EachObjectNodeFactory() {
        }

        @Override
        public Class<ObjectSpaceNodes.EachObjectNode> getNodeClass() {
            return ObjectSpaceNodes.EachObjectNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two execution children: the optional module filter first, then the block.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        @Override
        public ObjectSpaceNodes.EachObjectNode createNode(Object... arguments) {
            // Same single RubyNode[] rule as the id factory; any other shape throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ObjectSpaceNodes.EachObjectNode> getInstance() {
            return EACH_OBJECT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ObjectSpaceNodes.EachObjectNode create(RubyNode[] argumentNodes) {
            return new EachObjectNodeFactory.EachObjectNodeGen(argumentNodes);
        }

        /**
         * Layout of stateBits: bit 0 marks the unfiltered case, bit 1 the module-filtered case,
         * and bits 2 and 3 belong to the inlined block-call node.
         */
        @GeneratedBy(ObjectSpaceNodes.EachObjectNode.class)
        public static final class EachObjectNodeGen extends ObjectSpaceNodes.EachObjectNode {

            /**
             * Gives field-level access to stateBits so inlined nodes can each own a slice of it.
             */
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "stateBits");
            /**
             * One static block-call node serves every instance; its per-instance state lives in
             * this node's bits 2 and 3 (subUpdater offset 2, length 2) and in yieldNodeField1 and
             * yieldNodeField2, not in the static object.
             */
            private static final CallBlockNode INLINED_YIELD_NODE = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNodeField1", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNodeField2", Node.class)));

            @Child private RubyNode argumentNode0;
            @Child private RubyNode argumentNode1;
            /**
             * Created on the first module-filtered call; it stays null until then, and execute
             * treats null as not yet set up.
             */
            @Child private IsANode isANode;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int stateBits;
            /**
             * Storage owned by INLINED_YIELD_NODE, reached through the reference fields declared
             * on the static line above rather than by name in this class.
             */
            @Child @InlineSupport.UnsafeAccessedField private Node yieldNodeField1;
            @Child @InlineSupport.UnsafeAccessedField private Node yieldNodeField2;

            private EachObjectNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0 = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNode1 = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateBits = this.stateBits;
                Object arg0Value_ = this.argumentNode0.execute(frameValue);
                // Both arguments are evaluated, filter then block, before any state test.
                Object arg1Value_ = this.argumentNode1.execute(frameValue);
                // Both cases need a RubyProc block, so any other second argument skips the fast
                // path.
                if ((stateBits & 0b11) != 0 /* is-active eachObject(NotProvided, RubyProc, CallBlockNode) || eachObject(RubyModule, RubyProc, IsANode, CallBlockNode) */ && arg1Value_ instanceof RubyProc) {
                    RubyProc arg1Value = (RubyProc) arg1Value_;
                    // A NotProvided first argument means no module filter was given.
                    if ((stateBits & 0b01) != 0 /* is-active eachObject(NotProvided, RubyProc, CallBlockNode) */ && RubyTypes.isNotProvided(arg0Value_)) {
                        NotProvided arg0Value = RubyTypes.asNotProvided(arg0Value_);
                        return eachObject(arg0Value, arg1Value, INLINED_YIELD_NODE);
                    }
                    if ((stateBits & 0b10) != 0 /* is-active eachObject(RubyModule, RubyProc, IsANode, CallBlockNode) */ && arg0Value_ instanceof RubyModule) {
                        RubyModule arg0Value = (RubyModule) arg0Value_;
                        IsANode isANodeValue = this.isANode;
                        // A null cache falls through to specialization instead of passing null to
                        // eachObject.
                        if (isANodeValue != null) {
                            return eachObject(arg0Value, arg1Value, isANodeValue, INLINED_YIELD_NODE);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_, arg1Value_);
            }

            /**
             * Declared to return int, so eachObject yields an int here, which execute boxes into
             * its Object result.
             */
            private int executeAndSpecialize(Object arg0Value, Object arg1Value) {
                int stateBits = this.stateBits;
                if (arg1Value instanceof RubyProc arg1Value_) {
                    if (RubyTypes.isNotProvided(arg0Value)) {
                        NotProvided arg0Value_ = RubyTypes.asNotProvided(arg0Value);
                        this.stateBits = stateBits = stateBits | 0b1 /* add-active eachObject(NotProvided, RubyProc, CallBlockNode) */;
                        return eachObject(arg0Value_, arg1Value_, INLINED_YIELD_NODE);
                    }
                    if (arg0Value instanceof RubyModule) {
                        RubyModule arg0Value_1 = (RubyModule) arg0Value;
                        // insert adopts the new IsANode as a child of this node before it is
                        // stored in the field.
                        IsANode isANode = this.insert(IsANode.create());
                        // Null here throws NullPointerException with this message; that keeps a
                        // null field meaning only that the case is not set up.
                        Objects.requireNonNull(isANode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence orders the isANode store before the stateBits store, so a
                        // thread that sees bit 1 should also find the node; execute still checks
                        // for null.
                        VarHandle.storeStoreFence();
                        this.isANode = isANode;
                        // Bits accumulate, so the unfiltered and filtered cases can both be active
                        // on one node.
                        this.stateBits = stateBits = stateBits | 0b10 /* add-active eachObject(RubyModule, RubyProc, IsANode, CallBlockNode) */;
                        return eachObject(arg0Value_1, arg1Value_, isANode, INLINED_YIELD_NODE);
                    }
                }
                // Reached when the block is not a RubyProc, or when the first argument is neither
                // NotProvided nor a RubyModule.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0, this.argumentNode1}, arg0Value, arg1Value);
            }

        }

    }

    /**
     * Singleton factory for the node that registers a finalizer on an object; its node takes the
     * object and the finalizer value.
     */
    @GeneratedBy(ObjectSpaceNodes.DefineFinalizerNode.class)
    public static final class DefineFinalizerNodeFactory implements NodeFactory<ObjectSpaceNodes.DefineFinalizerNode> {

        private static final DefineFinalizerNodeFactory DEFINE_FINALIZER_NODE_FACTORY_INSTANCE = new DefineFinalizerNodeFactory();

        private DefineFinalizerNodeFactory() {
        }

        @Override
        public Class<ObjectSpaceNodes.DefineFinalizerNode> getNodeClass() {
            return ObjectSpaceNodes.DefineFinalizerNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        /**
         * Same single RubyNode[] rule as the other factories.
         */
        @Override
        public ObjectSpaceNodes.DefineFinalizerNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ObjectSpaceNodes.DefineFinalizerNode> getInstance() {
            return DEFINE_FINALIZER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ObjectSpaceNodes.DefineFinalizerNode create(RubyNode[] argumentNodes) {
            return new DefineFinalizerNodeFactory.DefineFinalizerNodeGen(argumentNodes);
        }

        /**
         * Layout of stateBits: bit 0 marks the single case, and bits 1 to 6 belong to the inlined
         * write-barrier node.
         */
        @GeneratedBy(ObjectSpaceNodes.DefineFinalizerNode.class)
        public static final class DefineFinalizerNodeGen extends ObjectSpaceNodes.DefineFinalizerNode {

            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "stateBits");
            /**
             * The write-barrier node takes six state bits starting at offset 1, plus one
             * Object-typed and one Node-typed reference field.
             */
            private static final WriteBarrierNode INLINED_WRITE_BARRIER_NODE_ = WriteBarrierNodeGen.inline(InlineSupport.InlineTarget.create(WriteBarrierNode.class, STATE_UPDATER.subUpdater(1, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeBarrierNodeField1", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeBarrierNodeField2", Node.class)));

            @Child private RubyNode argumentNode0;
            @Child private RubyNode argumentNode1;
            /**
             * Created on first specialization and passed into every defineFinalizer call; it is
             * null before then.
             */
            @CompilerDirectives.CompilationFinal private BranchProfile errorProfile;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int stateBits;
            /**
             * Held as a plain compilation-final Object, unlike writeBarrierNodeField2, which is an
             * adopted child node.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object writeBarrierNodeField1;
            @Child @InlineSupport.UnsafeAccessedField private Node writeBarrierNodeField2;

            private DefineFinalizerNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0 = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNode1 = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateBits = this.stateBits;
                Object arg0Value_ = this.argumentNode0.execute(frameValue);
                // The finalizer value can be of any type; only the receiver is type-checked.
                Object arg1Value = this.argumentNode1.execute(frameValue);
                if ((stateBits & 0b1) != 0 /* is-active defineFinalizer(VirtualFrame, RubyDynamicObject, Object, BranchProfile, WriteBarrierNode) */ && arg0Value_ instanceof RubyDynamicObject) {
                    RubyDynamicObject arg0Value = (RubyDynamicObject) arg0Value_;
                    BranchProfile errorProfileValue = this.errorProfile;
                    if (errorProfileValue != null) {
                        // The frame is passed through because defineFinalizer takes it as its
                        // first parameter.
                        return defineFinalizer(frameValue, arg0Value, arg1Value, errorProfileValue, INLINED_WRITE_BARRIER_NODE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value_, arg1Value);
            }

            /**
             * Declared to return RubyArray, so defineFinalizer produces a RubyArray.
             */
            private RubyArray executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
                int stateBits = this.stateBits;
                if (arg0Value instanceof RubyDynamicObject) {
                    RubyDynamicObject arg0Value_ = (RubyDynamicObject) arg0Value;
                    // A new profile on each specialization; the one stored last is what execute
                    // uses from then on.
                    BranchProfile errorProfileValue = BranchProfile.create();
                    Objects.requireNonNull(errorProfileValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Makes the errorProfile store visible before bit 0 is set.
                    VarHandle.storeStoreFence();
                    this.errorProfile = errorProfileValue;
                    this.stateBits = stateBits | 0b1 /* add-active defineFinalizer(VirtualFrame, RubyDynamicObject, Object, BranchProfile, WriteBarrierNode) */;
                    return defineFinalizer(frameValue, arg0Value_, arg1Value, errorProfileValue, INLINED_WRITE_BARRIER_NODE_);
                }
                // Reached for any receiver that is not a RubyDynamicObject.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0, this.argumentNode1}, arg0Value, arg1Value);
            }

        }

    }

    /**
     * Singleton factory for the data-object finalizer node, which takes three argument nodes.
     */
    @GeneratedBy(ObjectSpaceNodes.DefineDataObjectFinalizerNode.class)
    public static final class DefineDataObjectFinalizerNodeFactory implements NodeFactory<ObjectSpaceNodes.DefineDataObjectFinalizerNode> {

        private static final DefineDataObjectFinalizerNodeFactory DEFINE_DATA_OBJECT_FINALIZER_NODE_FACTORY_INSTANCE = new DefineDataObjectFinalizerNodeFactory();

        private DefineDataObjectFinalizerNodeFactory() {
        }

        @Override
        public Class<ObjectSpaceNodes.DefineDataObjectFinalizerNode> getNodeClass() {
            return ObjectSpaceNodes.DefineDataObjectFinalizerNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        /**
         * Same single RubyNode[] rule; a shorter array leaves the missing argument nodes null.
         */
        @Override
        public ObjectSpaceNodes.DefineDataObjectFinalizerNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ObjectSpaceNodes.DefineDataObjectFinalizerNode> getInstance() {
            return DEFINE_DATA_OBJECT_FINALIZER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ObjectSpaceNodes.DefineDataObjectFinalizerNode create(RubyNode[] argumentNodes) {
            return new DefineDataObjectFinalizerNodeFactory.DefineDataObjectFinalizerNodeGen(argumentNodes);
        }

        /**
         * Only bit 0 of stateBits is ever set, so any nonzero value means the one case is active.
         */
        @GeneratedBy(ObjectSpaceNodes.DefineDataObjectFinalizerNode.class)
        public static final class DefineDataObjectFinalizerNodeGen extends ObjectSpaceNodes.DefineDataObjectFinalizerNode {

            @Child private RubyNode argumentNode0;
            @Child private RubyNode argumentNode1;
            @Child private RubyNode argumentNode2;
            /**
             * A dispatched DynamicObjectLibrary created on first specialization from the shared
             * factory at class level.
             */
            @Child private DynamicObjectLibrary objectLibrary;
            @CompilerDirectives.CompilationFinal private int stateBits;

            private DefineDataObjectFinalizerNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0 = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNode1 = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNode2 = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateBits = this.stateBits;
                Object arg0Value_ = this.argumentNode0.execute(frameValue);
                Object arg1Value = this.argumentNode1.execute(frameValue);
                // All three arguments are evaluated in order before the receiver check.
                Object arg2Value = this.argumentNode2.execute(frameValue);
                // A whole-word nonzero test is enough, since only one case bit exists.
                if (stateBits != 0 /* is-active defineFinalizer(RubyDynamicObject, Object, Object, DynamicObjectLibrary) */ && arg0Value_ instanceof RubyDynamicObject) {
                    RubyDynamicObject arg0Value = (RubyDynamicObject) arg0Value_;
                    DynamicObjectLibrary objectLibraryValue = this.objectLibrary;
                    if (objectLibraryValue != null) {
                        return defineFinalizer(arg0Value, arg1Value, arg2Value, objectLibraryValue);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_, arg1Value, arg2Value);
            }

            private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value) {
                int stateBits = this.stateBits;
                if (arg0Value instanceof RubyDynamicObject) {
                    RubyDynamicObject arg0Value_ = (RubyDynamicObject) arg0Value;
                    // createDispatched(1) builds a library that caches at most one receiver
                    // specialization before falling back to generic dispatch.
                    DynamicObjectLibrary objectLibraryValue = this.insert(DYNAMIC_OBJECT_LIBRARY_FACTORY.createDispatched(1));
                    Objects.requireNonNull(objectLibraryValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the objectLibrary store before the state bit, as in the other cached
                    // cases.
                    VarHandle.storeStoreFence();
                    this.objectLibrary = objectLibraryValue;
                    this.stateBits = stateBits | 0b1 /* add-active defineFinalizer(RubyDynamicObject, Object, Object, DynamicObjectLibrary) */;
                    return defineFinalizer(arg0Value_, arg1Value, arg2Value, objectLibraryValue);
                }
                // Reports all three argument nodes and values when the receiver is not a
                // RubyDynamicObject.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0, this.argumentNode1, this.argumentNode2}, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Builds a new array on each call, in evaluation order; entries are null when the node
             * was built with fewer than three argument nodes.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNode0, argumentNode1, argumentNode2};
            }

        }

    }

    /**
     * Singleton factory for the node that removes an object's finalizer; its node takes one
     * argument node.
     */
    @GeneratedBy(ObjectSpaceNodes.UndefineFinalizerNode.class)
    public static final class UndefineFinalizerNodeFactory implements NodeFactory<ObjectSpaceNodes.UndefineFinalizerNode> {

        private static final UndefineFinalizerNodeFactory UNDEFINE_FINALIZER_NODE_FACTORY_INSTANCE = new UndefineFinalizerNodeFactory();

        private UndefineFinalizerNodeFactory() {
        }

        @Override
        public Class<ObjectSpaceNodes.UndefineFinalizerNode> getNodeClass() {
            return ObjectSpaceNodes.UndefineFinalizerNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        /**
         * Same single RubyNode[] rule as the other factories.
         */
        @Override
        public ObjectSpaceNodes.UndefineFinalizerNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ObjectSpaceNodes.UndefineFinalizerNode> getInstance() {
            return UNDEFINE_FINALIZER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ObjectSpaceNodes.UndefineFinalizerNode create(RubyNode[] argumentNodes) {
            return new UndefineFinalizerNodeFactory.UndefineFinalizerNodeGen(argumentNodes);
        }

        /**
         * Layout of stateBits: bit 0 marks the single case, and bits 1 and 2 belong to the inlined
         * frozen-check node.
         */
        @GeneratedBy(ObjectSpaceNodes.UndefineFinalizerNode.class)
        public static final class UndefineFinalizerNodeGen extends ObjectSpaceNodes.UndefineFinalizerNode {

            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "stateBits");
            /**
             * The frozen-check node takes two state bits starting at offset 1 and one reference
             * field, raiseIfFrozenNodeField1.
             */
            private static final TypeNodes.CheckFrozenNode INLINED_RAISE_IF_FROZEN_NODE_ = TypeNodesFactory.CheckFrozenNodeGen.inline(InlineSupport.InlineTarget.create(TypeNodes.CheckFrozenNode.class, STATE_UPDATER.subUpdater(1, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "raiseIfFrozenNodeField1", Node.class)));

            @Child private RubyNode argumentNode0;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int stateBits;
            @Child @InlineSupport.UnsafeAccessedField private Node raiseIfFrozenNodeField1;

            private UndefineFinalizerNodeGen(RubyNode[] argumentNodes) {
                this.argumentNode0 = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateBits = this.stateBits;
                Object arg0Value_ = this.argumentNode0.execute(frameValue);
                // Nothing is cached for this case, so the fast path is only the bit test and the
                // receiver type test.
                if ((stateBits & 0b1) != 0 /* is-active undefineFinalizer(RubyDynamicObject, CheckFrozenNode) */ && arg0Value_ instanceof RubyDynamicObject) {
                    RubyDynamicObject arg0Value = (RubyDynamicObject) arg0Value_;
                    return undefineFinalizer(arg0Value, INLINED_RAISE_IF_FROZEN_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_);
            }

            private Object executeAndSpecialize(Object arg0Value) {
                int stateBits = this.stateBits;
                if (arg0Value instanceof RubyDynamicObject) {
                    RubyDynamicObject arg0Value_ = (RubyDynamicObject) arg0Value;
                    // With no cached value to publish, only the bit is stored and no fence is
                    // used.
                    this.stateBits = stateBits = stateBits | 0b1 /* add-active undefineFinalizer(RubyDynamicObject, CheckFrozenNode) */;
                    return undefineFinalizer(arg0Value_, INLINED_RAISE_IF_FROZEN_NODE_);
                }
                // Reached for any receiver that is not a RubyDynamicObject.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0}, arg0Value);
            }

        }

    }

    /**
     * Resolved once when the class is initialized; only
     * DefineDataObjectFinalizerNodeGen.executeAndSpecialize uses it.
     */
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY_FACTORY = LibraryFactory.resolve(DynamicObjectLibrary.class);

    /**
     * Returns the five singletons in a fixed order; List.of makes the list unmodifiable.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(ID2RefNodeFactory.getInstance(), EachObjectNodeFactory.getInstance(),
                DefineFinalizerNodeFactory.getInstance(), DefineDataObjectFinalizerNodeFactory.getInstance(),
                UndefineFinalizerNodeFactory.getInstance());
    }

}
