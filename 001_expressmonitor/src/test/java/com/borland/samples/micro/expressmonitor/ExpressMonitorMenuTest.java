package com.borland.samples.micro.expressmonitor;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

import com.borland.samples.micro.stubs.Phone;

/** The jobs of ExpressMonitor that need no server, worked from its own menus in headless MicroEmulator. */
public class ExpressMonitorMenuTest {
  Phone phone;

  @Before
  public void start() {
    phone = new Phone(ExpressMonitor.class.getName());
  }

  @Test
  public void startsOnMainMenu() {
    List menu = phone.waitFor(List.class, "Main menu");
    assertEquals(8, menu.size());
    assertEquals("Terminals", menu.getString(0));
    assertEquals("Settings", menu.getString(7));
  }

  @Test
  public void setPasswordSavesAndEmptyPairClears() throws Exception {
    phone.select("Set Password");
    phone.type("Login", "101");
    phone.type("Password", "secret");
    phone.fire("saveCommand");
    phone.waitFor(Form.class, "Data Saved!");
    assertEquals("101secret#", ExpressMonitor.ReadFile("authm"));

    phone.fire("back");
    phone.select("Set Password");
    phone.fire("saveCommand");
    phone.waitFor(Form.class, "Login and Password is clear!");
    assertEquals("", ExpressMonitor.ReadFile("authm"));
  }

  @Test
  public void settingsSaveAddressAndPresetFillsBoth() throws Exception {
    phone.select("Settings");
    phone.fire("IP2");
    Form form = phone.waitFor(Form.class, "Settings");
    assertEquals("203.0.113.2", ((TextField) form.get(0)).getString());
    assertEquals("5006", ((TextField) form.get(1)).getString());
    phone.type("IP Adres", "127.0.0.1");
    phone.type("Port", "5010");
    phone.fire("saveCommand");
    phone.waitFor(Form.class, "Data Saved!");
    assertEquals("127.0.0.1:5010=#", ExpressMonitor.ReadFile("conec"));
  }

  @Test
  public void languageRussianRebuildsMenusAndIsKept() throws Exception {
    phone.select("Language");
    phone.select("Russian");
    List menu = phone.waitFor(List.class, "Главное  меню");
    assertEquals("Терминалы", menu.getString(0));
    assertEquals("1#", ExpressMonitor.ReadFile("lang"));
    phone.select("Терминалы");
    phone.waitFor(List.class, "Статистика");
  }

  @Test
  public void aboutShows() {
    phone.select("About");
    phone.waitFor(Form.class, "EP MONITOR for J2ME ver.11");
  }
}
