/*
 * Supplies the cached and uncached InteropLibrary implementations that the Truffle library system
 * uses for StaticObject receivers whose dynamic dispatch resolves to ByteBufferInterop. A static
 * initializer registers InteropLibraryExports, which hands out Uncached or Cached instances.
 * Cached checks through a DynamicDispatchLibrary child that a receiver still dispatches to
 * ByteBufferInterop, casts it, and forwards each message to BaseInterop helpers. Messages that
 * need a cached helper take a fast path that tests a bit in state_0_ and a non-null cache field.
 * Otherwise they deoptimize and run an _AndSpecialize method that creates the helper, publishes it
 * behind a store-store fence, then sets the bit; one BranchProfile in the error field is shared by
 * the meta-object messages.
 */
package com.oracle.truffle.espresso.runtime.dispatch.staticobject;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.utilities.TriState;
import com.oracle.truffle.espresso.nodes.interop.IHashCodeNode;
import com.oracle.truffle.espresso.nodes.interop.InteropUnwrapNode;
import com.oracle.truffle.espresso.nodes.interop.LookupAndInvokeKnownMethodNode;
import com.oracle.truffle.espresso.nodes.interop.LookupInstanceFieldNode;
import com.oracle.truffle.espresso.nodes.interop.LookupVirtualMethodNode;
import com.oracle.truffle.espresso.nodes.interop.ToEspressoNode;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Acts only as a holder: it is never instantiated, and its static initializer does the
 * registration that links ByteBufferInterop to its InteropLibrary exports.
 */
@GeneratedBy(ByteBufferInterop.class)
final class ByteBufferInteropGen
{
  /**
   * Resolved once when the class is initialized and shared by every Cached instance, which uses it
   * to create a DynamicDispatchLibrary bound to its own receiver.
   */
  private final static LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_
      = LibraryFactory.resolve(DynamicDispatchLibrary.class);

  static
  {
    // Registers the exports under ByteBufferInterop.class, so the library framework can find this
    // InteropLibrary implementation when a receiver's dispatch resolves to that class.
    LibraryExport.register(ByteBufferInterop.class,
        new LibraryExport[]{new InteropLibraryExports()});
  }

  /**
   * Private so the holder class cannot be instantiated.
   */
  private ByteBufferInteropGen()
  {

  }

  /**
   * Factory that the library framework calls to obtain cached or uncached InteropLibrary instances
   * for a receiver.
   */
  @GeneratedBy(ByteBufferInterop.class)
  private final static class InteropLibraryExports extends LibraryExport<InteropLibrary>
  {
    private InteropLibraryExports()
    {
      // Declares InteropLibrary as the exported library and StaticObject as the receiver type,
      // which is the type both factory methods assert.
      super(InteropLibrary.class, StaticObject.class, false, false, 0);
    }

    @Override
    protected InteropLibrary createUncached(Object receiver)
    {
      // The assert runs only with assertions enabled; without them a non-StaticObject receiver is
      // not rejected here.
      assert receiver instanceof StaticObject;
      InteropLibrary uncached = new Uncached(receiver);
      return uncached;
    }

    /**
     * Each call builds a new Cached node whose state_0_ starts at zero, so every call site that
     * creates one specializes on its own.
     */
    @Override
    protected InteropLibrary createCached(Object receiver)
    {
      assert receiver instanceof StaticObject;
      return new Cached(receiver);
    }

    /**
     * Cached InteropLibrary node: it keeps specialization bits and helper nodes per instance, and
     * each message casts the receiver through dynamicDispatch_ before calling a BaseInterop
     * helper.
     */
    @GeneratedBy(ByteBufferInterop.class)
    private final static class Cached extends InteropLibrary
    {

      @GeneratedBy(EspressoInterop.class)
      @DenyReplace
      private final static class ReadMemberNode_ReadMemberData extends Node
          implements DSLSupport.SpecializationDataNode
      {
        @Node.Child LookupInstanceFieldNode lookupField_;
        @Node.Child LookupVirtualMethodNode lookupMethod_;
        @Node.Child InteropUnwrapNode unwrapNode_;

        ReadMemberNode_ReadMemberData()
        {

        }
      }

