#!/usr/bin/env bash
# Starts the operator panel workbench with the Parked Calls plug-in and the stand-ins of stubs/:
#   ./run.sh stubs/sample.pbx    the program, with that PBX state file; PBX event lines on stdin
#   ./run.sh test                builds everything and runs the tests inside the workbench
# It builds first when nothing is built yet. The program keeps its views and preferences in
# workspace/, the tests in a new folder each run.
set -euo pipefail
cd "$(dirname "$0")"

if [ "${1:-}" = test ]; then
	mvn -B -q install
	dirs="runtime/target/bundles runtime/target/test-bundles"
	application=com.evleren.operatorpanel.tests.application
	configuration=runtime/target/test-configuration
	workspace=$(mktemp -d)
	set -- tests/test.pbx
else
	[ -d runtime/target/bundles ] || mvn -B -q install
	dirs=runtime/target/bundles
	application=com.evleren.operatorpanel.stubs.application
	configuration=runtime/target/configuration
	workspace=workspace
fi

bundles=
for jar in $(for dir in $dirs; do ls $dir/*.jar; done); do
	case $(basename "$jar") in
		org.eclipse.osgi-[0-9]*) framework=$jar; continue ;;
		org.apache.felix.scr-* | org.eclipse.equinox.common-* | org.eclipse.equinox.event-*) start=@2:start ;;
		org.eclipse.core.runtime-*) start=@start ;;
		*) start= ;;
	esac
	bundles="$bundles${bundles:+,}reference:file:$(realpath "$jar")$start"
done

# The framework's cache is dropped, so that it takes the bundles as built now.
rm -rf "$configuration"
mkdir -p "$configuration"
cat > "$configuration/config.ini" <<CONFIG
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=$application
CONFIG

exec java -Dosgi.compatibility.bootdelegation=false -cp "$framework" runtime/Launch.java \
	-configuration "$configuration" -data "$workspace" -consoleLog "$@"
