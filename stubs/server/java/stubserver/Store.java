/*
 * Stand-in for the app's REST back end, which is not in this repository: its state (users, codes,
 * addresses, orders, comments, posts, likes, messages, uploads), loaded from seed.json, and one
 * handler per APIService path. JSON field names follow the app's bean getters (getCoursePicUrl ->
 * coursePicUrl); BaseBean is {status, data, totalPages, token, userName, userHeader, id, errors}.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 描述：替身后台的数据与接口实现
 */
final class Store {

    interface Route {
        Object call(StubServer.Req req) throws Exception;
    }

    private static final Gson GSON = new Gson();
    private static final List<String> LEVELS = Arrays.asList("初级", "中级", "高级");
    private static final String SUCCESS = "success";

    private final Path mUploadDir;
    private final Map<String, Route> mRoutes = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();   // 手机号/模板 -> 验证码
    private final Random mRandom = new Random();
    private int mUploadCount;

    private final List<JsonObject> mUsers, mCourseTypes, mCourses, mCourseComments, mCircleTypes, mFoods,
            mVideos, mTips, mHealthComments, mPosts, mLifeComments, mAddresses, mOrders, mMessages;

    Store(JsonObject seed, Path uploadDir) {
        mUploadDir = uploadDir;
        mUsers = list(seed, "users"); mCourseTypes = list(seed, "courseTypes"); mCourses = list(seed, "courses");
        mCourseComments = list(seed, "courseComments"); mCircleTypes = list(seed, "circleTypes"); mFoods = list(seed, "foods");
        mVideos = list(seed, "videos"); mTips = list(seed, "tips"); mHealthComments = list(seed, "healthComments");
        mPosts = list(seed, "posts"); mLifeComments = list(seed, "lifeComments"); mAddresses = list(seed, "addresses");
        mOrders = list(seed, "orders"); mMessages = list(seed, "messages");

        // 账号
        mRoutes.put("mobile/mess/send", this::sendCode);
        mRoutes.put("mobile/user/register", this::register);
        mRoutes.put("login", this::login);
        mRoutes.put("authenticate/getNewToken", this::newToken);
        mRoutes.put("mobile/user/userDetail", this::userDetail);
        mRoutes.put("mobile/user/applyCoach", this::applyCoach);
        mRoutes.put("mobile/user/updateOrUploadPortrait", this::updatePortrait);
        mRoutes.put("attachment/uploadFile", this::uploadFile);
        // 课程
        mRoutes.put("courseType/courseTypeList", r -> obj("status", SUCCESS, "data",
                where(sorted(mCourseTypes, "id", false), t -> num(t, "parentId") <= 0)));
        mRoutes.put("course/courseList", this::courseList);
        mRoutes.put("course/getCourseDetail", this::courseDetail);
        mRoutes.put("map/mapList", this::nearbyCoaches);
        // 圈子
        mRoutes.put("api/circleType/circleTypeList", r -> ok(where(mCircleTypes, t -> num(t, "typeId") == r.qi("typeId", 0))));
        mRoutes.put("api/foodMenu/foodList", r -> foodList(r, mFoods));
        mRoutes.put("api/video/videoList", r -> foodList(r, mVideos));
        mRoutes.put("api/foodMenu/foodDetail", r -> healthDetail(mFoods, "food", r));
        mRoutes.put("api/foodMenu/releaseComments", r -> releaseComment(mFoods, "food", "foodMenuId", r));
        mRoutes.put("api/commonSense/commonSenseList", r -> page(sorted(mTips, "id", false), r));
        mRoutes.put("api/commonSense/commonSenseDetail", r -> healthDetail(mTips, "common", r));
        mRoutes.put("api/commonSense/releaseComments", r -> releaseComment(mTips, "common", "commonSenseId", r));
        mRoutes.put("api/life/lifeList", r -> page(sorted(mPosts, "pushTime", true).stream()
                .map(this::postView).collect(Collectors.toList()), r));
        mRoutes.put("api/life/myLifeList", r -> ok(where(sorted(mPosts, "pushTime", true), p -> num(p, "publisherId") == num(r.q("uid")))
                .stream().map(this::postView).collect(Collectors.toList())));
        mRoutes.put("api/lifeComment/getLifeComment", this::lifeComments);
        mRoutes.put("api/lifeComment/putPraise", this::praise);
        mRoutes.put("api/circleAttachment/uploadLifeFile", this::uploadLifeFile);
        mRoutes.put("api/life/putLife", this::putLife);
        // 地址
        mRoutes.put("address/getAddressList", r -> ok(addressesOf(num(r.q("userId")))));
        mRoutes.put("address/getDefaultAddress", this::defaultAddress);
        mRoutes.put("address/setDefaultAddress", this::setDefaultAddress);
        mRoutes.put("address/addAddress", this::addAddress);
        mRoutes.put("address/updateAddress", this::updateAddress);
        mRoutes.put("address/deleteAddress", this::deleteAddress);
        // 订单
        mRoutes.put("order/unifiedOrders/placeAnOrder", this::placeOrder);
        mRoutes.put("order/unifiedOrders/alipay", this::alipay);
        mRoutes.put("order/unifiedOrders/weixin", this::weixin);
        mRoutes.put("order/getIsCompleteOrder", r -> orderPage(r, r.q("state")));
        mRoutes.put("order/getUnPayOrderList", r -> orderPage(r, "UNPAID"));
        mRoutes.put("order/getOrderDetail", r -> {
            JsonObject o = byId(mOrders, num(r.q("orderId")));
            return o == null ? err("订单不存在") : ok(orderView(o));
        });
        // 消息、搜索
        mRoutes.put("message/list", r -> page(where(sorted(mMessages, "createdDate", true), m -> str(m, "type").equals(r.q("type"))), r));
        mRoutes.put("es/search", this::search);
    }

