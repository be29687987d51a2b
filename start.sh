#!/bin/bash
# Starts the program in Equinox on the bundles that `mvn package` put into target/launch.
# `start.sh --try` adds the test fragment and starts its try-out application instead; `--test`
# starts its workbench tests with JUnit on the class path and a fresh home under target/.
cd "$(dirname "$0")"
L=$PWD/target/launch
cp -r src/launch/* "$L/"
APP=com.allaren.rcp.passwordmanager.application
BUNDLES="reference:file:$L/org.apache.batik.css,reference:file:$L/org.apache.commons.jxpath,reference:file:$(ls $PWD/target/com.allaren.rcp.passwordmanager-*[0-9].jar)"
OPTS=""
if [ "$1" = "--try" ] || [ "$1" = "--test" ]; then
  APP=com.allaren.rcp.passwordmanager.tryout
  BUNDLES="$BUNDLES,reference:file:$(ls $PWD/target/com.allaren.rcp.passwordmanager-*-tests.jar)"
fi
if [ "$1" = "--test" ]; then
  APP=com.allaren.rcp.passwordmanager.tests
  rm -rf target/test-home
  OPTS="-Duser.home=$PWD/target/test-home -Dosgi.parentClassloader=app -Dorg.osgi.framework.bootdelegation=org.junit,org.junit.*,junit.*,org.hamcrest,org.hamcrest.*,com.sun.net.httpserver"
fi
for j in "$L"/plugins/*.jar; do
  case "$(basename "$j")" in
    org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-*) ;;
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) BUNDLES="$BUNDLES,reference:file:$j@2:start" ;;
    org.eclipse.core.runtime-*|derby-*) BUNDLES="$BUNDLES,reference:file:$j@start" ;;
    *) BUNDLES="$BUNDLES,reference:file:$j" ;;
  esac
done
rm -rf "$L/configuration"
mkdir -p "$L/configuration"
cat > "$L/configuration/config.ini" <<INI
osgi.bundles=$BUNDLES
osgi.bundles.defaultStartLevel=4
eclipse.product=com.allaren.rcp.passwordmanager.product
eclipse.application=$APP
INI
# The launcher ends the process when the application returns, with its exit code (13 on an error).
exec java $OPTS -Dosgi.framework="file:$(ls "$L"/plugins/org.eclipse.osgi-3.*.jar)" \
  -cp "$(ls "$L"/plugins/org.eclipse.equinox.launcher-*.jar):$L/junit/junit.jar:$L/junit/hamcrest-core.jar" \
  org.eclipse.equinox.launcher.Main -configuration "$L/configuration" \
  -data @user.home/.allaren/passwordmanager/workspace -consoleLog -clean
