package com.borland.samples.micro.expresspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

import com.borland.samples.micro.stubs.Phone;

/** ExpressPay's reports, price list, stock sale and messages, worked from its menus against the stand-in server. */
public class ExpressPayReportTest {
  Phone phone;

  @Before
  public void start() throws Exception {
    phone = ExpressPayServerTest.connected();
    ExpressPayServerTest.login(phone, "secret");
  }

  /** UPDATE on the list shown, then back to it. */
  List update(String row) {
    phone.fire("Update");
    phone.waitFor(Form.class, "Download OK");
    phone.fire("back");
    return phone.waitFor(List.class, row);
  }

  @Test
  public void reportListsUpdateAndShowDetail() {
    phone.select("Report");
    phone.select("Error Pay");
    List list = update("1001_261216110000");
    assertEquals(2, list.size());
    phone.select("1001_261216120000");
    phone.waitFor(Form.class, "Error Pay\n1001_261216120000\nBeeline\n921112233\n12.0\nError");
    phone.fire("back");
    phone.fire("back");

    phone.select("Report of pay");
    assertEquals(1, update("M-Teko").size());
    phone.select("M-Teko");
    phone.waitFor(Form.class, "Report of pay\nM-Teko\nPayments: 1\nSum: 30.00");
    phone.fire("back");
    phone.fire("back");

    phone.select("Sale report");
    assertEquals(2, update("TS003 SE2002Z").size());
    phone.select("TS004 SE2002Y");
    phone.waitFor(Form.class, "Sale report\nTS004 SE2002Y\nTarif Alo\nN 928001122334466\n15.10\nContract not delivered");
  }

  @Test
  public void searchPaysByDigits() {
    phone.select("Report");
    phone.select("Search pays");
    phone.type("Phone number", "1122");
    phone.fire("PayCommand");
    phone.waitFor(Form.class, "1001_261216110000 927001122 5.0 9\n");
    assertEquals(-1, Phone.text(phone.current()).indexOf("900555"));
  }

  @Test
  public void hardWareListsUpdateAndShowItems() {
    phone.select("Hard ware");
    phone.select("Prise");
    assertEquals(3, update("TS003 Tarif Edinay-15").size());
    phone.select("TT004");
    phone.waitFor(Form.class, "TT004 Motorola L7-420");
    phone.fire("back");
    phone.fire("back");

    phone.select("My ware house");
    assertEquals(2, update("TS003 SE2003A-Tarif Edinay 15").size());
    phone.select("TT001");
    phone.waitFor(Form.class, "TT001 SE2003B-Motorola L6\n1 360");
    phone.fire("back");
    phone.fire("back");

    phone.select("Undelivered contract");
    assertEquals(1, update("TS004 SE2002Y").size());
    phone.select("TS004 SE2002Y");
    phone.waitFor(Form.class, "Undelivered contract\nTS004 SE2002Y\nTarif Alo\nN 928001122334466");
    phone.fire("back");
    phone.fire("back");

    phone.select("Sale report");
    assertEquals(2, update("TS003 SE2002Z").size());
  }

  @Test
  public void myWareHouseListsFiftyItems() throws Exception {
    String stock = "";
    for (int i = 10; i < 60; i++) stock = stock + "TS0" + i + "#SE20" + i + "#Tarif#1#15#";
    ExpressPay.WriteFile("Sklad1001", stock);
    phone.select("Hard ware");
    phone.select("My ware house");
    assertEquals(50, phone.waitFor(List.class, "TS059 SE2059-Tarif 15").size());
  }

  /** From the payment list's "My ware house" row: TS003, a number, OK; Somoni and Diram stay as the app fills them. */
  void sell(String number, String shown) throws Exception {
    phone.select("Pay money");
    phone.select("My ware house");
    phone.highlight("TS003");
    phone.fire("PayCommand");
    Form form = phone.waitFor(Form.class, "Tarif Edinay");
    assertTrue(Phone.text(form).indexOf("Somoni:15") > 0);
    phone.type("", number);
    phone.fire("PayCommand");
    phone.waitFor(Form.class, shown);
    phone.fire("back");
  }

  @Test
  public void sellingFromStockChargesItsPriceAndTakesItemOff() throws Exception {
    phone.select("Hard ware");
    phone.select("My ware house");
    update("TS003 SE2003A-Tarif Edinay 15");
    phone.fire("back");
    phone.fire("back");
    sell("928001122339999", "Registration is OK");
    sell("928001122339999", "Tarif Edinay SE2003A N 928001122339999 15: sold\n");
    phone.waitFor(List.class, "PAY LIST");
    phone.fire("back");
    phone.select("Get Balance");
    phone.waitFor(Form.class, "Download OK");
    phone.fire("back");
    phone.waitFor(List.class, "Get Balance -485.00");

    phone.select("Hard ware");
    phone.select("My ware house");
    update("TS003 SE2003A-Tarif Edinay 15");
    phone.select("TS003");
    phone.waitFor(Form.class, "TS003 SE2003A-Tarif Edinay\n1 15");
    phone.fire("back");
    phone.fire("back");
    phone.select("Undelivered contract");
    update("TS003 SE2003A");
  }

  @Test
  public void newsFromBalanceListedInViewMessagesAndMarkedRead() throws Exception {
    phone.select("Get Balance");
    phone.waitFor(Form.class, "Download OK");
    phone.fire("back");
    phone.select("View Messages");
    List news = phone.waitFor(List.class, "\nOffice open on Saturday ");
    assertEquals(2, news.size());
    assertEquals("New M-Teko tariffs from ", news.getString(1));
    phone.select("New M-Teko");
    phone.waitFor(Form.class, "+New M-Teko tariffs from Monday");
    assertTrue(ExpressPay.ReadFile("NewsList1001").matches("\\+Office open on Saturday *#-New M-Teko tariffs from Monday *#"));
  }
}
