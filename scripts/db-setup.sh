#!/bin/bash
# Starts the local PostgreSQL cluster and creates the services' user and databases (idempotent; --fresh drops them first).
set -euo pipefail
ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$ver main" || pg_createcluster "$ver" main
pg_ctlcluster "$ver" main start 2>/dev/null || true
for i in $(seq 30); do su postgres -c "psql -qtAc 'select 1'" >/dev/null 2>&1 && break; sleep 1; done
# each running service holds about 20 connections (its pool and the workflow engine's)
if [ "$(su postgres -c "psql -qtAc 'show max_connections'")" -lt 300 ]; then
    su postgres -c "psql -qc 'alter system set max_connections = 300'"
    pg_ctlcluster "$ver" main restart
    for i in $(seq 30); do su postgres -c "psql -qtAc 'select 1'" >/dev/null 2>&1 && break; sleep 1; done
fi
su postgres -c "psql -qtAc \"select 1 from pg_roles where rolname='fleet'\"" | grep -q 1 \
    || su postgres -c "psql -qc \"create user fleet with password 'fleet'\""
for db in fleet_build fleet_upgrade fleet_build_upgrade_tests; do   # the last: the Fleet Build Service the upgrade job tests start
    # --fresh (CI): start from empty databases, so what earlier runs left does not change the tests
    [ "${1:-}" = "--fresh" ] && su postgres -c "psql -qc 'drop database if exists $db with (force)'"
    su postgres -c "psql -qtAc \"select 1 from pg_database where datname='$db'\"" | grep -q 1 \
        || su postgres -c "psql -qc 'create database $db owner fleet'"
done
