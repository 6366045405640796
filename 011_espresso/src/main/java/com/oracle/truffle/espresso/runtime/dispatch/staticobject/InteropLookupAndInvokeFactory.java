/*
 * Supplies node implementations that find Espresso methods by name on a receiver's class and
 * invoke them with interop arguments. Virtual and NonVirtual follow the same shape. The first call
 * takes the slow path, inserts a lookup child and a SelectAndInvokeNode child, and sets bit 0 of
 * state. Later calls go straight to doVirtual or doNonVirtual with those children.
 * SelectAndInvokeNode then picks one of three cases by the shape of the found Method array (one
 * non-varargs method, one varargs method, or several overloads), creating that case's children on
 * first use. Every node type also has one shared uncached instance that runs the same logic with
 * uncached children and keeps no per-site state.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.impl.Method;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNodeGen;
import com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNode;
import com.oracle.truffle.espresso.nodes.interop.InvokeEspressoNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupDeclaredMethod;
import com.oracle.truffle.espresso.nodes.interop.LookupDeclaredMethodNodeGen;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNode;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNodeGen;
import com.oracle.truffle.espresso.nodes.interop.OverLoadedMethodSelectorNode;
import com.oracle.truffle.espresso.nodes.interop.OverLoadedMethodSelectorNodeGen;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode.DynamicToEspresso;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNodeFactory.DynamicToEspressoNodeGen;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.InteropLookupAndInvoke.NonVirtual;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.InteropLookupAndInvoke.SelectAndInvokeNode;
import com.oracle.truffle.espresso.runtime.dispatch.staticobject.InteropLookupAndInvoke.Virtual;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Groups the three node classes and their factories; it holds no state of its own.
 */
