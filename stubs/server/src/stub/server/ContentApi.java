// Stand-in for the app's backend (not the real service), for tests and the start command:
// catalogue calls (home, class lists, live, teachers, course details) computed from catalogue.json.
package stub.server;

import stub.server.BackendServer.Fail;
import stub.server.BackendServer.Req;
import stub.server.Catalogue.*;
import stub.server.UserApi.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stub.server.BackendServer.need;
import static stub.server.BackendServer.now;
import static stub.server.BackendServer.o;
import static stub.server.BackendServer.page;
import static stub.server.Catalogue.time;

class ContentApi {
    static final String P = "ddacc_app_";
    final BackendServer srv;
    final Catalogue cat;
    final UserApi users;

    ContentApi(BackendServer srv) {
        this.srv = srv;
        this.cat = srv.cat;
        this.users = srv.users;
    }

    void register() {
        Map<String, BackendServer.Route> r = srv.routes;
        r.put("home/info", this::home);
        r.put("unit/recommend", this::recommend);
        for (String l : new String[]{"cy", "zj", "cj"}) r.put("unit/" + l + "/allclass", q -> allClass(l, q));
        r.put("live/class", this::liveClass);
        r.put("home/star", this::star);
        r.put("introduce/info", this::teacherInfo);
        r.put("introduce/lstUnit", this::teacherUnits);
        r.put("combo/info", this::combo);
        r.put("class/info", q -> classInfo(q, false));
        r.put("teacher/unitInfo", q -> classInfo(q, true));
        r.put("combo/videopackage", this::videoPackage);
        r.put("live/goodslive", this::goodsLive);
        r.put("live/playback", this::playback);
        r.put("live/rmsg", this::room);
    }

    /** Level code from a "ddacc_app_{L}_suffix" node id. */
    String levelOf(String nodeId, String suffix) {
        Matcher m = Pattern.compile(P + "(cy|zj|cj)_" + suffix).matcher(nodeId);
        if (!m.matches()) throw new Fail(404, "unknown nodeId " + nodeId);
        return m.group(1);
    }

    String level(Req q) {
        cat.level(q.p("classType"));
        return q.p("classType");
    }

    /** A titled node with children (home/recommend sections, catalogue parts). */
    Map<String, Object> node(String nodeid, String index, String title, String type, String parent, List<Object> children) {
        return o("index", index, "title", title, "nodetype", type, "nodeid", nodeid, "parentid", parent, "status", "1",
                "systemTime", now(), "children", children);
    }

    Map<String, Object> section(String nodeid, String index, String title, String referid, String type, List<Object> children) {
        Map<String, Object> m = node(nodeid, index, title, type, nodeid.replaceAll("_[a-z0-9]+$", ""), children);
        m.put("referid", referid);
        return m;
    }

    String tname(String teacherId) {
        Teacher t = cat.teacher(teacherId);
        return t == null ? "" : t.name;
    }

    /** The fields every course, live course and package answer shares; user-dependent ispaid. */
    Map<String, Object> base(Item i, User u) {
        return o("nodeid", i.id, "referid", i.id, "nodetype", Catalogue.type(i), "title", i.title, "summary", i.summary,
                "description", i.description, "image", srv.url(i.image), "price", "" + i.price, "oldprice", "" + i.oldprice,
                "stucount", "" + (i.stucount + users.buyers(i.id)), "classcount", "" + cat.lessonCount(i), "licence", "" + i.licence,
                "addtime", i.addtime, "teacher", tname(i.teacher), "level", i.level, "ispaid", users.owns(u, i.id));
    }

    Map<String, Object> videoItem(Video v, User u) {
        Map<String, Object> m = base(v, u);
        m.put("parentid", v.folder);
        return m;
    }

    Map<String, Object> teacherItem(Teacher t) {
        return o("nodeid", t.id, "referid", t.id, "nodetype", "1", "title", t.name, "logo", srv.url(t.logo), "image", srv.url(t.logo),
                "level", t.prfTitle, "school", t.school, "summary", t.summary, "stucount", "" + (t.stucount + users.subscribers(t.id)),
                "price", "" + t.price, "status", "1", "data", "");
    }

