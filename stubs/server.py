"""Stand-in for the plant's web service (an ASP.NET .ashx handler) that the app's WSPSAPI calls.

Run: python3 stubs/server.py PORT  -- listens on 127.0.0.1:PORT and answers a form-encoded POST to
any path ending in .ashx. MethodName picks the method; the other fields are its parameters. Users,
assembly lines and machines come from plant.json beside this file; the entries it is sent are kept
in memory until it stops. Every reply is
{"Status": "Success" or "Failure", "Data": "<a JSON array, as text>", "ErrorMessage": "<text>"}.
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "plant.json"), encoding="utf-8") as f:
    PLANT = json.load(f)
MACHINES = {m["Machine"]: m for m in PLANT["machines"]}
ENTRIES = []
ENTRIES_LOCK = threading.Lock()


def reply(status, data=(), message=""):
    return {"Status": status, "Data": json.dumps(list(data)), "ErrorMessage": message}


def login_user(p):
    for user in PLANT["users"]:
        if user["UserCode"] == p.get("pStrUserCode") and user["Password"] == p.get("pStrPassword"):
            return reply("Success", [{"UserCode": user["UserCode"], "UserName": user["UserName"]}],
                         "Welcome " + user["UserName"])
    return reply("Failure", message="Invalid user code or password")


def get_assy_lines(p):
    return reply("Success", [{"AssyLine": line} for line in PLANT["lines"]])


def get_all_assy_machines(p):
    line = p.get("pStrParentStoreCode", "")
    return reply("Success", [{k: m[k] for k in ("Machine", "MachineDesc", "MachineFamily", "AssyStation")}
                             for m in PLANT["machines"] if m["AssyLine"] == line])


def insert_assy_spot_guns(p):
    records = json.loads(p.get("Data", ""))
    if not isinstance(records, list) or not all(isinstance(r, dict) for r in records):
        return reply("Failure", message="Data must be a JSON array of records")
    with ENTRIES_LOCK:
        ENTRIES.extend(records)
    return reply("Success", message=f"{len(records)} record(s) saved")


def view_assy_spot_guns(p):
    date, line = p.get("pDtDate", ""), p.get("pStrLineCode", "")
    with ENTRIES_LOCK:
        entries = list(ENTRIES)
    rows = []
    for entry in entries:
        machine = MACHINES.get(entry.get("MachineCode"), {})
        if (not date or entry.get("TrnDate") == date) and (not line or machine.get("AssyLine") == line):
            rows.append(dict(entry, MachineDesc=machine.get("MachineDesc", "")))
    return reply("Success", rows)


METHODS = {
    "LoginUser": login_user,
    "GetAssyLines": get_assy_lines,
    "GetAllAssyMachinesV1": get_all_assy_machines,
    "InsertAssySpotGuns": insert_assy_spot_guns,
    "ViewAssySpotGuns": view_assy_spot_guns,
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if not self.path.split("?")[0].endswith(".ashx"):
            self.send_error(404)
            return
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        params = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        method = METHODS.get(params.get("MethodName"))
        try:
            answer = method(params) if method else reply("Failure", message=f"Unknown method: {params.get('MethodName')}")
        except ValueError as e:
            answer = reply("Failure", message=f"Bad request: {e}")
        data = json.dumps(answer).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
