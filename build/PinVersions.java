// Dev-time tool: makes Maven resolve the dependency graph like Gradle (highest requested version wins).
// Usage (through build/pin.sh, which loops until "0 changed"):
//   java -cp <maven>/lib/maven-artifact-3.x.jar build/PinVersions.java pom.xml target/tree.log
// tree.log = output of `mvn -B dependency:tree -Dverbose` (or its failure). Rewrites three marked regions of the pom:
//   generated pins         : every artifact requested in more than one version, pinned to the highest
//   generated phantom jars : AARs that POMs list without <type>aar</type> (and POMs that are not served):
//                            the jar resolves to build/empty.jar through a managed system scope
//   generated untyped aars : the real AAR of each phantom jar, declared directly
// Hand entries outside the regions win; the tool only warns when the graph asks for more.
import org.apache.maven.artifact.versioning.ComparableVersion;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

public class PinVersions {
  /**
   * Root of the local Maven repository; the maven.repo.local system property overrides the default
   * under the user's home.
   */
  static final Path REPO = Paths.get(System.getProperty("maven.repo.local",
      System.getProperty("user.home") + "/.m2/repository"));
  static final Pattern DEP = Pattern.compile("<dependency>(.*?)</dependency>", Pattern.DOTALL);

  /**
   * Returns the trimmed text of the first <t> element, or null if it is absent or contains child
   * elements; for example a version text " 1.2 " gives "1.2".
   */
  static String tag(String xml, String t) {
    Matcher m = Pattern.compile("<" + t + ">\\s*([^<]*?)\\s*</" + t + ">").matcher(xml);
    return m.find() ? m.group(1) : null;
  }
  static String prop(String pom, String v) {   // ${name} -> <name> of the pom's properties
    // Only a value starting with "${" is resolved, by looking up the first element of that name
    // anywhere in the pom; an absent property gives null.
    return v != null && v.startsWith("${") ? tag(pom, v.substring(2, v.length() - 1)) : v;
  }
  /**
   * Orders versions the Maven way, so 1.10.0 sorts after 1.9.0.
   */
  static int cmp(String a, String b) { return new ComparableVersion(a).compareTo(new ComparableVersion(b)); }
  /**
   * Tolerates null on either side, and a tie keeps a.
   */
  static String max(String a, String b) { return a == null ? b : b == null ? a : cmp(a, b) >= 0 ? a : b; }
  /** "[1.7.0,1.7.0]" -> 1.7.0 (upper bound, else lower bound); plain versions unchanged */
  static String ver(String v) {
    // For example "[1.2,1.5]" gives 1.5, "[1.2,)" gives 1.2 because split with -1 keeps the empty
    // upper bound, and "1.3" is returned unchanged.
    if (!v.startsWith("[") && !v.startsWith("(")) return v;
    String[] p = v.substring(1, v.length() - 1).split(",", -1);
    return p.length > 1 && !p[1].isBlank() ? p[1].trim() : p[0].trim();
  }
  static String region(String pom, String name) {
    // The returned text starts at the BEGIN marker and stops before the END marker, so it includes
    // the marker itself.
    int a = pom.indexOf("<!-- BEGIN generated " + name + " -->"), b = pom.indexOf("<!-- END generated " + name + " -->");
    if (a < 0 || b < 0) throw new IllegalStateException("region missing: " + name);
    return pom.substring(a, b);
  }
  static String replace(String pom, String name, List<String> lines) {
    String begin = "<!-- BEGIN generated " + name + " -->", end = "<!-- END generated " + name + " -->";
    // Every region line gets the indentation found before the END marker; for example an END line
    // indented eight spaces yields entries indented eight spaces, and the old region content is
    // dropped.
    int a = pom.indexOf(begin) + begin.length(), b = pom.indexOf(end);
    int ls = pom.lastIndexOf('\n', b) + 1;
    String indent = pom.substring(ls, b);
    StringBuilder sb = new StringBuilder("\n");
    for (String l : lines) sb.append(indent).append(l).append('\n');
    return pom.substring(0, a) + sb + indent + pom.substring(b);
  }
  static String packaging(String ga, String v) {
    String[] p = ga.split(":");
    Path pom = REPO.resolve(p[0].replace('.', '/')).resolve(p[1]).resolve(v).resolve(p[1] + "-" + v + ".pom");
    // The parent block is removed first so a parent's packaging is never picked; no packaging
    // means jar, and an unreadable POM gives null, which callers treat as not aar.
    try { String t = Files.readString(pom); String pk = tag(t.replaceAll("(?s)<parent>.*?</parent>", ""), "packaging");
      return pk == null ? "jar" : pk; } catch (Exception e) { return null; }
  }

