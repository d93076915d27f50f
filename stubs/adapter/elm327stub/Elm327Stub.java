/*
 * Stand-in for the ELM327 OBD adapter and the car's modules behind it. It is a test tool, not part
 * of the app: these machines have no adapter and no car, so this plays both, well enough for the
 * app's own code to connect, read and parse.
 *
 * The adapter side speaks the ELM327 text dialogue: a command ends with '\r' ('\n' is ignored),
 * every answer line ends with '\r' and every answer ends with the '>' prompt. ATZ, AT WS and ATI
 * answer the banner "ELM327 v1.5"; ATZ, AT WS and AT D restore the defaults (echo as the data
 * file's "echo" says, headers off, spaces on, CAN auto-formatting on, request header 7DF); ATE,
 * ATH, ATS, ATL, AT CAF and AT SH take effect; AT RV answers the data file's voltage ("12.6V");
 * every other AT command answers OK; anything that is neither AT nor hex (STI, ST..) answers "?".
 *
 * The module side: the header set by AT SH picks the module, which answers under header + 8
 * (7E0 -> 7E8, 720 -> 728, 741 -> 749 ...); a functional 7DF request goes to the 7E0 module and is
 * answered by 7E8. With CAF1 the request line holds the service bytes ("01 0C"); with CAF0 it is
 * the raw frame including the PCI byte ("03 22 D1 02 00 00 00 00"). The reply's service bytes come
 * from the data file and are framed as a module would: a single frame (PCI = length) or a first
 * frame 1L LL plus consecutive frames 21, 22 .. 2F, 20 ..; with CAF0 each is padded to 8 bytes
 * with 00 ("749 04 62 D1 02 7B 00 00 00"), with CAF1 a single frame's padding is not shown
 * ("7E8 03 41 05 7B"), a consecutive frame's is ("7E8 22 45 58 FF FF FF FF 00"). With headers
 * off, CAF0 shows the 8 frame bytes and CAF1 the bare data ("41 00 BE 3E B8 11", or "014" and
 * "0: .." lines for a long answer). A request the file does not answer gets "NO DATA".
 *
 * Data file (plain text, '#' starts a comment):
 *   voltage = 12.6                      what AT RV answers (with "V" appended)
 *   echo = on                           echo after power-on / ATZ / AT WS / AT D (on or off)
 *   7E0: 22 D1 02 = 62 D1 02 7B         request header: request service bytes = reply service bytes
 *   *: 00 = 7F 00 11                    answer of every module named, unless it has its own
 */
