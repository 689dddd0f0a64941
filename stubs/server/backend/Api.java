/*
 * The stand-in backend's store and calls (part of the stand-in for the app's backend server, see BackendServer).
 * Every backend call the app makes works on the in-memory data: users, SMS codes, news, comments, likes, collections,
 * files, reports with their handling steps, points, messages, tags and subordinates.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;

class Api {

    static final String BASE = "http://203.0.113.10";
    private static final String[] LABELS = {"1", "待审核", "3", "待受理", "4", "处理中", "5", "采用", "6", "不采用",
            "7", "有价值", "9", "有价值", "90", "办理中", "100", "已办结"};

    private final JSONObject data;
    private final Map<String, JSONObject> users = new LinkedHashMap<>(), admins = new LinkedHashMap<>(),
            news = new LinkedHashMap<>(), files = new HashMap<>(), reports = new LinkedHashMap<>(),
            messages = new LinkedHashMap<>();
    private final List<JSONObject> replies = new ArrayList<>(), likes = new ArrayList<>(), collects = new ArrayList<>(),
            locations = new ArrayList<>();
    private final Map<String, String> sms = new HashMap<>(), remarks = new HashMap<>();
    private final Map<String, byte[]> blobs = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1, userSeq = 1001;

    Api(File dataFile) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        for (String list : new String[]{"newsClasses", "news", "banners", "userTags", "uplineTags"}) {
            for (JSONObject o : list(list)) {
                for (String key : new String[]{"img", "tubiao"}) {
                    String name = o.getString(key);
                    if (name == null) continue;
                    if (!blobs.containsKey(name)) blobs.put(name, png(name));
                    o.put(key, url(name));
                }
                if (o.getString("time") == null) o.put("time", now());
                if (list.equals("uplineTags")) o.putAll(obj("created_at", o.getString("time"), "updated_at", o.getString("time")));
            }
        }
        blobs.put("avatar.png", png("avatar.png"));
        for (JSONObject n : list("news")) {
            n.put("view_num", 0);
            news.put(n.getString("id"), n);
        }
        for (JSONObject u : list("users")) {
            JSONObject admin = u.getJSONObject("admin");
            u.remove("admin");
            newUser(u);
            if (admin == null) continue;
            admin.put("user_id", u.getString("id"));
            admin.put("tel", u.getString("tel"));
            admin.put("time", now());
            admins.put(admin.getString("id"), admin);
            u.put("adminid", admin.getString("id"));
        }
    }

    synchronized String smsCode(String tel) {
        return sms.get(tel);
    }

    synchronized byte[] file(String name) {
        return blobs.get(name);
    }

    /** The news view page, or null for an unknown id. */
    synchronized String newsPage(String id) {
        JSONObject n = news.get(id);
        if (n == null) return null;
        n.put("view_num", n.getIntValue("view_num") + 1);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,"
                + "initial-scale=1\"><title>" + n.getString("biaoti") + "</title></head><body><h2>" + n.getString("biaoti")
                + "</h2><p style=\"color:#888\">" + n.getString("admin") + " " + n.getString("time") + " 阅读 "
                + n.getString("view_num") + "</p><img src=\"" + n.getString("img") + "\" style=\"max-width:100%\">"
                + n.getString("html") + "</body></html>";
    }

    /** Qiniu form upload: returns {http code, json}. */
    synchronized Object[] qiniu(String path, BackendServer.Req r) throws Exception {
        Long deadline = tokens.get(r.s("token"));
        // Only the form upload at the root path is served, and any other upload path gets 400.
        // Qiniu itself also offers other upload calls, such as chunked block uploads.
        if (!"/".equals(path)) return new Object[]{400, obj("error", "only the form upload is served here")};
        // A token is accepted only if common/token issued it here and its deadline in seconds has
        // not passed. Its signature is never checked, whereas Qiniu verifies the signed policy
        // against the access key.
        if (deadline == null || deadline < System.currentTimeMillis() / 1000) return new Object[]{401, obj("error", "bad token")};
        if (r.file == null) return new Object[]{400, obj("error", "file is empty")};
        CRC32 crc = new CRC32();
        crc.update(r.file);
        if (!r.s("crc32").isEmpty() && Long.parseLong(r.s("crc32")) != crc.getValue()) {
            return new Object[]{406, obj("error", "crc32 not match")};
        }
        byte[] sha = MessageDigest.getInstance("SHA-1").digest(r.file);
        byte[] tag = new byte[21];
        tag[0] = 0x16;
        System.arraycopy(sha, 0, tag, 1, 20);
        String hash = Base64.getUrlEncoder().encodeToString(tag);
        JSONObject f = store(hash, r.file, ext(r.fileName, "mp4"), "3");
        // The reply adds a url field beside hash and key. A Qiniu form upload with no custom
        // return body answers with only hash and key.
        return new Object[]{200, obj("hash", hash, "key", r.s("key").isEmpty() ? hash : r.s("key"), "url", f.getString("url"))};
    }

    /** Answers one API call (path as the app writes it, any case), or null for an unknown path. */
    synchronized JSONObject call(String path, BackendServer.Req r) throws Exception {
        String p = path.toLowerCase();
        if (!p.startsWith("/v3/")) return null;
        switch (p.substring(4)) {
            case "user/login.html": return login(r);
            case "user/register.html": return register(r);
            case "ajax/sms.html": {
                String tel = r.s("tel");
                if (!tel.matches("1\\d{10}")) return err("请输入正确的手机号");
                String code = String.format("%06d", random.nextInt(1000000));
                sms.put(tel, code);
                System.out.println("SMS code for " + tel + ": " + code);
                return msg("验证码已发送");
            }
            case "ajax/area": return ok(list("areas"));
            case "api/qingbaoyuanzhaohui.html": {
                JSONObject u = byTel(r.s("tel"));
                if (u == null) return err("该手机号未注册");
                if (!code(r.s("tel"), r.s("yanzheng"))) return err("验证码错误");
                if (r.s("password").isEmpty()) return err("请输入新密码");
                u.put("password", r.s("password"));
                return ok(u.getString("id"));
            }
            case "api/qingbaoyuanxiugai.html": return editUser(r);
            case "api/qingbaoyuandenglu.html": {
                JSONObject u = users.get(r.s("id"));
                return u == null ? err("用户不存在") : ok(userInfo(u));
            }
            case "ajax/location":
            case "api/qingbaoyuandizhi.html":
                locations.add(obj("id", r.s("id"), "type", r.s("type"), "location", r.s("location") + r.s("zuobiao"), "time", now()));
                return msg("成功");
            case "api/yonghuxiaxianchakan.html": return downlines(r.s("yonghuid"), r.s("shuoming"));
            case "user/remark": {
                JSONObject u = users.get(r.s("user_id"));
                if (u == null || !r.s("top_id").equals(u.getString("shangxian"))) return err("该用户不是您的下线");
                if (r.s("name").isEmpty()) remarks.remove(r.s("top_id") + "/" + r.s("user_id"));
                else remarks.put(r.s("top_id") + "/" + r.s("user_id"), r.s("name"));
                return msg("设置成功");
            }
            case "api/yonghushangxianjiebang.html": {
                JSONObject u = users.get(r.s("yonghuid"));
                if (u == null || !r.s("shangxianid").equals(u.getString("shangxian"))) return err("该用户不是您的下线");
                u.remove("shangxian");
                return msg("解除成功");
            }
            case "api/yonghushangxianbangding.html": {
                JSONObject u = users.get(r.s("yonghuid")), up = users.get(r.s("shangxianid"));
                if (u == null || up == null) return err("用户不存在");
                if (u == up) return err("不能关联自己");
                u.put("shangxian", up.getString("id"));
                return msg("添加成功");
            }
            case "api/uplinetags": return ok(page(matching(list("uplineTags"), r.s("keyword"), "title", "remarks"), r, "total"));
            case "api/useruplinetagsbind": return bind(r.s("userid"), "uptags", r.s("uplinetagsid"), "uplineTags", true);
            case "api/useruplinetagsunbind": return bind(r.s("userid"), "uptags", r.s("uplinetagsid"), "uplineTags", false);
            case "api/biaoqiancha.html": {
                JSONObject res = msg("成功");
                res.put("count", page(matching(list("userTags"), r.s("shuoming"), "biaoti", "beizhu"), r, "fenyeshu"));
                return res;
            }
            case "api/yonghubiaoqianbangding.html": return bind(r.s("yonghuid"), "biaoqian", r.s("biaoqianid"), "userTags", true);
            case "api/yonghubiaoqianjiebang.html": return bind(r.s("yonghuid"), "biaoqian", r.s("biaoqianid"), "userTags", false);
            case "api/adminjifenmingxi.html": return scores(r);
            case "api/ranking.html": return ranking(r.s("yonghuid"));
            case "api/zixunzhuliebiao.html": {
                List<JSONObject> classes = list("newsClasses");
                JSONArray liebiao = new JSONArray();
                for (int i = 1; i < classes.size(); i++) liebiao.add(newsClass(classes.get(i), 4));
                return ok(obj("gonggao", classes.isEmpty() ? null : newsClass(classes.get(0), 5), "liebiao", liebiao));
            }
            case "news/classes.html": return ok(list("newsClasses"));
            case "news/slider.html": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject b : list("banners")) {
                    if (!b.getString("fenleiid").equals(r.s("fenlei"))) continue;
                    JSONObject n = news.get(b.getString("id")), o = copy(b);
                    o.put("fenlei", className(b.getString("fenleiid")));
                    if (o.getString("url") == null) o.put("url", BASE + "/v3/news/view/?id=" + b.getString("id"));
                    if (n != null) o.putAll(obj("liebiaoid", n.getString("id"), "admin", n.getString("admin"),
                            "adminid", n.getString("adminid"), "time", n.getString("time")));
                    rows.add(o);
                }
                return ok(page(rows, r, ""));
            }
            case "news/lists.html": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject n : newest(news)) {
                    if (r.s("fenlei").isEmpty() || r.s("fenlei").equals(n.getString("fenleiid"))) rows.add(newsRow(n));
                }
                return ok(page(matching(rows, r.s("shuoming"), "biaoti"), r, "fenyeshu"));
            }
            case "news/reply.html": return reply(r);
            case "news/reply_list.html": return replyList(r);
            case "news/like_list.html": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject l : likes) {
                    if (!l.getString("news_id").equals(r.s("news_id"))) continue;
                    JSONObject o = copy(l), u = users.get(l.getString("user_id"));
                    o.putAll(obj("username", display(u), "headimg", u.getString("imgurl")));
                    rows.add(o);
                }
                return ok(rows);
            }
            case "news/like.html": return toggle(likes, r, "点赞成功", "已取消点赞");
            case "news/collect.html": return toggle(collects, r, "收藏成功", "已取消收藏");
            case "news/collect_list.html": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject c : reversed(collects)) {
                    if (!c.getString("user_id").equals(r.s("user_id"))) continue;
                    JSONObject n = news.get(c.getString("news_id")), o = copy(c);
                    o.putAll(obj("url", "", "author", n.getString("admin"), "author_id", n.getString("adminid"),
                            "news_title", n.getString("biaoti"), "view_num", n.getString("view_num"),
                            "like_num", count(likes, n.getString("id")), "reply_num", count(replies, n.getString("id"))));
                    rows.add(o);
                }
                return ok(page(rows, r, ""));
            }
            case "api/wenjianshangchuan.html": {
                if (r.file == null || r.file.length == 0) return err("请选择要上传的文件");
                String fenlei = r.s("fenlei").isEmpty() ? "1" : r.s("fenlei");
                return ok(store(String.valueOf(seq++), r.file, ext(r.fileName, "2".equals(fenlei) ? "amr" : "jpg"), fenlei));
            }
            case "common/token": return ok(obj("token", token()));
            case "api/qingbaotianjia.html": return addReport(r);
            case "api/qingbaoliebiao.html": {
                String id = r.s("yonghuid");
                return ok(page(reportList(admins.containsKey(id) ? "adminid" : "yonghuid", id, r), r, "fenyeshu"));
            }
            case "api/qingbaoshouliliebiao.html": return ok(page(reportList("adminid", r.s("id"), r), r, "fenyeshu"));
            case "api/qingbaochakan.html": {
                JSONObject q = reports.get(r.s("id"));
                return q == null ? err("暂无数据") : ok(report(q));
            }
            case "api/qingbaoyincang": {
                int n = 0;
                for (String id : r.s("id").split(",")) {
                    JSONObject q = reports.get(id.trim());
                    if (q == null) continue;
                    q.put("hidden", true);
                    n++;
                }
                return n == 0 ? err("暂无数据") : msg("删除成功");
            }
            case "api/qingbaozhuangtaibiangeng.html": return changeStatus(r);
            case "api/qingbaoshoulitongji.html": {
                int n = 0;
                for (JSONObject q : reports.values()) {
                    if (r.s("adminid").equals(q.getString("adminid")) && q.getString("zhuangtai").matches("[34]")
                            && !q.getBooleanValue("hidden")) n++;
                }
                return count(n);
            }
            case "api/xinxizhongxin.html": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject m : newest(messages)) if (m.getString("yonghuid").equals(r.s("yonghuid"))) rows.add(copy(m));
                return ok(page(matching(rows, r.s("shuoming"), "biaoti", "neirong"), r, "fenyeshu"));
            }
            case "api/xinxizhongxinxiangqing.html": {
                JSONObject m = messages.get(r.s("id"));
                if (m == null || !m.getString("yonghuid").equals(r.s("yonghuid"))) return err("暂无数据");
                m.put("zhuangtai", "2");
                return ok(Collections.singletonList(copy(m)));
            }
            case "api/xinxizhongxinweidu.html": {
                int n = 0;
                for (JSONObject m : messages.values()) {
                    if (m.getString("yonghuid").equals(r.s("yonghuid")) && "1".equals(m.getString("zhuangtai"))) n++;
                }
                return count(n);
            }
            case "user/friend": {
                JSONObject me = users.get(r.s("user_id"));
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject u : users.values()) {
                    if (me != null && (u.getString("id").equals(me.getString("shangxian")) || me.getString("id").equals(u.getString("shangxian")))) {
                        rows.add(contact(u));
                    }
                }
                return ok(rows);
            }
            case "user/group_users": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject u : users.values()) if (r.s("group_id").equals(u.getString("areaid"))) rows.add(contact(u));
                return ok(rows);
            }
            case "api/appbanben.html": return ok(data.getJSONArray("version"));
            case "common/setting": return ok(data.getJSONObject("setting"));
            default: return null;
        }
    }

    // ---- users ----

    private JSONObject newUser(JSONObject u) {
        if (u.getString("id") == null) u.put("id", String.valueOf(userSeq++));
        else userSeq = Math.max(userSeq, Integer.parseInt(u.getString("id")) + 1);
        for (String key : new String[]{"tel", "password", "img", "areaid"}) if (u.getString(key) == null) u.put(key, "");
        if (u.getString("imgurl") == null) u.put("imgurl", url("avatar.png"));
        u.putAll(obj("jifen", "0.00", "time", now(), "biaoqian", new JSONArray(), "uptags", new JSONArray()));
        users.put(u.getString("id"), u);
        return u;
    }

    private JSONObject byTel(String tel) {
        for (JSONObject u : users.values()) if (!tel.isEmpty() && tel.equals(u.getString("tel"))) return u;
        return null;
    }

    private boolean code(String tel, String code) {
        return !code.isEmpty() && code.equals(sms.get(tel));
    }

    private JSONObject login(BackendServer.Req r) {
        JSONObject u;
        if (r.s("id").isEmpty()) {
            u = byTel(r.s("tel"));
            if (u == null || !u.getString("password").equals(r.s("password"))) return err("手机号或密码错误");
        } else {
            u = users.get(r.s("id"));
            if (u == null || !u.getBooleanValue("custom")) return err("游客账号不存在");
        }
        u.put("time", now());
        u.put("login_token", UUID.randomUUID().toString().replace("-", ""));
        return ok(userInfo(u));
    }

    private JSONObject register(BackendServer.Req r) {
        String tel = r.s("tel");
        if (tel.isEmpty() && r.s("password").isEmpty()) {
            return ok(newUser(obj("custom", true, "name", "游客")).getString("id"));
        }
        if (!tel.matches("1\\d{10}")) return err("请输入正确的手机号");
        if (byTel(tel) != null) return err("该手机号已注册");
        if (!code(tel, r.s("yanzheng"))) return err("验证码错误");
        if (r.s("password").isEmpty()) return err("请输入密码");
        if (find(list("areas"), r.s("areaid")) == null) return err("请选择所在区域");
        return ok(newUser(obj("tel", tel, "password", r.s("password"), "areaid", r.s("areaid"))).getString("id"));
    }

    /** A user's changes: password (md5, or plain with a code when binding a phone), tel with its code, name, avatar. */
    private JSONObject editUser(BackendServer.Req r) throws Exception {
        JSONObject u = users.get(r.s("id"));
        if (u == null) return err("用户不存在");
        String tel = r.s("tel"), img = r.s("img");
        if (!img.isEmpty() && files.get(img) == null) return err("头像文件不存在");
        if (!tel.isEmpty()) {
            JSONObject other = byTel(tel);
            if (other != null && other != u) return err("该手机号已被使用");
            if (!code(tel, r.s("yanzhengma"))) return err("验证码错误");
            u.put("tel", tel);
        }
        if (!r.s("password").isEmpty()) u.put("password", tel.isEmpty() ? r.s("password") : md5(r.s("password")));
        if (!r.s("name").isEmpty()) u.put("name", r.s("name"));
        if (!img.isEmpty()) u.putAll(obj("img", img, "imgurl", files.get(img).getString("url")));
        return ok(userInfo(u));
    }

    /** The user data of a login and of the user detail (LoginModel / UserInfoModel). */
    private JSONObject userInfo(JSONObject u) {
        JSONObject o = pick(u, "id", "name", "tel", "password", "img", "imgurl", "jifen", "time", "login_token");
        JSONObject up = users.get(u.getString("shangxian")), admin = admins.get(u.getString("adminid"));
        o.put("numrow", "1");
        o.put("shangxian", up == null ? null : brief(up));
        o.put("admin", admin == null ? null : brief(admin));
        o.put("biaoqian", tags(u, "biaoqian", "userTags"));
        return o;
    }

    private static JSONObject brief(JSONObject u) {
        JSONObject o = pick(u, "id", "name", "tel", "time");
        o.put("numrow", "1");
        return o;
    }

    private static String display(JSONObject u) {
        if (u == null) return "用户";
        String name = u.getString("name"), tel = u.getString("tel");
        return name != null && !name.isEmpty() ? name : "用户" + (tel.length() > 4 ? tel.substring(tel.length() - 4) : u.getString("id"));
    }

    private static JSONObject contact(JSONObject u) {
        return obj("id", u.getString("id"), "name", display(u), "tel", u.getString("tel"), "img", u.getString("imgurl"));
    }

    private JSONArray tags(JSONObject u, String field, String catalogue) {
        JSONArray out = new JSONArray();
        for (JSONObject t : list(catalogue)) if (u.getJSONArray(field).contains(t.getString("id"))) out.add(t);
        return out;
    }

    private JSONObject bind(String userId, String field, String tagId, String catalogue, boolean on) {
        JSONObject u = users.get(userId);
        if (u == null) return err("用户不存在");
        if (find(list(catalogue), tagId) == null) return err("标签不存在");
        JSONArray ids = u.getJSONArray(field);
        if (ids.contains(tagId) == on) return err(on ? "已绑定该标签" : "未绑定该标签");
        if (on) ids.add(tagId);
        else ids.remove(tagId);
        return msg(on ? "绑定成功" : "解绑成功");
    }

    private JSONObject downlines(String me, String keyword) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : users.values()) {
            if (!me.equals(u.getString("shangxian"))) continue;
            JSONObject o = pick(u, "id", "name", "tel", "imgurl", "jifen", "time");
            String remark = remarks.get(me + "/" + u.getString("id"));
            if (remark != null) o.put("name", remark);
            o.putAll(obj("shangxian", brief(users.get(me)), "biaoqian", tags(u, "biaoqian", "userTags"),
                    "xiaxianbiaoqian", tags(u, "uptags", "uplineTags")));
            rows.add(o);
        }
        return ok(page(matching(rows, keyword, "name", "tel"), null, ""));
    }

    private JSONObject scores(BackendServer.Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject q : newest(reports)) {
            if (!q.getString("yonghuid").equals(r.s("yonghuid"))) continue;
            JSONObject o = pick(report(q), "id", "yonghuid", "biaoti", "neirong", "leibieid", "fenlei", "guanjianzi",
                    "imgchakan", "luyinchakan", "jifen", "time", "zhuangtai");
            o.putAll(obj("qingbaoid", q.getString("id"), "img", String.join(",", ids(q, "img")), "luyin", String.join(",", ids(q, "luyin"))));
            rows.add(o);
        }
        return ok(page(matching(rows, r.s("shuoming"), "biaoti", "neirong"), r, "fenyeshu"));
    }

    private JSONObject ranking(String me) {
        List<JSONObject> all = new ArrayList<>(users.values());
        all.sort((a, b) -> b.getBigDecimal("jifen").compareTo(a.getBigDecimal("jifen")));
        JSONArray rows = new JSONArray();
        String ziji = "我的积分：0.00  排名：暂无";
        for (int i = 0; i < all.size(); i++) {
            JSONObject u = all.get(i);
            if (u.getString("id").equals(me)) ziji = "我的积分：" + u.getString("jifen") + "  排名：第" + (i + 1) + "名";
            JSONObject o = pick(u, "id", "name", "tel", "time");
            o.putAll(obj("img", u.getString("imgurl"), "tj", u.getString("jifen")));
            rows.add(o);
        }
        return ok(obj("ziji", ziji, "paihang", rows));
    }

    // ---- news ----

    private String className(String id) {
        JSONObject c = find(list("newsClasses"), id);
        return c == null ? "" : c.getString("biaoti");
    }

    private JSONObject newsRow(JSONObject n) {
        JSONObject o = pick(n, "id", "biaoti", "admin", "adminid", "img", "fenleiid", "time");
        o.put("fenlei", className(n.getString("fenleiid")));
        return o;
    }

    private JSONObject newsClass(JSONObject c, int max) {
        JSONObject o = copy(c);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : newest(news)) if (n.getString("fenleiid").equals(c.getString("id")) && rows.size() < max) rows.add(newsRow(n));
        o.put("zixunliebiao", page(rows, null, ""));
        return o;
    }

    private JSONObject reply(BackendServer.Req r) {
        JSONObject u = users.get(r.s("user_id"));
        if (u == null) return err("请先登录");
        if (news.get(r.s("news_id")) == null) return err("资讯不存在");
        if (r.s("content").isEmpty()) return err("请输入评论内容");
        String parent = r.s("reply_id");
        if (!parent.isEmpty()) {
            JSONObject p = find(replies, parent);
            if (p == null || !p.getString("news_id").equals(r.s("news_id"))) return err("评论不存在");
            if (!p.getString("reply_id").isEmpty()) parent = p.getString("reply_id");
        }
        replies.add(obj("id", String.valueOf(seq++), "reply_id", parent, "user_id", u.getString("id"),
                "news_id", r.s("news_id"), "content", r.s("content"), "time", now()));
        return msg("评论成功");
    }

    private JSONObject replyRow(JSONObject x) {
        JSONObject o = copy(x), u = users.get(x.getString("user_id"));
        o.putAll(obj("username", display(u), "headimg", u.getString("imgurl")));
        return o;
    }

    private JSONObject replyList(BackendServer.Req r) {
        String id = r.s("news_id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject x : reversed(replies)) {
            if (!x.getString("news_id").equals(id) || !x.getString("reply_id").isEmpty()) continue;
            JSONObject o = replyRow(x);
            JSONArray children = new JSONArray();
            for (JSONObject c : replies) if (c.getString("reply_id").equals(x.getString("id"))) children.add(replyRow(c));
            o.put("replies", children);
            rows.add(o);
        }
        return ok(obj("reply_num", count(replies, id), "like_num", count(likes, id),
                "is_liked", pair(likes, id, r.s("user_id")) == null ? 0 : 1,
                "is_collected", pair(collects, id, r.s("user_id")) == null ? 0 : 1, "rows", page(rows, r, "")));
    }

    private JSONObject toggle(List<JSONObject> rows, BackendServer.Req r, String on, String off) {
        if (users.get(r.s("user_id")) == null) return err("请先登录");
        if (news.get(r.s("news_id")) == null) return err("资讯不存在");
        JSONObject x = pair(rows, r.s("news_id"), r.s("user_id"));
        if (x != null) {
            rows.remove(x);
            return msg(off);
        }
        rows.add(obj("id", String.valueOf(seq++), "news_id", r.s("news_id"), "user_id", r.s("user_id")));
        return msg(on);
    }

    private static JSONObject pair(List<JSONObject> rows, String newsId, String userId) {
        for (JSONObject x : rows) if (x.getString("news_id").equals(newsId) && x.getString("user_id").equals(userId)) return x;
        return null;
    }

    private static String count(List<JSONObject> rows, String newsId) {
        int n = 0;
        for (JSONObject x : rows) if (x.getString("news_id").equals(newsId)) n++;
        return String.valueOf(n);
    }

    // ---- files ----

    private JSONObject store(String id, byte[] content, String ext, String fenlei) {
        String name = id + "." + ext;
        blobs.put(name, content);
        JSONObject f = obj("id", id, "url", url(name), "time", now(), "fenlei", fenlei, "geshi", ext, "numrow", "1");
        files.put(id, f);
        return f;
    }

    private String token() throws Exception {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = Base64.getUrlEncoder().encodeToString(
                obj("scope", "nordevo-video", "deadline", deadline).toJSONString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("stand-in-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String token = "StandInAccessKey:" + Base64.getUrlEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8))) + ":" + policy;
        tokens.put(token, deadline);
        return token;
    }

    private JSONArray media(List<String> ids) {
        JSONArray out = new JSONArray();
        for (String id : ids) out.add(files.get(id));
        return out;
    }

    // ---- reports ----

    private JSONObject addReport(BackendServer.Req r) {
        JSONObject u = users.get(r.s("qingbaoyuanid"));
        if (u == null) return err("用户不存在，请重新登录");
        List<String> img = split(r.s("img")), luyin = split(r.s("luyin"));
        String shipin = r.s("shipin");
        for (String id : img) if (files.get(id) == null) return err("图片不存在，请重新上传");
        for (String id : luyin) if (files.get(id) == null) return err("录音不存在，请重新上传");
        if (!shipin.isEmpty() && files.get(shipin) == null) return err("视频不存在，请重新上传");
        if (r.s("neirong").isEmpty() && img.isEmpty() && luyin.isEmpty() && shipin.isEmpty()) return err("请填写上报内容");
        JSONObject admin = null;
        for (JSONObject a : admins.values()) {
            if (a.getJSONArray("areas").contains(u.getString("areaid"))) {
                admin = a;
                break;
            }
            if (admin == null) admin = a;
        }
        String id = String.valueOf(seq++);
        reports.put(id, obj("id", id, "yonghuid", u.getString("id"), "img", img, "luyin", luyin, "shipin", shipin,
                "neirong", r.s("neirong"), "zuobiao", r.s("zuobiao"), "dizhi", r.s("dizhi"), "time", now(),
                "zhuangtai", admin == null ? "1" : "3", "adminid", admin == null ? "" : admin.getString("id"),
                "jifen", "", "hidden", false, "steps", new JSONArray()));
        JSONObject res = ok(id);
        res.put("message", "上报成功");
        return res;
    }

    /** Non-hidden reports whose field (yonghuid or adminid) is the given id, filtered by zhuangtai and shuoming, newest first. */
    private List<JSONObject> reportList(String field, String id, BackendServer.Req r) {
        List<String> states = split(r.s("zhuangtai"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject q : newest(reports)) {
            if (id.equals(q.getString(field)) && !q.getBooleanValue("hidden")
                    && (states.isEmpty() || states.contains(q.getString("zhuangtai")))) rows.add(report(q));
        }
        return matching(rows, r.s("shuoming"), "neirong", "biaoti");
    }

    /** MyUploadModel of a report. */
    private JSONObject report(JSONObject q) {
        JSONObject u = users.get(q.getString("yonghuid"));
        String text = q.getString("neirong"), title = text.split("\n")[0];
        title = title.length() > 20 ? title.substring(0, 20) : title;
        JSONObject o = pick(q, "id", "yonghuid", "zhuangtai", "time", "jifen", "neirong", "img", "luyin");
        o.putAll(data.getJSONObject("reportDefaults"));
        o.putAll(obj("yonghuname", display(u), "biaoti", title, "liebiaobiaoti", title, "numrow", "1",
                "neirongchakan", text.replace("\n", "<br />"), "guanjianzi", "", "guanjianzineirong", "",
                "guanjianzichakan", new JSONArray(), "imgchakan", media(ids(q, "img")), "luyinchakan", media(ids(q, "luyin")),
                "shipinchakan", q.getString("shipin").isEmpty() ? "" : files.get(q.getString("shipin")).getString("url"),
                "banliliucheng", q.getJSONArray("steps")));
        JSONObject y = pick(u, "id", "name", "tel", "password", "time");
        y.putAll(obj("shangxian", u.getString("shangxian") == null ? "" : u.getString("shangxian"),
                "admin", u.getString("adminid") == null ? "" : u.getString("adminid"), "numrow", "1",
                "biaoqian", tags(u, "biaoqian", "userTags")));
        o.put("yonghu", y);
        return o;
    }

    /** A report's status change: checks the current status, moves it, appends a handling step, awards points on 5/7, tells the informant. */
    private JSONObject changeStatus(BackendServer.Req r) {
        JSONObject admin = admins.get(r.s("adminid")), q = reports.get(r.s("qingbaoid"));
        if (admin == null) return err("您不是管理员，不能处理信息");
        if (q == null) return err("信息不存在");
        String from = q.getString("zhuangtai"), to = r.s("zhuangtai");
        if (!from.equals(r.s("yuanzhuangtai"))) return err("信息状态已变更，请刷新后重试");
        int f = Integer.parseInt(from);
        boolean allowed = to.equals("4") ? f == 3 : to.matches("[567]") ? f < 5 : to.equals("100") && Arrays.asList(5, 7, 9, 90).contains(f);
        if (!allowed) return err("当前状态不能进行该操作");
        List<String> img = split(r.s("img"));
        for (String id : img) if (files.get(id) == null) return err("图片不存在，请重新上传");
        String points = to.matches("[57]") ? data.getJSONObject("points").getString(to) : "";
        if (!points.isEmpty()) {
            JSONObject u = users.get(q.getString("yonghuid"));
            u.put("jifen", u.getBigDecimal("jifen").add(new BigDecimal(points)).setScale(2).toPlainString());
            q.put("jifen", points);
        }
        q.put("zhuangtai", to.matches("[57]") && "0".equals(r.s("doing")) ? "90" : to);
        q.put("adminid", admin.getString("id"));
        String label = label(to), note = r.s("neirong");
        JSONArray steps = q.getJSONArray("steps");
        steps.add(obj("id", String.valueOf(seq++), "name", admin.getString("name"), "tel", admin.getString("tel"),
                "zhuangtai", to, "qingbaozhuangtai", label, "neirong", note, "images", media(img), "jifen", points,
                "time", now(), "numrow", String.valueOf(steps.size() + 1)));
        if ("1".equals(r.s("tuisong"))) {
            String id = String.valueOf(seq++);
            messages.put(id, obj("id", id, "yonghuid", q.getString("yonghuid"), "biaoti", "您上报的信息处理结果：" + label,
                    "neirong", "您于" + q.getString("time") + "上报的信息已处理，结果：" + label + "。"
                            + (note.isEmpty() ? "" : "处理意见：" + note + "。") + (points.isEmpty() ? "" : "获得积分：" + points + "。"),
                    "fenleiid", "1", "fenlei", "信息处理", "admin", admin.getString("name"), "adminid", admin.getString("id"),
                    "time", now(), "zhuangtai", "1"));
        }
        JSONObject res = ok(report(q));
        res.put("message", "处理成功");
        return res;
    }

    private static String label(String code) {
        for (int i = 0; i < LABELS.length; i += 2) if (LABELS[i].equals(code)) return LABELS[i + 1];
        return "未处理";
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(JSONObject q, String key) {
        return (List<String>) (List<?>) q.getJSONArray(key);
    }

    // ---- helpers ----

    private List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = data.getJSONArray(key);
        for (int i = 0; a != null && i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static JSONObject find(List<JSONObject> rows, String id) {
        for (JSONObject x : rows) if (x.getString("id").equals(id)) return x;
        return null;
    }

    private static List<JSONObject> newest(Map<String, JSONObject> map) {
        return reversed(new ArrayList<>(map.values()));
    }

    private static List<JSONObject> reversed(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    /** Rows whose given fields contain the keyword ("" keeps all). */
    private static List<JSONObject> matching(List<JSONObject> rows, String keyword, String... fields) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : rows) {
            for (String f : fields) {
                if (keyword.isEmpty() || String.valueOf(x.getString(f)).contains(keyword)) {
                    out.add(copy(x));
                    break;
                }
            }
        }
        return out;
    }

    /** The 1-based page of the request (size from sizeKey, default 10; r == null: all rows), numbered by numrow. */
    private static JSONArray page(List<JSONObject> rows, BackendServer.Req r, String sizeKey) {
        int size = r == null ? Integer.MAX_VALUE : number(r.s(sizeKey), 10), page = r == null ? 1 : number(r.s("page"), 1);
        JSONArray out = new JSONArray();
        for (long i = (long) (page - 1) * size; i >= 0 && i < rows.size() && i < (long) page * size; i++) {
            JSONObject x = copy(rows.get((int) i));
            x.put("numrow", String.valueOf(i + 1));
            out.add(x);
        }
        return out;
    }

    private static int number(String s, int fallback) {
        try {
            return Math.max(1, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    private static JSONObject copy(JSONObject o) {
        return new JSONObject(new LinkedHashMap<>(o));
    }

    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) o.put(k, src.get(k));
        return o;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject ok(Object data) {
        return obj("status", "ok", "message", "成功", "data", data);
    }

    static JSONObject msg(String message) {
        return obj("status", "ok", "message", message);
    }

    static JSONObject err(String message) {
        return obj("status", "error", "message", message);
    }

    private static JSONObject count(int n) {
        return obj("status", "ok", "message", "成功", "count", String.valueOf(n));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String url(String name) {
        return BASE + "/uploads/" + name;
    }

    static String ext(String fileName, String fallback) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 || dot == fileName.length() - 1 ? fallback : fileName.substring(dot + 1).toLowerCase();
    }

    static String mime(String name) {
        String e = ext(name, "");
        String[] types = {"png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "amr", "audio/amr", "mp3", "audio/mpeg",
                "m4a", "audio/mp4", "aac", "audio/aac", "mp4", "video/mp4", "3gp", "video/3gpp"};
        for (int i = 0; i < types.length; i += 2) if (types[i].equals(e)) return types[i + 1];
        return "application/octet-stream";
    }

    private static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    /** A plain one-colour placeholder picture for the back-office images. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((name.hashCode() & 255) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 160; x++) for (int y = 0; y < 90; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