    /** A live lesson: nodeid = lesson, parentid/referid = its course; courseware only once it has ended. */
    Map<String, Object> lesson(Live c, Lesson s) {
        return o("nodeid", s.id, "parentid", c.id, "referid", c.id, "nodetype", "7", "title", s.title, "status", "1",
                "starttime", time(cat.startMs(s)), "endtime", time(cat.endMs(s)), "datekey", Catalogue.day(cat.startMs(s)),
                "roomid", s.roomid, "courseware", cat.courseware(s), "data", "");
    }

    /** A lesson as a list item (home, today's lives), with its course's price and seats. */
    Map<String, Object> lessonItem(Live c, Lesson s, User u) {
        Map<String, Object> m = base(c, u);
        m.put("limit", "" + c.limit);
        m.putAll(lesson(c, s));
        m.put("title", c.title + " " + s.title);
        return m;
    }

    /** A live course as a list item; roomid is that of the lesson on air, if any. */
    Map<String, Object> courseItem(Live c, User u) {
        List<Lesson> ls = Catalogue.lessons(c);
        long now = System.currentTimeMillis();
        String room = "";
        for (Lesson s : ls) if (cat.startMs(s) <= now && now <= cat.endMs(s)) room = s.roomid;
        Map<String, Object> m = lessonItem(c, ls.get(0), u);
        m.putAll(o("nodeid", c.id, "parentid", c.album, "title", c.title, "endtime", time(cat.endMs(ls.get(ls.size() - 1))),
                "roomid", room, "courseware", ""));
        return m;
    }

    List<Object> todayLessons(String l, User u) {
        List<Object> out = new ArrayList<>();
        for (Live c : cat.lives) if (c.level.equals(l)) for (Lesson s : Catalogue.lessons(c)) if (cat.today(s)) out.add(lessonItem(c, s, u));
        return out;
    }

    List<Video> videosIn(String l, String folder, String folder2) {
        List<Video> out = new ArrayList<>();
        for (Video v : cat.videos) {
            if (v.level.equals(l) && v.folder.equals(folder) && (folder2.isEmpty() || v.folder2.equals(folder2))) out.add(v);
        }
        return out;
    }

    List<Object> packs(String l, User u) {
        List<Object> out = new ArrayList<>();
        for (Pack p : cat.packages) if (p.level.equals(l)) out.add(base(p, u));
        return out;
    }

    /** Subject sections (three for cy/zj, two for cj as the app has): the level's first folders and their courses. */
    void subjects(Map<String, Object> m, String p, String l, User u, int index, int max, boolean popular) {
        List<Folder> fs = cat.level(l).folders;
        for (int i = 0; i < Math.min(l.equals("cj") ? 2 : 3, fs.size()); i++) {
            List<Video> vs = videosIn(l, fs.get(i).id, "");
            if (popular) vs.sort((a, b) -> b.stucount - a.stucount); // most taken first
            List<Object> items = new ArrayList<>();
            for (Video v : vs.subList(0, Math.min(max, vs.size()))) items.add(videoItem(v, u));
            m.put(p + "_subject" + (i + 1), section(p + "_subject" + (i + 1), "" + (index + i), fs.get(i).title, fs.get(i).id, "3", items));
        }
    }

    Object home(Req q) {
        String l = levelOf(q.p("nodeId"), "home"), p = P + l + "_home";
        Level lv = cat.level(l);
        User u = users.optUser(q);
        Map<String, Object> m = o("status", 0);
        List<Object> banners = new ArrayList<>(), teachers = new ArrayList<>();
        for (Banner b : lv.banners) banners.add(o("title", b.title, "url", srv.url(b.url), "src", srv.url(b.image)));
        for (Teacher t : cat.teachers) if (t.levels.contains(l)) teachers.add(teacherItem(t));
        m.put(p + "_banner", section(p + "_banner", "0", lv.name, null, "0", banners));
        m.put(p + "_live", section(p + "_live", "1", "今日直播", null, "7", todayLessons(l, u)));
        m.put(p + "_packages", section(p + "_packages", "2", "课程包", null, "9", packs(l, u)));
        m.put(p + "_re_tea", section(p + "_re_tea", "3", "名师推荐", null, "1", teachers));
        subjects(m, p, l, u, 4, 4, false);
        return m;
    }

