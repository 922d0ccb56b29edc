#!/bin/sh
# The app's start: runs the launcher activity in Robolectric against the local replacement server
# (see README). Arguments are steps: "id" taps a view, "id=text" types, "wait=seconds" waits.
set -e
cd "$(dirname "$0")"
mvn -B -q -ntp test-compile org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath \
    -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.fenlenex.documentassistant.LaunchMain "$@"
