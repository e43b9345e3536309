#!/usr/bin/env bash
# Starts the provider in Keycloak 18.0.2 (under target/), with the stand-in broker and Natural
# server from stubs/ on port 1979. Ctrl-C stops Keycloak and the stand-in server.
set -e
cd "$(dirname "$0")/.."
mvn -B -q package -DskipTests
mvn -B -q -N dependency:copy -Dartifact=org.keycloak:keycloak-quarkus-dist:18.0.2:tar.gz -DoutputDirectory=target
KC=target/keycloak-18.0.2
[ -d $KC ] || tar xzf target/keycloak-quarkus-dist-18.0.2.tar.gz -C target
cp productorstoragespi/target/productorstoragespi-1.0.0.jar stubs/target/entirex-stubs-1.0.0.jar $KC/providers/
mkdir -p $KC/data/import
cp keycloak/productores-realm.json $KC/data/import/
java -cp stubs/target/entirex-stubs-1.0.0.jar com.softwareag.entirex.aci.NaturalServer 1979 stubs/productores.txt &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
KEYCLOAK_ADMIN=admin KEYCLOAK_ADMIN_PASSWORD=admin JAVA_OPTS_APPEND=-Dbroker.id=localhost:1979 $KC/bin/kc.sh start-dev --import-realm