    Object recommend(Req q) {
        String l = level(q), p = P + l + "_reclass";
        User u = users.optUser(q);
        Map<String, Object> m = o("status", 0);
        subjects(m, p, l, u, 1, 10, true);
        m.put(p + "_video_pack", section(p + "_video_pack", "4", "视频课程包", null, "9", packs(l, u)));
        m.put("todayLives", section(p + "_todayLives", "0", "今日直播", null, "7", todayLessons(l, u)));
        return m;
    }

    static List<Object> titles(List<Folder> fs, String parent) {
        List<Object> out = new ArrayList<>();
        for (Folder f : fs) out.add(o("nodeid", f.id, "title", f.title, "parentid", parent, "nodetype", "2", "status", "1"));
        return out;
    }

    /** t1/t2 = first/second level folder ("" or "0" = the first one); the answer echoes the ids served. */
    Object allClass(String l, Req q) {
        Level lv = cat.level(l);
        String t1 = q.p("t1"), t2 = q.p("t2");
        if ((t1.isEmpty() || t1.equals("0")) && !lv.folders.isEmpty()) t1 = lv.folders.get(0).id;
        List<Folder> sub = new ArrayList<>();
        for (Folder f : lv.folders) if (f.id.equals(t1)) sub = f.children;
        if (t2.isEmpty() || t2.equals("0")) t2 = sub.isEmpty() ? "" : sub.get(0).id;
        List<Object> datas = new ArrayList<>();
        for (Video v : page(videosIn(l, t1, t2), q)) {
            Map<String, Object> m = base(v, users.optUser(q));
            m.put("parentid", v.folder2);
            m.put("teacher", Collections.singletonList(teacherItem(cat.teacher(v.teacher))));
            datas.add(m);
        }
        return o("t1", t1, "t2", t2, "folder1s", titles(lv.folders, P + l + "_allclass"), "folder2s", titles(sub, t1), "datas", datas);
    }

    /** t1 = album id (its live courses), "0"/"" = today's lessons of the level. */
    Object liveClass(Req q) {
        String l = level(q), t1 = q.p("t1");
        User u = users.optUser(q);
        List<Object> datas;
        if (t1.isEmpty() || t1.equals("0")) datas = todayLessons(l, u);
        else {
            datas = new ArrayList<>();
            for (Live c : cat.lives) if (c.level.equals(l) && c.album.equals(t1)) datas.add(courseItem(c, u));
        }
        return o("systemTime", now(), "folder1s", titles(cat.level(l).albums, P + l + "_live"), "datas", datas);
    }

    /** The level's teachers by team: JPJS, DSTD, MXGW. */
    Object star(Req q) {
        String l = level(q);
        Map<String, List<Object>> m = new LinkedHashMap<>();
        for (String team : new String[]{"JPJS", "DSTD", "MXGW"}) m.put(team, new ArrayList<>());
        for (Teacher t : cat.teachers) if (t.levels.contains(l)) m.get(t.team).add(teacherItem(t));
        return m;
    }

    /** A teacher's course types are the subjects (first-level folders) of the courses they teach. */
    Map<String, List<Video>> types(Teacher t) {
        Map<String, List<Video>> m = new LinkedHashMap<>();
        for (Video v : cat.videos) if (t.id.equals(v.teacher)) m.computeIfAbsent(v.folder, k -> new ArrayList<>()).add(v);
        return m;
    }

    /** The app parses a course type id as a number: it is the subject folder's place among all levels' folders. */
    List<String> subjectIds() {
        List<String> ids = new ArrayList<>();
        for (Level lv : cat.levels.values()) for (Folder f : lv.folders) ids.add(f.id);
        return ids;
    }

