/*
 * Replacement for the school's server, which can't be had here: the SOAP services under
 * /mobileservice/ (and the dummy set under /mobileservicedummy/) and the module pages, icons and
 * style sheet under /mobileweb/ (and /mobilewebdummy/). Own code, written from the app's callers.
 * It listens on 127.0.0.1:80 (stubs/hosts points the app's host names there), reads its data from
 * the plain files in stubs/sis-server/data and computes every answer from the request and its
 * state. Tests and the launcher start it in-process with SisServer.start().
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Routes each request by its first path segment. For a SOAP post, the children of the call element
 * are flattened into a name-to-text map and answered under the server's lock from in-memory
 * tables. The answer is wrapped in a MethodResponse whose RESULT placeholder becomes MethodResult,
 * and an unknown method gets a 500 fault. A page request is looked up in pages.tsv and then either
 * redirects, sends a file, or fills the {Field} placeholders in its HTML from the student named by
 * the studentid query. Sign-ins, pushes, positions and feedback live only in memory until reset()
 * reloads the data files.
 */
public final class SisServer {
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String APP_STUDENT = "32";
    private static final String APP_PARENT = "33";
    private static final String[] LOGIN_FIELDS = {"BinusianId", "FirstName", "StudentStatusId",
        "ClassPackageSetName", "ClassPackageSetId", "YearLevelId", "PathwayId", "SemesterId",
        "AcademicYear", "SchoolLevelId", "TermId"};
    private static final String[] LOGIN_ROW_FIELDS = Stream.concat(Arrays.stream(LOGIN_FIELDS),
            Stream.of("ApplicationId", "PushAppId", "PushBPSURL", "PushPort")).toArray(String[]::new);
    private static final String[] MENU_FIELDS = {"ModuleId", "ModuleName", "Description", "OrderNumber",
        "ModuleCategoryId", "ModuleCategoryName", "Link", "Icon", "IsOnline"};
    private static final String[] PUSH_FIELDS = {"pushID", "receiverBID", "command", "priority", "data"};

    private static SisServer running;

    private final File mData;
    private final Map<String, Map<String, String>> mStudents = new LinkedHashMap<String, Map<String, String>>();
    /** Parent id to its row: Password and Children (BinusianIds, comma separated). */
    private final Map<String, Map<String, String>> mParents = new LinkedHashMap<String, Map<String, String>>();
    private final List<Map<String, String>> mPendingPushes = new ArrayList<Map<String, String>>();
    private final Properties mRelease = new Properties();
    /** "deviceId|account" pairs that signed in with a password, on either service. */
    private final Set<String> mKnownPairs = new HashSet<String>();
    /** "service|deviceId" to the account signed in there. */
    private final Map<String, String> mSignedIn = new HashMap<String, String>();
    private final Map<String, String> mPushRegistrations = new HashMap<String, String>();
    private final List<String> mFeedback = new ArrayList<String>();
    /** StudentId to its latest position row. */
    private final Map<String, Map<String, String>> mPositions = new LinkedHashMap<String, Map<String, String>>();
    private final Set<String> mMapAgreements = new HashSet<String>();

    private SisServer(File data) throws IOException {
        mData = data;
        reset();
    }

    /** Forgets every change since the start and reads the data files again. */
    public synchronized void reset() throws IOException {
        mStudents.clear();
        mParents.clear();
        mPendingPushes.clear();
        mKnownPairs.clear();
        mSignedIn.clear();
        mPushRegistrations.clear();
        mFeedback.clear();
        mPositions.clear();
        mMapAgreements.clear();
        mRelease.clear();
        for (Map<String, String> row : readTable(new File(mData, "students.tsv"))) {
            mStudents.put(row.get("BinusianId"), row);
        }
        for (Map<String, String> row : readTable(new File(mData, "parents.tsv"))) {
            mParents.put(row.get("ParentId"), row);
        }
        mPendingPushes.addAll(readTable(new File(mData, "pushes.tsv")));
        try (FileReader reader = new FileReader(new File(mData, "release.properties"))) {
            mRelease.load(reader);
        }
    }

    /** Starts the server once per class loader and returns it. */
    public static synchronized SisServer start() throws IOException {
        if (running == null) {
            SisServer server = new SisServer(new File(System.getProperty("sis.data", "stubs/sis-server/data")));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", server::handle);
            http.start();
            running = server;
        }
        return running;
    }

    /** The newest release (Version, Title, Description, Location, PublishDate); a test may change it. */
    public Properties release() {
        return mRelease;
    }

    /** Adds a pending push that asks the receiver's app to refresh the module. */
    public synchronized void addPush(String pushId, String receiverId, int moduleId) {
        Map<String, String> push = new HashMap<String, String>();
        push.put("pushID", pushId);
        push.put("receiverBID", receiverId);
        push.put("command", "refresh");
        push.put("priority", "1");
        push.put("data", String.valueOf(moduleId));
        mPendingPushes.add(push);
    }

