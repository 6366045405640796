/*
 * Stand-in for the mixin library's weaver, which weaves only inside the mod loader's launch (no
 * registry here serves that loader): a Java agent (-javaagent:stubs/target/stubs.jar) that weaves
 * the mixins of the mods on the class path into their target classes as those load. The
 * annotations and CallbackInfo are the mixin library's own (net.fabricmc:sponge-mixin). It copies
 * a mixin's interfaces, fields and methods into the target (@Shadow members are the target's own)
 * and calls each @Inject handler at the head of the target methods it names, returning early from
 * a void target once the handler cancels.
 */
package org.spongepowered.asm.mixin.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.standin.ModLoader;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MixinAgent implements ClassFileTransformer {

    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String SHADOW = "Lorg/spongepowered/asm/mixin/Shadow;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    private static final String CALLBACK_INFO = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";

    /** Target class (internal name) to the mixins woven into it. */
    private final Map<String, List<ClassNode>> mixins = new HashMap<>();

    public static void premain(String args, Instrumentation inst) throws IOException {
        MixinAgent agent = new MixinAgent();
        agent.load(ClassLoader.getSystemClassLoader());
        inst.addTransformer(agent);
    }

    private void load(ClassLoader loader) throws IOException {
        for (JsonObject mod : ModLoader.modDescriptions(loader)) {
            if (!mod.has("mixins")) continue;
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                String config = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString();
                JsonObject json;
                try (Reader in = new InputStreamReader(loader.getResourceAsStream(config), StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(in).getAsJsonObject();
                }
                String pkg = json.get("package").getAsString();
                // Client and server mixins are woven alongside the common ones whatever the side,
                // whereas the mixin library applies each list only in its own environment.
                for (String side : new String[] {"mixins", "client", "server"}) {
                    if (!json.has(side)) continue;
                    for (JsonElement name : json.getAsJsonArray(side)) {
                        register(read(loader, (pkg + "." + name.getAsString()).replace('.', '/')));
                    }
                }
            }
        }
    }

    private static ClassNode read(ClassLoader loader, String internalName) throws IOException {
        try (InputStream in = loader.getResourceAsStream(internalName + ".class")) {
            if (in == null) throw new IOException("mixin class not found: " + internalName);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, 0);
            return node;
        }
    }

    private void register(ClassNode mixin) {
        AnnotationNode annotation = annotation(mixin.invisibleAnnotations, MIXIN);
        if (annotation == null) throw new IllegalStateException(mixin.name + " has no @Mixin");
        List<String> targets = new ArrayList<>();
        for (int i = 0; i < annotation.values.size(); i += 2) {
            Object value = annotation.values.get(i + 1);
            for (Object v : (List<?>) value) {
                targets.add(v instanceof Type type ? type.getInternalName() : ((String) v).replace('.', '/'));
            }
        }
        for (String target : targets) {
            mixins.computeIfAbsent(target, k -> new ArrayList<>()).add(mixin);
        }
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                            ProtectionDomain domain, byte[] bytes) {
        List<ClassNode> woven = mixins.get(className);
        if (woven == null) return null;
        try {
            ClassNode target = new ClassNode();
            new ClassReader(bytes).accept(target, 0);
            for (ClassNode mixin : woven) {
                weave(target, mixin);
            }
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS) {
                @Override
                protected String getCommonSuperClass(String type1, String type2) {
                    try {
                        return super.getCommonSuperClass(type1, type2);
                    } catch (RuntimeException | LinkageError e) {
                        return "java/lang/Object";
                    }
                }

                @Override
                protected ClassLoader getClassLoader() {
                    return loader;
                }
            };
            target.accept(writer);
            return writer.toByteArray();
        } catch (RuntimeException | LinkageError e) {
            e.printStackTrace();
            throw e;
        }
    }

    private static void weave(ClassNode target, ClassNode mixin) {
        ClassNode copy = new ClassNode();
        mixin.accept(new ClassRemapper(copy, new SimpleRemapper(mixin.name, target.name)));

        for (String itf : copy.interfaces) {
            if (!target.interfaces.contains(itf)) target.interfaces.add(itf);
        }
        for (FieldNode field : copy.fields) {
            if (annotation(field.visibleAnnotations, SHADOW) == null) target.fields.add(field);
        }
        for (MethodNode method : copy.methods) {
            if (method.name.equals("<init>") || (method.access & Opcodes.ACC_ABSTRACT) != 0
                    || annotation(method.visibleAnnotations, SHADOW) != null) continue;
            if (method.name.equals("<clinit>")) {
                mergeStaticInit(target, method);
                continue;
            }
            target.methods.removeIf(m -> m.name.equals(method.name) && m.desc.equals(method.desc));
            target.methods.add(method);
            AnnotationNode inject = annotation(method.visibleAnnotations, INJECT);
            if (inject != null) inject(target, method, inject);
        }
    }

    /** Runs the mixin's static initializer first in the target's, where its static finals may be set. */
    private static void mergeStaticInit(ClassNode target, MethodNode init) {
        MethodNode clinit = null;
        for (MethodNode m : target.methods) {
            if (m.name.equals("<clinit>")) clinit = m;
        }
        if (clinit == null) {
            target.methods.add(init);
            return;
        }
        LabelNode end = new LabelNode();
        for (var insn : init.instructions.toArray()) {
            if (insn.getOpcode() == Opcodes.RETURN) init.instructions.set(insn, new JumpInsnNode(Opcodes.GOTO, end));
        }
        init.instructions.add(end);
        clinit.instructions.insert(init.instructions);
        clinit.tryCatchBlocks.addAll(init.tryCatchBlocks);
        clinit.maxLocals = Math.max(clinit.maxLocals, init.maxLocals);
    }

    /** Calls the handler at the head of each target method it names. */
    private static void inject(ClassNode target, MethodNode handler, AnnotationNode inject) {
        List<String> names = new ArrayList<>();
        boolean cancellable = false;
        // Only method and cancellable are read, so every handler runs at the head whatever its at
        // names, unlike the mixin library's injection points.
        for (int i = 0; i < inject.values.size(); i += 2) {
            String key = (String) inject.values.get(i);
            Object value = inject.values.get(i + 1);
            if (key.equals("method")) {
                for (Object name : (List<?>) value) {
                    String n = (String) name;
                    // A descriptor after the name is cut off, so overloads are told apart only by
                    // the handler's leading arguments, not by the full descriptor the mixin
                    // library would match.
                    names.add(n.contains("(") ? n.substring(0, n.indexOf('(')) : n);
                }
            } else if (key.equals("cancellable")) {
                cancellable = (Boolean) value;
            }
        }
        Type[] handlerArgs = Type.getArgumentTypes(handler.desc);
        boolean isStatic = (handler.access & Opcodes.ACC_STATIC) != 0;
        int injected = 0;
        for (MethodNode method : target.methods) {
            if (!names.contains(method.name) || method == handler) continue;
            Type[] args = Type.getArgumentTypes(method.desc);
            if (!startsWith(args, handlerArgs, handlerArgs.length - 1)) continue;
            boolean targetStatic = (method.access & Opcodes.ACC_STATIC) != 0;
            int callbackInfoSlot = method.maxLocals;
            method.maxLocals++;
            InsnList code = new InsnList();
            code.add(new TypeInsnNode(Opcodes.NEW, CALLBACK_INFO));
            code.add(new InsnNode(Opcodes.DUP));
            code.add(new LdcInsnNode(method.name));
            code.add(new InsnNode(cancellable ? Opcodes.ICONST_1 : Opcodes.ICONST_0));
            code.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, CALLBACK_INFO, "<init>", "(Ljava/lang/String;Z)V", false));
            code.add(new VarInsnNode(Opcodes.ASTORE, callbackInfoSlot));
            if (!isStatic) code.add(new VarInsnNode(Opcodes.ALOAD, 0));
            int slot = targetStatic ? 0 : 1;
            for (int i = 0; i < handlerArgs.length - 1; i++) {
                code.add(new VarInsnNode(args[i].getOpcode(Opcodes.ILOAD), slot));
                slot += args[i].getSize();
            }
            code.add(new VarInsnNode(Opcodes.ALOAD, callbackInfoSlot));
            code.add(new MethodInsnNode(isStatic ? Opcodes.INVOKESTATIC : Opcodes.INVOKESPECIAL,
                    target.name, handler.name, handler.desc, false));
            // Non-void targets never return early, so a cancel there has no effect, unlike the
            // mixin library, which returns the value set on a CallbackInfoReturnable.
            if (Type.getReturnType(method.desc) == Type.VOID_TYPE) {
                LabelNode notCancelled = new LabelNode();
                code.add(new VarInsnNode(Opcodes.ALOAD, callbackInfoSlot));
                code.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, CALLBACK_INFO, "isCancelled", "()Z", false));
                code.add(new JumpInsnNode(Opcodes.IFEQ, notCancelled));
                code.add(new InsnNode(Opcodes.RETURN));
                code.add(notCancelled);
            }
            method.instructions.insert(code);
            injected++;
        }
        if (injected == 0) {
            throw new IllegalStateException("@Inject " + handler.name + ": no method " + names + " in " + target.name);
        }
    }

    private static boolean startsWith(Type[] args, Type[] prefix, int length) {
        if (args.length < length) return false;
        for (int i = 0; i < length; i++) {
            if (!args[i].equals(prefix[i])) return false;
        }
        return true;
    }

    private static AnnotationNode annotation(List<AnnotationNode> annotations, String desc) {
        if (annotations == null) return null;
        for (AnnotationNode a : annotations) {
            if (a.desc.equals(desc)) return a;
        }
        return null;
    }
}
