#!/bin/bash
# Dev-time: re-resolve the dependency graph like Gradle (highest wins) and rewrite the generated regions of pom.xml.
# Run after every dependency change and commit pom.xml; a checkout builds without running it.
set -e
cd "$(dirname "$0")/.."
mkdir -p target
MVN_HOME=$(mvn -v | sed -n 's/^Maven home: //p' | sed 's/\x1b\[[0-9;]*m//g')
CP=$(ls "$MVN_HOME"/lib/maven-artifact-*.jar | head -1)
REPO=$(mvn -B -q help:evaluate -Dexpression=settings.localRepository -DforceStdout 2>/dev/null | sed 's/\x1b\[[0-9;]*m//g')
[ -d "$REPO" ] || REPO="$HOME/.m2/repository"
for i in $(seq 1 20); do
  mvn -B dependency:tree -Dverbose > target/tree.log 2>&1 || true
  out=$(java -Dmaven.repo.local="$REPO" -cp "$CP" build/PinVersions.java pom.xml target/tree.log)
  echo "round $i: $out"
  case "$out" in *" 0 changed") exit 0;; esac
done
echo "no fixed point after 20 rounds" >&2; exit 1
