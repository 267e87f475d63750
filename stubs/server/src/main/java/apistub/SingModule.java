package apistub;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static apistub.Req.now;
import static apistub.Req.obj;

/**
 * voiceroom/sing_first: the grab-a-song game of a room in mode 1. States: 1 waiting for players
 * to sit and get ready, 2 all ready (5 s), 3 start countdown (3 s), 4 song shown (3 s), 5 grab
 * window (5 s; req_sing takes the song), 6 singing (30 s or the singer's submit_result), 7 result
 * (3 s), 8 next round (3 s), 9 game over with ranks (8 s). Each change is published on the room
 * topic (RoomGameSingChanged, data = the game detail). A like sends the like gift to a player, the
 * first like of each day free.
 */
final class SingModule implements Module {
    static final int GAME_SING_CHANGED = 0xFC6;
    private static final long[] STATE_TIME = {0, 0, 5000, 3000, 3000, 5000, 30000, 3000, 3000, 8000};
    private static final int ROUNDS = 5;
    private static final Map<Long, Game> sGames = new HashMap<>();
    /** "user:day" of the day's free like taken */
    private static final Set<String> sLiked = new HashSet<>();

    static final class Player {
        long uid;
        int seatNo;
        boolean ready;
        int rank;
        int count;
        int successCount;
    }

    static final class Game {
        int state = 1;
        long start = now();
        long end;
        int seats = 6;
        final List<Player> players = new ArrayList<>();
        Long singer;
        boolean success;
        int round;
        int song;
    }

    /** A new game for a room switched to mode 1. */
    static void reset(RoomState.Room room) {
        sGames.put(room.id, new Game());
    }

    @Override
    public void routes(Map<String, Handler> t) {
        RoomModule.everySecond(this::tick);
        String s = "/api/voiceroom/sing_first/";
        t.put(s + "detail", r -> {
            r.uid();
            return detail(game(r));
        });
        t.put(s + "modify_seats", r -> {
            RoomState.Room room = RoomModule.managed(r, true);
            Game g = game(r);
            int num = r.i("num");
            if (num < 2 || num > 6 || g.state != 1 && g.state != 9) {
                throw new Fail(1, num < 2 || num > 6 ? "座位数量错误" : "游戏进行中");
            }
            g.seats = num;
            g.players.removeIf(p -> p.seatNo > num);
            changed(room.id, g);
            return obj();
        });
        t.put(s + "kick", r -> {
            RoomState.Room room = RoomModule.managed(r, true);
            Game g = game(r);
            g.players.removeIf(p -> p.uid == r.lng("userId"));
            changed(room.id, g);
            return obj();
        });
        t.put(s + "sit_down", r -> {
            long uid = r.uid();
            Game g = game(r);
            if (g.state != 1 && g.state != 9 || player(g, uid) != null) {
                throw new Fail(1, player(g, uid) != null ? "你已在座位上" : "游戏进行中");
            }
            Player p = new Player();
            p.uid = uid;
            p.seatNo = freeSeat(g, r.i("seatNo", null));
            p.ready = r.bool("isReady", false);
            g.players.add(p);
            changed(r.lng("roomId"), g);
            return obj();
        });
        t.put(s + "change_seat", r -> {
            Game g = game(r);
            Player p = seated(g, r.uid());
            p.seatNo = freeSeat(g, r.i("seatNo"));
            changed(r.lng("roomId"), g);
            return obj();
        });
        t.put(s + "stand_up", r -> {
            Game g = game(r);
            Player p = seated(g, r.uid());
            g.players.remove(p);
            if (g.state >= 2 && g.state <= 8 && g.players.size() < 2) {
                to(g, 9);
            }
            changed(r.lng("roomId"), g);
            return obj();
        });
        t.put(s + "ready", r -> ready(r, true));
        t.put(s + "cancel_ready", r -> ready(r, false));
        t.put(s + "req_sing", r -> {
            Game g = game(r);
            seated(g, r.uid());
            if (g.state != 5 || g.singer != null) {
                throw new Fail(1, "抢唱失败");
            }
            g.singer = r.uid();
            to(g, 6);
            changed(r.lng("roomId"), g);
            return obj();
        });
        t.put(s + "submit_result", r -> {
            Game g = game(r);
            if (g.state != 6 || g.singer == null || g.singer != r.uid()) {
                throw new Fail(1, "不在演唱中");
            }
            sung(g, r.bool("success", false));
            changed(r.lng("roomId"), g);
            return obj();
        });
        t.put(s + "like_info", r -> obj("giftId", State.seed.get("singLikeGiftId").getAsLong(), "isFree", !sLiked.contains(r.uid() + ":" + State.today())));
        t.put(s + "like", r -> {
            long uid = r.uid();
            RoomState.Room room = RoomModule.room(r);
            Game g = game(r);
            long to = r.lng("userId");
            long giftId = State.seed.get("singLikeGiftId").getAsLong();
            if (player(g, to) == null) {
                throw new Fail(1, "对方不在游戏中");
            }
            boolean free = sLiked.add(uid + ":" + State.today());
            if (free) {
                State.bags.computeIfAbsent(uid, k -> new HashMap<>()).merge(giftId, 1L, Long::sum);
            }
            return RoomState.give(uid, List.of(to), giftId, 1, free, room);
        });
        t.put(s + "match", r -> {
            r.uid();
            for (RoomState.Room room : RoomState.rooms.values()) {
                Game g = sGames.get(room.id);
                if (room.open && room.mode == 1 && room.password == null && g != null && g.state == 1 && g.players.size() < g.seats) {
                    return obj("roomId", room.id);
                }
            }
            return obj("roomId", null);
        });
    }