    Object teacherInfo(Req q) {
        String l = levelOf(q.p("nodeId"), "teacher");
        Teacher t = need(cat.teacher(q.p("teacherId")), "teacher");
        User u = users.optUser(q);
        List<Object> typeList = new ArrayList<>(), recs = new ArrayList<>();
        List<String> names = new ArrayList<>();
        int count = 0;
        for (Map.Entry<String, List<Video>> e : types(t).entrySet()) {
            List<Object> kids = new ArrayList<>();
            for (Video v : e.getValue()) kids.add(videoItem(v, u));
            count += kids.size();
            String title = "";
            for (Level lv : cat.levels.values()) for (Folder f : lv.folders) if (f.id.equals(e.getKey())) title = f.title;
            names.add(title);
            typeList.add(o("teachtypeId", "" + subjectIds().indexOf(e.getKey()), "teachtype", title, "children", kids));
        }
        for (String id : t.recommend) {
            Map<String, Object> m = base(cat.pack(id), u);
            m.put("classCount", cat.lessonCount(cat.pack(id)));
            recs.add(m);
        }
        Map<String, Object> info = o("name", t.name, "photoUrl", srv.url(t.logo), "prfTitle", t.prfTitle, "sex", t.sex, "summary", t.summary,
                "school", t.school, "teachType", String.join(",", names), "stuCount", t.stucount + users.subscribers(t.id), "price", t.price, "userid", t.id);
        return o("status", 0, "ista", "" + users.follows(u, t.id), "classCount", count, "ispaid", "" + users.owns(u, t.id),
                "teacher", info, "teachTypeList", typeList, "recommend", o("index", "0", "recommendInfo",
                        node(P + l + "_teacher_recommend", "0", "他的推荐", "9", t.id, recs)));
    }

    Object teacherUnits(Req q) {
        Teacher t = cat.teacher(q.p("teacherId"));
        if (t == null) return o("status", 1, "msg", "unknown teacher");
        int type = q.i("teachType", -1);
        List<Video> vs = type < 0 || type >= subjectIds().size() ? null : types(t).get(subjectIds().get(type));
        List<Object> out = new ArrayList<>();
        for (Video v : page(vs == null ? new ArrayList<>() : vs, q)) out.add(videoItem(v, users.optUser(q)));
        return o("status", 0, "lstclass", out);
    }

    Object combo(Req q) {
        Pack p = need(cat.pack(q.p("nodeId")), "package");
        User u = users.optUser(q);
        List<Object> teachers = new ArrayList<>(), groups = new ArrayList<>(), lives = new ArrayList<>();
        for (String id : p.teachers) teachers.add(teacherItem(cat.teacher(id)));
        for (Group g : p.groups) {
            List<Object> kids = new ArrayList<>();
            int n = 0;
            for (String id : g.videos) {
                kids.add(videoItem(cat.video(id), u));
                n += cat.video(id).lessons.size();
            }
            Map<String, Object> m = node(g.id, "" + groups.size(), g.title, "3", p.id, kids);
            m.putAll(o("referid", g.id, "classcount", "" + n, "listStatus", 0));
            groups.add(m);
        }
        for (String id : p.lives) {
            Live c = cat.live(id);
            List<Object> kids = new ArrayList<>();
            for (Lesson s : Catalogue.lessons(c)) {
                Map<String, Object> m = lesson(c, s);
                m.put("book", s.book);
                kids.add(m);
            }
            Map<String, Object> m = courseItem(c, u);
            m.put("children", kids);
            lives.add(m);
        }
        Map<String, Object> m = base(p, u);
        m.putAll(o("system", p.system, "isfavorite", users.isFavourite(u, p.id),
                "teacher", node(p.id + "_teacher", "0", "授课老师", "1", p.id, teachers),
                "video", node(p.id + "_video", "1", "录播课程", "3", p.id, groups),
                "live", node(p.id + "_live", "2", "直播课程", "7", p.id, lives)));
        return m;
    }

