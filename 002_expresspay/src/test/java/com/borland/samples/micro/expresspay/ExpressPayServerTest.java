package com.borland.samples.micro.expresspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

import com.borland.samples.micro.stubs.PayServer;
import com.borland.samples.micro.stubs.Phone;

/** ExpressPay's balance, settings, payment and password jobs, worked from its menus against the stand-in server. */
public class ExpressPayServerTest {
  Phone phone;

  @Before
  public void start() throws Exception {
    phone = connected();
  }

  /** ExpressPay started, its Settings pointed at a new stand-in server. */
  static Phone connected() throws Exception {
    int port = PayServer.withData(null).listen(0);
    Phone phone = new Phone(ExpressPay.class.getName());
    pointAt(phone, port);
    return phone;
  }

  /** Settings, IP Adress: this machine and the port, SAVE, back to the main menu. */
  static void pointAt(Phone phone, int port) {
    phone.select("Settings");
    phone.select("IP Adress");
    phone.type("IP Adres", "127.0.0.1");
    phone.type("Port", "" + port);
    phone.fire("saveCommand");
    phone.waitFor(Form.class, "Data Saved!");
    phone.fire("back");
    phone.fire("back");
  }

  void login(String password) {
    login(phone, password);
  }

  static void login(Phone phone, String password) {
    phone.select("Set Password");
    phone.type("Login", "1001");
    phone.type("Password", password);
    phone.fire("saveCommand");
    phone.waitFor(List.class, "Main menu 1001");
  }

  void getBalance(String shown) {
    phone.select("Get Balance");
    phone.waitFor(Form.class, shown);
    phone.fire("back");
  }

  /** From the payment list: ADD NEW PAY, a category and an operator, to the payment form. */
  void newPay(String category, String operator) {
    phone.select("ADD NEW PAY");
    phone.select(category);
    phone.select(operator);
    phone.waitFor(Form.class, operator);
  }

  /** Fills the payment form and sends it with OK; payment codes are stamped to the second, so one a second. Returns the reply's text. */
  String pay(String number, String somoni, String shown) throws InterruptedException {
    Thread.sleep(1100);
    phone.type("99296", number);
    phone.type("Somoni", somoni);
    phone.fire("PayCommand");
    phone.waitFor(Form.class, shown);
    phone.fire("back");
    return ((StringItem) phone.field("messageLabel")).getText();
  }

  @Test
  public void getBalanceBringsOperatorsRateNewsAndBalance() throws Exception {
    phone.select("Get Balance");
    phone.waitFor(Alert.class, "Login or password is empty");
    phone.dismiss();
    login("secret");
    getBalance("Download OK");
    List menu = phone.waitFor(List.class, "Main menu 1001");
    assertEquals("Get Balance -500.00", menu.getString(1));
    assertTrue(menu.getTicker().getString().indexOf("New M-Teko tariffs from Monday       Office open on Saturday") > 0);
    assertEquals("9.5#", ExpressPay.ReadFile("Kurs"));
    assertTrue(ExpressPay.ReadFile("Operators1001").startsWith("7#65/M-Teko/99296/7/100/3/1000/2/999999/1/1#"));
    phone.select("Get Balance");
    assertTrue(Phone.text(phone.waitFor(Form.class, "Balance \nDealer Rudaki\n-500.00 Somoni")).indexOf("dolg") < 0);
  }

  @Test
  public void getBalanceShowsAnErrorWhenTheConnectionDrops() throws Exception {
    login("secret");
    pointAt(phone, Phone.droppingServer());
    phone.select("Get Balance");
    phone.waitFor(Alert.class, "An error occurred while\n communicating with the server.");
  }

  @Test
  public void downloadSettingsBringsOperatorsAgain() throws Exception {
    login("secret");
    getBalance("Download OK");
    ExpressPay.WriteFile("Operators1001", "");
    phone.select("Settings");
    phone.select("Download Settings");
    phone.waitFor(Form.class, "Download OK");
    assertTrue(ExpressPay.ReadFile("Operators1001").startsWith("7#65/M-Teko/"));
  }

  @Test
  public void paymentRegistersPhoneThenSendsAndIsRefusedPastTheMoney() throws Exception {
    login("secret");
    getBalance("Download OK");
    phone.select("Pay money");
    newPay("MOBILE SERVICES", "M-Teko");
    phone.type("99296", "123456");
    phone.fire("PayCommand");
    phone.waitFor(Alert.class, "Your Data is wrong");
    phone.dismiss();
    phone.type("Somoni", "100");
    Form form = phone.waitFor(Form.class, "Order sum 3%(100):97.0");
    assertTrue(Phone.text(form).indexOf("USD:10.21") > 0);
    pay("1234567", "100", "Registration is OK");
    phone.select("Pay money");
    assertEquals("992961234567 97.0", phone.waitFor(List.class, "PAY LIST").getString(1));

    newPay("MOBILE SERVICES", "M-Teko");
    assertTrue(pay("7654321", "50", "992967654321\n48.5 Somoni\nSend OK").startsWith("N +"));
    newPay("MOBILE SERVICES", "M-Teko");
    pay("7654322", "1000", "992967654322\n980.0 Somoni\nSend Error");
    phone.fire("back");
    getBalance("-451.50");
  }