    Route route(String path) {
        return mRoutes.get(path);
    }

    String lastCode(String mobile, String tplName) {
        return mCodes.get(mobile + "/" + tplName);
    }

    /** 官方推送的详情页：标题、内容和图片；未知的 id 为 null */
    synchronized String pushDetail(long id) {
        JsonObject m = byId(mMessages, id);
        if (m == null) return null;
        return "<html><head><meta charset=\"utf-8\"><title>" + str(m, "title") + "</title></head><body><h1>"
                + str(m, "title") + "</h1><p>" + str(m, "remark") + "</p><img src=\"/static" + str(m, "imgUrl") + "\"></body></html>";
    }

    // ---------------------------------------------------------------- 账号

    private Object sendCode(StubServer.Req r) {
        String mobile = r.q("mobile");
        String tpl = r.q("tplName");
        JsonObject data = new JsonObject();
        if (mobile == null || !mobile.matches("\\d{11}")) {
            data.addProperty("101", "手机号码格式不正确");
        } else if (!"login".equals(tpl) && !"register".equals(tpl)) {
            data.addProperty("101", "短信模板不存在");
        } else if ("login".equals(tpl) && userByMobile(mobile) == null) {
            data.addProperty("101", "该手机号未注册");
        } else {
            // No SMS goes out, although the errors above name an SMS template: the code is only
            // printed to the console and kept in mCodes, where register, login and lastCode read
            // it.
            String code = String.valueOf(100000 + mRandom.nextInt(900000));
            mCodes.put(mobile + "/" + tpl, code);
            System.out.println("[stubserver] 验证码 " + mobile + " (" + tpl + "): " + code);
            data.addProperty("0", "发送成功");
        }
        return ok(data);
    }

