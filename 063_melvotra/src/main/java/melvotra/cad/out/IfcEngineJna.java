/*
 * Binds the native ifcengine library through JNA direct mapping and offers a builder for writing
 * entity instances into a model. The static block loads the library and registers the native
 * methods of this class with it, so no native call works unless class initialization succeeds.
 * Native handles come back as distinct PointerType subclasses, so a model, instance, aggregation
 * or validation handle cannot be passed where another kind is expected. InstanceBuilder keeps a
 * stack whose bottom is one instance and whose upper entries are open aggregations; attr writes to
 * the instance and add appends to the topmost aggregation.
 */
package melvotra.cad.out;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.ptr.ByReference;
import com.sun.jna.ptr.DoubleByReference;
import com.sun.jna.ptr.LongByReference;

import java.util.ArrayDeque;
import java.util.Deque;

public class IfcEngineJna
{

// -------------Attribute types----------------  
//Basic types and aggregation types
  public static final int sdaiADB = 1; // Untyped
  /**
   * These codes, with sdaiADB above, are the valueType arguments of InstanceBuilder.attr and add.
   * Only STRING, GLOBALID, UNICODE, ENUM, INSTANCE, REAL, INTEGER and BOOLEAN are dispatched
   * there, and the rest throw UnsupportedOperationException.
   */
  public static final int sdaiAGGR = 2;
  public static final int sdaiBINARY = 3;
  public static final int sdaiBOOLEAN = 4;
  public static final int sdaiENUM = 5;
  public static final int sdaiINSTANCE = 6; // Explicit or inverse
  public static final int sdaiINTEGER = 7;
  public static final int sdaiLOGICAL = 8;
  public static final int sdaiREAL = 9;
  public static final int sdaiSTRING = 10;
  public static final int sdaiUNICODE = 11;
  public static final int sdaiEXPRESSSTRING = 12;
  public static final int engiGLOBALID = 13;
  public static final int sdaiNUMBER = 14;

  public static final int engiTypeFlagAggr = 128;

  public static final int engiTypeFlagAggrOption = 32;

//Aggregation type constants
  public static final int sdaiARRAY = 1;
  public static final int sdaiLIST = 2;
  public static final int sdaiSET = 3;
  public static final int sdaiBAG = 4;

  static
  {
    // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class fails
    // to initialize. Native.register then binds each native method below by its name.
    System.loadLibrary("ifcengine");
    Native.register("ifcengine");
  }

  public static native ModelPtr sdaiCreateModelBN(int repository, String filename, String schemaName);

  public static native void SetSPFFHeader(ModelPtr model, String fileDescription, String implementationLevel, String filename, String timeStamp, String authorName, String organizationName, String preProcessorVersion, String originatingSystem, String authorizationName, String fileSchema);

  public static native void sdaiSaveModelBN(ModelPtr model, String filename);

  public static native InstancePtr sdaiCreateInstanceBN(ModelPtr model, String instanceName);

  public static native AggrPtr sdaiCreateAggrBN(InstancePtr instance, String attributeName);

  /**
   * With the String overload, JNA converts the Java string to a native C string. The Pointer
   * overload passes a raw address unchanged, and the builder uses it for instances, nulls and
   * boxed numbers.
   */
  public static native void sdaiPutAttrBN(InstancePtr instance, String attributeName, int attributeType, String value);

  public static native void sdaiPutAttrBN(InstancePtr instance, String attributeName, int attributeType, Pointer value);

  public static native void sdaiAppend(AggrPtr aggregation, int valueType, String value);

  public static native void sdaiAppend(AggrPtr aggregation, int valueType, Pointer value);

  public static native ValidationResultsPtr validateModel(ModelPtr model);

  public static native ValidationResultsPtr validateInstance(InstancePtr instance);

  public static native void validateFreeResults(ValidationResultsPtr results);

  public static native ValidationIssuePtr validateGetFirstIssue(ValidationResultsPtr results);

  public static native ValidationIssuePtr validateGetNextIssue(ValidationIssuePtr issue);

  public static native int validateGetStatus(ValidationResultsPtr results);

  public static native int validateGetIssueType(ValidationIssuePtr issue);

  public static native int validateGetIssueLevel(ValidationIssuePtr issue);

  public static native String validateGetDescription(ValidationIssuePtr issue);

  public static native InstancePtr validateGetInstance(ValidationIssuePtr issue);

  public static native String engiGetInstanceClassInfoUC(InstancePtr instance);

  public static class ModelPtr extends PointerType
  {
  };

  public static class InstancePtr extends PointerType
  {
  };

  public static class AggrPtr extends PointerType
  {
  };

  public static class ValidationResultsPtr extends PointerType
  {
  };

  public static class ValidationIssuePtr extends PointerType
  {
  };

  public static class InstanceBuilder
  {
    /**
     * With balanced calls the stack is never empty: the constructor pushes the instance, and each
     * endAggr pops what a pushAggr pushed. An endAggr with no open aggregation removes the
     * instance, after which get returns null.
     */
    private final Deque<PointerType> stack = new ArrayDeque<PointerType>();