  @Test
  public void wrongCertificateAndWrongPasswordAreRefused() throws Exception {
    login("secret");
    getBalance("Download OK");
    ExpressPay.WriteFile("1001", "forged)#");
    phone.select("Pay money");
    newPay("MOBILE SERVICES", "M-Teko");
    pay("1234567", "10", "Registration Error, please call Exress Pay");
    login("wrong");
    phone.select("Get Balance");
    phone.waitFor(Form.class, "Wrong login or password");
  }

  @Test
  public void paymentListViewDeletePayAllAndState() throws Exception {
    login("secret");
    getBalance("Download OK");
    phone.select("Pay money");
    newPay("MOBILE SERVICES", "M-Teko");
    pay("1111111", "10", "Registration is OK");
    phone.select("Pay money");
    newPay("MOBILE SERVICES", "M-Teko");
    pay("2222222", "20", "Send OK");
    phone.highlight("992962222222");
    phone.fire("ViewPay");
    phone.waitFor(Form.class, "M-Teko\n992962222222\n19.4 Somoni");
    phone.fire("back");
    phone.highlight("992962222222");
    phone.fire("delet");
    assertEquals(2, phone.waitFor(List.class, "992961111111 9.7").size());

    phone.fire("payall");
    phone.waitFor(Form.class, "Download OK");
    phone.fire("back");
    List list = phone.waitFor(List.class, "992962222222 19.4");
    assertEquals(6, list.size());
    assertEquals("992961111111 9.7", list.getString(1));
    assertTrue(ExpressPay.ReadFile("PayList1001").startsWith("+1001_"));
    phone.select("992961111111");
    phone.waitFor(Form.class, "Pay is OK!!!\nStatus:+\nSumma:9.7\nPhone:992961111111");
    phone.fire("back");
    phone.select("927001122");
    phone.waitFor(Form.class, "Status:9\nSumma:5.0\nPhone:927001122\n\nThe payment have not been!");
  }

  @Test
  public void paymentListKeepsEveryQueuedPaymentPastOneThatDoesNotRead() throws Exception {
    String queue = "-1001_261217100010=992960000010=1.0=65#-1001_261217100011=99296#";
    for (int i = 12; i < 33; i++) queue = queue + "-1001_2612171000" + i + "=9929600000" + i + "=1.0=65#";
    ExpressPay.WriteFile("PayList1001", queue);
    login("secret");
    phone.select("Pay money");
    List list = phone.waitFor(List.class, "PAY LIST");
    assertEquals(23, list.size());
    assertEquals("992960000010 1.0", list.getString(1));
    assertEquals("992960000032 1.0", list.getString(22));
    assertEquals(queue, ExpressPay.ReadFile("PayList1001"));
  }

  @Test
  public void compensationChangeComesBackAndApplies() throws Exception {
    login("secret");
    getBalance("Download OK");
    phone.select("Pay money");
    phone.select("ADD NEW PAY");
    phone.select("MOBILE SERVICES");
    phone.highlight("M-Teko");
    phone.fire("ViewPay");
    phone.type("1.Max Sum", "200");
    phone.type("1.Compens", "5");
    phone.fire("saveCommand");
    phone.waitFor(Form.class, "Download OK");
    assertTrue(ExpressPay.ReadFile("Operators1001").startsWith("7.1#65/M-Teko/99296/7/200/5/1000/2/999999/1/1#"));
    phone.fire("back");
    phone.select("Pay money");
    newPay("MOBILE SERVICES", "M-Teko");
    phone.type("Somoni", "150");
    phone.waitFor(Form.class, "Order sum 5%(200):142.5");
  }

  /** Fills the Change password form (old, new, new again) and sends it with OK. */
  void newPassword(String old, String password) {
    phone.type("Old password", old);
    Form form = phone.waitFor(Form.class, "Old password");
    ((TextField) form.get(1)).setString(password);
    ((TextField) form.get(2)).setString(password);
    phone.fire("PayCommand");
  }

  @Test
  public void changePasswordKeepsNewOneAndRefusesWrongOld() throws Exception {
    login("secret");
    phone.select("Settings");
    phone.select("Change password");
    newPassword("secret", "secret2");
    phone.waitFor(Form.class, "Change password is ok!");
    assertEquals("1001_secret2#", ExpressPay.ReadFile("auth"));
    phone.fire("back");
    phone.fire("back");
    phone.select("Settings");
    phone.select("Change password");
    newPassword("secret", "secret3");
    phone.waitFor(Form.class, "Error of change passord");
  }
}
