#!/usr/bin/env python3
"""Stand-in for the self-hosted music server that the app signs in to (the real one can't be had
here). It serves the REST API the app calls (ApiService) on 127.0.0.1 from the small library in
library.json beside it, and keeps the ratings and playlists that the app changes while it runs.
Streams are WAV tones as long as each track; every cover art path answers with cover.png.

    python3 stubs/music_server.py [port]        (port 8080 when none is given)
"""
import io, json, math, re, secrets, sys, wave
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlparse

HERE = Path(__file__).resolve().parent
LIBRARY = json.loads((HERE / "library.json").read_text())
TRACKS = {t["id"]: t for t in LIBRARY["tracks"]}
COVER = (HERE / "cover.png").read_bytes()
sessions = {}   # token -> user
ratings = {}    # track id -> "like" or "dislike"
playlists = {}  # id -> {"id", "name", "description", "track_ids"}


def public_user(user):
    return {k: user[k] for k in ("id", "username", "role")}


def channel_tracks(channel):
    return [t for t in LIBRARY["tracks"] if t.get("channel_name") == channel["name"]]


def channel_json(channel, with_tracks=False):
    tracks = channel_tracks(channel)
    out = dict(channel, track_count=len(tracks))
    if with_tracks:
        out["tracks"] = tracks
    return out


def playlist_json(pl, with_tracks=False):
    out = {"id": pl["id"], "name": pl["name"], "description": pl["description"]}
    if with_tracks:
        out["tracks"] = [TRACKS[i] for i in pl["track_ids"]]
    else:
        out["track_count"] = len(pl["track_ids"])
    return out


def playable():
    """Tracks not disliked; those of a genre with a liked track come first."""
    liked_genres = {TRACKS[i]["genre"] for i, r in ratings.items() if r == "like"}
    tracks = [t for t in LIBRARY["tracks"] if ratings.get(t["id"]) != "dislike"]
    return sorted(tracks, key=lambda t: t["genre"] not in liked_genres)


def mix(limit):
    """One track of each genre in turn, so the mix crosses genres."""
    by_genre = {}
    for t in playable():
        by_genre.setdefault(t["genre"], []).append(t)
    rows = list(by_genre.values())
    out = [g[i] for i in range(max(map(len, rows), default=0)) for g in rows if i < len(g)]
    return out[:limit]


def genre_shelves():
    shelves = {}
    for t in playable():
        shelves.setdefault(t["genre"], []).append(t)
    return [{"genre": g, "title": f"{g} for you", "tracks": ts} for g, ts in shelves.items()]


def tone(track):
    """A sine tone as long as the track, 8 kHz mono 8-bit, pitched by its id."""
    rate, freq = 8000, 220 + 40 * track["id"]
    frames = bytes(int(128 + 60 * math.sin(2 * math.pi * freq * n / rate)) for n in range(rate))
    buf = io.BytesIO()
    with wave.open(buf, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(rate)
        w.writeframes(frames * int(track.get("duration") or 1))
    return buf.getvalue()


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, content_type="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return json.loads(self.rfile.read(length) or b"{}")

    def signed_in(self):
        auth = self.headers.get("Authorization", "")
        return auth.startswith("Bearer ") and auth[7:] in sessions

    def route(self, method):
        url = urlparse(self.path)
        path, query = url.path.rstrip("/"), {k: v[-1] for k, v in parse_qs(url.query).items()}
        limit = int(query.get("limit", 200))
        if method == "GET" and path.startswith("/covers/"):
            return self.send(200, COVER, "image/png")
        # Streams are fetched by the player, which sends no token.
        m = re.fullmatch(r"/api/tracks/(\d+)/stream", path)
        if method == "GET" and m:
            track = TRACKS.get(int(m[1]))
            return self.send(200, tone(track), "audio/wav") if track else self.send(404, {"detail": "No such track"})
        if method == "POST" and path == "/api/auth/login":
            req = self.body()
            for user in LIBRARY["users"]:
                if user["username"] == req.get("username") and user["password"] == req.get("password"):
                    token = secrets.token_hex(16)
                    sessions[token] = user
                    return self.send(200, {"token": token, "user": public_user(user)})
            return self.send(401, {"detail": "Invalid username or password"})
        if not self.signed_in():
            return self.send(401, {"detail": "Not signed in"})

        if method == "GET" and path == "/api/tracks":
            text = query.get("search", "").lower()
            found = [t for t in LIBRARY["tracks"]
                     if any(text in (t.get(k) or "").lower() for k in ("title", "artist", "album"))]
            return self.send(200, found[:limit])
        if method == "GET" and path == "/api/channels":
            return self.send(200, [channel_json(c) for c in LIBRARY["channels"]])
        m = re.fullmatch(r"/api/channels/(\d+)", path)
        if method == "GET" and m:
            channel = next((c for c in LIBRARY["channels"] if c["id"] == int(m[1])), None)
            return self.send(200, channel_json(channel, True)) if channel else self.send(404, {"detail": "No such channel"})
        if path == "/api/playlists":
            if method == "GET":
                return self.send(200, [playlist_json(p) for p in playlists.values()])
            req = self.body()
            if not (req.get("name") or "").strip():
                return self.send(400, {"detail": "A name is required"})
            pl = {"id": len(playlists) + 1, "name": req["name"].strip(), "description": req.get("description") or "", "track_ids": []}
            playlists[pl["id"]] = pl
            return self.send(200, playlist_json(pl))
        m = re.fullmatch(r"/api/playlists/(\d+)(/tracks)?", path)
        if m and int(m[1]) in playlists:
            pl = playlists[int(m[1])]
            if method == "GET" and not m[2]:
                return self.send(200, playlist_json(pl, True))
            if method == "POST" and m[2]:
                track_id = self.body().get("track_id")
                if track_id not in TRACKS:
                    return self.send(404, {"detail": "No such track"})
                if track_id not in pl["track_ids"]:
                    pl["track_ids"].append(track_id)
                return self.send(200, {"status": "added"})
        if method == "GET" and path == "/api/recommendations/quick-picks":
            return self.send(200, playable()[:int(query.get("limit", 12))])
        if method == "GET" and path == "/api/recommendations/mix":
            return self.send(200, mix(int(query.get("limit", 24))))
        if method == "GET" and path == "/api/recommendations/genre-shelves":
            return self.send(200, genre_shelves())
        if method == "POST" and path == "/api/interaction/rating":
            req = self.body()
            if req.get("track_id") not in TRACKS or req.get("rating") not in ("like", "dislike"):
                return self.send(400, {"detail": "A known track and like or dislike are required"})
            ratings[req["track_id"]] = req["rating"]
            return self.send(200, {"status": "rated"})
        if method == "GET" and path == "/api/interaction/ratings":
            keys = ("id", "title", "artist", "album", "cover_art_path")
            return self.send(200, [dict({k: TRACKS[i][k] for k in keys}, rating=r) for i, r in ratings.items()])
        return self.send(404, {"detail": "Not found"})

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print(f"music server stand-in on http://127.0.0.1:{port}/", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