  public static void main(String[] args) throws Exception {
    Path pomFile = Paths.get(args[0]);
    String pom = Files.readString(pomFile), log = Files.readString(Paths.get(args[1]));
    // hand-managed versions and direct dependencies (outside the generated regions)
    String hand = pom;
    // Removing the generated regions leaves only hand-written entries to parse below.
    for (String r : List.of("pins", "phantom jars", "untyped aars")) hand = hand.replace(region(pom, r), "");
    // The pom must contain dependencyManagement, since substring would throw on a -1 index.
    int dmA = hand.indexOf("<dependencyManagement>"), dmB = hand.indexOf("</dependencyManagement>");
    Map<String, String> handPins = new TreeMap<>(), direct = new TreeMap<>();
    Matcher m = DEP.matcher(hand.substring(dmA, dmB));
    while (m.find()) handPins.put(tag(m.group(1), "groupId") + ":" + tag(m.group(1), "artifactId"), prop(pom, tag(m.group(1), "version")));
    // Everything after dependencyManagement counts as direct dependencies, keyed g:a:type with jar
    // as the default type.
    m = DEP.matcher(hand.substring(dmB));
    while (m.find()) {
      String v = prop(pom, tag(m.group(1), "version"));
      direct.put(tag(m.group(1), "groupId") + ":" + tag(m.group(1), "artifactId") + ":"
          + Objects.requireNonNullElse(tag(m.group(1), "type"), "jar"), v);
    }
    // previous generated state
    Map<String, String[]> oldPins = new TreeMap<>();  // ga -> {version, type}
    m = DEP.matcher(region(pom, "pins"));
    while (m.find()) oldPins.put(tag(m.group(1), "groupId") + ":" + tag(m.group(1), "artifactId"),
        new String[]{tag(m.group(1), "version"), Objects.requireNonNullElse(tag(m.group(1), "type"), "jar")});

    Map<String, TreeSet<String>> requested = new TreeMap<>();   // ga -> versions asked for
    Map<String, Set<String>> types = new TreeMap<>();           // ga -> types asked for
    Map<String, String> scopes = new TreeMap<>();               // ga -> widest scope
    Set<String> missing = new TreeSet<>();                      // ga of POMs not served
    // tree node g:a:type[:classifier]:version:scope; conflict message g:a:type:version-or-range
    Pattern node = Pattern.compile("([\\w.\\-]+):([\\w.\\-]+):(jar|aar|pom|bundle):(?:[\\w.\\-]+:)?([\\w.\\-]+):(compile|provided|runtime|test|system)\\b");
    // A tree node such as "com.x:y:aar:1.0:compile" gives group, artifact, type, version and
    // scope, skipping an optional classifier; req also accepts a version range in conflict
    // messages.
    Pattern req = Pattern.compile("([\\w.\\-]+):([\\w.\\-]+):(jar|aar|pom|bundle):([\\w.\\-]+|[\\[(][^\\])]*[\\])])");
    // Only jar POMs count as missing, since a jar is what Maven looks for when the type was left
    // out.
    m = Pattern.compile("The POM for ([\\w.\\-]+:[\\w.\\-]+):(\\w+):([\\w.\\-]+) is missing").matcher(log);
    while (m.find()) if (m.group(2).equals("jar")) missing.add(m.group(1));
    for (String l : region(pom, "phantom jars").split("\n"))   // a phantom hides the "missing" warning next time
      if (l.contains("POM not served")) missing.add(tag(l, "groupId") + ":" + tag(l, "artifactId"));
    int conflict = log.indexOf("Could not resolve version conflict among [");
    Map<String, String[]> pins = new TreeMap<>();
    if (conflict >= 0) {
      // a failing tree: pin the conflicting hard ranges to their highest version, keep everything else
      pins.putAll(oldPins);
      // Only the first conflict line of the log is parsed.
      String msg = log.substring(conflict, log.indexOf('\n', conflict));
      Matcher n = req.matcher(msg);
      // Keeps the highest version per artifact; for example a:b:jar:[1.0,1.0] and a:b:jar:1.2 give
      // 1.2.
      Map<String, String> hi = new TreeMap<>();
      while (n.find()) hi.merge(n.group(1) + ":" + n.group(2), ver(n.group(4)), PinVersions::max);
      hi.forEach((ga, v) -> {
        String[] o = pins.get(ga);
        String t = "aar".equals(packaging(ga, v)) ? "aar" : "jar";
        // An existing pin is never lowered, and its type follows the packaging of the chosen
        // version.
        pins.put(ga, new String[]{o == null ? v : max(o[0], v), t});
      });
    } else {
      // Without a conflict, the tree must have succeeded, or no pins could be derived.
      if (!log.contains("BUILD SUCCESS")) throw new IllegalStateException("dependency:tree failed, see " + args[1]);
      List<String> order = List.of("compile", "provided", "runtime", "system", "test");
      for (String line : log.split("\n")) {
        // Only dependency lines carrying a "+- " or "\- " branch marker are parsed.
        if (!line.startsWith("[INFO] ") || !line.matches("\\[INFO\\] [| ]*[+\\\\]- .*")) continue;
        String body = line.replaceFirst("^\\[INFO\\] [| +\\\\-]*", "");
        Matcher n = node.matcher(body);
        if (!n.find()) continue;
        String ga = n.group(1) + ":" + n.group(2), v = ver(n.group(4)), scope = n.group(5);
        // The set sorts with cmp, so last() is the highest requested version, and versions equal
        // by ComparableVersion collapse into one.
        requested.computeIfAbsent(ga, k -> new TreeSet<>(PinVersions::cmp)).add(v);
        Matcher mf = Pattern.compile("version managed from ([^;)\\s]+)").matcher(body);
        // A version the tree reports as overridden by management still counts as requested.
        if (mf.find()) requested.get(ga).add(ver(mf.group(1)));
        types.computeIfAbsent(ga, k -> new TreeSet<>()).add(n.group(3));
        // Keeps the widest scope by its place in order; for example test plus compile gives
        // compile.
        if (scope != null) scopes.merge(ga, scope, (a, b) -> order.indexOf(a) <= order.indexOf(b) ? a : b);
      }
      for (var e : requested.entrySet()) {
        String ga = e.getKey(), v = e.getValue().last();
        // Hand entries win: the tool only warns when the graph asks for something higher.
        if (handPins.containsKey(ga)) {
          if (cmp(v, handPins.get(ga)) > 0) System.out.println("WARNING: " + ga + " pinned by hand to " + handPins.get(ga) + ", graph asks for up to " + v);
          continue;
        }
        String pk = missing.contains(ga) ? "jar" : packaging(ga, v);
        boolean aar = "aar".equals(pk) || types.get(ga).contains("aar");
        // && binds tighter than ||: untyped means requested both as jar and as aar, or a POM that
        // is not served.
        boolean untyped = types.get(ga).contains("jar") && aar || missing.contains(ga);
        // An artifact is pinned if several versions are requested, it is untyped, or its old pin
        // differs from v; an old pin that matches and is no longer needed is dropped.
        if (e.getValue().size() > 1 || untyped || oldPins.containsKey(ga) && !oldPins.get(ga)[0].equals(v))
          pins.put(ga, new String[]{v, aar ? "aar" : "jar"});
        for (String t : List.of("jar", "aar")) {
          String dv = direct.get(ga + ":" + t);
          if (dv != null && cmp(v, dv) > 0) System.out.println("WARNING: direct dependency " + ga + ":" + dv + ", graph asks for up to " + v);
        }
      }
    }
    // phantom jars + untyped aars
    List<String> pinLines = new ArrayList<>(), phantomLines = new ArrayList<>(), untypedLines = new ArrayList<>();
    for (var e : pins.entrySet()) {
      String[] ga = e.getKey().split(":"); String v = e.getValue()[0];
      String id = "<groupId>" + ga[0] + "</groupId><artifactId>" + ga[1] + "</artifactId><version>" + v + "</version>";
      boolean isAar = e.getValue()[1].equals("aar"), miss = missing.contains(e.getKey());
      // Unserved POMs get only a phantom entry, never a pin.
      if (!miss) pinLines.add("<dependency>" + id + (isAar ? "<type>aar</type>" : "") + "</dependency>");
      boolean untyped = miss || conflict < 0 && isAar && types.getOrDefault(e.getKey(), Set.of()).contains("jar");
      // In conflict mode phantom status is kept from the existing region, matched by artifactId
      // alone.
      if (conflict >= 0) untyped = region(pom, "phantom jars").contains("<artifactId>" + ga[1] + "</artifactId>");
      if (untyped) {
        phantomLines.add("<dependency>" + id + "<scope>system</scope><systemPath>${project.basedir}/build/empty.jar</systemPath></dependency>"
            + (miss ? " <!-- POM not served -->" : ""));
        String scope = scopes.getOrDefault(e.getKey(), "compile");
        // Adds the real AAR unless it is already a direct aar dependency; test scope carries over,
        // other scopes fall back to the default.
        if (!miss && isAar && !direct.containsKey(e.getKey() + ":aar"))
          untypedLines.add("<dependency>" + id + "<type>aar</type>" + (scope.equals("test") ? "<scope>test</scope>" : "") + "</dependency>");
      }
    }
    String out = replace(replace(replace(pom, "pins", pinLines), "phantom jars", phantomLines), "untyped aars", untypedLines);
    int changed = 0;
    for (String r : List.of("pins", "phantom jars", "untyped aars")) {
      // Counts changes per region as the larger of lines removed and lines added, compared as
      // sets, so reordering alone counts as no change.
      Set<String> a = new HashSet<>(Arrays.asList(region(pom, r).split("\n"))), b = new HashSet<>(Arrays.asList(region(out, r).split("\n")));
      Set<String> d = new HashSet<>(a); d.removeAll(b); Set<String> d2 = new HashSet<>(b); d2.removeAll(a);
      changed += Math.max(d.size(), d2.size());
    }
    // The pom is written only when its text differs.
    if (!out.equals(pom)) Files.writeString(pomFile, out);
    System.out.println(pinLines.size() + " pins, " + phantomLines.size() + " phantom jars, " + untypedLines.size()
        + " untyped aars; " + changed + " changed" + (conflict >= 0 ? " (version conflict)" : ""));
  }
}
