/*
 * Answers from JSON records held in memory, rebuilt from the seed files by reset, so nothing the
 * app stores outlives the process or a reset. Each call's query, form or multipart arguments pick
 * a line of services.txt (or its ?arg=value variant); the line runs one operation on one table,
 * then its *step, any Module.action+ line and its date formatting, and the answer goes back as
 * {ret: 200, data: {code, msg, info}}. Test code reads and changes the same tables through
 * records, add, set and code, under the same lock as the calls.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the shop's own backend, which can't be had here: a plain HTTP server on 127.0.0.1 that
 * answers every service=Module.action the app sends, from records it holds (seed files in
 * stubs/server/seed plus what the app's own calls store). stubs/server/services.txt maps each service
 * to one generic operation (see the README). Third-party payment answers unpaid.
 * Run alone: java -cp ... standin.StandInServer [port] [stubs/server folder].
 */
public class StandInServer {

    private static final int PAGE_SIZE = 20;
    private static final List<String> GENERIC = java.util.Arrays.asList("list", "get", "obj", "wrap", "add", "change", "remove");
    private final File mDir;
    private final HttpServer mServer;
    private final File mUploadDir;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Line> mServices = new HashMap<>();
    private final Map<String, List<JSONObject>> mTables = new HashMap<>();
    private boolean mPayments;