      /**
       * Groups the field and method lookup children used by the isMemberReadable specialization
       * under one cache field.
       */
      @GeneratedBy(EspressoInterop.class)
      @DenyReplace
      private final static class IsMemberReadableNode_IsMemberReadableData extends Node
          implements DSLSupport.SpecializationDataNode
      {
        @Node.Child LookupInstanceFieldNode lookupField_;
        @Node.Child LookupVirtualMethodNode lookupMethod_;

        IsMemberReadableNode_IsMemberReadableData()
        {

        }
      }

      /**
       * Groups the field lookup and the dynamic ToEspresso conversion node of the writeMember
       * specialization under one cache field.
       */
      @GeneratedBy(EspressoInterop.class)
      @DenyReplace
      private final static class WriteMemberNode_WriteMemberData extends Node
          implements DSLSupport.SpecializationDataNode
      {
        @Node.Child LookupInstanceFieldNode lookup_;
        @Node.Child ToEspressoNode.DynamicToEspresso toEspresso_;

        WriteMemberNode_WriteMemberData()
        {

        }
      }

      /**
       * Holds the two LookupAndInvokeKnownMethodNode children of the byte write specialization
       * together.
       */
      @GeneratedBy(ByteBufferInterop.class)
      @DenyReplace
      private final static class WriteBufferByteNode_WriteBufferByteData extends Node
          implements DSLSupport.SpecializationDataNode
      {
        @Node.Child LookupAndInvokeKnownMethodNode lookup_;
        @Node.Child LookupAndInvokeKnownMethodNode put_;

        WriteBufferByteNode_WriteBufferByteData()
        {

        }
      }

      /**
       * Holds the get child and the two order-related LookupAndInvokeKnownMethodNode children of
       * the short read specialization together.
       */
      @GeneratedBy(ByteBufferInterop.class)
      @DenyReplace
      private final static class ReadBufferShortNode_ReadBufferShortData extends Node
          implements DSLSupport.SpecializationDataNode
      {
        @Node.Child LookupAndInvokeKnownMethodNode get_;
        @Node.Child LookupAndInvokeKnownMethodNode orderNode_;
        @Node.Child LookupAndInvokeKnownMethodNode setOrderNode_;

        ReadBufferShortNode_ReadBufferShortData()
        {

        }
      }

      /**
       * Holds the four LookupAndInvokeKnownMethodNode children of the short write specialization
       * together.
       */
      @GeneratedBy(ByteBufferInterop.class)
      @DenyReplace
      private final static class WriteBufferShortNode_WriteBufferShortData extends Node
          implements DSLSupport.SpecializationDataNode
      {
        @Node.Child LookupAndInvokeKnownMethodNode lookup_;
        @Node.Child LookupAndInvokeKnownMethodNode put_;
        @Node.Child LookupAndInvokeKnownMethodNode orderNode_;
        @Node.Child LookupAndInvokeKnownMethodNode setOrderNode_;

        WriteBufferShortNode_WriteBufferShortData()
        {

        }
      }

      /**
       * Holds the three LookupAndInvokeKnownMethodNode children of the int read specialization
       * together.
       */
      @GeneratedBy(ByteBufferInterop.class)
      @DenyReplace
      private final static class ReadBufferIntNode_ReadBufferIntData extends Node
          implements DSLSupport.SpecializationDataNode
      {
        @Node.Child LookupAndInvokeKnownMethodNode get_;
        @Node.Child LookupAndInvokeKnownMethodNode orderNode_;
        @Node.Child LookupAndInvokeKnownMethodNode setOrderNode_;

        ReadBufferIntNode_ReadBufferIntData()
        {

        }
      }

      /**
       * Holds the four LookupAndInvokeKnownMethodNode children of the int write specialization
       * together.
       */
      @GeneratedBy(ByteBufferInterop.class)
      @DenyReplace
      private final static class WriteBufferIntNode_WriteBufferIntData extends Node
          implements DSLSupport.SpecializationDataNode
      {
        @Node.Child LookupAndInvokeKnownMethodNode lookup_;
        @Node.Child LookupAndInvokeKnownMethodNode put_;
        @Node.Child LookupAndInvokeKnownMethodNode orderNode_;
        @Node.Child LookupAndInvokeKnownMethodNode setOrderNode_;

        WriteBufferIntNode_WriteBufferIntData()
        {

        }
      }

