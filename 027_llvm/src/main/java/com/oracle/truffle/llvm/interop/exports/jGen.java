/*
 * Registers j as a receiver of DynamicDispatchLibrary, so asking for a library on a j object
 * yields the export class chosen by j.dispatch(). The cached and uncached variants differ only in
 * that the uncached one runs behind a TruffleBoundary and reports megamorphic cost. Neither holds
 * state, so a single instance of each is shared by all receivers.
 */
package com.oracle.truffle.llvm.interop.exports;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(j.class)
final class jGen {

   private jGen() {
   }

   static {
      LibraryExport.register(j.class, new LibraryExport[]{new jGen.a()});
   }

   @GeneratedBy(j.class)
   private static final class a_2 extends DynamicDispatchLibrary {

      protected a_2() {
      }

      /**
       * The checked cast returns the same object unchanged, or throws ClassCastException for a
       * non-j receiver.
       */
      @Override
      public Object cast(Object receiver_) {
         return (j) receiver_;
      }

      @Override
      public boolean accepts(Object receiver_) {
         // instanceof is false for null; because j is final, this is the same as an exact-class
         // check.
         return receiver_ instanceof j;
      }

      @Override
      public boolean isAdoptable() {
         // Not adoptable, since it keeps no per-node state and one instance is shared.
         return false;
      }

      @Override
      public Class<?> dispatch(Object receiver_) {
         assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
         // The returned class depends on the object's current arrays, so the same receiver can
         // dispatch differently after its mode changes.
         return ((j) receiver_).dispatch();
      }
   }

   @GeneratedBy(j.class)
   private static final class b extends DynamicDispatchLibrary {

      protected b() {
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public boolean accepts(Object receiver_) {
         return receiver_ instanceof j;
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public Object cast(Object receiver_) {
         return (j) receiver_;
      }

      @Override
      public boolean isAdoptable() {
         return false;
      }

      @Override
      @CompilerDirectives.TruffleBoundary
      public Class<?> dispatch(Object receiver_) {
         assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
         return ((j) receiver_).dispatch();
      }

      public NodeCost getCost() {
         return NodeCost.MEGAMORPHIC;
      }
   }

   @GeneratedBy(j.class)
   private static final class a extends LibraryExport<DynamicDispatchLibrary> {

      /**
       * Both instances are created once and returned for every receiver.
       */
      private static final b cb = new b();
      private static final a_2 cc = new a_2();

      protected DynamicDispatchLibrary t(Object receiver) {
         assert receiver instanceof j;
         return cb;
      }

      protected DynamicDispatchLibrary u(Object receiver) {
         // The cached factory also tolerates a LibraryExport receiver, which the uncached factory
         // does not.
         assert receiver instanceof j || receiver instanceof LibraryExport;
         return cc;
      }

      private a() {
         super(DynamicDispatchLibrary.class, j.class, false, false, 0);
      }

      protected Library createCached(Object receiver) {
         return this.u(receiver);
      }

      protected Library createUncached(Object receiver) {
         return this.t(receiver);
      }
   }
}
