#!/usr/bin/env bash
# 開発用 DB 環境 (adess-common.system.type=DB) の MariaDB を、このマシンだけの専用インスタンスとして起動する。
# Debian の mariadb-server が入っていること (このスクリプトは何もインストールしない)。
# config/db/adess-common.properties の db_url (ポートと DB 名)、user、passwd でデータベースと利用者を作り、
# src/main/resources/sql/develop_db.sql のスキーマを読み込む。データは target/mariadb に置く。
#   bin/develop-db.sh        起動 (起動済みならスキーマの読み込みだけ)
#   bin/develop-db.sh stop   停止
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
CONF=$ROOT/config/db/adess-common.properties
DIR=$ROOT/target/mariadb
prop() { sed -n "s/^adess-common\.access\.$1=//p" "$CONF"; }
URL=$(prop db_url)
PORT=$(echo "$URL" | sed -n 's#.*://[^:/]*:\([0-9]*\)/.*#\1#p')
DB=$(echo "$URL" | sed -n 's#.*/\([^/?]*\)\(?.*\)\{0,1\}$#\1#p')
USR=$(prop user)
PW=$(prop passwd)
SOCK=$DIR/mysqld.sock
CLIENT="mariadb --no-defaults -uroot -S $SOCK"

if [ "${1:-}" = stop ]; then
    [ -f "$DIR/mysqld.pid" ] && kill "$(cat "$DIR/mysqld.pid")" && while [ -S "$SOCK" ]; do sleep 0.2; done
    exit 0
fi
if ! $CLIENT -e 'SELECT 1' >/dev/null 2>&1; then
    if [ ! -d "$DIR/data/mysql" ]; then
        mkdir -p "$DIR/data"
        mariadb-install-db --no-defaults --user="$(id -un)" --datadir="$DIR/data" \
            --auth-root-authentication-method=socket >"$DIR/install.log" 2>&1
    fi
    mariadbd --no-defaults --user="$(id -un)" --datadir="$DIR/data" --socket="$SOCK" \
        --pid-file="$DIR/mysqld.pid" --bind-address=127.0.0.1 --port="$PORT" \
        --extra-port=3306 --extra-max-connections=20 \
        --lower-case-table-names=1 --character-set-server=utf8mb4 --collation-server=utf8mb4_bin \
        --log-error="$DIR/error.log" >>"$DIR/error.log" 2>&1 </dev/null &
    for i in $(seq 1 100); do
        $CLIENT -e 'SELECT 1' >/dev/null 2>&1 && break
        sleep 0.3
    done
    $CLIENT -e 'SELECT 1' >/dev/null 2>&1 || { tail -20 "$DIR/error.log"; exit 1; }
fi
$CLIENT <<SQL
CREATE DATABASE IF NOT EXISTS $DB;
CREATE USER IF NOT EXISTS '$USR'@'localhost' IDENTIFIED BY '$PW';
CREATE USER IF NOT EXISTS '$USR'@'127.0.0.1' IDENTIFIED BY '$PW';
GRANT ALL ON $DB.* TO '$USR'@'localhost';
GRANT ALL ON $DB.* TO '$USR'@'127.0.0.1';
SQL
# AdessDatabaseDownloader は表名に応じて利用者 jmadev / ga01 / tc02 とパスワード "<password>" で接続する。
for U in jmadev ga01 tc02; do
    $CLIENT -e "CREATE USER IF NOT EXISTS '$U'@'127.0.0.1' IDENTIFIED BY '<password>';
        GRANT SELECT ON $DB.* TO '$U'@'127.0.0.1';"
done
# アメダスの各 DataAccess と AdessAmedasCalcDBWriter は、コードに書かれた利用者とパスワードで接続する。
for UP in db_user:DB_PASSWORD_PLACEHOLDER DB_USER_PLACEHOLDER:DB_PASSWORD_PLACEHOLDER devuser:PASSWORD_PLACEHOLDER \
        'db_reader:<READ_PASSWORD>' 'db_writer:<WRITE_PASSWORD>'; do
    $CLIENT -e "CREATE USER IF NOT EXISTS '${UP%%:*}'@'127.0.0.1' IDENTIFIED BY '${UP#*:}';
        GRANT ALL ON $DB.* TO '${UP%%:*}'@'127.0.0.1';"
