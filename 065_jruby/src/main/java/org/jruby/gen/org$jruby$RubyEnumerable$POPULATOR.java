/*
 * Wires the Java implementations in RubyEnumerable into a Ruby module as callable methods. For
 * each Enumerable operation, populate builds a JavaMethod invoker bound to the given module with
 * public visibility. It then passes that invoker to the inherited populateMethod along with an
 * arity, the Java method name, two call configurations and the Java signature, and registers it on
 * the module under its Ruby-visible name. Java names often carry a 19 or _p suffix while the Ruby
 * names are plain or end in a question mark, so every entry keeps the two names apart. Three
 * invokers are registered under two Ruby names each. A final block records each
 * Java-name-to-Ruby-name pairing with the runtime.
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyEnumerable;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$all_p19;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$any_p;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$collect19;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$collect_concat19;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$drop_while;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$each_entry;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$each_with_index19;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$enum_with_index;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$find_all;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$flat_map19;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$group_by;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$map19;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$max;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$max_by;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$min;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$min_by;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$minmax;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$minmax_by;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$none_p19;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$one_p19;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$partition;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$reject;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$select;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$sort;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$sort_by;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$take_while19;
import org.jruby.RubyEnumerable$INVOKER$s$0$0$zip19;
import org.jruby.RubyEnumerable$INVOKER$s$1$0$drop;
import org.jruby.RubyEnumerable$INVOKER$s$1$0$each_cons19;
import org.jruby.RubyEnumerable$INVOKER$s$1$0$each_slice19;
import org.jruby.RubyEnumerable$INVOKER$s$1$0$each_with_object;
import org.jruby.RubyEnumerable$INVOKER$s$1$0$grep;
import org.jruby.RubyEnumerable$INVOKER$s$1$0$include_p;
import org.jruby.RubyEnumerable$INVOKER$s$1$0$take;
import org.jruby.RubyEnumerable$INVOKER$s$1$0$with_object;
import org.jruby.RubyEnumerable$INVOKER$s$chunk;
import org.jruby.RubyEnumerable$INVOKER$s$count;
import org.jruby.RubyEnumerable$INVOKER$s$cycle;
import org.jruby.RubyEnumerable$INVOKER$s$detect;
import org.jruby.RubyEnumerable$INVOKER$s$find;
import org.jruby.RubyEnumerable$INVOKER$s$find_index19;
import org.jruby.RubyEnumerable$INVOKER$s$first;
import org.jruby.RubyEnumerable$INVOKER$s$inject;
import org.jruby.RubyEnumerable$INVOKER$s$reverse_each;
import org.jruby.RubyEnumerable$INVOKER$s$to_a19;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Extends TypePopulator so that a module can be filled from this class through the single populate
 * override. The class declares no fields, so all work happens inside that one call and nothing is
 * shared between calls.
 */
