#!/usr/bin/env bash
# Makes MariaDB ready for the application and its tests: installs it from Debian's packages when
# it is missing, starts it when it is not running, creates the databases and the user of the
# settings, and loads the schema with its seed data into the application's database when it has
# no tables yet. Run as root.
set -euo pipefail
cd "$(dirname "$0")/.."
DB=${DB_NAME:-pdfmgr}
TEST_DB=${TEST_DB_NAME:-pdfmgr_test}
DB_USER=${DB_USER:-pdfmgr}
DB_PASS=${DB_PASS:-pdfmgr}

if ! command -v mariadbd >/dev/null 2>&1; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server mariadb-client
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
	start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
	for _ in $(seq 1 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi

mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB\` CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS \`$TEST_DB\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
GRANT ALL ON \`$DB\`.* TO '$DB_USER'@'localhost';
GRANT ALL ON \`$DB\`.* TO '$DB_USER'@'127.0.0.1';
GRANT ALL ON \`$TEST_DB\`.* TO '$DB_USER'@'localhost';
GRANT ALL ON \`$TEST_DB\`.* TO '$DB_USER'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL

if [ "$(mariadb -uroot -N -e "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema='$DB'")" = 0 ]; then
	mariadb -uroot "$DB" < src/main/resources/db/schema.sql
	echo "setup-db: schema loaded into $DB"
fi