    /** The student's row (BinusianId, FirstName, Photo and the rest); a test may change it. */
    public Map<String, String> student(String binusianId) {
        return mStudents.get(binusianId);
    }

    /** The feedback received, as "binusianId: text", oldest first. */
    public List<String> feedback() {
        return mFeedback;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/", 2);
            if (path.length == 2 && "POST".equals(exchange.getRequestMethod())
                    && (path[0].equals("mobileservice") || path[0].equals("mobileservicedummy"))) {
                soap(exchange, path[0]);
            } else if (path.length == 2 && (path[0].equals("mobileweb") || path[0].equals("mobilewebdummy"))) {
                web(exchange, path[0], path[1]);
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // region SOAP services

    private void soap(HttpExchange exchange, String service) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        byte[] body = exchange.getRequestBody().readAllBytes();
        Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element call = firstChild(firstChild(envelope));
        Map<String, String> params = new HashMap<String, String>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                params.put(n.getLocalName(), n.getTextContent().trim());
            }
        }
        String method = call.getLocalName();
        String result;
        synchronized (this) {
            result = answer(service, method, params);
        }
        if (result == null) {
            send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
                    + "<faultstring>Unknown method " + escape(method) + "</faultstring></soap:Fault>"));
        } else {
            send(exchange, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\"" + NAMESPACE + "\">"
                    + result.replace("RESULT", method + "Result") + "</" + method + "Response>"));
        }
    }

    /** The Result element's XML, with RESULT standing for its name; "" for no Result; null for an unknown method. */
    private String answer(String service, String method, Map<String, String> p) throws IOException {
        String set = service.endsWith("dummy") ? "dummy" : "real";
        switch (method) {
            case "LoginStudentParentDesk":
                return login(service, p);
            case "SaveAndroidPushRegistrationID":
                if (p.get("registrationID").isEmpty()) {
                    return text("false");
                }
                mPushRegistrations.put(p.get("deviceID"), p.get("registrationID"));
                return text("true");
            case "LogoutStudentParentDesk":
                return text(String.valueOf(mSignedIn.remove(service + "|" + p.get("deviceId")) != null));
            case "GetMenu":
                return list(readTable(new File(mData, set + "/menu-" + p.get("applicationId") + ".tsv")), MENU_FIELDS);
            case "GetApplicationVersion":
                return record(mRelease, "Version", "Title", "Description", "Location", "PublishDate");
            case "InsertFeedback":
                if (!isAccount(p.get("binusianId")) || p.get("feedback").isEmpty()) {
                    return text("false");
                }
                mFeedback.add(p.get("binusianId") + ": " + p.get("feedback"));
                return text("true");
            case "GetBinusianDefaultPhoto":
                Map<String, String> student = mStudents.get(p.get("binusianId"));
                File photo = student == null ? null : new File(mData, "photos/" + student.get("Photo"));
                return photo == null || !photo.isFile() ? ""
                        : text(Base64.getEncoder().encodeToString(Files.readAllBytes(photo.toPath())));
            case "InsertStudentPosition":
                if (!mStudents.containsKey(p.get("studentId"))) {
                    return text("false");
                }
                Map<String, String> position = new HashMap<String, String>(p);
                position.put("AuditTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
                mPositions.put(p.get("studentId"), position);
                return text("true");
            case "GetStudentPosition":
                return positions(p.get("studentId"));
            case "InsertMapAgreement":
                mMapAgreements.add(p.get("studentId"));
                return text("true");
            case "GetMapAgreement":
                return text(mMapAgreements.contains(p.get("studentId")) ? "1" : "0");
            case "GetPushBB":
                List<String> receivers = Arrays.asList(p.get("BinusianIDs").split(","));
                List<Map<String, String>> pushes = new ArrayList<Map<String, String>>();
                for (Map<String, String> push : mPendingPushes) {
                    if (receivers.contains(push.get("receiverBID"))) {
                        pushes.add(push);
                    }
                }
                return list(pushes, PUSH_FIELDS);
            case "SavePushReport":
                return text(String.valueOf(mPendingPushes.removeIf(push -> push.get("pushID").equals(p.get("pushId")))));
            default:
                return null;
        }
    }

    private String login(String service, Map<String, String> p) {
        String id = p.get("binusianId");
        String account = null;
        String password = null;
        List<String> children = new ArrayList<String>();
        if ("S".equals(p.get("parentStatus")) && mStudents.containsKey(id)) {
            account = "S:" + id;
            password = mStudents.get(id).get("Password");
            children.add(id);
        } else if ("F".equals(p.get("parentStatus"))) {
            for (Map.Entry<String, Map<String, String>> parent : mParents.entrySet()) {
                List<String> ids = Arrays.asList(parent.getValue().get("Children").split(","));
                if (ids.contains(id)) {
                    account = "F:" + parent.getKey();
                    password = parent.getValue().get("Password");
                    children.addAll(ids);
                }
            }
        }
        String pair = p.get("deviceId") + "|" + account;
        boolean byPassword = account != null && !p.get("password").isEmpty() && p.get("password").equals(password);
        boolean byDevice = account != null && p.get("password").isEmpty() && "1".equals(p.get("haslogin"))
                && mKnownPairs.contains(pair);
        if (!byPassword && !byDevice) {
            return "<RESULT><Table><BinusianId/></Table></RESULT>";
        }
        mKnownPairs.add(pair);
        mSignedIn.put(service + "|" + p.get("deviceId"), account);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (String child : children) {
            Map<String, String> row = new HashMap<String, String>(mStudents.get(child));
            row.put("ApplicationId", account.startsWith("S:") ? APP_STUDENT : APP_PARENT);
            rows.add(row);
        }
        return list(rows, LOGIN_ROW_FIELDS);
    }

    private boolean isAccount(String id) {
        return mStudents.containsKey(id) || mParents.containsKey(id);
    }

    /** The latest position of each child of the parent that studentId belongs to. */
    private String positions(String studentId) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> parent : mParents.values()) {
            List<String> children = Arrays.asList(parent.get("Children").split(","));
            if (!children.contains(studentId)) {
                continue;
            }
            for (int index = 0; index < children.size(); index++) {
                Map<String, String> position = mPositions.get(children.get(index));
                if (position != null) {
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("StudentIndex", String.valueOf(index));
                    row.put("DeviceId", position.get("deviceId"));
                    row.put("StudentId", children.get(index));
                    row.put("Name", mStudents.get(children.get(index)).get("FirstName"));
                    row.put("Latitude", position.get("latitude"));
                    row.put("Longitude", position.get("longitude"));
                    row.put("AuditTime", position.get("AuditTime"));
                    rows.add(row);
                }
            }
        }
        return rows.isEmpty() ? "" : list(rows, "StudentIndex", "DeviceId", "StudentId", "Name", "Latitude",
                "Longitude", "AuditTime");
    }

    private static String text(String value) {
        return "<RESULT>" + escape(value) + "</RESULT>";
    }

    private static String record(Map<?, ?> row, String... fields) {
        return "<RESULT>" + fields(row, fields) + "</RESULT>";
    }

    private static String list(List<Map<String, String>> rows, String... fields) {
        StringBuilder xml = new StringBuilder("<RESULT>");
        for (Map<String, String> row : rows) {
            xml.append("<Table>").append(fields(row, fields)).append("</Table>");
        }
        return xml.append("</RESULT>").toString();
    }

    private static String fields(Map<?, ?> row, String... fields) {
        StringBuilder xml = new StringBuilder();
        for (String field : fields) {
            Object value = row.get(field);
            xml.append(value == null || value.toString().isEmpty() ? "<" + field + "/>"
                    : "<" + field + ">" + escape(value.toString()) + "</" + field + ">");
        }
        return xml.toString();
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    // endregion

    // region Pages

    private void web(HttpExchange exchange, String base, String page) throws IOException {
        String set = base.endsWith("dummy") ? "dummy" : "real";
        if (page.equals("css/css.css")) {
            sendFile(exchange, "text/css", new File(mData, set + "/css.css"));
            return;
        }
        if (page.startsWith("images/iconmenu3D/")) {
            sendFile(exchange, "image/png", new File(mData, "icons/" + page.substring("images/iconmenu3D/".length())));
            return;
        }
        Map<String, String> entry = null;
        for (Map<String, String> row : readTable(new File(mData, set + "/pages.tsv"))) {
            if (row.get("Page").equals(page)) {
                entry = row;
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (entry == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else if (entry.get("Type").equals("redirect")) {
            exchange.getResponseHeaders().set("Location", "/" + base + "/" + entry.get("Target") + (query == null ? "" : "?" + query));
            send(exchange, 302, "text/plain", new byte[0]);
        } else if (entry.get("Type").equals("attachment")) {
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + entry.get("Target") + "\"");
            sendFile(exchange, "application/octet-stream", new File(mData, set + "/files/" + entry.get("Target")));
        } else {
            String html = new String(Files.readAllBytes(new File(mData, set + "/pages/" + entry.get("Target")).toPath()),
                    StandardCharsets.UTF_8);
            Map<String, String> student = mStudents.get(queryParameter(query, "studentid"));
            for (String field : LOGIN_FIELDS) {
                html = html.replace("{" + field + "}", student == null ? "" : escape(student.get(field)));
            }
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String queryParameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name) && kv.length == 2) {
                    return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    // endregion

    private static void sendFile(HttpExchange exchange, String type, File file) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A tab-separated file whose first line names the columns; blank lines are skipped. */
    private static List<Map<String, String>> readTable(File file) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        String[] header = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    private static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("No element under " + parent.getLocalName());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