public class org$jruby$RubyEnumerable$POPULATOR extends TypePopulator {
    /**
     * Every invoker is constructed with cls, registered on cls, and the runtime is taken from cls.
     * The module passed in is therefore the one that receives all the Enumerable methods, and a
     * second call on the same module would build and register a fresh set of invokers.
     */
    public void populate(RubyModule cls, Class clazz) {
        // The runtime is fetched once at the start because it is needed for every addBoundMethod
        // call in the closing block.
        Ruby runtime = cls.getRuntime();
        // Each entry below follows the same three steps: construct the invoker with cls and
        // Visibility.PUBLIC, describe it through populateMethod, then register it with
        // addMethodAtBootTimeOnly. In every entry the describe step comes before registration, so
        // keep that order when adding a method.
        JavaMethod methodDrop = new RubyEnumerable$INVOKER$s$1$0$drop(cls, Visibility.PUBLIC);
        // The arguments to populateMethod are in the same order in every entry: the invoker, an
        // arity, the Java method name, true, a call configuration, false, RubyEnumerable.class,
        // the Java method name again, the IRubyObject return type, the Java parameter types, and a
        // second call configuration. Arity 1 here goes with a parameter list that holds two
        // IRubyObject entries, while the arity-0 entries such as max list only one.
        populateMethod(
            methodDrop,
            1,
            "drop",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "drop",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        // This string is the name Ruby code calls. For drop it equals the Java name, but later
        // entries differ, so this string must agree with the third argument of the matching
        // addBoundMethod call at the end of the method.
        cls.addMethodAtBootTimeOnly("drop", methodDrop);
        // max shows the arity-0 shape used by most block-taking methods here: ThreadContext, one
        // IRubyObject and a Block, with no separate argument slot.
        JavaMethod methodMax = new RubyEnumerable$INVOKER$s$0$0$max(cls, Visibility.PUBLIC);
        populateMethod(
            methodMax,
            0,
            "max",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "max",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("max", methodMax);
        // with_object and each_with_object further down both use arity 1 and identical parameter
        // lists, yet each is built as its own invoker over its own Java method, so each Ruby name
        // dispatches independently.
        JavaMethod methodWith_Object = new RubyEnumerable$INVOKER$s$1$0$with_object(cls, Visibility.PUBLIC);
        populateMethod(
            methodWith_Object,
            1,
            "with_object",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "with_object",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("with_object", methodWith_Object);
        // The Java name none_p19 is used twice in populateMethod and as the Java side of its
        // addBoundMethod line, while the module sees none?. Renaming either side means updating
        // the registration and the bound-method line together.
        JavaMethod methodNone_p19 = new RubyEnumerable$INVOKER$s$0$0$none_p19(cls, Visibility.PUBLIC);
        populateMethod(
            methodNone_p19,
            0,
            "none_p19",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "none_p19",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        // Registration uses the question-mark form that Ruby predicates carry. A Java identifier
        // cannot contain that character, which is why the Java name and the Ruby name differ for
        // none?, all?, one?, include?, member? and any?.
        cls.addMethodAtBootTimeOnly("none?", methodNone_p19);
        // grep takes one argument, so it follows the same arity-1, four-entry parameter shape as
        // drop, take, each_cons19 and each_slice19.
        JavaMethod methodGrep = new RubyEnumerable$INVOKER$s$1$0$grep(cls, Visibility.PUBLIC);
        populateMethod(
            methodGrep,
            1,
            "grep",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "grep",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("grep", methodGrep);
        JavaMethod methodSort = new RubyEnumerable$INVOKER$s$0$0$sort(cls, Visibility.PUBLIC);
        populateMethod(
            methodSort,
            0,
            "sort",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "sort",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("sort", methodSort);
        // chunk is described with arity -1 even though its parameter list has the same three
        // entries as the arity-0 methods. The arity and the parameter list are passed as
        // independent arguments, so changing one here does not change the other.
        JavaMethod methodChunk = new RubyEnumerable$INVOKER$s$chunk(cls, Visibility.PUBLIC);
        populateMethod(
            methodChunk,
            -1,
            "chunk",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "chunk",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("chunk", methodChunk);
        // max_by and min_by, like minmax_by and sort_by below, use the arity-0 shape with a Block
        // and no extra argument slot.
        JavaMethod methodMax_By = new RubyEnumerable$INVOKER$s$0$0$max_by(cls, Visibility.PUBLIC);
        populateMethod(
            methodMax_By,
            0,
            "max_by",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "max_by",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("max_by", methodMax_By);
        JavaMethod methodMin_By = new RubyEnumerable$INVOKER$s$0$0$min_by(cls, Visibility.PUBLIC);
        populateMethod(
            methodMin_By,
            0,
            "min_by",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "min_by",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("min_by", methodMin_By);
        // The Java name find_index19 is registered as find_index. The trailing 19 is dropped at
        // registration, as it is for each_cons19, all_p19, map19, zip19, collect_concat19, to_a19,
        // one_p19, each_slice19, flat_map19, take_while19, each_with_index19 and collect19.
        JavaMethod methodFind_Index19 = new RubyEnumerable$INVOKER$s$find_index19(cls, Visibility.PUBLIC);
        populateMethod(
            methodFind_Index19,
            -1,
            "find_index19",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "find_index19",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("find_index", methodFind_Index19);
        // each_entry takes an IRubyObject[] in its parameter list and uses arity -1. zip19 and
        // each_with_index19 share this shape, so any number of Ruby arguments reaches the Java
        // method as one array.
        JavaMethod methodEach_Entry = new RubyEnumerable$INVOKER$s$0$0$each_entry(cls, Visibility.PUBLIC);
        populateMethod(
            methodEach_Entry,
            -1,
            "each_entry",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "each_entry",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("each_entry", methodEach_Entry);
        // each_cons19 follows the single-argument shape, so its Java parameter list carries a
        // second IRubyObject before the Block, and it is exposed as each_cons.
        JavaMethod methodEach_Cons19 = new RubyEnumerable$INVOKER$s$1$0$each_cons19(cls, Visibility.PUBLIC);
        populateMethod(
            methodEach_Cons19,
            1,
            "each_cons19",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "each_cons19",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("each_cons", methodEach_Cons19);
        // all_p19 combines both naming rules: the 19 suffix is dropped and _p becomes a question
        // mark, giving the Ruby name all?.
        JavaMethod methodAll_P19 = new RubyEnumerable$INVOKER$s$0$0$all_p19(cls, Visibility.PUBLIC);
        populateMethod(
            methodAll_P19,
            0,
            "all_p19",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "all_p19",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("all?", methodAll_P19);
        JavaMethod methodFind_All = new RubyEnumerable$INVOKER$s$0$0$find_all(cls, Visibility.PUBLIC);
        populateMethod(
            methodFind_All,
            0,
            "find_all",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "find_all",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("find_all", methodFind_All);
        // find and detect are built as two invokers over two distinct Java methods, unlike the
        // aliases further down where one invoker is registered under two names.
        JavaMethod methodFind = new RubyEnumerable$INVOKER$s$find(cls, Visibility.PUBLIC);
        populateMethod(
            methodFind,
            -1,
            "find",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "find",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("find", methodFind);
        // minmax and minmax_by share the arity-0 block-taking shape, and each is registered under
        // exactly its Java name.
        JavaMethod methodMinmax = new RubyEnumerable$INVOKER$s$0$0$minmax(cls, Visibility.PUBLIC);
        populateMethod(
            methodMinmax,
            0,
            "minmax",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "minmax",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("minmax", methodMinmax);
        JavaMethod methodDetect = new RubyEnumerable$INVOKER$s$detect(cls, Visibility.PUBLIC);
        populateMethod(
            methodDetect,
            -1,
            "detect",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "detect",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("detect", methodDetect);
        JavaMethod methodMinmax_By = new RubyEnumerable$INVOKER$s$0$0$minmax_by(cls, Visibility.PUBLIC);
        populateMethod(
            methodMinmax_By,
            0,
            "minmax_by",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "minmax_by",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("minmax_by", methodMinmax_By);
        // reject, select and find_all each get their own invoker and Java method, and each
        // registers under its own Java name.
        JavaMethod methodReject = new RubyEnumerable$INVOKER$s$0$0$reject(cls, Visibility.PUBLIC);
        populateMethod(
            methodReject,
            0,
            "reject",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "reject",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("reject", methodReject);
        JavaMethod methodEach_With_Object = new RubyEnumerable$INVOKER$s$1$0$each_with_object(cls, Visibility.PUBLIC);
        populateMethod(
            methodEach_With_Object,
            1,
            "each_with_object",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "each_with_object",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("each_with_object", methodEach_With_Object);
        // map19 is exposed as map. collect19 further down is a separate invoker over a separate
        // Java method, so the two Ruby names do not share one invoker object.
        JavaMethod methodMap19 = new RubyEnumerable$INVOKER$s$0$0$map19(cls, Visibility.PUBLIC);
        populateMethod(
            methodMap19,
            0,
            "map19",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "map19",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("map", methodMap19);
        // zip19 uses the array-parameter shape with arity -1, so the sequences to zip with arrive
        // together in the IRubyObject[] slot, and it is exposed as zip.
        JavaMethod methodZip19 = new RubyEnumerable$INVOKER$s$0$0$zip19(cls, Visibility.PUBLIC);
        populateMethod(
            methodZip19,
            -1,
            "zip19",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "zip19",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("zip", methodZip19);
        JavaMethod methodSort_By = new RubyEnumerable$INVOKER$s$0$0$sort_by(cls, Visibility.PUBLIC);
        populateMethod(
            methodSort_By,
            0,
            "sort_by",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "sort_by",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("sort_by", methodSort_By);
        // collect_concat19 and flat_map19 below are populated as two invokers over two Java
        // methods and exposed as collect_concat and flat_map respectively.
        JavaMethod methodCollect_Concat19 = new RubyEnumerable$INVOKER$s$0$0$collect_concat19(cls, Visibility.PUBLIC);
        populateMethod(
            methodCollect_Concat19,
            0,
            "collect_concat19",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "collect_concat19",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("collect_concat", methodCollect_Concat19);
        JavaMethod methodPartition = new RubyEnumerable$INVOKER$s$0$0$partition(cls, Visibility.PUBLIC);
        populateMethod(
            methodPartition,
            0,
            "partition",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "partition",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("partition", methodPartition);
        // cycle is described with arity -1 while its parameter list has no argument slot beyond
        // the first IRubyObject, the same pairing used for chunk, find, detect, count and
        // reverse_each.
        JavaMethod methodCycle = new RubyEnumerable$INVOKER$s$cycle(cls, Visibility.PUBLIC);
        populateMethod(
            methodCycle,
            -1,
            "cycle",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "cycle",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("cycle", methodCycle);
        JavaMethod methodSelect = new RubyEnumerable$INVOKER$s$0$0$select(cls, Visibility.PUBLIC);
        populateMethod(
            methodSelect,
            0,
            "select",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "select",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("select", methodSelect);
        JavaMethod methodMin = new RubyEnumerable$INVOKER$s$0$0$min(cls, Visibility.PUBLIC);
        populateMethod(
            methodMin,
            0,
            "min",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "min",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("min", methodMin);
        // count uses the same arity -1, three-entry parameter list as cycle, and it keeps its Java
        // name as the Ruby name.
        JavaMethod methodCount = new RubyEnumerable$INVOKER$s$count(cls, Visibility.PUBLIC);
        populateMethod(
            methodCount,
            -1,
            "count",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "count",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("count", methodCount);
        JavaMethod methodReverse_Each = new RubyEnumerable$INVOKER$s$reverse_each(cls, Visibility.PUBLIC);
        populateMethod(
            methodReverse_Each,
            -1,
            "reverse_each",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "reverse_each",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("reverse_each", methodReverse_Each);
        // to_a19 lists only ThreadContext and IRubyObject with no Block, so this invoker is
        // described without a block parameter; first has the same two-entry shape.
        JavaMethod methodTo_A19 = new RubyEnumerable$INVOKER$s$to_a19(cls, Visibility.PUBLIC);
        populateMethod(
            methodTo_A19,
            -1,
            "to_a19",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "to_a19",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        // The same methodTo_A19 instance is registered under to_a and then under entries, so both
        // Ruby names dispatch to one invoker object. Only to_a appears in the closing
        // addBoundMethod block.
        cls.addMethodAtBootTimeOnly("to_a", methodTo_A19);
        cls.addMethodAtBootTimeOnly("entries", methodTo_A19);
        JavaMethod methodOne_p19 = new RubyEnumerable$INVOKER$s$0$0$one_p19(cls, Visibility.PUBLIC);
        populateMethod(
            methodOne_p19,
            0,
            "one_p19",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "one_p19",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        // one_p19 loses both its 19 suffix and its _p ending at registration, giving one?.
        cls.addMethodAtBootTimeOnly("one?", methodOne_p19);
        JavaMethod methodEnum_With_Index = new RubyEnumerable$INVOKER$s$0$0$enum_with_index(cls, Visibility.PUBLIC);
        populateMethod(
            methodEnum_With_Index,
            0,
            "enum_with_index",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "enum_with_index",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("enum_with_index", methodEnum_With_Index);
        // take uses the single-argument shape, with the count travelling in the second IRubyObject
        // slot, matching drop at the top of the method.
        JavaMethod methodTake = new RubyEnumerable$INVOKER$s$1$0$take(cls, Visibility.PUBLIC);
        populateMethod(
            methodTake,
            1,
            "take",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "take",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("take", methodTake);
        // drop_while uses the arity-0 block-taking shape and keeps its Java name, while
        // take_while19 below drops its suffix.
        JavaMethod methodDrop_While = new RubyEnumerable$INVOKER$s$0$0$drop_while(cls, Visibility.PUBLIC);
        populateMethod(
            methodDrop_While,
            0,
            "drop_while",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "drop_while",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("drop_while", methodDrop_While);
        JavaMethod methodEach_Slice19 = new RubyEnumerable$INVOKER$s$1$0$each_slice19(cls, Visibility.PUBLIC);
        populateMethod(
            methodEach_Slice19,
            1,
            "each_slice19",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "each_slice19",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("each_slice", methodEach_Slice19);
        // include_p takes one argument but lists no Block in its parameter list. It is the only
        // arity-1 entry whose list stops after the two IRubyObject slots.
        JavaMethod methodInclude_P = new RubyEnumerable$INVOKER$s$1$0$include_p(cls, Visibility.PUBLIC);
        populateMethod(
            methodInclude_P,
            1,
            "include_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "include_p",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        // The one include_p invoker is registered under include? here and member? on the next
        // line. Both names share the invoker, and only include? is passed to addBoundMethod.
        cls.addMethodAtBootTimeOnly("include?", methodInclude_P);
        cls.addMethodAtBootTimeOnly("member?", methodInclude_P);
        JavaMethod methodFlat_Map19 = new RubyEnumerable$INVOKER$s$0$0$flat_map19(cls, Visibility.PUBLIC);
        populateMethod(
            methodFlat_Map19,
            0,
            "flat_map19",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "flat_map19",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("flat_map", methodFlat_Map19);
        JavaMethod methodTake_While19 = new RubyEnumerable$INVOKER$s$0$0$take_while19(cls, Visibility.PUBLIC);
        populateMethod(
            methodTake_While19,
            0,
            "take_while19",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "take_while19",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("take_while", methodTake_While19);
        // each_with_index19 takes the array shape with arity -1, so extra Ruby arguments are
        // collected into the IRubyObject[] slot before the Block.
        JavaMethod methodEach_With_Index19 = new RubyEnumerable$INVOKER$s$0$0$each_with_index19(cls, Visibility.PUBLIC);
        populateMethod(
            methodEach_With_Index19,
            -1,
            "each_with_index19",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "each_with_index19",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, IRubyObject[].class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("each_with_index", methodEach_With_Index19);
        JavaMethod methodCollect19 = new RubyEnumerable$INVOKER$s$0$0$collect19(cls, Visibility.PUBLIC);
        populateMethod(
            methodCollect19,
            0,
            "collect19",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "collect19",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("collect", methodCollect19);
        // inject uses arity -1 with a three-entry parameter list. It is registered twice, as
        // inject and then reduce, reusing the same invoker object.
        JavaMethod methodInject = new RubyEnumerable$INVOKER$s$inject(cls, Visibility.PUBLIC);
        populateMethod(
            methodInject,
            -1,
            "inject",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "inject",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("inject", methodInject);
        // reduce is an alias at the invoker level: it receives methodInject itself rather than a
        // newly built invoker, and it has no addBoundMethod line of its own.
        cls.addMethodAtBootTimeOnly("reduce", methodInject);
        JavaMethod methodGroup_By = new RubyEnumerable$INVOKER$s$0$0$group_by(cls, Visibility.PUBLIC);
        populateMethod(
            methodGroup_By,
            0,
            "group_by",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "group_by",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("group_by", methodGroup_By);
        // first is described with arity -1 and a parameter list of only ThreadContext and
        // IRubyObject, so like to_a19 it carries no Block slot.
        JavaMethod methodFirst = new RubyEnumerable$INVOKER$s$first(cls, Visibility.PUBLIC);
        populateMethod(
            methodFirst,
            -1,
            "first",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "first",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("first", methodFirst);
        // any_p keeps no 19 suffix but still turns _p into a question mark, registering as any?.
        JavaMethod methodAny_P = new RubyEnumerable$INVOKER$s$0$0$any_p(cls, Visibility.PUBLIC);
        populateMethod(
            methodAny_P,
            0,
            "any_p",
            true,
            CallConfiguration.FrameNoneScopeNone,
            false,
            RubyEnumerable.class,
            "any_p",
            IRubyObject.class,
            new Class[] {ThreadContext.class, IRubyObject.class, Block.class},
            CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("any?", methodAny_P);
        // The closing block records a triple for each populated invoker: the implementing class
        // name as a string, the Java method name and the primary Ruby name. Its order follows the
        // registrations above. Because the class name is a string literal rather than a class
        // reference, renaming or moving RubyEnumerable means editing every line here.
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "drop", "drop");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "max", "max");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "with_object", "with_object");
        // Like the registration, this pairs the Java name none_p19 with the Ruby name none?, and
        // the two strings must match those used in the populateMethod and addMethodAtBootTimeOnly
        // calls for that invoker.
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "none_p19", "none?");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "grep", "grep");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "sort", "sort");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "chunk", "chunk");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "max_by", "max_by");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "min_by", "min_by");
        // The Java name find_index19 is paired with find_index, the same Ruby name given to
        // addMethodAtBootTimeOnly; the suffix appears only on the Java side.
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "find_index19", "find_index");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "each_entry", "each_entry");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "each_cons19", "each_cons");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "all_p19", "all?");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "find_all", "find_all");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "find", "find");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "minmax", "minmax");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "detect", "detect");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "minmax_by", "minmax_by");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "reject", "reject");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "each_with_object", "each_with_object");
        // map19 is paired with map here and collect19 with collect further down, one line each,
        // since they were populated as separate invokers.
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "map19", "map");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "zip19", "zip");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "sort_by", "sort_by");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "collect_concat19", "collect_concat");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "partition", "partition");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "cycle", "cycle");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "select", "select");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "min", "min");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "count", "count");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "reverse_each", "reverse_each");
        // to_a19 is recorded only against to_a; the entries alias registered above gets no line of
        // its own here.
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "to_a19", "to_a");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "one_p19", "one?");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "enum_with_index", "enum_with_index");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "take", "take");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "drop_while", "drop_while");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "each_slice19", "each_slice");
        // include_p is recorded only against include?, even though the same invoker also answers
        // to member?.
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "include_p", "include?");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "flat_map19", "flat_map");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "take_while19", "take_while");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "each_with_index19", "each_with_index");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "collect19", "collect");
        // Only inject is recorded for methodInject; reduce, registered with the same invoker, has
        // no matching line.
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "inject", "inject");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "group_by", "group_by");
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "first", "first");
        // any_p to any? is the last pairing and corresponds to the last registration above, so the
        // two blocks cover the same Java methods in the same order.
        runtime.addBoundMethod("org.jruby.RubyEnumerable", "any_p", "any?");
    }

}
