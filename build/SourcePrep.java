// Build helper (run by the pom in generate-sources): mirrors src/main/java minus the files listed in
// build/excluded.txt into target/src-main, which both compilers read (kotlin-maven-plugin has no excludes).
// excluded.txt: one path per line relative to src/main/java (a file, or a folder = everything under it);
// blank lines and lines starting with # are ignored. Unchanged files are not copied again (javac then has
// nothing to recompile); files that left the set are deleted from the mirror.
// Usage: java build/SourcePrep.java <src/main/java> <excluded.txt> <target/src-main>
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class SourcePrep {
  public static void main(String[] args) throws IOException {
    Path src = Paths.get(args[0]), list = Paths.get(args[1]), out = Paths.get(args[2]);
    Set<String> excluded = new TreeSet<>();
    if (Files.exists(list))
      for (String l : Files.readAllLines(list)) {
        l = l.strip();
        // For example ".\foo\bar/" becomes "foo/bar": backslashes turn into slashes, then a
        // leading "./" and trailing slashes go.
        if (!l.isEmpty() && !l.startsWith("#")) excluded.add(l.replace('\\', '/').replaceAll("^\\./|/+$", ""));
      }
    // unused starts as every entry and loses each one that matches a file; keep holds the relative
    // paths the mirror must keep.
    Set<String> unused = new TreeSet<>(excluded), keep = new HashSet<>();
    int copied = 0, skipped = 0;
    if (Files.isDirectory(src)) try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
        String rel = src.relativize(f).toString().replace('\\', '/');
        // Appending "/" makes "foo" exclude foo/X.java but not foobar/X.java.
        String hit = excluded.stream().filter(e -> rel.equals(e) || rel.startsWith(e + "/")).findFirst().orElse(null);
        if (hit != null) { unused.remove(hit); skipped++; continue; }
        keep.add(rel);
        Path t = out.resolve(rel);
        // Size and modification time decide; COPY_ATTRIBUTES carries the time over, so a copied
        // file matches on the next run.
        if (Files.exists(t) && Files.size(t) == Files.size(f)
            && Files.getLastModifiedTime(t).toMillis() == Files.getLastModifiedTime(f).toMillis()) continue;
        Files.createDirectories(t.getParent());
        Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        copied++;
      }
    }
    int deleted = 0;
    if (Files.isDirectory(out)) try (Stream<Path> s = Files.walk(out)) {
      // Reverse order visits children before their parents, so directories emptied by these
      // deletions go in the same walk; out itself is never deleted.
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
        String rel = out.relativize(f).toString().replace('\\', '/');
        if (Files.isRegularFile(f) && !keep.contains(rel)) { Files.delete(f); deleted++; }
        else if (Files.isDirectory(f) && !f.equals(out)) try (Stream<Path> c = Files.list(f)) {
          if (c.findAny().isEmpty()) Files.delete(f);
        }
      }
    } else Files.createDirectories(out);
    for (String u : unused) System.out.println("SourcePrep: WARNING: excluded path matches no file: " + u);
    System.out.println("SourcePrep: " + keep.size() + " files in the build, " + skipped + " excluded; "
        + copied + " copied, " + deleted + " deleted");
  }
}