package elm327stub;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Elm327Stub implements Closeable {

    public static final String DEFAULT_DATA_FILE = "stubs/adapter/elm327-default.txt";
    public static final String BANNER = "ELM327 v1.5";
    /**
     * How long a module request takes to be answered (bus and module), in ms; an instant answer
     * lets the app send its next request while its threads still parse the last answer.
     */
    public static final int BUS_MS = 50;

    /** request header -> (request service bytes -> reply service bytes), both as "22 D1 02". */
    private final Map<String, Map<String, String>> modules = new HashMap<>();
    private String voltage = "12.6";
    private boolean echoDefault = true;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** When set, each command and answer is printed here. */
    public volatile PrintStream log;

    private ServerSocket server;
    private Socket client;

    /** Reads the default data file, a path relative to the project root. */
    public Elm327Stub() throws IOException {
        this(DEFAULT_DATA_FILE);
    }

    public Elm327Stub(String dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            load(r);
        }
    }

    public Elm327Stub(Reader data) throws IOException {
        load(data);
    }

    private void load(Reader data) throws IOException {
        BufferedReader in = new BufferedReader(data);
        String line;
        int number = 0;
        while ((line = in.readLine()) != null) {
            number++;
            int hash = line.indexOf('#');
            if (hash >= 0) line = line.substring(0, hash);
            line = line.trim();
            if (line.isEmpty()) continue;
            int eq = line.indexOf('=');
            int colon = line.indexOf(':');
            if (eq < 0) throw new IOException("data line " + number + ": no '='");
            if (colon >= 0 && colon < eq) {
                String header = line.substring(0, colon).trim().toUpperCase();
                String request = hexBytes(line.substring(colon + 1, eq));
                String reply = hexBytes(line.substring(eq + 1));
                if (request == null || reply == null || request.isEmpty() || reply.isEmpty())
                    throw new IOException("data line " + number + ": bytes must be hex pairs");
                modules.computeIfAbsent(header, k -> new HashMap<>()).put(request, reply);
            } else {
                String key = line.substring(0, eq).trim().toLowerCase();
                String value = line.substring(eq + 1).trim();
                if (key.equals("voltage")) voltage = value;
                else if (key.equals("echo")) echoDefault = !value.equalsIgnoreCase("off");
                else throw new IOException("data line " + number + ": unknown setting " + key);
            }
        }
    }

    /** "22d102" or "22 D1 02" -> "22 D1 02"; null when not whole hex pairs. */
    private static String hexBytes(String text) {
        String hex = text.replaceAll("\\s", "").toUpperCase();
        if (!hex.matches("([0-9A-F]{2})*")) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            if (i > 0) sb.append(' ');
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    /** The command lines received so far (trimmed), over every connection. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    // ---- serving ----

    /**
     * Serves the dialogue on 127.0.0.1:port (0 picks a free port, see getPort()) on background
     * daemon threads. One client at a time: a new connection closes the previous one.
     */
    public synchronized Elm327Stub serveTcp(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread accept = new Thread(this::acceptLoop, "elm327-stub");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public synchronized int getPort() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        try {
            while (true) {
                Socket c = server.accept();
                Socket previous;
                synchronized (this) {
                    previous = client;
                    client = c;
                }
                if (previous != null) previous.close();
                Thread t = new Thread(() -> {
                    try (c) {
                        handle(c.getInputStream(), c.getOutputStream());
                    } catch (IOException e) {
                        // the link was closed; the next client gets a fresh dialogue
                    }
                }, "elm327-stub-client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // server closed
        }
    }

    @Override
    public synchronized void close() {
        try {
            if (server != null) server.close();
            if (client != null) client.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    /** Runs the dialogue on a stream pair until the input ends; each call starts as at power-on. */
    public void handle(InputStream in, OutputStream out) throws IOException {
        Session s = new Session();
        s.reset(echoDefault);
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n') continue;
            if (b != '\r') {
                line.append((char) b);
                continue;
            }
            String answer = answer(s, line.toString());
            line.setLength(0);
            out.write(answer.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
    }

    // ---- the dialogue ----

    /** Adapter settings of one connection. */
    private static class Session {
        boolean echo, headers, spaces, caf, linefeeds;
        String header;

        void reset(boolean echoDefault) {
            echo = echoDefault;
            headers = false;
            spaces = true;
            caf = true;
            linefeeds = false;
            header = "7DF";
        }
    }

    private String answer(Session s, String raw) {
        received.add(raw.trim());
        boolean echo = s.echo;
        String command = raw.replaceAll("\\s", "").toUpperCase();
        List<String> lines = new ArrayList<>();
        if (command.startsWith("AT")) lines.add(at(s, command.substring(2)));
        else if (!command.isEmpty()) lines.addAll(request(s, command));
        String eol = s.linefeeds ? "\r\n" : "\r";
        StringBuilder sb = new StringBuilder();
        if (echo) sb.append(raw).append(eol);
        for (String l : lines) sb.append(l).append(eol);
        sb.append('>');
        PrintStream p = log;
        if (p != null) p.println("<= " + raw.trim() + "   => " + String.join(" | ", lines));
        return sb.toString();
    }

    private String at(Session s, String c) {
        switch (c) {
            case "Z": case "WS": s.reset(echoDefault); return BANNER;
            case "I": return BANNER;
            case "D": s.reset(echoDefault); return "OK";
            case "E0": s.echo = false; return "OK";
            case "E1": s.echo = true; return "OK";
            case "H0": s.headers = false; return "OK";
            case "H1": s.headers = true; return "OK";
            case "S0": s.spaces = false; return "OK";
            case "S1": s.spaces = true; return "OK";
            case "L0": s.linefeeds = false; return "OK";
            case "L1": s.linefeeds = true; return "OK";
            case "CAF0": s.caf = false; return "OK";
            case "CAF1": s.caf = true; return "OK";
            case "RV": return voltage + "V";
            default:
        }
        if (c.startsWith("SH")) {
            String header = c.substring(2);
            if (!header.matches("[0-9A-F]{3}|[0-9A-F]{6}|[0-9A-F]{8}")) return "?";
            s.header = header;
        }
        return "OK";
    }

    private List<String> request(Session s, String command) {
        if (!command.matches("([0-9A-F]{2})+")) return List.of("?");
        int[] bytes = new int[command.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = Integer.parseInt(command.substring(2 * i, 2 * i + 2), 16);
        int from = 0, count = bytes.length;
        if (!s.caf) {
            // the app sends the whole frame: a single-frame PCI byte, the service bytes, padding
            int pci = bytes[0];
            if ((pci >> 4) != 0 || (pci & 0x0F) == 0 || (pci & 0x0F) > bytes.length - 1) return List.of("NO DATA");
            from = 1;
            count = pci & 0x0F;
        }
        StringBuilder key = new StringBuilder();
        for (int i = from; i < from + count; i++) key.append(i > from ? " " : "").append(String.format("%02X", bytes[i]));

        // the request goes out on the bus and the module takes some time to answer, as on a car
        try {
            Thread.sleep(BUS_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String target = s.header.equals("7DF") ? "7E0" : s.header;
        Map<String, String> module = modules.get(target);
        if (module == null) return List.of("NO DATA");
        String reply = module.get(key.toString());
        if (reply == null && modules.containsKey("*")) reply = modules.get("*").get(key.toString());
        if (reply == null) return List.of("NO DATA");
        String replyHeader = String.format("%0" + target.length() + "X", Long.parseLong(target, 16) + 8);
        return show(s, replyHeader, reply.split(" "));
    }

    /** Cuts the reply into CAN frames, shown as the adapter would with the session's settings. */
    private static List<String> show(Session s, String replyHeader, String[] data) {
        int n = data.length;
        List<List<String>> frames = new ArrayList<>();
        if (n <= 7) {
            List<String> f = new ArrayList<>();
            f.add(String.format("%02X", n));
            f.addAll(List.of(data));
            frames.add(f);
        } else {
            List<String> f = new ArrayList<>();
            f.add(String.format("%02X", 0x10 | (n >> 8)));
            f.add(String.format("%02X", n & 0xFF));
            f.addAll(List.of(data).subList(0, 6));
            frames.add(f);
            for (int i = 6, seq = 1; i < n; i += 7, seq++) {
                f = new ArrayList<>();
                f.add(String.format("%02X", 0x20 | (seq & 0x0F)));
                f.addAll(List.of(data).subList(i, Math.min(i + 7, n)));
                frames.add(f);
            }
        }
        // the module pads each frame to 8 bytes; with CAN auto-formatting the adapter trims a
        // single frame to its length but shows the consecutive frames of a long answer whole
        if (!s.caf || n > 7) for (List<String> f : frames) while (f.size() < 8) f.add("00");

        String sep = s.spaces ? " " : "";
        List<String> lines = new ArrayList<>();
        if (s.caf && !s.headers) {
            // CAN auto-formatting without headers: the data alone, long answers as numbered lines
            if (n <= 7) {
                lines.add(String.join(sep, data));
            } else {
                lines.add(String.format("%03X", n));
                for (int i = 0; i < frames.size(); i++) {
                    List<String> f = frames.get(i);
                    lines.add(Integer.toHexString(i & 0x0F).toUpperCase() + ":" + sep + String.join(sep, f.subList(i == 0 ? 2 : 1, f.size())));
                }
            }
        } else {
            for (List<String> f : frames) lines.add((s.headers ? replyHeader + sep : "") + String.join(sep, f));
        }
        return lines;
    }

    /** Serves TCP on 127.0.0.1: {@code Elm327Stub [port, default 35000] [data file]}. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 35000;
        Elm327Stub stub = new Elm327Stub(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        stub.log = System.out;
        stub.serveTcp(port);
        System.out.println("ELM327 stand-in listening on 127.0.0.1:" + stub.getPort());
        while (true) Thread.sleep(Long.MAX_VALUE);
    }
}
