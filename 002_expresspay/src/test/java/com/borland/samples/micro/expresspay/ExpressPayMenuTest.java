package com.borland.samples.micro.expresspay;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

import com.borland.samples.micro.stubs.Phone;

/** The jobs of ExpressPay that need no server, worked from its own menus in headless MicroEmulator. */
public class ExpressPayMenuTest {
  Phone phone;

  @Before
  public void start() {
    phone = new Phone(ExpressPay.class.getName());
  }

  @Test
  public void startsOnMainMenu() {
    List menu = phone.waitFor(List.class, "Main menu");
    assertEquals(9, menu.size());
    assertEquals("Pay money", menu.getString(0));
    assertEquals("About", menu.getString(8));
  }

  @Test
  public void setPasswordSavesAndTitleShowsLogin() throws Exception {
    phone.select("Set Password");
    phone.type("Login", "1001");
    phone.type("Password", "secret");
    phone.fire("saveCommand");
    assertEquals("Main menu 1001", phone.waitFor(List.class, "Main menu 1001").getTitle());
    assertEquals("1001_secret#", ExpressPay.ReadFile("auth"));
  }

  @Test
  public void languageTojikiRebuildsMenus() throws Exception {
    phone.select("Language");
    phone.select("Tojiki");
    List menu = phone.waitFor(List.class, "\u041c\u0435\u043d\u044e\u0438 \u0430\u0441\u043e\u0441\u0438");
    assertEquals("\u041a\u0430\u0431\u0443\u043b\u0438 \u043c\u0430\u0431\u043b\u0430\u0433\u0445\u043e", menu.getString(0));
    assertEquals("2#", ExpressPay.ReadFile("lang"));
  }

  @Test
  public void aboutShows() {
    phone.select("About");
    phone.waitFor(Form.class, "EP Diler for J2ME ver.T.28");
  }

  @Test
  public void settingsIpAddressSaves() throws Exception {
    phone.select("Settings");
    phone.select("IP Adress");
    phone.type("IP Adres", "127.0.0.1");
    phone.type("Port", "5099");
    phone.fire("saveCommand");
    phone.waitFor(Form.class, "Data Saved!");
    assertEquals("127.0.0.1:5099=#", ExpressPay.ReadFile("conec"));
  }

  @Test
  public void changePasswordTooShortIsRefused() {
    ExpressPayServerTest.login(phone, "secret");
    phone.select("Settings");
    phone.select("Change password");
    phone.type("Old password", "secret");
    phone.type("New password", "abc");
    phone.fire("PayCommand");
    phone.waitFor(Alert.class, "Login or password is empty");
  }
}
