/*
 * Answers Truffle interop messages for RubyModule receivers: whether the value is a meta object,
 * its qualified and simple names, whether another object is an instance of it, and its source
 * location, each passed on to the matching RubyModule method. The static block registers the
 * export, so InteropLibrary can build either a Cached or an Uncached library for a module. Cached
 * lazily creates, adopts and keeps one IsANode on its first isMetaInstance call and reuses it
 * afterwards. Uncached runs every message behind a TruffleBoundary and uses the shared uncached
 * IsANode. Messages not overridden here come from the RubyDynamicObjectGen exports that both
 * classes extend.
 */
package org.renvitia.core.module;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.source.SourceSection;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.interop.TranslateInteropRubyExceptionNode;
import org.renvitia.language.RubyDynamicObjectGen;
import org.renvitia.language.dispatch.InternalRespondToNode;
import org.renvitia.language.objects.IsANode;
import org.renvitia.language.objects.IsFrozenNode;

@GeneratedBy(RubyModule.class)
public final class RubyModuleGen {

    static {
        // Runs once, when the class is loaded, and must run before InteropLibrary looks up exports
        // for RubyModule, or the library would not find this export.
        LibraryExport.register(RubyModule.class, new InteropLibraryExports());
    }

    private RubyModuleGen() {
    }

    @GeneratedBy(RubyModule.class)
    public static class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Ties the export to InteropLibrary for receivers whose class is RubyModule.
            super(InteropLibrary.class, RubyModule.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The assertion is checked only when assertions are on; registration for RubyModule is
            // what keeps other receivers out.
            assert receiver instanceof RubyModule;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RubyModule;
            return new Cached(receiver);
        }

        @GeneratedBy(RubyModule.class)
        public static class Cached extends RubyDynamicObjectGen.InteropLibraryExports.Cached {

            /**
             * Bit 0 is set once isANode_ has been installed. Being compilation-final, compiled
             * code folds it to a constant and must be invalidated before it changes.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @CompilerDirectives.CompilationFinal private BranchProfile errorProfile;
            @Node.Child private TranslateInteropRubyExceptionNode translateRubyException;
            @Node.Child private InternalRespondToNode definedNode;
            @CompilerDirectives.CompilationFinal private ConditionProfile dynamicProfile;
            @CompilerDirectives.CompilationFinal private ConditionProfile ivarFoundProfile;
            @Node.Child private IsFrozenNode isFrozenNode;
            /**
             * Null until the first isMetaInstance call installs it through executeAndSpecialize.
             */
            @Node.Child private IsANode isANode_;

            protected Cached(Object receiver) {
                super(receiver);
            }

            @Override
            public boolean isMetaObject(Object receiver) {
                // The first assertion checks that this cached library matches the receiver; the
                // second checks that the library node has been adopted into a tree, which insert
                // needs later.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyModule) receiver).isMetaObject();
            }

            @Override
            public Object getMetaQualifiedName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyModule) receiver).getMetaQualifiedName();
            }

            @Override
            public Object getMetaSimpleName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyModule) receiver).getMetaSimpleName();
            }

            @Override
            public boolean isMetaInstance(Object receiver, Object object) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RubyModule module = (RubyModule) receiver;
                // Reads the field once into a local, so the check and the use see the same value.
                int state_0 = state_0_;
                // The fast path needs both the state bit and a non-null node; if either is missing
                // it falls through to specialization.
                if (state_0 != 0) {
                    IsANode isANode = this.isANode_;
                    if (isANode != null) {
                        return module.isMetaInstance(object, isANode);
                    }
                }
                // Discards any compiled code that assumed the uninitialized state before the state
                // changes, so that code is recompiled with the new child.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(module, object);
            }

            private boolean executeAndSpecialize(RubyModule module, Object object) {
                int state_0 = state_0_;
                // insert makes the new IsANode a child of this node, so it has a parent and
                // belongs to the node tree.
                IsANode isANode = insert(IsANode.create());
                // A null node would leave isANode_ null, and every later call would then miss the
                // fast path.
                Objects.requireNonNull(isANode,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Makes the node's construction visible before the field that publishes it is
                // written; a thread that sees the state bit and a non-null isANode_ then sees a
                // fully built node.
                VarHandle.storeStoreFence();
                this.isANode_ = isANode;
                // For example, a state of 0b0 becomes 0b1, and later calls take the fast path
                // above.
                state_0 |= 0b1 /* add-active-specialization-state isANode */;
                state_0_ = state_0;
                // The first call gets its answer from the same delegate the fast path uses.
                return module.isMetaInstance(object, isANode);
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyModule) receiver).hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return ((RubyModule) receiver).getSourceLocation();
            }
        }

        /**
         * Used where no node tree exists. Each message crosses a TruffleBoundary, so the partial
         * evaluator does not inline the RubyModule calls.
         */
        @GeneratedBy(RubyModule.class)
        public static class Uncached extends RubyDynamicObjectGen.InteropLibraryExports.Uncached {

            protected Uncached(Object receiver) {
                super(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Keeps the parent's receiver check and only adds the boundary.
                return super.accepts(receiver);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyModule) receiver).isMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaQualifiedName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyModule) receiver).getMetaQualifiedName();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaSimpleName(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyModule) receiver).getMetaSimpleName();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMetaInstance(Object receiver, Object object) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RubyModule module = (RubyModule) receiver;
                // Without a node to adopt a child into, the shared uncached IsANode does the type
                // check.
                return module.isMetaInstance(object, IsANode.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyModule) receiver).hasSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((RubyModule) receiver).getSourceLocation();
            }
        }
    }
}
