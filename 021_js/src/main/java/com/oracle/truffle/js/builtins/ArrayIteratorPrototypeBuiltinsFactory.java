/*
 * Implements self-specializing nodes for the array iterator's next builtin and for two helpers
 * that read an iterated object's length. Each node keeps an int of specialization bits. execute
 * tests the active bits against the argument's type and calls the matching handler. On a miss it
 * drops to the interpreter, and executeAndSpecialize adds the bit for the first case that fits
 * before running it. The next node splits one state int, by bit range, with an inlined length
 * node, an index converter and two profiles. The two length helpers keep their state and child
 * references in fields of the owner node passed as their first argument, not in themselves.
 */
package com.oracle.truffle.js.builtins;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.profiles.InlinedIntValueProfile;
import com.oracle.truffle.js.nodes.JSGuards;
import com.oracle.truffle.js.nodes.JavaScriptNode;
import com.oracle.truffle.js.nodes.access.ReadElementNode;
import com.oracle.truffle.js.nodes.array.JSGetLengthNode;
import com.oracle.truffle.js.nodes.array.TypedArrayLengthNode;
import com.oracle.truffle.js.nodes.array.TypedArrayLengthNodeGen;
import com.oracle.truffle.js.nodes.cast.LongToIntOrDoubleNode;
import com.oracle.truffle.js.nodes.cast.LongToIntOrDoubleNodeGen;
import com.oracle.truffle.js.nodes.function.JSBuiltin;
import com.oracle.truffle.js.runtime.JSContext;
import com.oracle.truffle.js.runtime.builtins.JSArrayIteratorObject;
import com.oracle.truffle.js.runtime.builtins.JSArrayObject;
import com.oracle.truffle.js.runtime.builtins.JSTypedArrayObject;
import com.oracle.truffle.js.runtime.objects.JSObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(ArrayIteratorPrototypeBuiltins.class)
@SuppressWarnings("unused")
public final class ArrayIteratorPrototypeBuiltinsFactory {