    Object classInfo(Req q, boolean byTeacher) {
        Video v = cat.video(q.p("nodeId"));
        if (v == null || byTeacher && !v.teacher.equals(q.p("teacherId"))) throw new Fail(404, "unknown course");
        User u = users.optUser(q);
        List<Object> lessons = new ArrayList<>();
        for (Lesson s : v.lessons) {
            lessons.add(o("nodeid", s.id, "parentid", v.id, "referid", v.id, "nodetype", "3", "title", s.title, "image", srv.url(v.image),
                    "price", "" + v.price, "video", srv.url(s.file), "playstatus", "0", "status", "1"));
        }
        Map<String, Object> m = base(v, u);
        m.putAll(o("price", v.price, "isfavorite", users.isFavourite(u, v.id),
                "video", node(v.id + "_video", "0", "课程目录", "3", v.id, lessons),
                "notes", node(v.id + "_notes", "1", "讲义", "3", v.id, new ArrayList<>()),
                "teacher", node(v.id + "_teacher", "2", "授课老师", "1", v.id, Collections.singletonList(teacherItem(cat.teacher(v.teacher))))));
        return m;
    }

    /** One group of a package's recorded courses: each course (lstvp) with its lessons (videos). */
    Object videoPackage(Req q) {
        Pack p = cat.pack(q.p("nodeId"));
        Group g = null;
        if (p != null) for (Group x : p.groups) if (x.id.equals(q.p("referId"))) g = x;
        need(g, "package group");
        User u = users.optUser(q);
        List<Object> lst = new ArrayList<>();
        for (String id : g.videos) {
            Video v = cat.video(id);
            List<Object> vids = new ArrayList<>();
            for (Lesson s : v.lessons) vids.add(o("nodeid", s.id, "title", s.title, "video", srv.url(s.file), "image", srv.url(v.image), "playStatus", "0"));
            lst.add(o("nodeid", v.id, "title", v.title, "image", srv.url(v.image), "videos", vids));
        }
        return o("status", 0, "nodeId", p.id, "title", p.title, "description", p.description, "image", srv.url(p.image),
                "price", "" + p.price, "ispaid", users.owns(u, p.id), "isfavorite", "" + users.isFavourite(u, p.id), "lstvp", lst);
    }

    /** Live lessons grouped, with handout and teacher; only ended ones (with courseware) when replays. */
    List<Object> groups(Live c, boolean replays, String key) {
        List<Object> out = new ArrayList<>();
        for (Group g : c.groups) {
            List<Object> kids = new ArrayList<>();
            for (Lesson s : g.lessons) {
                Map<String, Object> m = lesson(c, s);
                m.put("book", o("nodeid", s.id + "_book", "parentid", s.id, "nodetype", "8", "title", s.book, "book", s.book, "status", "1"));
                m.put("teacher", teacherItem(cat.teacher(c.teacher)));
                if (!replays || !cat.courseware(s).isEmpty()) kids.add(m);
            }
            if (!kids.isEmpty()) out.add(o("title", g.title, "status", 1, key, kids));
        }
        return out;
    }

    Object goodsLive(Req q) {
        Live c = need(cat.live(q.p("nodeId")), "live course");
        Map<String, Object> m = courseItem(c, users.optUser(q));
        m.putAll(o("systemTime", now(), "teachers", Collections.singletonList(teacherItem(cat.teacher(c.teacher))),
                "children", groups(c, false, "children")));
        return m;
    }

    Object playback(Req q) {
        Live c = need(cat.liveOfLesson(q.p("nodeId")), "lesson");
        return o("title", c.title, "description", c.description, "ispaid", users.owns(users.optUser(q), c.id),
                "teachers", Collections.singletonList(teacherItem(cat.teacher(c.teacher))), "playBack", groups(c, true, "classLst"));
    }

    /** Entering a lesson's room; the join password goes to buyers (or for a free course) only. */
    Object room(Req q) {
        Live c = need(cat.liveOfLesson(q.p("nodeId")), "lesson");
        Lesson s = Catalogue.lesson(c, q.p("nodeId"));
        User u = users.optUser(q);
        boolean paid = users.owns(u, c.id);
        Map<String, Object> lc = lesson(c, s), live = courseItem(c, u);
        lc.put("appclientpwd", paid || c.price == 0 ? s.pwd : "");
        live.putAll(o("classType", c.level, "typename", cat.level(c.level).name));
        return o("liveclass", lc, "ispaid", paid, "teacher", teacherItem(cat.teacher(c.teacher)), "live", live);
    }
}
