/*
 * Builds the nodes for a set of interop operations through singleton NodeFactory objects, and
 * lists all those factories in getFactories. Each of the two factories shown checks the arguments
 * passed to createNode and then builds a node subclass that specializes on its first execution.
 * The all-methods node caches one TruffleString.FromJavaStringNode child and reuses it. The
 * is-null node evaluates its one argument node and first tries a bounded linked list of
 * InteropLibrary instances, each made for the kinds of value it accepts. Past that bound it
 * switches for good to an uncached library behind a boundary, and bits in state_0_ record which
 * paths are live.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.NodeLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

  /**
   * Resolved once when the class loads and shared by every node here; the is-null node uses
   * INTEROP_LIBRARY_ both to create cached libraries and to fetch uncached ones.
   */
  private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
  private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);
  private static final LibraryFactory<NodeLibrary> NODE_LIBRARY_ = LibraryFactory.resolve(NodeLibrary.class);

  /**
   * List.of copies the raw array into an immutable list and throws NullPointerException on any
   * null element, so every getInstance call here must return a non-null factory.
   */
  public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
    return List.of(new NodeFactory[]{AllMethodsOfInteropLibraryFactory.getInstance(),
        InteropIsNullNodeFactory.getInstance(), InteropExecuteNodeFactory.getInstance(),
        DispatchMissingNodeFactory.getInstance(), InteropIsForeignNodeFactory.getInstance(),
        ProxyForeignObjectNodeFactory.getInstance(), MimeTypeSupportedNodeFactory.getInstance(),
        ImportFileNodeFactory.getInstance(), EvalNodeFactory.getInstance(),
        InteropEvalNFINodeFactory.getInstance(), IsPolyglotBindingsAccessAllowedNodeFactory.getInstance(),
        IsExceptionNodeFactory.getInstance(), HasExceptionCauseNodeFactory.getInstance(),
        ExceptionCauseNodeFactory.getInstance(), ExceptionExitStatusSourceNodeFactory.getInstance(),
        IsExceptionIncompleteSourceNodeFactory.getInstance(), HasExceptionMessageNodeFactory.getInstance(),
        ExceptionMessageNodeFactory.getInstance(), HasExceptionStackTraceNodeFactory.getInstance(),
        ExceptionStackTraceNodeFactory.getInstance(), ExceptionTypeNodeFactory.getInstance(),
        ThrowExceptionNodeFactory.getInstance(), IsExecutableNodeFactory.getInstance(),
        HasExecutableNameNodeFactory.getInstance(), ExecutableNameNodeFactory.getInstance(),
        ExecuteNodeFactory.getInstance(), ExecuteWithoutConversionNodeFactory.getInstance(),
        InstantiableNodeFactory.getInstance(), InstantiateNodeFactory.getInstance(),
        HasArrayElementsNodeFactory.getInstance(), ArraySizeNodeFactory.getInstance(),
        ReadArrayElementNodeFactory.getInstance(), WriteArrayElementNodeFactory.getInstance(),
        RemoveArrayElementNodeFactory.getInstance(), IsArrayElementReadableNodeFactory.getInstance(),
        IsArrayElementModifiableNodeFactory.getInstance(), IsArrayElementInsertableNodeFactory.getInstance(),
        IsArrayElementRemovableNodeFactory.getInstance(), IsArrayElementWritableNodeFactory.getInstance(),
        IsArrayElementExistingNodeFactory.getInstance(), HasSourceLocationNodeFactory.getInstance(),
        GetSourceLocationNodeFactory.getInstance(), IsStringNodeFactory.getInstance(),
        AsStringNodeFactory.getInstance(), AsTruffleStringNodeFactory.getInstance(),
        ForeignStringToRubyStringNodeFactory.getInstance(), ToDisplayStringNodeFactory.getInstance(),
        ToStringNodeFactory.getInstance(), IsBooleanNodeFactory.getInstance(),
        AsBooleanNodeFactory.getInstance(), IsDateNodeFactory.getInstance(), AsDateNodeFactory.getInstance(),
        IsDurationNodeFactory.getInstance(), AsDurationNodeFactory.getInstance(),
        IsInstantNodeFactory.getInstance(), AsInstantNodeFactory.getInstance(), IsTimeNodeFactory.getInstance(),
        AsTimeNodeFactory.getInstance(), IsTimeZoneNodeFactory.getInstance(),
        AsTimeZoneNodeFactory.getInstance(), IsNumberNodeFactory.getInstance(),
        FitsInByteNodeFactory.getInstance(), FitsInShortNodeFactory.getInstance(),
        FitsInIntNodeFactory.getInstance(), FitsInLongNodeFactory.getInstance(),
        FitsInBigIntegerNodeFactory.getInstance(), FitsInFloatNodeFactory.getInstance(),
        FitsInDoubleNodeFactory.getInstance(), AsByteNodeFactory.getInstance(),
        AsShortNodeFactory.getInstance(), AsIntNodeFactory.getInstance(), AsLongNodeFactory.getInstance(),
        AsBigIntegerNodeFactory.getInstance(), AsFloatNodeFactory.getInstance(),
        AsDoubleNodeFactory.getInstance(), IsNullNodeFactory.getInstance(), PointerNodeFactory.getInstance(),
        AsPointerNodeFactory.getInstance(), ToNativeNodeFactory.getInstance(),
        HasMembersNodeFactory.getInstance(), GetMembersNodeFactory.getInstance(),
        InteropReadMemberNodeFactory.getInstance(), ReadMemberWithoutConversionNodeFactory.getInstance(),
        WriteMemberNodeFactory.getInstance(), InteropWriteMemberWithoutConversionNodeFactory.getInstance(),
        RemoveMemberNodeFactory.getInstance(), InteropInvokeMemberNodeFactory.getInstance(),
        IsMemberReadableNodeFactory.getInstance(), IsMemberModifiableNodeFactory.getInstance(),
        IsMemberInsertableNodeFactory.getInstance(), IsMemberRemovableNodeFactory.getInstance(),
        IsMemberInvocableNodeFactory.getInstance(), IsMemberInternalNodeFactory.getInstance(),
        IsMemberWritableNodeFactory.getInstance(), IsMemberExistingNodeFactory.getInstance(),
        HasMemberReadSideEffectsNodeFactory.getInstance(), HasMemberWriteSideEffectsNodeFactory.getInstance(),
        ExportNodeFactory.getInstance(), ImportNodeFactory.getInstance(), HasLanguageNodeFactory.getInstance(),
        GetLanguageNodeFactory.getInstance(), LanguagesNodeFactory.getInstance(),
        HasOtherLanguagesNodeFactory.getInstance(), InteropIsJavaNodeFactory.getInstance(),
        InteropIsJavaClassNodeFactory.getInstance(), InteropIsJavaStringNodeFactory.getInstance(),
        InteropJavaInstanceOfNodeFactory.getInstance(), ToJavaStringPrimitiveNodeFactory.getInstance(),
        InteropToJavaArrayNodeFactory.getInstance(), InteropToJavaListNodeFactory.getInstance(),
        JavaTypeNodeFactory.getInstance(), JavaAddToClasspathNodeFactory.getInstance(),
        IsMetaObjectNodeFactory.getInstance(), HasMetaObjectNodeFactory.getInstance(),
        InteropMetaObjectNodeFactory.getInstance(), HasDeclaringMetaObjectNodeFactory.getInstance(),
        DeclaringMetaObjectNodeFactory.getInstance(), IsMetaInstanceNodeFactory.getInstance(),
        GetMetaSimpleNameNodeFactory.getInstance(), GetMetaQualifiedNameNodeFactory.getInstance(),
        HasMetaParentsNodeFactory.getInstance(), GetMetaParentsNodeFactory.getInstance(),
        HasHashEntriesNodeFactory.getInstance(), HashEntriesIteratorNodeFactory.getInstance(),
        HashEntryExistingNodeFactory.getInstance(), HashEntryInsertableNodeFactory.getInstance(),
        HashEntryModifiableNodeFactory.getInstance(), HashEntryReadableNodeFactory.getInstance(),
        HashEntryRemovableNodeFactory.getInstance(), HashEntryWritableNodeFactory.getInstance(),
        HashKeysIteratorNodeFactory.getInstance(), HashSizeNodeFactory.getInstance(),
        HashValuesIteratorNodeFactory.getInstance(), ReadHashValueNodeFactory.getInstance(),
        ReadHashValueOrDefaultNodeFactory.getInstance(), RemoveHashEntryNodeFactory.getInstance(),
        WriteHashEntryNodeFactory.getInstance(), IsIdenticalNodeFactory.getInstance(),
        HasIdentityNodeFactory.getInstance(), InteropIdentityHashCodeNodeFactory.getInstance(),
        IsScopeNodeFactory.getInstance(), HasScopeParentNodeFactory.getInstance(),
        GetScopeParentNodeFactory.getInstance(), GetCurrentScopeNodeFactory.getInstance(),
        GetTopScopeNodeFactory.getInstance(), HasBufferElementsNodeFactory.getInstance(),
        IsBufferWritableNodeFactory.getInstance(), GetBufferSizeNodeFactory.getInstance(),
        ReadBufferNodeFactory.getInstance(), ReadBufferByteNodeFactory.getInstance(),
        WriteBufferByteNodeFactory.getInstance(), ReadBufferShortNodeFactory.getInstance(),
        WriteBufferShortNodeFactory.getInstance(), ReadBufferIntNodeFactory.getInstance(),
        WriteBufferIntNodeFactory.getInstance(), ReadBufferLongNodeFactory.getInstance(),
        WriteBufferLongNodeFactory.getInstance(), ReadBufferFloatNodeFactory.getInstance(),
        WriteBufferFloatNodeFactory.getInstance(), ReadBufferDoubleNodeFactory.getInstance(),
        WriteBufferDoubleNodeFactory.getInstance(), HasIteratorNodeFactory.getInstance(),
        IsIteratorNodeFactory.getInstance(), GetIteratorNodeFactory.getInstance(),
        HasIteratorNextElementNodeFactory.getInstance(), GetIteratorNextElementNodeFactory.getInstance()});
  }

  /**
   * Factory for a node that takes no evaluated arguments; its one creation signature still accepts
   * a RubyNode array.
   */
  @GeneratedBy(InteropNodes.AllMethodsOfInteropLibrary.class)
  public static final class AllMethodsOfInteropLibraryFactory
      implements NodeFactory<InteropNodes.AllMethodsOfInteropLibrary> {

    private AllMethodsOfInteropLibraryFactory() {
    }

    @Override
    public Class<InteropNodes.AllMethodsOfInteropLibrary> getNodeClass() {
      return InteropNodes.AllMethodsOfInteropLibrary.class;
    }

    @Override
    public List<Class<? extends Node>> getExecutionSignature() {
      // Empty because the node evaluates no child values before running its operation.
      return List.of();
    }

    @Override
    public List<List<Class<?>>> getNodeSignatures() {
      // A single accepted constructor shape: one RubyNode array, which may be null.
      return List.of(
        List.of(RubyNode[].class));
    }

    @Override
    public InteropNodes.AllMethodsOfInteropLibrary createNode(Object... arguments) {
      // Exactly one argument is required, and null passes the instanceof test through the explicit
      // check. For example, createNode(new RubyNode[0]) succeeds, while createNode() or
      // createNode("x") throws.
      if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
        return create((RubyNode[]) arguments[0]);
      }
      throw new IllegalArgumentException("Invalid create signature.");
    }

    public static NodeFactory<InteropNodes.AllMethodsOfInteropLibrary> getInstance() {
      return ALL_METHODS_OF_INTEROP_LIBRARY_FACTORY_INSTANCE;
    }

    /**
     * The one shared instance that getInstance hands out.
     */
    private static final AllMethodsOfInteropLibraryFactory ALL_METHODS_OF_INTEROP_LIBRARY_FACTORY_INSTANCE = new AllMethodsOfInteropLibraryFactory();

    @NeverDefault
    public static InteropNodes.AllMethodsOfInteropLibrary create(RubyNode[] argumentNodes) {
      return new AllMethodsOfInteropLibraryNodeGen(argumentNodes);
    }

    @GeneratedBy(InteropNodes.AllMethodsOfInteropLibrary.class)
    public static final class AllMethodsOfInteropLibraryNodeGen extends InteropNodes.AllMethodsOfInteropLibrary {

      /**
       * Bit 0 is set once fromJavaStringNode_ holds a child. Because the field is
       * compilation-final, compiled code treats it as a constant, so changing it requires the
       * invalidation done in execute.
       */
      @CompilerDirectives.CompilationFinal private int state_0_;
      @Node.Child private TruffleString.FromJavaStringNode fromJavaStringNode_;

      private AllMethodsOfInteropLibraryNodeGen(RubyNode[] argumentNodes) {
      }

      @Override
      public RubyNode[] getArgumentNodes() {
        // Returns a new empty array on each call, which matches the empty execution signature.
        return new RubyNode[]{};
      }

      @Override
      public Object execute(VirtualFrame frame) {
        // The fast path needs both a non-zero state and a non-null cached child. If either is
        // missing, execution falls through to specialization.
        int state = this.state_0_;
        if (state != 0) {
          TruffleString.FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode_;
          if (fromJavaStringNode__ != null) {
            return allMethodsOfInteropLibrary(fromJavaStringNode__);
          }
        }
        // Discards any compiled code before the node's state changes, so that recompilation sees
        // the new child and state bit.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize();
      }

      private RubyArray executeAndSpecialize() {
        int state = this.state_0_;
        // insert adopts the new string node as a child of this node, so it has a parent in the
        // tree before it is used.
        TruffleString.FromJavaStringNode fromJavaStringNodeCreate = insert(TruffleString.FromJavaStringNode.create());
        Objects.requireNonNull(fromJavaStringNodeCreate,
            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // Orders the writes that set up the child before the store that publishes it. Another
        // thread that reads a non-null fromJavaStringNode_ therefore sees a fully set-up node.
        VarHandle.storeStoreFence();
        this.fromJavaStringNode_ = fromJavaStringNodeCreate;
        // Sets bit 0 after the child is stored. The next execute then takes the cached path
        // without specializing again.
        state = state | 1;
        this.state_0_ = state;
        return allMethodsOfInteropLibrary(fromJavaStringNodeCreate);
      }

    }
  }

  @GeneratedBy(InteropNodes.InteropIsNullNode.class)
  public static final class InteropIsNullNodeFactory implements NodeFactory<InteropNodes.InteropIsNullNode> {

    private InteropIsNullNodeFactory() {
    }

    @Override
    public Class<InteropNodes.InteropIsNullNode> getNodeClass() {
      return InteropNodes.InteropIsNullNode.class;
    }

    @Override
    public List<Class<? extends Node>> getExecutionSignature() {
      return List.of(
        RubyNode.class);
    }

    @Override
    public List<List<Class<?>>> getNodeSignatures() {
      return List.of(
        List.of(RubyNode[].class));
    }

    @Override
    public InteropNodes.InteropIsNullNode createNode(Object... arguments) {
      if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
        return create((RubyNode[]) arguments[0]);
      }
      throw new IllegalArgumentException("Invalid create signature.");
    }

    public static NodeFactory<InteropNodes.InteropIsNullNode> getInstance() {
      return INTEROP_IS_NULL_NODE_FACTORY_INSTANCE;
    }

    private static final InteropIsNullNodeFactory INTEROP_IS_NULL_NODE_FACTORY_INSTANCE = new InteropIsNullNodeFactory();

    @NeverDefault
    public static InteropNodes.InteropIsNullNode create(RubyNode[] argumentNodes) {
      return new InteropIsNullNodeGen(argumentNodes);
    }

    @GeneratedBy(InteropNodes.InteropIsNullNode.class)
    public static final class InteropIsNullNodeGen extends InteropNodes.InteropIsNullNode {

      /**
       * Field handle that lets specialization do a volatile read and a compare-and-set on
       * isNull0_cache, which is otherwise a plain child field.
       */
      static final InlineSupport.ReferenceField<InteropNodesFactory.InteropIsNullNodeFactory.InteropIsNullNodeGen.IsNull0Data> IS_NULL0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isNull0_cache", InteropNodesFactory.InteropIsNullNodeFactory.InteropIsNullNodeGen.IsNull0Data.class);
      /**
       * The single child whose evaluated value is tested for null.
       */
      @Node.Child private RubyNode argumentNodes0_;
      /**
       * Bit 0 means the cached library list is in use and bit 1 means the uncached fallback is in
       * use. Setting bit 1 also clears bit 0 and empties the list.
       */
      @CompilerDirectives.CompilationFinal private int state_0_;
      /**
       * Head of a singly linked list of cache entries, newest first. Each entry holds an
       * InteropLibrary created for one value and reused for any value that library accepts.
       */
      @Node.Child @InlineSupport.UnsafeAccessedField private InteropNodesFactory.InteropIsNullNodeFactory.InteropIsNullNodeGen.IsNull0Data isNull0_cache;

      private InteropIsNullNodeGen(RubyNode[] argumentNodes) {
        // Only the first element is kept. A null or empty array leaves the child null, and any
        // further elements are ignored.
        this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
      }

      @Override
      public RubyNode[] getArgumentNodes() {
        return new RubyNode[]{argumentNodes0_};
      }

      @Override
      @ExplodeLoop
      public Object execute(VirtualFrame frame) {
        int state = this.state_0_;
        // The child is evaluated once, before any state check, so both the fast paths and
        // specialization work on the same value without running the child twice.
        Object argumentNodeValue_ = this.argumentNodes0_.execute(frame);
        if (state != 0) {
          // Walks the list from newest to oldest and uses the first library that accepts the
          // value. For example, with entries made for values of kinds A and B, a kind-A value is
          // handled after at most one miss.
          if ((state & 0b1) != 0 /* cached isNull(Object, InteropLibrary) */) {
            InteropNodesFactory.InteropIsNullNodeFactory.InteropIsNullNodeGen.IsNull0Data s0_ = this.isNull0_cache;
            while (s0_ != null) {
              if ((s0_.receivers.accepts(argumentNodeValue_))) {
                return isNull(argumentNodeValue_, s0_.receivers);
              }
              s0_ = s0_.next;
            }
          }
          // Reached only when no cached entry accepted the value. Once bit 1 is set the list has
          // been cleared, so this path handles every value.
          if ((state & 0b10) != 0 /* uncached isNull1Boundary(int, Object) */) {
            return isNull1Boundary(state, argumentNodeValue_);
          }
        }
        // No live path matched, so the node leaves compiled code and specializes using the value
        // it has already computed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(argumentNodeValue_);
      }

      /**
       * The boundary keeps the uncached library lookup and its call out of compiled code.
       */
      @CompilerDirectives.TruffleBoundary
      private Object isNull1Boundary(int state, Object argumentNodeValue_) {
        // Makes this node the current encapsulating node while the uncached library runs, so that
        // the library has a node to refer to. The finally block restores the previous node even
        // when isNull throws.
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode = encapsulating.set(this);
        try {
          InteropLibrary receivers = INTEROP_LIBRARY_.getUncached(argumentNodeValue_);
          return isNull(argumentNodeValue_, receivers);

        } finally {
          encapsulating.set(encapsulatingNode);
        }
      }

      /**
       * Runs in the interpreter. It either reuses or extends the cache list, or replaces the list
       * with the uncached path, and returns the result for this value.
       */
      private boolean executeAndSpecialize(Object argumentNodeValue) {
        int state = this.state_0_;
        // Once the uncached path is active, the cache list is never rebuilt.
        if ((state & 0b10) == 0 /* uncached variant not yet active */) {
          // The loop repeats only when a compare-and-set loses a race with another thread. Every
          // other outcome returns or breaks.
          while (true) {
            int count0_ = 0;
            InteropNodesFactory.InteropIsNullNodeFactory.InteropIsNullNodeGen.IsNull0Data s0_ = IS_NULL0_CACHE_UPDATER.getVolatile(this);
            InteropNodesFactory.InteropIsNullNodeFactory.InteropIsNullNodeGen.IsNull0Data prev = s0_;
            // Re-scans the current list, which may have grown since execute ran. count0_ ends
            // equal to the list length when no entry accepts the value.
            while (s0_ != null && !s0_.receivers.accepts(argumentNodeValue)) {
              count0_++;
              s0_ = s0_.next;
            }
            // A new entry is added only when nothing matched and the list is shorter than
            // getInteropCacheLimit(). For example, with a limit of 3 and three non-matching
            // entries, no entry is added and control moves on to the uncached path.
            if (s0_ == null && count0_ < getInteropCacheLimit()) {
              // The new entry points at the old head, so it becomes the new head, and it is
              // adopted as a child of this node.
              s0_ = insert(new InteropNodesFactory.InteropIsNullNodeFactory.InteropIsNullNodeGen.IsNull0Data(prev));
              // The library is specialized for this particular value and adopted by the entry, so
              // it lives inside the entry's subtree.
              InteropLibrary receivers = s0_.insert(INTEROP_LIBRARY_.create(argumentNodeValue));
              Objects.requireNonNull(receivers,
                  "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
              s0_.receivers = receivers;
              // another thread changed the cache list meanwhile; retry
              if (!IS_NULL0_CACHE_UPDATER.compareAndSet(this, prev, s0_)) {
                continue;
              }
              // The state bit is set only after the entry is published, so execute never sees bit
              // 0 without the matching list.
              state = state | 0b1;
              this.state_0_ = state;
            }
            // Holds either an existing entry that matched or the entry just added. Either way the
            // cached library answers.
            if (s0_ != null) {
              return isNull(argumentNodeValue, s0_.receivers);
            }
            // The limit was reached with no match, so control leaves the loop for the uncached
            // fallback below.
            break;
          }
        }
        InteropLibrary receivers = null;
        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode = encapsulating.set(this);
        try {
          receivers = INTEROP_LIBRARY_.getUncached(argumentNodeValue);
          // Switching to the uncached path drops the whole cache list, clears bit 0 and sets bit
          // 1. From then on every value goes through isNull1Boundary.
          this.isNull0_cache = null;
          state = state & ~0b1;
          state = state | 0b10;
          this.state_0_ = state;
          return isNull(argumentNodeValue, receivers);
        } finally {
          encapsulating.set(encapsulatingNode);
        }
      }

      /**
       * One link of the cache list. DenyReplace stops the node from being replaced in the tree,
       * and the library sits below it as a child.
       */
      @GeneratedBy(InteropNodes.InteropIsNullNode.class)
      @DenyReplace
      private static final class IsNull0Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * The next older entry, or null at the end of the list.
         */
        @Node.Child InteropNodesFactory.InteropIsNullNodeFactory.InteropIsNullNodeGen.IsNull0Data next;
        @Node.Child InteropLibrary receivers;

        IsNull0Data(InteropNodesFactory.InteropIsNullNodeFactory.InteropIsNullNodeGen.IsNull0Data next) {
          this.next = next;
        }
      }
    }
  }

}
