#!/bin/bash
# Builds the app and runs its tests, with the services they need started for the run.
set -e
cd "$(dirname "$0")/.."
bash build/prepare.sh
bash stubs/services.sh start
trap 'bash stubs/services.sh stop' EXIT
mvn -B -q test
