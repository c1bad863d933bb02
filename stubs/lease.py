"""Shared by the stand-ins in stubs/: stop a server once no process holding a lease on it runs.

A user of a stand-in (Host.startStubs in the tests) writes an empty file named by its pid into the
lease folder; the server stops when it has seen a lease and none of their processes is alive."""
import os, threading, time


def watch(folder, stop):
    def loop():
        seen = False
        while True:
            time.sleep(1)
            alive = False
            for name in os.listdir(folder) if os.path.isdir(folder) else []:
                try:
                    os.kill(int(name), 0)
                    alive = True
                except PermissionError:
                    alive = True
                except (ValueError, OSError):
                    pass
            seen = seen or alive
            if seen and not alive:
                stop()
                return
    threading.Thread(target=loop, daemon=True).start()
