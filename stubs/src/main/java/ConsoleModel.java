/*
 * Part of the server stand-in (see ConsoleServer): the management server's data, held in memory.
 * It is loaded from model.txt and answers the CGI programs the applets call; requests that change
 * something (rename, move, delete, install, update, target lists) change it, so later answers
 * show the change.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConsoleModel {

    static class Client {
        String group, uid, name, platform, pattern, engine, program, viruses, kind, opp, ip, notifyReply;
    }

    static class Computer {
        String domain, name, admin, password, installError;
        boolean nt, installed;
    }

    static class Component {
        String name, installed, available, error;
    }

    String rootName;
    final Map<String, Integer> groups = new LinkedHashMap<>();
    final List<Client> clients = new ArrayList<>();
    final Map<String, Set<String>> targets = new LinkedHashMap<>();
    final List<Computer> computers = new ArrayList<>();
    final Map<Integer, Component> components = new LinkedHashMap<>();
    final List<String[]> log = new ArrayList<>();
    int logMax;
    /** Every CGI request answered, oldest first: the program's name under "cgi", then its fields. */
    final List<Map<String, String>> requests = new ArrayList<>();

    public static ConsoleModel load(InputStream data) throws IOException {
        ConsoleModel m = new ConsoleModel();
        BufferedReader in = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("\t"))
                continue;
            String[] f = line.split("\t", -1);
            switch (f[0]) {
            case "root":
                m.rootName = f[1];
                break;
            case "group":
                m.groups.put(f[1], Integer.valueOf(f[2]));
                break;
            case "client":
                Client c = new Client();
                c.group = f[1]; c.uid = f[2]; c.name = f[3]; c.platform = f[4]; c.pattern = f[5];
                c.engine = f[6]; c.program = f[7]; c.viruses = f[8]; c.kind = f[9]; c.opp = f[10];
                c.ip = f[11]; c.notifyReply = f[12];
                m.clients.add(c);
                break;
            case "target":
                m.targets.computeIfAbsent(f[1], k -> new LinkedHashSet<>()).add(f[2]);
                break;
            case "ntcomputer":
                Computer p = new Computer();
                p.domain = f[1]; p.name = f[2]; p.admin = f[3]; p.password = f[4];
                p.nt = f[5].equals("nt"); p.installed = f[6].equals("yes");
                p.installError = f[7].equals("-") ? null : f[7];
                m.computers.add(p);
                break;
            case "component":
                Component u = new Component();
                u.name = f[2]; u.installed = f[3]; u.available = f[4];
                u.error = f[5].equals("-") ? null : f[5];
                m.components.put(Integer.valueOf(f[1]), u);
                break;
            case "logmax":
                m.logMax = Integer.parseInt(f[1]);
                break;
            case "log":
                m.log.add(Arrays.copyOfRange(f, 1, 9));
                break;
            default:
                throw new IOException("unknown record in the model: " + line);
            }
        }
        return m;
    }

    /**
     * Answers one CGI program, given its request fields; null for a program the server lacks.
     */
    public synchronized String answer(String cgi, Map<String, String> q) {
        Map<String, String> request = new LinkedHashMap<>();
        request.put("cgi", cgi);
        request.putAll(q);
        requests.add(request);
        switch (cgi) {
        // the client tree (TreeApp, SelectTargetApp, NotifyApplet)
        case "cgiGetDomain.exe":
            return lines(listedGroups(filter(q)));
        case "cgiGetClient.exe": {
            StringBuilder out = new StringBuilder();
            for (Client c : clientsOf(q.get("domain")))
                out.append(String.join("/", c.uid, c.name, c.platform, c.pattern, c.engine, c.program,
                        c.viruses, c.kind, c.opp)).append('\n');
            return out.toString();
        }
        case "cgiRenRoot.exe":
            if (q.getOrDefault("to", "").isEmpty())
                return "0\n";
            rootName = q.get("to");
            return "1\n";
        case "cgiRenDomain.exe":
            return status(renameGroup(q.get("from"), q.get("to")));
        case "cgiMovClient.exe": {
            Client c = client(q.get("uid"));
            if (c == null || !groups.containsKey(q.get("to")))
                return "0\n";
            c.group = q.get("to");
            return "1\n";
        }
        case "cgiDelDomain.exe":
            if (groups.remove(q.get("domain")) == null)
                return "0\n";
            clients.removeAll(clientsOf(q.get("domain")));
            return "1\n";
        case "cgiOnUnst.exe":
            return status(clients.remove(client(q.get("uid"))));
        case "cgiFindClient.exe":
            return findGroup(filter(q), q.get("FindClient"),
                    q.containsKey("Domain") ? q.get("Domain") : q.get("domain"));
        case "jdkGetUIDbyIP.exe":
            for (Client c : clients)
                if (c.ip.equals(q.get("IP")))
                    return c.group + "/" + c.name + "/" + c.uid + "\n";
            return "";
        // notification targets (SelectTargetApp)
        case "jdkGetSelDomain.exe": {
            List<String> chosen = new ArrayList<>();
            for (String group : groups.keySet())
                for (Client c : clientsOf(group))
                    if (targets(q).contains(c.uid) && !chosen.contains(group))
                        chosen.add(group);
            return lines(chosen);
        }
        case "jdkGetSelClient.exe": {
            StringBuilder out = new StringBuilder();
            for (Client c : clientsOf(q.get("domain")))
                if (targets(q).contains(c.uid))
                    out.append(c.uid).append('/').append(c.name).append('\n');
            return out.toString();
        }
        case "jdkAddSelDomain.exe":
            if (!groups.containsKey(q.get("domain")))
                return "0\n";
            for (Client c : clientsOf(q.get("domain")))
                targets(q).add(c.uid);
            return "1\n";
        case "jdkAddSelClient.exe":
            return status(client(q.get("UID")) != null && targets(q).add(q.get("UID")));
        case "jdkDelSelDomain.exe": {
            boolean removed = false;
            for (Client c : clientsOf(q.get("domain")))
                removed |= targets(q).remove(c.uid);
            return status(removed);
        }
        case "jdkDelSelClient.exe":
            return status(targets(q).remove(q.get("UID")));
        // notifications (NotifyApplet)
        case "jdkGetNotifyClient.exe": {
            StringBuilder out = new StringBuilder();
            for (Client c : q.containsKey("domain") ? clientsOf(q.get("domain")) : clients)
                out.append(c.name).append('/').append(c.ip).append('/').append(c.uid).append('/')
                        .append(c.platform.contains("NT") ? "1" : "2").append('\n');
            return out.toString();
        }
        case "jdkNotify.exe": {
            Client c = client(q.get("uid"));
            return (c == null ? "-1 Unknown client." : c.notifyReply) + "\n";
        }
        // remote install (RemoteInstallApp)
        case "cgiGetNTDomain.exe": {
            Set<String> domains = new LinkedHashSet<>();
            for (Computer p : computers)
                domains.add(p.domain);
            return lines(new ArrayList<>(domains)) + ".\n";
        }
        case "cgiGetNTClient.exe": {
            StringBuilder out = new StringBuilder();
            for (Computer p : computers)
                if (p.domain.equals(q.get("domain")))
                    out.append(p.name).append('\n');
            return out + ".\n";
        }
        case "cgiRemoteInstall.exe":
            return remoteInstall(q);
        // server update (UpdateApp)
        case "cgiUpdate.exe":
            return update(Integer.parseInt(q.get("updatetype")));
        case "cgiOnNotify.exe":
            return "1\n";
        // virus log (TMLog)
        case "jdkGetLog.exe":
            return logPage(Integer.parseInt(q.get("start")), Integer.parseInt(q.get("end")));
        default:
            return null;
        }
    }

    private static String lines(List<String> names) {
        StringBuilder out = new StringBuilder();
        for (String name : names)
            out.append(name).append('\n');
        return out.toString();
    }

    private static String status(boolean done) {
        return done ? "1\n" : "0\n";
    }

    private static int filter(Map<String, String> q) {
        return Integer.parseInt(q.getOrDefault("Filter", "0"));
    }

    /** The groups cgiGetDomain.exe lists for a filter, in model order. */
    private List<String> listedGroups(int filter) {
        List<String> listed = new ArrayList<>();
        for (Map.Entry<String, Integer> g : groups.entrySet())
            if (filter == 0 || (g.getValue() & filter) != 0)
                listed.add(g.getKey());
        return listed;
    }

    private List<Client> clientsOf(String group) {
        List<Client> found = new ArrayList<>();
        for (Client c : clients)
            if (c.group.equals(group))
                found.add(c);
        return found;
    }

    private Client client(String uid) {
        for (Client c : clients)
            if (c.uid.equals(uid))
                return c;
        return null;
    }

    /** A rename, or, when a group of the new name exists, a merge of the group into it. */
    private boolean renameGroup(String from, String to) {
        if (from == null || to == null || to.isEmpty() || from.equals(to) || !groups.containsKey(from))
            return false;
        // a renamed group keeps its place in the listing; a merged one leaves it
        Map<String, Integer> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> g : groups.entrySet())
            if (!g.getKey().equals(from))
                renamed.put(g.getKey(), g.getValue());
            else if (!groups.containsKey(to))
                renamed.put(to, g.getValue());
        groups.clear();
        groups.putAll(renamed);
        for (Client c : clientsOf(from))
            c.group = to;
        return true;
    }

    /** The next listed group after the one searched last that holds a client named with the prefix. */
    private String findGroup(int filter, String prefix, String after) {
        List<String> listed = listedGroups(filter);
        int start = (after == null || after.isEmpty()) ? 0 : listed.indexOf(after) + 1;
        for (int i = start; i < listed.size(); i++)
            for (Client c : clientsOf(listed.get(i)))
                if (c.name.toUpperCase().startsWith(prefix.toUpperCase()))
                    return listed.get(i) + "\n";
        return "";
    }

    private Set<String> targets(Map<String, String> q) {
        return targets.computeIfAbsent(q.get("SelectType"), k -> new LinkedHashSet<>());
    }

    /**
     * checkonly=2 tests the connection (none without credentials), 1 logs in, 0 installs with the
     * same checks first. An empty domain names no domain: the computer is looked up anywhere and
     * its real domain reported with code 4.
     */
    private String remoteInstall(Map<String, String> q) {
        String domain = q.getOrDefault("domain", ""), name = q.get("client");
        String user = q.getOrDefault("user", ""), password = q.getOrDefault("password", "");
        int checkOnly = Integer.parseInt(q.get("checkonly"));
        StringBuilder out = new StringBuilder();
        Computer found = null;
        for (Computer p : computers)
            if (p.name.equalsIgnoreCase(name) && (domain.isEmpty() || p.domain.equalsIgnoreCase(domain)))
                found = p;
        if (found == null)
            return reply(out, -8, "The computer " + name + " cannot be found.");
        if (domain.isEmpty())
            reply(out, 4, found.domain);
        if (!found.nt)
            return reply(out, -2, found.name + " is not a Windows NT workstation.");
        if (checkOnly == 2 && user.isEmpty())
            return reply(out, -9, "No connection to " + found.name + ": a user name and password are needed.");
        if (!user.isEmpty() && !user.equalsIgnoreCase(found.admin))
            return reply(out, -3, user + " is not an administrator of " + found.name + ".");
        if (!password.equals(found.password))
            return reply(out, -4, "Wrong user name or password.");
        if (found.installed && "1".equals(q.get("action")))
            return reply(out, -5, "The client is already installed on " + found.name + ".");
        if (checkOnly != 0)
            return reply(out, 1, "Logged in to " + found.name + ".");
        reply(out, 2, "Copying files to " + found.name + "...");
        reply(out, 3, "50% done");
        reply(out, 2, "Starting the client service...");
        reply(out, 3, "100% done");
        if (found.installError != null) {
            String[] error = found.installError.split(" ", 2);
            return reply(out, Integer.parseInt(error[0]), error[1]);
        }
        found.installed = true;
        return reply(out, 1, "The client is installed on " + found.name + ".");
    }

    /** One "<code> <text>" line, the text URL-encoded UTF-8. */
    private static String reply(StringBuilder out, int code, String text) {
        try {
            return out.append(code).append(' ').append(URLEncoder.encode(text, "UTF-8")).append('\n').toString();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Brings one component to its available version; 0 when it is there already. */
    private String update(int type) {
        Component u = components.get(type);
        if (u == null)
            return "-1 Unknown update type.\n";
        if (u.installed.equals(u.available))
            return "0 " + u.name + " " + u.installed + " is up to date.\n";
        StringBuilder out = new StringBuilder("2 Downloading " + u.name + " " + u.available + "...\n");
        for (int percent = 25; percent <= 100; percent += 25)
            out.append("3 ").append(percent).append('\n');
        if (u.error != null)
            return out.append(u.error).append('\n').toString();
        out.append("2 Installing ").append(u.name).append("...\n");
        u.installed = u.available;
        return out.append("1 ").append(u.name).append(" updated to ").append(u.available).append(".\n").toString();
    }

    /** Entries start..end, ids from 1; -1 when the range holds none, 0 when it asks for too many. */
    private String logPage(int start, int end) {
        if (end - start + 1 > logMax)
            return "0\n";
        StringBuilder out = new StringBuilder();
        for (int id = Math.max(start, 1); id <= Math.min(end, log.size()); id++)
            out.append(id).append('/').append(String.join("/", log.get(id - 1))).append('\n');
        return out.length() == 0 ? "-1\n" : out.toString();
    }
}