    /**
     * Shared factory for InteropLibrary. The foreign-array guard and the uncached path use its
     * uncached instance, and the cached path creates a library for each specific receiver from it.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(ArrayIteratorPrototypeBuiltins.ArrayIteratorNextNode.class)
    @SuppressWarnings("javadoc")
    public static final class ArrayIteratorNextNodeGen extends ArrayIteratorPrototypeBuiltins.ArrayIteratorNextNode {

        /**
         * Updater over state_0_ that is split into sub-ranges below. Bits 0-2 are this node's own
         * specialization flags, bits 3-13 go to the length node, bit 14 to the index converter,
         * bits 15-16 to the iteration-kind profile and bits 17-18 to the skip-length-check
         * profile.
         */
        private static final InlineSupport.StateField STATE_0_ArrayIteratorNextNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Length helper that keeps its 11 state bits in state_0_ bits 3-13. The first reference
         * field backs its typed-array length child and the second holds its JSGetLengthNode, in
         * the order that its inline method requires.
         */
        private static final ArrayIteratorPrototypeBuiltins.ArrayIteratorGetLengthNode INLINED_ARRAY_ITERATOR_GET_LENGTH_NODE_ = ArrayIteratorGetLengthNodeGen.inline(InlineSupport.InlineTarget.create(ArrayIteratorPrototypeBuiltins.ArrayIteratorGetLengthNode.class,
                        STATE_0_ArrayIteratorNextNode_UPDATER.subUpdater(3, 11),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "arrayIterator_getLengthNode__field1_", Node.class),
                        InlineSupport.ReferenceField.create(MethodHandles.lookup(), "arrayIterator_getLengthNode__field2_", Node.class)));
        /**
         * Index converter with a single state bit, bit 14 of state_0_, and no field of its own.
         */
        private static final LongToIntOrDoubleNode INLINED_ARRAY_ITERATOR_TO_JS_INDEX_ = LongToIntOrDoubleNodeGen.inline(InlineSupport.InlineTarget.create(LongToIntOrDoubleNode.class,
                        STATE_0_ArrayIteratorNextNode_UPDATER.subUpdater(14, 1)));
        /**
         * Profile of the iteration kind: two state bits plus an int field that stores the profiled
         * value.
         */
        private static final InlinedIntValueProfile INLINED_ARRAY_ITERATOR_ITERATION_KIND_PROFILE_ = InlinedIntValueProfile.inline(InlineSupport.InlineTarget.create(InlinedIntValueProfile.class,
                        STATE_0_ArrayIteratorNextNode_UPDATER.subUpdater(15, 2),
                        InlineSupport.IntField.create(MethodHandles.lookup(), "arrayIterator_iterationKindProfile__field1_")));
        /**
         * Condition profile that uses two state bits and no extra field.
         */
        private static final InlinedConditionProfile INLINED_ARRAY_ITERATOR_SKIP_LENGTH_CHECK_BRANCH_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                        STATE_0_ArrayIteratorNextNode_UPDATER.subUpdater(17, 2)));

        /**
         * Receiver expression: it is evaluated once per execute, and its value picks the
         * specialization.
         */
        @Node.Child private JavaScriptNode arguments0_;

        /**
         * Specialization bits: 0b1 doArrayIterator, 0b10 doArrayIteratorDetached, 0b100
         * doIncompatibleReceiver; the higher bits belong to the inlined nodes. It is
         * compilation-final, so compiled code folds these tests, and it is changed only after the
         * code falls back to the interpreter.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Set once, when doArrayIterator first becomes active, and null until then. execute
         * therefore checks it before use.
         */
        @Node.Child private ReadElementNode arrayIterator_readElementNode_;
        /**
         * Storage that the inlined length node uses for its typed-array length child.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node arrayIterator_getLengthNode__field1_;
        /**
         * Holds the JSGetLengthNode that the inlined length node creates for array-like objects.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node arrayIterator_getLengthNode__field2_;
        /**
         * Value slot of the inlined iteration-kind profile.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int arrayIterator_iterationKindProfile__field1_;

        /**
         * Only the first argument is kept. A null or empty array leaves the child null.
         */
        private ArrayIteratorNextNodeGen(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            super(context, builtin);
            this.arguments0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
        }

        @Override
        public JavaScriptNode[] getArguments() {
            // Builds a new one-element array on each call, so callers cannot change the stored
            // child through it.
            return new JavaScriptNode[]{arguments0_};
        }

        /**
         * Decides whether the incompatible-receiver case may take a value. It answers false for an
         * iterator that another case accepts: a detached one (undefined iterated object), or one
         * with an iterated object while doArrayIterator is not yet active. Such values go on to
         * executeAndSpecialize and get their own bit. Any other value, non-iterators included,
         * yields true.
         */
        private boolean fallbackGuard_(int state_0, Object arguments0Value) {
            if (arguments0Value instanceof JSArrayIteratorObject) {
                if ((state_0 & 0b1) == 0 /* is-not doArrayIterator */) {
                    if (!JSGuards.isUndefined(((JSArrayIteratorObject) arguments0Value).getIteratedObject())) {
                        return false;
                    }
                }
                JSArrayIteratorObject arguments0Value_ = (JSArrayIteratorObject) arguments0Value;
                if (JSGuards.isUndefined(arguments0Value_.getIteratedObject())) {
                    return false;
                }
            }
            return true;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object execute(VirtualFrame frameValue) {
            // Read the state once, so every test in this call sees the same snapshot.
            int state_0 = state_0_;
            // The argument is evaluated before dispatch and then passed on to
            // executeAndSpecialize, so a miss never evaluates it twice.
            Object arguments0Value_ = this.arguments0_.execute(frameValue);
            // A state of 0 (first call) skips every test and goes straight to specialization.
            if ((state_0 & 0b111) != 0 /* is-active doArrayIterator || doArrayIteratorDetached || doIncompatibleReceiver */) {
                if ((state_0 & 0b11) != 0 /* is-active doArrayIterator || doArrayIteratorDetached */ && arguments0Value_ instanceof JSArrayIteratorObject) {
                    JSArrayIteratorObject arguments0Value__ = (JSArrayIteratorObject) arguments0Value_;
                    if ((state_0 & 0b1) != 0 /* is-active doArrayIterator */) {
                        ReadElementNode readElementNode__ = this.arrayIterator_readElementNode_;
                        // The node is written before bit 0b1 is published. The null test covers a
                        // state in which the bit is visible and the node is not.
                        if (readElementNode__ != null) {
                            Object array__ = (arguments0Value__.getIteratedObject());
                            if (!((JSGuards.isUndefined(array__)))) {
                                return doArrayIterator(arguments0Value__, array__, readElementNode__, INLINED_ARRAY_ITERATOR_GET_LENGTH_NODE_, INLINED_ARRAY_ITERATOR_TO_JS_INDEX_, INLINED_ARRAY_ITERATOR_ITERATION_KIND_PROFILE_, INLINED_ARRAY_ITERATOR_SKIP_LENGTH_CHECK_BRANCH_);
                            }
                        }
                    }
                    // A detached iterator, one whose iterated object is undefined, gets its own
                    // case.
                    if ((state_0 & 0b10) != 0 /* is-active doArrayIteratorDetached */ && JSGuards.isUndefined(arguments0Value__.getIteratedObject())) {
                        return doArrayIteratorDetached(arguments0Value__);
                    }
                }
                // Also reached by an iterator whose case is not yet active. fallbackGuard_ sends
                // such an iterator to specialization rather than to the incompatible-receiver
                // handler.
                if ((state_0 & 0b100) != 0 /* is-active doIncompatibleReceiver */ && fallbackGuard_(state_0, arguments0Value_)) {
                    return ArrayIteratorPrototypeBuiltins.ArrayIteratorNextNode.doIncompatibleReceiver(arguments0Value_);
                }
            }
            // No active case matched. Compiled code is invalidated so that the bit added next is
            // compiled in.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arguments0Value_);
        }

        /**
         * Cases are tried in a fixed order: iterator with an iterated object, detached iterator,
         * anything else. Bits are only added here, never cleared. Example: a plain object is not a
         * JSArrayIteratorObject, so bit 0b100 is set and doIncompatibleReceiver runs.
         */
        private JSObject executeAndSpecialize(Object arguments0Value) {
            int state_0 = state_0_;
            if (arguments0Value instanceof JSArrayIteratorObject) {
                JSArrayIteratorObject arguments0Value_ = (JSArrayIteratorObject) arguments0Value;
                Object array__ = null;
                array__ = (arguments0Value_.getIteratedObject());
                if (!((JSGuards.isUndefined(array__)))) {
                    // insert adopts the new ReadElementNode as a child of this node, so it sits in
                    // the tree before the first use.
                    ReadElementNode readElementNode__ = (ReadElementNode) insert((ReadElementNode.create(getContext())));
                    Objects.requireNonNull(readElementNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the field write before the state write, so a reader that sees bit 0b1
                    // also finds the node in place.
                    VarHandle.storeStoreFence();
                    this.arrayIterator_readElementNode_ = readElementNode__;
                    state_0 = state_0 | 0b1 /* add doArrayIterator */;
                    state_0_ = state_0;
                    return doArrayIterator(arguments0Value_, array__, readElementNode__, INLINED_ARRAY_ITERATOR_GET_LENGTH_NODE_, INLINED_ARRAY_ITERATOR_TO_JS_INDEX_, INLINED_ARRAY_ITERATOR_ITERATION_KIND_PROFILE_, INLINED_ARRAY_ITERATOR_SKIP_LENGTH_CHECK_BRANCH_);
                }
                if (JSGuards.isUndefined(arguments0Value_.getIteratedObject())) {
                    state_0 = state_0 | 0b10 /* add doArrayIteratorDetached */;
                    state_0_ = state_0;
                    return doArrayIteratorDetached(arguments0Value_);
                }
            }
            // Only values that are not array iterators reach this line.
            state_0 = state_0 | 0b100 /* add doIncompatibleReceiver */;
            state_0_ = state_0;
            return ArrayIteratorPrototypeBuiltins.ArrayIteratorNextNode.doIncompatibleReceiver(arguments0Value);
        }

        /**
         * Factory that callers use to build the node. It hands the arguments through to the
         * constructor.
         */
        @NeverDefault
        public static ArrayIteratorPrototypeBuiltins.ArrayIteratorNextNode create(JSContext context, JSBuiltin builtin, JavaScriptNode[] arguments) {
            return new ArrayIteratorNextNodeGen(context, builtin, arguments);
        }

    }
    /**
     * Holds only the inline factory. The length node it creates keeps its state in its owner's
     * fields.
     */
    @GeneratedBy(ArrayIteratorPrototypeBuiltins.ArrayIteratorGetLengthNode.class)
    @SuppressWarnings("unused")
    public static final class ArrayIteratorGetLengthNodeGen {

        /**
         * Requires 11 state bits and two reference fields. The first reference is for the
         * typed-array length child and the second for the JSGetLengthNode.
         */
        @NeverDefault
        public static ArrayIteratorPrototypeBuiltins.ArrayIteratorGetLengthNode inline(@InlineSupport.RequiredField(bits = 11, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * A single instance can serve many owner nodes, because every method reads and writes
         * state through arg0Value. The node cannot be replaced or adopted.
         */
        @GeneratedBy(ArrayIteratorPrototypeBuiltins.ArrayIteratorGetLengthNode.class)
        @DenyReplace
        private static final class Inlined extends ArrayIteratorPrototypeBuiltins.ArrayIteratorGetLengthNode implements UnadoptableNode {

            /**
             * Local bits: 0 doArray, 1 doTypedArray, 2 doArrayLike. Bits 3-9 belong to the
             * typed-array length node and bit 10 to the error branch.
             */
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<Node> typedArray_typedArrayLengthNode__field1_;
            /**
             * Lazily filled holder in the owner node. It stays null until doArrayLike is
             * specialized.
             */
            private final InlineSupport.ReferenceField<JSGetLengthNode> fallback_getLengthNode_;
            private final TypedArrayLengthNode typedArray_typedArrayLengthNode_;
            private final InlinedBranchProfile typedArray_errorBranch_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(ArrayIteratorPrototypeBuiltins.ArrayIteratorGetLengthNode.class);
                // The index 0 and width 11 are relative to the range given by the owner, so bit 0
                // here is owner bit 3 for the next node.
                this.state_0_ = target.getState(0, 11);
                this.typedArray_typedArrayLengthNode__field1_ = target.getReference(1, Node.class);
                this.fallback_getLengthNode_ = target.getReference(2, JSGetLengthNode.class);
                this.typedArray_typedArrayLengthNode_ = TypedArrayLengthNodeGen.inline(InlineSupport.InlineTarget.create(TypedArrayLengthNode.class, state_0_.subUpdater(3, 7), typedArray_typedArrayLengthNode__field1_));
                this.typedArray_errorBranch_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(10, 1)));
            }

            /**
             * Returns false for a JS array or typed array whose own case is not yet active. Such
             * values therefore specialize their own bit instead of being taken by the generic
             * array-like path.
             */
            private boolean fallbackGuard_(int state_0, Node arg0Value, Object arg1Value, JSContext arg2Value) {
                if ((state_0 & 0b1) == 0 /* is-not doArray */) {
                    if (arg1Value instanceof JSArrayObject) {
                        return false;
                    }
                }
                if ((state_0 & 0b10) == 0 /* is-not doTypedArray */) {
                    if (arg1Value instanceof JSTypedArrayObject) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public long execute(Node arg0Value, Object arg1Value, JSContext arg2Value) {
                // The state lives in the owner node, so it is read from arg0Value, not from this
                // instance.
                int state_0 = state_0_.get(arg0Value);
                if ((state_0 & 0b111) != 0 /* is-active doArray || doTypedArray || doArrayLike */) {
                    if ((state_0 & 0b1) != 0 /* is-active doArray */ && arg1Value instanceof JSArrayObject) {
                        JSArrayObject arg1Value_ = (JSArrayObject) arg1Value;
                        return doArray(arg1Value_, arg2Value);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doTypedArray */ && arg1Value instanceof JSTypedArrayObject) {
                        JSTypedArrayObject arg1Value_1 = (JSTypedArrayObject) arg1Value;
                        // Checks that arg0Value is the node that actually carries these inlined
                        // fields.
                        assert InlineSupport.validate(arg0Value, state_0_, typedArray_typedArrayLengthNode__field1_, state_0_);
                        return doTypedArray(arg0Value, arg1Value_1, arg2Value, this.typedArray_typedArrayLengthNode_, this.typedArray_errorBranch_);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doArrayLike */) {
                        // The JSGetLengthNode is stored before the doArrayLike bit is set. The
                        // null test covers a state in which the bit is visible and the node is
                        // not.
                        JSGetLengthNode getLengthNode__ = fallback_getLengthNode_.get(arg0Value);
                        if (getLengthNode__ != null && fallbackGuard_(state_0, arg0Value, arg1Value, arg2Value)) {
                            return doArrayLike(arg1Value, arg2Value, getLengthNode__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Order: JSArrayObject, then JSTypedArrayObject, then everything else as array-like.
             * Example: a typed array sets bit 0b10 and calls doTypedArray with the inlined length
             * node and branch profile.
             */
            private long executeAndSpecialize(Node arg0Value, Object arg1Value, JSContext arg2Value) {
                int state_0 = state_0_.get(arg0Value);
                if (arg1Value instanceof JSArrayObject) {
                    JSArrayObject arg1Value_ = (JSArrayObject) arg1Value;
                    state_0 = state_0 | 0b1 /* add doArray */;
                    state_0_.set(arg0Value, state_0);
                    return doArray(arg1Value_, arg2Value);
                } else if (arg1Value instanceof JSTypedArrayObject) {
                    JSTypedArrayObject arg1Value_1 = (JSTypedArrayObject) arg1Value;
                    state_0 = state_0 | 0b10 /* add doTypedArray */;
                    state_0_.set(arg0Value, state_0);
                    assert InlineSupport.validate(arg0Value, state_0_, typedArray_typedArrayLengthNode__field1_, state_0_);
                    return doTypedArray(arg0Value, arg1Value_1, arg2Value, this.typedArray_typedArrayLengthNode_, this.typedArray_errorBranch_);
                } else {
                    // This inlined instance cannot adopt children, so the owner node adopts the
                    // new JSGetLengthNode.
                    JSGetLengthNode getLengthNode__ = (JSGetLengthNode) arg0Value.insert((JSGetLengthNode.create(arg2Value)));
                    Objects.requireNonNull(getLengthNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Makes the node write visible before the field and the state bit that publish
                    // it.
                    VarHandle.storeStoreFence();
                    fallback_getLengthNode_.set(arg0Value, getLengthNode__);
                    state_0 = state_0 | 0b100 /* add doArrayLike */;
                    state_0_.set(arg0Value, state_0);
                    return doArrayLike(arg1Value, arg2Value, getLengthNode__);
                }
            }
        }
    }
    /**
     * Variant of the length helper that also handles undefined and foreign objects that have array
     * elements. It needs 14 state bits and two reference fields.
     */
    @GeneratedBy(ArrayIteratorPrototypeBuiltins.ArrayIteratorGetLengthSafeNode.class)
    @SuppressWarnings("unused")
    public static final class ArrayIteratorGetLengthSafeNodeGen {

        @NeverDefault
        public static ArrayIteratorPrototypeBuiltins.ArrayIteratorGetLengthSafeNode inline(@InlineSupport.RequiredField(bits = 14, value = InlineSupport.StateField.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) @InlineSupport.RequiredField(value = InlineSupport.ReferenceField.class, type = Node.class) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(ArrayIteratorPrototypeBuiltins.ArrayIteratorGetLengthSafeNode.class)
        @DenyReplace
        private static final class Inlined extends ArrayIteratorPrototypeBuiltins.ArrayIteratorGetLengthSafeNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<Node> typedArray_typedArrayLengthNode__field1_;
            /**
             * Head of a linked list of cached interop libraries, one per accepted receiver, capped
             * at five entries.
             */
            private final InlineSupport.ReferenceField<ForeignArray0Data> foreignArray0_cache;
            private final TypedArrayLengthNode typedArray_typedArrayLengthNode_;
            private final InlinedBranchProfile typedArray_errorBranch_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(ArrayIteratorPrototypeBuiltins.ArrayIteratorGetLengthSafeNode.class);
                // Local bits: 0 doArray, 1 doTypedArray, 2 doUndefined, 3 cached foreign, 4
                // uncached foreign, 5 doArrayLike. Bits 6-12 belong to the typed-array length node
                // and bit 13 to the error branch.
                this.state_0_ = target.getState(0, 14);
                this.typedArray_typedArrayLengthNode__field1_ = target.getReference(1, Node.class);
                this.foreignArray0_cache = target.getReference(2, ForeignArray0Data.class);
                this.typedArray_typedArrayLengthNode_ = TypedArrayLengthNodeGen.inline(InlineSupport.InlineTarget.create(TypedArrayLengthNode.class, state_0_.subUpdater(6, 7), typedArray_typedArrayLengthNode__field1_));
                this.typedArray_errorBranch_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, state_0_.subUpdater(13, 1)));
            }

            /**
             * Returns false when an earlier, still inactive case would take the value: a JS array,
             * a typed array, undefined, or a foreign object with array elements. The last is
             * tested with the uncached library, and it applies only while the uncached foreign
             * case is off.
             */
            private boolean fallbackGuard_(int state_0, Node arg0Value, Object arg1Value) {
                if ((state_0 & 0b1) == 0 /* is-not doArray */) {
                    if (arg1Value instanceof JSArrayObject) {
                        return false;
                    }
                }
                if ((state_0 & 0b10) == 0 /* is-not doTypedArray */) {
                    if (arg1Value instanceof JSTypedArrayObject) {
                        return false;
                    }
                }
                if ((state_0 & 0b100) == 0 /* is-not doUndefined */) {
                    if (JSGuards.isUndefined(arg1Value)) {
                        return false;
                    }
                }
                if ((state_0 & 0b10000) == 0 /* is-not doForeignArray (uncached) */) {
                    if (((INTEROP_LIBRARY_.getUncached().hasArrayElements(arg1Value)) && (JSGuards.isForeignObject(arg1Value)))) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            @ExplodeLoop
            public long execute(Node arg0Value, Object arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                if ((state_0 & 0b111111) != 0 /* is-active doArray || doTypedArray || doUndefined || doForeignArray (cached) || doForeignArray (uncached) || doArrayLike */) {
                    if ((state_0 & 0b1) != 0 /* is-active doArray */ && arg1Value instanceof JSArrayObject) {
                        JSArrayObject arg1Value_ = (JSArrayObject) arg1Value;
                        return doArray(arg1Value_);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doTypedArray */ && arg1Value instanceof JSTypedArrayObject) {
                        JSTypedArrayObject arg1Value_1 = (JSTypedArrayObject) arg1Value;
                        assert InlineSupport.validate(arg0Value, state_0_, typedArray_typedArrayLengthNode__field1_, state_0_);
                        return doTypedArray(arg0Value, arg1Value_1, this.typedArray_typedArrayLengthNode_, this.typedArray_errorBranch_);
                    }
                    if ((state_0 & 0b111100) != 0 /* is-active doUndefined || doForeignArray (cached) || doForeignArray (uncached) || doArrayLike */) {
                        if ((state_0 & 0b100) != 0 /* is-active doUndefined */ && JSGuards.isUndefined(arg1Value)) {
                            return doUndefined(arg1Value);
                        }
                        if ((state_0 & 0b1000) != 0 /* is-active doForeignArray (cached) */) {
                            // Each entry's library accepts only receivers it was created for, so
                            // the first entry that accepts the value and passes the guards is
                            // used.
                            for (ForeignArray0Data s3_ = foreignArray0_cache.get(arg0Value); s3_ != null; s3_ = s3_.next_) {
                                if ((s3_.interop_.accepts(arg1Value)) && ((s3_.interop_.hasArrayElements(arg1Value)) && (JSGuards.isForeignObject(arg1Value)))) {
                                    return doForeignArray(arg1Value, s3_.interop_);
                                }
                            }
                        }
                        if ((state_0 & 0b10000) != 0 /* is-active doForeignArray (uncached) */) {
                            // Sets the owner node as the current encapsulating node while the
                            // uncached library runs. The finally block restores the previous node
                            // even if a call throws.
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(arg0Value);
                            try {
                                InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                                if ((interop__.hasArrayElements(arg1Value)) && (JSGuards.isForeignObject(arg1Value))) {
                                    // The value has already passed the guard with the uncached
                                    // library. The boundary method fetches that library again,
                                    // outside compiled code.
                                    return foreignArray1Boundary(state_0, arg0Value, arg1Value);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                        // fallbackGuard_ keeps values that an inactive earlier case could take out
                        // of doArrayLike.
                        if ((state_0 & 0b100000) != 0 /* is-active doArrayLike */ && fallbackGuard_(state_0, arg0Value, arg1Value)) {
                            return doArrayLike(arg1Value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * The TruffleBoundary keeps the uncached interop call out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private long foreignArray1Boundary(int state_0, Node arg0Value, Object arg1Value) {
                InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                return doForeignArray(arg1Value, interop__);
            }

            /**
             * Order: JS array, typed array, undefined, foreign array (cached, then uncached), and
             * array-like for everything else.
             */
            private long executeAndSpecialize(Node arg0Value, Object arg1Value) {
                int state_0 = state_0_.get(arg0Value);
                if (arg1Value instanceof JSArrayObject) {
                    JSArrayObject arg1Value_ = (JSArrayObject) arg1Value;
                    state_0 = state_0 | 0b1 /* add doArray */;
                    state_0_.set(arg0Value, state_0);
                    return doArray(arg1Value_);
                } else if (arg1Value instanceof JSTypedArrayObject) {
                    JSTypedArrayObject arg1Value_1 = (JSTypedArrayObject) arg1Value;
                    state_0 = state_0 | 0b10 /* add doTypedArray */;
                    state_0_.set(arg0Value, state_0);
                    assert InlineSupport.validate(arg0Value, state_0_, typedArray_typedArrayLengthNode__field1_, state_0_);
                    return doTypedArray(arg0Value, arg1Value_1, this.typedArray_typedArrayLengthNode_, this.typedArray_errorBranch_);
                } else if (JSGuards.isUndefined(arg1Value)) {
                    state_0 = state_0 | 0b100 /* add doUndefined */;
                    state_0_.set(arg0Value, state_0);
                    return doUndefined(arg1Value);
                } else {
                    InteropLibrary interop__ = null;
                    // The cache is used only until the uncached case is switched on. After that,
                    // foreign values go straight to the uncached library.
                    if ((state_0 & 0b10000) == 0 /* is-not doForeignArray (uncached) */) {
                        // Loops only when the compareAndSet below loses to another thread. The
                        // list is then read again.
                        while (true) {
                            int count3_ = 0;
                            // Volatile read, so that entries added by other threads are seen.
                            ForeignArray0Data s3_ = this.foreignArray0_cache.getVolatile(arg0Value);
                            ForeignArray0Data s3_original = s3_;
                            // count3_ ends up as the number of entries passed when none matches,
                            // which is the current list length.
                            while (s3_ != null) {
                                if ((s3_.interop_.accepts(arg1Value)) && ((s3_.interop_.hasArrayElements(arg1Value)) && (JSGuards.isForeignObject(arg1Value)))) {
                                    break;
                                }
                                s3_ = s3_.next_;
                                count3_++;
                            }
                            if (s3_ == null) {
                                // The interop library is created before its guard is checked.
                                interop__ = (InteropLibrary) arg0Value.insert(INTEROP_LIBRARY_.create(arg1Value));
                                if ((interop__.hasArrayElements(arg1Value)) && (JSGuards.isForeignObject(arg1Value))) {
                                    // At most five entries. Example: with five entries and a sixth
                                    // receiver that none of them accepts, count3_ is 5, no entry
                                    // is added, s3_ stays null, and control reaches the uncached
                                    // path below.
                                    if (count3_ < (5)) {
                                        // The new entry is put in front of the old head, so the
                                        // list is extended without changing existing nodes.
                                        s3_ = arg0Value.insert(new ForeignArray0Data(s3_original));
                                        Objects.requireNonNull(s3_.insert(interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s3_.interop_ = interop__;
                                        // Publishes the new head only if no one changed it since
                                        // the read. Otherwise the loop starts over.
                                        if (!foreignArray0_cache.compareAndSet(arg0Value, s3_original, s3_)) {
                                            continue;
                                        }
                                        state_0 = state_0 | 0b1000 /* add doForeignArray (cached) */;
                                        state_0_.set(arg0Value, state_0);
                                    }
                                }
                            }
                            // s3_ is still null if the cache is full or the value failed the
                            // foreign-array guard.
                            if (s3_ != null) {
                                return doForeignArray(arg1Value, s3_.interop_);
                            }
                            break;
                        }
                    }
                    interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(arg0Value);
                    try {
                        interop__ = INTEROP_LIBRARY_.getUncached();
                        if ((interop__.hasArrayElements(arg1Value)) && (JSGuards.isForeignObject(arg1Value))) {
                            // Switching to uncached drops the cache list and clears bit 0b1000
                            // (mask 0xfffffff7), so the cached and uncached cases are never both
                            // active.
                            this.foreignArray0_cache.set(arg0Value, null);
                            state_0 = state_0 & 0xfffffff7 /* remove doForeignArray (cached) */;
                            state_0 = state_0 | 0b10000 /* add doForeignArray (uncached) */;
                            state_0_.set(arg0Value, state_0);
                            return doForeignArray(arg1Value, interop__);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                    // Values that fail every guard above are treated as array-like.
                    state_0 = state_0 | 0b100000 /* add doArrayLike */;
                    state_0_.set(arg0Value, state_0);
                    return doArrayLike(arg1Value);
                }
            }
        }

        /**
         * One cache entry: an interop library created for one receiver, plus a link to the next
         * entry. Both are children, so they are adopted into the tree.
         */
        @GeneratedBy(ArrayIteratorPrototypeBuiltins.ArrayIteratorGetLengthSafeNode.class)
        @DenyReplace
        private static final class ForeignArray0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child ForeignArray0Data next_;
            @Child InteropLibrary interop_;

            /**
             * Only the link is set here. The library is inserted and assigned after construction,
             * before the entry is published.
             */
            ForeignArray0Data(ForeignArray0Data next_) {
                this.next_ = next_;
            }

        }
    }
}