      /**
       * Holds the three LookupAndInvokeKnownMethodNode children of the long read specialization
       * together.
       */
      @GeneratedBy(ByteBufferInterop.class)
      @DenyReplace
      private final static class ReadBufferLongNode_ReadBufferLongData extends Node
          implements DSLSupport.SpecializationDataNode
      {
        @Node.Child LookupAndInvokeKnownMethodNode get_;
        @Node.Child LookupAndInvokeKnownMethodNode orderNode_;
        @Node.Child LookupAndInvokeKnownMethodNode setOrderNode_;

        ReadBufferLongNode_ReadBufferLongData()
        {

        }
      }

      /**
       * Bound to one receiver in the constructor and used by accepts and by every message to cast
       * the receiver.
       */
      @Node.Child private DynamicDispatchLibrary dynamicDispatch_;
      // Bit flags recording which specializations have been initialized.
      @CompilerDirectives.CompilationFinal private int state_0_;
      @CompilerDirectives.CompilationFinal private int state_1_;
      /**
       * Shared BranchProfile passed to the meta-object helpers; null means no meta message has
       * specialized yet. Being CompilationFinal, its value is treated as a constant by compiled
       * code, so it may only change after invalidation.
       */
      @CompilerDirectives.CompilationFinal private BranchProfile error;
      /**
       * Nodes stored in these child fields are adopted into this library's node tree; this one
       * stays null until isIdenticalOrUndefined first specializes.
       */
      @Node.Child private BaseInterop.IsIdenticalOrUndefinedImplNode isIdenticalOrUndefinedNode__isIdenticalOrUndefined_node_;
      @Node.Child private IHashCodeNode identityHashCodeNode__identityHashCode_iHashCodeNode_;
      @Node.Child private EspressoInterop.Nodes.ReadArrayElementImplNode readArrayElementNode__readArrayElement_readArrayElementNode_;
      @Node.Child private EspressoInterop.Nodes.WriteArrayElementImplNode writeArrayElementNode__writeArrayElement_writeArrayElementNode_;
      @Node.Child private ReadMemberNode_ReadMemberData readMemberNode__readMember_cache;
      @Node.Child private IsMemberReadableNode_IsMemberReadableData isMemberReadableNode__isMemberReadable_cache;
      @Node.Child private LookupInstanceFieldNode isMemberModifiableNode__isMemberModifiable_lookup_;
      @Node.Child private WriteMemberNode_WriteMemberData writeMemberNode__writeMember_cache;
      @Node.Child private LookupVirtualMethodNode isMemberInvocableNode__isMemberInvocable_lookupMethod_;
      @Node.Child private InteropLookupAndInvoke.Virtual invokeMemberNode__invokeMember_lookupAndInvoke_;
      @Node.Child private LookupAndInvokeKnownMethodNode isBufferWritableNode__isBufferWritable_lookup_;
      @Node.Child private LookupAndInvokeKnownMethodNode getBufferSizeNode__getBufferSize_size_;
      @Node.Child private LookupAndInvokeKnownMethodNode readBufferByteNode__readBufferByte_get_;
      @Node.Child private WriteBufferByteNode_WriteBufferByteData writeBufferByteNode__writeBufferByte_cache;
      @Node.Child private ReadBufferShortNode_ReadBufferShortData readBufferShortNode__readBufferShort_cache;
      @Node.Child private WriteBufferShortNode_WriteBufferShortData writeBufferShortNode__writeBufferShort_cache;
      @Node.Child private ReadBufferIntNode_ReadBufferIntData readBufferIntNode__readBufferInt_cache;
      @Node.Child private WriteBufferIntNode_WriteBufferIntData writeBufferIntNode__writeBufferInt_cache;
      @Node.Child private ReadBufferLongNode_ReadBufferLongData readBufferLongNode__readBufferLong_cache;
      @Node.Child private WriteBufferLongNode_WriteBufferLongData writeBufferLongNode__writeBufferLong_cache;
      @Node.Child private ReadBufferFloatNode_ReadBufferFloatData readBufferFloatNode__readBufferFloat_cache;
      @Node.Child private WriteBufferFloatNode_WriteBufferFloatData writeBufferFloatNode__writeBufferFloat_cache;
      @Node.Child private ReadBufferDoubleNode_ReadBufferDoubleData readBufferDoubleNode__readBufferDouble_cache;
      @Node.Child private WriteBufferDoubleNode_WriteBufferDoubleData writeBufferDoubleNode__writeBufferDouble_cache;
      @Node.Child private LookupAndInvokeKnownMethodNode readBufferNode__readBuffer_readBuffer_;