@GeneratedBy(InteropLookupAndInvoke.class)
public final class InteropLookupAndInvokeFactory {
    /**
     * Cached node whose lookup goes through LookupVirtualMethodNode; with its single
     * specialization it is either uninitialized (bit 0 clear) or fully set up.
     */
    @GeneratedBy(InteropLookupAndInvoke.Virtual.class)
    public static final class VirtualNodeGen extends Virtual {
        /**
         * Gives the inlined profiles below access to the state field, so they keep their bits
         * inside it rather than in separate fields.
         */
        private static final StateField STATE_VIRTUAL_UPDATER = StateField.create(MethodHandles.lookup(), "state");
        /**
         * Uses bit 1 of state to remember whether the error branch inside doVirtual has run; bit 0
         * stays reserved for the specialization flag.
         */
        private static final InlinedBranchProfile INLINED_ERROR = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_VIRTUAL_UPDATER.subUpdater(1, 1)));
        /**
         * Uses bit 2 of state for the exception branch; together with bits 0 and 1 this fills the
         * three low bits, so a fully warmed node reads 0b111.
         */
        private static final InlinedBranchProfile INLINED_EXCEPTION = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_VIRTUAL_UPDATER.subUpdater(2, 1)));

        /**
         * Returned to every caller of getUncached; it holds no per-site state, so one instance
         * serves them all.
         */
        private static final VirtualNodeGen.Uncached UNCACHED = new VirtualNodeGen.Uncached();

        /**
         * Bit 0 marks doVirtual as active and bits 1 and 2 belong to the two profiles; being
         * compilation-final, compiled code folds it as a constant and has to be invalidated
         * whenever it changes.
         */
        @CompilationFinal
        @UnsafeAccessedField
        private int state;

        /**
         * Created once on the slow path and then reused for every call at this node.
         */
        @Child private LookupVirtualMethodNode lookup;
        /**
         * Chooses among the methods the lookup returns and performs the call; created together
         * with lookup.
         */
        @Child private SelectAndInvokeNode selectAndInvoke;

        private VirtualNodeGen() {
        }

        @Override
        public Object execute(StaticObject receiver, Klass receiverKlass, Object[] arguments,
                        String name)
                        throws ArityException, UnsupportedTypeException, UnknownIdentifierException {
            // Read once into a local so the bit test and the calls below see one consistent value.
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-active doVirtual(StaticObject, Klass, Object[], String, Node, LookupVirtualMethodNode, SelectAndInvokeNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                LookupVirtualMethodNode lookup__ = this.lookup;
                // If bit 0 is set but a child is still null, the call falls through to the slow
                // path rather than passing null into doVirtual.
                if (lookup__ != null) {
                    SelectAndInvokeNode selectAndInvoke__ = this.selectAndInvoke;
                    if (selectAndInvoke__ != null) {
                        return doVirtual(receiver, receiverKlass, arguments, name, this, lookup__, selectAndInvoke__, INLINED_ERROR, INLINED_EXCEPTION);
                    }
                }
            }
            // Reached on the first call; specializing writes compilation-final fields, so compiled
            // code that relied on the old state is deoptimized first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, receiverKlass, arguments, name);
        }

        /**
         * Has no guard to test: it always installs both children, activates doVirtual, and serves
         * the current call with them.
         */
        private Object executeAndSpecialize(StaticObject receiver, Klass receiverKlass,
                        Object[] arguments, String name)
                        throws ArityException, UnsupportedTypeException, UnknownIdentifierException {
            int state_ = state;
            Node thisNode = this;

            { // doVirtual(StaticObject, Klass, Object[], String, Node,
              // LookupVirtualMethodNode, SelectAndInvokeNode, InlinedBranchProfile,
              // InlinedBranchProfile)
                LookupVirtualMethodNode lookup__ = (LookupVirtualMethodNode) super.insert(LookupVirtualMethodNodeGen.create());
                // A null child is rejected here, before state changes, so a failed attempt leaves
                // bit 0 clear and the next call specializes again.
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders the child's construction before its store into the field, so a thread
                // reading lookup without locking sees a fully built node.
                VarHandle.storeStoreFence();
                lookup = lookup__;
                SelectAndInvokeNode selectAndInvoke__ = (SelectAndInvokeNode) super.insert(SelectAndInvokeNodeGen.create());
                Objects.requireNonNull(selectAndInvoke__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                selectAndInvoke = selectAndInvoke__;
                // Set only after both children are stored, so a reader that sees bit 0 normally
                // finds them in place; the null checks in execute cover any other ordering.
                state = state_ = state_ | 0b1;
                // thisNode is the inlining target, so the two profiles update bits 1 and 2 of this
                // node's state.
                return doVirtual(receiver, receiverKlass, arguments, name, thisNode, lookup__, selectAndInvoke__, INLINED_ERROR, INLINED_EXCEPTION);
            }
        }

        /**
         * Each call returns a fresh, unadopted node that the caller must insert into its own tree.
         */
        @NeverDefault
        public static Virtual create() {
            return new VirtualNodeGen();
        }

        /**
         * Returns the shared instance for call sites that do not keep cached nodes.
         */
        @NeverDefault
        public static Virtual getUncached() {
            return UNCACHED;
        }

        /**
         * Unadoptable and not replaceable, so the single instance can sit outside any tree and be
         * shared.
         */
        @GeneratedBy(InteropLookupAndInvoke.Virtual.class)
        @DenyReplace
        private static final class Uncached extends Virtual implements UnadoptableNode {
            /**
             * Behind a boundary, so compilation never inlines through it; each call takes uncached
             * children and uncached profiles, which record nothing.
             */
            @TruffleBoundary
            @Override
            public Object execute(StaticObject receiver, Klass receiverKlass, Object[] arguments,
                            String name)
                            throws ArityException, UnsupportedTypeException, UnknownIdentifierException {
                return doVirtual(receiver, receiverKlass, arguments, name, this, LookupVirtualMethodNodeGen.getUncached(), SelectAndInvokeNodeGen.getUncached(), InlinedBranchProfile.getUncached(), InlinedBranchProfile.getUncached());
            }
        }
    }

    /**
     * Same structure as VirtualNodeGen, except that the lookup child is a LookupDeclaredMethod and
     * the specialization is doNonVirtual.
     */
    @GeneratedBy(InteropLookupAndInvoke.NonVirtual.class)
    public static final class NonVirtualNodeGen extends NonVirtual {
        /**
         * Lets the inlined profiles keep their bits inside this class's own state field.
         */
        private static final StateField STATE_NON_VIRTUAL_UPDATER = StateField.create(MethodHandles.lookup(), "state");
        /**
         * Bit 1 of state is the error branch of doNonVirtual.
         */
        private static final InlinedBranchProfile INLINED_ERROR = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_NON_VIRTUAL_UPDATER.subUpdater(1, 1)));
        /**
         * Bit 2 of state is the exception branch of doNonVirtual.
         */
        private static final InlinedBranchProfile INLINED_EXCEPTION = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_NON_VIRTUAL_UPDATER.subUpdater(2, 1)));

        private static final NonVirtualNodeGen.Uncached UNCACHED = new NonVirtualNodeGen.Uncached();

        /**
         * Bit 0 flags doNonVirtual as active; bits 1 and 2 belong to the profiles above.
         */
        @CompilationFinal
        @UnsafeAccessedField
        private int state;

        @Child private LookupDeclaredMethod lookup;
        @Child private SelectAndInvokeNode selectAndInvoke;

        private NonVirtualNodeGen() {
        }

        @Override
        public Object execute(StaticObject receiver, Klass receiverKlass, Object[] arguments,
                        String name)
                        throws ArityException, UnsupportedTypeException, UnknownIdentifierException {
            // A single read keeps the flag test and the child loads consistent for this call.
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-active doNonVirtual(StaticObject, Klass, Object[], String, Node, LookupDeclaredMethod, SelectAndInvokeNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                LookupDeclaredMethod lookup__ = this.lookup;
                if (lookup__ != null) {
                    SelectAndInvokeNode selectAndInvoke__ = this.selectAndInvoke;
                    if (selectAndInvoke__ != null) {
                        return doNonVirtual(receiver, receiverKlass, arguments, name, this, lookup__, selectAndInvoke__, INLINED_ERROR, INLINED_EXCEPTION);
                    }
                }
            }
            // Invalidates compiled code before the slow path rewrites the compilation-final state
            // and children.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, receiverKlass, arguments, name);
        }

        /**
         * Always installs both children and sets bit 0; it has no other case and throws nothing of
         * its own.
         */
        private Object executeAndSpecialize(StaticObject receiver, Klass receiverKlass,
                        Object[] arguments, String name)
                        throws ArityException, UnsupportedTypeException, UnknownIdentifierException {
            int state_ = state;
            Node thisNode = this;

            { // doNonVirtual(StaticObject, Klass, Object[], String, Node,
              // LookupDeclaredMethod, SelectAndInvokeNode, InlinedBranchProfile,
              // InlinedBranchProfile)
                LookupDeclaredMethod lookup__ = (LookupDeclaredMethod) super.insert(LookupDeclaredMethodNodeGen.create());
                Objects.requireNonNull(lookup__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Makes the built child visible before the field that publishes it.
                VarHandle.storeStoreFence();
                lookup = lookup__;
                SelectAndInvokeNode selectAndInvoke__ = (SelectAndInvokeNode) super.insert(SelectAndInvokeNodeGen.create());
                Objects.requireNonNull(selectAndInvoke__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                selectAndInvoke = selectAndInvoke__;
                // Set after both children are stored, in the same order as in VirtualNodeGen.
                state = state_ = state_ | 0b1;
                return doNonVirtual(receiver, receiverKlass, arguments, name, thisNode, lookup__, selectAndInvoke__, INLINED_ERROR, INLINED_EXCEPTION);
            }
        }

        @NeverDefault
        public static NonVirtual create() {
            return new NonVirtualNodeGen();
        }

        @NeverDefault
        public static NonVirtual getUncached() {
            return UNCACHED;
        }

        /**
         * Shared instance with no parent; it cannot be adopted into a tree or replaced.
         */
        @GeneratedBy(InteropLookupAndInvoke.NonVirtual.class)
        @DenyReplace
        private static final class Uncached extends NonVirtual implements UnadoptableNode {
            @TruffleBoundary
            @Override
            public Object execute(StaticObject receiver, Klass receiverKlass, Object[] arguments,
                            String name)
                            throws ArityException, UnsupportedTypeException, UnknownIdentifierException {
                // Each call fetches the uncached lookup and dispatch nodes, so nothing is cached
                // between calls.
                return doNonVirtual(receiver, receiverKlass, arguments, name, this, LookupDeclaredMethodNodeGen.getUncached(), SelectAndInvokeNodeGen.getUncached(), InlinedBranchProfile.getUncached(), InlinedBranchProfile.getUncached());
            }
        }
    }

    /**
     * Dispatches over a Method array whose shape selects one of three specializations; several can
     * be active at once, because each sets its own bit and none clears another.
     */
    @GeneratedBy(InteropLookupAndInvoke.SelectAndInvokeNode.class)
    static final class SelectAndInvokeNodeGen extends SelectAndInvokeNode {
        /**
         * Only bit 3 of state is handed to a profile here; bits 0 to 2 flag the three
         * specializations.
         */
        private static final StateField STATE_SELECT_AND_INVOKE_UPDATER = StateField.create(MethodHandles.lookup(), "state");
        private static final InlinedBranchProfile INLINED_SINGLE_VARARGS_ERROR = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_SELECT_AND_INVOKE_UPDATER.subUpdater(3, 1)));
        /**
         * The multi-case profile lives in MultiData's own state field, so it takes no space until
         * doMulti is first used.
         */
        private static final StateField MULTI_STATE_UPDATER = StateField.create(MultiData.lookup(), "multiState");
        private static final InlinedBranchProfile INLINED_MULTI_ERROR = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, MULTI_STATE_UPDATER.subUpdater(0, 1)));

        private static final SelectAndInvokeNodeGen.Uncached UNCACHED = new SelectAndInvokeNodeGen.Uncached();

        /**
         * Bit 0 is doSingleNonVarargs, bit 1 doSingleVarargs, bit 2 doMulti, bit 3 the varargs
         * error profile; a site that first sees one plain method and later a set of overloads ends
         * at 0b101.
         */
        @CompilationFinal
        @UnsafeAccessedField
        private int state;

        /**
         * Used only by doSingleNonVarargs; the varargs case keeps its own separate invoke and
         * unwrap children.
         */
        @Child private InvokeEspressoNode singleNonVarargsInvoke;
        @Child private InteropUnwrapNode singleNonVarargsUnwrap;
        @Child private InvokeEspressoNode singleVarargsInvoke;
        /**
         * Converts arguments for the varargs case; only that case creates it.
         */
        @Child private DynamicToEspresso singleVarargsToEspresso;
        @Child private InteropUnwrapNode singleVarargsUnwrap;
        /**
         * Holds the three doMulti children together, so they are created and published as one
         * node.
         */
        @Child private MultiData multiCache;

        private SelectAndInvokeNodeGen() {
        }

        @Override
        public Object execute(StaticObject receiver, Object[] arguments, Method[] methods)
                        throws ArityException, UnsupportedTypeException {
            int state_ = state;
            // One mask test skips all three checks while no specialization is active.
            if ((state_ & 0b111) != 0 /* is-active doSingleNonVarargs(StaticObject, Object[], Method[], InvokeEspressoNode, InteropUnwrapNode) || doSingleVarargs(StaticObject, Object[], Method[], Node, InvokeEspressoNode, DynamicToEspresso, InteropUnwrapNode, InlinedBranchProfile) || doMulti(StaticObject, Object[], Method[], Node, OverLoadedMethodSelectorNode, InvokeEspressoNode, InteropUnwrapNode, InlinedBranchProfile) */) {
                if ((state_ & 0b1) != 0 /* is-active doSingleNonVarargs(StaticObject, Object[], Method[], InvokeEspressoNode, InteropUnwrapNode) */) {
                    InvokeEspressoNode singleNonVarargsInvoke__ = this.singleNonVarargsInvoke;
                    if (singleNonVarargsInvoke__ != null) {
                        InteropUnwrapNode singleNonVarargsUnwrap__ = this.singleNonVarargsUnwrap;
                        if (singleNonVarargsUnwrap__ != null) {
                            // Guards are checked on every call, because the same node may later
                            // get a different Method array; a failed guard falls through to the
                            // next active case.
                            if (isSingleNonVarargs(methods)) {
                                return doSingleNonVarargs(receiver, arguments, methods, singleNonVarargsInvoke__, singleNonVarargsUnwrap__);
                            }
                        }
                    }
                }
                if ((state_ & 0b10) != 0 /* is-active doSingleVarargs(StaticObject, Object[], Method[], Node, InvokeEspressoNode, DynamicToEspresso, InteropUnwrapNode, InlinedBranchProfile) */) {
                    InvokeEspressoNode singleVarargsInvoke__ = this.singleVarargsInvoke;
                    if (singleVarargsInvoke__ != null) {
                        DynamicToEspresso singleVarargsToEspresso__ = this.singleVarargsToEspresso;
                        if (singleVarargsToEspresso__ != null) {
                            InteropUnwrapNode singleVarargsUnwrap__ = this.singleVarargsUnwrap;
                            if (singleVarargsUnwrap__ != null) {
                                // Tried only when the non-varargs case is inactive or its guard
                                // failed.
                                if (isSingleVarargs(methods)) {
                                    return doSingleVarargs(receiver, arguments, methods, this, singleVarargsInvoke__, singleVarargsToEspresso__, singleVarargsUnwrap__, INLINED_SINGLE_VARARGS_ERROR);
                                }
                            }
                        }
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doMulti(StaticObject, Object[], Method[], Node, OverLoadedMethodSelectorNode, InvokeEspressoNode, InteropUnwrapNode, InlinedBranchProfile) */) {
                    MultiData multiCache__ = this.multiCache;
                    if (multiCache__ != null) {
                        // Last cached case; if it fails too, the slow path looks for a new case to
                        // activate.
                        if (isMulti(methods)) {
                            // The MultiData node is the inlining target, so its multiState, not
                            // this node's state, takes the profile bit.
                            return doMulti(receiver, arguments, methods, multiCache__, multiCache__.selector, multiCache__.invoke, multiCache__.unwrap, INLINED_MULTI_ERROR);
                        }
                    }
                }
            }
            // No active case matched this array, so compiled code is invalidated and a new case is
            // chosen.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, arguments, methods);
        }

        private Object executeAndSpecialize(StaticObject receiver, Object[] arguments,
                        Method[] methods)
                        throws ArityException, UnsupportedTypeException {
            int state_ = state;
            // Guards are tried in fixed order (single non-varargs, single varargs, multi), and the
            // first that holds is activated and used for this call.
            if (isSingleNonVarargs(methods)) {

                { // doSingleNonVarargs(StaticObject, Object[], Method[], InvokeEspressoNode,
                  // InteropUnwrapNode)
                    InvokeEspressoNode singleNonVarargsInvoke__ = (InvokeEspressoNode) super.insert(InvokeEspressoNodeGen.create());
                    Objects.requireNonNull(singleNonVarargsInvoke__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    singleNonVarargsInvoke = singleNonVarargsInvoke__;
                    InteropUnwrapNode singleNonVarargsUnwrap__ = (InteropUnwrapNode) super.insert(InteropUnwrapNodeGen.create());
                    Objects.requireNonNull(singleNonVarargsUnwrap__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    singleNonVarargsUnwrap = singleNonVarargsUnwrap__;
                    // Adds bit 0 without clearing other bits, so earlier cases stay active.
                    state = state_ = state_ | 0b1;
                    return doSingleNonVarargs(receiver, arguments, methods, singleNonVarargsInvoke__, singleNonVarargsUnwrap__);
                }
            }
            // Taken as the inlining target for the varargs error profile in bit 3 of this node's
            // state.
            Node thisNode = this;
            if (isSingleVarargs(methods)) {

                { // doSingleVarargs(StaticObject, Object[], Method[], Node, InvokeEspressoNode,
                  // DynamicToEspresso, InteropUnwrapNode, InlinedBranchProfile)
                    InvokeEspressoNode singleVarargsInvoke__ = (InvokeEspressoNode) super.insert(InvokeEspressoNodeGen.create());
                    Objects.requireNonNull(singleVarargsInvoke__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    singleVarargsInvoke = singleVarargsInvoke__;
                    DynamicToEspresso singleVarargsToEspresso__ = (DynamicToEspresso) super.insert(DynamicToEspressoNodeGen.create());
                    Objects.requireNonNull(singleVarargsToEspresso__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    singleVarargsToEspresso = singleVarargsToEspresso__;
                    InteropUnwrapNode singleVarargsUnwrap__ = (InteropUnwrapNode) super.insert(InteropUnwrapNodeGen.create());
                    Objects.requireNonNull(singleVarargsUnwrap__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    singleVarargsUnwrap = singleVarargsUnwrap__;
                    // Adds bit 1; the varargs children are now reachable from execute.
                    state = state_ = state_ | 0b10;
                    return doSingleVarargs(receiver, arguments, methods, thisNode, singleVarargsInvoke__, singleVarargsToEspresso__, singleVarargsUnwrap__, INLINED_SINGLE_VARARGS_ERROR);
                }
            }
            // Reached only when neither single-method guard holds for this array.
            if (isMulti(methods)) {

                { // doMulti(StaticObject, Object[], Method[], Node,
                  // OverLoadedMethodSelectorNode, InvokeEspressoNode, InteropUnwrapNode,
                  // InlinedBranchProfile)
                    MultiData multiCache__ = (MultiData) super.insert(new MultiData());
                    // Inserted into MultiData rather than into this node, so MultiData is the
                    // parent of all three children.
                    OverLoadedMethodSelectorNode selector__ = (OverLoadedMethodSelectorNode) multiCache__.insert(OverLoadedMethodSelectorNodeGen.create());
                    Objects.requireNonNull(selector__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    multiCache__.selector = selector__;
                    InvokeEspressoNode invoke__ = (InvokeEspressoNode) multiCache__.insert(InvokeEspressoNodeGen.create());
                    Objects.requireNonNull(invoke__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    multiCache__.invoke = invoke__;
                    InteropUnwrapNode unwrap__ = (InteropUnwrapNode) multiCache__.insert(InteropUnwrapNodeGen.create());
                    Objects.requireNonNull(unwrap__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    multiCache__.unwrap = unwrap__;
                    // One fence suffices: MultiData is unreachable until multiCache is assigned,
                    // so all three child stores are ordered before that single publication.
                    VarHandle.storeStoreFence();
                    multiCache = multiCache__;
                    // Adds bit 2 once the whole MultiData is published.
                    state = state_ = state_ | 0b100;
                    return doMulti(receiver, arguments, methods, multiCache__, selector__, invoke__, unwrap__, INLINED_MULTI_ERROR);
                }
            }
            // Reached when no guard holds for the Method array; the exception carries this node
            // and the three rejected arguments.
            throw new UnsupportedSpecializationException(this, null, receiver, arguments, methods);
        }

        /**
         * Builds the same failure as the cached slow path, kept behind a boundary so its
         * construction is not compiled into callers; only the uncached path uses it.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3(
                        Node thiz,
                        Object receiver,
                        Object arguments,
                        Object methods) {
            return new UnsupportedSpecializationException(thiz, null, receiver, arguments, methods);
        }

        /**
         * Each call returns a new, unadopted node with all bits of state clear.
         */
        @NeverDefault
        public static SelectAndInvokeNode create() {
            return new SelectAndInvokeNodeGen();
        }

        /**
         * Returns the shared node used by the uncached Virtual and NonVirtual paths.
         */
        @NeverDefault
        public static SelectAndInvokeNode getUncached() {
            return UNCACHED;
        }

        /**
         * Specialization data for doMulti; its own lookup() lets MULTI_STATE_UPDATER reach the
         * private multiState field.
         */
        @GeneratedBy(InteropLookupAndInvoke.SelectAndInvokeNode.class)
        @DenyReplace
        private static final class MultiData extends Node implements SpecializationDataNode {
            /**
             * Bit 0 is written by INLINED_MULTI_ERROR; being compilation-final, changes to it
             * invalidate compiled code.
             */
            @CompilationFinal @UnsafeAccessedField private int multiState;
            @Child OverLoadedMethodSelectorNode selector;
            @Child InvokeEspressoNode invoke;
            @Child InteropUnwrapNode unwrap;

            MultiData() {
            }

            /**
             * A lookup made inside this nested class has access to its private field, which a
             * lookup from the outer class would not give to StateField.
             */
            private static MethodHandles.Lookup lookup() {
                return MethodHandles.lookup();
            }
        }

        @GeneratedBy(InteropLookupAndInvoke.SelectAndInvokeNode.class)
        @DenyReplace
        private static final class Uncached extends SelectAndInvokeNode implements UnadoptableNode {
            @TruffleBoundary
            @Override
            public Object execute(StaticObject receiver, Object[] arguments, Method[] methods)
                            throws ArityException, UnsupportedTypeException {
                if (isSingleNonVarargs(methods)) {
                    return doSingleNonVarargs(receiver, arguments, methods, InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached());
                } else if (isSingleVarargs(methods)) {
                    return doSingleVarargs(receiver, arguments, methods, this, InvokeEspressoNodeGen.getUncached(), DynamicToEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached(), InlinedBranchProfile.getUncached());
                } else if (isMulti(methods)) {
                    return doMulti(receiver, arguments, methods, this, OverLoadedMethodSelectorNodeGen.getUncached(), InvokeEspressoNodeGen.getUncached(), InteropUnwrapNodeGen.getUncached(), InlinedBranchProfile.getUncached());
                } else {
                    // No guard matched; the failure matches the one thrown by the cached slow path
                    // for the same input.
                    throw newUnsupportedSpecializationException3(this, receiver, arguments, methods);
                }
            }
        }
    }
}
