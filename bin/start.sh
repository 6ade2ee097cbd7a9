#!/usr/bin/env bash
# Starts everything on this machine: MariaDB (bin/setup-db.sh), the data folders of the settings,
# GreenMail's standalone mail server (SMTP on 127.0.0.1:3025, IMAP on 3143, its API on 8092), the
# payment gateway stand-in of stubs/payment on 127.0.0.1:8091, then the application on Jetty at
# http://localhost:8080/. Run as root from any folder; Ctrl-C stops the application.
set -euo pipefail
cd "$(dirname "$0")/.."
bash bin/setup-db.sh
mkdir -p data/pdf/iyo data/pdf/plain data/pdf/preview data/receipts data/invoices logs target/tools

up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

GREENMAIL=target/tools/greenmail-standalone-1.6.15.jar
if ! up 3025; then
	[ -f "$GREENMAIL" ] || mvn -q -B dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory=target/tools
	nohup java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.imap -Dgreenmail.hostname=127.0.0.1 \
		-Dgreenmail.auth.disabled -Dgreenmail.api.port=8092 -jar "$GREENMAIL" > logs/greenmail.log 2>&1 &
fi
if ! up 8091; then
	nohup java stubs/payment/PaymentGatewayStub.java 8091 > logs/payment-gateway-stub.log 2>&1 &
fi
exec mvn -B jetty:run