    private Object register(StubServer.Req r) {
        JsonObject body = r.json();
        String mobile = str(body, "mobile");
        if (!mobile.matches("\\d{11}")) return err("手机号码格式不正确");
        if (userByMobile(mobile) != null) return err("手机号已存在");
        if (!str(body, "password").equals(lastCode(mobile, "register"))) return err("验证码错误");
        JsonObject u = obj("id", nextId(mUsers), "mobile", mobile, "username", "用户" + mobile.substring(7),
                "portrait", "/head/default.png", "gender", 1, "isCoach", 0, "status", 1, "attachmentModel", new JsonArray());
        mUsers.add(u);
        return ok(userView(u, null));
    }

    private Object login(StubServer.Req r) {
        String mobile = r.header("username");
        String password = r.header("password");
        JsonObject u = mobile == null ? null : userByMobile(mobile);
        if (u == null) return err("用户不存在");
        // 注册后自动登录用的是注册验证码
        boolean codeOk = password != null && (password.equals(lastCode(mobile, "login")) || password.equals(lastCode(mobile, "register")));
        if (!codeOk) return err("验证码错误");
        u.addProperty("token", UUID.randomUUID().toString());
        return obj("status", SUCCESS, "id", String.valueOf(num(u, "id")), "token", str(u, "token"),
                "userName", str(u, "username"), "userHeader", str(u, "portrait"));
    }

    private Object newToken(StubServer.Req r) {
        JsonObject u = byId(mUsers, num(r.q("uid")));
        if (u == null) return err("用户不存在");
        u.addProperty("token", UUID.randomUUID().toString());
        return obj("status", SUCCESS, "id", String.valueOf(num(u, "id")), "token", str(u, "token"));
    }

    /** 同时满足 UserDataBean 与 MyMsgBean（data.status、data.isCoach） */
    private Object userDetail(StubServer.Req r) {
        JsonObject u = byId(mUsers, num(r.q("id")));
        return u == null ? err("用户不存在") : ok(userView(u, r.qa("useFor")));
    }

    private Object applyCoach(StubServer.Req r) {
        JsonObject body = r.json();
        JsonObject u = byId(mUsers, num(str(body, "userId")));
        if (u == null) return err("用户不存在");
        if (num(u, "isCoach") == 1) return err("已是私教");
        // 3：正在审核
        u.addProperty("status", 3);
        u.addProperty("realName", str(body, "name"));
        u.addProperty("idCard", str(body, "idCard"));
        u.addProperty("gender", num(str(body, "sex")) == 0 ? 0 : 1);
        return obj("status", SUCCESS);
    }

    private Object updatePortrait(StubServer.Req r) {
        JsonObject u = byId(mUsers, num(r.q("uid")));
        String portrait = r.q("portrait");
        if (u == null || portrait == null || portrait.isEmpty()) return err("用户或头像不存在");
        u.addProperty("portrait", portrait);
        return ok(obj("portrait", portrait));
    }

    private Object uploadFile(StubServer.Req r) throws IOException {
        String useFor = r.q("useFor") == null ? "" : r.q("useFor");
        String dir = useFor.isEmpty() ? "attachment" : useFor.toLowerCase().replaceAll("[^a-z0-9_]", "");
        JsonObject u = byId(mUsers, num(r.q("id")));
        String url = null;
        for (StubServer.Part part : r.parts()) {
            String name = save(dir, part);
            if (name == null) continue;
            url = url == null ? "/" + dir + "/" + name : url;
            if (u != null) u.getAsJsonArray("attachmentModel").add(obj("url", "/" + dir + "/" + name, "useFor", useFor));
        }
        return url == null ? err("没有上传文件") : ok(obj("url", url));
    }

    // ---------------------------------------------------------------- 课程

    private Object courseList(StubServer.Req r) {
        JsonObject body = r.json();
        String top = str(body, "topCourseTypeId");
        String type = str(body, "courseTypeId");
        String gender = str(body, "gender");
        String level = str(body, "level");
        return page(where(sorted(mCourses, "id", false), c -> (top.isEmpty() || num(c, "topCourseTypeId") == num(top))
                && (type.isEmpty() || num(c, "courseTypeId") == num(type))
                && (gender.isEmpty() || num(user(c, "coachId"), "gender") == num(gender))
                && (level.isEmpty() || LEVELS.indexOf(str(c, "courseLevel")) + 1 == num(level)))
                .stream().map(c -> courseView(c, false)).collect(Collectors.toList()), r);
    }

