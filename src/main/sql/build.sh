#!/bin/sh
# Rebuilds res/raw/database (dtc.db) and res/raw/databasepids (pids.db) from the SQL beside
# this script: each raw resource is a zip holding the one SQLite file.
set -e
cd "$(dirname "$0")"
python3 - <<'PY'
import os, sqlite3, tempfile, zipfile

for sql, db, raw in (("dtc.sql", "dtc.db", "../res/raw/database"),
                     ("pids.sql", "pids.db", "../res/raw/databasepids")):
    with tempfile.TemporaryDirectory() as tmp:
        path = os.path.join(tmp, db)
        con = sqlite3.connect(path)
        with open(sql, encoding="utf-8") as f:
            con.executescript(f.read())
        con.commit()
        con.execute("VACUUM")
        con.close()
        with open(path, "rb") as f:
            data = f.read()
    # Fixed entry date and mode, so the same SQL gives the same zip.
    info = zipfile.ZipInfo(db, date_time=(1980, 1, 1, 0, 0, 0))
    info.external_attr = 0o644 << 16
    info.compress_type = zipfile.ZIP_DEFLATED
    with zipfile.ZipFile(raw, "w") as z:
        z.writestr(info, data, compresslevel=9)
    print("%s: %s %d bytes" % (raw, db, len(data)))
PY
