/*
 * Shared by the applet parts' tests. As a JUnit rule it starts the server stand-in on a free
 * loopback port for each test, and opens a page's applet with the host example
 * (examples/AppletHost.java) the way a browser joins it; its static helpers wait for what the
 * applets do on their own threads and answer their dialogs.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.junit.rules.ExternalResource;

@SuppressWarnings("removal")
public class AppletTesting extends ExternalResource {
    public ConsoleServer server;
    public AppletHost host;

    protected void before() throws Exception {
        server = ConsoleServer.start(0, new File(".."));
    }

    protected void after() {
        close();
        server.stop();
    }

    /** Opens a page's applet, its classes taken from the test's class path, closing the one before. */
    public java.applet.Applet open(String page) throws Exception {
        close();
        host = new AppletHost(server.url(page));
        host.open(AppletTesting.class.getClassLoader());
        settle();
        return host.applet;
    }

    /** Closes the applet and every window it left open. */
    void close() {
        if (host != null && host.applet != null)
            host.close();
        for (Window w : Window.getWindows())
            w.dispose();
    }

    /** One call of the page's script. */
    public Object call(String line) throws Exception {
        return host.call(line);
    }

    /** The CGI requests the stand-in got for one program, oldest first. */
    public List<Map<String, String>> requests(String cgi) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (server.model) {
            for (Map<String, String> r : server.model.requests)
                if (r.get("cgi").equals(cgi))
                    found.add(r);
        }
        return found;
    }

    final Map<String, String> answers = Collections.synchronizedMap(new HashMap<>());

    /**
     * Has the stand-in answer every later request for that path with the reply's bytes (one a
     * char), or with an HTTP error when the reply is null, as a server's program may.
     */
    public void answer(String path, String reply) {
        if (!answers.containsKey(path))
            server.http.createContext(path, exchange -> {
                try (exchange) {
                    exchange.getRequestBody().readAllBytes();
                    String answer = answers.get(path);
                    if (answer == null) {
                        exchange.sendResponseHeaders(500, -1);
                        return;
                    }
                    byte[] body = answer.getBytes(StandardCharsets.ISO_8859_1);
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                }
            });
        answers.put(path, reply);
    }

    /** Lets the event queue run dry. */
    public static void settle() throws Exception {
        EventQueue.invokeAndWait(() -> { });
    }

    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** The dialog of that class once it shows. */
    public static <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
        List<T> found = new ArrayList<>();
        waitFor("a " + type.getName(), () -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return found.add(type.cast(w));
            return false;
        });
        return found.get(0);
    }

    /**
     * Waits until the named thread has parked itself in the applet's own code, as the applets'
     * threads do while a dialog waits; a park inside the toolkit, such as one for its lock while the
     * dialog is being shown, does not count.
     */
    public static void awaitSuspended(String threadName) throws InterruptedException {
        awaitSuspended(threadName, t -> t.getName().equals(threadName));
    }

    /** Waits until a thread of that class has parked itself in the applet's own code. */
    public static void awaitSuspended(Class<? extends Thread> type) throws InterruptedException {
        awaitSuspended(type.getName(), type::isInstance);
    }

    static void awaitSuspended(String what, Predicate<Thread> which) throws InterruptedException {
        waitFor(what + " to wait for its dialog", () -> {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                StackTraceElement[] stack = t.getValue();
                if (which.test(t.getKey()) && stack.length > 2 && stack[0].getMethodName().equals("park")
                        && stack[1].getClassName().equals("java.util.concurrent.locks.LockSupport")
                        && !stack[2].getClassName().startsWith("java."))
                    return true;
            }
            return false;
        });
    }

    /** Waits until no live thread has that name. */
    public static void awaitEnd(String threadName) throws InterruptedException {
        awaitEnd(threadName, t -> t.getName().equals(threadName));
    }

    /** Waits until no live thread is of that class. */
    public static void awaitEnd(Class<? extends Thread> type) throws InterruptedException {
        awaitEnd(type.getName(), type::isInstance);
    }

    static void awaitEnd(String what, Predicate<Thread> which) throws InterruptedException {
        waitFor(what + " to end", () -> {
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (which.test(t))
                    return false;
            return true;
        });
    }

    /** The button of a container whose label, trimmed, reads label. */
    public static Button button(Container c, String label) {
        for (Component child : c.getComponents()) {
            if (child instanceof Button && ((Button) child).getLabel().trim().equals(label))
                return (Button) child;
            if (child instanceof Container) {
                Button b = button((Container) child, label);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    /** Presses a button on the event thread: an AWT Button by its action, an image button by its mouse release. */
    public static void press(Component button) throws Exception {
        EventQueue.invokeAndWait(() -> {
            if (button instanceof Button)
                button.postEvent(new Event(button, Event.ACTION_EVENT, ((Button) button).getLabel()));
            else
                button.postEvent(new Event(button, Event.MOUSE_UP, null));
        });
    }

    /** Posts a mouse event at (x, y) of a component on the event thread, as a click delivers it. */
    public static void mouse(Component c, int id, int x, int y, int clicks) throws Exception {
        Event e = new Event(c, System.currentTimeMillis(), id, x, y, 0, 0);
        e.clickCount = clicks;
        EventQueue.invokeAndWait(() -> c.postEvent(e));
    }

}
