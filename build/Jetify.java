/*
 * Rewrites compiled class files in place so that their references to old support-library type
 * names use AndroidX or Material names instead. main builds one remapper over the prefix table. It
 * then walks each package directory named after the classes root. Every .class file it finds goes
 * through an ASM ClassRemapper into a ClassWriter, and the writer's bytes replace the file.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Points the classes of a library built on the old support library at their AndroidX names, so that
 * they link against the AndroidX classes of the build. Usage: Jetify <classes dir> <package dir>...
 */
public class Jetify {
    /**
     * Order matters because map takes the first key that matches, so a specific name must come
     * before any shorter key that it starts with. A key without a trailing slash also matches
     * longer names: android/support/v4/app/FragmentActivity becomes
     * androidx/fragment/app/FragmentActivity.
     */
    private static final Map<String, String> PREFIXES = new LinkedHashMap<>();

    static {
        PREFIXES.put("android/support/annotation/", "androidx/annotation/");
        PREFIXES.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
        PREFIXES.put("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");
        PREFIXES.put("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment");
        PREFIXES.put("android/support/v4/content/", "androidx/core/content/");
        PREFIXES.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        PREFIXES.put("android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter");
        PREFIXES.put("android/support/v4/view/", "androidx/core/view/");
        PREFIXES.put("android/support/v4/widget/", "androidx/core/widget/");
        PREFIXES.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
    }

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (Map.Entry<String, String> entry : PREFIXES.entrySet()) {
                    if (name.startsWith(entry.getKey())) {
                        // The part after the key is kept. For example,
                        // android/support/v4/view/ViewPager$OnPageChangeListener hits the
                        // ViewPager entry before android/support/v4/view/ and becomes
                        // androidx/viewpager/widget/ViewPager$OnPageChangeListener.
                        return entry.getValue() + name.substring(entry.getKey().length());
                    }
                }
                return name;
            }
        };
        Path root = Path.of(args[0]);
        for (int i = 1; i < args.length; i++) {
            try (Stream<Path> files = Files.walk(root.resolve(args[i]))) {
                // The stream's iterator is cast to Iterable so that a plain loop can pass on the
                // IOExceptions thrown while reading and writing files.
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    ClassReader reader = new ClassReader(Files.readAllBytes(file));
                    // No recompute flags are needed because only names change, so the frames and
                    // stack sizes that were read are written back unchanged.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    // Running the tool a second time changes nothing, since no replacement starts
                    // with any key.
                    Files.write(file, writer.toByteArray());
                }
            }
        }
    }
}
