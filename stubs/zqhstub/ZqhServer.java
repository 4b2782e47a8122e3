/*
 * Stand-in for the app's PHP web back end, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers every endpoint path the app calls, computing its answers from the data
 * file stubs/data.txt (accounts, profiles and statement rows). State that the app changes (new
 * passwords, change requests, messages, download ids) lives in memory for the server's run.
 * Start it from the project's root with `java stubs/zqhstub/ZqhServer.java [port] [data file]`
 * and run the app with the system property zqh.server=http://127.0.0.1:PORT.
 */
package zqhstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class ZqhServer {

    /** folio to the fields of its "account" line: folio, password, role, Title, Amount, BankName, PanNo, FPanNo, EjmtNo from index 1 */
    final Map<String, String[]> accounts = new LinkedHashMap<>();
    /** the fields of each "row" line: folio, TableName, RcptNo, ChequeNo, Date, Amount, BankName from index 1 */
    final List<String[]> rows = new ArrayList<>();
    /** download id to folio and report (HR or QR) */
    final Map<String, String[]> downloads = new HashMap<>();
    /** password change request id to folio */
    public final Map<String, String> changeRequests = new HashMap<>();
    /** messages to the developers: email, subject, message, accounts */
    public final List<String[]> outbox = new ArrayList<>();
    private HttpServer server;

    public ZqhServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("account"))
                accounts.put(f[1], f);
            else if (f[0].equals("row"))
                rows.add(f);
        }
    }

    /** Listens on 127.0.0.1 at the port (0 for a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), f);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), f);
        String path = ex.getRequestURI().getPath();
        byte[] body;
        int status;
        if (path.equals("/app/dwnldpdfzqh.php")) {
            String[] d = downloads.get(f.get("enid"));
            body = d == null ? "Unknown download id".getBytes(StandardCharsets.UTF_8) : pdf(d[0], d[1]);
            status = d == null ? 404 : 200;
            ex.getResponseHeaders().set("Content-Type", d == null ? "text/plain" : "application/pdf");
        } else {
            String answer = answer(path, f);
            status = answer == null ? 404 : 200;
            body = (answer == null ? "No such page" : answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private String answer(String path, Map<String, String> f) {
        switch (path) {
            case "/zqh/checkzqhlogin.php": {
                String[] a = accounts.get(f.get("folio"));
                if (a == null || !a[2].equals(f.get("password")))
                    return "Invalid Folio Number or Password";
                return a[3].equals("admin") ? "successa" : "success";
            }
            case "/zqh/fetchjsonaccs.php": {
                String[] admin = accounts.get(f.get("acno"));
                StringJoiner list = new StringJoiner(",", "{\"accsresult\":[", "]}");
                if (admin != null && admin[3].equals("admin"))
                    for (String acno : accounts.keySet())
                        list.add(json("acno", acno));
                return list.toString();
            }
            case "/app/fetchjsonaccstmnt.php": {
                // viewflag 1: the Hussain Scheme rows (H codes), 2: the Qardan rows (Q codes), none: all
                String code = "1".equals(f.get("viewflag")) ? "H" : "2".equals(f.get("viewflag")) ? "Q" : "";
                StringJoiner list = new StringJoiner(",", "{\"myaccstmnt\":[", "]}");
                for (String[] r : rows)
                    if (r[1].equals(f.get("username")) && r[2].startsWith(code))
                        list.add(json("TableName", r[2], "RcptNo", r[3], "ChequeNo", r[4], "Date", r[5],
                                "AcNo", r[1], "Amount", r[6], "BankName", r[7]));
                return list.toString();
            }
            case "/app/fetchjsonaccprof.php": {
                String[] a = accounts.get(f.get("username"));
                return "{\"myprofiledetailsresult\":[" + (a == null ? "" : json("Title", a[4], "Amount", a[5],
                        "BankName", a[6], "PanNo", a[7], "FPanNo", a[8], "EjmtNo", a[9])) + "]}";
            }
            case "/zqh/chpswdzqh.php": {
                String[] a = accounts.get(f.get("acno"));
                if (a == null || !a[2].equals(f.get("opwd")))
                    return "The old password is wrong";
                if (f.getOrDefault("npwd", "").isEmpty())
                    return "The new password is empty";
                a[2] = f.get("npwd");
                return "success";
            }
            case "/zqh/pchzqh.php": {
                String acno = f.get("acno");
                if (!accounts.containsKey(acno))
                    return "No account " + acno + " was found";
                changeRequests.put(f.get("chid"), acno);
                return "Request received: a new password for account " + acno + " will be sent to you";
            }
            case "/zqh/sendEmailDev.php": {
                String[] message = {f.get("email"), f.get("subject"), f.get("message"), f.get("accs")};
                outbox.add(message);
                System.out.println("message for the developers: " + String.join(" | ", message));
                return "sentsuccess";
            }
            case "/app/dwnldencrypt.php": {
                String acid = f.get("acid"), report = f.get("reqtype"), id = f.get("encryptid");
                if (!accounts.containsKey(acid) || !("HR".equals(report) || "QR".equals(report)) || id == null || id.isEmpty())
                    return "Refused";
                downloads.put(id, new String[]{acid, report});
                return "success";
            }
            default:
                return null;
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String json(String... keysAndValues) {
        StringJoiner object = new StringJoiner(",", "{", "}");
        for (int i = 0; i < keysAndValues.length; i += 2)
            object.add(quote(keysAndValues[i]) + ":" + quote(keysAndValues[i + 1]));
        return object.toString();
    }

    private static String quote(String s) {
        StringBuilder q = new StringBuilder("\"");
        for (char c : s.toCharArray())
            q.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return q.append('"').toString();
    }

    /** A one-page PDF of the account's report: HR the Hussain Scheme rows, QR the Qardan rows. */
    private byte[] pdf(String acno, String report) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 16 TL (Account " + acno
                + (report.equals("HR") ? " Hussain Scheme Report" : " Qardan Report") + ") Tj");
        for (String[] r : rows)
            if (r[1].equals(acno) && r[2].charAt(0) == report.charAt(0))
                text.append(" (").append(String.join("   ", r[5], r[2], r[3], r[4], "Rs. " + r[6], r[7])
                        .replaceAll("[()\\\\]", "\\\\$0")).append(") '");
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ZqhServer stub = new ZqhServer(Paths.get(args.length > 1 ? args[1] : "stubs/data.txt"));
        System.out.println("zqh stub on http://127.0.0.1:" + stub.start(port));
    }
}