      protected Cached(Object receiver)
      {
        // insert adopts the dispatch library as a child of this node, so it shares the tree and
        // can itself specialize.
        this.dynamicDispatch_ = insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
      }

      @Override
      public boolean accepts(Object receiver)
      {
        // Short-circuits so dispatch is asked only for a receiver the dispatch library accepts; a
        // StaticObject that dispatches to any other class yields false, and the framework must use
        // a different library for it.
        return this.dynamicDispatch_.accepts(receiver)
            && this.dynamicDispatch_.dispatch(receiver) == ByteBufferInterop.class;
      }

      @Override
      public boolean isNull(Object receiver)
      {
        // Both asserts run only with assertions enabled: the first catches a receiver this library
        // does not accept, the second checks that the node is adopted before it is used.
        assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        // Needs no cached state, so it has no specialization bit and no slow path.
        return BaseInterop.isNull((StaticObject) this.dynamicDispatch_.cast(receiver));
      }

      @Override
      public boolean isString(Object receiver)
      {
        assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        return BaseInterop.isString((StaticObject) this.dynamicDispatch_.cast(receiver));
      }

      @Override
      public String asString(Object receiver) throws UnsupportedMessageException
      {
        assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        return BaseInterop.asString((StaticObject) this.dynamicDispatch_.cast(receiver));
      }

      @Override
      public boolean isMetaObject(Object receiver)
      {
        assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        return BaseInterop.isMetaObject((StaticObject) this.dynamicDispatch_.cast(receiver));
      }

      @Override
      public Object getMetaQualifiedName(Object receiverValue) throws UnsupportedMessageException
      {
        assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        StaticObject staticReceiver = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
        // The state is read once into a local so the bit test and the later branches see the same
        // value.
        int state = this.state_0_;
        // Bit 0b1 marks getMetaQualifiedName as specialized; the null check on error also sends
        // the call to the slow path if the profile is somehow unset.
        if ((state & 0b1) != 0)
        {
          BranchProfile errorProfile = this.error;
          if (errorProfile != null)
          {
            return BaseInterop.getMetaQualifiedName(staticReceiver, errorProfile);
          }
        }
        // state_0_ and error are CompilationFinal, so compiled code that assumed their old values
        // is discarded before the slow path changes them.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return this.getMetaQualifiedNameNode_AndSpecialize(staticReceiver);
      }

