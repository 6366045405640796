/*
 * Registers the InteropLibrary export for Rf_sinpiCall and provides its cached and uncached
 * library variants. The cached variant starts empty. Its first execute leaves compiled code and,
 * under the library lock, builds an ExecuteData child holding the SinpiNode, profiles and
 * exception handler node. It also stores the language context reference and sets bit 1 of
 * stateBits. Later calls read that cache and forward straight to Rf_sinpiCall.execute. The
 * uncached variant passes uncached node and profile instances on every call, behind a
 * TruffleBoundary.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Rf_sinpiCall.class)
final class Rf_sinpiCallGen {
   private Rf_sinpiCallGen() {
      super();
   }

   static {
      // Runs when the class is initialized, so the library lookup for Rf_sinpiCall receivers can
      // find InteropLibraryExports.
      LibraryExport.register(Rf_sinpiCall.class, new LibraryExport[]{new InteropLibraryExports()});
   }

   /**
    * The false passed to super declares that receivers use no dynamic dispatch, which the accepts
    * assertions below check.
    */
   @GeneratedBy(Rf_sinpiCall.class)
   private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
      private InteropLibraryExports() {
         super(InteropLibrary.class, Rf_sinpiCall.class, false);
      }

      @Override
      protected InteropLibrary createUncached(Object receiver) {
         assert receiver instanceof Rf_sinpiCall;

         InteropLibrary uncached = new Uncached();
         return uncached;
      }

      @Override
      protected InteropLibrary createCached(Object receiver) {
         assert receiver instanceof Rf_sinpiCall;

         return new Cached();
      }

      /**
       * Per-call-site library holding specialization state that compiled code treats as constant
       * until invalidated.
       */
      @GeneratedBy(Rf_sinpiCall.class)
      private static final class Cached extends InteropLibrary {
         /**
          * Zero means nothing has been specialized yet; bit 1 means executeCache and the context
          * reference have been filled in.
          */
         @CompilerDirectives.CompilationFinal
         private volatile int stateBits;
         @CompilerDirectives.CompilationFinal
         private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference;
         /**
          * Held as an adopted child node so the cached SinpiNode and handler node sit in the
          * caller's AST.
          */
         @Node.Child
         private ExecuteData executeCache;
         private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

         Cached() {
         }

         @Override
         public boolean accepts(Object receiver) {
            assert !(receiver instanceof Rf_sinpiCall) || ((DynamicDispatchLibrary)DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";

            // Accepts only Rf_sinpiCall instances, so isExecutable and execute may cast the
            // receiver without further checks.
            return receiver instanceof Rf_sinpiCall;
         }

         @Override
         public boolean isExecutable(Object receiver) {
            assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

            assert this.assertAdopted();

            return ((Rf_sinpiCall)receiver).isExecutable();
         }

         @Override
         public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
            assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

            assert this.assertAdopted();

            Rf_sinpiCall call = (Rf_sinpiCall)receiver;
            // Both the state bit and a non-null cache are required for the fast path; otherwise
            // the call falls through to specialization.
            int state = this.stateBits;
            if(state != 0) {
               ExecuteData cache = this.executeCache;
               if(cache != null) {
                  TruffleLanguage.ContextReference<RContext> ctxRef = this.truffleRLanguageContextReference;
                  return call.execute(arguments, ctxRef, cache.node, cache.upCallProfile, cache.ctxProfile, cache.controlFlowExBranch, cache.errorExBranch, cache.handleExceptionNode);
               }
            }

            // Invalidates compiled code that assumed the uninitialized state before mutating the
            // library's fields.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.executeAndSpecialize(call, arguments);
         }

         private Object executeAndSpecialize(Rf_sinpiCall call, Object[] arguments) {
            // The lock serializes concurrent first calls so the cache fields and stateBits are
            // written by one thread at a time.
            Lock lock = this.getLock();
            boolean hasLock = true;
            lock.lock();

            try {
               int state = this.stateBits;
               TruffleLanguage.ContextReference<RContext> ctxRef = null;
               // A fresh ExecuteData is inserted on each pass through here, replacing any earlier
               // one once executeCache is assigned.
               ExecuteData cache = (ExecuteData)super.insert(new ExecuteData());
               ctxRef = this.truffleRLanguageContextReference;
               // The context reference is looked up once and reused by later specializations and
               // by the fast path.
               if(ctxRef == null) {
                  ctxRef = super.lookupContextReference(TruffleRLanguage.class);
                  this.truffleRLanguageContextReference = ctxRef;
               }

               cache.node = cache.insertAccessor(MathFunctionsNodes.SinpiNode.create());
               cache.upCallProfile = ValueProfile.createClassProfile();
               cache.ctxProfile = ValueProfile.createClassProfile();
               cache.controlFlowExBranch = BranchProfile.create();
               cache.errorExBranch = BranchProfile.create();
               // The handler node comes from the receiver's upCallsImpl, so the cache reflects the
               // implementation seen on the first call.
               UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode = call.upCallsImpl.createHandleUpCallExceptionNode();
               // Only Node instances can be adopted; any other handler object is stored without
               // insertion.
               if(handleExceptionNode instanceof Node) {
                  cache.insertAccessor((Node)handleExceptionNode);
               }

               cache.handleExceptionNode = handleExceptionNode;
               this.executeCache = cache;
               state |= 1;
               // stateBits is written after executeCache, so a reader that sees bit 1 also finds
               // the cache set.
               this.stateBits = state;
               // The lock is released before the actual upcall so a long or re-entrant call does
               // not hold it; hasLock stops the finally block from unlocking twice.
               lock.unlock();
               hasLock = false;
               return call.execute(arguments, ctxRef, cache.node, cache.upCallProfile, cache.ctxProfile, cache.controlFlowExBranch, cache.errorExBranch, cache.handleExceptionNode);
            } finally {
               if(hasLock) {
                  lock.unlock();
               }

            }
         }

         public NodeCost getCost() {
            int state = this.stateBits;
            // Reports UNINITIALIZED until the single specialization exists, then MONOMORPHIC.
            return state == 0?NodeCost.UNINITIALIZED:NodeCost.MONOMORPHIC;
         }

         /**
          * Groups the cached values for execute; its NONE cost keeps it from counting as a
          * separate node.
          */
         @GeneratedBy(Rf_sinpiCall.class)
         private static final class ExecuteData extends Node {
            @Node.Child
            MathFunctionsNodes.SinpiNode node;
            @CompilerDirectives.CompilationFinal
            ValueProfile upCallProfile;
            @CompilerDirectives.CompilationFinal
            ValueProfile ctxProfile;
            @CompilerDirectives.CompilationFinal
            BranchProfile controlFlowExBranch;
            @CompilerDirectives.CompilationFinal
            BranchProfile errorExBranch;
            @Node.Child
            UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode;

            ExecuteData() {
            }

            public NodeCost getCost() {
               return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T child) {
               return (T)super.insert(child);
            }
         }
      }

      /**
       * Shared variant for uncached use; isAdoptable returns false so it is never inserted into an
       * AST.
       */
      @GeneratedBy(Rf_sinpiCall.class)
      private static final class Uncached extends InteropLibrary {
         /**
          * Looked up once per Uncached instance and reused by every execute.
          */
         private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference = this.lookupContextReference(TruffleRLanguage.class);
         private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

         Uncached() {
         }

         @Override
         @CompilerDirectives.TruffleBoundary
         public boolean accepts(Object receiver) {
            assert !(receiver instanceof Rf_sinpiCall) || ((DynamicDispatchLibrary)DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";

            return receiver instanceof Rf_sinpiCall;
         }

         @Override
         public boolean isAdoptable() {
            return false;
         }

         public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
         }

         @Override
         @CompilerDirectives.TruffleBoundary
         public boolean isExecutable(Object receiver) {
            assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

            return ((Rf_sinpiCall)receiver).isExecutable();
         }

         @Override
         @CompilerDirectives.TruffleBoundary
         public Object execute(Object receiver, Object... arguments) {
            assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

            Rf_sinpiCall call = (Rf_sinpiCall)receiver;
            // Uncached profiles record nothing, and the handler comes from
            // getUncachedHandleUpCallExceptionNode rather than a new node.
            return call.execute(arguments, this.truffleRLanguageContextReference, MathFunctionsNodes.SinpiNode.getUncached(), ValueProfile.getUncached(), ValueProfile.getUncached(), BranchProfile.getUncached(), BranchProfile.getUncached(), call.upCallsImpl.getUncachedHandleUpCallExceptionNode());
         }
      }
   }
}