    public StandInServer(int port, File dir) throws IOException {
        mDir = dir;
        mUploadDir = Files.createTempDirectory("standin-upload").toFile();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        mServer.createContext("/", this::handle);
        reset();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StandInServer server = new StandInServer(port, new File(args.length > 1 ? args[1] : "stubs/server"));
        server.start();
        System.out.println("stand-in server on " + server.getUrl());
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * Reloads the service table and the seed records; forgets everything stored since.
     */
    public synchronized void reset() throws IOException {
        mServices.clear();
        for (String text : Files.readAllLines(new File(mDir, "services.txt").toPath(), StandardCharsets.UTF_8)) {
            int hash = text.indexOf('#');
            String[] words = (hash >= 0 ? text.substring(0, hash) : text).trim().split("\\s+");
            if (words.length >= 2) {
                mServices.put(words[0], new Line(words));
            }
        }
        mTables.clear();
        loadSeed(new File(mDir, "seed"));
        loadDistricts(new File(mDir, "../../src/main/assets/district.sql"));
        String other = System.getProperty("standin.seed");
        if (other != null) {
            loadSeed(new File(other));
        }
        mPayments = false;
    }

    private void loadSeed(File dir) throws IOException {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            return;
        }
        for (File file : files) {
            List<JSONObject> rows = new ArrayList<>();
            // @host in a seed stands for this server's own URL
            for (Object row : JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("@host", getUrl()))) {
                rows.add((JSONObject) row);
            }
            mTables.put(file.getName().substring(0, file.getName().length() - 5), rows);
        }
    }

    /**
     * Table district (id, name): the regions of the app's own district data, the ones its picker offers.
     */
    private void loadDistricts(File sql) throws IOException {
        List<JSONObject> rows = new ArrayList<>();
        java.util.regex.Matcher values = java.util.regex.Pattern.compile("\\((\\d+),'([^']*)'")
                .matcher(new String(Files.readAllBytes(sql.toPath()), StandardCharsets.UTF_8));
        while (values.find()) {
            JSONObject row = new JSONObject();
            row.put("id", values.group(1));
            row.put("name", values.group(2));
            rows.add(row);
        }
        mTables.put("district", rows);
    }

    public synchronized List<JSONObject> records(String table) {
        List<JSONObject> copy = new ArrayList<>();
        for (JSONObject row : table(table)) {
            copy.add((JSONObject) row.clone());
        }
        return copy;
    }

    /**
     * Adds a record; it gets the next id when it has none. Returns its id.
     */
    public synchronized String add(String table, JSONObject record) {
        if (!record.containsKey("id")) {
            record.put("id", nextId(table(table)));
        }
        table(table).add(record);
        return record.getString("id");
    }

    /**
     * Sets the fields of the json on the record of that table with that id (a test's own change).
     */
    public synchronized void set(String table, String id, JSONObject fields) {
        JSONObject row = first(table(table), "id", id);
        if (row != null) {
            row.putAll(fields);
        }
    }

    /**
     * The last verify code sent to that phone, or null.
     */
    public synchronized String code(String phone) {
        String code = null;
        for (JSONObject row : table("codes")) {
            if (phone.equals(row.getString("mobile"))) {
                code = row.getString("code");
            }
        }
        return code;
    }

    /**
     * Third-party payment stays unpaid unless a test's own call allows it.
     */
    public synchronized void allowPayments(boolean allow) {
        mPayments = allow;
    }

    private List<JSONObject> table(String name) {
        return mTables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/upload/")) {
                File file = new File(mUploadDir, new File(path).getName());
                if (!file.isFile()) {
                    file = new File(new File(mDir, "seed/upload"), file.getName()); // the seed's own pictures
                }
                send(exchange, file.isFile() ? 200 : 404, "application/octet-stream",
                        file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            }
            Map<String, Object> args = new HashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), args);
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), args);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), args);
            }
            String service = (String) args.get("service");
            if (path.startsWith("/index.php")) {
                if ("GET".equals(exchange.getRequestMethod())) {
                    // Every such page is this bare one naming the module and action, not the
                    // shop's own web page; only a mall search adds goods links.
                    String page = "<html><head><meta charset=\"utf-8\"><title>" + args.get("a") + "</title></head><body><h3>"
                            + args.get("m") + " / " + args.get("a") + "</h3><p>" + exchange.getRequestURI().getRawQuery() + "</p>" + goodsLinks(args) + "</body></html>";
                    send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                service = args.get("m") + "." + args.get("a");
            }
            JSONObject data = answer(service, args);
            JSONObject root = new JSONObject();
            root.put("ret", 200);
            root.put("data", data);
            send(exchange, 200, "application/json; charset=utf-8", root.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject answer(String service, Map<String, Object> args) throws IOException {
        Line line = mServices.get(variant(service, args));
        if (line == null) {
            System.err.println("stand-in server: unknown service " + service);
            return result(1001, "unknown service " + service, null);
        }
        JSONObject data = answer(line, args);
        step(line, data, args);
        // A line named "Module.action+" also runs after a successful Module.action (its answer unused),
        // for a service that changes two tables.
        Line also = mServices.get(service + "+");
        if (also != null && data.getIntValue("code") == 0) {
            answer(also, args);
        }
        if (line.table.equals("users") && GENERIC.contains(line.op)) {
            // A user record read through a generic line never shows the password or the token.
            data = JSON.parseObject(data.toJSONString());
            Object info = data.get("info");
            for (Object row : info instanceof JSONArray ? (JSONArray) info : Collections.singletonList(info)) {
                if (row instanceof JSONObject) {
                    ((JSONObject) row).remove("user_pass");
                    ((JSONObject) row).remove("token");
                }
            }
        }
        return dated(line, data);
    }

    private JSONObject answer(Line line, Map<String, Object> args) throws IOException {
        List<JSONObject> rows = table(line.table);
        JSONArray info = new JSONArray();
        switch (line.op) {
            case "list": {
                int page = Math.max(1, toInt(args.get("p"), 1));
                List<JSONObject> found = page(sorted(line, find(rows, line.maps, args), args), args);
                if (found.isEmpty() && line.none) {
                    return result(1001, "数据不存在", null);
                }
                for (JSONObject row : found) {
                    info.add(line.named ? str(row.get(line.wrapName)) : joined(line, row));
                }
                return result(0, "", info);
            }
            case "wrap": {
                JSONObject user = line.withMe ? me(table("users"), args) : null;
                JSONObject wrapper = user == null ? new JSONObject() : open(user);
                wrapper.put(line.wrapName, page(find(rows, line.maps, args), args));
                return result(0, "", line.withMe ? new JSONArray(Collections.<Object>singletonList(wrapper)) : wrapper);
            }
            case "move":
                return move(line, rows, args);
            case "get":
            case "obj": {
                List<JSONObject> found = find(rows, line.maps, args);
                if (found.isEmpty() || !line.maps.isEmpty() && isEmpty(line.maps.get(0).value(args, null))) {
                    return result(1001, "数据不存在", null);
                }
                if (line.op.equals("obj")) {
                    return result(0, "", found.get(0));
                }
                info.add(found.get(0));
                return result(0, "", info);
            }
            case "add": {
                JSONObject row = new JSONObject();
                copy(line, args, row);
                String id = nextId(rows);
                row.put("id", id);
                set(row, line.maps, args, id);
                JSONObject refused = charge(line, row, args);
                if (refused != null) {
                    return refused;
                }
                rows.add(row);
                info.add(row);
                return result(0, "操作成功", info);
            }
            case "change":
            case "pay": {
                if (line.op.equals("pay") && !mPayments) {
                    return result(1002, "支付未完成（第三方支付不可用）", null);
                }
                List<JSONObject> found = find(rows, line.maps.subList(0, Math.min(1, line.maps.size())), args);
                if (found.isEmpty() || line.maps.isEmpty() || isEmpty(line.maps.get(0).value(args, null))) {
                    return result(1001, "数据不存在", null);
                }
                JSONObject refused = charge(line, found.get(0), args);
                if (refused != null) {
                    return refused;
                }
                for (JSONObject row : found) {
                    copy(line, args, row);
                    set(row, line.maps.subList(1, line.maps.size()), args, row.getString("id"));
                }
                info.add(found.get(0));
                return result(0, "操作成功", info);
            }
            case "remove": {
                List<JSONObject> found = find(rows, line.maps, args);
                if (found.isEmpty()) {
                    return result(1001, "数据不存在", null);
                }
                rows.removeAll(found);
                return result(0, "操作成功", info);
            }
            case "upload": {
                String url = store(args);
                if (url == null) {
                    return result(1001, "请选择文件", null);
                }
                JSONObject row = new JSONObject();
                row.put("img", url);
                row.put("url", url);
                row.put("path", url);
                info.add(row);
                return result(0, "上传成功", info);
            }
            case "auth":
                return auth(rows, args);
            case "mine":
                return result(0, "", new JSONArray(new ArrayList<Object>(page(find(rows, line.maps, mine(line, args)), args))));
            default:
                return account(line, rows, args);
        }
    }

    /**
     * The register, login, verify code, WeChat sign-in and bind phone steps, on table users.
     */
    private JSONObject account(Line line, List<JSONObject> users, Map<String, Object> args) {
        String phone = str(args.get(args.containsKey("mobile") ? "mobile" : "user_login"));
        JSONObject user = isEmpty(phone) ? null : first(users, "user_login", phone);
        JSONArray info = new JSONArray();
        switch (line.op) {
            case "code": {
                int type = toInt(args.get("type"), 0);
                if (isEmpty(phone)) {
                    return result(1001, "请输入手机号", null);
                }
                if (type == 1 && user != null) {
                    return result(1001, "该手机号已注册", null);
                }
                if (type == 2 && user == null) {
                    return result(1001, "该手机号未注册", null);
                }
                JSONObject code = new JSONObject();
                code.put("mobile", phone);
                code.put("type", type);
                // The code is only kept in table codes, where code(phone) reads it; no message
                // goes to the phone.
                code.put("code", String.valueOf(100000 + mRandom.nextInt(900000)));
                table("codes").add(code);
                return result(0, "验证码已发送", info);
            }
            case "register": {
                if (!checkCode(phone, 1, args)) {
                    return result(1001, "验证码错误", null);
                }
                if (user != null) {
                    return result(1001, "该手机号已注册", null);
                }
                user = newUser(users);
                user.put("user_login", phone);
                user.put("mobile", phone);
                user.put("user_nicename", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                user.put("recommend", str(args.get("recommend")));
                info.add(open(user));
                return result(0, "注册成功", info);
            }
            case "login": {
                if (user == null || isEmpty(user.getString("user_pass")) || !user.getString("user_pass").equals(args.get("user_pass"))) {
                    return result(1001, "账号或密码错误", null);
                }
                info.add(open(user));
                return result(0, "登录成功", info);
            }
            case "findpwd": {
                if (user == null) {
                    return result(1001, "该手机号未注册", null);
                }
                if (!checkCode(phone, 2, args)) {
                    return result(1001, "验证码错误", null);
                }
                user.put("user_pass", str(args.get("user_pass")));
                return result(0, "密码修改成功", info);
            }
            case "wxlogin": {
                String openid = str(args.get("openid"));
                if (isEmpty(openid)) {
                    return result(1001, "授权失败", null);
                }
                user = first(users, "openid", openid);
                boolean isNew = user == null;
                if (isNew) {
                    user = newUser(users);
                    user.put("openid", openid);
                    user.put("user_nicename", str(args.get("nicename")));
                    user.put("avatar", str(args.get("avatar")));
                }
                JSONObject answer = open(user);
                answer.put("isNew", isNew ? "1" : "0");
                answer.put("invitation_code", str(user.get("recommend")));
                info.add(answer);
                return result(0, "登录成功", info);
            }
            case "bindphone": {
                JSONObject me = me(users, args);
                if (me == null) {
                    return result(700, "登录已失效，请重新登录", null);
                }
                if (!checkCode(phone, 5, args)) {
                    return result(1001, "验证码错误", null);
                }
                if (user != null && user != me) {
                    return result(1001, "该手机号已绑定其他账号", null);
                }
                me.put("user_login", phone);
                me.put("mobile", phone);
                if (!isEmpty(str(args.get("invitation_code")))) {
                    me.put("recommend", str(args.get("invitation_code")));
                }
                return result(0, "绑定成功", info);
            }
            case "me": {
                JSONObject me = me(users, args);
                if (me == null) {
                    return result(700, "登录已失效，请重新登录", null);
                }
                info.add(open(me));
                return result(0, "", info);
            }
            default:
                throw new IllegalArgumentException("services.txt: unknown operation " + line.op);
        }
    }

    private JSONObject newUser(List<JSONObject> users) {
        JSONObject user = new JSONObject();
        user.put("id", nextId(users));
        user.put("user_login", "");
        user.put("mobile", "");
        user.put("user_pass", "");
        user.put("avatar", "");
        user.put("votes", "0");
        user.put("account_money", "0.00");
        user.put("integral", "0");
        user.put("red_envelopes", "0");
        for (String balance : new String[]{"pre_recharge", "valid_drill", "credit_money", "red_integral", "isop", "is_isop"}) {
            user.put(balance, "0.00");
        }
        user.put("identity_name", "普通会员");
        users.add(user);
        return user;
    }

    /**
     * The user as the app sees it: with a token, without the password.
     */
    private JSONObject open(JSONObject user) {
        if (isEmpty(user.getString("token"))) {
            user.put("token", Long.toHexString(mRandom.nextLong()) + Long.toHexString(mRandom.nextLong()));
        }
        JSONObject copy = (JSONObject) user.clone();
        copy.remove("user_pass");
        return copy;
    }

    private JSONObject me(List<JSONObject> users, Map<String, Object> args) {
        JSONObject user = first(users, "id", str(args.get("uid")));
        return user != null && !isEmpty(str(args.get("token"))) && args.get("token").equals(user.getString("token")) ? user : null;
    }

    private boolean checkCode(String phone, int type, Map<String, Object> args) {
        String code = null;
        for (JSONObject row : table("codes")) {
            if (row.getString("mobile").equals(phone) && row.getIntValue("type") == type) {
                code = row.getString("code");
            }
        }
        return code != null && code.equals(args.get("code"));
    }

    /**
     * Keeps the multipart "file", or a base64 data URI in "img", under the upload folder; its URL.
     */
    private String store(Map<String, Object> args) throws IOException {
        byte[] bytes = null;
        String name = "file";
        if (args.get("file") instanceof FilePart) {
            bytes = ((FilePart) args.get("file")).bytes;
            name = ((FilePart) args.get("file")).name;
        } else if (str(args.get("img")).contains("base64,")) {
            String img = str(args.get("img"));
            bytes = Base64.getMimeDecoder().decode(img.substring(img.indexOf("base64,") + 7));
        }
        if (bytes == null) {
            return null;
        }
        String stored = System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(mUploadDir, stored).toPath(), bytes);
        return getUrl() + "/upload/" + stored;
    }

    private List<JSONObject> find(List<JSONObject> rows, List<Map1> maps, Map<String, Object> args) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows) {
            boolean match = true;
            for (Map1 map : maps) {
                String value = via(map, map.value(args, null));
                if (!isEmpty(value) && !matches(map, row, value)) {
                    match = false;
                }
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    /**
     * A filter's value through its @table.key: the id of that table's record whose key is the value, -1 without one.
     */
    private String via(Map1 map, String value) {
        if (map.via == null || isEmpty(value)) {
            return value;
        }
        JSONObject from = first(table(map.via[0]), map.via[1], value);
        return from == null ? "-1" : from.getString("id");
    }

    private void set(JSONObject row, List<Map1> maps, Map<String, Object> args, String id) {
        for (Map1 map : maps) {
            if (map.literal != null || args.containsKey(map.arg)) {
                put(row, map.field, map.value(args, id));
            }
        }
    }

    /**
     * The first record of the rows (a table, or a record's list) whose field equals the value, or null.
     */
    private static JSONObject first(List<?> rows, String field, String value) {
        for (Object row : rows) {
            if (value.equals(((JSONObject) row).getString(field))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /**
     * Page p (20 a page, p starts at 1) of the rows; a line without p gives the first page.
     */
    private static List<JSONObject> page(List<JSONObject> found, Map<String, Object> args) {
        int page = Math.max(1, toInt(args.get("p"), 1));
        return new ArrayList<>(found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE)));
    }

    /**
     * Moves amount `money` of the field named by the line's literal from the logged-in user to the user
     * whose user_login is the argument `mobile`, after checking the pay password and the balance; the
     * transfer is kept in table transfers.
     */
    private JSONObject move(Line line, List<JSONObject> users, Map<String, Object> args) {
        JSONObject from = me(users, args);
        if (from == null) {
            return result(700, "登录已失效", null);
        }
        JSONObject to = first(users, "user_login", str(args.get("mobile")));
        if (to == null) {
            return result(1001, "收款人不存在", null);
        }
        if (to == from) {
            return result(1001, "不能转给自己", null);
        }
        if (!str(args.get("pay_pwd")).equals(from.getString("pay_pwd"))) {
            return result(1001, "支付密码错误", null);
        }
        String field = line.maps.get(0).literal;
        java.math.BigDecimal money;
        try {
            money = new java.math.BigDecimal(str(args.get("money")));
        } catch (NumberFormatException e) {
            return result(1001, "金额有误", null);
        }
        java.math.BigDecimal have = amount(from, field);
        if (money.signum() <= 0 || have.compareTo(money) < 0) {
            return result(1001, "余额不足", null);
        }
        java.math.BigDecimal got = amount(to, field);
        from.put(field, have.subtract(money).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        to.put(field, got.add(money).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        JSONObject row = new JSONObject();
        row.put("id", nextId(table("transfers")));
        row.put("uid", from.getString("id"));
        row.put("mobile", to.getString("user_login"));
        row.put("money", money.toPlainString());
        row.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        table("transfers").add(row);
        JSONArray info = new JSONArray();
        info.add(open(from));
        return result(0, "转账成功", info);
    }

    /**
     * A line's payment by the logged-in user: the pay password (+pwd, or whenever the app sends pay_pwd), then
     * each charge field-=source takes the record's source out of the user's field; nothing is taken when the
     * user holds less than any of them. The answer that refuses, or null once paid.
     */
    private JSONObject charge(Line line, JSONObject record, Map<String, Object> args) {
        if (!line.pwd && line.charges.isEmpty()) {
            return null;
        }
        JSONObject user = me(table("users"), args);
        if (user == null) {
            return result(700, "登录已失效", null);
        }
        if ((line.pwd || args.containsKey("pay_pwd")) && !str(args.get("pay_pwd")).equals(user.getString("pay_pwd"))) {
            return result(1001, "支付密码错误", null);
        }
        for (String[] charge : line.charges) {
            if (amount(user, charge[0]).compareTo(amount(record, charge[1])) < 0) {
                return result(1001, charge[2], null);
            }
        }
        for (String[] charge : line.charges) {
            user.put(charge[0], amount(user, charge[0]).subtract(amount(record, charge[1])).toPlainString());
        }
        return null;
    }

    /**
     * The row's field as an amount; none is 0.
     */
    private static java.math.BigDecimal amount(JSONObject row, String field) {
        return new java.math.BigDecimal(isEmpty(row.getString(field)) ? "0" : row.getString(field));
    }

    /**
     * The answer with the line's date fields, in every record of it, turned from unix seconds into the
     * text that the app shows dates as (its DateFormatUtils: yyyy-MM-dd, or yyyy-MM-dd HH:mm).
     */
    private static JSONObject dated(Line line, JSONObject data) {
        if (line.dates.isEmpty()) {
            return data;
        }
        JSONObject copy = JSON.parseObject(data.toJSONString());
        dated(line, copy.get("info"));
        return copy;
    }

    private static String date(String pattern, long seconds) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.CHINA).format(new java.util.Date(seconds * 1000));
    }

    private static void dated(Line line, Object node) {
        if (node instanceof JSONArray) {
            for (Object item : (JSONArray) node) {
                dated(line, item);
            }
        } else if (node instanceof JSONObject) {
            for (Map.Entry<String, Object> field : ((JSONObject) node).entrySet()) {
                String pattern = line.dates.get(field.getKey());
                if (pattern != null && str(field.getValue()).matches("[1-9][0-9]*")) {
                    field.setValue(date(pattern, Long.parseLong(str(field.getValue()))));
                } else {
                    dated(line, field.getValue());
                }
            }
        }
    }

    /**
     * The line for a call: Module.action?arg=value when the call's argument arg has that value, else Module.action.
     */
    private String variant(String service, Map<String, Object> args) {
        for (String name : mServices.keySet()) {
            int q = name.indexOf('?');
            int eq = name.indexOf('=', q);
            if (q > 0 && eq > q && name.substring(0, q).equals(service)
                    && name.substring(eq + 1).equals(str(args.get(name.substring(q + 1, eq))))) {
                return name;
            }
        }
        return service;
    }

    /**
     * A list line's sorts^sort: ordered by the field that the argument sorts names, descending when sort is desc.
     */
    private static List<JSONObject> sorted(Line line, List<JSONObject> found, Map<String, Object> args) {
        String field = line.sort == null ? "" : str(args.get(line.sort[0]));
        if (!isEmpty(field)) {
            java.util.Comparator<JSONObject> order = java.util.Comparator.comparingDouble(row -> toDouble(row.get(field)));
            found.sort("desc".equals(args.get(line.sort[1])) ? order.reversed() : order);
        }
        return found;
    }

    /**
     * Passes each record that the line answers through its *step: a copy on a read, the stored record on an add.
     */
    private void step(Line line, JSONObject data, Map<String, Object> args) {
        if (line.step == null || data.getIntValue("code") != 0) {
            return;
        }
        if (!(data.get("info") instanceof JSONArray)) {
            data.put("info", step(line.step, data.getJSONObject("info"), args));
            return;
        }
        JSONArray rows = data.getJSONArray("info");
        for (int i = 0; i < rows.size(); i++) {
            rows.set(i, step(line.step, line.op.equals("add") ? rows.getJSONObject(i) : (JSONObject) rows.getJSONObject(i).clone(), args));
        }
        if (rows.contains(null)) {
            data.putAll(result(1001, "数据不存在", null)); // a step that answers no record finds nothing
        }
    }

    private JSONObject step(String name, JSONObject row, Map<String, Object> args) {
        switch (name) {
            case "detail":
                return detail(row);
            case "shop":
                row.put("count", String.valueOf(onSale(row.getString("room_number_id"))));
                return row;
            case "discuss": {
                JSONArray data = new JSONArray();
                for (Object review : (List<?>) row.get("data")) {
                    data.add(review((JSONObject) review));
                }
                row.put("data", data);
                row.put("discuss_sum", discuss(str(args.get("product_id"))).get("discuss_arr"));
                return row;
            }
            case "payinfo":
                return payInfo(row, args);
            case "order":
                return priced(row, args);
            case "freight":
                row.put("freight_monye", freight(str(args.get("product_id")), str(args.get("address_id")), toInt(args.get("num"), 1)));
                return row;
            case "withdrawn":
                withdrawn(row);
                return row;
            case "agent":
                return agent(row, args);
            case "item":
                return cardItem(row, args);
            case "use":
                return use(row, args);
            default:
                throw new IllegalArgumentException("services.txt: unknown step " + name);
        }
    }

    /**
     * The goods page's fields, from the good's own record: its shop and the shop's goods on sale, its
     * pictures (img, else pic_url; detail_img), points and zone, its freight template's name, its reviews.
     */
    private JSONObject detail(JSONObject good) {
        JSONObject shop = first(table("shops"), "room_number_id", str(good.get("room_number_id")));
        good.put("room_autograph", shop == null ? "" : shop.getString("room_autograph"));
        good.put("room_img", shop == null ? "" : shop.getString("room_img"));
        good.put("counts", String.valueOf(onSale(good.getString("room_number_id"))));
        good.put("publish_status", "1".equals(good.getString("status")) ? 1 : 0);
        good.put("is_integral", toDouble(good.get("integral")) > 0 ? 1 : 0);
        good.put("is_diamonds", "diamonds".equals(good.getString("zone")) ? 1 : 0);
        good.put("is_happy", "happy".equals(good.getString("zone")) ? 1 : 0);
        good.put("product_pic_info", pictures(isEmpty(good.getString("img")) ? good.getString("pic_url") : good.getString("img")));
        good.put("sub_graph_pic", pictures(good.getString("detail_img")));
        JSONObject freight = first(table("freight"), "id", str(good.get("freight_id")));
        if (freight != null) {
            good.put("express_name", freight.getString("name"));
        }
        good.put("discuss_arr", discuss(str(good.get("product_id"))));
        return good;
    }

    /**
     * The user found as the calling merchant's agent: its touid, whether the merchant has opened it (type 1,
     * with the time) and for how many merchants it is an agent.
     */
    private JSONObject agent(JSONObject user, Map<String, Object> args) {
        JSONObject opened = null;
        int sum = 0;
        for (JSONObject agent : table("agents")) {
            if (user.getString("id").equals(str(agent.get("touid")))) {
                sum++;
                opened = str(args.get("uid")).equals(str(agent.get("uid"))) ? agent : opened;
            }
        }
        user.put("touid", user.getString("id"));
        user.put("type", opened == null ? 0 : 1);
        user.put("agent_time", opened == null ? "" : date("yyyy-MM-dd HH:mm", opened.getLongValue("agent_time")));
        user.put("agent_sum", String.valueOf(sum));
        return user;
    }

    /**
     * The card order's item whose code the call sends, over the order's fields (its descript); none once it has ended.
     */
    private JSONObject cardItem(JSONObject order, Map<String, Object> args) {
        JSONObject item = first(order.getJSONArray("shop_vip_sku_info"), "consume_code", str(args.get("code")));
        if (item.getIntValue("type") != 0) {
            return null;
        }
        order.putAll(item);
        return order;
    }

    /**
     * A card item's write-off: its uses (destruction_sn) grow by num, and it ends (type 1) when none of its current_cnt
     * remain or it is limited; the order is used (order_status 1) once all its items have ended. Table card_goods
     * keeps the goods used (destruction_sn: the code; up_time).
     */
    private JSONObject use(JSONObject order, Map<String, Object> args) {
        JSONObject stored = first(table("union_orders"), "id", order.getString("id"));
        JSONObject item = first(stored.getJSONArray("shop_vip_sku_info"), "consume_code", str(args.get("code")));
        int num = toInt(args.get("num"), 1);
        item.put("destruction_sn", item.getIntValue("destruction_sn") + num);
        if (item.getIntValue("destruction_sn") >= item.getIntValue("current_cnt") || item.getIntValue("is_limited") == 1) {
            item.put("type", "1");
        }
        boolean ended = true;
        for (Object other : stored.getJSONArray("shop_vip_sku_info")) {
            ended &= ((JSONObject) other).getIntValue("type") != 0;
        }
        if (ended) {
            stored.put("order_status", "1");
        }
        JSONObject used = new JSONObject();
        used.put("id", nextId(table("card_goods")));
        used.put("shop_id", stored.getString("shop_id"));
        used.put("uid", stored.getString("uid"));
        used.put("product_name", item.getString("product_name"));
        used.put("destruction_sn", item.getString("consume_code"));
        used.put("num", String.valueOf(num));
        used.put("up_time", String.valueOf(System.currentTimeMillis() / 1000));
        table("card_goods").add(used);
        return stored;
    }

    /**
     * How many goods of the shop (by its room) are on sale (status 1).
     */
    private int onSale(String room) {
        return isEmpty(room) ? 0 : find(table("goods"), java.util.Arrays.asList(new Map1("room_number_id:=" + room), new Map1("status:=1")), new HashMap<>()).size();
    }

    private static JSONArray pictures(String urls) {
        JSONArray list = new JSONArray();
        for (String url : str(urls).split(",")) {
            if (!url.isEmpty()) {
                JSONObject picture = new JSONObject();
                picture.put("product_pic_id", String.valueOf(list.size() + 1));
                picture.put("pic_url", url);
                list.add(picture);
            }
        }
        return list;
    }

    /**
     * A good's reviews (table evaluates) as the goods page shows them: the count of each group that has any
     * (discuss_number 0 good: grade 4 and 5, 1 neutral: 3, 2 bad: 1 and 2), and the latest review.
     */
    private JSONObject discuss(String productId) {
        int[] sums = new int[3];
        JSONObject latest = new JSONObject();
        for (JSONObject row : table("evaluates")) {
            if (productId.equals(row.getString("product_id"))) {
                int grade = row.getIntValue("discuss_grade");
                sums[grade >= 4 ? 0 : grade == 3 ? 1 : 2]++;
                latest = review(row);
            }
        }
        JSONArray groups = new JSONArray();
        for (int i = 0; i < sums.length; i++) {
            if (sums[i] > 0) {
                JSONObject group = new JSONObject();
                group.put("discuss_number", i);
                group.put("sum", sums[i]);
                groups.add(group);
            }
        }
        JSONObject summary = new JSONObject();
        summary.put("discuss_arr", groups);
        summary.put("discuss_user", latest);
        summary.put("product_discuss", latest);
        summary.put("pic_url_arr", new JSONArray());
        return summary;
    }

    /**
     * A review as the screens show it: its writer's name and avatar, its date, the SKU's name; no pictures.
     */
    private JSONObject review(JSONObject row) {
        JSONObject user = first(table("users"), "id", str(row.get("uid")));
        JSONObject view = new JSONObject();
        view.put("avatar", user == null ? "" : user.getString("avatar"));
        view.put("user_nicename", user == null ? "" : user.getString("user_nicename"));
        view.put("addtime", date("yyyy-MM-dd", row.getLongValue("addtime")));
        view.put("discuss_content", row.getString("discuss_content"));
        view.put("discuss_grade", row.getIntValue("discuss_grade"));
        view.put("product", str(row.get("sku_name")));
        view.put("pic_url", new JSONArray());
        return view;
    }

    /**
     * The checkout of num of the sku: the line, its total (price x num, and the points the user lacks at one
     * yuan a point; the freight apart, priced to the default address), the points, the user's points and
     * default address.
     */
    private JSONObject payInfo(JSONObject sku, Map<String, Object> args) {
        int num = toInt(args.get("num"), 1);
        JSONObject item = item(sku, num);
        JSONObject user = me(table("users"), args);
        JSONObject address = new JSONObject();
        address.put("address_id", "");
        for (JSONObject row : table("address")) {
            if (user != null && user.getString("id").equals(row.getString("uid")) && "1".equals(str(row.get("is_default")))) {
                address.putAll(row);
                address.put("consignee", row.getString("name"));
                address.put("proince_name", row.getString("province_name"));
            }
        }
        JSONObject info = new JSONObject();
        info.put("adress", address);
        info.put("goods", new JSONArray(Collections.<Object>singletonList(item)));
        info.put("total_amount", new java.math.BigDecimal(times(item.getString("price"), num))
                .add(lacking(user, item.getDoubleValue("integral") * num)).toPlainString());
        info.put("freight_monye", freight(str(sku.get("product_id")), address.getString("address_id"), num));
        info.put("is_distribution", quote().getIntValue("is_distribution"));
        info.put("is_integral", item.getDoubleValue("integral") > 0 ? 1 : 0);
        info.put("integral", item.getDoubleValue("integral") * num);
        info.put("users_integral", user == null ? 0 : user.getDoubleValue("integral"));
        return info;
    }

    /**
     * Prices a new order of num of its SKU: its line, its points (at most the buyer's; the points lacking
     * are paid in cash, one yuan a point), order_money = price x num + the points lacking + freight, and
     * the seller (the good's uid) with its shop.
     */
    private JSONObject priced(JSONObject order, Map<String, Object> args) {
        int num = toInt(args.get("num"), 1);
        JSONObject item = item(order, num);
        JSONObject good = first(table("goods"), "product_id", item.getString("product_id"));
        JSONObject shop = good == null ? null : first(table("shops"), "room_number_id", str(good.get("room_number_id")));
        String money = times(item.getString("price"), num);
        java.math.BigDecimal lacking = lacking(me(table("users"), args), item.getDoubleValue("integral") * num);
        String freight = freight(item.getString("product_id"), str(args.get("address_id")), num);
        String total = new java.math.BigDecimal(money).add(lacking).add(new java.math.BigDecimal(freight)).toPlainString();
        order.putAll(item);
        order.put("product_list", new JSONArray(Collections.<Object>singletonList(item)));
        order.put("integral", item.getDoubleValue("integral") * num - lacking.doubleValue());
        order.put("freight_monye", freight);
        order.put("order_money", total);
        order.put("payment_data_one", "共" + num + "件商品 合计¥" + money);
        order.put("payment_data_tow", "¥" + total);
        order.put("seller", good == null ? "" : good.getString("uid"));
        order.put("room_number_id", shop == null ? "" : shop.getString("room_number_id"));
        order.put("room_autograph", shop == null ? "" : shop.getString("room_autograph"));
        return order;
    }

    /**
     * The points of the needed that the user lacks (all of them without a user).
     */
    private static java.math.BigDecimal lacking(JSONObject user, double points) {
        return java.math.BigDecimal.valueOf(Math.max(0, points - (user == null ? 0 : user.getDoubleValue("integral"))));
    }

    /**
     * One line of a checkout or an order: num of the SKU with its good's name, picture and points, under
     * both the order's names and the checkout's (img, norms_name, price).
     */
    private JSONObject item(JSONObject sku, int num) {
        JSONObject good = first(table("goods"), "product_id", str(sku.get("product_id")));
        JSONObject item = new JSONObject();
        item.put("product_id", str(sku.get("product_id")));
        item.put("product_name", good == null ? "" : good.getString("product_name"));
        item.put("product", str(sku.get("sku_name")));
        item.put("norms_name", str(sku.get("sku_name")));
        item.put("pic_url", isEmpty(sku.getString("img")) && good != null ? str(good.get("pic_url")) : str(sku.get("img")));
        item.put("img", item.getString("pic_url"));
        item.put("product_cnt", String.valueOf(num));
        item.put("product_price", str(sku.get("price")));
        item.put("price", str(sku.get("price")));
        item.put("integral", good == null ? 0 : toDouble(good.get("integral")));
        return item;
    }

    private JSONObject quote() {
        List<JSONObject> quotes = table("freight_quote");
        return quotes.isEmpty() ? new JSONObject() : quotes.get(0);
    }

    /**
     * The freight of num of the good to the address, from the good's template (table freight): def_money for the
     * first def_num, and add_money for each add_num begun beyond them; to a province (id) in region1 (is_express 1)
     * first_fee for the first first, and extra_fee for each extra begun beyond; none to a province in region2
     * (spec 1) from free_num on. A good without a template pays the freight quote's.
     */
    private String freight(String productId, String addressId, int num) {
        JSONObject good = first(table("goods"), "product_id", productId);
        JSONObject template = good == null ? null : first(table("freight"), "id", str(good.get("freight_id")));
        if (template == null) {
            return amount(quote(), "freight_monye").toPlainString();
        }
        JSONObject address = first(table("address"), "address_id", addressId);
        if ("1".equals(str(template.get("spec"))) && in(template.get("region2"), address) && num >= toInt(template.get("free_num"), 0)) {
            return "0";
        }
        boolean region = "1".equals(str(template.get("is_express"))) && in(template.get("region1"), address);
        String[] f = region ? new String[]{"first", "first_fee", "extra", "extra_fee"} : new String[]{"def_num", "def_money", "add_num", "add_money"};
        int step = Math.max(1, toInt(template.get(f[2]), 1));
        int more = (Math.max(0, num - toInt(template.get(f[0]), 1)) + step - 1) / step;
        return amount(template, f[1]).add(amount(template, f[3]).multiply(java.math.BigDecimal.valueOf(more))).toPlainString();
    }

    private static boolean in(Object regions, JSONObject address) {
        return address != null && java.util.Arrays.asList(str(regions).split(",")).contains(str(address.get("province")));
    }

    /**
     * A withdrawal lowers what its user may still withdraw (money_same_day) in its mode by its amount.
     */
    private void withdrawn(JSONObject withdrawal) {
        for (JSONObject info : table("withdrawal_info")) {
            if (str(withdrawal.get("uid")).equals(str(info.get("uid"))) && str(withdrawal.get("mode")).equals(str(info.get("mode")))) {
                info.put("money_same_day", amount(info, "money_same_day").subtract(amount(withdrawal, "amount")).toPlainString());
            }
        }
    }

    private static String times(String price, int num) {
        return new java.math.BigDecimal(isEmpty(price) ? "0" : price).multiply(java.math.BigDecimal.valueOf(num))
                .setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The mall search page (m=Shoppings, a=search) lists the goods on sale whose names hold the keywords, as
     * links of the form that the cart page's links take (m=PreferredShop&a=detail&id=, which WebViewActivity opens
     * as the goods page).
     */
    private synchronized String goodsLinks(Map<String, Object> args) {
        if (!"Shoppings".equals(args.get("m")) || !"search".equals(args.get("a")) || !args.containsKey("keywords")) {
            return "";
        }
        StringBuilder links = new StringBuilder("<ul>");
        for (JSONObject good : find(table("goods"), java.util.Arrays.asList(new Map1("keywords~product_name"), new Map1("status:=1")), args)) {
            links.append("<li><a href=\"").append(getUrl()).append("/index.php?g=Appapi&m=PreferredShop&a=detail&id=")
                    .append(good.getString("product_id")).append("\">").append(good.getString("product_name")).append("</a></li>");
        }
        return links.append("</ul>").toString();
    }

    private static double toDouble(Object o) {
        try {
            return Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String nextId(List<JSONObject> rows) {
        long max = 0;
        for (JSONObject row : rows) {
            try {
                max = Math.max(max, Long.parseLong(row.getString("id")));
            } catch (NumberFormatException e) {
                // ids that are not numbers take no part
            }
        }
        return String.valueOf(max + 1);
    }

    private static JSONObject result(int code, String msg, Object info) {
        JSONObject data = new JSONObject();
        data.put("code", code);
        data.put("msg", msg);
        data.put("info", info == null ? new JSONArray() : info);
        return data;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int toInt(Object o, int def) {
        try {
            return Integer.parseInt(str(o));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static void parseQuery(String query, Map<String, Object> args) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!args.containsKey(key)) {
                args.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, Object> args) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(head, "name");
            String file = attribute(head, "filename");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            args.put(name, file != null ? new FilePart(file, bytes) : new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class FilePart {
        final String name;
        final byte[] bytes;

        FilePart(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /**
     * Whether a record passes a filter: arg~field contains the value, !field:=literal differs from
     * it, a.b of a list a is b of one of its records, any other equals it.
     */
    private static boolean matches(Map1 map, JSONObject row, String value) {
        if (map.field.startsWith("!")) {
            return !value.equals(str(row.get(map.field.substring(1))));
        }
        int dot = map.field.indexOf('.');
        if (dot > 0 && row.get(map.field.substring(0, dot)) instanceof JSONArray) {
            return first(row.getJSONArray(map.field.substring(0, dot)), map.field.substring(dot + 1), value) != null;
        }
        return map.contains ? str(row.get(map.field)).contains(value) : value.equals(str(row.get(map.field)));
    }

    /**
     * Copies onto the record the fields of the records that the line's <table.field=arg copies find.
     */
    private void copy(Line line, Map<String, Object> args, JSONObject row) {
        for (String[] copy : line.copies) {
            JSONObject from = first(table(copy[0]), copy[1], copyKey(copy[2], args, row));
            if (from != null) {
                copyFields(from, copy[2], row);
            }
        }
    }

    /**
     * The key of a copy <table.field=arg: the call's argument, or with @f the record's own field f
     * (set by an earlier copy); a :fields tail is no part of it.
     */
    private static String copyKey(String arg, Map<String, Object> args, JSONObject row) {
        String name = arg.split(":")[0];
        return name.startsWith("@") ? str(row.get(name.substring(1))) : str(args.get(name));
    }

    /**
     * Copies the fields that a copy's :f,g=h tail names (g as h), or all of them without a tail.
     */
    private static void copyFields(JSONObject from, String arg, JSONObject row) {
        if (arg.indexOf(':') < 0) {
            row.putAll(from);
            return;
        }
        for (String name : arg.substring(arg.indexOf(':') + 1).split(",")) {
            int eq = name.indexOf('=');
            row.put(name.substring(eq + 1), from.get(eq < 0 ? name : name.substring(0, eq)));
        }
    }

    /**
     * Sets one field: a.b sets b in each record of the list a (on copies, as a copied list is
     * shared; @n in the value is the record's place, 1, 2...), field[key] makes the comma-separated value a list of {key: part},
     * and field[] makes the JSON list text a list.
     */
    private static void put(JSONObject row, String field, String value) {
        int dot = field.indexOf('.');
        int bracket = field.indexOf('[');
        if (bracket > 0 && field.endsWith("[]")) {
            row.put(field.substring(0, bracket), JSON.parseArray(value));
        } else if (bracket > 0) {
            JSONArray list = new JSONArray();
            for (String part : str(value).split(",")) {
                if (!part.isEmpty()) {
                    list.add(new JSONObject(Collections.<String, Object>singletonMap(field.substring(bracket + 1, field.length() - 1), part)));
                }
            }
            row.put(field.substring(0, bracket), list);
        } else if (dot > 0 && row.get(field.substring(0, dot)) instanceof JSONArray) {
            JSONArray list = new JSONArray();
            for (Object item : row.getJSONArray(field.substring(0, dot))) {
                JSONObject copy = (JSONObject) ((JSONObject) item).clone();
                copy.put(field.substring(dot + 1), value == null ? null : value.replace("@n", String.valueOf(list.size() + 1)));
                list.add(copy);
            }
            row.put(field.substring(0, dot), list);
        } else if (dot < 0) {
            row.put(field, value);
        }
    }

    /**
     * A listed record with each field<Module.action of its line set to that service's answer
     * (info) to the record's fields.
     */
    private JSONObject joined(Line line, JSONObject row) throws IOException {
        JSONObject shown = line.joins.isEmpty() ? row : (JSONObject) row.clone();
        for (String[] join : line.joins) {
            shown.put(join[0], answer(mServices.get(join[1]), new HashMap<String, Object>(row)).get("info"));
        }
        return shown;
    }

    /**
     * Merchant.getAuth: 0 and the user's merchant record; without one, her last application in
     * merchant_applies: 1008 refused (status 2), else 1007 while it waits; with none, 1006 and
     * isshopcheck (she may apply) from her user record.
     */
    private JSONObject auth(List<JSONObject> shops, Map<String, Object> args) {
        String uid = str(args.get("uid"));
        JSONArray info = new JSONArray();
        JSONObject shop = first(shops, "uid", uid);
        if (shop != null) {
            info.add(shop);
            return result(0, "", info);
        }
        JSONObject apply = null;
        for (JSONObject row : table("merchant_applies")) {
            apply = uid.equals(row.getString("uid")) ? row : apply;
        }
        if (apply != null) {
            return "2".equals(apply.getString("status")) ? result(1008, "入驻申请未通过，请修改后重新申请", info)
                    : result(1007, "入驻申请审核中，请耐心等待", info);
        }
        JSONObject user = first(table("users"), "id", uid);
        JSONObject check = new JSONObject();
        check.put("isshopcheck", user == null ? 0 : user.getIntValue("isshopcheck"));
        info.add(check);
        return result(1006, "", info);
    }

    /**
     * The arguments of a mine line. Its first argument -1 means the caller's own: for a merchant
     * (user_type 1) her shop's id, else the line's other mappings (uid) filter; another value
     * filters alone.
     */
    private Map<String, Object> mine(Line line, Map<String, Object> args) {
        Map<String, Object> own = new HashMap<>(args);
        String key = line.maps.get(0).arg;
        if ("-1".equals(str(args.get(key))) && "1".equals(str(args.get("user_type")))) {
            JSONObject shop = first(table("merchants"), "uid", str(args.get("uid")));
            own.put(key, shop == null ? "-1" : shop.getString("id"));
        } else if ("-1".equals(str(args.get(key))) && !isEmpty(str(args.get("uid")))) {
            own.remove(key);
            return own;
        }
        for (Map1 map : line.maps.subList(1, line.maps.size())) {
            own.remove(map.arg);
        }
        return own;
    }

    /**
     * One mapping of a service line: arg (arg <-> field arg), arg=field, or field:=literal.
     * Literals @id and @now stand for the record's id (also inside a text) and the time in seconds;
     * arg~field matches a field that contains the argument; arg=field|v: the argument v filters nothing;
     * arg=field@table.key: the field equals the id of the table's record whose key is the argument.
     */
    private static class Map1 {
        String arg;
        String field;
        String literal;
        boolean contains;
        String any;
        String[] via;

        Map1(String word) {
            int bar = word.indexOf('|');
            if (bar > 0) {
                any = word.substring(bar + 1);
                word = word.substring(0, bar);
            }
            int at = word.indexOf('@');
            if (at > 0 && !word.contains(":=")) {
                via = word.substring(at + 1).split("\\.");
                word = word.substring(0, at);
            }
            int lit = word.indexOf(":=");
            int eq = word.indexOf('=');
            int like = word.indexOf('~');
            if (like > 0 && lit < 0) {
                arg = word.substring(0, like);
                field = word.substring(like + 1);
                contains = true;
            } else if (lit > 0) {
                field = word.substring(0, lit);
                literal = word.substring(lit + 2);
            } else if (eq > 0) {
                arg = word.substring(0, eq);
                field = word.substring(eq + 1);
            } else {
                arg = field = word;
            }
        }

        String value(Map<String, Object> args, String id) {
            if (literal == null && str(args.get(arg)).equals(any)) {
                return null;
            }
            if (literal == null) {
                return args.get(arg) == null ? null : String.valueOf(args.get(arg));
            }
            if (literal.contains("@id")) {
                // the id takes the place of as many zeros before it, so a code keeps its length
                String head = literal.substring(0, literal.indexOf("@id"));
                int zeros = head.length() - head.replaceAll("0+$", "").length();
                return head.substring(0, head.length() - Math.min(zeros, String.valueOf(id).length())) + literal.substring(head.length()).replace("@id", String.valueOf(id));
            }
            return literal.equals("@now") ? String.valueOf(System.currentTimeMillis() / 1000) : literal;
        }
    }

    /**
     * One service line: Module.action op table mapping...; a wrap line names its list field as >name.
     */
    private static class Line {
        final String op;
        final String table;
        final List<Map1> maps = new ArrayList<>();
        String wrapName = "list";
        boolean named;
        boolean withMe;
        boolean none;
        final List<String[]> copies = new ArrayList<>();
        boolean pwd;
        final List<String[]> charges = new ArrayList<>();
        final Map<String, String> dates = new HashMap<>();
        final List<String[]> joins = new ArrayList<>();
        String step;
        String[] sort;

        Line(String[] words) {
            op = words[1];
            table = words.length > 2 ? words[2] : "users";
            for (int i = 3; i < words.length; i++) {
                if (words[i].startsWith(">")) {
                    wrapName = words[i].substring(1);
                    named = true;
                } else if (words[i].equals("+me")) {
                    withMe = true;
                } else if (words[i].equals("+pwd")) {
                    pwd = true;
                } else if (words[i].equals("+none")) {
                    none = true;
                } else if (words[i].startsWith("%")) {
                    boolean time = words[i].startsWith("%%");
                    dates.put(words[i].substring(time ? 2 : 1), time ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
                } else if (words[i].contains("-=")) {
                    // field-=source[:message]: the logged-in user pays the record's source out of its field
                    String[] charge = words[i].split("-=|:", 3);
                    charges.add(new String[]{charge[0], charge[1], charge.length > 2 ? charge[2] : "余额不足"});
                } else if (words[i].indexOf('<') > 0) {
                    joins.add(words[i].split("<", 2));
                } else if (words[i].startsWith("*")) {
                    step = words[i].substring(1);
                } else if (words[i].contains("^")) {
                    sort = words[i].split("\\^");
                } else if (words[i].startsWith("<")) {
                    // <table.field=arg: an add starts from a copy of that table's record whose field is the argument
                    int dot = words[i].indexOf('.');
                    int eq = words[i].indexOf('=');
                    copies.add(new String[]{words[i].substring(1, dot), words[i].substring(dot + 1, eq), words[i].substring(eq + 1)});
                } else {
                    maps.add(new Map1(words[i]));
                }
            }
        }
    }
}
