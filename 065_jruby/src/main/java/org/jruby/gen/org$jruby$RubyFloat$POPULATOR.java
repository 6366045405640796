/*
 * Fills a RubyModule with Ruby-callable methods backed by Java methods of RubyFloat, then records
 * which Java method name answers to which Ruby name. Each entry builds one handler object tied to
 * the module with public visibility. It describes the handler through populateMethod with its
 * arity, Java name, RubyFloat.class, return type and parameter types, then adds that same object
 * to the module under one or more Ruby names. Java names like op_le become operators like "<=",
 * and names ending in _p become predicates ending in "?". A second pass of addBoundMethod calls
 * then pairs Java names with Ruby names under the key "org.jruby.RubyFloat".
 */
package org.jruby.gen;

import org.jruby.Ruby;
import org.jruby.RubyFixnum;
import org.jruby.RubyFloat;
import org.jruby.RubyFloat$INVOKER$i$0$0$abs;
import org.jruby.RubyFloat$INVOKER$i$0$0$ceil;
import org.jruby.RubyFloat$INVOKER$i$0$0$denominator;
import org.jruby.RubyFloat$INVOKER$i$0$0$finite_p;
import org.jruby.RubyFloat$INVOKER$i$0$0$floor;
import org.jruby.RubyFloat$INVOKER$i$0$0$hash;
import org.jruby.RubyFloat$INVOKER$i$0$0$infinite_p;
import org.jruby.RubyFloat$INVOKER$i$0$0$magnitude;
import org.jruby.RubyFloat$INVOKER$i$0$0$nan_p;
import org.jruby.RubyFloat$INVOKER$i$0$0$numerator;
import org.jruby.RubyFloat$INVOKER$i$0$0$op_uminus;
import org.jruby.RubyFloat$INVOKER$i$0$0$to_f;
import org.jruby.RubyFloat$INVOKER$i$0$0$to_r;
import org.jruby.RubyFloat$INVOKER$i$0$0$to_s;
import org.jruby.RubyFloat$INVOKER$i$0$0$truncate;
import org.jruby.RubyFloat$INVOKER$i$0$0$zero_p;
import org.jruby.RubyFloat$INVOKER$i$0$1$rationalize;
import org.jruby.RubyFloat$INVOKER$i$0$1$round;
import org.jruby.RubyFloat$INVOKER$i$1$0$coerce;
import org.jruby.RubyFloat$INVOKER$i$1$0$divmod19;
import org.jruby.RubyFloat$INVOKER$i$1$0$eql_p;
import org.jruby.RubyFloat$INVOKER$i$1$0$magnitude;
import org.jruby.RubyFloat$INVOKER$i$1$0$op_cmp;
import org.jruby.RubyFloat$INVOKER$i$1$0$op_equal;
import org.jruby.RubyFloat$INVOKER$i$1$0$op_fdiv;
import org.jruby.RubyFloat$INVOKER$i$1$0$op_ge;
import org.jruby.RubyFloat$INVOKER$i$1$0$op_gt;
import org.jruby.RubyFloat$INVOKER$i$1$0$op_le;
import org.jruby.RubyFloat$INVOKER$i$1$0$op_lt;
import org.jruby.RubyFloat$INVOKER$i$1$0$op_minus;
import org.jruby.RubyFloat$INVOKER$i$1$0$op_mod19;
import org.jruby.RubyFloat$INVOKER$i$1$0$op_mul;
import org.jruby.RubyFloat$INVOKER$i$1$0$op_plus;
import org.jruby.RubyFloat$INVOKER$i$1$0$op_pow19;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Subclass of TypePopulator that adds only the populate override and declares no fields, so each
 * call works from its arguments alone and keeps nothing between calls.
 */
