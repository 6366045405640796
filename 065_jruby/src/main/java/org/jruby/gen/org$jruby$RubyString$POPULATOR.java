/*
 * Installs the Java-backed methods of Ruby's String class into a runtime class while it is being
 * set up. A static initializer first gives MethodIndex the set of Ruby names whose registrations
 * below use the FrameFullScopeNone call configuration. populate then repeats one fixed sequence
 * for each method. It builds an invoker bound to the target class, or to its singleton class for
 * try_convert, with a visibility. It describes that invoker through populateMethod with arity,
 * Java name, return type and parameter types, and then adds it under one or more Ruby names. After
 * all instance methods are added, a run of addBoundMethod calls records each Java-name to
 * Ruby-name pair on the runtime, in the same order as the registrations.
 */
package org.jruby.gen;

/**
 * Extends TypePopulator so populate can call the inherited populateMethod. The class declares no
 * fields, so the only state it touches is the static MethodIndex registration and whatever
 * populate writes into cls, its singleton class and the runtime.
 */
public class org$jruby$RubyString$POPULATOR extends org.jruby.anno.TypePopulator {
    static {
        // Runs once, when the JVM initializes this class, so these names reach MethodIndex before
        // any populate call on an instance. The sixteen names are exactly the Ruby names whose
        // registrations below pass FrameFullScopeNone as the last populateMethod argument. slice
        // is included because it shares the op_aref19 invoker with []. The list and those call
        // configurations have to be changed together to stay in agreement.
        org.jruby.runtime.MethodIndex.addFrameAwareMethods("=~", "sub", "[]", "rindex", "match", "scan", "gsub", "gsub!", "index", "slice!", "split", "partition", "slice", "rpartition", "sub!", "[]=");
    }
    /**
     * Adds each invoker to cls, except try_convert, which goes to the singleton class, and then
     * records the name pairs on cls's runtime. No block reads what an earlier block added, so the
     * blocks are independent apart from sharing the javaMethod variable. The position of a block
     * here decides where its pair lands in the closing addBoundMethod run.
     */
    public void populate(org.jruby.RubyModule cls, java.lang.Class clazz) {
        // Fetched once up front, but only the try_convert block uses it. That block uses it both
        // as the invoker's owner and as the class that receives the method, so try_convert is
        // callable on String itself rather than on string instances.
        org.jruby.RubyClass singletonClass = cls.getSingletonClass();
        // Used only for addBoundMethod. The try_convert pair is recorded as soon as that method is
        // added, and every instance pair is recorded in one run at the end.
        org.jruby.Ruby runtime = cls.getRuntime();
        // Holds the most recent invoker, and each block overwrites it. An alias line, such as the
        // second addMethodAtBootTimeOnly for concat, must therefore stay between its invoker's
        // construction and the next assignment. Otherwise the alias would be attached to whichever
        // method was built next.
        org.jruby.internal.runtime.methods.JavaMethod javaMethod;
                // Built on singletonClass rather than cls. The populateMethod call that follows is
                // the one call in this file whose fourth argument is true. Its parameter list
                // holds two IRubyObject entries while arity is 1, unlike instance invokers such as
                // casecmp19, where arity 1 pairs with a single IRubyObject after ThreadContext.
                javaMethod = new org.jruby.RubyString$INVOKER$s$1$0$try_convert(singletonClass, org.jruby.runtime.Visibility.PUBLIC);
        // Arguments in order: the invoker, the arity, the Java method name, a boolean flag, a call
        // configuration, a second boolean, the declaring Java class, the Java name again, the Java
        // return type, the Java parameter types and a final call configuration. In every call in
        // this file the fifth argument is FrameNoneScopeNone, the sixth is false and the seventh
        // is RubyString.class, so only the others vary from block to block.
        populateMethod(javaMethod, 1, "try_convert", true, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "try_convert", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        singletonClass.addMethodAtBootTimeOnly("try_convert", javaMethod);
        // Recorded here rather than in the closing run of addBoundMethod calls, which keeps the
        // singleton method's pair next to its own registration. Its Java and Ruby names are the
        // same string.
        runtime.addBoundMethod("org.jruby.RubyString", "try_convert", "try_convert");
        // The Java name casecmp19 is exposed to Ruby as casecmp, so Ruby code sees a different
        // name from the Java one. The pair linking the two is recorded later, in the closing
        // addBoundMethod run.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$casecmp19(cls, org.jruby.runtime.Visibility.PUBLIC);
        // Arity 1 counts only the IRubyObject argument, not the leading ThreadContext, which is
        // passed to the Java method but is not a Ruby argument.
        populateMethod(javaMethod, 1, "casecmp19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "casecmp19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("casecmp", javaMethod);
        // The _p ending of the Java name pairs with the question-mark Ruby name valid_encoding?.
        // The same pairing appears for empty_p, end_with_p, start_with_p, ascii_only_p and
        // include_p19.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$valid_encoding_p(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "valid_encoding_p", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "valid_encoding_p", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("valid_encoding?", javaMethod);
        // Arity 1, with ThreadContext and one IRubyObject as Java parameters. The Java and Ruby
        // names are identical, so the closing addBoundMethod entry for it repeats prepend twice.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$prepend(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "prepend", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "prepend", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("prepend", javaMethod);
        // Arity -1 while the parameter array lists only ThreadContext, so for this registration
        // the array length does not equal the arity value. The bang variant, encode_bang, is the
        // last invoker built in this method and has a different parameter array.
        javaMethod = new org.jruby.RubyString$INVOKER$i$encode(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "encode", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "encode", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("encode", javaMethod);
        // The _bang19 ending pairs with the Ruby name ending in an exclamation mark, squeeze!. The
        // non-bang squeeze19 is registered further down with its own invoker and the same arity
        // and parameter array.
        javaMethod = new org.jruby.RubyString$INVOKER$i$squeeze_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "squeeze_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "squeeze_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("squeeze!", javaMethod);
        // One of the two PRIVATE registrations in this method; the other is initialize19. Its
        // parameter list has no ThreadContext, only one IRubyObject, and its Java return type is
        // RubyString rather than IRubyObject.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$initialize_copy(cls, org.jruby.runtime.Visibility.PRIVATE);
        populateMethod(javaMethod, 1, "initialize_copy", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "initialize_copy", org.jruby.RubyString.class, new java.lang.Class[] {org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("initialize_copy", javaMethod);
        // []= is registered with arity -1 and two IRubyObject values after ThreadContext. Its
        // final call configuration is FrameFullScopeNone, which matches its presence in the static
        // frame-aware list.
        javaMethod = new org.jruby.RubyString$INVOKER$i$op_aset19(cls, org.jruby.runtime.Visibility.PUBLIC);
        // Here the last argument differs from the fifth. Blocks whose Ruby name is not in the
        // static list pass FrameNoneScopeNone in both places.
        populateMethod(javaMethod, -1, "op_aset19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "op_aset19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("[]=", javaMethod);
        // hex19 is exposed as hex, with arity 0 and ThreadContext as its only Java parameter, so a
        // Ruby caller passes no arguments.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$hex19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "hex19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "hex19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("hex", javaMethod);
        // empty_p declares RubyBoolean as its Java return type. include_p19 further down is the
        // only other registration in this file that does so.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$empty_p(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "empty_p", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "empty_p", org.jruby.RubyBoolean.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("empty?", javaMethod);
        // oct19 matches the hex19 block in arity, parameter list, return type and call
        // configuration; only the names differ.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$oct19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "oct19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "oct19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("oct", javaMethod);
        // rindex is registered with arity -1 and FrameFullScopeNone. Its parameter array shows one
        // IRubyObject after ThreadContext, the same shape as index19 further down.
        javaMethod = new org.jruby.RubyString$INVOKER$i$rindex19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "rindex19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "rindex19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("rindex", javaMethod);
        // partition declares a Block after ThreadContext, has arity -1 and uses
        // FrameFullScopeNone. Its counterpart rpartition further down has arity 1 and an
        // IRubyObject where this one has the Block.
        javaMethod = new org.jruby.RubyString$INVOKER$i$partition(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "partition", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "partition", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.Block.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("partition", javaMethod);
        // op_format is exposed as the % operator. Every Java name starting with op_ in this file
        // is paired with an operator symbol, for example op_mul19 with * and op_plus19 with +.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$op_format(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_format", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "op_format", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("%", javaMethod);
        // rjust19's parameter array holds a single IRubyObject and no ThreadContext, yet its arity
        // is -1. ljust19 and center19 are registered with exactly this shape.
        javaMethod = new org.jruby.RubyString$INVOKER$i$rjust19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "rjust19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "rjust19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("rjust", javaMethod);
        // chop19 takes no Ruby arguments and declares IRubyObject as its return type. Its in-place
        // partner chop_bang19 is registered later with the same arity and parameter array.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$chop19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "chop19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "chop19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("chop", javaMethod);
        // gsub! is registered with a Block in its parameter list and FrameFullScopeNone. gsub19,
        // sub19 and sub_bang19 use the same parameter array of ThreadContext, IRubyObject and
        // Block.
        javaMethod = new org.jruby.RubyString$INVOKER$i$gsub_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "gsub_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "gsub_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.Block.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("gsub!", javaMethod);
        // index19 is exposed as index and matches the rindex19 block in arity, parameter array,
        // return type and both call configurations.
        javaMethod = new org.jruby.RubyString$INVOKER$i$index19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "index19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "index19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("index", javaMethod);
        // chomp_bang19 has arity -1 with only ThreadContext listed. chomp19 further down has the
        // same arity and parameters but declares RubyString as its return type.
        javaMethod = new org.jruby.RubyString$INVOKER$i$chomp_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "chomp_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "chomp_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("chomp!", javaMethod);
        // op_mul19 is exposed as the * operator with arity 1. The single Ruby argument reaches
        // Java as the IRubyObject after ThreadContext.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$op_mul19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_mul19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "op_mul19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("*", javaMethod);
        // op_plus19 is exposed as + and uses the same arity, parameter array and call
        // configurations as op_mul19 above.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$op_plus19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_plus19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "op_plus19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("+", javaMethod);
        // concat19 declares RubyString as its Java return type. The one invoker built here is
        // added under two Ruby names.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$concat19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "concat19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "concat19", org.jruby.RubyString.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("concat", javaMethod);
        // Reuses the concat invoker for <<, so both Ruby names call the same Java method. Only
        // concat is paired with concat19 in the closing addBoundMethod run.
        cls.addMethodAtBootTimeOnly("<<", javaMethod);
        // capitalize19 has arity 0, ThreadContext as its only parameter and an IRubyObject result.
        // capitalize_bang19 further down is registered with the same shape.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$capitalize19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "capitalize19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "capitalize19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("capitalize", javaMethod);
        // each_line19 is a block-taking registration with arity -1. The Block entry in the
        // parameter array is not counted by the arity value, as the arity-0 block methods such as
        // chars19 and each_byte19 show.
        javaMethod = new org.jruby.RubyString$INVOKER$i$each_line19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "each_line19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "each_line19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.Block.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("each_line", javaMethod);
        // downcase_bang19 is exposed as downcase!. The non-bang downcase19 further down declares
        // RubyString as its return type, while this one declares IRubyObject.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$downcase_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "downcase_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "downcase_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("downcase!", javaMethod);
        // ord keeps the same Java and Ruby name, takes no Ruby arguments and receives only
        // ThreadContext.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$ord(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "ord", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "ord", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ord", javaMethod);
        // capitalize_bang19 is exposed as capitalize! and passes FrameNoneScopeNone in both
        // call-configuration positions.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$capitalize_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "capitalize_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "capitalize_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("capitalize!", javaMethod);
        // intern19 has an empty parameter array, without even ThreadContext, and declares
        // RubySymbol as its Java return type. It is the only RubySymbol registration in this file.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$intern19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "intern19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "intern19", org.jruby.RubySymbol.class, new java.lang.Class[] {}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        // to_sym is added before intern, and the closing addBoundMethod entry for intern19 names
        // to_sym, not intern.
        cls.addMethodAtBootTimeOnly("to_sym", javaMethod);
        cls.addMethodAtBootTimeOnly("intern", javaMethod);
        // sum has arity -1 while listing only ThreadContext, the same pairing as encode and
        // squeeze_bang19.
        javaMethod = new org.jruby.RubyString$INVOKER$i$sum(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "sum", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "sum", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("sum", javaMethod);
        // op_lt19 is exposed as <. The operators <, >, <= and >= each get their own invoker with
        // arity 1 and ThreadContext plus one IRubyObject; <=> comes from op_cmp further down.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$op_lt19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_lt19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "op_lt19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("<", javaMethod);
        // op_gt19 is exposed as > and is built the same way as op_lt19 above.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$op_gt19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_gt19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "op_gt19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly(">", javaMethod);
        // sub is frame-aware: it passes FrameFullScopeNone as the last argument and lists a Block
        // after its IRubyObject parameter.
        javaMethod = new org.jruby.RubyString$INVOKER$i$sub19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "sub19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "sub19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.Block.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("sub", javaMethod);
        // reverse_bang19 declares RubyString as its Java return type, whereas reverse19 further
        // down declares IRubyObject.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$reverse_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "reverse_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "reverse_bang19", org.jruby.RubyString.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("reverse!", javaMethod);
        // to_c and to_r further down share this shape: arity 0, ThreadContext only, and identical
        // Java and Ruby names.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$to_c(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "to_c", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "to_c", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_c", javaMethod);
        // swapcase19 declares RubyString as its return type, and swapcase_bang19 below declares
        // IRubyObject, the reverse of the reverse19 and reverse_bang19 pair.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$swapcase19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "swapcase19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "swapcase19", org.jruby.RubyString.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("swapcase", javaMethod);
        // scan19 has a fixed arity of 1 together with a Block parameter, unlike gsub19 and sub19,
        // which are registered with -1. It is also in the frame-aware list.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$scan19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "scan19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "scan19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.Block.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("scan", javaMethod);
        // gsub19 is exposed as gsub and uses the same arity, parameter array and
        // FrameFullScopeNone as gsub_bang19 registered earlier.
        javaMethod = new org.jruby.RubyString$INVOKER$i$gsub19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "gsub19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "gsub19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.Block.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("gsub", javaMethod);
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$swapcase_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "swapcase_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "swapcase_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("swapcase!", javaMethod);
        // end_with_p is exposed as end_with?, with arity -1 and ThreadContext as the only listed
        // parameter, the same shape as start_with_p further down.
        javaMethod = new org.jruby.RubyString$INVOKER$i$end_with_p(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "end_with_p", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "end_with_p", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("end_with?", javaMethod);
        // upto19 takes ThreadContext, IRubyObject and Block with arity -1 but keeps
        // FrameNoneScopeNone. A Block parameter alone therefore does not put a method in the
        // frame-aware list.
        javaMethod = new org.jruby.RubyString$INVOKER$i$upto19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "upto19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "upto19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.Block.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("upto", javaMethod);
        // unpack has no ThreadContext in its parameter list and declares RubyArray as its return
        // type. split19 is the only other RubyArray registration here.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$unpack(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "unpack", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "unpack", org.jruby.RubyArray.class, new java.lang.Class[] {org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("unpack", javaMethod);
        // force_encoding has arity 1, ThreadContext plus one IRubyObject, and the same Java and
        // Ruby name.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$force_encoding(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "force_encoding", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "force_encoding", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("force_encoding", javaMethod);
        // op_aref19 is added as both [] and slice, so both names appear in the static frame-aware
        // list. Its parameter array lists two IRubyObject values after ThreadContext while arity
        // is -1.
        javaMethod = new org.jruby.RubyString$INVOKER$i$op_aref19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "op_aref19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "op_aref19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("[]", javaMethod);
        // slice shares the invoker just built. The closing addBoundMethod run pairs op_aref19 with
        // [] only.
        cls.addMethodAtBootTimeOnly("slice", javaMethod);
        // tr_bang19 has arity 2. The six registrations with arity 2 are tr_bang19, tr19, tr_s19,
        // tr_s_bang19, insert19 and setbyte, and each lists ThreadContext and two IRubyObject
        // values.
        javaMethod = new org.jruby.RubyString$INVOKER$i$2$0$tr_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 2, "tr_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "tr_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("tr!", javaMethod);
        // chomp19 declares RubyString as its return type, while chomp_bang19 earlier declares
        // IRubyObject with otherwise identical arguments.
        javaMethod = new org.jruby.RubyString$INVOKER$i$chomp19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "chomp19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "chomp19", org.jruby.RubyString.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("chomp", javaMethod);
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$to_r(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "to_r", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "to_r", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_r", javaMethod);
        // reverse19 is exposed as reverse with arity 0 and an IRubyObject result.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$reverse19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "reverse19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "reverse19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("reverse", javaMethod);
        // byteslice lists ThreadContext and two IRubyObject values with arity -1, the same
        // parameter shape as op_aref19. Unlike op_aref19, it stays FrameNoneScopeNone.
        javaMethod = new org.jruby.RubyString$INVOKER$i$byteslice(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "byteslice", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "byteslice", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("byteslice", javaMethod);
        // succ19 is added under two Ruby names, succ and then next.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$succ19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "succ19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "succ19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("succ", javaMethod);
        // next shares the succ invoker. The closing addBoundMethod run records succ19 only with
        // succ.
        cls.addMethodAtBootTimeOnly("next", javaMethod);
        // start_with_p is exposed as start_with? with arity -1 and only ThreadContext listed.
        javaMethod = new org.jruby.RubyString$INVOKER$i$start_with_p(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "start_with_p", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "start_with_p", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("start_with?", javaMethod);
        // initialize19 is the second PRIVATE registration. It has arity -1 with ThreadContext
        // listed, and it is exposed as initialize.
        javaMethod = new org.jruby.RubyString$INVOKER$i$initialize19(cls, org.jruby.runtime.Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "initialize19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "initialize19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("initialize", javaMethod);
        // ljust19 has the same parameter shape as rjust19, one IRubyObject without ThreadContext
        // and arity -1.
        javaMethod = new org.jruby.RubyString$INVOKER$i$ljust19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "ljust19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "ljust19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ljust", javaMethod);
        // tr19 is exposed as tr with arity 2, like its bang counterpart tr_bang19 registered
        // earlier.
        javaMethod = new org.jruby.RubyString$INVOKER$i$2$0$tr19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 2, "tr19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "tr19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("tr", javaMethod);
        // chars19 has arity 0 while its parameter array holds ThreadContext and Block, so the
        // Block does not count toward arity.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$chars19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "chars19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "chars19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.Block.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("chars", javaMethod);
        // chop_bang19 is exposed as chop! and mirrors chop19 in arity and parameter list.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$chop_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "chop_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "chop_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("chop!", javaMethod);
        // op_le19 is exposed as <= with arity 1.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$op_le19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_le19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "op_le19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("<=", javaMethod);
        // lstrip_bang19 is exposed as lstrip!; lstrip19 near the end of the method has the same
        // shape.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$lstrip_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "lstrip_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "lstrip_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("lstrip!", javaMethod);
        // replace19 takes one IRubyObject without ThreadContext and declares RubyString as its
        // return type. This is the same signature as initialize_copy, but the visibility is
        // PUBLIC.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$replace19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "replace19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "replace19", org.jruby.RubyString.class, new java.lang.Class[] {org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("replace", javaMethod);
        // encoding keeps its Java name as the Ruby name and takes no Ruby arguments.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$encoding(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "encoding", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "encoding", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("encoding", javaMethod);
        // to_i19 has arity -1 yet an empty parameter array, so neither ThreadContext nor any
        // IRubyObject is listed.
        javaMethod = new org.jruby.RubyString$INVOKER$i$to_i19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "to_i19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "to_i19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_i", javaMethod);
        // split19 declares RubyArray as its return type and is frame-aware, with arity -1 and only
        // ThreadContext in its parameter array.
        javaMethod = new org.jruby.RubyString$INVOKER$i$split19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "split19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "split19", org.jruby.RubyArray.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("split", javaMethod);
        // strip19 is exposed as strip; strip_bang19 further down has the same arity and
        // parameters.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$strip19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "strip19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "strip19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("strip", javaMethod);
        // succ_bang19 has an empty parameter array and is added under two Ruby names, succ! and
        // next!.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$succ_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "succ_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "succ_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("succ!", javaMethod);
        // next! reuses the succ_bang19 invoker. Only succ! is paired with succ_bang19 by
        // addBoundMethod.
        cls.addMethodAtBootTimeOnly("next!", javaMethod);
        // to_f19 has arity 0 and an empty parameter array, like intern19 and to_s.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$to_f19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "to_f19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "to_f19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_f", javaMethod);
        // to_s has an empty parameter array and is added under both to_s and to_str.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$to_s(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "to_s", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "to_s", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_s", javaMethod);
        // to_str shares the to_s invoker, and the addBoundMethod run names only to_s for it.
        cls.addMethodAtBootTimeOnly("to_str", javaMethod);
        // clear declares RubyString as its return type and has no parameters at all.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$clear(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "clear", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "clear", org.jruby.RubyString.class, new java.lang.Class[] {}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("clear", javaMethod);
        // op_equal19 is added as == and then ===, both backed by this one invoker.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$op_equal19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_equal19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "op_equal19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("==", javaMethod);
        // === shares the == invoker. eql? comes from the separate str_eql_p19 invoker, so it is
        // not tied to this one.
        cls.addMethodAtBootTimeOnly("===", javaMethod);
        // rstrip_bang19 is exposed as rstrip!.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$rstrip_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "rstrip_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "rstrip_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("rstrip!", javaMethod);
        // count19 has arity -1 with only ThreadContext listed.
        javaMethod = new org.jruby.RubyString$INVOKER$i$count19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "count19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "count19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("count", javaMethod);
        // hash declares RubyFixnum as its Java return type and takes no parameters. bytesize and
        // length19 are the other RubyFixnum registrations here.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$hash(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "hash", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "hash", org.jruby.RubyFixnum.class, new java.lang.Class[] {}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("hash", javaMethod);
        // slice_bang19 is frame-aware, with arity -1 and one IRubyObject after ThreadContext, the
        // same shape as index19 and rindex19.
        javaMethod = new org.jruby.RubyString$INVOKER$i$slice_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "slice_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "slice_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("slice!", javaMethod);
        // each_codepoint has arity 0 with ThreadContext and Block as parameters; codepoints
        // further down is registered with the same shape.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$each_codepoint(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "each_codepoint", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "each_codepoint", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.Block.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("each_codepoint", javaMethod);
        // upcase19 declares RubyString as its return type, like downcase19 and swapcase19.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$upcase19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "upcase19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "upcase19", org.jruby.RubyString.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("upcase", javaMethod);
        // bytesize has no parameters and a RubyFixnum result.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$bytesize(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "bytesize", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "bytesize", org.jruby.RubyFixnum.class, new java.lang.Class[] {}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("bytesize", javaMethod);
        // inspect19 is exposed as inspect, with an empty parameter array and an IRubyObject
        // result.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$inspect19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "inspect19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "inspect19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("inspect", javaMethod);
        // delete_bang19 has arity -1 with only ThreadContext listed, the same as delete19 further
        // down.
        javaMethod = new org.jruby.RubyString$INVOKER$i$delete_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "delete_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "delete_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("delete!", javaMethod);
        // each_byte19 has arity 0, with ThreadContext and Block in its parameter array.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$each_byte19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "each_byte19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "each_byte19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.Block.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("each_byte", javaMethod);
        // op_ge19 is exposed as >=, completing the four single-argument comparison operators.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$op_ge19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_ge19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "op_ge19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly(">=", javaMethod);
        // squeeze19 is exposed as squeeze and matches squeeze_bang19 in arity and parameters.
        javaMethod = new org.jruby.RubyString$INVOKER$i$squeeze19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "squeeze19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "squeeze19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("squeeze", javaMethod);
        // downcase19 declares RubyString as its return type.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$downcase19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "downcase19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "downcase19", org.jruby.RubyString.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("downcase", javaMethod);
        // tr_s19 is exposed as tr_s with arity 2.
        javaMethod = new org.jruby.RubyString$INVOKER$i$2$0$tr_s19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 2, "tr_s19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "tr_s19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("tr_s", javaMethod);
        // crypt has arity 1 and declares RubyString as its Java return type.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$crypt(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "crypt", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "crypt", org.jruby.RubyString.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("crypt", javaMethod);
        // insert19 is exposed as insert with arity 2, ThreadContext and two IRubyObject values.
        javaMethod = new org.jruby.RubyString$INVOKER$i$2$0$insert19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 2, "insert19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "insert19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("insert", javaMethod);
        // delete19 is exposed as delete with arity -1 and only ThreadContext listed.
        javaMethod = new org.jruby.RubyString$INVOKER$i$delete19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "delete19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "delete19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("delete", javaMethod);
        // upcase_bang19 is exposed as upcase! and declares IRubyObject as its return type, unlike
        // upcase19.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$upcase_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "upcase_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "upcase_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("upcase!", javaMethod);
        // str_eql_p19 is exposed as eql?. This is one _p19 Java name whose Ruby name does not
        // repeat the Java stem.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$str_eql_p19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "str_eql_p19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "str_eql_p19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("eql?", javaMethod);
        // bytes has arity 0, with ThreadContext and Block as parameters.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$bytes(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "bytes", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "bytes", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.Block.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("bytes", javaMethod);
        // chr has arity 0 and ThreadContext as its only parameter.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$chr(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "chr", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "chr", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("chr", javaMethod);
        // rpartition is frame-aware with arity 1 and one IRubyObject after ThreadContext.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$rpartition(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "rpartition", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "rpartition", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("rpartition", javaMethod);
        // codepoints has the same shape as each_codepoint registered earlier.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$codepoints(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "codepoints", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "codepoints", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.Block.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("codepoints", javaMethod);
        // sub_bang19 is exposed as sub! and is frame-aware, with ThreadContext, IRubyObject and
        // Block as parameters.
        javaMethod = new org.jruby.RubyString$INVOKER$i$sub_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "sub_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "sub_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.Block.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("sub!", javaMethod);
        // getbyte has arity 1 and keeps its Java name as the Ruby name.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$getbyte(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "getbyte", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "getbyte", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("getbyte", javaMethod);
        // dump19 has an empty parameter array and is exposed as dump.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$dump19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "dump19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "dump19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("dump", javaMethod);
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$b(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "b", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "b", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("b", javaMethod);
        // strip_bang19 is exposed as strip!.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$strip_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "strip_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "strip_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("strip!", javaMethod);
        // lines20 is exposed as lines, with arity -1 and ThreadContext plus Block, the same shape
        // as each_line19.
        javaMethod = new org.jruby.RubyString$INVOKER$i$lines20(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "lines20", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "lines20", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.Block.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("lines", javaMethod);
        // op_cmp is exposed as <=> with arity 1 and FrameNoneScopeNone in both positions.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$op_cmp(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_cmp", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "op_cmp", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("<=>", javaMethod);
        // op_match19 is exposed as =~ and is frame-aware. It takes one IRubyObject, whereas
        // match19 below takes an IRubyObject plus a Block with arity -1.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$op_match19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_match19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "op_match19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("=~", javaMethod);
        // setbyte has arity 2 and is the last of the two-argument registrations before
        // tr_s_bang19.
        javaMethod = new org.jruby.RubyString$INVOKER$i$2$0$setbyte(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 2, "setbyte", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "setbyte", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("setbyte", javaMethod);
        // center19 has the single-IRubyObject, no-ThreadContext, arity -1 shape shared with
        // rjust19 and ljust19.
        javaMethod = new org.jruby.RubyString$INVOKER$i$center19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "center19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "center19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("center", javaMethod);
        // match19 is exposed as match and is frame-aware, with arity -1 and a Block parameter.
        javaMethod = new org.jruby.RubyString$INVOKER$i$match19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "match19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "match19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.Block.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameFullScopeNone);
        cls.addMethodAtBootTimeOnly("match", javaMethod);
        // length19 has no parameters and a RubyFixnum result, and it is added under both length
        // and size.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$length19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "length19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "length19", org.jruby.RubyFixnum.class, new java.lang.Class[] {}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("length", javaMethod);
        // size shares the length invoker, and the addBoundMethod run records length19 only with
        // length.
        cls.addMethodAtBootTimeOnly("size", javaMethod);
        // each_char19 has arity 0, with ThreadContext and Block listed.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$each_char19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "each_char19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "each_char19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.Block.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("each_char", javaMethod);
        // rstrip19 is exposed as rstrip with arity 0.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$rstrip19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "rstrip19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "rstrip19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("rstrip", javaMethod);
        // include_p19 declares RubyBoolean as its return type and takes one IRubyObject after
        // ThreadContext.
        javaMethod = new org.jruby.RubyString$INVOKER$i$1$0$include_p19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "include_p19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "include_p19", org.jruby.RubyBoolean.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("include?", javaMethod);
        // ascii_only_p is exposed as ascii_only?.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$ascii_only_p(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "ascii_only_p", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "ascii_only_p", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ascii_only?", javaMethod);
        // tr_s_bang19 is exposed as tr_s! with arity 2.
        javaMethod = new org.jruby.RubyString$INVOKER$i$2$0$tr_s_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 2, "tr_s_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "tr_s_bang19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject.class, org.jruby.runtime.builtin.IRubyObject.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("tr_s!", javaMethod);
        // lstrip19 is exposed as lstrip with arity 0.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$0$lstrip19(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "lstrip19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "lstrip19", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("lstrip", javaMethod);
        // encode_bang is the one registration whose parameter array ends in an IRubyObject array,
        // after ThreadContext, with arity -1. It is also the last invoker built in this method,
        // and no alias follows it.
        javaMethod = new org.jruby.RubyString$INVOKER$i$0$3$encode_bang(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "encode_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false, org.jruby.RubyString.class, "encode_bang", org.jruby.runtime.builtin.IRubyObject.class, new java.lang.Class[] {org.jruby.runtime.ThreadContext.class, org.jruby.runtime.builtin.IRubyObject[].class}, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("encode!", javaMethod);
        // Records one pair for each instance invoker registered above, in the same order. For
        // invokers added under several names, only the first name is recorded here, so to_sym, [],
        // succ, succ!, to_s, ==, length and concat stand for their alias groups. A registration
        // added above gets its pair only if a matching entry is added here as well.
        runtime.addBoundMethod("org.jruby.RubyString", "casecmp19", "casecmp");
        runtime.addBoundMethod("org.jruby.RubyString", "valid_encoding_p", "valid_encoding?");
        runtime.addBoundMethod("org.jruby.RubyString", "prepend", "prepend");
        runtime.addBoundMethod("org.jruby.RubyString", "encode", "encode");
        runtime.addBoundMethod("org.jruby.RubyString", "squeeze_bang19", "squeeze!");
        // initialize_copy is recorded just like the PUBLIC methods, since these calls carry no
        // visibility.
        runtime.addBoundMethod("org.jruby.RubyString", "initialize_copy", "initialize_copy");
        // The pair for []= uses op_aset19, the same Java name passed to populateMethod for that
        // invoker.
        runtime.addBoundMethod("org.jruby.RubyString", "op_aset19", "[]=");
        runtime.addBoundMethod("org.jruby.RubyString", "hex19", "hex");
        runtime.addBoundMethod("org.jruby.RubyString", "empty_p", "empty?");
        runtime.addBoundMethod("org.jruby.RubyString", "oct19", "oct");
        runtime.addBoundMethod("org.jruby.RubyString", "rindex19", "rindex");
        runtime.addBoundMethod("org.jruby.RubyString", "partition", "partition");
        runtime.addBoundMethod("org.jruby.RubyString", "op_format", "%");
        runtime.addBoundMethod("org.jruby.RubyString", "rjust19", "rjust");
        runtime.addBoundMethod("org.jruby.RubyString", "chop19", "chop");
        runtime.addBoundMethod("org.jruby.RubyString", "gsub_bang19", "gsub!");
        runtime.addBoundMethod("org.jruby.RubyString", "index19", "index");
        runtime.addBoundMethod("org.jruby.RubyString", "chomp_bang19", "chomp!");
        runtime.addBoundMethod("org.jruby.RubyString", "op_mul19", "*");
        runtime.addBoundMethod("org.jruby.RubyString", "op_plus19", "+");
        runtime.addBoundMethod("org.jruby.RubyString", "concat19", "concat");
        runtime.addBoundMethod("org.jruby.RubyString", "capitalize19", "capitalize");
        runtime.addBoundMethod("org.jruby.RubyString", "each_line19", "each_line");
        runtime.addBoundMethod("org.jruby.RubyString", "downcase_bang19", "downcase!");
        runtime.addBoundMethod("org.jruby.RubyString", "ord", "ord");
        runtime.addBoundMethod("org.jruby.RubyString", "capitalize_bang19", "capitalize!");
        // intern19 is paired with to_sym, the first of its two names, matching the order of its
        // addMethodAtBootTimeOnly calls.
        runtime.addBoundMethod("org.jruby.RubyString", "intern19", "to_sym");
        runtime.addBoundMethod("org.jruby.RubyString", "sum", "sum");
        runtime.addBoundMethod("org.jruby.RubyString", "op_lt19", "<");
        runtime.addBoundMethod("org.jruby.RubyString", "op_gt19", ">");
        runtime.addBoundMethod("org.jruby.RubyString", "sub19", "sub");
        runtime.addBoundMethod("org.jruby.RubyString", "reverse_bang19", "reverse!");
        runtime.addBoundMethod("org.jruby.RubyString", "to_c", "to_c");
        runtime.addBoundMethod("org.jruby.RubyString", "swapcase19", "swapcase");
        runtime.addBoundMethod("org.jruby.RubyString", "scan19", "scan");
        runtime.addBoundMethod("org.jruby.RubyString", "gsub19", "gsub");
        runtime.addBoundMethod("org.jruby.RubyString", "swapcase_bang19", "swapcase!");
        runtime.addBoundMethod("org.jruby.RubyString", "end_with_p", "end_with?");
        runtime.addBoundMethod("org.jruby.RubyString", "upto19", "upto");
        runtime.addBoundMethod("org.jruby.RubyString", "unpack", "unpack");
        runtime.addBoundMethod("org.jruby.RubyString", "force_encoding", "force_encoding");
        // op_aref19 is paired with [] even though slice is backed by the same invoker.
        runtime.addBoundMethod("org.jruby.RubyString", "op_aref19", "[]");
        runtime.addBoundMethod("org.jruby.RubyString", "tr_bang19", "tr!");
        runtime.addBoundMethod("org.jruby.RubyString", "chomp19", "chomp");
        runtime.addBoundMethod("org.jruby.RubyString", "to_r", "to_r");
        runtime.addBoundMethod("org.jruby.RubyString", "reverse19", "reverse");
        runtime.addBoundMethod("org.jruby.RubyString", "byteslice", "byteslice");
        runtime.addBoundMethod("org.jruby.RubyString", "succ19", "succ");
        runtime.addBoundMethod("org.jruby.RubyString", "start_with_p", "start_with?");
        // initialize19 is recorded like the others even though its registration is PRIVATE.
        runtime.addBoundMethod("org.jruby.RubyString", "initialize19", "initialize");
        runtime.addBoundMethod("org.jruby.RubyString", "ljust19", "ljust");
        runtime.addBoundMethod("org.jruby.RubyString", "tr19", "tr");
        runtime.addBoundMethod("org.jruby.RubyString", "chars19", "chars");
        runtime.addBoundMethod("org.jruby.RubyString", "chop_bang19", "chop!");
        runtime.addBoundMethod("org.jruby.RubyString", "op_le19", "<=");
        runtime.addBoundMethod("org.jruby.RubyString", "lstrip_bang19", "lstrip!");
        runtime.addBoundMethod("org.jruby.RubyString", "replace19", "replace");
        runtime.addBoundMethod("org.jruby.RubyString", "encoding", "encoding");
        runtime.addBoundMethod("org.jruby.RubyString", "to_i19", "to_i");
        runtime.addBoundMethod("org.jruby.RubyString", "split19", "split");
        runtime.addBoundMethod("org.jruby.RubyString", "strip19", "strip");
        runtime.addBoundMethod("org.jruby.RubyString", "succ_bang19", "succ!");
        runtime.addBoundMethod("org.jruby.RubyString", "to_f19", "to_f");
        runtime.addBoundMethod("org.jruby.RubyString", "to_s", "to_s");
        runtime.addBoundMethod("org.jruby.RubyString", "clear", "clear");
        // op_equal19 is paired with ==, while === has no entry of its own.
        runtime.addBoundMethod("org.jruby.RubyString", "op_equal19", "==");
        runtime.addBoundMethod("org.jruby.RubyString", "rstrip_bang19", "rstrip!");
        runtime.addBoundMethod("org.jruby.RubyString", "count19", "count");
        runtime.addBoundMethod("org.jruby.RubyString", "hash", "hash");
        runtime.addBoundMethod("org.jruby.RubyString", "slice_bang19", "slice!");
        runtime.addBoundMethod("org.jruby.RubyString", "each_codepoint", "each_codepoint");
        runtime.addBoundMethod("org.jruby.RubyString", "upcase19", "upcase");
        runtime.addBoundMethod("org.jruby.RubyString", "bytesize", "bytesize");
        runtime.addBoundMethod("org.jruby.RubyString", "inspect19", "inspect");
        runtime.addBoundMethod("org.jruby.RubyString", "delete_bang19", "delete!");
        runtime.addBoundMethod("org.jruby.RubyString", "each_byte19", "each_byte");
        runtime.addBoundMethod("org.jruby.RubyString", "op_ge19", ">=");
        runtime.addBoundMethod("org.jruby.RubyString", "squeeze19", "squeeze");
        runtime.addBoundMethod("org.jruby.RubyString", "downcase19", "downcase");
        runtime.addBoundMethod("org.jruby.RubyString", "tr_s19", "tr_s");
        runtime.addBoundMethod("org.jruby.RubyString", "crypt", "crypt");
        runtime.addBoundMethod("org.jruby.RubyString", "insert19", "insert");
        runtime.addBoundMethod("org.jruby.RubyString", "delete19", "delete");
        runtime.addBoundMethod("org.jruby.RubyString", "upcase_bang19", "upcase!");
        // str_eql_p19 has its own pair with eql?, separate from the op_equal19 pair for ==.
        runtime.addBoundMethod("org.jruby.RubyString", "str_eql_p19", "eql?");
        runtime.addBoundMethod("org.jruby.RubyString", "bytes", "bytes");
        runtime.addBoundMethod("org.jruby.RubyString", "chr", "chr");
        runtime.addBoundMethod("org.jruby.RubyString", "rpartition", "rpartition");
        runtime.addBoundMethod("org.jruby.RubyString", "codepoints", "codepoints");
        runtime.addBoundMethod("org.jruby.RubyString", "sub_bang19", "sub!");
        runtime.addBoundMethod("org.jruby.RubyString", "getbyte", "getbyte");
        runtime.addBoundMethod("org.jruby.RubyString", "dump19", "dump");
        runtime.addBoundMethod("org.jruby.RubyString", "b", "b");
        runtime.addBoundMethod("org.jruby.RubyString", "strip_bang19", "strip!");
        // lines20 is paired with lines, the name used when it was added to cls.
        runtime.addBoundMethod("org.jruby.RubyString", "lines20", "lines");
        runtime.addBoundMethod("org.jruby.RubyString", "op_cmp", "<=>");
        runtime.addBoundMethod("org.jruby.RubyString", "op_match19", "=~");
        runtime.addBoundMethod("org.jruby.RubyString", "setbyte", "setbyte");
        runtime.addBoundMethod("org.jruby.RubyString", "center19", "center");
        runtime.addBoundMethod("org.jruby.RubyString", "match19", "match");
        runtime.addBoundMethod("org.jruby.RubyString", "length19", "length");
        runtime.addBoundMethod("org.jruby.RubyString", "each_char19", "each_char");
        runtime.addBoundMethod("org.jruby.RubyString", "rstrip19", "rstrip");
        runtime.addBoundMethod("org.jruby.RubyString", "include_p19", "include?");
        runtime.addBoundMethod("org.jruby.RubyString", "ascii_only_p", "ascii_only?");
        runtime.addBoundMethod("org.jruby.RubyString", "tr_s_bang19", "tr_s!");
        runtime.addBoundMethod("org.jruby.RubyString", "lstrip19", "lstrip");
        // This is the final entry. try_convert is not repeated here because its pair was recorded
        // right after its singleton registration.
        runtime.addBoundMethod("org.jruby.RubyString", "encode_bang", "encode!");
    }
}
