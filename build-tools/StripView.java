/*
 * Build step that reads android/view/View.class from the jar named by the first argument and
 * copies it through an ASM visitor that drops onActivityResult(int,int,Intent) returning void. It
 * writes the rewritten class to the same relative path under the directory named by the second
 * argument.
 */
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;

/** Copies android/view/View.class out of android-all without the hidden onActivityResult(int,int,Intent)V, which
 *  clashes with NotificationSettingsPicker's boolean onActivityResult (that one compiles against a real SDK). */
public class StripView {
    public static void main(String[] args) throws IOException {
        ZipFile jar = new ZipFile(args[0]);
        ClassReader reader = new ClassReader(jar.getInputStream(jar.getEntry("android/view/View.class")));
        // With flags 0 nothing is recomputed, so stack sizes and frames are copied as read, which
        // holds because no method body is changed.
        ClassWriter writer = new ClassWriter(0);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exceptions) {
                boolean hidden = name.equals("onActivityResult") && desc.equals("(IILandroid/content/Intent;)V");
                // Returning null instead of a visitor makes ASM skip the whole method, so it is
                // absent from the written class.
                return hidden ? null : super.visitMethod(access, name, desc, sig, exceptions);
            }
        }, 0);
        File out = new File(args[1], "android/view/View.class");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) { os.write(writer.toByteArray()); }
    }
}
