package com.borland.samples.micro.stubs;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Test helper: starts a MIDlet in headless MicroEmulator and works it as a user does. */
public class Phone {
  public final MIDlet midlet;

  public Phone(String midletClass) {
    System.setProperty("java.awt.headless", "true");
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", midletClass});
    midlet = MIDletBridge.getCurrentMIDlet();
    if (midlet == null || !midlet.getClass().getName().equals(midletClass)) throw new IllegalStateException("MIDlet not started");
    waitFor(List.class, null);
  }

  public Displayable current() {
    return Display.getDisplay(midlet).getCurrent();
  }

  /** Whether the MIDlet's run() (its server exchange) is still going in some thread. */
  boolean busy() {
    for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
      for (StackTraceElement e : stack) if (e.getClassName().equals(midlet.getClass().getName()) && e.getMethodName().equals("run")) return true;
    return false;
  }

  /** Waits until the MIDlet's server exchange is over and the display shows a screen of that type whose title or text holds the given words. */
  public <T extends Displayable> T waitFor(Class<T> type, String words) {
    long end = System.currentTimeMillis() + 10000;
    while (true) {
      Displayable d = current();
      if (!busy() && type.isInstance(d) && (words == null || text(d).indexOf(words) >= 0)) return type.cast(d);
      if (System.currentTimeMillis() > end) throw new AssertionError("expected " + type.getSimpleName() + " with '" + words + "', shown: " + describe(d));
      pause();
    }
  }

  /** Selects the row of the list shown that holds the given words, once such a list shows. */
  public void select(String words) {
    highlight(words);
    ((CommandListener) midlet).commandAction(List.SELECT_COMMAND, current());
  }

  /** Moves the list's cursor to the row that holds the given words, once such a list shows, without selecting it. */
  public void highlight(String words) {
    long end = System.currentTimeMillis() + 10000;
    while (true) {
      Displayable d = current();
      if (d instanceof List) for (int i = 0; i < ((List) d).size(); i++) if (((List) d).getString(i).indexOf(words) >= 0) { ((List) d).setSelectedIndex(i, true); return; }
      if (System.currentTimeMillis() > end) throw new AssertionError("no row '" + words + "' in " + describe(d));
      pause();
    }
  }

  /** Fires the MIDlet's command kept in the named field, once the screen shown carries it. */
  public void fire(String commandField) {
    Command cmd = (Command) field(commandField);
    long end = System.currentTimeMillis() + 10000;
    while (!commands(current()).contains(cmd)) {
      if (System.currentTimeMillis() > end) throw new AssertionError(describe(current()) + " has no command " + commandField);
      pause();
    }
    ((CommandListener) midlet).commandAction(cmd, current());
  }

  /** Types into the text field of the form shown whose label starts with the given words, as the host tells the form's listener. */
  public void type(String label, String value) {
    long end = System.currentTimeMillis() + 10000;
    while (true) {
      Displayable d = current();
      if (d instanceof Form) for (int i = 0; i < ((Form) d).size(); i++) {
        Item item = ((Form) d).get(i);
        if (item instanceof TextField && item.getLabel() != null && item.getLabel().startsWith(label)) {
          enter((TextField) item, value);
          if (midlet instanceof ItemStateListener) ((ItemStateListener) midlet).itemStateChanged(item);
          return;
        }
      }
      if (System.currentTimeMillis() > end) throw new AssertionError("no field '" + label + "' in " + describe(d));
      pause();
    }
  }

  /**
   * MicroEmulator 2.0.4 holds at most a Java int in a NUMERIC field (MIDP sets no such bound): a longer run of digits,
   * such as a 15-digit check or stock number, is entered as the phone's keypad would, past that check.
   */
  static void enter(TextField field, String value) {
    try {
      field.setString(value);
    } catch (IllegalArgumentException e) {
      if ((field.getConstraints() & TextField.CONSTRAINT_MASK) != TextField.NUMERIC || !value.matches("[0-9]+") || value.length() > field.getMaxSize()) throw e;
      try {
        Field text = TextField.class.getDeclaredField("field");
        text.setAccessible(true);
        text.set(field, value);
      } catch (ReflectiveOperationException r) { throw new RuntimeException(r); }
    }
  }

  /** Dismisses the alert shown, as its Done key does. */
  public void dismiss() {
    Alert alert = waitFor(Alert.class, null);
    try {
      Method m = Displayable.class.getDeclaredMethod("getCommandListener");
      m.setAccessible(true);
      ((CommandListener) m.invoke(alert)).commandAction(Alert.DISMISS_COMMAND, alert);
    } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
  }

  static Vector commands(Displayable d) {
    try {
      Method m = Displayable.class.getDeclaredMethod("getCommands");
      m.setAccessible(true);
      return d == null ? new Vector() : (Vector) m.invoke(d);
    } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
  }

  static void pause() {
    try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
  }

  public Object field(String name) {
    try {
      Field f = midlet.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(midlet);
    } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
  }

  public static String text(Displayable d) {
    StringBuffer sb = new StringBuffer(String.valueOf(d.getTitle()));
    if (d instanceof Alert) sb.append('\n').append(((Alert) d).getString());
    if (d instanceof List) for (int i = 0; i < ((List) d).size(); i++) sb.append('\n').append(((List) d).getString(i));
    if (d instanceof Form) for (int i = 0; i < ((Form) d).size(); i++) {
      Item item = ((Form) d).get(i);
      sb.append('\n').append(item.getLabel() == null ? "" : item.getLabel());
      if (item instanceof StringItem) sb.append(((StringItem) item).getText());
      if (item instanceof TextField) sb.append(((TextField) item).getString());
    }
    if (d.getTicker() != null) sb.append('\n').append(d.getTicker().getString());
    return sb.toString();
  }

  /** A server on the loopback address that takes one request, sends the start of a reply and then drops the connection; returns its port. */
  public static int droppingServer() throws IOException {
    final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    new Thread() {
      public void run() {
        try (ServerSocket ss = server; Socket s = ss.accept()) {
          s.getInputStream().read(new byte[1000]);
          s.getOutputStream().write("d0$k$b".getBytes());
          Thread.sleep(300);
          s.setSoLinger(true, 0);
        } catch (Exception e) { throw new RuntimeException(e); }
      }
    }.start();
    return server.getLocalPort();
  }

  public static String describe(Displayable d) {
    return d == null ? "nothing" : d.getClass().getSimpleName() + "[" + text(d) + "]";
  }
}