    public InstanceBuilder(ModelPtr model, String name)
    {
      final InstancePtr instance = sdaiCreateInstanceBN(model, name);
      stack.push(instance);
    }

    public InstanceBuilder(InstancePtr existing)
    {
      stack.push(existing);
    }

    /**
     * Casts the top entry, so it must be called only while no aggregation is open; with one pushed
     * it throws ClassCastException.
     */
    public InstancePtr get()
    {
      return (InstancePtr) stack.peek();
    }

    public AggrPtr getAggrPtr()
    {
      return (AggrPtr) stack.peek();
    }

    /**
     * The aggregation is created on get(), so a new aggregation cannot be opened while another is
     * open. Returns this for chaining, such as pushAggr(name).add(...).add(...).endAggr().
     */
    public InstanceBuilder pushAggr(String attr)
    {
      final AggrPtr aggr = sdaiCreateAggrBN(get(), attr);
      stack.push(aggr);
      return this;
    }

    public InstanceBuilder endAggr()
    {
      stack.pop();
      return this;
    }

    public InstanceBuilder attr(String attr, int valueType, Object obj)
    {
      final InstancePtr instance = get();

      // The cast picks the Pointer overload, since a bare null would be ambiguous between the
      // String and Pointer overloads. Any valueType with a null value is sent as a null pointer.
      if (obj == null)
      {
        // just assume it's a pointer
        sdaiPutAttrBN(instance, attr, valueType, (Pointer) obj);
        return this;
      }
      assert (obj != null);
      if (valueType == sdaiSTRING //
          || valueType == engiGLOBALID //
          || valueType == sdaiUNICODE //
          || valueType == sdaiENUM //
      )
      {
        sdaiPutAttrBN(instance, attr, valueType, (String) obj);
      }
      else if (valueType == sdaiINSTANCE)
      {
        // A typed handle is unwrapped to its raw Pointer; any other object must already be a
        // Pointer, or the cast below throws.
        if (obj instanceof PointerType)
          obj = ((PointerType) obj).getPointer();
        sdaiPutAttrBN(instance, attr, valueType, (Pointer) obj);
      }
      else if (valueType == sdaiREAL)
      {
        // The double is copied into native memory, and the address of that memory is what the
        // engine receives.
        final ByReference refVal = new DoubleByReference((Double) obj);
        sdaiPutAttrBN(instance, attr, valueType, refVal.getPointer());
      }
      else if (valueType == sdaiINTEGER)
      {
        // The Integer is unboxed and widened to a 64-bit long, so 5 is written as an 8-byte 5;
        // passing a Long here throws ClassCastException.
        final ByReference refVal = new LongByReference((Integer) obj);
        sdaiPutAttrBN(instance, attr, valueType, refVal.getPointer());
      }
      else if (valueType == sdaiBOOLEAN)
      {
        long longVal = (Boolean) obj ? 1 : 0; // true=1, false=0

        final ByReference refVal = new LongByReference(longVal);
        sdaiPutAttrBN(instance, attr, valueType, refVal.getPointer());
      }
      else
      {
        // For example, attr "Name" with sdaiBINARY and a byte[] value yields the message
        // "Name=[B".
        String objDesc = obj.getClass().getName();
        throw new UnsupportedOperationException(attr + "=" + objDesc);
      }
      return this;
    }

    public InstanceBuilder add(int valueType, Object obj)
    {
      // Throws ClassCastException unless an aggregation has been pushed, because otherwise the top
      // of the stack is the instance.
      AggrPtr aggr = getAggrPtr();
      if (obj == null)
      {
        // just assume it's a pointer
        sdaiAppend(aggr, valueType, (Pointer) obj);
        return this;
      }
      assert (obj != null);
      if (valueType == sdaiSTRING //
          || valueType == engiGLOBALID //
          || valueType == sdaiUNICODE //
          || valueType == sdaiENUM //
      )
      {
        sdaiAppend(aggr, valueType, (String) obj);
      }
      else if (valueType == sdaiINSTANCE)
      {
        Pointer pt = null;
        if (obj instanceof PointerType)
        {
          pt = ((PointerType) obj).getPointer();
        }
        sdaiAppend(aggr, valueType, pt);
      }
      else if (valueType == sdaiREAL)
      {
        final ByReference refVal = new DoubleByReference((Double) obj);
        sdaiAppend(aggr, valueType, refVal.getPointer());
      }
      else if (valueType == sdaiINTEGER)
      {
        final ByReference refVal = new LongByReference((Integer) obj);
        sdaiAppend(aggr, valueType, refVal.getPointer());
      }
      else if (valueType == sdaiBOOLEAN)
      {
        long longVal = (Boolean) obj ? 1 : 0; // true=1, false=0

        final ByReference refVal = new LongByReference(longVal);
        sdaiAppend(aggr, valueType, refVal.getPointer());
      }
      else
      {
        String objDesc = obj.getClass().getName();
        throw new UnsupportedOperationException(objDesc);
      }
      return this;
    }

  }
}
