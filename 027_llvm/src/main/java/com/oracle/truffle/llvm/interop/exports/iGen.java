/*
 * Exports the library f for receivers of type LLVMVaListStorage.ArgsArea. Every message casts the
 * receiver and forwards it to a static method of i, together with the libraries or nodes that
 * method needs. There are two variants. The cached variant a_2 is bound to the exact class of one
 * receiver, holds child libraries as nodes, and adds further children lazily under a lock the
 * first time certain write paths run, recording this in the state bits of L. The uncached variant
 * b holds nothing, runs each message behind a TruffleBoundary, and fetches uncached libraries on
 * every call.
 */
package com.oracle.truffle.llvm.interop.exports;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.util.concurrent.locks.Lock;

@GeneratedBy(i.class)
final class iGen {

   /**
    * Factories are resolved once when the class loads and are shared by every instance. z is used
    * only in assertions; the others create the child libraries handed to the static methods of i.
    */
   private static final LibraryFactory<DynamicDispatchLibrary> z = LibraryFactory.resolve(DynamicDispatchLibrary.class);
   private static final LibraryFactory<LLVMManagedWriteLibrary> J = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);
   private static final LibraryFactory<LLVMManagedReadLibrary> I = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
   private static final LibraryFactory<NativeTypeLibrary> by = LibraryFactory.resolve(NativeTypeLibrary.class);
   private static final LibraryFactory<f> Y = LibraryFactory.resolve(f.class);

   private iGen() {
   }

   static {
      // Registering in the static initializer lets the library f find this export when it is asked
      // for an LLVMVaListStorage.ArgsArea receiver.
      LibraryExport.register(i.class, new LibraryExport[]{new iGen.a()});
   }

   /**
    * Cached variant: it keeps three libraries created for the first receiver, plus children added
    * later by the object-value write and the native-pointer write.
    */
   @GeneratedBy(i.class)
   private static final class a_2 extends f {

      @Node.Child
      private LLVMManagedWriteLibrary bN;
      @Node.Child
      private LLVMManagedReadLibrary bO;
      @Node.Child
      private NativeTypeLibrary bz;
      /**
       * Exact runtime class of the receiver seen at creation. Every message asserts and casts
       * against it, so subclasses of that class are not accepted.
       */
      private final Class<? extends LLVMVaListStorage.ArgsArea> bP;
      // Bit 1: write-managed children inserted; bit 2: to-native node inserted
      @CompilerDirectives.CompilationFinal
      private volatile int L;
      /**
       * The five children from here on are null until the slow path of the object-value write sets
       * bit 1 of L. They are dispatched libraries, not ones tied to a specific receiver.
       */
      @Node.Child
      private g.c bE;
      @Node.Child
      private LLVMManagedReadLibrary bQ;
      @Node.Child
      private NativeTypeLibrary bG;
      @Node.Child
      private f bH;
      @Node.Child
      private LLVMManagedWriteLibrary bR;
      /**
       * Null until the slow path of the native-pointer write sets bit 2 of L.
       */
      @Node.Child
      private LLVMToNativeNode bS;

      /**
       * The three libraries are created for this particular receiver and inserted as children, so
       * they become part of this node's tree.
       */
      protected a_2(Object receiver) {
         LLVMVaListStorage.ArgsArea receiver_ = (LLVMVaListStorage.ArgsArea)receiver;
         this.bN = (LLVMManagedWriteLibrary)super.insert(iGen.J.create(receiver_));
         this.bO = (LLVMManagedReadLibrary)super.insert(iGen.I.create(receiver_));
         this.bz = (NativeTypeLibrary)super.insert(iGen.by.create(receiver_));
         this.bP = receiver_.getClass();
      }

      @Override
      public boolean accepts(Object receiver_) {
         // Rejects an exported receiver class that also answers dynamic dispatch, because such a
         // receiver must not reach a static export.
         assert receiver_.getClass() != this.bP || iGen.z.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";

         // Accepting requires the exact class and also acceptance by each receiver-specific child,
         // since those children were created for the first receiver.
         if (!CompilerDirectives.isExact(receiver_, this.bP)) {
            return false;
         } else if (!this.bN.accepts(receiver_)) {
            return false;
         } else if (!this.bO.accepts(receiver_)) {
            return false;
         } else {
            return this.bz.accepts(receiver_);
         }
      }

      @Override
      public boolean i(Object receiver_) {
         // Only assertions guard the cast. Callers must have checked accepts first, and the node
         // must already be adopted under a root node.
         assert CompilerDirectives.isExact(receiver_, this.bP) : "Invalid library usage. Library does not accept given receiver.";
         assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

         return i.a((LLVMVaListStorage.ArgsArea)CompilerDirectives.castExact(receiver_, this.bP));
      }

      @Override
      public boolean isForeign(Object receiver_) {
         assert CompilerDirectives.isExact(receiver_, this.bP) : "Invalid library usage. Library does not accept given receiver.";
         assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

         return i.b((LLVMVaListStorage.ArgsArea)CompilerDirectives.castExact(receiver_, this.bP));
      }

      @Override
      public long j(Object receiver_) {
         assert CompilerDirectives.isExact(receiver_, this.bP) : "Invalid library usage. Library does not accept given receiver.";
         assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

         // The library itself is passed so that i.a can send further messages through it.
         return i.a((LLVMVaListStorage.ArgsArea)CompilerDirectives.castExact(receiver_, this.bP), this);
      }

      /**
       * Monomorphic, because one instance serves exactly one receiver class.
       */
      public NodeCost getCost() {
         return NodeCost.MONOMORPHIC;
      }

      @Override
      public void a(Object receiver_, long offset, long alignment, byte value) {
         assert CompilerDirectives.isExact(receiver_, this.bP) : "Invalid library usage. Library does not accept given receiver.";
         assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

         // Uses the receiver-specific write library bN, so no lazy state is involved.
         i.a((LLVMVaListStorage.ArgsArea)CompilerDirectives.castExact(receiver_, this.bP), offset, alignment, value, this.bN);
      }

      @Override
      public void a(Object receiver_, long offset, Object value, long length, long alignment) {
         assert CompilerDirectives.isExact(receiver_, this.bP) : "Invalid library usage. Library does not accept given receiver.";
         assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

         LLVMVaListStorage.ArgsArea argsArea = (LLVMVaListStorage.ArgsArea)CompilerDirectives.castExact(receiver_, this.bP);
         // Reads the volatile state once. If bit 1 is set, all five children were assigned before
         // it was set.
         int state = this.L;
         if ((state & 1) != 0) {
            i.a(argsArea, offset, value, length, alignment, this.bE, this.bQ, this.bG, this.bH, this.bR);
         } else {
            // Invalidates compiled code before specializing, so the recompiled code sees the new
            // children and the set bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.a(argsArea, offset, value, length, alignment);
         }
      }

      /**
       * The node lock serializes concurrent first calls while the children are inserted. It is
       * released before the write itself, so i.a runs without holding it. hasLock lets the finally
       * block unlock only when an insert threw before the explicit unlock.
       */
      private void a(LLVMVaListStorage.ArgsArea argsArea, long offset, Object value, long length, long alignment) {
         Lock lock = this.getLock();
         boolean hasLock = true;
         lock.lock();

         try {
            int state = this.L;
            this.bE = (g.c)super.insert(h.c.Z());
            // Each dispatched library caches at most three receiver types.
            this.bQ = (LLVMManagedReadLibrary)super.insert(iGen.I.createDispatched(3));
            this.bG = (NativeTypeLibrary)super.insert(iGen.by.createDispatched(3));
            this.bH = (f)super.insert(iGen.Y.createDispatched(3));
            this.bR = (LLVMManagedWriteLibrary)super.insert(iGen.J.createDispatched(3));
            // The bit is set only after all five fields are assigned, so the fast path never sees
            // a partly filled set.
            this.L = state = state | 1;
            lock.unlock();
            hasLock = false;
            i.a(argsArea, offset, value, length, alignment, this.bE, this.bQ, this.bG, this.bH, this.bR);
         } finally {
            if (hasLock) {
               lock.unlock();
            }

         }

      }

      @Override
      public void a(Object receiver_, long offset, LLVMNativePointer value, long alignment) {
         assert CompilerDirectives.isExact(receiver_, this.bP) : "Invalid library usage. Library does not accept given receiver.";
         assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

         LLVMVaListStorage.ArgsArea argsArea = (LLVMVaListStorage.ArgsArea)CompilerDirectives.castExact(receiver_, this.bP);
         int state = this.L;
         // Bit 2 (value 2) is independent of bit 1, so either write path can be specialized first.
         if ((state & 1 << 1) != 0) {
            i.a(argsArea, offset, value, alignment, this.bO, this.bS);
         } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            this.a(argsArea, offset, value, alignment);
         }
      }

      private void a(LLVMVaListStorage.ArgsArea argsArea, long offset, LLVMNativePointer value, long alignment) {
         Lock lock = this.getLock();
         boolean hasLock = true;
         lock.lock();

         try {
            int state = this.L;
            // The read library from the constructor is reused; only the to-native node is new.
            LLVMManagedReadLibrary readLibrary = this.bO;
            this.bS = (LLVMToNativeNode)super.insert(LLVMToNativeNodeGen.create());
            this.L = state = state | 1 << 1;
            lock.unlock();
            hasLock = false;
            i.a(argsArea, offset, value, alignment, readLibrary, this.bS);
         } finally {
            if (hasLock) {
               lock.unlock();
            }

         }

      }

      @Override
      public void b(Object receiver_, long offset, LLVMNativePointer value, long length) {
         assert CompilerDirectives.isExact(receiver_, this.bP) : "Invalid library usage. Library does not accept given receiver.";
         assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

         // Both b overloads forward with the receiver-specific native type library and need no
         // lazy children.
         i.a((LLVMVaListStorage.ArgsArea)CompilerDirectives.castExact(receiver_, this.bP), offset, value, length, this.bz);
      }

      @Override
      public void b(Object receiver_, long offset, Object value, long length, long alignment) {
         assert CompilerDirectives.isExact(receiver_, this.bP) : "Invalid library usage. Library does not accept given receiver.";
         assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

         i.a((LLVMVaListStorage.ArgsArea)CompilerDirectives.castExact(receiver_, this.bP), offset, value, length, alignment, this.bz);
      }

      @Override
      public com.oracle.truffle.llvm.a.c.e.a.a_2 a(Object receiver_, long addr, Object expected, Object newValue) {
         assert CompilerDirectives.isExact(receiver_, this.bP) : "Invalid library usage. Library does not accept given receiver.";
         assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

         return i.a((LLVMVaListStorage.ArgsArea)CompilerDirectives.castExact(receiver_, this.bP), addr, expected, newValue, this);
      }

      @Override
      public void k(Object receiver_) {
         assert CompilerDirectives.isExact(receiver_, this.bP) : "Invalid library usage. Library does not accept given receiver.";
         assert this.getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";

         i.b((LLVMVaListStorage.ArgsArea)CompilerDirectives.castExact(receiver_, this.bP), this);
      }
   }

   /**
    * Uncached variant: it is never adopted into a tree, and each message looks up uncached
    * libraries instead of holding children.
    */
   @GeneratedBy(i.class)
   private static final class b extends f {

      /**
       * Still pins the exact class, so accepts rejects other ArgsArea subclasses.
       */
      private final Class<? extends LLVMVaListStorage.ArgsArea> bP;

      protected b(Object receiver) {
         LLVMVaListStorage.ArgsArea receiver_ = (LLVMVaListStorage.ArgsArea)receiver;
         this.bP = receiver_.getClass();
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public boolean accepts(Object receiver_) {
         assert receiver_.getClass() != this.bP || iGen.z.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";

         return CompilerDirectives.isExact(receiver_, this.bP);
      }

      /**
       * Returning false keeps this instance out of node trees, since it carries no per-call-site
       * state.
       */
      @Override
      public boolean isAdoptable() {
         return false;
      }

      public NodeCost getCost() {
         return NodeCost.MEGAMORPHIC;
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public boolean i(Object receiver_) {
         // The check reuses accepts, which here tests only the exact class.
         assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";

         return i.a((LLVMVaListStorage.ArgsArea)receiver_);
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public boolean isForeign(Object receiver_) {
         assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";

         return i.b((LLVMVaListStorage.ArgsArea)receiver_);
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public long j(Object receiver_) {
         assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";

         return i.a((LLVMVaListStorage.ArgsArea)receiver_, this);
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public void a(Object receiver_, long offset, long alignment, byte value) {
         assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";

         LLVMVaListStorage.ArgsArea argsArea = (LLVMVaListStorage.ArgsArea)receiver_;
         // getUncached(argsArea) yields a library for this receiver, whereas the no-argument forms
         // used in the object-value write yield dispatching ones.
         i.a(argsArea, offset, alignment, value, (LLVMManagedWriteLibrary)iGen.J.getUncached(argsArea));
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public void a(Object receiver_, long offset, Object value, long length, long alignment) {
         assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";

         // Same argument order as the cached call: the node from h.c.aa(), then the read, native
         // type, f and write libraries, all uncached.
         i.a((LLVMVaListStorage.ArgsArea)receiver_, offset, value, length, alignment, h.c.aa(), (LLVMManagedReadLibrary)iGen.I.getUncached(), (NativeTypeLibrary)iGen.by.getUncached(), (f)iGen.Y.getUncached(), (LLVMManagedWriteLibrary)iGen.J.getUncached());
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public void a(Object receiver_, long offset, LLVMNativePointer value, long alignment) {
         assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";

         LLVMVaListStorage.ArgsArea argsArea = (LLVMVaListStorage.ArgsArea)receiver_;
         // Uses the uncached to-native node where the cached variant uses bS.
         i.a(argsArea, offset, value, alignment, (LLVMManagedReadLibrary)iGen.I.getUncached(argsArea), LLVMToNativeNodeGen.getUncached());
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public void b(Object receiver_, long offset, LLVMNativePointer value, long length) {
         assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";

         LLVMVaListStorage.ArgsArea argsArea = (LLVMVaListStorage.ArgsArea)receiver_;
         i.a(argsArea, offset, value, length, (NativeTypeLibrary)iGen.by.getUncached(argsArea));
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public void b(Object receiver_, long offset, Object value, long length, long alignment) {
         assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";

         LLVMVaListStorage.ArgsArea argsArea = (LLVMVaListStorage.ArgsArea)receiver_;
         i.a(argsArea, offset, value, length, alignment, (NativeTypeLibrary)iGen.by.getUncached(argsArea));
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public com.oracle.truffle.llvm.a.c.e.a.a_2 a(Object receiver_, long addr, Object expected, Object newValue) {
         assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";

         return i.a((LLVMVaListStorage.ArgsArea)receiver_, addr, expected, newValue, this);
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public void k(Object receiver_) {
         assert this.accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";

         i.b((LLVMVaListStorage.ArgsArea)receiver_, this);
      }
   }

   /**
    * Each factory method builds a new instance per request: createCached gives the monomorphic a_2
    * and createUncached gives the megamorphic b.
    */
   @GeneratedBy(i.class)
   private static final class a extends LibraryExport<f> {

      private a() {
         super(f.class, LLVMVaListStorage.ArgsArea.class, true, false, 0);
      }

      protected f g(Object receiver) {
         // Both factories rely on the caller passing an ArgsArea; only an assertion checks it.
         assert receiver instanceof LLVMVaListStorage.ArgsArea;

         return new iGen.b(receiver);
      }

      protected f h(Object receiver) {
         assert receiver instanceof LLVMVaListStorage.ArgsArea;

         return new iGen.a_2(receiver);
      }

      protected Library createCached(Object receiver) {
         return this.h(receiver);
      }

      protected Library createUncached(Object receiver) {
         return this.g(receiver);
      }
   }
}
