#!/usr/bin/env python3
"""Stand-in for the Bmob cloud that the app's cn.bmob SDK talks to (its tables, files and pay).

Listens on 127.0.0.1:18080 (the app's string resources cloud_host and file_host point here).
Tables are seeded at start from every stubs/data/<table>.json (a JSON array of rows; each row gets
_id, createdAt and updatedAt) and then kept in memory. Files under stubs/data/files/ are served at
GET /files/<path>; uploads land in stubs/data/files/upload/.

Commands: POST /api/<command> with the form field d holding JSON {"c": table, "data": {...}}.
Answers {"r": {"rt": true, "data": ...}} or {"r": {"rt": false, "code": n, "error": "..."}}.
  create, update (fields {"__op": "Delete"} are removed), delete, get (by _id),
  find (data.where: equality of fields, data.skip, data.limit; rows in insertion order),
  upload (multipart: field c, one file; answers r.filename, r.group, r.url),
  error (the app's error report, kept as a row of table "error"),
  pay, pay_query: the billing side answers unpaid: no order is made and none is found.
usage: cloud.py [--port N] [--leases FOLDER]   (see lease.py)"""
import datetime, email.parser, email.policy, itertools, json, os, sys, threading, urllib.parse, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

import lease

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, "data")
FILES = os.path.join(DATA, "files")
tables, lock, ids = {}, threading.Lock(), itertools.count(1)


def now():
    return datetime.datetime.utcnow().strftime("%Y-%m-%d %H:%M:%S")


def new_row(fields):
    t = now()
    row = {"_id": "%010d" % next(ids), "createdAt": t, "updatedAt": t}
    apply(row, fields)
    return row


def apply(row, fields):
    for k, v in fields.items():
        if k in ("_id", "createdAt", "updatedAt"):
            continue
        if isinstance(v, dict) and v.get("__op") == "Delete":
            row.pop(k, None)
        else:
            row[k] = v


def same(a, b):
    if isinstance(a, bool) or isinstance(b, bool):
        return a is b
    return a == b


class Fail(Exception):
    def __init__(self, code, error):
        self.code, self.error = code, error


def find_row(c, data):
    for row in tables.get(c, []):
        if row["_id"] == data.get("_id"):
            return row
    raise Fail(101, "object not found for " + str(data.get("_id")))


def command(name, d):
    c, data = d.get("c"), d.get("data", {})
    if name == "create":
        row = new_row(data)
        tables.setdefault(c, []).append(row)
        return {"data": row}
    if name == "update":
        row = find_row(c, data)
        apply(row, data)
        row["updatedAt"] = now()
        return {"data": row}
    if name == "delete":
        tables[c].remove(find_row(c, data))
        return {"data": {}}
    if name == "get":
        return {"data": find_row(c, data)}
    if name == "find":
        where = data.get("where", {})
        rows = [r for r in tables.get(c, []) if all(k in r and same(r[k], v) for k, v in where.items())]
        skip, limit = data.get("skip", 0), data.get("limit")
        return {"data": rows[skip:] if limit is None else rows[skip:skip + limit]}
    if name == "error":
        tables.setdefault("error", []).append(new_row(data))
        return {"data": {}}
    if name == "pay":
        raise Fail(9015, "unpaid: the payment was not accepted")
    if name == "pay_query":
        raise Fail(9016, "order not found")
    raise Fail(404, "unknown command " + name)


def upload(content_type, body):
    msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
        b"Content-Type: " + content_type.encode() + b"\r\n\r\n" + body)
    fields, name, content = {}, None, None
    for part in msg.iter_parts():
        if part.get_filename():
            name, content = part.get_filename(), part.get_payload(decode=True)
        else:
            fields[part.get_param("name", header="content-disposition")] = part.get_content()
    if name is None:
        raise Fail(999, "no file")
    folder = os.path.join(FILES, "upload", fields.get("c", "files"))
    os.makedirs(folder, exist_ok=True)
    stored = uuid.uuid4().hex[:8] + "_" + os.path.basename(name)
    with open(os.path.join(folder, stored), "wb") as f:
        f.write(content)
    return {"filename": name, "group": "upload",
            "url": "files/upload/%s/%s" % (fields.get("c", "files"), urllib.parse.quote(stored))}


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, kind="application/json; charset=utf-8"):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = urllib.parse.unquote(urllib.parse.urlparse(self.path).path)
        full = os.path.normpath(os.path.join(FILES, path[len("/files/"):]))
        if path.startswith("/files/") and full.startswith(FILES + os.sep) and os.path.isfile(full):
            with open(full, "rb") as f:
                return self.answer(200, f.read(), "application/octet-stream")
        if path == "/":
            return self.answer(200, b"cloud stand-in\n", "text/plain")
        self.answer(404, b"not found", "text/plain")

    def do_POST(self):
        name = self.path.rstrip("/").rsplit("/", 1)[-1]
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            with lock:
                if name == "upload":
                    r = upload(self.headers["Content-Type"], body)
                else:
                    form = urllib.parse.parse_qs(body.decode("utf-8"))
                    r = command(name, json.loads(form["d"][0]))
            r["rt"] = True
        except Fail as e:
            r = {"rt": False, "code": e.code, "error": e.error}
        except (KeyError, ValueError, TypeError, AttributeError) as e:
            r = {"rt": False, "code": 999, "error": "bad request: %r" % e}
        self.answer(200, json.dumps({"r": r}, ensure_ascii=False).encode("utf-8"))

    def log_message(self, fmt, *args):
        sys.stderr.write("cloud: " + fmt % args + "\n")


def main():
    args = dict(zip(sys.argv[1::2], sys.argv[2::2]))
    for f in sorted(os.listdir(DATA)):
        if f.endswith(".json"):
            with open(os.path.join(DATA, f), encoding="utf-8") as fp:
                tables[f[:-5]] = [new_row(row) for row in json.load(fp)]
    server = ThreadingHTTPServer(("127.0.0.1", int(args.get("--port", 18080))), Handler)
    if "--leases" in args:
        lease.watch(args["--leases"], server.shutdown)
    server.serve_forever()


if __name__ == "__main__":
    main()
