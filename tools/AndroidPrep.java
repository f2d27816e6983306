// The Android part of the Maven build, run by exec-maven-plugin in generate-sources as
//   java tools/AndroidPrep.java <target dir> <android-all jar>
// from the project root. Maven knows nothing of aars, so this program:
//  1. unpacks each aar listed by maven-dependency-plugin (target/aars-main.txt, aars-test.txt) into
//     target/android/aars and copies its classes into target/classes (test-only aars:
//     target/test-classes), before the compilers run; a class that the app's sources also define
//     (e.g. its own com.android.volley.RequestQueue) is written only while absent, so the compiled
//     one wins, also on a build without clean;
//  2. rewrites what Debian's aapt v1 (API 29 framework) rejects in the libraries' resources;
//  3. compiles the app's and the libraries' resources with aapt into target/resources.ap_ and the
//     app's R class, and writes each library package's R class with the app's resource ids;
//  4. writes Robolectric's test config (com/android/tools/test_config.properties) and its
//     dependency file, so Robolectric takes android-all from the local Maven repository.
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AndroidPrep {
    static final String APP_PACKAGE = "com.ixvinix.glabels";
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\s[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    static final List<String> SOURCE_ROOTS = List.of("src/main/java", "stubs");

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath(), androidAll = Paths.get(args[1]).toAbsolutePath();
        Path work = target.resolve("android"), gen = target.resolve("generated-sources/r");
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path manifest = Paths.get("src/main/AndroidManifest.xml").toAbsolutePath();
        Path assets = Paths.get("src/main/assets").toAbsolutePath();
        // The Robolectric config needs an assets directory, so an app without one gets an empty
        // one.
        if (!Files.isDirectory(assets)) assets = Files.createDirectories(work.resolve("assets"));
        Path apk = target.resolve("resources.ap_");

        List<Path> mainAars = aarList(target.resolve("aars-main.txt"));
        List<Path> testAars = aarList(target.resolve("aars-test.txt"));
        // An aar on both lists is unpacked only once, into classes, so test-classes gets no second
        // copy.
        testAars.removeAll(mainAars);
        List<Path> libDirs = new ArrayList<>();
        // Only main aars give resources and R classes; test-only aars give classes alone.
        for (Path aar : mainAars) libDirs.add(unpack(aar, work, classes));
        for (Path aar : testAars) unpack(aar, work, testClasses);

        // aapt: the app's res first (it wins overlays), then the libraries in dependency order
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", FRAMEWORK_RES,
                "-I", extraAndroidPackage(work).toString(), "-J", gen.toString(),
                "--output-text-symbols", work.toString(), "-F", apk.toString(), "-S", "src/main/res"));
        for (Path dir : libDirs) {
            if (Files.isDirectory(dir.resolve("res"))) { cmd.add("-S"); cmd.add(dir.resolve("res").toString()); }
        }
        // The R class is written under gen, so gen is created before aapt runs.
        Files.createDirectories(gen);
        run(cmd);

        // library R classes: the names from each aar's R.txt, the values from the app's R.txt
        Map<String, String> ids = new HashMap<>();
        // An R.txt line such as "int id title 0x7f0a0012" maps key "id title" to "int 0x7f0a0012".
        // A styleable line "int[] styleable Foo { 0x1, 0x2 }" keeps its braces and later becomes a
        // valid array initializer. Lines with fewer than four fields are skipped.
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) ids.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        // Sorted maps and sets make the R sources come out the same on every run, so
        // writeIfChanged can leave them untouched. They also keep all names of one kind together,
        // which the class grouping below relies on.
        Map<String, Set<String>> namesByPackage = new TreeMap<>();
        for (Path dir : libDirs) {
            Path rTxt = dir.resolve("R.txt");
            if (!Files.isRegularFile(rTxt) || Files.size(rTxt) == 0) continue;
            Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            // The app's own R comes from aapt. Libraries sharing a package are merged into one
            // set.
            if (!m.find() || m.group(1).equals(APP_PACKAGE)) continue;
            Set<String> names = namesByPackage.computeIfAbsent(m.group(1), k -> new TreeSet<>());
            for (String line : Files.readAllLines(rTxt)) {
                String[] f = line.split(" ", 4);
                if (f.length == 4) names.add(f[1] + " " + f[2]);
            }
        }
        for (Map.Entry<String, Set<String>> e : namesByPackage.entrySet()) {
            StringBuilder java = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            String type = null;
            for (String name : e.getValue()) {
                String value = ids.get(name);
                if (value == null) continue; // not in the merged resources (e.g. dropped by aapt)
                String[] n = name.split(" "), v = value.split(" ", 2);
                // A new kind closes the previous nested class and opens the next one. For example,
                // "id title" gives "public static final int title = 0x7f0a0012;" inside class id.
                if (!n[0].equals(type)) {
                    if (type != null) java.append("  }\n");
                    type = n[0];
                    java.append("  public static final class ").append(type).append(" {\n");
                }
                java.append("    public static final ").append(v[0]).append(' ').append(n[1])
                        .append(" = ").append(v[1]).append(";\n");
            }
            // A package whose names were all dropped still gets an empty R class.
            if (type != null) java.append("  }\n");
            writeIfChanged(gen.resolve(e.getKey().replace('.', '/')).resolve("R.java"), java.append("}\n").toString());
        }

        // Robolectric: binary resources of this build, android-all from the local Maven repository
        writeIfChanged(testClasses.resolve("com/android/tools/test_config.properties"),
                "android_merged_manifest=" + manifest + "\nandroid_merged_assets=" + assets
                        + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
        // The jar's parent folder in the Maven repository is its version folder, which becomes the
        // key's version. The colons are escaped because ':' separates key and value in a
        // properties file.
        writeIfChanged(work.resolve("robolectric-deps.properties"),
                "org.robolectric\\:android-all\\:" + androidAll.getParent().getFileName() + "=" + androidAll + "\n");
    }

    static List<Path> aarList(Path file) throws IOException {
        String text = Files.readString(file).trim();
        // The list must be mutable, since main removes the main aars from the test list.
        if (text.isEmpty()) return new ArrayList<>();
        return Arrays.stream(text.split(java.io.File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    /** Unpacks an aar once (again when the aar is newer), fixes its res, copies its classes. */
    static Path unpack(Path aar, Path work, Path classes) throws IOException {
        Path dir = work.resolve("aars").resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
        Path stamp = dir.resolve(".unpacked");
        // The stamp is written last, so an unpack that was cut off is redone on the next run.
        if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
            // The old tree is deleted so that files dropped from a newer aar do not linger.
            deleteTree(dir);
            extract(aar, dir, out -> true);
            if (Files.isDirectory(dir.resolve("res"))) fixResources(dir.resolve("res"));
            Files.writeString(stamp, "");
        }
        // classes.jar comes first, then libs in sorted order. A copied file gets a fresh time, so
        // on a clash the first jar written in this run keeps its class.
        List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        FileTime aarTime = Files.getLastModifiedTime(aar);
        for (Path jar : jars) {
            if (!Files.exists(jar)) continue;
            // a class is written when absent, or when older than the aar unless the app's sources
            // have a class of that name (compiled over it: e.g. the app's own Volley RequestQueue)
            extract(jar, classes, out -> !Files.exists(out) || (!inSources(classes.relativize(out))
                    && Files.getLastModifiedTime(out).compareTo(aarTime) < 0));
        }
        return dir;
    }

    interface Check { boolean test(Path out) throws IOException; }

    static void extract(Path zip, Path dest, Check write) throws IOException {
        try (ZipFile z = new ZipFile(zip.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                // An entry that resolves outside dest, such as "../x", aborts the extraction with
                // an IOException.
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
                // No zip's manifest is copied, so jars cannot overwrite one another's
                // META-INF/MANIFEST.MF in the output.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF") || !write.test(out)) continue;
                Files.createDirectories(out.getParent());
                try (InputStream in = z.getInputStream(e)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Whether a source root has a file for the top-level class of a class file (a/B$C.class: a/B). */
    static boolean inSources(Path classFile) {
        // Files that are not class files never count as in sources, so only the time rule applies
        // to them.
        String top = classFile.toString().replaceFirst("(\\$.*)?\\.class$", "");
        if (top.equals(classFile.toString())) return false;
        for (String root : SOURCE_ROOTS) {
            if (Files.exists(Paths.get(root, top + ".java")) || Files.exists(Paths.get(root, top + ".kt"))) return true;
        }
        return false;
    }

    /** What aapt v1 with the API 29 framework rejects in newer libraries' resources. */
    static void fixResources(Path res) throws IOException {
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path xml : xmls) {
            String text = Files.readString(xml), fixed;
            // This also covers qualified folders such as values-v21.
            if (xml.getParent().getFileName().toString().startsWith("values")) {
                // <id name="x"/> in values -> <item type="id" name="x"/>
                fixed = text.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>");
                // android: attrs re-declared with a format: drop the format
                Matcher m = ATTR_TAG.matcher(fixed);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    String tag = m.group();
                    // <attr name="android:textColor" format="color"/> becomes <attr
                    // name="android:textColor"/>. Attrs of the library's own namespace keep their
                    // format.
                    if (tag.contains("name=\"android:")) tag = FORMAT.matcher(tag).replaceAll("");
                    // The tag is quoted because a literal $ or \ would otherwise be read as a
                    // group reference.
                    m.appendReplacement(sb, Matcher.quoteReplacement(tag));
                }
                fixed = m.appendTail(sb).toString();
            } else {
                fixed = text.replace("\"@id/", "\"@+id/"); // forward @id references
            }
            // Only files that changed are rewritten.
            if (!fixed.equals(text)) Files.writeString(xml, fixed);
        }
    }

    /** A one-entry resource package named android declaring attr/lStar (API 31) with its public id. */
    static Path extraAndroidPackage(Path work) throws Exception {
        Path dir = work.resolve("android-extra"), apk = work.resolve("android-extra.apk");
        // Once built, the apk is reused on every later run.
        if (Files.exists(apk)) return apk;
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Files.writeString(dir.resolve("res/values/attrs.xml"), "<resources>\n  <attr name=\"lStar\" format=\"float\"/>\n"
                + "  <public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/>\n</resources>\n");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read before waitFor, so aapt cannot stall on a full pipe. Stderr is merged
        // into it and printed only on failure.
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(output);
            throw new IllegalStateException("failed: " + String.join(" ", cmd));
        }
    }

    static void writeIfChanged(Path file, String text) throws IOException {
        // An unchanged file keeps its time, so incremental compilation does not redo it.
        if (Files.exists(file) && Files.readString(file).equals(text)) return;
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes children before their directories.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
