#!/bin/sh
# Makes the stand-in server's self-signed keystore and the truststore holding its certificate (run from stubs/).
set -e
rm -f server.p12 truststore.p12
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 36500 -dname CN=standin -storetype PKCS12 \
	-keystore server.p12 -storepass changeit \
	-ext SAN=dns:webservice.example,dns:service.example,dns:shop.example,dns:api.example,dns:shop-service.example,dns:www.googleapis.com,dns:maps.googleapis.com,dns:graph.facebook.com,dns:play.google.com,dns:localhost,ip:127.0.0.1
keytool -exportcert -alias standin -keystore server.p12 -storepass changeit -rfc -file standin.crt
keytool -importcert -noprompt -alias standin -file standin.crt -storetype PKCS12 -keystore truststore.p12 -storepass changeit
rm standin.crt
