#!/bin/bash
# Starts the stand-in server for the appliances and services outside this project (stubs/, com.elberen.vcf.standin.StandIn).
# Arguments are its settings as name=value (listed at the top of StandIn.java), e.g. standin.https-ports=443,9543
# Set BUILD_DIR to build somewhere other than target/.
set -euo pipefail
cd "$(dirname "$0")/.."
export JAVA_HOME=${JAVA_HOME:-/usr/lib/jvm/temurin-25-jdk-amd64}
dir=${BUILD_DIR:-target}
mvn -q -B -pl stubs compile dependency:build-classpath -Dbuild.dir="$dir" \
    -Dmdep.outputFile="$PWD/stubs/$dir/standin.classpath" -Dmdep.includeScope=runtime
exec "$JAVA_HOME/bin/java" -cp "stubs/$dir/classes:$(cat "stubs/$dir/standin.classpath")" com.elberen.vcf.standin.StandIn "$@"