done
# AdessAmedasAmendAccess と ADESS 環境は tc02 をパスワード "tc02" で使う (AdessDatabaseDownloader の "<password>" と両方を受け付ける)。
$CLIENT -e "ALTER USER 'tc02'@'127.0.0.1' IDENTIFIED VIA mysql_native_password USING PASSWORD('<password>')
    OR mysql_native_password USING PASSWORD('tc02');"
$CLIENT "$DB" < "$ROOT/src/main/resources/sql/develop_db.sql"
# ADESS 環境 (config/adess) の Oracle の代わり: db_url のデータベースに開発用と ADESS のスキーマを読み込む。
# ADESS のクラスは adess-common.access.tc02.user などの設定の利用者とパスワードで接続し、TC01. TC02. GA01. JMADEV. の表も読む。
ADB=$(sed -n 's#^adess-common\.access\.db_url=.*/\([^/?]*\)?.*#\1#p' "$ROOT/config/adess/adess-common.properties")
$CLIENT -e "CREATE DATABASE IF NOT EXISTS $ADB;"
for UP in GA01:GA01 adess_user:CHANGE_ME; do
    $CLIENT -e "CREATE USER IF NOT EXISTS '${UP%%:*}'@'127.0.0.1' IDENTIFIED BY '${UP#*:}';"
done
$CLIENT "$ADB" < "$ROOT/src/main/resources/sql/develop_db.sql"
$CLIENT "$ADB" < "$ROOT/src/main/resources/sql/adess_db.sql"
for D in $ADB tc01 tc02 ga01 jmadev; do
    for U in "'$USR'@'localhost'" "'$USR'@'127.0.0.1'" GA01 tc02 db_user DB_USER_PLACEHOLDER adess_user db_reader db_writer; do
        case $U in \'*) ;; *) U="'$U'@'127.0.0.1'" ;; esac
        $CLIENT -e "GRANT ALL ON $D.* TO $U;"
    done
done
# ADESS2 環境 (config/adess2) の Symfoware の代わり: symfoware-jdbc.properties の URL のデータベースに adess2_db.sql を読み込み、
# UserID / Password の利用者に権限を与える。
S2=$ROOT/config/adess2/symfoware-jdbc.properties
S2DB=$(sed -n 's#^URL=.*/\([^/?]*\)?.*#\1#p' "$S2")
S2USR=$(sed -n 's/^UserID=//p' "$S2")
S2PW=$(sed -n 's/^Password=//p' "$S2")
$CLIENT -e "CREATE DATABASE IF NOT EXISTS $S2DB;"
for H in localhost 127.0.0.1; do
    $CLIENT -e "CREATE USER IF NOT EXISTS '$S2USR'@'$H' IDENTIFIED BY '$S2PW'; GRANT ALL ON $S2DB.* TO '$S2USR'@'$H';"
done
$CLIENT "$S2DB" < "$ROOT/src/main/resources/sql/adess2_db.sql"
# アメダス (BUFR4-1 / BUFR4) 観測値: Adess2Amedas4DataAccess・Adess2Amedas4_1DataAccess・Adess2AmedasSumListAccess が読む。
# 列は開発用 DB の表と同じで、最大・最小の行を選び直すときの区分 DIV_KEY が加わる (キーは持たない)。
for T in JMA_DATA_AMEDAS4_1 JMA_DATA_AMEDAS4; do
    $CLIENT "$S2DB" -e "CREATE TABLE IF NOT EXISTS $T SELECT * FROM $DB.$T WHERE 1 = 0;
        ALTER TABLE $T ADD COLUMN IF NOT EXISTS DIV_KEY INT NOT NULL DEFAULT 0;"
done
# AmedasDBWriter は前回値を com.mysql.jdbc.Driver で jdbc:mysql://localhost/jmadev (既定ポート 3306、
# 上の --extra-port) から利用者 jmadev で読む。データベース jmadev の表 AMEDAS はこの DB の amedas のビュー。
# BugaiUryoDBWriter は利用者 dbuser / "YOUR_DB_PASSWORD" で接続する。
$CLIENT <<SQL
CREATE DATABASE IF NOT EXISTS jmadev;
CREATE OR REPLACE VIEW jmadev.amedas AS SELECT * FROM $DB.amedas;
GRANT SELECT ON jmadev.* TO 'jmadev'@'127.0.0.1';
CREATE USER IF NOT EXISTS 'dbuser'@'127.0.0.1' IDENTIFIED BY 'YOUR_DB_PASSWORD';
GRANT ALL ON $DB.* TO 'dbuser'@'127.0.0.1';
SQL
echo "MariaDB: 127.0.0.1:$PORT/$DB ($DIR)"