public class org$jruby$RubyFloat$POPULATOR extends TypePopulator {
    /**
     * Every handler below is constructed with cls, so whichever module is passed in is the one the
     * handlers are tied to and registered on.
     */
    public void populate(RubyModule cls, Class clazz) {
        // The runtime is taken from the module once and is used only in the addBoundMethod pass at
        // the end, so those pairs go to the runtime that owns cls.
        Ruby runtime = cls.getRuntime();
        // One variable is reused for every handler. Each alias registration must come before the
        // next assignment, because addMethodAtBootTimeOnly passes whatever object the variable
        // holds at that moment.
        JavaMethod method;
        method = new RubyFloat$INVOKER$i$1$0$coerce(cls, Visibility.PUBLIC);
        // Every entry follows this order: construct, describe with populateMethod, then add to the
        // module. Here the parameter array holds only IRubyObject, matching a Java coerce that
        // takes the argument without a ThreadContext, while most operators below list
        // ThreadContext first.
        populateMethod(method, Arity.singleArgument().getValue(), "coerce", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "coerce", IRubyObject.class, new Class[] {IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("coerce", method);
        method = new RubyFloat$INVOKER$i$1$0$op_pow19(cls, Visibility.PUBLIC);
        // populateMethod is given the Java name op_pow19, but the module is given "**" on the next
        // line. The Ruby name passed to addMethodAtBootTimeOnly is the one the method is
        // registered under.
        populateMethod(method, Arity.singleArgument().getValue(), "op_pow19", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "op_pow19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("**", method);
        method = new RubyFloat$INVOKER$i$1$0$op_le(cls, Visibility.PUBLIC);
        // Comparison operators such as "<=" take one argument after the ThreadContext and use
        // singleArgument arity.
        populateMethod(method, Arity.singleArgument().getValue(), "op_le", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "op_le", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("<=", method);
        method = new RubyFloat$INVOKER$i$1$0$magnitude(cls, Visibility.PUBLIC);
        // This is the one-argument magnitude handler, and it is registered under "quo". The
        // zero-argument magnitude handler further down is the one registered as "magnitude". Both
        // use the Java name magnitude and differ only in their parameter arrays and arity.
        populateMethod(method, Arity.singleArgument().getValue(), "magnitude", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "magnitude", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("quo", method);
        method = new RubyFloat$INVOKER$i$1$0$eql_p(cls, Visibility.PUBLIC);
        // eql_p, like coerce, lists no ThreadContext, so its parameter array holds only the
        // compared object.
        populateMethod(method, Arity.singleArgument().getValue(), "eql_p", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "eql_p", IRubyObject.class, new Class[] {IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("eql?", method);
        method = new RubyFloat$INVOKER$i$0$0$infinite_p(cls, Visibility.PUBLIC);
        // Predicates pass an empty parameter array with noArguments arity, and the Ruby name adds
        // a trailing "?" to the Java name without its _p.
        populateMethod(method, Arity.noArguments().getValue(), "infinite_p", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "infinite_p", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("infinite?", method);
        method = new RubyFloat$INVOKER$i$0$0$to_f(cls, Visibility.PUBLIC);
        // to_f keeps the same name in Java and Ruby and takes neither context nor argument.
        populateMethod(method, Arity.noArguments().getValue(), "to_f", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "to_f", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_f", method);
        method = new RubyFloat$INVOKER$i$0$0$truncate(cls, Visibility.PUBLIC);
        // The truncate handler built here is reused for two more names on the following lines.
        populateMethod(method, Arity.noArguments().getValue(), "truncate", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "truncate", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("truncate", method);
        // "to_i" and "to_int" get the very same truncate instance, so all three names share one
        // handler. Replacing this entry means repeating all three registrations. Only "truncate"
        // appears in the bound-method list below.
        cls.addMethodAtBootTimeOnly("to_i", method);
        cls.addMethodAtBootTimeOnly("to_int", method);
        method = new RubyFloat$INVOKER$i$0$0$to_r(cls, Visibility.PUBLIC);
        // to_r needs a ThreadContext but no Ruby argument. Arity stays noArguments because the
        // context is not counted, while the parameter array still lists it to match the Java
        // signature.
        populateMethod(method, Arity.noArguments().getValue(), "to_r", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "to_r", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_r", method);
        method = new RubyFloat$INVOKER$i$0$0$finite_p(cls, Visibility.PUBLIC);
        populateMethod(method, Arity.noArguments().getValue(), "finite_p", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "finite_p", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("finite?", method);
        method = new RubyFloat$INVOKER$i$0$0$to_s(cls, Visibility.PUBLIC);
        // to_s takes nothing and is registered under its own name.
        populateMethod(method, Arity.noArguments().getValue(), "to_s", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "to_s", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("to_s", method);
        method = new RubyFloat$INVOKER$i$0$0$magnitude(cls, Visibility.PUBLIC);
        // This zero-argument magnitude handler takes only a ThreadContext and is the one
        // registered as "magnitude".
        populateMethod(method, Arity.noArguments().getValue(), "magnitude", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "magnitude", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("magnitude", method);
        method = new RubyFloat$INVOKER$i$0$0$floor(cls, Visibility.PUBLIC);
        populateMethod(method, Arity.noArguments().getValue(), "floor", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "floor", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("floor", method);
        method = new RubyFloat$INVOKER$i$1$0$op_cmp(cls, Visibility.PUBLIC);
        // op_cmp backs "<=>" and takes the other operand after the context, like the other binary
        // operators.
        populateMethod(method, Arity.singleArgument().getValue(), "op_cmp", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "op_cmp", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("<=>", method);
        method = new RubyFloat$INVOKER$i$1$0$op_equal(cls, Visibility.PUBLIC);
        // op_equal backs "==".
        populateMethod(method, Arity.singleArgument().getValue(), "op_equal", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "op_equal", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("==", method);
        method = new RubyFloat$INVOKER$i$1$0$op_mod19(cls, Visibility.PUBLIC);
        // This op_mod19 handler is registered twice, as "%" and on the next line as "modulo".
        populateMethod(method, Arity.singleArgument().getValue(), "op_mod19", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "op_mod19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("%", method);
        // "modulo" shares the "%" instance. In the bound list only "%" is paired with op_mod19.
        cls.addMethodAtBootTimeOnly("modulo", method);
        method = new RubyFloat$INVOKER$i$1$0$op_mul(cls, Visibility.PUBLIC);
        // op_mul and op_plus below map to "*" and "+" with one argument after the context.
        populateMethod(method, Arity.singleArgument().getValue(), "op_mul", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "op_mul", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("*", method);
        method = new RubyFloat$INVOKER$i$1$0$op_plus(cls, Visibility.PUBLIC);
        populateMethod(method, Arity.singleArgument().getValue(), "op_plus", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "op_plus", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("+", method);
        method = new RubyFloat$INVOKER$i$0$0$ceil(cls, Visibility.PUBLIC);
        // ceil, like floor above, takes no context and no argument.
        populateMethod(method, Arity.noArguments().getValue(), "ceil", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "ceil", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("ceil", method);
        method = new RubyFloat$INVOKER$i$1$0$op_minus(cls, Visibility.PUBLIC);
        populateMethod(method, Arity.singleArgument().getValue(), "op_minus", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "op_minus", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("-", method);
        method = new RubyFloat$INVOKER$i$1$0$op_fdiv(cls, Visibility.PUBLIC);
        // The handler for "/" is the Java method op_fdiv.
        populateMethod(method, Arity.singleArgument().getValue(), "op_fdiv", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "op_fdiv", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("/", method);
        method = new RubyFloat$INVOKER$i$0$0$numerator(cls, Visibility.PUBLIC);
        // numerator and denominator each take only a ThreadContext, with noArguments arity.
        populateMethod(method, Arity.noArguments().getValue(), "numerator", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "numerator", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("numerator", method);
        method = new RubyFloat$INVOKER$i$0$0$denominator(cls, Visibility.PUBLIC);
        populateMethod(method, Arity.noArguments().getValue(), "denominator", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "denominator", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("denominator", method);
        method = new RubyFloat$INVOKER$i$0$0$zero_p(cls, Visibility.PUBLIC);
        // zero_p is registered as "zero?".
        populateMethod(method, Arity.noArguments().getValue(), "zero_p", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "zero_p", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("zero?", method);
        method = new RubyFloat$INVOKER$i$1$0$divmod19(cls, Visibility.PUBLIC);
        // divmod19 is registered as "divmod", so the Ruby name drops the "19" suffix kept in the
        // Java name.
        populateMethod(method, Arity.singleArgument().getValue(), "divmod19", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "divmod19", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("divmod", method);
        method = new RubyFloat$INVOKER$i$0$0$op_uminus(cls, Visibility.PUBLIC);
        populateMethod(method, Arity.noArguments().getValue(), "op_uminus", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "op_uminus", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // "-@" is Ruby's name for unary minus, so op_uminus takes no argument, unlike "-" above,
        // which takes one.
        cls.addMethodAtBootTimeOnly("-@", method);
        method = new RubyFloat$INVOKER$i$0$0$abs(cls, Visibility.PUBLIC);
        // abs lists a ThreadContext parameter, unlike the predicates and floor or ceil.
        populateMethod(method, Arity.noArguments().getValue(), "abs", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "abs", IRubyObject.class, new Class[] {ThreadContext.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("abs", method);
        method = new RubyFloat$INVOKER$i$0$1$round(cls, Visibility.PUBLIC);
        // round uses Arity.optional() and an IRubyObject[] parameter, so its arguments arrive as
        // one array after the ThreadContext. rationalize below has the same shape.
        populateMethod(method, Arity.optional().getValue(), "round", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "round", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("round", method);
        method = new RubyFloat$INVOKER$i$0$0$nan_p(cls, Visibility.PUBLIC);
        populateMethod(method, Arity.noArguments().getValue(), "nan_p", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "nan_p", IRubyObject.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        // nan_p is registered as "nan?".
        cls.addMethodAtBootTimeOnly("nan?", method);
        method = new RubyFloat$INVOKER$i$1$0$op_lt(cls, Visibility.PUBLIC);
        populateMethod(method, Arity.singleArgument().getValue(), "op_lt", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "op_lt", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("<", method);
        method = new RubyFloat$INVOKER$i$0$1$rationalize(cls, Visibility.PUBLIC);
        // rationalize, like round, receives its arguments as an IRubyObject array.
        populateMethod(method, Arity.optional().getValue(), "rationalize", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "rationalize", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject[].class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("rationalize", method);
        method = new RubyFloat$INVOKER$i$1$0$op_gt(cls, Visibility.PUBLIC);
        populateMethod(method, Arity.singleArgument().getValue(), "op_gt", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "op_gt", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly(">", method);
        method = new RubyFloat$INVOKER$i$0$0$hash(cls, Visibility.PUBLIC);
        // hash is the only entry whose return type is RubyFixnum.class rather than
        // IRubyObject.class, so its description must match that narrower Java return type.
        populateMethod(method, Arity.noArguments().getValue(), "hash", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "hash", RubyFixnum.class, new Class[] {}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly("hash", method);
        method = new RubyFloat$INVOKER$i$1$0$op_ge(cls, Visibility.PUBLIC);
        populateMethod(method, Arity.singleArgument().getValue(), "op_ge", false, CallConfiguration.FrameNoneScopeNone, false, RubyFloat.class, "op_ge", IRubyObject.class, new Class[] {ThreadContext.class, IRubyObject.class}, CallConfiguration.FrameNoneScopeNone);
        cls.addMethodAtBootTimeOnly(">=", method);
        // Second pass: each call pairs a Java method name with a Ruby name under the class-name
        // string. It follows the registration order above, one pair per handler, and uses the
        // first Ruby name for handlers registered under several names.
        runtime.addBoundMethod("org.jruby.RubyFloat", "coerce", "coerce");
        runtime.addBoundMethod("org.jruby.RubyFloat", "op_pow19", "**");
        runtime.addBoundMethod("org.jruby.RubyFloat", "op_le", "<=");
        // The Java name magnitude appears in two pairs, here with "quo" and again further down
        // with "magnitude", mirroring the two magnitude handlers.
        runtime.addBoundMethod("org.jruby.RubyFloat", "magnitude", "quo");
        runtime.addBoundMethod("org.jruby.RubyFloat", "eql_p", "eql?");
        runtime.addBoundMethod("org.jruby.RubyFloat", "infinite_p", "infinite?");
        runtime.addBoundMethod("org.jruby.RubyFloat", "to_f", "to_f");
        // Only the "truncate" name is paired. "to_i" and "to_int" have no pairs of their own.
        runtime.addBoundMethod("org.jruby.RubyFloat", "truncate", "truncate");
        runtime.addBoundMethod("org.jruby.RubyFloat", "to_r", "to_r");
        runtime.addBoundMethod("org.jruby.RubyFloat", "finite_p", "finite?");
        runtime.addBoundMethod("org.jruby.RubyFloat", "to_s", "to_s");
        runtime.addBoundMethod("org.jruby.RubyFloat", "magnitude", "magnitude");
        runtime.addBoundMethod("org.jruby.RubyFloat", "floor", "floor");
        runtime.addBoundMethod("org.jruby.RubyFloat", "op_cmp", "<=>");
        runtime.addBoundMethod("org.jruby.RubyFloat", "op_equal", "==");
        // op_mod19 is paired with "%" only, even though "modulo" also holds that handler.
        runtime.addBoundMethod("org.jruby.RubyFloat", "op_mod19", "%");
        runtime.addBoundMethod("org.jruby.RubyFloat", "op_mul", "*");
        runtime.addBoundMethod("org.jruby.RubyFloat", "op_plus", "+");
        runtime.addBoundMethod("org.jruby.RubyFloat", "ceil", "ceil");
        runtime.addBoundMethod("org.jruby.RubyFloat", "op_minus", "-");
        runtime.addBoundMethod("org.jruby.RubyFloat", "op_fdiv", "/");
        runtime.addBoundMethod("org.jruby.RubyFloat", "numerator", "numerator");
        runtime.addBoundMethod("org.jruby.RubyFloat", "denominator", "denominator");
        runtime.addBoundMethod("org.jruby.RubyFloat", "zero_p", "zero?");
        // The Java name divmod19 is paired with the Ruby name "divmod", as in its registration.
        runtime.addBoundMethod("org.jruby.RubyFloat", "divmod19", "divmod");
        runtime.addBoundMethod("org.jruby.RubyFloat", "op_uminus", "-@");
        runtime.addBoundMethod("org.jruby.RubyFloat", "abs", "abs");
        // round and rationalize, the two optional-arity entries, get ordinary pairs like the
        // others.
        runtime.addBoundMethod("org.jruby.RubyFloat", "round", "round");
        runtime.addBoundMethod("org.jruby.RubyFloat", "nan_p", "nan?");
        runtime.addBoundMethod("org.jruby.RubyFloat", "op_lt", "<");
        runtime.addBoundMethod("org.jruby.RubyFloat", "rationalize", "rationalize");
        runtime.addBoundMethod("org.jruby.RubyFloat", "op_gt", ">");
        runtime.addBoundMethod("org.jruby.RubyFloat", "hash", "hash");
        // The last pair mirrors the last registration, ">=". A new entry added above also needs
        // its own pair here to keep the two lists in step.
        runtime.addBoundMethod("org.jruby.RubyFloat", "op_ge", ">=");
    }
}
