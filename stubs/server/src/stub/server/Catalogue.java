// Stand-in for the app's backend (not the real service), for tests and the start command:
// the course catalogue read from catalogue.json, with lookups and live-lesson times.
package stub.server;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Catalogue {
    Map<String, Level> levels;
    List<Teacher> teachers;
    List<Video> videos;
    List<Live> lives;
    List<Pack> packages;
    List<Account> users;
    /** Lesson "start" values are minutes from this moment (load time, whole minute). */
    transient long anchor;

    static class Level {
        String name;
        List<Banner> banners;
        List<Folder> folders, albums;
    }

    static class Banner {
        String title, url, image;
    }

    static class Folder {
        String id, title;
        List<Folder> children = new ArrayList<>();
    }

    static class Teacher {
        String id, levels, team, name, prfTitle, school, summary, logo;
        int price, sex, stucount;
        List<String> recommend;
    }

    static class Lesson {
        String id, title, file, roomid, courseware, pwd, book;
        int start, minutes;
    }

    /** Fields shared by recorded courses (nodetype 3), live courses (7) and packages (9). */
    static class Item {
        String id, level, teacher, title, summary, description, image, addtime;
        int price, oldprice, licence, stucount;
    }

    static class Video extends Item {
        String folder, folder2;
        List<Lesson> lessons;
    }

    static class Group {
        String id, title;
        List<String> videos;
        List<Lesson> lessons;
    }

    static class Live extends Item {
        String album;
        int limit;
        List<Group> groups;
    }

    static class Pack extends Item {
        String system;
        List<String> teachers, lives;
        List<Group> groups;
    }

    /** Accounts that exist from the start (a student, teachers' logins). */
    static class Account {
        String mobile, password, name, teacher;
    }

    static Catalogue load(String path) {
        try (Reader in = java.nio.file.Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            Catalogue c = BackendServer.GSON.fromJson(in, Catalogue.class);
            c.anchor = System.currentTimeMillis() / 60000 * 60000;
            return c;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read catalogue " + path, e);
        }
    }

    Level level(String l) {
        return BackendServer.need(levels.get(l), "level " + l);
    }

    static <T> T find(List<T> list, String id) {
        for (T t : list) if ((t instanceof Teacher ? ((Teacher) t).id : ((Item) t).id).equals(id)) return t;
        return null;
    }

    Teacher teacher(String id) {
        return find(teachers, id);
    }

    Video video(String id) {
        return find(videos, id);
    }

    Live live(String id) {
        return find(lives, id);
    }

    Pack pack(String id) {
        return find(packages, id);
    }

    /** The live course holding a lesson id or room id, or null. */
    Live liveOfLesson(String lessonId) {
        for (Live c : lives) for (Group g : c.groups) for (Lesson s : g.lessons) if (s.id.equals(lessonId) || lessonId.equals(s.roomid)) return c;
        return null;
    }

    static Lesson lesson(Live c, String lessonId) {
        for (Group g : c.groups) for (Lesson s : g.lessons) if (s.id.equals(lessonId) || lessonId.equals(s.roomid)) return s;
        return null;
    }

    static List<Lesson> lessons(Live c) {
        List<Lesson> out = new ArrayList<>();
        for (Group g : c.groups) out.addAll(g.lessons);
        return out;
    }

    List<Video> videosOf(Pack p) {
        List<Video> out = new ArrayList<>();
        for (Group g : p.groups) for (String id : g.videos) out.add(video(id));
        return out;
    }

    /** A package, recorded course or live course by id, or null. */
    Item item(String id) {
        Item i = pack(id);
        if (i == null) i = video(id);
        return i != null ? i : live(id);
    }

    static String type(Item i) {
        return i instanceof Video ? "3" : i instanceof Live ? "7" : "9";
    }

    /** Lessons in a course, live course or package. */
    int lessonCount(Item i) {
        if (i instanceof Video) return ((Video) i).lessons.size();
        if (i instanceof Live) return lessons((Live) i).size();
        int n = 0;
        for (Video v : videosOf((Pack) i)) n += v.lessons.size();
        for (String id : ((Pack) i).lives) n += lessons(live(id)).size();
        return n;
    }

    long startMs(Lesson s) {
        return anchor + s.start * 60000L;
    }

    long endMs(Lesson s) {
        return startMs(s) + s.minutes * 60000L;
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    /** A lesson is on today's list when it starts today or is on air now. */
    boolean today(Lesson s) {
        long now = System.currentTimeMillis();
        return day(startMs(s)).equals(day(now)) || (startMs(s) <= now && now <= endMs(s));
    }

    /** The replay id is given out only once the lesson has ended. */
    String courseware(Lesson s) {
        return System.currentTimeMillis() > endMs(s) ? s.courseware : "";
    }
}
