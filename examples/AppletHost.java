/*
 * Applet host example: does the browser's part for one console page, and no more.
 *
 *   java examples/AppletHost.java http://127.0.0.1:8080/console/tree.html
 *
 * It reads the page's <applet code= archive= codebase= width= height=> tag and its <param>s,
 * loads the archive jars from the code base, places the applet in a Frame of the tag's size,
 * calls init() and start() and shows the frame; closing the window calls stop() and destroy()
 * and exits. Each line on standard input is a call of the page's script, "methodName arg ...",
 * made on the applet's public method of that name; what it returns is printed. A method with one
 * String parameter gets the rest of the line, spaces included.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("removal")
public class AppletHost implements AppletStub, AppletContext {

    private static final Pattern ATTRIBUTE =
            Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    public final URL page;
    public final URL codeBase;
    public final URL[] archives;
    final String code;
    final int width, height;
    final Map<String, String> params = new HashMap<>();
    final Map<String, InputStream> streams = new HashMap<>();
    public Applet applet;
    public Frame frame;
    boolean active;

    public static void main(String[] args) throws Exception {
        AppletHost host = new AppletHost(new URL(args[0]));
        host.open(new URLClassLoader(host.archives, AppletHost.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank())
                continue;
            try {
                System.out.println(host.call(line));
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /** Reads the page and its applet tag. */
    public AppletHost(URL page) throws IOException {
        this.page = page;
        String html;
        try (InputStream in = page.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher tag = Pattern.compile("<applet\\b([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html);
        if (!tag.find())
            throw new IOException("no <applet> tag in " + page);
        Map<String, String> applet = attributes(tag.group(1));
        Matcher param = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html);
        while (param.find()) {
            Map<String, String> p = attributes(param.group(1));
            params.put(p.get("name").toLowerCase(), p.get("value"));
        }
        String base = applet.getOrDefault("codebase", ".");
        codeBase = new URL(page, base.endsWith("/") ? base : base + "/");
        code = applet.get("code").replaceFirst("\\.class$", "");
        width = Integer.parseInt(applet.get("width"));
        height = Integer.parseInt(applet.get("height"));
        String[] jars = applet.getOrDefault("archive", "").split(",");
        archives = new URL[jars.length];
        for (int i = 0; i < jars.length; i++)
            archives[i] = new URL(codeBase, jars[i].trim());
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> found = new LinkedHashMap<>();
        Matcher a = ATTRIBUTE.matcher(text);
        while (a.find()) {
            String value = a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : a.group(4);
            found.put(a.group(1).toLowerCase(), value);
        }
        return found;
    }

    /**
     * Creates the applet from the loader, at (0,0) in a Panel filling a Frame of the tag's size,
     * then runs init() and start() and shows the frame.
     */
    public Applet open(ClassLoader loader) throws Exception {
        applet = (Applet) loader.loadClass(code).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        frame = new Frame(page.toString());
        Panel panel = new Panel(null);
        panel.add(applet);
        applet.setBounds(0, 0, width, height);
        frame.add(panel);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
                System.exit(0);
            }
        });
        frame.addNotify();
        applet.init();
        active = true;
        applet.start();
        // sized only now, so the applet is laid out with what init() and start() built
        Insets border = frame.getInsets();
        frame.setSize(width + border.left + border.right, height + border.top + border.bottom);
        frame.setVisible(true);
        return applet;
    }

    public void close() {
        active = false;
        applet.stop();
        applet.destroy();
        frame.dispose();
    }

    /** One call of the page's script: "methodName arg ...". */
    public Object call(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        String rest = line.trim().substring(words[0].length()).trim();
        for (Method m : applet.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(words[0]))
                continue;
            Object[] args = new Object[types.length];
            if (types.length == 1 && types[0] == String.class)
                args[0] = rest;
            else if (types.length == words.length - 1)
                for (int i = 0; i < types.length; i++)
                    args[i] = types[i] == int.class ? (Object) Integer.valueOf(words[i + 1])
                            : types[i] == boolean.class ? (Object) Boolean.valueOf(words[i + 1]) : words[i + 1];
            else
                continue;
            Object result = m.invoke(applet, args);
            return m.getReturnType() == void.class ? "done" : result;
        }
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " argument(s)");
    }

    // AppletStub

    public boolean isActive() {
        return active;
    }

    public URL getDocumentBase() {
        return page;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return params.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    // AppletContext

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        System.out.println("showDocument " + url);
    }

    public void showDocument(URL url, String target) {
        System.out.println("showDocument " + url + " in " + target);
    }

    public void showStatus(String status) {
        System.out.println("status: " + status);
    }

    public void setStream(String key, InputStream stream) {
        streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }
}
