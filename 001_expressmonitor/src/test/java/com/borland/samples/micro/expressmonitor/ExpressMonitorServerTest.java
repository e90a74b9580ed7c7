package com.borland.samples.micro.expressmonitor;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

import com.borland.samples.micro.stubs.PayServer;
import com.borland.samples.micro.stubs.Phone;

/** ExpressMonitor's network jobs, worked from its menus against the stand-in server, to which its Settings point first. */
public class ExpressMonitorServerTest {
  Phone phone;

  @Before
  public void start() throws Exception {
    phone = new Phone(ExpressMonitor.class.getName());
    pointAt(PayServer.withData(null).listen(0));
  }

  /** Settings: this machine and the port, SAVE, back to the main menu. */
  void pointAt(int port) {
    phone.select("Settings");
    phone.type("IP Adres", "127.0.0.1");
    phone.type("Port", "" + port);
    phone.fire("saveCommand");
    phone.waitFor(Form.class, "Data Saved!");
    phone.fire("back");
  }

  void login(String password) {
    phone.select("Set Password");
    phone.type("Login", "101");
    phone.type("Password", password);
    phone.fire("saveCommand");
    phone.waitFor(Form.class, "Data Saved!");
    phone.fire("back");
  }

  void downloadTerminals() {
    phone.select("Download Terminals");
    phone.waitFor(Form.class, "Download OK");
    phone.fire("back");
  }

  /** A list's update command, then back to the list, once it holds the given row. */
  List update(String command, String row) {
    phone.fire(command);
    phone.waitFor(Form.class, "Download OK");
    phone.fire("back");
    return phone.waitFor(List.class, row);
  }

  @Test
  public void downloadTerminalsFillsTerminalListAndDetail() {
    phone.select("Download Terminals");
    phone.waitFor(Alert.class, "Login or password is empty");
    phone.dismiss();
    login("secret");
    downloadTerminals();
    phone.select("Terminals");
    phone.select("Terminal List");
    List list = phone.waitFor(List.class, "1001_Shop Rudaki");
    assertEquals(4, list.size());
    assertEquals("1004_Mall Sadbarg", list.getString(3));
    phone.select("1003_");
    phone.waitFor(Form.class, "1003 Station Vokzal\nVokzal sq 1\n900100202\n");
  }

  @Test
  public void terminalListsByStateUpdateAndShowDetail() {
    login("secret");
    downloadTerminals();
    phone.select("Terminals");
    phone.select("Don't working");
    List list = update("Update", "1002_X17.12 18:40 1210.00");
    assertEquals(2, list.size());
    phone.select("1003_");
    phone.waitFor(Form.class, "1003 Station Vokzal\nVokzal sq 1\n900100202\nL.conect:17.12 11:05\nStatus:Bill acceptor error\nSumma:80.00\nPaper used:55");
    phone.fire("back");
    phone.fire("back");

    phone.select("Working");
    assertEquals(2, update("Update", "1001_O17.12 20:05 350.50").size());
    phone.select("1004_");
    phone.waitFor(Form.class, "1004 Mall Sadbarg\nSadbarg 7\n900100203\nL.operat:17.12 20:11\nStatus:OK\nSumma:95.20\nPaper used:20");
    phone.fire("back");
    phone.fire("back");

    phone.select("All");
    assertEquals(4, update("Update", "1002_X17.12 18:40 1210.00").size());
    phone.select("1002_");
    phone.waitFor(Form.class, "L.conect:17.12 18:40\nL.operat:17.12 18:30\nStatus:Cash box full\nSumma:1210.00\nPaper used:340");
  }

  @Test
  public void statisticsForEachPeriod() {
    login("secret");
    downloadTerminals();
    phone.select("Terminals");
    phone.select("Statistican");
    String[][] periods = {{"Update1", "1001_S100 K95 P100"}, {"Update7", "1001_S96 K94 P100"}, {"Update30", "1001_S80 K75 P82"}};
    for (String[] period : periods) assertEquals(4, update(period[0], period[1]).size());
    phone.select("1003_");
    phone.waitFor(Form.class, "1003 Station Vokzal\nVokzal sq 1\n900100202\nPeriod 1001\nOnLine 46%\nNoLine 53%\nCash 40%\nPaper 46%\nTotal 176*15 min");
  }

  @Test
  public void payListCountsAndPaymentsInState() {
    login("secret");
    phone.select("Pay List");
    List list = update("Update", "Error   2");
    assertEquals("Waiting 2", list.getString(1));
    assertEquals("Billing 3", list.getString(2));
    phone.select("Waiting");
    phone.waitFor(Form.class, "100226121710003 900555333 50.00\n100426121710005 900555444 7.00\n");
    phone.fire("back");
    phone.select("Billing");
    phone.waitFor(Form.class, "100126121710001 900555111 20.00\n100326121710004 900555111 10.00\n1001_261216101500 992961234567 30.0\n");
  }

  @Test
  public void statusOfPayByCheckAndByPhone() {
    login("secret");
    phone.select("Status of Pay");
    phone.type("Check", "100126121710002");
    phone.fire("go");
    phone.waitFor(Form.class, "Status:3\nPhone:900555222\nSumma:15.50\n\nError");
    phone.fire("back");
    phone.type("Check", "100226121710003");
    phone.fire("go");
    phone.waitFor(Form.class, "Status:5\nPhone:900555333\nSumma:50.00\n");
    phone.fire("back");
    phone.type("Check", "100126121710009");
    phone.fire("go");
    phone.waitFor(Form.class, "Not exists!");
    phone.fire("back");
    phone.type("Phone", "900555111");
    phone.fire("go");
    phone.waitFor(Form.class, "100126121710001 900555111 20.00 +\n100326121710004 900555111 10.00 0\n");
    phone.fire("back");
    phone.type("Check", "12345");
    phone.type("Phone", "12");
    phone.fire("go");
    phone.waitFor(Alert.class, "Your Data is wrong");
  }

  @Test
  public void payListUpdateShowsAnErrorWhenTheConnectionDrops() throws Exception {
    login("secret");
    pointAt(Phone.droppingServer());
    phone.select("Pay List");
    phone.fire("Update");
    phone.waitFor(Alert.class, "An error occurred while\n communicating with the server.");
  }

  @Test
  public void wrongPasswordShowsServerRefusal() {
    login("wrong");
    phone.select("Download Terminals");
    phone.waitFor(Form.class, "Wrong login or password");
  }
}