    private Object courseDetail(StubServer.Req r) {
        JsonObject c = byId(mCourses, num(r.q("id")));
        return c == null ? err("课程不存在") : ok(courseView(c, true));
    }

    private JsonObject courseView(JsonObject c, boolean withComments) {
        JsonObject v = copy(c);
        v.add("userModel", userModel(user(c, "coachId")));
        v.addProperty("saleCount", where(mOrders, o -> num(o, "courseId") == num(c, "id") && !"UNPAID".equals(str(o, "state"))).size());
        if (withComments) {
            v.add("courseCommentList", tree(where(sorted(mCourseComments, "time", true), cc -> num(cc, "courseId") == num(c, "id"))
                    .stream().map(cc -> obj("time", num(cc, "time"), "content", str(cc, "content"), "toComment", str(cc, "toComment"),
                            "user", obj("username", str(user(cc, "userId"), "username"), "portrait", str(user(cc, "userId"), "portrait"))))));
        }
        return v;
    }

    private Object nearbyCoaches(StubServer.Req r) {
        JsonObject body = r.json();
        double lat = dbl(str(body, "lat"));
        double lon = dbl(str(body, "lon"));
        double distance = str(body, "distance").isEmpty() ? 40 : dbl(str(body, "distance"));
        List<JsonObject> list = new ArrayList<>();
        if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
            for (JsonObject u : mUsers) {
                if (num(u, "isCoach") != 1 || !u.has("latitude")) continue;
                double km = haversine(lat, lon, u.get("latitude").getAsDouble(), u.get("longitude").getAsDouble());
                if (km <= distance) {
                    JsonArray modes = tree(where(mCourses, c -> num(c, "coachId") == num(u, "id")).stream()
                            .map(c -> obj("title", str(c, "title"), "price", num(c, "price"))));
                    list.add(obj("uid", num(u, "id"), "username", str(u, "username"), "coachType", str(u, "coachType"),
                            "level", str(u, "level"), "coachPhoto", str(u, "portrait"), "latitude", u.get("latitude"),
                            "longitude", u.get("longitude"), "gender", num(u, "gender"), "courseMode", modes, "distance", km));
                }
            }
        }
        list.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        return ok(list);
    }

    private static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- 美食、视频、常识

    /** 按类型分页；类型 id 为圈子类型列表中的位置（从 1 开始），与 FoodFragment 一致 */
    private Object foodList(StubServer.Req r, List<JsonObject> items) {
        JsonObject body = r.json();
        String typeId = str(body, "typeId");
        List<JsonObject> list = where(sorted(items, "id", false), f -> typeId.isEmpty() || num(f, "typeId") == num(typeId));
        int page = r.q("page") != null ? r.qi("page", 0) : (int) Math.max(num(str(body, "page")), 0);
        int size = r.q("size") != null ? r.qi("size", 10) : (int) num(str(body, "size"));
        return page(list, page, size);
    }

    private Object healthDetail(List<JsonObject> items, String kind, StubServer.Req r) {
        JsonObject item = byId(items, num(r.q("id")));
        if (item == null) return err("内容不存在");
        JsonObject v = copy(item);
        v.add("healthCommentModel", tree(where(sorted(mHealthComments, "time", true),
                c -> kind.equals(str(c, "kind")) && num(c, "targetId") == num(item, "id"))
                .stream().map(c -> obj("time", num(c, "time"), "conent", str(c, "conent"), "username", str(user(c, "userId"), "username")))));
        return ok(v);
    }

    private Object releaseComment(List<JsonObject> items, String kind, String idField, StubServer.Req r) {
        JsonObject body = r.json();
        JsonObject item = byId(items, num(str(body, idField)));
        JsonObject u = byId(mUsers, num(str(body, "userId")));
        if (item == null || u == null) return err("评论对象或用户不存在");
        if (str(body, "conent").isEmpty()) return err("评论不能为空");
        JsonObject c = obj("id", nextId(mHealthComments), "kind", kind, "targetId", num(item, "id"), "userId", num(u, "id"),
                "conent", str(body, "conent"), "commentType", str(body, "commentType"), "time", System.currentTimeMillis());
        mHealthComments.add(c);
        return ok(c);
    }

    // ---------------------------------------------------------------- 生活动态

    private JsonObject postView(JsonObject p) {
        JsonObject v = copy(p);
        v.addProperty("username", str(user(p, "publisherId"), "username"));
        v.addProperty("headPortrait", str(user(p, "publisherId"), "portrait"));
        v.addProperty("commentNumber", where(mLifeComments, c -> num(c, "lifeId") == num(p, "id")).size());
        return v;
    }

    private Object lifeComments(StubServer.Req r) {
        return ok(tree(where(sorted(mLifeComments, "commentTime", true), c -> num(c, "lifeId") == num(r.q("lifeId"))).stream()
                .map(c -> obj("id", num(c, "id"), "commentTime", num(c, "commentTime"), "conent", str(c, "conent"),
                        "username", str(user(c, "userId"), "username"), "headPortrait", str(user(c, "userId"), "portrait")))));
    }

    private Object praise(StubServer.Req r) {
        JsonObject p = byId(mPosts, num(r.q("lifeId")));
        if (p == null) return err("动态不存在");
        p.addProperty("collection", num(p, "collection") + 1);
        return ok(num(p, "collection"));
    }

    /** 图片存到 static/life 下，data 为 "/文件名"（app 以 static/life + pic 取图） */
    private Object uploadLifeFile(StubServer.Req r) throws IOException {
        for (StubServer.Part part : r.parts()) {
            String name = save("life", part);
            if (name != null) return obj("status", SUCCESS, "data", "/" + name);
        }
        return err("没有上传文件");
    }

    private Object putLife(StubServer.Req r) {
        JsonObject body = r.json();
        JsonObject u = byId(mUsers, num(str(body, "publisherId")));
        if (u == null) return err("用户不存在");
        if (str(body, "content").isEmpty() && str(body, "pic").isEmpty()) return err("内容不能为空");
        JsonObject p = obj("id", nextId(mPosts), "publisherId", num(u, "id"), "title", str(body, "title"),
                "content", str(body, "content"), "pic", str(body, "pic"), "pushTime", System.currentTimeMillis(), "collection", 0);
        mPosts.add(p);
        return obj("status", SUCCESS, "id", String.valueOf(num(p, "id")));
    }

    // ---------------------------------------------------------------- 地址

    private List<JsonObject> addressesOf(long userId) {
        return where(sorted(mAddresses, "id", false), a -> num(a, "userId") == userId);
    }

    /** status 1 为有默认地址，2 为没有 */
    private Object defaultAddress(StubServer.Req r) {
        for (JsonObject a : addressesOf(num(r.q("userId")))) if (num(a, "isDefault") == 1) return ok(a);
        return ok(obj("status", 2));
    }

    private void makeDefault(JsonObject address) {
        for (JsonObject a : addressesOf(num(address, "userId"))) a.addProperty("isDefault", a == address ? 1 : 0);
    }

    private Object setDefaultAddress(StubServer.Req r) {
        JsonObject a = byId(mAddresses, num(r.q("addressId")));
        if (a == null || num(a, "userId") != num(r.q("userId"))) return err("地址不存在");
        makeDefault(a);
        return ok(a);
    }

    private Object addAddress(StubServer.Req r) {
        JsonObject body = r.json();
        long userId = num(str(body, "userId"));
        if (byId(mUsers, userId) == null) return err("用户不存在");
        JsonObject a = obj("id", nextId(mAddresses), "userId", userId, "status", 1, "isDefault", 0);
        fillAddress(a, body);
        mAddresses.add(a);
        if (num(body, "isDefault") == 1 || addressesOf(userId).size() == 1) makeDefault(a);
        return ok(a);
    }

    private Object updateAddress(StubServer.Req r) {
        JsonObject body = r.json();
        JsonObject a = byId(mAddresses, num(body, "id"));
        if (a == null || num(a, "userId") != num(str(body, "userId"))) return err("地址不存在");
        fillAddress(a, body);
        if (num(body, "isDefault") == 1) makeDefault(a);
        return ok(a);
    }

    private static void fillAddress(JsonObject a, JsonObject body) {
        for (String k : new String[]{"contactUserName", "mobile", "firstTier", "address"}) a.addProperty(k, str(body, k));
    }

    /** 删除地址；secondId 是用户id，地址须属于该用户；删的是默认地址时，剩下的第一个成为默认 */
    private Object deleteAddress(StubServer.Req r) {
        JsonObject a = byId(mAddresses, num(r.q("addressId")));
        if (a == null || num(a, "userId") != num(r.q("secondId"))) return err("地址不存在");
        mAddresses.remove(a);
        List<JsonObject> rest = addressesOf(num(a, "userId"));
        if (num(a, "isDefault") == 1 && !rest.isEmpty()) makeDefault(rest.get(0));
        return obj("status", SUCCESS);
    }

    // ---------------------------------------------------------------- 订单

    private Object placeOrder(StubServer.Req r) {
        JsonObject body = r.json();
        JsonObject course = byId(mCourses, num(body, "courseId"));
        JsonObject user = byId(mUsers, num(body, "userId"));
        if (course == null || user == null) return err("课程或用户不存在");
        long id = nextId(mOrders);
        long now = System.currentTimeMillis();
        JsonObject o = obj("id", id, "orderNo", String.valueOf(now) + id, "userId", num(user, "id"), "courseId", num(course, "id"),
                "coachId", num(course, "coachId"), "addressId", num(body, "addressId"),
                "subject", str(body, "subject").isEmpty() ? str(course, "title") : str(body, "subject"),
                "totalFee", num(body, "totalFee") > 0 ? num(body, "totalFee") : num(course, "price"),
                "teachingTime", str(body, "teachingTime"), "startTime", num(course, "startTime"), "endTime", num(course, "endTime"),
                "platform", str(body, "platform"), "createdDate", now, "payType", "未支付", "state", "UNPAID");
        mOrders.add(o);
        return ok(obj("id", id, "orderNo", str(o, "orderNo"), "subject", str(o, "subject"), "totalFee", num(o, "totalFee")));
    }

    private JsonObject unpaidOrder(JsonObject body) {
        return where(mOrders, o -> str(o, "orderNo").equals(str(body, "orderNo")) && "UNPAID".equals(str(o, "state")))
                .stream().findFirst().orElse(null);
    }

    /** 支付宝 app 支付的订单串 */
    private Object alipay(StubServer.Req r) throws IOException {
        JsonObject o = unpaidOrder(r.json());
        // No route in this store changes an order's state, so a placed order stays UNPAID and can
        // be paid again; only orders from seed.json can carry another state.
        if (o == null) return err("订单不存在或已支付");
        String biz = GSON.toJson(obj("out_trade_no", str(o, "orderNo"), "subject", str(o, "subject"),
                "total_amount", String.valueOf(num(o, "totalFee")), "product_code", "QUICK_MSECURITY_PAY"));
        String info = "app_id=2016000000000000&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&notify_url=" + URLEncoder.encode(str(r.json(), "notifyUrl"), "UTF-8")
                + "&sign_type=RSA2&version=1.0";
        // The sign is only the hex of String.hashCode over the unsigned string, not the RSA2
        // signature that sign_type names, so Alipay would reject this order string; the app just
        // gets one of the usual shape.
        return ok(info + "&sign=" + Integer.toHexString(info.hashCode()));
    }

    private Object weixin(StubServer.Req r) {
        JsonObject o = unpaidOrder(r.json());
        if (o == null) return err("订单不存在或已支付");
        String nonce = Long.toHexString(mRandom.nextLong());
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + str(o, "orderNo");
        // The sign is the upper-case hex hashCode of prepayid, nonce and timestamp, not a WeChat
        // Pay signature over the sorted parameters, and prepayid is the order number with a wx
        // prefix rather than one issued by WeChat.
        return ok(obj("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", prepay, "nonceStr", nonce,
                "timestamp", timestamp, "sign", Integer.toHexString((prepay + nonce + timestamp).hashCode()).toUpperCase()));
    }

    private Object orderPage(StubServer.Req r, String state) {
        long userId = num(r.q("userId"));
        return page(where(sorted(mOrders, "createdDate", true), o -> num(o, "userId") == userId && str(o, "state").equals(state))
                .stream().map(this::orderView).collect(Collectors.toList()), r);
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject v = copy(o);
        JsonObject course = byId(mCourses, num(o, "courseId"));
        JsonObject address = byId(mAddresses, num(o, "addressId"));
        v.add("userModel", userModel(user(o, "coachId")));
        v.add("courseModel", obj("title", str(course, "title"), "courseLevel", str(course, "courseLevel"),
                "price", num(course, "price"), "coursePic", str(course, "coursePicUrl")));
        v.add("addressModel", obj("firstTier", str(address, "firstTier"), "address", str(address, "address")));
        return v;
    }

    // ---------------------------------------------------------------- 搜索

    private Object search(StubServer.Req r) {
        String q = r.q("queryString") == null ? "" : r.q("queryString").trim().toLowerCase();
        JsonObject data = new JsonObject();
        data.add("esUserListBean", tree(hits(mUsers, q, "username").stream()
                .map(u -> obj("id", num(u, "id"), "username", str(u, "username"), "isCoach", num(u, "isCoach"), "pic", str(u, "portrait")))));
        data.add("esCourseList", tree(hits(mCourses, q, "title", "content").stream()
                .map(c -> obj("id", num(c, "id"), "title", str(c, "title"), "content", str(c, "content"),
                        "coursePic", str(c, "coursePicUrl"), "username", str(user(c, "coachId"), "username")))));
        data.add("esFoodList", tree(hits(mFoods, q, "foodName", "effect", "cook").stream()
                .map(f -> obj("id", num(f, "id"), "foodName", str(f, "foodName"), "effect", str(f, "effect"),
                        "cook", str(f, "cook"), "pic", str(f, "bgUrl")))));
        data.add("esVideoList", tree(hits(mVideos, q, "foodName", "effect", "cook").stream()
                .map(f -> obj("id", num(f, "id"), "foodName", str(f, "foodName"), "effect", str(f, "effect"), "pic", str(f, "bgUrl")))));
        // 动态图片在 static/life 下
        data.add("esLifeList", tree(hits(mPosts, q, "title", "content").stream()
                .map(p -> obj("id", num(p, "id"), "title", str(p, "title"), "content", str(p, "content"),
                        "pic", str(p, "pic").isEmpty() ? "" : "/life" + str(p, "pic"), "username", str(user(p, "publisherId"), "username")))));
        data.add("esCsList", tree(hits(mTips, q, "name", "effect", "way").stream()
                .map(t -> obj("id", num(t, "id"), "name", str(t, "name"), "effect", str(t, "effect"), "way", str(t, "way"), "pic", str(t, "bgUrl")))));
        return obj("status", SUCCESS, "data", data);
    }

    // ---------------------------------------------------------------- 工具

    /** 不区分大小写的子串搜索，空查询无结果 */
    private static List<JsonObject> hits(List<JsonObject> items, String q, String... fields) {
        return where(items, o -> !q.isEmpty() && Arrays.stream(fields).anyMatch(f -> str(o, f).toLowerCase().contains(q)));
    }

    /** o 中 key 字段指向的用户 */
    private JsonObject user(JsonObject o, String key) {
        return byId(mUsers, num(o, key));
    }

    private JsonObject userByMobile(String mobile) {
        return where(mUsers, u -> str(u, "mobile").equals(mobile)).stream().findFirst().orElse(null);
    }

    private static JsonObject userView(JsonObject u, List<String> useFor) {
        JsonObject v = copy(u);
        v.remove("token");
        v.remove("idCard");
        JsonArray attachments = new JsonArray();
        for (JsonElement a : u.getAsJsonArray("attachmentModel")) {
            if (useFor == null || useFor.isEmpty() || useFor.contains(str(a.getAsJsonObject(), "useFor"))) attachments.add(a);
        }
        v.add("attachmentModel", attachments);
        return v;
    }

    private static JsonObject userModel(JsonObject u) {
        return obj("id", num(u, "id"), "username", str(u, "username"), "level", str(u, "level"), "portrait", str(u, "portrait"));
    }

    /** 存上传的文件，返回文件名；空的部分返回 null */
    private String save(String dir, StubServer.Part part) throws IOException {
        if (part.data == null || part.data.length == 0) return null;
        String original = part.filename == null ? "" : part.filename;
        String ext = original.matches(".*\\.[A-Za-z0-9]{1,5}") ? original.substring(original.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = System.currentTimeMillis() + "_" + (++mUploadCount) + ext;
        Path folder = Files.createDirectories(mUploadDir.resolve(dir));
        Files.write(folder.resolve(name), part.data);
        return name;
    }

    static JsonObject ok(Object data) {
        return obj("status", SUCCESS, "data", data);
    }

    static JsonObject err(String message) {
        return obj("status", "error", "errors", message);
    }

    private static JsonObject page(List<JsonObject> list, StubServer.Req r) {
        return page(list, r.qi("page", 0), r.qi("size", 10));
    }

    /** page 从 0 开始；totalPages 为总页数 */
    private static JsonObject page(List<JsonObject> list, int page, int size) {
        size = size > 0 ? size : 10;
        int from = Math.min(Math.max(page, 0) * size, list.size());
        JsonObject o = ok(list.subList(from, Math.min(from + size, list.size())));
        o.addProperty("totalPages", (list.size() + size - 1) / size);
        return o;
    }

    /** 键值对组成的 JSON 对象，null 值省略 */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
            }
        }
        return o;
    }

    private static List<JsonObject> where(List<JsonObject> list, Predicate<JsonObject> test) {
        return list.stream().filter(test).collect(Collectors.toList());
    }

    private static JsonArray tree(Stream<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static JsonObject copy(JsonObject o) {
        return GSON.fromJson(o, JsonObject.class);
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> list = new ArrayList<>();
        seed.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static List<JsonObject> sorted(List<JsonObject> list, String key, boolean descending) {
        Comparator<JsonObject> c = Comparator.comparingLong(o -> num(o, key));
        return list.stream().sorted(descending ? c.reversed() : c).collect(Collectors.toList());
    }

    private static JsonObject byId(List<JsonObject> list, long id) {
        return list.stream().filter(o -> num(o, "id") == id).findFirst().orElse(null);
    }

    private static long nextId(List<JsonObject> list) {
        return list.stream().mapToLong(o -> num(o, "id")).max().orElse(0) + 1;
    }

    /** 字段的文本，没有则为 "" */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        return num(str(o, key));
    }

    /** 数字或数字文本，空或非数字为 -1 */
    private static long num(String s) {
        double d = dbl(s);
        return Double.isNaN(d) ? -1 : (long) d;
    }

    private static double dbl(String s) {
        try {
            return s == null || s.trim().isEmpty() ? Double.NaN : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
