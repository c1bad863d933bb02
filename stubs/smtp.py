#!/usr/bin/env python3
"""Stand-in for the mail server that feedback mail goes to (the app's SMTP host, string resources
smtp_host / smtp_port, 127.0.0.1:18025). A plain SMTP receiver, python3 stdlib only: it accepts
every message and keeps each one as a file <n>.eml (the message as received) in the mail folder.
usage: smtp.py [--port N] [--mail FOLDER] [--leases FOLDER]   (defaults 18025, <tmp>/egh-stubs/mail;
see lease.py)"""
import os, socketserver, sys, tempfile, time

import lease

args = dict(zip(sys.argv[1::2], sys.argv[2::2]))
port = int(args.get("--port", 18025))
folder = args.get("--mail", os.path.join(tempfile.gettempdir(), "egh-stubs", "mail"))
os.makedirs(folder, exist_ok=True)


class Session(socketserver.StreamRequestHandler):
    def reply(self, line):
        self.wfile.write((line + "\r\n").encode())

    def handle(self):
        self.reply("220 localhost SMTP stand-in")
        for raw in self.rfile:
            verb = raw.decode("latin-1").strip()[:4].upper()
            if verb == "DATA":
                self.reply("354 end with <CRLF>.<CRLF>")
                lines = []
                for line in self.rfile:
                    if line in (b".\r\n", b".\n"):
                        break
                    lines.append(line[1:] if line.startswith(b"..") else line)
                name = os.path.join(folder, "%d.eml" % time.time_ns())
                with open(name + ".part", "wb") as f:
                    f.writelines(lines)
                os.rename(name + ".part", name)
                self.reply("250 kept")
            elif verb == "QUIT":
                self.reply("221 bye")
                return
            elif verb in ("EHLO", "HELO", "MAIL", "RCPT", "RSET", "NOOP"):
                self.reply("250 ok")
            else:
                self.reply("502 not implemented")


socketserver.ThreadingTCPServer.allow_reuse_address = True
server = socketserver.ThreadingTCPServer(("127.0.0.1", port), Session)
if "--leases" in args:
    lease.watch(args["--leases"], server.shutdown)
server.serve_forever()
