#!/usr/bin/env bash
# Compiles the whole tree (every source file, the pom's exclude list ignored) and lists the errors by file,
# with no cap: Kotlin first (through Maven), then javac over every Java file, so that each part's remaining
# errors can be seen even while the Kotlin step fails. Usage: ./compile-all.sh [path-filter]
cd "$(dirname "$0")"
out=target/compile-all; rm -rf "$out"; mkdir -p "$out/classes"
mvn -B -q -Pwhole-tree dependency:build-classpath -Dmdep.outputFile="$out/cp.txt" >/dev/null
mvn -B -Pwhole-tree process-sources -Dmaven.main.skip=false > "$out/kotlin.log" 2>&1
grep -E '^\[ERROR\] file:' "$out/kotlin.log" | sed -e 's|^\[ERROR\] file://||' -e "s|$PWD/target/built-sources/|src/main/java/|" > "$out/errors.txt"
find src/main/java stubs -name '*.java' > "$out/java-files.txt"
javac -proc:none -Xmaxerrs 1000000 -nowarn -encoding UTF-8 --release 17 -d "$out/classes" \
  -cp "target/classes:$(cat "$out/cp.txt")" @"$out/java-files.txt" 2>&1 \
  | grep -E '^(src|stubs)/.*: error:' >> "$out/errors.txt"
grep -E "${1:-.}" "$out/errors.txt" | sed -E 's/:([0-9]+)(:[0-9]+)?[: ].*//' | sort | uniq -c | sort -k2
echo "errors: $(grep -cE "${1:-.}" "$out/errors.txt") (all listed in $out/errors.txt)"
