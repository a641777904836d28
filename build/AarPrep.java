// Build helper (run by the pom in generate-sources with the JDK single-file launcher).
//  1. unpacks every AAR of target/aar-files (copied there by maven-dependency-plugin) to <aars>/lib/<file>/,
//     rewrites the AAR resources that aapt 1 rejects, and extracts classes.jar + libs/*.jar into target/classes
//     (first AAR wins on duplicates; META-INF/services merged; signatures, module-info and META-INF/versions dropped)
//  2. builds the framework supplement APK (framework resources of API 30-35, see FrameworkSupplement.java)
//  3. runs aapt once: app res first, then the AAR res dirs; writes the app's R and target/resources.ap_
//  4. writes each library package's R (symbols of its R.txt, values of the app's R, non-final like AGP)
//     and a full copy of the app's R for each package of extraRPackages
// Each part is skipped when a stamp says that its inputs did not change.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarPrep {
  /**
   * Holds the key=value command-line options; every later step reads its paths and settings from
   * here, so main fills it before anything else runs.
   */
  static Map<String, String> a = new HashMap<>();
  /**
   * aars is the work directory for stamps, the unpacked lib tree, the supplement APK and aapt
   * output; classes is the output directory that extractClasses writes into.
   */
  static Path aars, lib, classes;

  public static void main(String[] args) throws Exception {
    // Each argument splits at its first '=', so a value may itself contain '='; only the value is
    // trimmed, and an argument with no '=' makes substring throw.
    for (String s : args) { int i = s.indexOf('='); a.put(s.substring(0, i), s.substring(i + 1).trim()); }
    aars = Paths.get(a.get("aars")); lib = aars.resolve("lib"); classes = Paths.get(a.get("classes"));
    Files.createDirectories(aars); Files.createDirectories(classes);
    List<Path> files;
    try (Stream<Path> s = Files.list(Paths.get(a.get("aarFiles")))) {
      // Sorting by file name fixes the AAR order, which decides which AAR wins duplicate class
      // entries and which one first defines a shared attr.
      files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    Path appRes = Paths.get(a.get("appRes"));
    // The app's own non-android attrs count as already defined, so AARs that define them again get
    // reduced by rewriteAttrs; the set also goes into the stamp, so changing it re-runs step 1.
    Set<String> appAttrs = Files.isDirectory(appRes) ? definedAttrs(appRes) : Set.of();
    // ---- 1. unpack, rewrite, extract classes
    StringBuilder st = new StringBuilder("v1 " + digest(Paths.get(a.get("self"))) + "\n" + new TreeSet<>(appAttrs) + "\n");
    // The stamp holds the hash of this script, the app attrs and each AAR's name and size; step 1
    // re-runs whenever this text differs from .stamp-libs or no stamp exists.
    for (Path f : files) st.append(f.getFileName()).append(' ').append(Files.size(f)).append('\n');
    String libStamp = st.toString();
    if (!libStamp.equals(read(aars.resolve(".stamp-libs")))) {
      long t0 = System.currentTimeMillis();
      Path list = aars.resolve(".extracted-classes");
      // Deletes only the files the previous run recorded in .extracted-classes, so classes of
      // removed AARs go away while other files in classes stay.
      if (Files.exists(list)) for (String n : Files.readAllLines(list)) Files.deleteIfExists(classes.resolve(n));
      deleteTree(lib);
      List<Path> dirs = new ArrayList<>();
      for (Path f : files) { Path d = lib.resolve(f.getFileName().toString().replaceAll("\\.aar$", "")); unzip(f, d); dirs.add(d); }
      // Must run after every AAR is unpacked, because macros are gathered from all of them, and
      // before aapt reads the res dirs.
      rewriteResources(dirs, appAttrs);
      // done is shared by all jars: it records each written entry so later jars skip names already
      // taken, and it becomes the .extracted-classes list that the next run deletes.
      Set<String> done = new LinkedHashSet<>();
      Map<String, StringBuilder> services = new TreeMap<>();
      for (Path d : dirs) {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(d.resolve("classes.jar"))) jars.add(d.resolve("classes.jar"));
        if (Files.isDirectory(d.resolve("libs")))
          try (Stream<Path> s = Files.list(d.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
        for (Path j : jars) extractClasses(j, done, services);
      }
      // Service files from all jars are written once, concatenated, after every jar is extracted;
      // adding them to done makes the next run delete them as well.
      for (var e : services.entrySet()) {
        Path p = classes.resolve(e.getKey()); Files.createDirectories(p.getParent());
        Files.writeString(p, e.getValue()); done.add(e.getKey());
      }
      Files.write(list, done);
      Files.writeString(aars.resolve(".stamp-libs"), libStamp);
      // Removing the aapt stamp forces steps 2 to 4 to run again whenever step 1 re-ran, since the
      // res dirs were rebuilt.
      Files.deleteIfExists(aars.resolve(".stamp-aapt"));
      System.out.println("AarPrep: " + files.size() + " AARs unpacked, " + done.size() + " class-path files extracted ("
          + (System.currentTimeMillis() - t0) + " ms)");
    }
    List<Path> dirs;
    // Lists the unpacked directories afresh, sorted by directory name, so the later steps also
    // work when step 1 was skipped.
    try (Stream<Path> s = Files.list(lib)) { dirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
    // ---- 2 + 3. supplement + aapt
    Path rDir = Paths.get(a.get("rDir")), apk = Paths.get(a.get("apk")), manifest = Paths.get(a.get("manifest"));
    Path assets = Paths.get(a.get("assets"));
    String supp = a.getOrDefault("frameworkSupplement", "");
    // -m makes aapt put R.java under package directories below -J, and --auto-add-overlay lets
    // later -S dirs add resources that earlier ones lack.
    List<String> cmd = new ArrayList<>(List.of(a.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", a.get("framework")));
    // The supplement APK is a second include beside the framework; its path is fixed here, and it
    // is built below only once the stamp check has failed.
    if (!supp.isEmpty()) cmd.addAll(List.of("-I", aars.resolve("framework-supplement.apk").toString()));
    // app-ids/res follows the app res as an overlay; writeIds fills it further down, before aapt
    // runs.
    if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString(), "-S", aars.resolve("app-ids/res").toString()));
    // AAR res dirs come after the app's in sorted directory order; with aapt 1 the earlier -S dir
    // takes precedence on conflicts.
    for (Path d : dirs) if (Files.isDirectory(d.resolve("res"))) cmd.addAll(List.of("-S", d.resolve("res").toString()));
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    Path rTmp = aars.resolve("r");
    cmd.addAll(List.of("-J", rTmp.toString(), "-F", apk.toString()));
    // The aapt stamp extends the lib stamp with the full command, the packages that get an R, and
    // listings (path, size, mtime) of app res, manifest, assets and supplement sources.
    String aaptStamp = libStamp + String.join(" ", cmd) + "\n" + a.get("appPackage") + " " + a.getOrDefault("extraRPackages", "")
        + "\n" + listing(appRes) + listing(manifest) + listing(assets) + (supp.isEmpty() ? "" : listing(Paths.get(supp)));
    // Returns early only if the stamp matches and both outputs still exist, so deleting the APK or
    // rDir forces a rerun.
    if (aaptStamp.equals(read(aars.resolve(".stamp-aapt"))) && Files.exists(apk) && Files.isDirectory(rDir)) return;
    long t0 = System.currentTimeMillis();
    // Builds the supplement APK from the manifest and res under supp, writing it to the path
    // passed by -I above; this run keeps no log.
    if (!supp.isEmpty())
      run(List.of(a.get("aapt"), "package", "-f", "-x", "-M", Paths.get(supp, "AndroidManifest.xml").toString(),
          "-S", Paths.get(supp, "res").toString(), "-F", aars.resolve("framework-supplement.apk").toString()), null);
    // writeIds always recreates this directory, even when the app declares every id it uses, so
    // the -S path always exists.
    if (Files.isDirectory(appRes)) writeIds(appRes, aars.resolve("app-ids/res"));   // the app's ids, for public.xml and @id/ before @+id/
    // Saves a readable copy of the command with one option per continuation line; for example
    // "aapt package -f -M m" becomes "aapt package \" newline "  -f \" newline "  -M m".
    Files.writeString(aars.resolve("aapt-command.txt"), String.join(" ", cmd).replace(" -", " \\\n  -") + "\n");
    // Clears the R output and the APK first, so the R.java read below can only come from this aapt
    // run.
    deleteTree(rTmp); Files.createDirectories(rTmp); Files.deleteIfExists(apk);
    // run throws on a non-zero exit, so step 4 and the stamp write are skipped and the next build
    // tries again.
    run(cmd, aars.resolve("aapt.log"));
    // ---- 4. R classes
    String appPkg = a.get("appPackage");
    // With -m and -J, aapt writes R.java under the package path; for example com.example.app gives
    // r/com/example/app/R.java.
    Path appR = rTmp.resolve(appPkg.replace('.', '/')).resolve("R.java");
    String appRText = Files.readString(appR);
    Map<String, Map<String, String>> values = parseR(appRText);   // type -> name -> value text
    Map<String, Set<String>> libSymbols = new TreeMap<>();          // package -> "type name"
    for (Path d : dirs) {
      Path rtxt = d.resolve("R.txt"), man = d.resolve("AndroidManifest.xml");
      if (!Files.exists(rtxt) || !Files.exists(man) || Files.size(rtxt) == 0) continue;
      // Takes the library package from the package attribute of the manifest element; DOTALL lets
      // attributes span lines, and an AAR whose manifest has no match is skipped.
      Matcher m = Pattern.compile("<manifest[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL).matcher(Files.readString(man));
      if (!m.find()) continue;
      Set<String> syms = libSymbols.computeIfAbsent(m.group(1), k -> new TreeSet<>());
      // R.txt lines read "<type-kind> <type> <name> <value>", so fields 1 and 2 give "attr
      // colorPrimary"; lines with fewer than three fields are ignored, and AARs sharing a package
      // merge their symbols.
      for (String l : Files.readAllLines(rtxt)) { String[] p = l.split(" "); if (p.length >= 3) syms.add(p[1] + " " + p[2]); }
    }
    Set<String> extra = new TreeSet<>();
    // Splits on commas or whitespace; for example "a.b, c.d" gives {a.b, c.d}, and the app package
    // is dropped because its R is written anyway.
    for (String p : a.getOrDefault("extraRPackages", "").split("[,\\s]+")) if (!p.isEmpty() && !p.equals(appPkg)) extra.add(p);
    // Relative paths of every R.java this run produces; any other file in rDir is deleted at the
    // end.
    Set<String> written = new HashSet<>();
    writeIfChanged(rDir, appPkg, appRText, written);
    // Each extra package gets the app's full R with only its first package line changed;
    // Pattern.quote keeps the dots of appPkg literal.
    for (String p : extra)
      writeIfChanged(rDir, p, appRText.replaceFirst("package " + Pattern.quote(appPkg) + ";", "package " + p + ";"), written);
    int missing = 0;
    for (var e : libSymbols.entrySet()) {
      String pkg = e.getKey();
      // Packages that already got a full copy of the app's R are not overwritten with a partial
      // library R.
      if (pkg.equals(appPkg) || extra.contains(pkg)) continue;
      Map<String, StringBuilder> byType = new TreeMap<>();
      for (String s : e.getValue()) {
        String[] tn = s.split(" ");
        // Looks the symbol up in the app's R by type, then name; for example "attr colorPrimary"
        // reads values.get("attr").get("colorPrimary"), and symbols aapt did not generate only
        // raise the missing count.
        String v = values.getOrDefault(tn[0], Map.of()).get(tn[1]);
        if (v == null) { missing++; continue; }
        // Styleable arrays keep their "{ ... }" initializer and become int[]; the fields are not
        // final, so Java does not inline them as constants into library code compiled against
        // them.
        byType.computeIfAbsent(tn[0], k -> new StringBuilder()).append("    public static ")
            .append(v.startsWith("{") ? "int[] " : "int ").append(tn[1]).append(" = ").append(v).append(";\n");
      }
      StringBuilder sb = new StringBuilder("/* generated by build/AarPrep.java from the AAR's R.txt and the app's R */\npackage ")
          .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
      // TreeMap and TreeSet keep the types and names in sorted order, so identical input yields
      // identical text and writeIfChanged can leave the file alone.
      for (var t : byType.entrySet())
        sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey())
            .append("() {}\n").append(t.getValue()).append("  }\n");
      writeIfChanged(rDir, pkg, sb.append("}\n").toString(), written);
    }
    // stale R files of packages that left the graph
    if (Files.isDirectory(rDir)) try (Stream<Path> s = Files.walk(rDir)) {
      // Deletes each regular file in rDir whose relative path was not written in this run; empty
      // package directories stay.
      for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList()))
        if (!written.contains(rDir.relativize(p).toString())) Files.delete(p);
    }
    // The stamp is written last, so an exception anywhere earlier leaves the old stamp and the
    // next build redoes the work.
    Files.writeString(aars.resolve(".stamp-aapt"), aaptStamp);
    System.out.println("AarPrep: aapt + " + written.size() + " R classes (" + libSymbols.size() + " library packages, "
        + extra.size() + " extra, " + missing + " R.txt symbols not in the table) in " + (System.currentTimeMillis() - t0) + " ms");
  }

  // ---------------------------------------------------------------- resources that aapt 1 rejects
  static final Pattern ATTR = Pattern.compile("<attr\\s[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
  /**
   * Used only for its match positions, so rewriteAttrs can tell attrs nested in a
   * declare-styleable from top-level ones.
   */
  static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL);
  /**
   * Group 1 is the macro name and group 2 its body; trailing whitespace is part of the match, so
   * removing a definition leaves no blank line.
   */
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
  static final Pattern ID_REF = Pattern.compile("@\\+?id/([\\w.]+)");

  /**
   * An attr counts as a definition when it has a format or enum/flag children; a bare <attr
   * name="x"/> is only a reference and is never collected or stripped.
   */
  static boolean defines(String attrXml) {
    return attrXml.contains("format=") || attrXml.contains("<enum") || attrXml.contains("<flag");
  }
  /**
   * Scans every values file with ATTR (group 1 is the name, the whole match is the element) and
   * keeps non-android names whose element defines the attr.
   */
  static Set<String> definedAttrs(Path res) throws IOException {
    Set<String> out = new TreeSet<>();
    for (Path f : valuesFiles(res)) {
      Matcher m = ATTR.matcher(Files.readString(f));
      while (m.find()) if (!m.group(1).startsWith("android:") && defines(m.group())) out.add(m.group(1));
    }
    return out;
  }
  static List<Path> valuesFiles(Path res) throws IOException {
    if (!Files.isDirectory(res)) return List.of();
    try (Stream<Path> s = Files.walk(res, 2)) {
      return s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml"))
          .sorted().collect(Collectors.toList());
    }
  }
  static List<Path> xmlFiles(Path res) throws IOException {
    // Takes every XML at depth 2 or less, layouts and drawables included; callers pass only
    // existing dirs, since Files.walk fails on a missing one.
    try (Stream<Path> s = Files.walk(res, 2)) { return s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList()); }
  }

  static void rewriteResources(List<Path> dirs, Set<String> appAttrs) throws IOException {
    // <macro> definitions of all AARs (material 1.7+), expanded textually below
    Map<String, String> macros = new HashMap<>();
    // Collects macros from every AAR before any rewriting, so an AAR can use a macro defined by
    // another; a later definition of the same name replaces an earlier one.
    for (Path d : dirs) for (Path f : valuesFiles(d.resolve("res"))) {
      Matcher m = MACRO.matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    // Grows in AAR order; an AAR's own attrs join it only after all its files are processed, so an
    // AAR never strips its own definitions across its files.
    Set<String> defined = new HashSet<>(appAttrs);   // attrs defined by the app or an earlier AAR
    for (Path d : dirs) {
      Path res = d.resolve("res");
      if (!Files.isDirectory(res)) continue;
      Set<String> mine = new HashSet<>(), declaredIds = new HashSet<>(), usedIds = new TreeSet<>();
      for (Path f : xmlFiles(res)) {
        String x = Files.readString(f), o = x;
        boolean values = f.getParent().getFileName().toString().startsWith("values");
        // Macros are expanded in every XML file, not only in values, and their definitions are
        // then removed from values files.
        if (!macros.isEmpty() && x.contains("@macro/")) x = expandMacros(x, macros);
        if (values) {
          x = MACRO.matcher(x).replaceAll("");
          // <id name="x"/> -> <item type="id" name="x"/>
          x = x.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
               .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
          // fraction dimens: <dimen name="x">30%</dimen>
          x = x.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[\\d.]+%p?)\\s*</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
          x = rewriteAttrs(x, defined, mine);
          // Records the ids this AAR's values declare, in either attribute order of ID_ITEM.
          Matcher m = ID_ITEM.matcher(x);
          while (m.find()) declaredIds.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        // Id references come from every XML of the AAR after rewriting, values included.
        Matcher m = ID_REF.matcher(x);
        while (m.find()) usedIds.add(m.group(1));
        // Only rewritten files are saved, so untouched AAR files keep their timestamps.
        if (!x.equals(o)) Files.writeString(f, x);
      }
      defined.addAll(mine);
      // Ids the AAR uses but does not declare go into values/aapt1-ids.xml, so an @id/ reference
      // that comes before its @+id/ still resolves.
      usedIds.removeAll(declaredIds);
      idsFile(usedIds, res);   // forward @id/ references: declare every id the AAR's XML uses
    }
  }
  /**
   * The name is in group 1 or group 2 depending on whether type comes before or after name.
   */
  static final Pattern ID_ITEM = Pattern.compile("<item\\s+type=\"id\"\\s+name=\"([^\"]+)\"|<item\\s+name=\"([^\"]+)\"\\s+type=\"id\"");
  /** res dir (an overlay after the app's res) declaring every id that the app's XML uses and its values don't declare */
  static void writeIds(Path appRes, Path out) throws IOException {
    Set<String> used = new TreeSet<>(), declared = new HashSet<>();
    for (Path f : xmlFiles(appRes)) {
      String x = Files.readString(f);
      Matcher m = ID_REF.matcher(x);
      while (m.find()) used.add(m.group(1));
      m = ID_ITEM.matcher(x);
      while (m.find()) declared.add(m.group(1) != null ? m.group(1) : m.group(2));
    }
    used.removeAll(declared);
    // out is rebuilt each run so ids the app no longer uses disappear; createDirectories
    // afterwards keeps the directory present for aapt's -S even when no id file was written.
    deleteTree(out);
    idsFile(used, out);
    Files.createDirectories(out);
  }
  static void idsFile(Set<String> ids, Path res) throws IOException {
    // Writes nothing for an empty set; writeIds creates the directory itself.
    if (ids.isEmpty()) return;
    Files.createDirectories(res.resolve("values"));
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
    Files.writeString(res.resolve("values/aapt1-ids.xml"), sb.append("</resources>\n").toString());
  }

  /** android: attrs lose their format; an attr already defined by the app or an earlier AAR is removed
   *  (top level) or reduced to a reference (inside a declare-styleable). */
  static String rewriteAttrs(String x, Set<String> defined, Set<String> mine) {
    // Styleable ranges are gathered before scanning attrs, since the attr matcher walks the same
    // text and nesting is decided by position.
    List<int[]> styleables = new ArrayList<>();
    Matcher s = STYLEABLE.matcher(x);
    while (s.find()) styleables.add(new int[]{s.start(), s.end()});
    Matcher m = ATTR.matcher(x);
    StringBuilder out = new StringBuilder();
    int last = 0;
    while (m.find()) {
      String name = m.group(1), el = m.group(), rep = el;
      int pos = m.start();
      // An attr counts as nested when its start lies strictly inside a declare-styleable range.
      boolean nested = styleables.stream().anyMatch(r -> r[0] < pos && pos < r[1]);
      if (name.startsWith("android:")) {
        // For android: attrs only the first format attribute is removed, and enum or flag children
        // stay.
        rep = el.replaceFirst("\\s+format=\"[^\"]*\"", "");
      } else if (defines(el)) {
        // For example, when colorPrimary is already defined, a top-level definition becomes empty
        // text and one inside a declare-styleable becomes <attr name="colorPrimary"/>; otherwise
        // the name is recorded as this AAR's own.
        if (defined.contains(name)) rep = nested ? "<attr name=\"" + name + "\"/>" : "";
        else mine.add(name);
      }
      // Copies the text between matches unchanged, so everything except the replaced attr elements
      // stays byte for byte.
      out.append(x, last, m.start()).append(rep);
      last = m.end();
    }
    return out.append(x.substring(last)).toString();
  }

  static String expandMacros(String x, Map<String, String> macros) {
    // Up to five rounds expand macros whose bodies use other macros; unknown names are put back as
    // written, so text with an unresolved macro stops after the fifth round.
    for (int i = 0; i < 5 && x.contains("@macro/"); i++) {
      Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(x);
      StringBuilder sb = new StringBuilder();
      while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
      m.appendTail(sb);
      x = sb.toString();
    }
    return x;
  }

  // ---------------------------------------------------------------- R
  /** type -> name -> initializer text ("0x7f010000" or "{ 0x..., ... }") of aapt's R.java */
  static Map<String, Map<String, String>> parseR(String r) {
    Map<String, Map<String, String>> out = new HashMap<>();
    // Each nested class of R ends at a newline plus four spaces and a brace; the field value is
    // either a braced array, which DOTALL lets span lines, or everything up to the semicolon.
    // Values are kept as source text; for example int[] fields keep their "{ ... }".
    Matcher c = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(r);
    Pattern f = Pattern.compile("public static final int(\\[\\])? (\\w+)\\s*=\\s*(\\{.*?\\}|[^;]+);", Pattern.DOTALL);
    while (c.find()) {
      Map<String, String> t = out.computeIfAbsent(c.group(1), k -> new HashMap<>());
      Matcher m = f.matcher(c.group(2));
      while (m.find()) t.put(m.group(2), m.group(3).trim());
    }
    return out;
  }
  static void writeIfChanged(Path rDir, String pkg, String text, Set<String> written) throws IOException {
    String rel = pkg.replace('.', '/') + "/R.java";
    Path p = rDir.resolve(rel);
    // Recorded before the content check, so an unchanged file still survives the stale sweep;
    // Paths.get gives the platform separator, which matches relativize in the sweep.
    written.add(Paths.get(rel).toString());
    // Identical content is not rewritten, so an unchanged R.java keeps its timestamp.
    if (Files.exists(p) && Files.readString(p).equals(text)) return;
    Files.createDirectories(p.getParent());
    Files.writeString(p, text);
  }

  // ---------------------------------------------------------------- files
  static void extractClasses(Path jar, Set<String> done, Map<String, StringBuilder> services) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        // Drops directories, module-info, multi-release copies, the manifest and signature files;
        // for example META-INF/CERT.RSA is skipped while META-INF/sub/X.SF is not.
        if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")
            || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
        if (n.startsWith("META-INF/services/") && !n.endsWith("/")) {
          // Service files from every jar are appended with a newline between them, regardless of
          // done, and written out after all jars.
          services.computeIfAbsent(n, k -> new StringBuilder()).append(new String(z.readAllBytes(), StandardCharsets.UTF_8)).append('\n');
          continue;
        }
        // done.add returns false for a name an earlier jar already wrote, so the first copy is
        // kept.
        if (!done.add(n)) continue;   // first AAR wins
        Path p = classes.resolve(n); Files.createDirectories(p.getParent());
        // Files.copy reads the zip stream only to the end of the current entry, so the loop can go
        // on to the next one.
        Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
  static void unzip(Path zip, Path dir) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        Path p = dir.resolve(e.getName()).normalize();
        // An entry whose normalized path leaves the target directory is skipped.
        if (!p.startsWith(dir)) continue;
        if (e.isDirectory()) { Files.createDirectories(p); continue; }
        Files.createDirectories(p.getParent());
        Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Reverse path order deletes children before their parent directories; a missing path is a
    // no-op.
    try (Stream<Path> s = Files.walk(p)) { for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q); }
  }
  /**
   * Returns null for a missing file, so a stamp comparison with equals is then false.
   */
  static String read(Path p) throws IOException { return Files.exists(p) ? Files.readString(p) : null; }
  /** paths + sizes + mtimes of a file or tree */
  static String listing(Path p) throws IOException {
    // A missing path still gives a line, so a file or tree appearing or vanishing changes the
    // stamp.
    if (!Files.exists(p)) return p + " -\n";
    StringBuilder sb = new StringBuilder();
    try (Stream<Path> s = Files.walk(p)) {
      for (Path q : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
        sb.append(q).append(' ').append(Files.size(q)).append(' ').append(Files.getLastModifiedTime(q).toMillis()).append('\n');
    }
    return sb.toString();
  }
  static String digest(Path p) throws Exception {
    byte[] h = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(p));
    // BigInteger with signum 1 reads the hash as unsigned, and %064x pads it to 64 hex digits with
    // leading zeros.
    return String.format("%064x", new java.math.BigInteger(1, h));
  }
  static void run(List<String> cmd, Path log) throws Exception {
    // stderr is merged into stdout, and the output is read fully before waitFor, so the child
    // cannot block on a full pipe.
    ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
    Process pr = pb.start();
    String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = pr.waitFor();
    if (log != null) Files.writeString(log, out);
    if (rc != 0) {
      // Echoes the output without lines holding those two phrases; the log keeps everything.
      System.err.println(out.lines().filter(l -> !l.contains("nothing matches overlay file") && !l.contains("ResourceType W")).collect(Collectors.joining("\n")));
      throw new IllegalStateException(cmd.get(0) + " " + cmd.get(1) + " failed (exit " + rc + ")" + (log != null ? ", see " + log : ""));
    }
  }
}