    private static Game game(Req r) {
        RoomState.Room room = RoomModule.room(r);
        if (room.mode != 1) {
            throw new Fail(1, "房间不在游戏模式");
        }
        return sGames.computeIfAbsent(room.id, k -> new Game());
    }

    private static Player player(Game g, long uid) {
        return g.players.stream().filter(p -> p.uid == uid).findFirst().orElse(null);
    }

    private static Player seated(Game g, long uid) {
        Player p = player(g, uid);
        if (p == null) {
            throw new Fail(1, "你不在座位上");
        }
        return p;
    }

    private static int freeSeat(Game g, Integer wanted) {
        for (int i = 1; i <= g.seats; i++) {
            int seat = i;
            if ((wanted == null || wanted == seat) && g.players.stream().noneMatch(p -> p.seatNo == seat)) {
                return seat;
            }
        }
        throw new Fail(1, "座位已满");
    }

    private Object ready(Req r, boolean ready) {
        Game g = game(r);
        seated(g, r.uid()).ready = ready;
        if (g.state == 9) {
            to(g, 1);
        }
        if (g.state == 1 && g.players.size() >= 2 && g.players.stream().allMatch(p -> p.ready)) {
            to(g, 2);
        } else if (g.state == 2 && !ready) {
            to(g, 1);
        }
        changed(r.lng("roomId"), g);
        return obj();
    }

    private static void to(Game g, int state) {
        g.state = state;
        g.start = now();
        g.end = STATE_TIME[state] == 0 ? 0 : now() + STATE_TIME[state];
        if (state == 1) {
            g.round = 0;
            g.singer = null;
            g.players.forEach(p -> p.ready = false);
        } else if (state == 3) {
            g.players.forEach(p -> {
                p.count = 0;
                p.successCount = 0;
                p.rank = 0;
            });
        } else if (state == 4) {
            g.round++;
            g.singer = null;
            g.success = false;
            g.song = State.RANDOM.nextInt(Math.max(1, State.seed("songs").size()));
        } else if (state == 9) {
            List<Player> ranked = new ArrayList<>(g.players);
            ranked.sort((a, b) -> b.successCount - a.successCount);
            for (int i = 0; i < ranked.size(); i++) {
                ranked.get(i).rank = i + 1;
            }
        }
    }

    private static void sung(Game g, boolean success) {
        Player p = player(g, g.singer);
        if (p != null) {
            p.count++;
            p.successCount += success ? 1 : 0;
        }
        g.success = success;
        to(g, 7);
    }

    private void tick() {
        sGames.forEach((roomId, g) -> {
            if (g.end == 0 || g.end > now()) {
                return;
            }
            if (g.state == 6) {
                sung(g, false);
            } else if (g.state == 5 && g.singer == null) {
                to(g, 7);
            } else if (g.state == 8) {
                to(g, g.round >= ROUNDS ? 9 : 4);
            } else if (g.state == 9) {
                to(g, 1);
            } else {
                to(g, g.state + 1);
            }
            changed(roomId, g);
        });
    }

    private static void changed(long roomId, Game g) {
        Notifier.room(roomId, GAME_SING_CHANGED, detail(g));
    }

    /** The game as voice.room.sing DetailBean. */
    private static Map<String, Object> detail(Game g) {
        List<Object> players = new ArrayList<>();
        g.players.forEach(p -> players.add(obj("user", RoomState.tuser(p.uid), "seatNo", p.seatNo, "isReady", p.ready, "isOut", false,
                "rank", p.rank, "count", p.count, "successCount", p.successCount)));
        JsonArray songs = State.seed("songs");
        Object song = g.state >= 4 && g.state <= 8 && songs.size() > 0 ? BaseModule.withBase(songs.get(g.song)) : null;
        return obj("state", g.state, "stateStartTime", g.start, "stateEndTime", g.end, "seats", g.seats, "players", players,
                "singer", g.singer, "singSuccess", g.success, "round", g.round, "totalRound", ROUNDS, "song", song);
    }
}
