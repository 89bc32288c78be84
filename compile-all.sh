#!/usr/bin/env bash
# Compiles the whole tree (every source file, the pom's exclude list ignored) and lists the errors by file,
# with no cap: Kotlin first (through Maven), then javac over every Java file, so that each part's remaining
# errors can be seen even while the Kotlin step fails. Each run builds in its own directory under
# target/compile-all/. Usage: ./compile-all.sh [path-regex]   (all errors in <run dir>/errors.txt)
cd "$(dirname "$0")"
mkdir -p target/compile-all; out=$(mktemp -d "$PWD/target/compile-all/run-XXXX")
mvn -B -q -o -Pwhole-tree -Dbuild.dir="$out" dependency:build-classpath -Dmdep.outputFile="$out/cp.txt" >/dev/null 2>&1 \
  || mvn -B -q -Pwhole-tree -Dbuild.dir="$out" dependency:build-classpath -Dmdep.outputFile="$out/cp.txt" >/dev/null
mvn -B -o -Pwhole-tree -Dbuild.dir="$out" process-sources > "$out/kotlin.log" 2>&1
grep -E '^\[ERROR\] file:' "$out/kotlin.log" | sed -e 's|^\[ERROR\] file://||' -e "s|$out/built-sources/|src/main/java/|" -e "s|^$PWD/||" > "$out/errors.txt"
find src/main/java stubs -name '*.java' > "$out/java-files.txt"
javac -proc:none -Xmaxerrs 1000000 -nowarn -encoding UTF-8 --release 17 -d "$out/javac" \
  -cp "$out/classes:$(cat "$out/cp.txt")" @"$out/java-files.txt" > "$out/javac.log" 2>&1
grep -E '^(src|stubs)/.*: error:' "$out/javac.log" >> "$out/errors.txt"
grep -E "${1:-.}" "$out/errors.txt" | sed -E 's/:([0-9]+)(:[0-9]+)?[: ].*//' | sort | uniq -c | sort -k2
echo "errors: $(grep -cE "${1:-.}" "$out/errors.txt") (all in $out/errors.txt, javac's full text in $out/javac.log)"