      /**
       * Slow path: finds or creates the shared profile, publishes it, sets bit 0b1 and then
       * answers the message with that profile.
       */
      private Object getMetaQualifiedNameNode_AndSpecialize(StaticObject staticReceiver)
          throws UnsupportedMessageException
      {
        {
          int state = this.state_0_;
          BranchProfile errorProfile = null;
          {
            // Reuses a profile created by any other meta message so all of them share one
            // BranchProfile.
            BranchProfile sharedError = this.error;
            if (sharedError != null)
            {
              errorProfile = sharedError;
            }
            else
            {
              errorProfile = BranchProfile.create();
              // A null profile could not be told apart from the uninitialized field, so it is
              // rejected rather than stored.
              if (errorProfile == null)
              {
                throw new IllegalStateException(
                    "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
              }
            }
          }
          // Reads the field again and stores only when no profile is published yet, so an existing
          // shared profile is never replaced.
          if (error == null)
          {
            // The fence makes the profile's construction visible before the reference to it, for
            // threads that read error on the fast path without locking.
            VarHandle.storeStoreFence();
            this.error = errorProfile;
          }
          // The bit is set only after error is stored, so a fast path that sees the bit normally
          // finds a non-null profile.
          state = state | 0b1;
          this.state_0_ = state;
          return BaseInterop.getMetaQualifiedName(staticReceiver, errorProfile);
        }
      }

      @Override
      public Object getMetaSimpleName(Object receiverValue) throws UnsupportedMessageException
      {
        assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        StaticObject staticReceiver = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
        int state = this.state_0_;
        // Bit 0b10 belongs to getMetaSimpleName; the rest of the fast path matches
        // getMetaQualifiedName.
        if ((state & 0b10) != 0)
        {
          BranchProfile errorProfile = this.error;
          if (errorProfile != null)
          {
            return BaseInterop.getMetaSimpleName(staticReceiver, errorProfile);
          }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return this.getMetaSimpleNameNode_AndSpecialize(staticReceiver);
      }

      /**
       * Example: after getMetaQualifiedName has run, state_0_ is 0b1 and error is set; this call
       * finds bit 0b10 clear, takes the slow path, reuses the stored profile, skips the store and
       * leaves state_0_ as 0b11.
       */
      private Object getMetaSimpleNameNode_AndSpecialize(StaticObject staticReceiver)
          throws UnsupportedMessageException
      {
        {
          int state = this.state_0_;
          BranchProfile errorProfile = null;
          {
            BranchProfile sharedError = this.error;
            if (sharedError != null)
            {
              errorProfile = sharedError;
            }
            else
            {
              errorProfile = BranchProfile.create();
              if (errorProfile == null)
              {
                throw new IllegalStateException(
                    "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
              }
            }
          }
          if (error == null)
          {
            VarHandle.storeStoreFence();
            this.error = errorProfile;
          }
          state = state | 0b10;
          this.state_0_ = state;
          return BaseInterop.getMetaSimpleName(staticReceiver, errorProfile);
        }
      }

      @Override
      public boolean isMetaInstance(Object receiverValue, Object instance)
          throws UnsupportedMessageException
      {
        assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        StaticObject staticReceiver = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
        int state = this.state_0_;
        // Bit 0b100 belongs to isMetaInstance; the instance argument is passed through unchanged
        // to the helper.
        if ((state & 0b100) != 0)
        {
          BranchProfile errorProfile = this.error;
          if (errorProfile != null)
          {
            return BaseInterop.isMetaInstance(staticReceiver, instance, errorProfile);
          }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return this.isMetaInstanceNode_AndSpecialize(staticReceiver, instance);
      }

      /**
       * Same steps as the other meta slow paths, but sets bit 0b100 and forwards instance along
       * with the shared profile.
       */
      private boolean isMetaInstanceNode_AndSpecialize(StaticObject staticReceiver, Object instance)
          throws UnsupportedMessageException
      {
        {
          int state = this.state_0_;
          BranchProfile errorProfile = null;
          {
            BranchProfile sharedError = this.error;
            if (sharedError != null)
            {
              errorProfile = sharedError;
            }
            else
            {
              errorProfile = BranchProfile.create();
              if (errorProfile == null)
              {
                throw new IllegalStateException(
                    "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
              }
            }
          }
          if (error == null)
          {
            VarHandle.storeStoreFence();
            this.error = errorProfile;
          }
          state = state | 0b100;
          this.state_0_ = state;
          return BaseInterop.isMetaInstance(staticReceiver, instance, errorProfile);
        }
      }

      @Override
      public boolean hasMetaObject(Object receiver)
      {
        assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        // Like isNull, it needs no cached state and calls the helper directly.
        return BaseInterop.hasMetaObject((StaticObject) this.dynamicDispatch_.cast(receiver));
      }

      @Override
      public Object getMetaObject(Object receiverValue) throws UnsupportedMessageException
      {
        assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        StaticObject staticReceiver = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
        int state = this.state_0_;
        // Bit 0b1000 belongs to getMetaObject; a clear bit or null profile falls back to the slow
        // path.
        if ((state & 0b1000) != 0)
        {
          BranchProfile errorProfile = this.error;
          if (errorProfile != null)
          {
            return BaseInterop.getMetaObject(staticReceiver, errorProfile);
          }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return this.getMetaObjectNode_AndSpecialize(staticReceiver);
      }

      /**
       * Sets bit 0b1000 after publishing or reusing the shared profile; for example, from state
       * 0b111 it leaves 0b1111.
       */
      private Object getMetaObjectNode_AndSpecialize(StaticObject staticReceiver)
          throws UnsupportedMessageException
      {
        {
          int state = this.state_0_;
          BranchProfile errorProfile = null;
          {
            BranchProfile sharedError = this.error;
            if (sharedError != null)
            {
              errorProfile = sharedError;
            }
            else
            {
              errorProfile = BranchProfile.create();
              if (errorProfile == null)
              {
                throw new IllegalStateException(
                    "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
              }
            }
          }
          if (error == null)
          {
            VarHandle.storeStoreFence();
            this.error = errorProfile;
          }
          state = state | 0b1000;
          this.state_0_ = state;
          return BaseInterop.getMetaObject(staticReceiver, errorProfile);
        }
      }

      @Override
      public boolean hasMetaParents(Object receiver)
      {
        assert this.accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        // Forwards straight to the helper without a profile or state bit.
        return BaseInterop.hasMetaParents((StaticObject) this.dynamicDispatch_.cast(receiver));
      }

      @Override
      public Object getMetaParents(Object receiverValue) throws UnsupportedMessageException
      {
        assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        StaticObject staticReceiver = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
        int state = this.state_0_;
        // Bit 0b10000 belongs to getMetaParents, the last of the meta messages sharing the error
        // profile.
        if ((state & 0b10000) != 0)
        {
          BranchProfile errorProfile = this.error;
          if (errorProfile != null)
          {
            return BaseInterop.getMetaParents(staticReceiver, errorProfile);
          }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return this.getMetaParentsNode_AndSpecialize(staticReceiver);
      }

      /**
       * Sets bit 0b10000; once all five meta messages have specialized, the low five bits of
       * state_0_ read 0b11111.
       */
      private Object getMetaParentsNode_AndSpecialize(StaticObject staticReceiver)
          throws UnsupportedMessageException
      {
        {
          int state = this.state_0_;
          BranchProfile errorProfile = null;
          {
            BranchProfile sharedError = this.error;
            if (sharedError != null)
            {
              errorProfile = sharedError;
            }
            else
            {
              errorProfile = BranchProfile.create();
              if (errorProfile == null)
              {
                throw new IllegalStateException(
                    "A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
              }
            }
          }
          if (error == null)
          {
            VarHandle.storeStoreFence();
            this.error = errorProfile;
          }
          state = state | 0b10000;
          this.state_0_ = state;
          return BaseInterop.getMetaParents(staticReceiver, errorProfile);
        }
      }

      /**
       * Unlike the meta messages it caches a dedicated helper node rather than the shared profile,
       * under bit 0b100000.
       */
      protected TriState isIdenticalOrUndefined(Object receiverValue, Object other)
      {
        assert this.accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
        assert assertAdopted();
        StaticObject staticReceiver = (StaticObject) this.dynamicDispatch_.cast(receiverValue);
        int state = this.state_0_;
        if ((state & 0b100000) != 0)
        {
          BaseInterop.IsIdenticalOrUndefinedImplNode identicalNode = this.isIdenticalOrUndefinedNode__isIdenticalOrUndefined_node_;
          // The node check guards against the bit being seen without a published node; either
          // failure falls back to the slow path.
          if (identicalNode != null)
          {
            return BaseInterop.isIdenticalOrUndefined(staticReceiver, other, identicalNode);
          }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return this.isIdenticalOrUndefinedNode_AndSpecialize(staticReceiver, other);
      }

      /**
       * Slow path: builds the helper node, publishes it, sets bit 0b100000 and then answers with
       * the new node.
       */
      private TriState isIdenticalOrUndefinedNode_AndSpecialize(StaticObject staticReceiver,
          Object other)
      {
        {
          int state = this.state_0_;
          // insert adopts the new node as a child of this library before it is stored, so it sits
          // inside the node tree.
          BaseInterop.IsIdenticalOrUndefinedImplNode identicalNode = this.insert(
              (BaseInterop.IsIdenticalOrUndefinedImplNode) BaseInteropFactory.IsIdenticalOrUndefinedImplNodeGen.create());
          // Null marks the uninitialized cache, so a factory that returned null would leave the
          // fast path unable to tell it from an empty field.
          Objects.requireNonNull(identicalNode,
              "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
          // Ensures the adopted node is fully visible to other threads before the field that the
          // fast path reads points to it.
          VarHandle.storeStoreFence();
          this.isIdenticalOrUndefinedNode__isIdenticalOrUndefined_node_ = identicalNode;
          // Sets the bit after the node is stored, keeping the same publish-then-flag order as the
          // meta slow paths.
          state = state | 0b100000;
          this.state_0_ = state;
          return BaseInterop.isIdenticalOrUndefined(staticReceiver, other, identicalNode);
        }
      }

    }

  }

}
