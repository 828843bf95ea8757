#!/usr/bin/env bash
# Starts the app from its launcher under the host stand-in (stubs/host/.../host/AppHost.java), with
# Robolectric as the device. Commands come from standard input, e.g.:
#   bash stubs/start.sh                      # type commands (show, tap, type, back, ...: see AppHost)
#   bash stubs/start.sh < stubs/tour.txt     # or pipe a file of them
#   LLIVE_UPDATE=optional bash stubs/start.sh  # the server offers a newer release (or =forced)
# Build output and the app's log (android.util.Log, through Robolectric) go to stderr; stdout carries
# only what the host prints.
# AppHost first starts the backend stand-in (stubs/host/.../server/StubServer.java) on a free loopback
# port, points the app at it (system property llive.server) and prints "[host] server on <url>";
# verification codes it sends show as "[stub-server] code for <phone> (<position>): <code>".
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests test-compile </dev/null >&2
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host.cp </dev/null >&2
CP=$(cat target/host.cp)
# The local repository mvn uses (Robolectric fetches android-all from it): the folder holding junit/.
JUNIT=$(tr ':' '\n' < target/host.cp | grep '/junit/junit/[^/]*/junit-[^/]*\.jar$' | head -1)
REPO=${JUNIT%/junit/junit/*}
# Robolectric's file descriptors (a picked file's ParcelFileDescriptor) reach into java.io.
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stderr -Dmaven.repo.local="$REPO" \
  --add-opens=java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$CP" com.talvomex.llive.host.AppHost
