/*
 * Runs a J2ME MIDlet for a payment dealer: a main menu of implicit lists and forms, labelled from
 * a three-language string table, lets the user queue payments, view reports, stock and news, and
 * change login, server and commission settings. commandAction reacts to every screen, keeps the
 * current screen and step in komanda, builds a request string in Zapros and starts a new thread on
 * run. run opens a socket to the address in the IP fields, sends Zapros, and acts on each
 * '$k$'-terminated reply segment by its leading code before showing the collected text. All
 * persistent state lives in MIDP record stores through ReadFile and WriteFile, which map a
 * '#'-separated string to one record per piece; most store names end with the login, so
 * Get_Login_Password must set login before ExistsPay, Terminal, OperatorVer or ReadNews read them.
 * initialize builds every screen and must run before any other method; it runs again after the
 * language or login changes.
 */
package com.borland.samples.micro.expresspay;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Listens to commands on every screen and to item edits on the payment form (to recompute the
 * sum), and serves as the Runnable for each server request thread.
 */
public class ExpressPay extends MIDlet implements CommandListener,ItemStateListener, Runnable {

  // Версия программы
  private String ver_program = "T.28";
  /**
   * One digit means a top-level menu, two digits a screen below it (e.g. 71 for the error-pay
   * report list), three digits a detail or pending request below that (710). The back handler maps
   * each value to its parent screen and value, and PayCommand, Update, saveCommand and run's error
   * alerts all branch on it, so a new screen needs a new value in each of those places.
   */
  private int komanda; // текущее состояние меню
  /**
   * Also used as scratch text for date padding, file contents and parsed values, both in
   * commandAction and in run, so a request must be built after any such scratch use and just
   * before its thread is started.
   */
  private String Zapros; // строка запроса к серверу
  private String TermS; // отчет терминала
  Ticker ticker; // строка новостей бегущая в конце экрана
  /**
   * Suffix of the per-user store names (PayList, NewsList, Operators, g1, Price, Sklad and
   * others); set to "-" when no login is stored.
   */
  String login; // логин пользователя
  /**
   * Only segments 'd' and '@' clear it, so for replies without them the 'o', 'O' and 'Q' handlers
   * append to the text left from the previous request.
   */
  private String tmpView = ""; // Строка конечного результата ответа сервера
  String tmp = ""; // строка-заготовка выборки из общего заготовка данных
  private Display display;
  /**
   * Index order matches MENU_CHOICES, so item i of mainList shows MENU_IMAGE[i]; entry 0 also
   * marks the new-payment row of the payment list.
   */
  private static Image[] MENU_IMAGE = new Image[9]; // массив картинок основного меню
  private static Image[] CATEGORY_IMAGE = new Image[6]; // массив пунктов категорий поставщиков услуг
  private static Image[] REPORT_IMAGE = new Image[4]; // картинки списка отчётов
  private static Image[] GOOD_IMAGE = new Image[4]; // картинки списка складских запросов
  private static Image[] OPERATORS_IMAGE ; // картинки для оператотов
  private static Image MyImage;
  private static Image PayImage;
  private static Image AlertImage;
  private static Image OperImage;
  private static Image I_PayG; // Green успешно, сервер принял платёж
  private static Image I_Pay0;  // начальный статус, в ожидании отправки
  private static Image I_Pay5;  // платёж не исполнен
  private static Image I_Pay3;  // Ошибка, платёж не принят
  private static Image I_PayB;  // платёж ещё не отправлен
  private static Image I_NewsO; // значок новости
  private static Image I_NewsC; // значок новости, отмеченной +
  private static Image Sklad_Image; // картинка позиции склада
  /**
   * Holds 0, 1 or 2 as the first index of lang; saved in the "lang" store as "0#", "1#" or "2#".
   */
  private static int l = 0; // флаг языка программы
  /**
   * Column 0 is a one-character status plus the payment code, 1 the account number, 2 the sum, 3
   * the item code (articul). Row 0 is the fixed new-payment row and row 1 is the warehouse row
   * when the stock list is non-empty, so stored payments start at row 1 or 2. ExistsPay enlarges
   * the table when more rows are needed; status '-' means not sent yet, '+' accepted, and '0',
   * '1', '3', '5', '9' come from the server.
   */
  private static String[][] TablePay = new String [4][21]; // таблица очереди платежей 4 поля столбика, рядков по числу платежей (не меньше 21)
  /**
   * Only column 0 is used; ReadNews fills at most 20 rows, each with a leading marker, '+' for
   * news from the server not yet opened or '-' once opened, and padded with spaces.
   */
  private static String[][] TableNews = new String [1][21]; // таблица новостей
  /**
   * Columns 0 to 2 hold one price-list item and columns 0 to 4 one stock item, column 4 being the
   * price used for a payment; ReadSklad enlarges the row count as needed.
   */
  private static String[][] TableSklad = new String [6][50]; // Таблица склада
  /**
   * First index is the language l, second the message number; code refers to messages only by
   * number, so a number must keep its meaning in all three languages.
   */
  private static String[][] lang = new String [3][87];
  // инициализация языков 0-En, 1-Ru, 2-Tj
   static {
    // Several messages also serve as menu item texts and window titles, and commandAction
    // identifies screens and items by comparing these strings, so an item whose text equals an
    // earlier item's text on the same screen is handled as that earlier item.
    lang[0][0] = "Pay money"; lang[1][0] = "\u041f\u0440\u0438\u0451\u043c \u043f\u043b\u0430\u0442\u0435\u0436\u0435\u0439"; lang[2][0] = "\u041a\u0430\u0431\u0443\u043b\u0438 \u043c\u0430\u0431\u043b\u0430\u0433\u0445\u043e";
    // Message 1 is padded with spaces to 12 characters: after a balance reply or a new login, each
    // language's entry is cut back to its first 12 characters and the latest balance is appended,
    // giving the main menu label.
    lang[0][1] = "Get Balance "; lang[1][1] = "\u0411\u0430\u043b\u0430\u043d\u0441      "; lang[2][1] = "\u0411\u0430\u043b\u0430\u043d\u0441      ";
    lang[0][2] = "Settings"; lang[1][2] = "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438"; lang[2][2] = "\u0422\u0430\u044a\u043c\u0438\u0440";
    lang[0][3] = "View Messages"; lang[1][3] = "\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f"; lang[2][3] = "\u041c\u0430\u044a\u043b\u0443\u043c\u043e\u0442";
    lang[0][4] = "Set Password"; lang[1][4] = "\u0410\u0432\u0442\u043e\u0440\u0438\u0437\u0430\u0446\u0438\u044f"; lang[2][4] = "\u0411\u0430\u043a\u0430\u0439\u0434\u0433\u0438\u0440\u0438";
    lang[0][5] = "Language"; lang[1][5] = "\u042f\u0437\u044b\u043a"; lang[2][5] = "\u0417\u0430\u0431\u043e\u043d";
    lang[0][6] = "About"; lang[1][6] = "\u041e\u043f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0435"; lang[2][6] = "\u041c\u0430\u044a\u043b\u0443\u043c\u043e\u0442";
    lang[0][7] = "EXIT"; lang[1][7] = "\u0412\u042b\u0425\u041e\u0414"; lang[2][7] = "\u0411\u0430\u0440\u043e\u043c\u0430\u0434";
    lang[0][8] = "ADD NEW PAY"; lang[1][8] = "\u041d\u041e\u0412\u042b\u0419 \u041f\u041b\u0410\u0422\u0415\u0416"; lang[2][8] = "\u041f\u0410\u0420\u0414\u041e\u0425\u0422\u0418 \u041d\u0410\u0412";
    lang[0][9] = "News"; lang[1][9] = "\u041d\u041e\u0412\u041e\u0421\u0422\u0418"; lang[2][9] = "\u0425\u0430\u0431\u0430\u0440";
    lang[0][10] = "Balance"; lang[1][10] = "\u0411\u0430\u043b\u0430\u043d\u0441"; lang[2][10] = "\u0411\u0430\u043b\u0430\u043d\u0441";
    lang[0][11] = "Popolnite balans"; lang[1][11] = "\u041f\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435 \u0431\u0430\u043b\u0430\u043d\u0441"; lang[2][11] = "\u0422\u0430\u0432\u043e\u0437\u0443\u043d\u0440\u043e \u0437\u0438\u0451\u0434 \u043d\u0430\u043c\u043e\u0435\u0434";
    lang[0][12] = "Download is OK"; lang[1][12] = "\u0423\u0441\u043f\u0435\u0448\u043d\u043e \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u043e"; lang[2][12] = "\u041d\u0430\u0432\u0438\u0433\u0438\u0440\u0438 \u0434\u0430\u0440\u043e\u0432\u0430\u0440\u0434\u0430\u043d \u0431\u043e\u043c\u0443\u0432\u0430\u0444\u0430\u043a\u0438\u044f\u0442 \u0438\u0447\u0440\u043e \u0448\u0443\u0434!";
    // Message 13 is the main list title; Get_Login_Password appends a space and the login to it.
    lang[0][13] = "Main menu"; lang[1][13] = "\u0413\u043b\u0430\u0432\u043d\u043e\u0435 \u043c\u0435\u043d\u044e"; lang[2][13] = "\u041c\u0435\u043d\u044e\u0438 \u0430\u0441\u043e\u0441\u0438";
    lang[0][14] = "Provider"; lang[1][14] = "\u041f\u0420\u041e\u0412\u0410\u0419\u0414\u0415\u0420\u042b"; lang[2][14] = "\u041e\u043f\u0435\u0440\u0430\u0442\u043e\u0440\u0445\u043e";
    // Message 15 is the title of both the payment list and the stock list until ReadSklad retitles
    // the stock list.
    lang[0][15] = "PAY LIST"; lang[1][15] = "\u041f\u041b\u0410\u0422\u0415\u0416\u0418";
    lang[2][15] = "\u041f\u0430\u0440\u0434\u043e\u0445\u0442\u0445\u043e";
    lang[0][16] = "Language"; lang[1][16] = "\u042f\u0437\u044b\u043a"; lang[2][16] = "\u0417\u0430\u0431\u043e\u043d\u0445\u043e";
    lang[0][17] = "Login"; lang[1][17] = "\u041b\u043e\u0433\u0438\u043d"; lang[2][17] = "\u041b\u043e\u0433\u0438\u043d";
    lang[0][18] = "Password"; lang[1][18] = "\u041f\u0430\u0440\u043e\u043b\u044c"; lang[2][18] = "\u041f\u0430\u0440\u043e\u043b\u044c";
    lang[0][19] = "Login or password is empty"; lang[1][19] = "\u041b\u043e\u0433\u0438\u043d \u0438\u043b\u0438 \u043f\u0430\u0440\u043e\u043b\u044c \u043e\u0442\u0441\u0443\u0441\u0442\u0432\u0443\u044e\u0442"; lang[2][19] = "\u041b\u043e\u0433\u0438\u043d \u0451 \u043f\u0430\u0440\u043e\u043b\u044c \u043c\u0430\u0432\u0447\u0443\u0434 \u043d\u0435\u0441\u0442";
    lang[0][20] = "Enter Login and password\n Please correct it and try again."; lang[1][20] = "\u0417\u0430\u043f\u043e\u043b\u043d\u0438\u0442\u0435 \u0434\u0430\u043d\u043d\u044b\u0435\n\u0430\u0432\u0442\u043e\u0440\u0438\u0437\u0430\u0446\u0438\u0438"; lang[2][20] = "\u041b\u043e\u0433\u0438\u043d \u0432\u0430 \u043f\u0430\u0440\u043e\u043b\u044c\u0440\u043e \u0434\u0430\u0440\u043e\u0440\u0435\u0434 \u0432\u0430 \u0430\u0437 \u043d\u0430\u0432 \u0441\u0430\u043d\u0447\u0438\u0434";
    lang[0][21] = "BACK"; lang[1][21] = "\u041d\u0410\u0417\u0410\u0414"; lang[2][21] = "\u0411\u0430 \u043a\u0430\u0444\u043e";
    lang[0][22] = "SAVE"; lang[1][22] = "\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c"; lang[2][22] = "\u0421\u0430\u0431\u0442";
    lang[0][23] = "Phone number"; lang[1][23] = "\u0422\u0435\u043b\u0435\u0444\u043e\u043d N"; lang[2][23] = "\u0420\u0430\u043a\u0430\u043c\u0438 \u0442\u0435\u043b\u0435\u0444\u043e\u043d N";
    lang[0][24] = "Somoni"; lang[1][24] = "\u0421\u043e\u043c\u043e\u043d\u0438"; lang[2][24] = "\u0421\u043e\u043c\u043e\u043d\u0438";
    lang[0][25] = "Diram"; lang[1][25] = "\u0414\u0438\u0440\u0430\u043c"; lang[2][25] = "\u0414\u0438\u0440\u0430\u043c";
    lang[0][26] = "Connecting"; lang[1][26] = "\u0421\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435"; lang[2][26] = "\u041f\u0430\u0439\u0432\u0430\u0441\u0442\u0448\u0430\u0432\u0438";
    lang[0][27] = "Connecting...\nPlease wait."; lang[1][27] = "\u0421\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435...\n \u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430  \u0436\u0434\u0438\u0442\u0435."; lang[2][27] = "\u041f\u0430\u0439\u0432\u0430\u0441\u0442\u0448\u0430\u0432\u0438 ...\n\u0425\u043e\u0445\u0438\u0448\u043c\u0430\u043d\u0434\u0435\u043c \u043c\u0443\u043d\u0442\u0430\u0437\u0438\u0440 \u0431\u043e\u0448\u0435\u0434";
    lang[0][28] = "Express Pay Server Reply"; lang[1][28] = "Express Pay \u041e\u0442\u0432\u0435\u0442"; lang[2][28] = "Express Pay \u041e\u0442\u0432\u0435\u0442";
    lang[0][29] = "Your Data is wrong"; lang[1][29] = "\u0414\u0430\u043d\u043d\u0435 \u043d\u0435 \u0432\u0435\u0440\u043d\u044b"; lang[2][29] = "\u041c\u0430\u043b\u0443\u043c\u043e\u0442\u0445\u043e \u043d\u043e\u0434\u0443\u0440\u0443\u0441\u0442\u0430\u043d\u0434!";
    lang[0][30] = "Check your data or \n Login and password\nPlease correct it and try again."; lang[1][30] = "\u041f\u0440\u043e\u0432\u0435\u0440\u0442\u0435 \u0432\u0432\u0435\u0434\u0435\u043d\u043d\u044b\u0435 \u0434\u0430\u043d\u043d\u044b\u0435 \n \u0438\u043b\u0438 \u0430\u0432\u0442\u043e\u0440\u0438\u0437\u0430\u0446\u0438\u0438 \n\u0438 \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443."; lang[2][30] = "\u041c\u0430\u043b\u0443\u043c\u043e\u0442\u0445\u043e\u0440\u043e \u0442\u0430\u0444\u0442\u0438\u0448 \u043d\u0430\u043c\u043e\u0435\u0434!";
    lang[0][31] = "Data Saved!"; lang[1][31] = "\u0414\u0430\u043d\u043d\u044b\u0435  \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u044b!"; lang[2][31] = "\u041c\u0430\u043b\u0443\u043c\u043e\u0442\u0445\u043e \u0441\u0430\u0431\u0442 \u0448\u0443\u0434\u0430\u043d\u0434!";
    lang[0][32] = "Login and Password is clear!"; lang[1][32] = "\u0414\u0430\u043d\u043d\u044b\u0435 \u043e\u0447\u0438\u0449\u0435\u043d\u044b!"; lang[2][32] = "\u041c\u0430\u044a\u043b\u0443\u043c\u043e\u0442 \u043a\u0443\u0440 \u043a\u0430\u0440\u0434\u0430 \u0448\u0443\u0434!";
    lang[0][33] = "Your data is not send!"; lang[1][33] = "\u0414\u0430\u043d\u043d\u044b\u0435 \u043d\u0435 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u044b!"; lang[2][33] = "\u041c\u0430\u043b\u0443\u043c\u043e\u0442\u0445\u043e\u0440\u043e \u0438\u0440\u0441\u043e\u043b \u043d\u0430\u0448\u0443\u0434\u0430\u043d\u0434!";
    lang[0][34] = "Check your internet or your data\nPlease try again."; lang[1][34] = "\u041f\u0440\u043e\u0432\u0435\u0440\u0442\u0435 \u0441\u0432\u044f\u0437\u044c \u0441 \u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442\u043e\u043c\n\u0438 \u043f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u043f\u043e\u043f\u044b\u0442\u043a\u0443."; lang[2][34] = "\u0418\u043d\u0442\u0435\u0440\u043d\u0435\u0442\u0440\u043e \u0442\u0430\u0444\u0442\u0438\u0448 \u0434\u0438\u0445\u0435\u0434!";
    // Messages 35, 36, 37 and 81 are what run shows for reply status '+' or '0', '3', '5' and '9'.
    lang[0][35] = "Pay is OK!!!"; lang[1][35] = "\u041f\u043b\u0430\u0442\u0435\u0436 \u0443\u0441\u043f\u0435\u0448\u043d\u043e \u0437\u0430\u0447\u0438\u0441\u043b\u0435\u043d!!!"; lang[2][35] = "\u043f\u0430\u0440\u0434\u043e\u0445\u0442 \u0431\u043e\u043c\u0443\u0432\u0430\u0444\u0444\u0430\u043a\u0438\u0430\u0442 \u0433\u0443\u0437\u0430\u0448\u0442!!!";
    lang[0][36] = "Error\nPlease call center Express Pay"; lang[1][36] = "\u041f\u043b\u0430\u0442\u0435\u0436 \u043e\u0448\u0438\u0431\u043e\u0447\u0435\u043d \n\u0421\u0432\u044f\u0436\u0438\u0442\u0435\u0441\u044c \u0441 Express Pay"; lang[2][36] = "\u0425\u0430\u0442\u043e\u0433\u0438! \u0411\u0430 Express Pay \u0437\u0430\u043d\u0433 \u0437\u0430\u043d\u0435\u0434!";
    lang[0][37] = " Waiting for pay"; lang[1][37] = "\u041f\u043b\u0430\u0442\u0435\u0436 \u0432 \u043e\u0436\u0438\u0434\u0430\u043d\u0438\u0438 \u0437\u0430\u0447\u0438\u0441\u043b\u0435\u043d\u0438\u044f"; lang[2][37] = "\u043f\u0430\u0440\u0434\u043e\u0445\u0442 \u0434\u0430\u0440 \u043d\u0430\u0432\u0431\u0430\u0434 \u0430\u0441\u0442";
    lang[0][38] = " vash dolg\nPopolnite balans"; lang[1][38] = " \u0432\u0430\u0448 \u0434\u043e\u043b\u0433\n \u043f\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435 \u0431\u0430\u043b\u0430\u043d\u0441!"; lang[2][38] = " \u0431\u0430\u043b\u0430\u043d\u0441\u0440\u043e \u0437\u0438\u0451\u0434 \u043a\u0443\u043d\u0435\u0434!";
    lang[0][39] = "Download OK"; lang[1][39] = "\u041e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435 \u0443\u0441\u043f\u0435\u0448\u043d\u043e \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u043e!"; lang[2][39] = "\u041d\u0430\u0432\u0438\u0433\u0438\u0440\u0438 \u0434\u0430\u0440\u043e\u0432\u0430\u0440\u0434\u0430\u043d \u0431\u043e\u043c\u0443\u0432\u0430\u0444\u0430\u043a\u0438\u044f\u0442  \u0438\u0447\u0440\u043e  \u0448\u0443\u0434!";
    lang[0][40] = "Download Error"; lang[1][40] = "\u041e\u0448\u0438\u0431\u043a\u0430 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f!"; lang[2][40] = "\u041e\u0448\u0438\u0431\u043a\u0430 \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u044f!";
    // Messages 41 and 42 end the description of a payment that the server accepted ('o' segment)
    // or refused ('O' segment).
    lang[0][41] = "Send OK"; lang[1][41] = "\u0423\u0441\u043f\u0435\u0448\u043d\u043e \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d!"; lang[2][41] = "\u0411\u043e \u043c\u0443\u0432\u0430\u0444\u0444\u0430\u043a\u0438\u044f\u0442 \u0444\u0438\u0440\u0441\u043e\u043d\u0438\u0434\u0430 \u0448\u0443\u0434! ";
    lang[0][42] = "Send Error\nPopolnite balans"; lang[1][42] = "\u041e\u0448\u0438\u0431\u043a\u0430  \u043f\u043b\u0430\u0442\u0435\u0436\u0430! \n \u041f\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435 \u0431\u0430\u043b\u0430\u043d\u0441! "; lang[2][42] = "\u041f\u0430\u0440\u0434\u043e\u0445\u0442\u0445\u043e\u0440\u043e \u0433\u0443\u0437\u0430\u0440\u043e\u043d\u0438\u0434\u0430  \u043d\u0430\u0448\u0443\u0434 \n\u0411\u0430\u043b\u0430\u043d\u0441\u0440\u043e \u043f\u0443\u0440 \u043a\u0443\u043d\u0435\u0434";
    lang[0][43] = "An error occurred while\n communicating with the server."; lang[1][43] = "\u041e\u0448\u0438\u0431\u043a\u0430! \n \u0412\u044b\u0437\u0432\u0430\u043d\u0430 \u0441\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435\u043c \u0441\u0435\u0440\u0432\u0435\u0440\u043e\u043c"; lang[2][43] = " \u0425\u0430\u0442\u043e\u0433\u0438  \u0434\u0430\u0440  \u0432\u0430\u043a\u0442\u0438  \u0432\u0430\u0441\u043b\u0448\u0430\u0432\u0438 \n \u0431\u043e  \u0441\u0435\u0440\u0432\u0435\u0440";
    lang[0][44] = "Phone:"; lang[1][44] = "\u0422\u0435\u043b\u0435\u0444\u043e\u043d:"; lang[2][44] = "\u0422\u0435\u043b\u0435\u0444\u043e\u043d:";
    lang[0][45] = "Summa:"; lang[1][45] = "\u0421\u0443\u043c\u043c\u0430:"; lang[2][45] = "\u0421\u0443\u043c\u043c\u0430:";
    lang[0][46] = "Status:"; lang[1][46] = "\u0421\u0442\u0430\u0442\u0443\u0441:"; lang[2][46] = "\u0425\u043e\u043b\u0430\u0442:";
    lang[0][47] = "Pay all"; lang[1][47] = "\u041e\u043f\u043b\u0430\u0442\u0438\u0442\u044c \u0432\u0441\u0435"; lang[2][47] = "\u041f\u0430\u0440\u0434\u043e\u0445\u0442 \u043a\u0430\u0440\u0434\u0430\u043d";
    lang[0][48] = "Delete"; lang[1][48] = "\u0423\u0434\u0430\u043b\u0438\u0442\u044c"; lang[2][48] = "\u041a\u0443\u0440 \u043a\u0430\u0440\u0434\u0430\u043d";
    lang[0][49] = "Send Error\nCheck Date and Time of CellPhone"; lang[1][49] = "\u041e\u0448\u0438\u0431\u043a\u0430 \u0437\u0430\u0447\u0438\u0441\u043b\u0435\u043d\u0438\u044f!\n \u041f\u0440\u043e\u0432\u0435\u0440\u0442\u0435 \u0434\u0430\u0442\u0443 \u0438 \u0432\u0440\u0435\u043c\u044f \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430"; lang[2][49] = "\u041f\u0430\u0440\u0434\u043e\u0445\u0442\u0438 \u0445\u0430\u0442\u043e \n \u0421\u0430\u043d\u0430 \u0432\u0430  \u0432\u0430\u043a\u0442\u0440\u043e \u0442\u0430\u0444\u0442\u0438\u0448 \u043a\u0443\u043d\u0435\u0434!";
    lang[0][50] = "IP Adres"; lang[1][50] = "IP \u0410\u0434\u0440\u0435\u0441"; lang[2][50] = "IP \u0410\u0434\u0440\u0435\u0441";
    lang[0][51] = "Port"; lang[1][51] = "\u041f\u043e\u0440\u0442"; lang[2][51] = "\u041f\u043e\u0440\u0442";
    lang[0][52] = "View"; lang[1][52] = "\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440"; lang[2][52] = "\u0414\u0438\u0434\u0430\u0431\u0430\u0440\u043e\u043c\u0430\u0434\u0430\u043d";
    lang[0][53] = "Report"; lang[1][53] = "\u041e\u0442\u0447\u0451\u0442\u044b"; lang[2][53] = "\u0425\u0438\u0441\u043e\u0431\u043e\u0442";
    lang[0][54] = "Error Pay"; lang[1][54] = "\u041e\u0448\u0438\u0431\u043e\u0447\u043d\u044b\u0435 \u043f\u043b\u0430\u0442\u0435\u0436\u0438"; lang[2][54] = "\u041f\u0430\u0440\u0434\u043e\u0445\u0442\u0445\u043e\u0438 \u043d\u043e\u0434\u0443\u0440\u0443\u0441\u0442";
    lang[0][55] = "Report of pay"; lang[1][55] = "\u0421\u0442\u0430\u0442\u0438\u0441\u0442\u0438\u043a\u0430 \u043f\u043b\u0430\u0442\u0435\u0436\u0435\u0439"; lang[2][55] = "\u041e\u043c\u043e\u0440\u0438 \u043f\u0430\u0440\u0434\u043e\u0445\u0442\u0445\u043e";
    lang[0][56] = "Update"; lang[1][56] = "\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c"; lang[2][56] = "\u0410\u0437 \u043d\u0430\u0432";
    lang[0][57] = "Search pays"; lang[1][57] = "\u041f\u043e\u0438\u0441\u043a  \u043f\u043b\u0430\u0442\u0435\u0436\u0430"; lang[2][57] = "\u0414\u0430\u0440  \u0451\u0444\u0442\u043a\u0430\u0440\u0434\u0430\u043d\u0438  \u043f\u0430\u0440\u0434\u043e\u0445\u0442";
    lang[0][58] = "Hard ware"; lang[1][58] = "\u041e\u0431\u043e\u0440\u0443\u0434\u043e\u0432\u0430\u043d\u0438\u0435"; lang[2][58] = "\u0422\u0430\u0447\u0445\u0438\u0437\u043e\u0442";
    lang[0][59] = "Prise"; lang[1][59] = "\u041f\u0440\u0430\u0439\u0441"; lang[2][59] = "\u041d\u0430\u0440\u0445\u043d\u043e\u043c\u0430";
    lang[0][60] = "Sales report"; lang[1][60] = "\u0412\u0435\u0434\u043e\u043c\u043e\u0441\u0442\u044c \u043f\u043e \u043f\u0440\u043e\u0434\u0430\u0436\u0430\u043c"; lang[2][60] = "\u041c\u0430\u044a\u043b\u0443\u043c\u043e\u0442\u0438 \u043e\u0438\u0434\u0438 \u0444\u0443\u0440\u0443\u0448";
    lang[0][61] = "My ware house"; lang[1][61] = "\u041c\u043e\u0439  \u0441\u043a\u043b\u0430\u0434"; lang[2][61] = "\u041c\u043e\u043b\u0445\u043e\u0438  \u043c\u0430\u043d";
    // Messages 62 and 63 answer the registration reply segments ')' and '('.
    lang[0][62] = "Registration is OK"; lang[1][62] = "\u0412\u044b \u0443\u0441\u043f\u0435\u0448\u043d\u043e  \u0437\u0430\u0440\u0435\u0433\u0435\u0441\u0442\u0440\u0438\u0440\u043e\u0432\u0430\u043d\u044b \u0432 \u0441\u0438\u0441\u0442\u0435\u043c\u0435  Express Pay! "; lang[2][62] = "\u0411\u0430 \u043a\u0430\u0439\u0434 \u0433\u0438\u0440\u0438 \u0445\u0443\u0431 \u0433\u0443\u0437\u0430\u0448\u0442! ";
    lang[0][63] = "Registration Error, please call Exress Pay"; lang[1][63] = "\u041e\u0442\u0441\u0443\u0441\u0442\u0432\u0443\u0435\u0442 \u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044f \u0432 \u0441\u0438\u0441\u0442\u0435\u043c\u0435! \u0421\u0432\u044f\u0436\u0438\u0442\u0435\u0441\u044c \u0441 Express Pay!"; lang[2][63] = "\u041a\u0430\u0439\u0434 \u0433\u0438\u0440\u0438 \u043d\u043e\u0434\u0443\u0440\u0443\u0441\u0442! ! !   \u0411\u0430 Express Pay \u0430\u043b\u043e\u043a\u0430 \u0448\u0430\u0432\u0435\u0434! ";
    lang[0][64] = "Update Status"; lang[1][64] = "\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c \u0441\u0442\u0430\u0442\u0443\u0441\u044b"; lang[2][64] = "\u0421\u0442\u0430\u0442\u0443\u0441\u0440\u043e \u0433\u0438\u0440\u0438\u0444\u0442\u0430\u043d";
    lang[0][65] = "IP Adress"; lang[1][65] = "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430 IP"; lang[2][65] = "\u0418\u0448\u043e\u0440\u0430\u0438 IP";
    lang[0][66] = "Change password"; lang[1][66] = "\u0421\u043c\u0435\u043d\u0430 \u043f\u0430\u0440\u043e\u043b\u044f"; lang[2][66] = "\u0418\u0432\u0430\u0437\u043a\u0443\u043d\u0438\u0438 \u043f\u0430\u0440\u043e\u043b";
    lang[0][67] = "Old password"; lang[1][67] = "\u0421\u0442\u0430\u0440\u044b\u0439 \u043f\u0430\u0440\u043e\u043b\u044c"; lang[2][67] = "\u041f\u0430\u0440\u043e\u043b\u0438 \u043a\u0443\u0445\u043d\u0430";
    lang[0][68] = "New password"; lang[1][68] = "\u041d\u043e\u0432\u044b\u0439 \u043f\u0430\u0440\u043e\u043b\u044c"; lang[2][68] = "\u041f\u0430\u0440\u043e\u043b\u0438 \u043d\u0430\u0432";
    // Messages 69 and 70 answer the password-change reply segments L0 and L1.
    lang[0][69] = "Error of change passord"; lang[1][69] = "\u041e\u0448\u0438\u0431\u043a\u0430 \u0441\u043c\u0435\u043d\u044b \u043f\u0430\u0440\u043e\u043b\u044f!"; lang[2][69] = "\u0418\u0432\u0430\u0437\u0438 \u043f\u0430\u0440\u043e\u043b \u043d\u043e\u0434\u0443\u0440\u0443\u0441\u0442 \u0448\u0443\u0434\u0430\u0433\u0438.";
    lang[0][70] = "Change password is ok!"; lang[1][70] = "\u041f\u0430\u0440\u043e\u043b\u044c \u0443\u0441\u043f\u0435\u0448\u043d\u043e \u0437\u0430\u043c\u0435\u043d\u0451\u043d!"; lang[2][70] = "\u041f\u0430\u0440\u043e\u043b-\u0440\u043e \u0434\u0443\u0440\u0443\u0441\u0442 \u0438\u0432\u0430\u0437 \u0448\u0443\u0434\u0430\u0433\u0438!";
    // Messages 71 to 76 are the six payment categories; their order gives category codes "1" to
    // "6" in the category list handler.
    lang[0][71] = "MOBILE SERVICES"; lang[1][71] = "\u0421\u041e\u0422\u041e\u0412\u0410\u042f \u0421\u0412\u042f\u0417\u042c"; lang[2][71] = "\u0410\u041b\u041e\u041a\u0410\u0418 \u041c\u041e\u0411\u0418\u041b\u0418";
    lang[0][72] = "INTERNET"; lang[1][72] = "\u0418\u041d\u0422\u0415\u0420\u041d\u0415\u0422"; lang[2][72] = "\u0418\u041d\u0422\u0415\u0420\u041d\u0415\u0422";
    lang[0][73] = "LOCAL PHONE"; lang[1][73] = "\u0422\u0415\u041b\u0415\u0424\u041e\u041d\u041d\u042b\u0415 \u0421\u0415\u0422\u0418"; lang[2][73] = "\u0428\u0410\u0411\u0410\u041a\u041e\u0418 \u0422\u0415\u041b\u0415\u0424\u041e\u041d\u0418\u0418";
    lang[0][74] = "COMMUNAL SERVICES"; lang[1][74] = "\u041a\u041e\u041c\u041c\u0423\u041d\u0410\u041b\u042c\u041d\u042b\u0415 \u0423\u0421\u041b\u0423\u0413\u0418"; lang[2][74] = "\u0425\u0418\u0417\u041c\u0410\u0422\u0420\u0410\u0421\u041e\u041d\u0418 \u041a\u041e\u041c\u0423\u041d\u0410\u041b\u0418";
    lang[0][75] = "CREDIT OF BANK"; lang[1][75] = "\u0413\u0410\u0428\u0415\u041d\u0418\u0415 \u041a\u0420\u0415\u0414\u0418\u0422\u041e\u0412"; lang[2][75] = "\u041f\u0410\u0420\u0414\u041e\u0425\u0422\u0410\u041d\u0418 \u041a\u0410\u0420\u0417";
    lang[0][76] = "PAYMENT OF ACCOUNT"; lang[1][76] = "\u041e\u041f\u041b\u0410\u0422\u0410 \u0421\u0427\u0415\u0422\u041e\u0412"; lang[2][76] = "\u041f\u0410\u0420\u0414\u041e\u0425\u0422\u0410\u041d\u0418 \u0425\u0418\u0421\u041e\u0411";
    lang[0][77] = "SERVICES"; lang[1][77] = "\u0421\u0415\u0420\u0412\u0418\u0421"; lang[2][77] = "\u0425\u0418\u0417\u041c\u0410\u0422\u0420\u0410\u0421\u041e\u041d\u0418";
    lang[0][78] = "Order sum"; lang[1][78] = "\u041a \u0437\u0430\u0447\u0438\u0441\u043b\u0435\u043d\u0438\u044e"; lang[2][78] = "\u041f\u0430\u0440\u0434\u043e\u0445\u0442";
    lang[0][79] = "USD"; lang[1][79] = "USD"; lang[2][79] = "USD";
    lang[0][80] = "Sale report"; lang[1][80] = "\u041f\u0440\u043e\u0434\u0430\u0436\u0430 SIM \u043a\u0430\u0440\u0442"; lang[2][80] = "\u0420\u0430\u0441\u043c\u0438 \u0444\u0443\u0440\u0443\u0448\u0438 SIM \u043a\u0430\u0440\u0442\u0445\u043e";
    lang[0][81] = "The payment have not been! \n Please Re-payment again!"; lang[1][81] = "\u041f\u043b\u0430\u0442\u0435\u0436 \u043d\u0435 \u0438\u0441\u043f\u043e\u043b\u043d\u0435\u043d!\n\u041e\u043f\u043b\u0430\u0442\u0438\u0442\u0435 \u0437\u0430\u043d\u043e\u0432\u043e.";
    lang[2][81] = "\u041f\u0430\u0440\u0434\u043e\u0445\u0442 \u0434\u0430\u0441\u0442\u043d\u043e\u0440\u0430\u0441\u0442!\n  \u0410\u0437 \u0431\u043e\u0440\u0438 \u0434\u0438\u0433\u0430\u0440 \u043f\u0430\u0440\u0434\u043e\u0445\u0442\u0440\u043e \u0442\u0430\u043a\u0440\u043e\u0440 \u043a\u0443\u043d\u0435\u0434.";
    lang[0][82] = "Undelivered contract"; lang[1][82] = "\u041d\u0435 \u0441\u0434\u0430\u043d\u043d\u044b\u0435 \u0434\u043e\u0433\u043e\u0432\u0440\u0430"; lang[2][82] = "\u0428\u0430\u0440\u0442\u043d\u043e\u043c\u0430\u0445\u043e\u0438 \u043d\u043e\u0441\u0443\u043f\u0443\u0440\u0438\u0434\u0430";
    lang[0][83] = "Compensation"; lang[1][83] = "\u0412\u043e\u0437\u043d\u0430\u0433\u0440\u0430\u0436\u0434\u0435\u043d\u0438\u0435"; lang[2][83] = "\u0424\u043e\u0439\u0434\u0430";
    // Messages 84 and 85 label the sum limit and percent fields of the three commission tiers.
    lang[0][84] = "Max Sum:"; lang[1][84] = "\u041c\u0430\u043a\u0441.\u0421\u0443\u043c\u043c\u0430:"; lang[2][84] = "\u041f\u0430\u0440\u0434.\u043a\u0430\u043b\u043e\u043d.:";
    lang[0][85] = "Compens.%:"; lang[1][85] = "\u041f\u0440\u043e\u0446\u0435\u043d\u0442%:"; lang[2][85] = "\u041f\u0440\u043e\u0441\u0435\u043d\u0442%:";
    // Message 86 is the settings item that requests the operator list with version "00".
    lang[0][86] = "Download Settings"; lang[1][86] = "\u0421\u043a\u0430\u0447\u0430\u0442\u044c \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438"; lang[2][86] = "\u0413\u0438\u0440\u0438\u0444\u0442\u0430\u043d\u0438 \u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430";
   }
   // Инициализация пунктов выбора все меню программы
  private static String[] REPORT_CHOICES = new String[4] ; // пункты меню отчёты
  /**
   * SETTING_CHOICES, GOOD_CHOICES, REPORT_CHOICES, MENU_CHOICES, MENU_CATEGORY and WINDOWS are
   * filled from lang by initialize on each language change; handlers compare selected strings with
   * them.
   */
  private static String[]  SETTING_CHOICES = new String[3] ; // пунткы меню настройки
  private static String[]  GOOD_CHOICES = new String[4] ; // пункты меню склад
  private static String[] LANG_CHOICES = new String[3] ; // меню выбор языка
  /**
   * Only the first three slots are set; each is host:port and becomes the label of the commands
   * IP1 to IP3.
   */
  private static String[] IP_CHOICES = new String[4] ; // пункты для выбора IP для соединения
 static {
  // Order matches the values of l, so the selected index of the language list is stored directly.
  LANG_CHOICES[0] = "English";
  LANG_CHOICES[1] = "Russian";
  LANG_CHOICES[2] = "Tojiki";
  // On the settings form, choosing a preset command splits its label at the first ':' into the
  // address and port fields; nothing is saved until the save command.
  IP_CHOICES[0] = "203.0.113.1:5010";
  IP_CHOICES[1] = "203.0.113.2:5010";
  IP_CHOICES[2] = "203.0.113.3:5010";
 }
  /**
   * Filled by initialize in a menu order that differs from lang order: item 2 is message 3
   * (messages) and item 5 is message 2 (settings), for example.
   */
  private static String[] MENU_CHOICES =  new String[9] ; // пункты основного меню
 private static String[] MENU_CATEGORY =  new String[6] ; // послед. категории
 /**
  * Titles: 0 main list, 1 operator list, 2 payment list, 3 language list; SELECT handling
  * identifies a list by its title.
  */
 private static String[] WINDOWS = new String[4]; // заголовки окон
  // курс для пересчёта суммы в USD
  float kurs;
  String paytmp;
 /**
  * Row 0 of each table holds the list label and row 1 the detail text of each report line;
  * Terminal rebuilds them from stores g1, g2, g4 and g7.
  */
 private static String[][] P1_Menu; // отчёт об ошибочных платежах
 private static String[][] P2_Menu; // статистика платежей
 private static String[][] P4_Menu; 
 private static String[][] P7_Menu;
  private List P1List;
  private List P2List;
  private List P4List;
  private List P7List;
  private List mainList; // Окно вывода главного меню
  private List ReportList; // Окно вывода ведомостей
  private List GoodList;
  private List CategoryList;
  private List Setting; // окно список пунктов настроек
  List OperatorsList; // окног списка операторов
  private List PayList; // окно вывода очерёдности платежей
  private List SkladList; // окно вывода склада
  private List NewsList; // окно вывода списка новостей
  private List Lang; // окно вывода списка языков
  private static String[] MENU_CHOICES_OPERATORS ; // строка пунктов меню для экрана операторов
  private static String[] MENU_CHOICES_PayList ; // строка пунктов меню платежей
  private static String[] MENU_CHOICES_NewsList; // строка пунктов меню новостей
  /**
   * Holds only the operators of the chosen category; index i matches item i of OperatorsList
   * because ExistsOperators fills both together.
   */
  private static String[] OPERATORS;  // записи операторов: артикул/название/код/длина номера/суммы и проценты вознаграждения/
  /**
   * Whole operator store text including the version record; GetNamePost searches it for operator
   * names.
   */
  private static String OPERATORSALL;
  private static String Selectted_Opeartor;
  private static String Selectted_Pay;
  /**
   * Text of the selected item; compared with the menu arrays to decide the action.
   */
  String selectedItem; // пункт меню выбранный пользователем
  /**
   * Required account number length from the operator record, as text; becomes the Phone field's
   * maximum size.
   */
  String dlina; // длина номера счёта превую группу
  /**
   * Received text not yet split into segments; run removes each complete '$k$'-terminated segment
   * and keeps any tail.
   */
  String allzapros= ""; // полученные от сервера данные
  // предупреждение об ошибке
  Alert alertMain = new Alert("Express Error","", null, AlertType.ERROR);
  // окно меню платежей
   private Form PayMenu; 
 // окно меню поиск платежа
  private Form FindMenu;
  // окно ожидания соединения с сервером
  private Form connectForm;
  // окно вывода сообщений с сервра
  private Form displayForm;
  // окно процентов вознаграждения
  private Form ProcForm;
  // окно установки настройки IP
  private Form IPForm;
  // окно замены пароля
  private Form Pasw;
  // окно информации о программе
  private Form About;
  // пункты ввода источкика платежа
  private StringItem SelOperator;
  /**
   * Operator name shown on the commission form.
   */
  private StringItem SelOperator1;
  // кодировка для данных платежа
  private StringItem SelCode;
  // суммы и проценты вознаграждения
  TextField Sum1;
  /**
   * The three Sum/Proc pairs show and edit the commission tiers of one operator; saving sends them
   * only if one differs from the values parsed from the operator record.
   */
  TextField Proc1;
  TextField Sum2;
  TextField Proc2;
  TextField Sum3;
  TextField Proc3;
  // IP Adres and Port
  TextField IPAdress;
  /**
   * Address and port used by run to build the socket URL; Get_IPAdress fills them from the "conec"
   * store and run moves the address to another preset after a failed connect.
   */
  TextField IPPort;
  // поля меню платежей для ввода разных зачение платежа
  private TextField Phone;
  /**
   * Number typed on the payment search form, sent as the Ux request.
   */
  private TextField Phone1;
  /**
   * Money and Cent hold whole somoni and diram; itemStateChanged turns them into SummaPost and
   * Dollar.
   */
  private TextField Money;
  private TextField Cent;
  /**
   * Read-only; shows the sum after commission divided by kurs, cut to two decimals.
   */
  private TextField Dollar;
  /**
   * Read-only; holds the sum after commission that is stored and sent with the payment, or "9999"
   * when validateInput found it empty.
   */
  private TextField SummaPost;
  // поле вывода сообщений
  private StringItem messageLabel;
  // форма  ввода логина и пароля, замены пароля
    Form loginForm;
    /**
     * Shared by the login, settings and commission forms; komanda 4, 20 or 880 decides what it
     * saves, and it is removed from the login form after a successful save.
     */
    Command saveCommand;
    TextField username;
    TextField password;
    /**
     * Old password and two entries of the new one on the password-change form; only the first new
     * entry is sent.
     */
    TextField OldPasw;
    TextField NewPas0;
    TextField NewPas1;
    StringItem mesLabel;
    StringItem mesLabel2;
    // комманда для продолжения подтверждения платежа
    private Command PayCommand;
    // команда назад
    private Command back;
    // команда обновления отчётов
    private Command Update;
    //комманда перехода на окно просмотра инфомации о платеже
    private Command ViewPay;
    //комманда оплаты всех неоплаченных платежей
    private Command payall;
    // комманда удаление платежа
    private Command delet;
    // Команда обновление списка статусов платежей из ожидания в блоке платежей
    private Command updatestatus;
    // комманда выхода из программы
    private Command exit;
    /**
     * Operator name as shown in the list, with a leading '1' marker removed.
     */
    private String selOper;   // название выбранного оператора
    private String selOper_Codes; // код выбранного оператора + Код города + длина счёта + Процент комиссиий
    /**
     * First field of the operator record, or code&second field& for a stock item; stored as column
     * 3 of the payment and sent after '!' in an Uo segment.
     */
    private String Articul; // Ариткул
    /**
     * Whole "auth" store text, login_password# (e.g. 12345_pw#); the text before '_' is the login
     * and the trailing '#' separates it from what follows in a request.
     */
    private String log_pass;
    /**
     * Text from the store named after the login, ending in ")#"; placed directly before the
     * payment code in Uo segments.
     */
    private String certificat = "";
    /**
     * First record of the operator store, sent as the list version in Uc segments.
     */
    private String ver_oper;
    /**
     * Number and money of the payment being confirmed; number is the Phone label prefix plus the
     * typed digits.
     */
    private String number;
    private String money;
    private String cent;
    /**
     * Connection progress text on the connect form, updated by run with the address and then with
     * the spinner frames.
     */
    private StringItem dinam;
    /**
     * Commission tiers of the selected operator as text: tier n applies percent Proccn to sums up
     * to Summn.
     */
    private String Summ1;
    private String Procc1;
    private String Summ2;
    private String Procc2;
    private String Summ3;
    private String Procc3;
    /**
     * Preset server commands on the settings form; their labels come from IP_CHOICES.
     */
    private Command IP1;
    private Command IP2;
    private Command IP3;
    /**
     * Index into s_dinam, advanced once per read and wrapped from 3 back to 0.
     */
    int din = 0; // динамика процесса соединения
    /**
     * Row of TablePay whose status a 'z' reply segment updates; set when a listed payment is
     * selected for a status query.
     */
    int sendpay = 0; // индекс отправленного платежа
    private static String[] s_dinam = new String[4]; // динам процесс соединения
 static {
  // Spinner frames shown in turn while a reply is read.
  s_dinam[0] = " \\"; s_dinam[1] = " | "; s_dinam[2] = " /"; s_dinam[3] = "---";
 }
 /**
  * Инициализация пунктов меню по запрошенному языку
  */
 private void initialize() {
  // Builds the whole user interface for language l and loads the user's data; the order of steps
  // matters because Get_Login_Password sets login and the main title before the store-reading
  // helpers run.
  display = Display.getDisplay(this);
  // ReadFile returns the stored record plus '#', so a saved "1#" reads back as "1#"; anything
  // else, including an empty store, selects English.
  try { if (ReadFile("lang").equals("1#")) {l = 1;}
   else if (ReadFile("lang").equals("2#")) {l = 2;}
   else {l = 0;}
  } catch (RecordStoreException ex2) {  alertMain.setTimeout(Alert.FOREVER); alertMain.setString("Initializ="+ex2); display.setCurrent(alertMain,mainList); l = 0;}
  // A missing image shows an alert but initialization goes on, leaving the remaining images of
  // that block null.
  try {
    MyImage = Image.createImage("/99.PNG");
    PayImage = Image.createImage("/5.PNG");
    AlertImage = Image.createImage("/ErrorClaim.PNG");
    OperImage =    Image.createImage("/6.PNG");
    I_PayG =    Image.createImage("/78.PNG");
    I_Pay0 =    Image.createImage("/77.PNG");
    I_Pay5 =    Image.createImage("/88.PNG");
    I_Pay3 =    Image.createImage("/76.PNG");
    I_PayB =    Image.createImage("/79.PNG");
    I_NewsO =   Image.createImage("/3.PNG");
    I_NewsC =    Image.createImage("/conz.PNG");
  }  catch (IOException ex1) {    alertMain.setTimeout(Alert.FOREVER);    alertMain.setString("Image1="+ex1);    display.setCurrent(alertMain,mainList);  }
   // Menu arrays take their texts from lang now so that later string comparisons in commandAction
   // use the current language.
   REPORT_CHOICES[0] = lang[l][54];
   REPORT_CHOICES[1] = lang[l][55];
   REPORT_CHOICES[2] = lang[l][57];
   REPORT_CHOICES[3] = lang[l][80];
   GOOD_CHOICES[0] = lang[l][59];   GOOD_CHOICES[1] = lang[l][61];
   GOOD_CHOICES[2] = lang[l][80]; GOOD_CHOICES[3] = lang[l][82];
   SETTING_CHOICES[0] = lang[l][65]; SETTING_CHOICES[1] = lang[l][66]; SETTING_CHOICES[2] = lang[l][86];
   MENU_CHOICES[0] = lang[l][0]; MENU_CHOICES[1] = lang[l][1]; MENU_CHOICES[2] = lang[l][3]; MENU_CHOICES[3] = lang[l][53]; MENU_CHOICES[4] = lang[l][58];MENU_CHOICES[5] = lang[l][2]; MENU_CHOICES[6] = lang[l][4]; MENU_CHOICES[7] = lang[l][5]; MENU_CHOICES[8] = lang[l][6];
   MENU_CATEGORY[0] = lang[l][71]; MENU_CATEGORY[1] = lang[l][72]; MENU_CATEGORY[2] = lang[l][73]; MENU_CATEGORY[3] = lang[l][74]; MENU_CATEGORY[4] = lang[l][75]; MENU_CATEGORY[5] = lang[l][76];
   WINDOWS[0]=lang[l][13];WINDOWS[1]=lang[l][14];WINDOWS[2]=lang[l][15];WINDOWS[3]=lang[l][16];
    try {
     CATEGORY_IMAGE[0] = Image.createImage("/T.PNG");
     CATEGORY_IMAGE[1] = Image.createImage("/c2.PNG");
     CATEGORY_IMAGE[2] = Image.createImage("/C3.PNG");
     CATEGORY_IMAGE[3] = Image.createImage("/c4.PNG");
     CATEGORY_IMAGE[4] = Image.createImage("/c5.PNG");
     CATEGORY_IMAGE[5] = Image.createImage("/c6.PNG");
     MENU_IMAGE[0] = Image.createImage("/0.PNG");
     MENU_IMAGE[1] = Image.createImage("/1.PNG");
     MENU_IMAGE[2] = Image.createImage("/3.PNG");
     MENU_IMAGE[3] = Image.createImage("/a7.PNG");
     MENU_IMAGE[4] = Image.createImage("/8.PNG");
     MENU_IMAGE[5] = Image.createImage("/2.PNG");
     MENU_IMAGE[6] = Image.createImage("/4.PNG");
     MENU_IMAGE[7] = Image.createImage("/7.PNG");
     MENU_IMAGE[8] = Image.createImage("/6.PNG");
     REPORT_IMAGE[0] = Image.createImage("/a72.PNG");
     REPORT_IMAGE[1] = Image.createImage("/a71.PNG");
     REPORT_IMAGE[2] = Image.createImage("/find.PNG");
     REPORT_IMAGE[3] = Image.createImage("/a7.PNG");
     GOOD_IMAGE[0] = Image.createImage("/allprice.PNG");
     GOOD_IMAGE[1] = Image.createImage("/sklad.PNG");
     GOOD_IMAGE[2] = Image.createImage("/a7.PNG");
     GOOD_IMAGE[3] = Image.createImage("/a72.PNG");
    } catch (IOException ex) {     alertMain.setTimeout(Alert.FOREVER); alertMain.setString("Initializ2="+ex);    display.setCurrent(alertMain,mainList);  }
   // Lists are created before any helper that appends to them or sets their titles.
   mainList = new List(WINDOWS[0], Choice.IMPLICIT, MENU_CHOICES, MENU_IMAGE);
   Lang = new List(WINDOWS[3], Choice.IMPLICIT, LANG_CHOICES, null);
   PayList = new List(WINDOWS[2], Choice.IMPLICIT);
   SkladList = new List(WINDOWS[2], Choice.IMPLICIT);
   // The news list title is the menu item text, which the SELECT handler uses to recognise it.
   NewsList = new List(MENU_CHOICES[2], Choice.IMPLICIT);
   OperatorsList = new List(WINDOWS[1], Choice.IMPLICIT);
   // Report list titles double as the keys the SELECT handler compares with.
   P1List = new List(lang[l][54], Choice.IMPLICIT);  
   P2List = new List(lang[l][55], Choice.IMPLICIT);  
   P4List = new List(lang[l][80], Choice.IMPLICIT);  
   P7List = new List(lang[l][82], Choice.IMPLICIT);
   // Get_Login_Password runs first because it sets login, which Terminal uses in the g1, g2 and g4
   // store names, and it needs mainList to exist for its title update.
   log_pass = Get_Login_Password(); Terminal(1);Terminal(2);Terminal(4);IPForm = new Form(lang[l][2]);  ProcForm  = new Form(lang[l][83]); Pasw = new Form(lang[l][66]);
   ReportList = new List(lang[l][53], Choice.IMPLICIT, REPORT_CHOICES, REPORT_IMAGE);
   Setting = new List(lang[l][2], Choice.IMPLICIT, SETTING_CHOICES, null);
   CategoryList = new List(lang[l][77], Choice.IMPLICIT, MENU_CATEGORY, CATEGORY_IMAGE);
   GoodList = new List(lang[l][58], Choice.IMPLICIT, GOOD_CHOICES, GOOD_IMAGE);
   // Sets ver_oper and OPERATORSALL, writing the built-in operator list to the store when it is
   // empty.
   OperatorVer(); // чтение списка операторов и его версии
   exit = new Command(lang[l][7], Command.EXIT,1);
   mainList.addCommand(exit);
   back = new Command(lang[l][21], Command.BACK, 1);
   payall = new Command(lang[l][47], Command.SCREEN, 1);
   updatestatus = new Command(lang[l][64], Command.SCREEN, 1);
  Update = new Command(lang[l][56], Command.SCREEN, 1);
  delet = new Command(lang[l][48], Command.SCREEN, 1);
  ViewPay = new Command(lang[l][52], Command.SCREEN, 1);
  OperatorsList.addCommand(back);
  OperatorsList.addCommand(ViewPay);
  PayList.addCommand(back);
  SkladList.addCommand(back);
  SkladList.addCommand(Update);
  NewsList.addCommand(back);
  ReportList.addCommand(back);
  GoodList.addCommand(back);
  PayList.addCommand(ViewPay);
  PayList.addCommand(payall);
  PayList.addCommand(delet);
  PayList.addCommand(updatestatus);
  Lang.addCommand(back); Lang.setCommandListener(this);
  Setting.addCommand(back); Setting.setCommandListener(this);
    CategoryList.addCommand(back); CategoryList.setCommandListener(this);
    ReportList.setCommandListener(this);
    GoodList.setCommandListener(this);
    SkladList.setCommandListener(this);
   About = new Form("About Express Pay");
   About.append(MyImage); About.append("EXPRESS PAY DILER \n\n"); About.append("EP Diler for J2ME ver."+ver_program+"\n");
   About.append("tel:+000(00)5550100\n"); About.append("tel:+000(0000)55501,55502\n"); About.append("www.dealer.example, wap.dealer.example");
   About.addCommand(back);    About.setCommandListener(this);
   // Fills the payment list; needs PayList, SkladList and the status images created above, and
   // reads the stock store first to decide on the warehouse row.
   ExistsPay();
   // подтверждающие кнопки Принять
   PayCommand = new Command("OK", Command.OK, 0);
   // окно ввода комманд для создания нового платежа
   PayMenu = new Form(lang[l][0]);
   // Search form with one number field; PayCommand on it sends an Ux request when komanda is 73.
   FindMenu = new Form(lang[l][57]);
   SelOperator = new StringItem("", ""); SelOperator1 = new StringItem("", "");
   SelCode = new StringItem("", "");
   // Starts empty; each 'N' news segment is appended and the ticker attached to the main list.
   ticker = new Ticker("");
   // Field sizes limit input to 16 characters for the address and 5 digits for the port.
   IPAdress = new TextField(lang[l][50]+":", "", 16, TextField.URL);
   IPPort  = new TextField(lang[l][51]+":", "", 5, TextField.NUMERIC);
   // Sum limits take up to 9 digits and percents up to 4 decimal characters; setString on these
   // throws if the operator record holds longer or non-matching text, which the view handler
   // catches.
   Sum1 = new TextField("1."+lang[l][84], "", 9, TextField.NUMERIC);
   Proc1  = new TextField("1."+lang[l][85], "", 4, TextField.DECIMAL);
   Sum2 = new TextField("2."+lang[l][84], "", 9, TextField.NUMERIC);
   Proc2  = new TextField("2."+lang[l][85], "", 4, TextField.DECIMAL);
   Sum3 = new TextField("3."+lang[l][84], "", 9, TextField.NUMERIC);
   Proc3  = new TextField("3."+lang[l][85], "", 4, TextField.DECIMAL);
   // Phone's maximum size and constraint are reset for each operator; its label later carries the
   // operator code that is prepended to the number.
   Phone = new TextField(lang[l][23]+":", "", 12, TextField.NUMERIC);
   Phone1 = new TextField(lang[l][23]+":", "", 12, TextField.NUMERIC);
   Money = new TextField(lang[l][24]+":", "", 6, TextField.NUMERIC);
   Cent = new TextField(lang[l][25]+":", "", 4, TextField.NUMERIC);
   // itemStateChanged compares labels with lang[l][24] or lang[l][25] plus ':' to tell whether
   // Money or Cent changed, so those labels must keep that form.
   Dollar = new TextField(lang[l][79]+":", "", 15, TextField.UNEDITABLE );
   SummaPost = new TextField(lang[l][78]+":", "", 15, TextField.UNEDITABLE );
   SkladList.addCommand(PayCommand);
    P1List.addCommand(back); P2List.addCommand(back); P4List.addCommand(back); P7List.addCommand(back);
    P1List.addCommand(Update); P2List.addCommand(Update); P4List.addCommand(Update); P7List.addCommand(Update);
    P1List.setCommandListener(this); P2List.setCommandListener(this); P4List.setCommandListener(this); P7List.setCommandListener(this);
    // Payment form order: operator name, payment code, number, whole and fractional money, sum
    // after commission, USD.
    PayMenu.append(SelOperator); PayMenu.append(SelCode);
    PayMenu.append(Phone); PayMenu.append(Money); PayMenu.append(Cent);
    PayMenu.append(SummaPost); PayMenu.append(Dollar);
    FindMenu.append(Phone1);
    PayMenu.addCommand(PayCommand); PayMenu.addCommand(back);
    FindMenu.addCommand(PayCommand); FindMenu.addCommand(back);
    PayMenu.setCommandListener(this); PayMenu.setItemStateListener(this);
    FindMenu.setCommandListener(this);
    // Created with no text; run writes the connection progress into it.
    dinam = new StringItem(null, null);
    // окно соединения
    connectForm = new Form(lang[l][26]);
    // messageLabel first serves the connect form and is then reassigned below to the reply form,
    // so later setText calls change only the reply form's text.
    messageLabel = new StringItem(null, lang[l][27]);
    IP1 = new Command(IP_CHOICES[0], Command.SCREEN, 1);
    IP2 = new Command(IP_CHOICES[1], Command.SCREEN, 1);
    IP3 = new Command(IP_CHOICES[2], Command.SCREEN, 1);
    connectForm.append(messageLabel);
    connectForm.append(dinam);
    connectForm.addCommand(back);
    connectForm.setCommandListener(this);
    // окно вывода
    displayForm =  new Form(lang[l][28]);
    messageLabel = new StringItem(null, null);
    displayForm.append(messageLabel);
    displayForm.addCommand(back);
    displayForm.setCommandListener(this);
    OperatorsList.setCommandListener(this);
    PayList.setCommandListener(this);
    NewsList.setCommandListener(this);
    loginForm = new Form(lang[l][4]);
    saveCommand = new Command(lang[l][22], Command.OK, 0);
    // Login is up to 5 digits; the password fields accept any text up to 12 characters.
    username = new TextField(lang[l][17]+":", "", 5, TextField.NUMERIC);
    password = new TextField(lang[l][18]+":", "", 12, TextField.ANY);
    OldPasw = new TextField(lang[l][67]+":", "", 12, TextField.ANY);
    NewPas0 = new TextField(lang[l][68]+":", "", 12, TextField.ANY);
    NewPas1 = new TextField(lang[l][68]+":", "", 12, TextField.ANY);
    mesLabel = new StringItem("", "");
    mesLabel2 = new StringItem("", "");
    loginForm.append(username);
    loginForm.append(password);
    loginForm.append(mesLabel);
    loginForm.addCommand(back);
    loginForm.setCommandListener(this);
    mainList.setCommandListener(this);
    // Password-change form: old password and the new one twice; PayCommand sends the request.
    Pasw.append(OldPasw);Pasw.append(NewPas0);Pasw.append(NewPas1);
    Pasw.addCommand(back); Pasw.addCommand(PayCommand); Pasw.setCommandListener(this);
    IPForm.addCommand(saveCommand);IPForm.addCommand(back); ProcForm.addCommand(saveCommand);ProcForm.addCommand(back);
    ProcForm.append(SelOperator1); ProcForm.append(Sum1); ProcForm.append(Proc1); ProcForm.append(Sum2); ProcForm.append(Proc2); ProcForm.append(Sum3); ProcForm.append(Proc3);
    IPForm.append(IPAdress); IPForm.append(IPPort);
    IPForm.append(mesLabel2);
    // Preset server commands fill the address and port fields; saveCommand stores them.
    IPForm.addCommand(IP1);IPForm.addCommand(IP2); IPForm.addCommand(IP3);
    IPForm.addCommand(saveCommand);IPForm.addCommand(back);
    IPForm.setCommandListener(this);ProcForm.setCommandListener(this);
    // Sets the address and port before any request thread can read them.
    Get_IPAdress();
    // Exchange rate for the USD field, stored as the rate followed by '#'; the part before '#' is
    // parsed, an empty store gives 4.5 and unparsable text gives 1.
    try {Zapros =  ReadFile("Kurs");}catch (RecordStoreException exy){Zapros = "4.5#";}
    if (Zapros.equals("")){Zapros = "4.5#";}
    Zapros = Zapros.substring(0,Zapros.indexOf("#")); try {kurs = Float.parseFloat(Zapros); } catch(Exception ex) {kurs = 1;}
    // Ends on the main list, also after a language or login change.
    display.setCurrent(mainList); }

  protected void startApp() {
    // display is null only before the first initialize, so resuming after a pause keeps the
    // current screens and data.
    if(display == null) {
      initialize();
        mainList.setCommandListener(this);
        display.setCurrent(mainList);        }    }

  protected void pauseApp() {}
  protected void destroyApp(boolean unconditional) {}

  /**
   * Dispatches every command: List.SELECT_COMMAND is matched by the title of the list it came
   * from, other commands by identity with komanda deciding their meaning. Most branches only
   * switch screens and set komanda; network actions build Zapros and start run on a new thread
   * while showing the connect form.
   */
  public void commandAction(Command cmd, Displayable d) {
      if (cmd == List.SELECT_COMMAND){
        // The selected index becomes l directly; it is saved and initialize rebuilds every screen
        // and menu text in the new language.
        if(d.getTitle().equals(WINDOWS[3])) {l = Lang.getSelectedIndex();
           try { if (l == 0) WriteFile("lang", "0#");else if (l == 1) WriteFile("lang", "1#");else if (l == 2) WriteFile("lang", "2#");else WriteFile("lang", "0#"); }
          catch (RecordStoreException ex) { alertMain.setTimeout(Alert.FOREVER); alertMain.setString("Write File Lang="+ex);  display.setCurrent(alertMain,mainList);        }
           initialize();
        }
        else
          if (d.getTitle().equals(mainList.getTitle())) {
      // The main title carries the login, so the list is recognised by its current title and the
      // item by its text, not by index.
      selectedItem = mainList.getString(mainList.getSelectedIndex());
        if (selectedItem.equals(MENU_CHOICES[0]))  { komanda = 0; display.setCurrent(PayList);   }
        // Balance request; without a stored login an alert returns to the main menu instead.
        if (selectedItem.equals(MENU_CHOICES[1]))  { komanda = 1;  log_pass = Get_Login_Password();
          if (log_pass.equals("")) { Alert alert = new Alert(lang[l][19], lang[l][20] ,AlertImage, AlertType.ERROR);  alert.setTimeout(Alert.FOREVER);  display.setCurrent(alert,mainList); }
          else {
          // Three segments: login with program version, operator list version (Uc) and balance for
          // the login (Ub). With log_pass 12345_pw# and version V it reads
          // UU12345_pw#T.28$k$UcV$k$Ub12345$k$.
          Zapros = "UU" + log_pass + ver_program + "$k$"+"Uc" +ver_oper + "$k$Ub"+log_pass.substring(0, log_pass.indexOf("_")) + "$k$";
          // run reads Zapros and komanda from this object, so both must be set before start.
          Thread t = new Thread(this); t.start(); display.setCurrent(connectForm);           }       }
        // Rebuilds the news list from the store before showing it.
        if (selectedItem.equals(MENU_CHOICES[2])) { komanda = 3; ReadNews();  display.setCurrent(NewsList);        }
        if (selectedItem.equals(MENU_CHOICES[3])) { komanda = 7;  display.setCurrent(ReportList);        }
        if (selectedItem.equals(MENU_CHOICES[4])) { komanda = 8;  display.setCurrent(GoodList);        }
        if (selectedItem.equals(MENU_CHOICES[5])) { komanda = 2;  display.setCurrent(Setting);        }
        // saveCommand is added again because a successful save removes it from the login form.
        if (selectedItem.equals(MENU_CHOICES[6])) { komanda = 4; loginForm.addCommand(saveCommand);mesLabel.setText("");  display.setCurrent(loginForm);        }
        if (selectedItem.equals(MENU_CHOICES[7])) { komanda = 5;  display.setCurrent(Lang);        }
        if (selectedItem.equals(MENU_CHOICES[8])) { komanda = 6;  display.setCurrent(About);        }        }
        // The settings list is found by its title, message 2; this test stands apart from the
        // chain above and is checked for every selection.
        if(d.getTitle().equals(lang[l][2])) {
        selectedItem = Setting.getString(Setting.getSelectedIndex());
        if (selectedItem.equals(SETTING_CHOICES[0])) {  komanda = 20;    mesLabel2.setText(""); display.setCurrent(IPForm); }
        else  if (selectedItem.equals(SETTING_CHOICES[1])) {  komanda = 21;    mesLabel2.setText(""); display.setCurrent(Pasw); }
        else if (selectedItem.equals(SETTING_CHOICES[2])) { komanda = 22; komanda = 1;  log_pass = Get_Login_Password();
          if (log_pass.equals("")) { Alert alert = new Alert(lang[l][19], lang[l][20] ,AlertImage, AlertType.ERROR);  alert.setTimeout(Alert.FOREVER);  display.setCurrent(alert,mainList); }
          else {
          // Same request as the balance item, but with operator version "00" instead of ver_oper;
          // komanda is left at 1 so errors and back lead to the main menu.
          Zapros = "UU" + log_pass + ver_program + "$k$"+"Uc" +"00" + "$k$Ub"+log_pass.substring(0, log_pass.indexOf("_")) + "$k$";
          Thread t = new Thread(this); t.start(); display.setCurrent(connectForm);            }         }
        }
      if (d.getTitle().equals(lang[l][58])) {
        selectedItem = GoodList.getString(GoodList.getSelectedIndex());
        // ReadSklad(0) loads the price list and retitles SkladList as message 59; ReadSklad(1)
        // loads stock and retitles it as message 61. The SELECT handler below uses that title to
        // tell the two apart.
        if (selectedItem.equals(GOOD_CHOICES[0])) {  komanda = 81; ReadSklad(0);  display.setCurrent(SkladList);        }
        if (selectedItem.equals(GOOD_CHOICES[1])) {  komanda = 82; ReadSklad(1);  display.setCurrent(SkladList);        }
        // Sales and contract lists were filled from stores g4 and g7 at start-up or by the last
        // Update.
        if (selectedItem.equals(GOOD_CHOICES[2])) {  komanda = 83; display.setCurrent(P4List);        }
        if (selectedItem.equals(GOOD_CHOICES[3])) {  komanda = 84; display.setCurrent(P7List);        }
      }
      if (d.getTitle().equals(lang[l][53])) {
        selectedItem = ReportList.getString(ReportList.getSelectedIndex());
        if (selectedItem.equals(lang[l][54])) {                komanda = 71; display.setCurrent(P1List);      }
        if (selectedItem.equals(lang[l][55])) {                komanda = 72; display.setCurrent(P2List);      }
        // Clears the number so the search form starts empty.
        if (selectedItem.equals(lang[l][57])) {                komanda = 73; 
        Phone1.setString("");
        display.setCurrent(FindMenu);      }
        if (selectedItem.equals(lang[l][80])) {                komanda = 74; display.setCurrent(P4List);      }
      }
      // Choosing an operator prepares a new payment: it parses the operator record, gives the
      // payment a time-based code and opens the payment form.
      if (d.getTitle().equals(WINDOWS[1])) {
          // Time is read once so all parts of the payment code come from the same instant.
          Calendar cal=Calendar.getInstance();
          log_pass = Get_Login_Password();
          if (log_pass.equals("")) { Alert alert = new Alert(lang[l][19], lang[l][20] ,AlertImage, AlertType.ERROR);  alert.setTimeout(Alert.FOREVER);  display.setCurrent(alert,mainList); }
          else {
          komanda = 99;
        selectedItem = OperatorsList.getString(OperatorsList.getSelectedIndex());
        selOper = selectedItem;

        // Автомат извлечения данных об операторе
          selOper_Codes = OPERATORS[OperatorsList.getSelectedIndex()];
          // Код счёта
          int pos1 = selOper_Codes.indexOf("/");
          // Operator record layout as parsed here:
          // articul/name/code/length/sum1/percent1/sum2/percent2/sum3/percent3/...; each step cuts
          // one field off the front.
          Articul = selOper_Codes.substring(0, pos1);
          // Skips articul and name with their two slashes at once: for 42/Abc/... the offset is 2
          // + 3 + 2 = 7, the start of the code field.
          pos1 = Articul.length()  + selOper.length() + 2;
          selOper_Codes = selOper_Codes.substring(pos1);
          // Код Города
          pos1 = selOper_Codes.indexOf("/");
          // Operator code shown as the number field's label and later prepended to the typed
          // number.
          String tel = selOper_Codes.substring(0, pos1);
          selOper_Codes = selOper_Codes.substring(pos1 + 1);
          // Длина номера счёта
          pos1 = selOper_Codes.indexOf("/");
          // Text of the required number length; passed to setMaxSize below, and validateInput
          // demands exactly that many characters.
          dlina = selOper_Codes.substring(0, pos1);
          selOper_Codes = selOper_Codes.substring(pos1 + 1);
          // Условие оплаты 1 сумма
          pos1 = selOper_Codes.indexOf("/");
          Summ1 = selOper_Codes.substring(0, pos1);
          selOper_Codes = selOper_Codes.substring(pos1 + 1);
          // Условие оплаты 1 процент
          pos1 = selOper_Codes.indexOf("/");
          Procc1 = selOper_Codes.substring(0, pos1);
          selOper_Codes = selOper_Codes.substring(pos1 + 1);
          // Условие оплаты 2 сумма
          pos1 = selOper_Codes.indexOf("/");
          Summ2 = selOper_Codes.substring(0, pos1);
          selOper_Codes = selOper_Codes.substring(pos1 + 1);
          // Условие оплаты 2 процент
          pos1 = selOper_Codes.indexOf("/");
          Procc2 = selOper_Codes.substring(0, pos1);
          selOper_Codes = selOper_Codes.substring(pos1 + 1);
          // Условие оплаты 3 сумма
          pos1 = selOper_Codes.indexOf("/");
          Summ3 = selOper_Codes.substring(0, pos1);
          selOper_Codes = selOper_Codes.substring(pos1 + 1);
          // Условие оплаты 3 процент
          pos1 = selOper_Codes.indexOf("/");
          Procc3 = selOper_Codes.substring(0, pos1);
          // Resets the label that the commission tier display may have changed.
          SummaPost.setLabel(lang[l][78]+":");
          // Присваивание уникального кода платежа...
           tmp = log_pass.substring(0, log_pass.indexOf("_")+1);
           // год
           tmp = tmp + String.valueOf(cal.get(Calendar.YEAR)).substring(2);
           // месяц
           Zapros = "0" + String.valueOf((cal.get(Calendar.MONTH)+1));
           // Pads to two digits by prefixing '0' and keeping the last two characters: 7 gives
           // "07", 12 gives "012" and then "12".
           Zapros = Zapros.substring(Zapros.length()-2);
           tmp = tmp + Zapros;
           // день
           Zapros = "0" + String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
           Zapros = Zapros.substring(Zapros.length()-2);
           tmp = tmp + Zapros;
           // час
           Zapros = "0" + String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
           Zapros = Zapros.substring(Zapros.length()-2);
           tmp = tmp + Zapros;
           // минуты
           Zapros = "0" + String.valueOf(cal.get(Calendar.MINUTE));
           Zapros = Zapros.substring(Zapros.length()-2);
           tmp = tmp + Zapros;
           // секунды
           Zapros = "0" + String.valueOf(cal.get(Calendar.SECOND));
           Zapros = Zapros.substring(Zapros.length()-2);
           tmp = tmp + Zapros;
          // The code is the login, '_', then two digits each of year, month, day, hour, minute and
          // second, so login 12345 gives 12345_ and 12 digits; two payments made in the same
          // second get the same code.
          SelCode.setText(tmp);
          Phone.setString("");
          // Throws NumberFormatException if the length field is not a number.
          Phone.setMaxSize(Integer.parseInt(dlina));
          Phone.setLabel(tel);
          // A name starting with '1' marks an operator whose account may contain any characters;
          // the marker is dropped from the shown name and the field switches to TextField.ANY,
          // otherwise it is numeric.
          if (selOper.substring(0,1).equals("1")) {
            selOper = selOper.substring(1);
            if (Phone.getConstraints()  != TextField.ANY)
            Phone.setConstraints(TextField.ANY);
            }
          else
          {
            if (Phone.getConstraints() != TextField.NUMERIC)
            Phone.setConstraints(TextField.NUMERIC);
          }
          SelOperator.setText(selOper);
          // Clears all entry fields so nothing from an earlier payment carries over.
          Phone.setString(""); Money.setString(""); Cent.setString(""); SummaPost.setString("");Dollar.setString("");
          display.setCurrent(PayMenu);          }          }
          // Stock list titled as price list: shows code, name and price of the chosen row.
          if (d.getTitle().equals(GOOD_CHOICES[0])) {
          int i = SkladList.getSelectedIndex();
          komanda = 810;
          TermS = TableSklad[0][i]+" "+TableSklad[1][i]+"-"+TableSklad[2][i]+"\n";messageLabel.setText(TermS);display.setCurrent(displayForm);      }
          if (d.getTitle().equals(GOOD_CHOICES[1])) {
          int i = SkladList.getSelectedIndex();
          // komanda 89 means the stock list was opened from the payment list; 892 keeps that
          // origin so back returns to it with 89 and PayCommand can pay for the item.
          if (komanda == 89)
            komanda = 892;
          else komanda = 820;
          TermS = TableSklad[0][i]+" "+TableSklad[1][i]+"-"+TableSklad[2][i]+"\n";
          TermS = TermS+TableSklad[3][i]+" "+TableSklad[4][i];
          messageLabel.setText(TermS);display.setCurrent(displayForm);      }
          
          // Both the goods and the reports menu open this list, whose title, message 80, equals
          // GOOD_CHOICES[2]; back from the detail goes through goods state 83.
          if (d.getTitle().equals(GOOD_CHOICES[2])) {
          selectedItem = P4List.getString(P4List.getSelectedIndex());
          komanda = 830;
          // Detail text: list title, row label, then the row's detail field from P4_Menu.
          TermS = lang[l][80]+"\n"+P4_Menu[0][P4List.getSelectedIndex()]+"\n"; TermS = TermS+P4_Menu[1][P4List.getSelectedIndex()];
          messageLabel.setText(TermS);display.setCurrent(displayForm);      }
          if (d.getTitle().equals(GOOD_CHOICES[3])) {
          selectedItem = P7List.getString(P7List.getSelectedIndex());
          komanda = 840;
          TermS = lang[l][82]+"\n"+P7_Menu[0][P7List.getSelectedIndex()]+"\n"; TermS = TermS+P7_Menu[1][P7List.getSelectedIndex()];
          messageLabel.setText(TermS);display.setCurrent(displayForm);      }
         // Error-pay report detail; back from 710 returns to the report list.
         if (d.getTitle().equals(lang[l][54])) {
          selectedItem = P1List.getString(P1List.getSelectedIndex());
          komanda = 710;
          TermS = lang[l][54]+"\n"+P1_Menu[0][P1List.getSelectedIndex()]+"\n"; TermS = TermS+P1_Menu[1][P1List.getSelectedIndex()];
          messageLabel.setText(TermS);display.setCurrent(displayForm);      }
          if (d.getTitle().equals(lang[l][55])) {
          selectedItem = P2List.getString(P2List.getSelectedIndex());
          komanda = 720;
          TermS = lang[l][55]+"\n"+P2_Menu[0][P2List.getSelectedIndex()]+"\n"; TermS = TermS+P2_Menu[1][P2List.getSelectedIndex()];
          messageLabel.setText(TermS);display.setCurrent(displayForm);      }
          
          // Opening a news item shows its full text, then rewrites the store with this item's
          // marker replaced by '-' and every item trimmed of the padding ReadNews added.
          if (d.getTitle().equals(MENU_CHOICES[2])) { komanda = 33;messageLabel.setText(TableNews[0][NewsList.getSelectedIndex()]);  display.setCurrent(displayForm); tmp = "";
          // substring(1) drops the old marker of the selected item only; the others keep theirs.
          for (int i = 0; i < NewsList.size(); i++) {  if (i == NewsList.getSelectedIndex()) {tmp = tmp+"-"+TableNews[0][i].substring(1).trim()+"#";}else tmp = tmp+TableNews[0][i].trim()+"#";}
          try {         WriteFile("NewsList"+login, tmp); ReadNews(); }
            catch (RecordStoreException ed) { alertMain.setTimeout(Alert.FOREVER); alertMain.setString("Write NewsList2="+ed); display.setCurrent(alertMain,NewsList);         }    }
          // Category list: item i loads operators of category code i+1 into OperatorsList.
          if (d.getTitle().equals(lang[l][77])) {
          selectedItem = CategoryList.getString(CategoryList.getSelectedIndex());
          if (CategoryList.getSelectedIndex() == 0) {ExistsOperators("1");}
          if (CategoryList.getSelectedIndex() == 1) {ExistsOperators("2");}
          if (CategoryList.getSelectedIndex() == 2) {ExistsOperators("3");}
          if (CategoryList.getSelectedIndex() == 3) {ExistsOperators("4");}
          if (CategoryList.getSelectedIndex() == 4) {ExistsOperators("5");}
          if (CategoryList.getSelectedIndex() == 5) {ExistsOperators("6");}
          komanda = 88;     display.setCurrent(OperatorsList);        }
          else if(d.getTitle().equals(WINDOWS[2])) {
          // The new-payment and warehouse rows start with a space (see ExistsPay), so their labels
          // are found at index 1, which is why the tests below use > 0; any other row is a stored
          // payment.
          selectedItem = PayList.getString(PayList.getSelectedIndex()); komanda = 87;
          if ((selectedItem.indexOf(lang[l][8]) < 0) && (selectedItem.indexOf(lang[l][61]) < 0)){
          log_pass = Get_Login_Password();
          if (log_pass.equals("")) { Alert alert = new Alert(lang[l][19], lang[l][20] ,AlertImage, AlertType.ERROR);  alert.setTimeout(Alert.FOREVER);  display.setCurrent(alert,PayList); }
          else {
          // Status query for one stored payment: Uz with its code minus the status character;
          // sendpay remembers the row for the 'z' reply.
          int pos = PayList.getSelectedIndex();
          certificat = Get_Certificat(); sendpay = pos;
          Zapros = "UU"+log_pass+"$k$Uz"+TablePay[0][pos].substring(1) + "$k$";
          Thread t = new Thread(this); t.start(); display.setCurrent(connectForm);             }   }
          else if (selectedItem.indexOf(lang[l][8]) > 0) { komanda = 87; display.setCurrent(CategoryList);}
          else  if (selectedItem.indexOf(lang[l][61]) > 0) { komanda = 89; display.setCurrent(SkladList);}
        }    }
      // Update on a report or stock list: the request code depends on the list (UR1, UR2, UR4,
      // UR7, URj for prices, URl for stock) and komanda moves to the matching three-digit value so
      // back returns to the list.
      if (cmd == Update) { log_pass = Get_Login_Password();          if (log_pass.equals("")) { Alert alert = new Alert(lang[l][19], lang[l][20] ,AlertImage, AlertType.ERROR);   alert.setTimeout(Alert.FOREVER);
          if (komanda == 71 || komanda == 72 || komanda == 74) display.setCurrent(alert,ReportList);  }
        else {
          if (komanda == 71) {   komanda = 710;Zapros = "UU"+log_pass+"$k$"+    "UR1"+log_pass.substring(0, log_pass.indexOf("_"))+"$k$";
          }
          if (komanda == 72) {   komanda = 720;Zapros = "UU"+log_pass+"$k$"+    "UR2"+log_pass.substring(0, log_pass.indexOf("_"))+"$k$";
          }
          if (komanda == 74) {   komanda = 740;Zapros = "UU"+log_pass+"$k$"+    "UR4"+log_pass.substring(0, log_pass.indexOf("_"))+"$k$";
          }
          // The goods sales list uses the same UR4 request as the report version; the reply goes
          // to store g4 either way.
          if (komanda == 83) {   komanda = 830;Zapros = "UU"+log_pass+"$k$"+    "UR4"+log_pass.substring(0, log_pass.indexOf("_"))+"$k$";
          }
          if (komanda == 84) {   komanda = 840;Zapros = "UU"+log_pass+"$k$"+    "UR7"+log_pass.substring(0, log_pass.indexOf("_"))+"$k$";
          }
          if (komanda == 81) {   komanda = 810;Zapros = "UU"+log_pass+"$k$"+    "URj"+log_pass.substring(0, log_pass.indexOf("_"))+"$k$";
          }
          if (komanda == 82) {   komanda = 820;Zapros = "UU"+log_pass+"$k$"+    "URl"+log_pass.substring(0, log_pass.indexOf("_"))+"$k$";
          }
          // The stock list opened from the payment list also asks for URl; its reply refreshes
          // both stock and payment list.
          if (komanda == 89) {   komanda = 890;Zapros = "UU"+log_pass+"$k$"+    "URl"+log_pass.substring(0, log_pass.indexOf("_"))+"$k$";
          }
          Thread t = new Thread(this); t.start(); display.setCurrent(connectForm);           }          }
      // Deleting needs a row above 0, since row 0 is the new-payment entry.
      if ((cmd == delet) && (PayList.getSelectedIndex() > 0))  // удалить листнутый платеж
        {  
        int pos = PayList.getSelectedIndex(); Zapros = "";
        int sk;
        // First stored payment row: 2 when the warehouse row exists, otherwise 1; rows from there
        // are rebuilt as code=number=sum=articul# records, leaving out the selected one.
        if (SkladList.size()>0) sk = 2;else sk = 1;
        for (int i = sk; i < PayList.size(); i++) { if (pos != i){Zapros = Zapros+TablePay[0][i]+"="+TablePay[1][i]+"="+TablePay[2][i]+"="+TablePay[3][i]+"#";}}
        // ExistsPay reloads the table and list from the rewritten store.
        try {         WriteFile("PayList"+login, Zapros); ExistsPay();}
        catch (RecordStoreException ex1) { alertMain.setTimeout(Alert.FOREVER); alertMain.setString("Write Paylist="+ex1);  display.setCurrent(alertMain,mainList);        }
        display.setCurrent(PayList); komanda = 0;      }
      else  if (komanda == 0 && cmd == ViewPay && PayList.getSelectedIndex() > 0) { komanda = 87;
        // Payment details: code with status, operator or item name looked up by articul, number
        // and sum.
        tmpView = "N "+TablePay[0][PayList.getSelectedIndex()]+"\n"+   GetNamePost(TablePay[3][PayList.getSelectedIndex()])+"\n"+   TablePay[1][PayList.getSelectedIndex()]+"\n"+TablePay[2][PayList.getSelectedIndex()]+" "+lang[l][24];
        messageLabel.setText(tmpView);display.setCurrent(displayForm);      }
      else  if (komanda == 88 && cmd == ViewPay) {  komanda = 880;
        // View on the operator list opens the commission form for the highlighted operator,
        // parsing its record the same way as the payment path.
        selectedItem = OperatorsList.getString(OperatorsList.getSelectedIndex());
          selOper = selectedItem;
          // Автомат извлечения данных об операторе
          selOper_Codes = OPERATORS[OperatorsList.getSelectedIndex()];
          // Код счёта
          int pos1 = selOper_Codes.indexOf("/");
          Articul = selOper_Codes.substring(0, pos1);
          pos1 = Articul.length() + selOper.length() + 2;
          selOper_Codes = selOper_Codes.substring(pos1);
          // Код Города
          pos1 = selOper_Codes.indexOf("/");
          String city_code = selOper_Codes.substring(0, pos1);
          selOper_Codes = selOper_Codes.substring(pos1 + 1);
          // Длина номера счёта
          pos1 = selOper_Codes.indexOf("/");
          dlina = selOper_Codes.substring(0, pos1);
          selOper_Codes = selOper_Codes.substring(pos1 + 1);
          // Условие оплаты 1 сумма
          pos1 = selOper_Codes.indexOf("/");
          Summ1 = selOper_Codes.substring(0, pos1);
          selOper_Codes = selOper_Codes.substring(pos1 + 1);
          //  Условие оплаты 1 процент
          pos1 = selOper_Codes.indexOf("/");
          Procc1 = selOper_Codes.substring(0, pos1);
          selOper_Codes = selOper_Codes.substring(pos1 + 1);
          //  Условие оплаты 2 сумма
          pos1 = selOper_Codes.indexOf("/");
          Summ2 = selOper_Codes.substring(0, pos1);
          selOper_Codes = selOper_Codes.substring(pos1 + 1);
          //  Условие оплаты 2 процент
          pos1 = selOper_Codes.indexOf("/");
          Procc2 = selOper_Codes.substring(0, pos1);
          selOper_Codes = selOper_Codes.substring(pos1 + 1);
          //  Условие оплаты 3 сумма
          pos1 = selOper_Codes.indexOf("/");
          Summ3 = selOper_Codes.substring(0, pos1);
          selOper_Codes = selOper_Codes.substring(pos1 + 1);
          //  Условие оплаты 3 процент
          pos1 = selOper_Codes.indexOf("/");
          Procc3 = selOper_Codes.substring(0, pos1);
          SelOperator1.setText(selOper);
           // setString throws IllegalArgumentException if a value breaks the field's size or
           // constraint; such an error leaves the remaining fields unset.
           try {
              Sum1.setLabel("1."+lang[l][84]);
              Sum1.setString(Summ1);
              Proc1.setLabel("1."+lang[l][85]);
              Proc1.setString(Procc1);
              Sum2.setLabel("2."+lang[l][84]);
              Sum2.setString(Summ2);
              Proc2.setLabel("2."+lang[l][85]);
              Proc2.setString(Procc2);
              Sum3.setLabel("3."+lang[l][84]);
              Sum3.setString(Summ3);
              Proc3.setLabel("3."+lang[l][85]);
              Proc3.setString(Procc3);
            } catch (Exception ex1) {;;}
            display.setCurrent(ProcForm);            
              }
      else if ((cmd == payall || cmd==updatestatus)) {
        // Pay all and status update send one request: every row still marked '-' as an Uo segment,
        // followed by an Us status segment for the login.
        if (log_pass.equals("")) { Alert alert = new Alert(lang[l][19], lang[l][20] ,AlertImage, AlertType.ERROR);  alert.setTimeout(Alert.FOREVER);  display.setCurrent(alert,PayList); }
        else {
        // отправка всех неотправленных платежей и запрос статусов
        Zapros = "UU"+log_pass+"$k$";
        certificat = Get_Certificat();
        for (int pos = 1; pos < PayList.size(); pos++) {
          if (TablePay[0][pos].substring(0,1).equals("-")){
            // Uo segment: certificate, code without status, '#', sum, '!', articul, '+', number.
            // With certificate cert)#, code 12345_X, sum 10, articul 42 and number 9001 it reads
            // Uocert)#12345_X#10!42+9001$k$.
            Zapros = Zapros+"Uo"+certificat+TablePay[0][pos].substring(1)+"#"+TablePay[2][pos]+"!"+TablePay[3][pos]+"+"+TablePay[1][pos]+"$k$";
          }
        }
        // The status segment carries only the login.
        Zapros = Zapros+"Us"+log_pass.substring(0, log_pass.indexOf("_")) +"$k$";
        Thread t = new Thread(this); t.start(); display.setCurrent(connectForm);        }                  }
       else  if (cmd == PayCommand) {
          // PayCommand on the stock list opened from the payment list pays for the chosen stock
          // item.
          if (komanda == 89) {
              komanda = 899;
              Calendar cal=Calendar.getInstance();
              log_pass = Get_Login_Password();
              if (log_pass.equals("")) { Alert alert = new Alert(lang[l][19], lang[l][20] ,AlertImage, AlertType.ERROR); alert.setTimeout(Alert.FOREVER);  display.setCurrent(alert,mainList); }
              else {
              selectedItem = SkladList.getString(SkladList.getSelectedIndex());
              selOper = selectedItem;
              selOper_Codes = TableSklad[0][SkladList.getSelectedIndex()];
              // A stock payment has no operator record: the number length is fixed at 15 and
              // articul is code&second field&, from columns 0 and 1.
              dlina = "15";Articul = TableSklad[0][SkladList.getSelectedIndex()]+"&"+TableSklad[1][SkladList.getSelectedIndex()]+"&";
              SelOperator.setText(selOper);
              // Присваиваем уникальный код платежу
              tmp = log_pass.substring(0,log_pass.indexOf("_")+1);tmp = tmp+String.valueOf(cal.get(Calendar.YEAR)).substring(2);Zapros = "0"+String.valueOf((cal.get(Calendar.MONTH)+1));
              Zapros = Zapros.substring(Zapros.length()-2);
              tmp = tmp + Zapros;Zapros = "0"+String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
              Zapros = Zapros.substring(Zapros.length()-2);
              tmp = tmp + Zapros;Zapros = "0"+String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
              Zapros = Zapros.substring(Zapros.length()-2);
              tmp = tmp + Zapros;Zapros = "0"+String.valueOf(cal.get(Calendar.MINUTE));
              Zapros = Zapros.substring(Zapros.length()-2);
              tmp = tmp + Zapros;Zapros = "0"+String.valueOf(cal.get(Calendar.SECOND));
              Zapros = Zapros.substring(Zapros.length()-2);
              tmp = tmp + Zapros;
              SelCode.setText(tmp);
              // Caps the field at 40 characters; with dlina 15 the field takes 15.
              if (Integer.parseInt(dlina) > 40) Phone.setMaxSize(40);else Phone.setMaxSize(Integer.parseInt(dlina));
              Phone.setLabel("");Phone.setString(""); tmp= TableSklad[4][SkladList.getSelectedIndex()];int pos = tmp.indexOf(".");
              // Price column 4 is split at '.': "15.10" gives 15 and 10; a price without '.' fills
              // only the whole part.
              if (pos > 0) {Money.setString(tmp.substring(0,pos));Cent.setString(tmp.substring(pos+1));} else {Money.setString(tmp);Cent.setString("");}
              display.setCurrent(PayMenu);                }    }

          else if  (komanda == 21) {  komanda = 210;
            log_pass = Get_Login_Password();
            // Password change needs a stored login and both new entries of 6 or more characters;
            // the request sends login, old and new password separated by '#'.
            if (log_pass.equals("") ||NewPas0.getString().length() < 6 ||NewPas1.getString().length() <6) { Alert alert = new Alert(lang[l][19], lang[l][20] ,AlertImage,  AlertType.ERROR);alert.setTimeout(Alert.FOREVER); display.setCurrent(alert,mainList);}
            else {
              Zapros = "UU"+log_pass+"$k$"+"l"+log_pass.substring(0, log_pass.indexOf("_"))+"#"+OldPasw.getString()+"#"+ NewPas0.getString()+"$k$";
              Thread t = new Thread(this); t.start(); display.setCurrent(connectForm);      }     }
          else if  (komanda == 73) { komanda = 730;
          log_pass = Get_Login_Password();
          if (log_pass.equals("")) { Alert alert = new Alert(lang[l][19], lang[l][20] ,AlertImage, AlertType.ERROR);  alert.setTimeout(Alert.FOREVER);  display.setCurrent(alert,mainList); }
          else {
          // Search request: Ux followed by the typed number; the 'x' reply segment is shown as is.
          Zapros = "UU" + log_pass + "$k$"+"Ux"+ Phone1.getString()+ "$k$";
          Thread t = new Thread(this); t.start(); display.setCurrent(connectForm);  } }
        else if (komanda == 99  || komanda == 899) {
          // validateInput returns 0 when the number length does not match or no login is stored;
          // it also turns an empty sum into "9999".
          int  status = validateInput(); // Проверяем все заданные данные
          // ..Проверка платежа
          if (status == 0) {
            Alert alert = new Alert(lang[l][29], lang[l][30],  AlertImage, AlertType.ERROR);            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert,PayMenu);          } else {
            // Full account number: the operator code from the field label plus the typed digits.
            number = Phone.getLabel() + Phone.getString();
            money = SummaPost.getString();
            display.setCurrent(connectForm);
            // Local record of the new payment, marked '-' as not yet sent:
            // -code=number=sum=articul#.
            Zapros = "-"+SelCode.getText()+"="+ number + "="+money+"=" + Articul+"#";
            // Обновление файла с платежами
            try {
              // "9999" marks an empty sum: such a payment is sent at once without being stored;
              // any other is stored first and then sent.
              if (!money.equals("9999")) {
                // После обновление файла с платежами автоматически обновим список платежей
               tmp = Zapros + ReadFile("PayList"+login); WriteFile("PayList"+login, tmp); ExistsPay();
                int pos; if (SkladList.size()>0) pos = 2; else pos =1;
                certificat = Get_Certificat();
                // Sends that stored row, so code, sum, articul and number come from the table as
                // parsed back from the store.
                Zapros = "UU"+log_pass+"$k$Uo"+certificat+TablePay[0][pos].substring(1)+"#"+TablePay[2][pos]+"!"+TablePay[3][pos]+"+"+TablePay[1][pos]+"$k$";
              }
              else {
               // Оплата сразу
                certificat = Get_Certificat();
                // The unstored payment is sent straight from the form values.
                Zapros = "UU"+log_pass+"$k$Uo"+certificat+SelCode.getText()+"#"+money+"!"+Articul+"+"+number+"$k$";
              }
              Thread t = new Thread(this); t.start(); display.setCurrent(connectForm);              }
            catch (RecordStoreException ex1) {              alertMain.setTimeout(Alert.FOREVER);              alertMain.setString("Write Paylist2="+ex1);              display.setCurrent(alertMain,mainList);            }            komanda = 0;          }        } }
      else if (cmd == IP1) {IPAdress.setString(IP1.getLabel().substring(0,IP1.getLabel().indexOf(":")));IPPort.setString(IP1.getLabel().substring(IP1.getLabel().indexOf(":")+1));}
      else if (cmd == IP2) {IPAdress.setString(IP2.getLabel().substring(0,IP2.getLabel().indexOf(":")));IPPort.setString(IP2.getLabel().substring(IP2.getLabel().indexOf(":")+1));}
      else if (cmd == IP3) {IPAdress.setString(IP3.getLabel().substring(0,IP3.getLabel().indexOf(":")));IPPort.setString(IP3.getLabel().substring(IP3.getLabel().indexOf(":")+1));}
      else  if (cmd == back) {
        // Back: top-level screens return to the main menu; deeper values step up one level and set
        // komanda to that level's value, so the next back continues upward.
        if (komanda == 0 || komanda == 1 || komanda == 3 || komanda == 2 || komanda == 4 || komanda == 5 || komanda == 6 || komanda == 7 || komanda == 8) {display.setCurrent(mainList);}
        else if (komanda == 87 || komanda == 89 ) {komanda = 0;display.setCurrent(PayList); }
        else if (komanda == 33) { komanda = 0;  display.setCurrent(NewsList); }
        else  if (komanda == 88) { komanda = 87;display.setCurrent(CategoryList);}
        else  if (komanda == 99 || komanda == 880) { komanda = 88;display.setCurrent(OperatorsList);}
        else  if (komanda == 71 || komanda == 72 ||komanda == 73 || komanda == 74) { komanda = 7;display.setCurrent(ReportList);}
        else  if (komanda == 81 || komanda == 82 ||komanda == 83 || komanda == 84) { komanda = 8;display.setCurrent(GoodList);}
        else  if (komanda == 210) { komanda = 2;display.setCurrent(Pasw);}
        else  if (komanda == 20 || komanda == 21) { komanda = 2;display.setCurrent(Setting);}
        else  if (komanda == 710) { komanda = 71;display.setCurrent(P1List);}
        else  if (komanda == 720) { komanda = 72;display.setCurrent(P2List);}
        else  if (komanda == 740) { komanda = 74;display.setCurrent(P4List);}
        else  if (komanda == 810) { komanda = 81;display.setCurrent(SkladList);}
        else  if (komanda == 820) { komanda = 82;display.setCurrent(SkladList);}
        else  if (komanda == 830) { komanda = 83;display.setCurrent(P4List);}
        else  if (komanda == 840) { komanda = 84;display.setCurrent(P7List);}
        else  if (komanda == 730) { komanda = 73;display.setCurrent(FindMenu);}
        else  if (komanda == 899 || komanda == 892 || komanda == 890) { komanda = 89;display.setCurrent(SkladList);}
        }
        else if (cmd == exit) { notifyDestroyed();        }
        else if (cmd == saveCommand) {
          // komanda 880 is the commission form; nothing is sent when all six fields still equal
          // the values parsed from the operator record.
          if (komanda == 880) {
          if (Sum1.getString().equals(Summ1) && Proc1.getString().equals(Procc1)&& Sum2.getString().equals(Summ2) && Proc2.getString().equals(Procc2) && Sum3.getString().equals(Summ3) && Proc3.getString().equals(Procc3)){mesLabel.setText(lang[l][32]);}
          else
          {   komanda = 0;   Zapros = "UU" + log_pass + ver_program + "$k$"+"Uj" +Articul +"#"+Sum1.getString()+"/"+Proc1.getString()+"/"+Sum2.getString()+"/"+Proc2.getString()+"/"+Sum3.getString()+"/"+Proc3.getString()+"/" + "$k$"+"Uc25:25" + "#$k$";
          // The request built just above carries login with program version, an Uj segment with
          // articul and the six tier values separated by '/', and a Uc segment.
          Thread t = new Thread(this); t.start(); display.setCurrent(connectForm);
        }          } 
          else if (komanda == 4 ){
            // After a successful save the fields are cleared and saveCommand removed until the
            // login item is chosen again.
            if (Save_Login_Password()) {mesLabel.setText(lang[l][31]); username.setString(""); password.setString(""); loginForm.removeCommand(saveCommand);
            // Drops the previous user's balance from the menu label by cutting each language back
            // to 12 characters.
            lang[0][1] = lang[0][1].substring(0,12); lang[1][1] = lang[1][1].substring(0,12);  lang[2][1] = lang[2][1].substring(0,12);
            MENU_CHOICES[1]=lang[l][1]; mainList.set(1,lang[l][1],MENU_IMAGE[1]);
            // Reloads with the new login so every per-user store is read for it.
            initialize();
            }
            else {mesLabel.setText(lang[l][32]);}         }
            else if (komanda == 20 )
            {
            // Stores address:port= in "conec"; message 31 on success, 32 otherwise.
            if ( Save_IPAdres()) { mesLabel2.setText(lang[l][31]); }
            else { mesLabel2.setText(lang[l][32]); } }
           }        }
   /**
    * Handles one request per call on its own thread: connects, sends Zapros, reads the reply and
    * applies each segment, then shows tmpView on the reply form. It shares komanda, Zapros,
    * TablePay, tmpView and the screens with commandAction.
    */
   public void run() {
        InputStreamReader is = null; OutputStream os = null;
        StreamConnection socket = null;
        String name;
        try {
        name = "socket://" + IPAdress.getString() + ":" + IPPort.getString();
        if (socket == null) {
          // Pads with spaces before taking 8 characters so a short address still yields 8
          // characters.
          dinam.setText(" " + (IPAdress.getString() + "        ").substring(0, 8));
          socket = (StreamConnection) Connector.open(name,Connector.READ_WRITE);
        }
        } catch (Exception ex) {
          System.out.println(ex.hashCode() + " " + ex.toString() + "=" + ex.getMessage());
          // при ошибке соединения переключаемся на следующий сервер
          try {
            // After a failed connect the address field moves to another preset: second to first,
            // first to third, anything else to second, so the next request tries a different
            // server; the new address is not saved.
            if (IPAdress.getString().equals("203.0.113.2")) {
              IPAdress.setString("203.0.113.1");
              name = "socket://203.0.113.1:" + IPPort.getString();
            } else {
            if (IPAdress.getString().equals("203.0.113.1")) {
              IPAdress.setString("203.0.113.3");
              name = "socket://203.0.113.3:" + IPPort.getString();
            } else {
                IPAdress.setString("203.0.113.2");
                name = "socket://203.0.113.2:" + IPPort.getString();
              }
            }
        } catch (Exception eh) {;;} finally {
            try {if (socket != null) {                socket.close();                socket = null;              }            } catch (IOException ex1) {              alertMain.setTimeout(Alert.FOREVER);              alertMain.setString("IS3="+ex1);              display.setCurrent(alertMain,mainList);            }          }
          // The alert returns to the payment list, the main menu or the report list depending on
          // komanda; for other values no alert is shown.
          Alert alert = new Alert(lang[l][33], lang[l][34] + "123", AlertImage, AlertType.ERROR);          alert.setTimeout(Alert.FOREVER);
          if (komanda == 99) display.setCurrent(alert,PayList);
          else   if (komanda == 1 || komanda == 2 || komanda == 3 || komanda == 4|| komanda == 5|| komanda == 6)        display.setCurrent(alert,mainList);
          else   if (komanda == 710 || komanda == 720 || komanda == 71 || komanda == 72 ||komanda == 74)        display.setCurrent(alert,ReportList);
          return;        }
        try {
        // The request is sent as bytes in the platform default encoding; the reply is read as
        // UTF-8.
        os = socket.openOutputStream();
        os.write(Zapros.getBytes());
        os.flush();
        // считываем ответ
        char[] buf = new char[35000];
        DataInputStream datainputstream = socket.openDataInputStream();
        is = new InputStreamReader(datainputstream,"UTF-8");
        // shag is the read size: 10 characters for the first read and 100 after the first
        // non-empty one.
        int count = 1;int total = 0;int shag = 10; String tmpN = "";
        din = 0;
        // Код обработки выполняющийся до тех пор пока имеется связь с сервером
        while(count>0){
          // Advances the spinner once per read.
          din++; if (din > 3) din = 0; dinam.setText(s_dinam[din]);
          // read returns -1 at end of stream, which ends the loop; handlers also set count to -1
          // to stop after the current batch of segments.
          count = is.read(buf, 0, shag);
          // Chunks may end mid-segment, so text is accumulated until a '$k$' arrives; on a
          // conversion error count is set to 1 so reading goes on.
          try{
            if (count > 0 )     {shag = 100;
              String sd = new String(buf, 0, count); total = total + count; if (shag == 1) shag = 100; if (shag == 0) shag = 100;
              allzapros = allzapros + sd;
            }
          }catch(Exception ex){ dinam.setText(dinam.getText() + ">" + "EndBuf??C="+count+"T="+total+")buf="+10);count = 1; }
          // Only a terminator after position 0 starts parsing; a segment is the text before '$k$',
          // and the loop takes every complete one from the buffer.
          int pos = allzapros.indexOf("$k$");
            if (pos > 0) {
            // Each segment is acted on by its leading code: 'z' payment status, 'b' balance, 'n'
            // and 'x' text shown as is, ')' certificate, '(' registration error, R1, R2, R4, R7
            // report data saved to stores g1, g2, g4, g7 and reloaded by Terminal, Rj prices to
            // the Price store, Rl stock to the Sklad store followed by ExistsPay, 'N' news, 'k'
            // rate, 'c' operators, 's' payment list, 'o'/'O' accepted or refused payment, L0/L1
            // password result, 'Q' free text. Most set count to -1; 'N', 'k', 'b', 'd' and '@' do
            // not.
            do {  pos = allzapros.indexOf("$k$");
              // 'd' and '@' segments reset the shown text; a reply whose last segment is 'd' is
              // not displayed at all.
              if (pos > 0) {   tmpN = allzapros.substring(0, pos);   allzapros = allzapros.substring(pos + 3);  if (tmpN.substring(0, 1).equals("d")) {    tmpView = "";  }
                else if (tmpN.substring(0, 1).equals("@")) {      tmpView = "";             }
                else if (tmpN.substring(0, 1).equals("z")) {     String tmpP = tmpN.substring(1, 2);     String Stat = lang[l][46] + tmpP + "\n";
                  // 'z' is one payment's status: the second character is the status, then sum, '/'
                  // and number. E.g. z3150/9001 shows status 3, sum 150, number 9001 and message
                  // 36.
                  pos = tmpN.indexOf("/");                  if (pos > 0)                  {
                    Stat = Stat + lang[l][45] + tmpN.substring(2, pos) + "\n";
                    tmpN = tmpN.substring(pos + 1);
                    Stat = Stat + lang[l][44] + tmpN + "\n";
                  }
                  // Status '+' and '0' both count as accepted and are stored as '0'.
                  if (tmpP.equals("+") || tmpP.equals("0")) {
                    tmpView = lang[l][35] + "\n" + Stat;tmpP = "0";
                  }                  else  if (tmpP.equals("3")) {
                    tmpView = Stat + "\n" +lang[l][36];}
                  else  if (tmpP.equals("5")) {                  tmpView = Stat + "\n" + lang[l][37];
                  } else  if (tmpP.equals("9")) {                  tmpView = Stat + "\n" + lang[l][81];                  } else tmpView = Stat;
                 // Only a changed status is written: row sendpay gets the new first character and
                 // all payment rows are rewritten to the store and reloaded.
                 if (TablePay[0][sendpay].substring(0,1).equals(tmpP)) {
                  } else {Zapros = "";                      if (SkladList.size()>0) pos = 2; else pos =1;
                    TablePay[0][sendpay] = tmpP + TablePay[0][sendpay].substring(1);
                    for (int i = pos; i < PayList.size(); i++) {
                      Zapros = Zapros+TablePay[0][i]+"="+TablePay[1][i]+"="+TablePay[2][i]+"="+TablePay[3][i]+"#";                    }
                    try {                         WriteFile("PayList"+login, Zapros); ExistsPay();                    }
                    catch (RecordStoreException ex1) {                   alertMain.setTimeout(Alert.FOREVER);                      alertMain.setString("Write PayList3="+ex1); display.setCurrent(alertMain,mainList);        }                  }
                      // A status reply ends the reading.
                      count = -1; }
                else if (tmpN.substring(0, 1).equals("b")) {  pos = tmpN.indexOf("#"); tmpView = lang[l][10]+" \n" + tmpN.substring(1, pos)+"\n" + tmpN.substring(pos + 1)+" "+lang[l][24];
                  // 'b' is the balance: text before '#' and the amount after it. Message 38 is
                  // added unless the amount starts with '-', because substring(pos) starts with
                  // '#' and a leading minus is found at index 1.
                  if (tmpN.substring(pos).indexOf("-") < 1) {                  tmpView = tmpView + lang[l][38];
                  }
                  // The amount is also appended to every language's 12-character balance label and
                  // shown in the main list.
                  if (pos > 0) {//  обновляем меню
                    lang[0][1] = lang[0][1].substring(0,12); lang[1][1] = lang[1][1].substring(0,12);  lang[2][1] = lang[2][1].substring(0,12);
                    lang[0][1] = lang[0][1]+tmpN.substring(pos + 1); lang[1][1] = lang[1][1]+tmpN.substring(pos + 1);  lang[2][1] = lang[2][1]+tmpN.substring(pos + 1);
                    MENU_CHOICES[1]=lang[l][1]; mainList.set(1,lang[l][1],MENU_IMAGE[1]);
                  }
                }
                else if (tmpN.substring(0, 1).equals("n")) {  tmpView = tmpN; count = -1; }
                else if (tmpN.substring(0, 1).equals(")")) {  certificat = tmpN.substring(1);    
                // ')' carries a certificate: it is stored under the login, and ")#" is appended so
                // certificat has the same form Get_Certificat reads back.
                if (Save_Certificat()) {;;                }              certificat = certificat + ")#";
                 tmpView = lang[l][62]; count = -1;              }
                else if (tmpN.substring(0, 1).equals("x")) {  tmpView = tmpN.substring(1); count = -1;
                 }
                else if (tmpN.substring(0, 2).equals("R1")) {  try {                WriteFile("g1"+login, tmpN.substring(2)); Terminal(1);                  tmpView = lang[l][39];
                }              catch (RecordStoreException ex1) {                  tmpView = lang[l][40];             }              count = -1;              }
                else if (tmpN.substring(0, 2).equals("R2")) {  try {                WriteFile("g2"+login, tmpN.substring(2)); Terminal(2);                  tmpView = lang[l][39];
                }              catch (RecordStoreException ex1) {                  tmpView = lang[l][40];             }              count = -1;              }
                else if (tmpN.substring(0, 2).equals("R4")) {  try {                WriteFile("g4"+login, tmpN.substring(2)); Terminal(4);                  tmpView = lang[l][39];
                }              catch (RecordStoreException ex1) {                  tmpView = lang[l][40];             }              count = -1;              }
                else if (tmpN.substring(0, 2).equals("R7")) {  try {                WriteFile("g7"+login, tmpN.substring(2)); Terminal(7);                  tmpView = lang[l][39];
                }              catch (RecordStoreException ex1) {                  tmpView = lang[l][40];             }              count = -1;              }
                else if (tmpN.substring(0, 2).equals("Rj")) {  try {                WriteFile("Price"+login, tmpN.substring(2)); ReadSklad(0);                tmpView = lang[l][39];            }
                catch (RecordStoreException ex1) {                  tmpView = lang[l][40];             }              count = -1;              }
                else if (tmpN.substring(0, 2).equals("Rl")) {  try {                WriteFile("Sklad"+login, tmpN.substring(2)); ReadSklad(1);ExistsPay();                tmpView = lang[l][39];
                }              catch (RecordStoreException ex1) {                  tmpView = lang[l][40];             }             count = -1;              }
                else if (tmpN.substring(0, 1).equals("N")) {
                    // A news segment is appended to the ticker, which is then set on the main
                    // list, and stored at the front of the news store with the marker '+'; reading
                    // continues.
                    tmp = ticker.getString();
                     ticker.setString(tmp+"       "+tmpN.substring(1));
                     mainList.setTicker(ticker);
                     try { WriteFile("NewsList"+login, "+"+tmpN.substring(1)+"#"+ReadFile("NewsList"+login)); }
                     catch (RecordStoreException ex1) { alertMain.setTimeout(Alert.FOREVER); alertMain.setString("Write NewsList1="+ex1); display.setCurrent(alertMain,mainList); }
                }
                else if (tmpN.substring(0, 1).equals("k")) { tmpView = lang[l][40];  try {                       WriteFile("Kurs", tmpN.substring(1)+"#");
                // The rate is stored with '#' for the start-up read and applied to kurs at once;
                // unparsable text gives 1.
                tmpView = lang[l][39];            }              catch (RecordStoreException ex1) {                  tmpView = lang[l][40];             }
                Zapros = tmpN.substring(1); try { kurs = Float.parseFloat(Zapros); } catch(Exception ex) {kurs = 1;}
                }
                else if (tmpN.substring(0, 1).equals("c")) { tmpView = lang[l][40];  try {                       WriteFile("Operators"+login, tmpN.substring(1));
                // A new operator list is stored, then OperatorVer updates ver_oper and
                // OPERATORSALL.
                tmpView = lang[l][39]; OperatorVer();            }              catch (RecordStoreException ex1) {                  tmpView = lang[l][40];             }              count = -1;              }
                else if (tmpN.substring(0, 1).equals("s")) {    count = -1;    Zapros = tmpN.substring(1); komanda = 87; if (SkladList.size()>0) pos = 2;else pos = 1;
                  // The 's' text replaces the whole payment store and the list is reloaded.
                  try {                         WriteFile("PayList"+login, Zapros);                        ExistsPay(); tmpView = lang[l][39];                    }
                  catch (RecordStoreException ex1) {                    alertMain.setTimeout(Alert.FOREVER);alertMain.setString("Write PayList3="+ex1);display.setCurrent(alertMain,mainList);tmpView = lang[l][40]; }                  }
                else if (tmpN.substring(0, 1).equals("o")) { count = -1;    Zapros = "";    komanda = 87; boolean platej = false;
                   // 'o' reports an accepted payment: each row whose first column contains the
                   // segment text is set to '+' with that text as code, its details plus message
                   // 41 are added to the reply, and all rows are rewritten and reloaded.
                   if (SkladList.size()>0) pos = 2; else pos =1;
                    for (int i = pos; i < PayList.size(); i++) {
                      if (TablePay[0][i].indexOf(tmpN.substring(1)) > -1) {        TablePay[0][i] = "+"+tmpN.substring(1);platej = true;tmpView = tmpView+"N "+TablePay[0][i]+"\n"+   GetNamePost(TablePay[3][i])+"\n"+   TablePay[1][i]+"\n"+TablePay[2][i]+" "+lang[l][24]+"\n"+lang[l][41]+"\n";                      }
                       Zapros = Zapros+TablePay[0][i]+"="+TablePay[1][i]+"="+TablePay[2][i]+"="+TablePay[3][i]+"#";platej = true;
                    }                    if (platej) {                      try {                         WriteFile("PayList"+login, Zapros);                        ExistsPay();                      }                      catch (RecordStoreException ex1) {                       alertMain.setTimeout(Alert.FOREVER);                          alertMain.setString("Write PayList3="+ex1);display.setCurrent(alertMain,mainList);                      }                    }
                    else  tmpView = tmpView+ "N"+tmpN.substring(1)+"\nPay not finde!!!\n";                  }
                else if (tmpN.substring(0, 1).equals("(")) { tmpView = lang[l][63]; count = -1;                    }
                else if (tmpN.substring(0, 2).equals("L0")) { tmpView = lang[l][69];               count = -1;                    }
                else if (tmpN.substring(0, 2).equals("L1")) {log_pass = Get_Login_Password(); username.setString(log_pass.substring(0, log_pass.indexOf("_"))); ;password.setString(NewPas0.getString());
                   // L1: the stored login and NewPas0 are passed through the login fields to
                   // Save_Login_Password as the new "auth" record, and the fields are cleared
                   // again.
                   if (Save_Login_Password()) {username.setString("");password.setString(""); }
                   tmpView = lang[l][70];
                   count = -1;                     }
                else if (tmpN.substring(0, 1).equals("O")) { count = -1;komanda = 87;
                    // 'O' reports a refused payment: the first matching row's details are added
                    // with message 42; its status is not changed.
                    if (SkladList.size()>0) pos = 2;else pos = 1;
                    for (int i = pos; i < PayList.size(); i++) {
                     if (TablePay[0][i].indexOf(tmpN.substring(1)) > -1) {                    tmpView = tmpView +"N "+TablePay[0][i]+"\n"+   GetNamePost(TablePay[3][i])+"\n"+   TablePay[1][i]+"\n"+TablePay[2][i]+" "+lang[l][24]+"\n"+lang[l][42]+"\n"; break; }                    }                  }
                else if (tmpN.substring(0, 1).equals("Q")) {  count = -1;    tmpView = tmpView +tmpN.substring(1)+"\n";komanda = 87;                  }
                }              } while (pos > 0);
                // After each read that completes at least one segment, the reply form shows
                // tmpView unless the last segment handled began with 'd'.
                if (!tmpN.substring(0, 1).equals("d"))            {              messageLabel.setText(tmpView);              display.setCurrent(displayForm);
            } } }        } catch (IOException ex) {
          // I/O error: the alert returns to the payment list when paying, otherwise to the main
          // menu; the finally block still closes the streams.
          Alert alert = new Alert("I/O Error Expres Pay Socket", lang[l][43] + " " + ex, AlertImage, AlertType.ERROR);          alert.setTimeout(Alert.FOREVER);          dinam.setText(dinam.getText() + ">" + "EndSok??C=");
          if (komanda == 99) display.setCurrent(alert,PayList);
          else display.setCurrent(alert,mainList);
          // Closes input, output and socket in that order; each close failure shows its own alert.
          return;        } finally {          try {            if (is != null) {              is.close();              is = null;            }          } catch (IOException ex1) { alertMain.setTimeout(Alert.FOREVER);alertMain.setString("IS1="+ex1);  display.setCurrent(alertMain,mainList);          }          try {            if (os != null) {              os.close();              os = null;            }          } catch (IOException ex1) {alertMain.setTimeout(Alert.FOREVER); alertMain.setString("IS2="+ex1);  display.setCurrent(alertMain,mainList);          }          try {            if (socket != null) {              socket.close();              socket = null;            }          } catch (IOException ex1) { alertMain.setTimeout(Alert.FOREVER);alertMain.setString("IS3="+ex1); display.setCurrent(alertMain,mainList);          }        }      } 
   /**
    * Returns 1 when the number has exactly the field's maximum length (or the maximum exceeds 40)
    * and a login is stored, otherwise 0. An empty sum is first replaced by "9999", so the sum test
    * always passes and the caller treats 9999 as pay-now.
    */
   public int validateInput() {
        String p = Phone.getString();
        String pul = SummaPost.getString();
        int inputFlag = 0;
        if (pul.length() == 0) { pul = "9999"; SummaPost.setString("9999"); }
        // With dlina 9, an 8-digit number gives 0 and a 9-digit number gives 1.
        if ((p.length() == Phone.getMaxSize() && pul.length() > 0) ||(Phone.getMaxSize() > 40 && pul.length() > 0)) {          inputFlag = 1;        }
        log_pass = Get_Login_Password();
        if (log_pass.equals("")) { inputFlag = 0; }
        return inputFlag;      }
   /**
    * Reads "auth" (login_password#), sets login to the part before '_' or "-" when there is none,
    * shows it in the main title and returns the whole text, or "" when no login is stored.
    */
   public String Get_Login_Password() {
    String tmp = "";
     try {tmp = ReadFile("auth");}catch (RecordStoreException ex){tmp = "";}
     int pos = tmp.indexOf("_");
    if (pos > 0 ) {  login = tmp.substring(0, pos);} else {login = "-";}
    mainList.setTitle(lang[l][13]+" "+login);
    return tmp;
    }
    /**
     * Reads the store named after the login, giving the certificate with its ")#" ending or "".
     * log_pass must contain '_', since substring throws otherwise.
     */
    public String Get_Certificat() {
    String tmp = "";
    String u = log_pass.substring(0, log_pass.indexOf("_"));    
    try {tmp = ReadFile(u);}catch (RecordStoreException ex){tmp = "";}
    return tmp;
    }

    /**
     * Starts from the built-in default address and port, then overrides them from "conec" when it
     * holds host:port=#; a record without ':' leaves both defaults and one without '=' changes
     * only the address.
     */
    public void Get_IPAdress() {
      int i;
      String tmp = "";
      IPAdress.setString("203.0.113.4"); IPPort.setString("5010");
      try {tmp = ReadFile("conec"); i = tmp.indexOf("#");
      if (i > 0) {tmp = tmp.substring(0,i);i = tmp.indexOf(":");
        if (i > 0) {IPAdress.setString(tmp.substring(0,i)); tmp = tmp.substring(i+1); i = tmp.indexOf("="); if (i > 0) {IPPort.setString(tmp.substring(0,i));tmp = tmp.substring(i+1); }}}
      }catch (RecordStoreException ex){tmp = "";}
    }
    /**
     * Writes "auth" as username_password; because u always ends with '_', only an empty password
     * or a failed write makes the result false, and the record is written even then.
     */
    public boolean Save_Login_Password() {
        String u = username.getString() + "_";
        String p = password.getString();
        mainList.setTitle(lang[l][13]+" "+username.getString());
        boolean inputFlag = false;
        if (u.length() > 0 && p.length() > 0)        {          inputFlag = true;        }
        try {if (!WriteFile("auth",u+p+"#")) inputFlag = false;}catch (RecordStoreException ex){}
        return inputFlag;
    }
    /**
     * Stores certificat plus ')' under the login name; false when the login or certificate is
     * empty or the write fails.
     */
    public boolean Save_Certificat() {
         String u = log_pass.substring(0, log_pass.indexOf("_"));
        String p = certificat;
        boolean inputFlag = false;
        if (u.length() > 0 && p.length() > 0)        {          inputFlag = true;        }
        try {if (!WriteFile(u,p+")#")) inputFlag = false;}catch (RecordStoreException ex){}
        return inputFlag;
    }
    /**
     * Stores address:port= in "conec", the form Get_IPAdress parses; false when either part is
     * empty or the write fails.
     */
    public boolean Save_IPAdres() {
        String u = IPAdress.getString();
        String p = IPPort.getString();
        boolean inputFlag = false;
        if (u.length() > 0 && p.length() > 0)        {          inputFlag = true;        }
        try {if (!WriteFile("conec",u+":"+p+"=#")) inputFlag = false;}catch (RecordStoreException ex){}
        return inputFlag;
    }
     /**
      * Returns all records of a store joined with '#' after each, so records a and b give "a#b#";
      * an empty or failing store gives "". The store is created if missing.
      */
     public static  String ReadFile(String fileName) throws RecordStoreException {
    byte[] data = new byte[100];
    String txt = "";
    try {
      RecordStore rs = RecordStore.openRecordStore(fileName, true);
      // Record IDs run from 1 to getNextRecordID()-1; deleted IDs throw InvalidRecordIDException
      // and are skipped, and empty records are skipped too.
      int lastID = rs.getNextRecordID();
      for (int i = 1; i < lastID; i++) {
        try {
          // в каждой записи могут быть данные различной длины
          int size = rs.getRecordSize(i);
          if (size != 0) {
          // The buffer grows to twice the record size when a record does not fit and is reused for
          // later records.
          if(size>data.length){  data = new byte[size*2];}
          rs.getRecord(i, data, 0);
          // Bytes are decoded with the platform default encoding, matching getBytes() in
          // WriteFile.
          String charLine = new String(data, 0, size);
          // записи соединяются через #
          txt =  txt + charLine+"#";        }
        } catch(InvalidRecordIDException e) {} }
      rs.closeRecordStore();    } catch(RecordStoreException e){}    return txt;  }
  /**
   * Replaces a store: deletes it, recreates it and adds one record per '#'-terminated piece, so
   * "a#b#c" stores a and b and drops c. Returns false only if opening or writing fails; a store
   * that did not exist is fine.
   */
  public static boolean WriteFile(String fileName,String txt) throws RecordStoreException
  {
    int pos;
    RecordStore rs = null;
    boolean flag = true;
    // Deleting first makes the new store's record IDs start again at 1, the order ReadFile walks.
    try
    {  RecordStore.deleteRecordStore(fileName); } catch(Exception e) {  flag = false; }    try {
      rs = RecordStore.openRecordStore(fileName, true);
      do
          {
            pos = txt.indexOf("#");
            if (pos > -1 ) {
          String tmp = txt.substring(0, pos);
          byte[] ByteData = tmp.getBytes();
                rs.addRecord(ByteData, 0, ByteData.length);
                txt = txt.substring(pos + 1);
              }
      } while (pos > -1);
          rs.closeRecordStore();
      flag = true;  }    catch(RecordStoreException e)  {  flag = false;  }
    return flag;
  }
    /**
     * Loads the operator store, writing the built-in list when it is empty, keeps the full text in
     * OPERATORSALL and the first record as ver_oper.
     */
    public void OperatorVer() {
   String txt = "";
   try{txt = ReadFile("Operators"+login);}catch (RecordStoreException ex){};
   if (txt.equals("")) {   txt = "000#65/M-Teko/99296/7/1/999999/0/0/0/0/0/#61/Somoncom/92/7/1/999999/0/0/0/0/0/#68/Indigo Tajikistan/93/7/1/999999/0/0/0/0/0/#62/Babilon-M/918/6/1/999999/0/0/0/0/0/#63/MLT/90/7/1/999999/0/0/0/0/0/#64/Beeline/91/7/1/999999/0/0/0/0/0/#67/SkyTel/97/7/1/999999/0/0/0/0/0/#66/TK-Mobile/95/7/1/999999/0/0/0/0/0/#6/ExpressPay//5/6/999999/0/0/0/0/0/#"; try{WriteFile("Operators"+login, txt);}catch (RecordStoreException ex1){};}
   OPERATORSALL = txt;
   int pos= txt.indexOf("#"); if (pos > 0) { ver_oper = txt.substring(0, pos);
   }            }
    /**
     * Fills OperatorsList and OPERATORS with the operators of category tx, read from the same
     * store with the same built-in fallback.
     */
    public void ExistsOperators(String tx) {
    String txt = ""; try{txt =  ReadFile("Operators"+login);}catch (RecordStoreException ex){};
    if (txt.equals("")) { txt = "000#65/M-Teko/99296/7/1/999999/0/0/0/0/0/#61/Somoncom/92/7/1/999999/0/0/0/0/0/#68/Indigo Tajikistan/93/7/1/999999/0/0/0/0/0/#62/Babilon-M/918/6/1/999999/0/0/0/0/0/#63/MLT/90/7/1/999999/0/0/0/0/0/#64/Beeline/91/7/1/999999/0/0/0/0/0/#67/SkyTel/97/7/1/999999/0/0/0/0/0/#66/TK-Mobile/95/7/1/999999/0/0/0/0/0/#6/ExpressPay//5/6/999999/0/0/0/0/0/#"; try{WriteFile("Operators"+login, txt);}catch (RecordStoreException ex1){};
   }String dd;
   String tmp = txt;  int kol = 0; int pos; // подсчет количество операторов в выборке
     // Counts all records including the version, so the arrays have room for every operator; the
     // count stops at the first empty record.
     do { pos = tmp.indexOf("#"); if (pos > 0) {kol++; tmp = tmp.substring(pos + 1); }  } while (pos > 0);
   OperatorsList.deleteAll();  OPERATORS = new String[kol]; MENU_CHOICES_OPERATORS = new String[kol];   int idx = 0;
  pos = txt.indexOf("#"); if (pos > 0) {  ver_oper = txt.substring(0, pos); txt = txt.substring(pos + 1); }
  for (int i = 0; i < kol; i++) {
     pos = txt.indexOf("#");
  if (pos > 0) {
    // The category is read from the last two characters before '#': an entry ending in /3 or 3/
    // belongs to category "3". Only single-character codes can match.
    dd = txt.substring(pos-2,pos);
    if ((dd.equals("/"+tx)) || (dd.equals(tx+"/"))) {
      OPERATORS[idx] = txt.substring(0, pos);
      MENU_CHOICES_OPERATORS[idx] = OPERATORS[idx];
      int pos1 = MENU_CHOICES_OPERATORS[idx].indexOf("/");
      // The list shows the second field, the operator name.
      MENU_CHOICES_OPERATORS[idx] = MENU_CHOICES_OPERATORS[idx].substring(pos1 + 1);
      MENU_CHOICES_OPERATORS[idx] = MENU_CHOICES_OPERATORS[idx].substring(0, MENU_CHOICES_OPERATORS[idx].indexOf("/"));
      OperatorsList.append(MENU_CHOICES_OPERATORS[idx], null); idx++;
    } txt = txt.substring(pos + 1); }
  }
}
    /**
     * Rebuilds TablePay and PayList from the PayList store: fixed rows first, then one row per
     * record split at '='; the store is rewritten with the records scanned.
     */
    public void ExistsPay() { 
    String txt = ""; String tst = "";
    try{txt =  ReadFile("PayList"+login);}catch (RecordStoreException ex){txt = "";};
    String tmp = txt;    ReadSklad(1);
  // Row count is the record count plus 3 spare rows; the table only ever grows.
  int rows = 3; for (int i = 0; i < txt.length(); i++) if (txt.charAt(i) == '#') rows++; if (rows > TablePay[0].length) TablePay = new String[4][rows];
  TablePay[1][0] = " "+lang[l][8]; TablePay[0][0] = " ";TablePay[2][0] = " ";TablePay[3][0] = " ";  int kol = 1;
  // The warehouse row appears only when ReadSklad(1) above found stock items.
  if (SkladList.size()>0) {TablePay[1][1] = " "+lang[l][61]; TablePay[0][1] = " ";TablePay[2][1] = " ";TablePay[3][1] = " ";  kol = 2; }
  try{    int pos;
    do {pos = tmp.indexOf("#");
      if (pos > 0){
      kol++;      try {
      Zapros = tmp.substring(0, pos + 1); int j = Zapros.indexOf("=");
        TablePay[0][kol - 1] = Zapros.substring(0,j); Zapros = Zapros.substring(j + 1);j = Zapros.indexOf("=");
        TablePay[1][kol - 1] = Zapros.substring(0,j); Zapros = Zapros.substring(j + 1);j = Zapros.indexOf("=");
        TablePay[2][kol - 1] = Zapros.substring(0,j); Zapros = Zapros.substring(j + 1);
        // Column 3 drops the trailing '#' that the record substring includes.
        TablePay[3][kol - 1] = Zapros.substring(0,Zapros.length()-1);
        } catch (Exception er) {kol--;}
        // A record with fewer than three '=' is not added as a row but is still kept in the text
        // written back; the scan stops at the first empty record.
        tst = tst + tmp.substring(0, pos+1);       tmp = tmp.substring(pos + 1);     }
    } while (pos > 0); 
    } catch (Exception er) {tst = "";kol = 1;}
    // If anything else fails, the list falls back to the new-payment row and this write empties
    // the store.
    try {WriteFile("PayList"+login, tst);}catch (RecordStoreException ex1){};
    PayList.deleteAll();    MENU_CHOICES_PayList = new String[kol];
    for (int i = 0; i < kol; i++) {
    MENU_CHOICES_PayList[i] = TablePay[1][i] + " " + TablePay[2][i];
    // Icon by status: '+' accepted, '0', '1' and '5' waiting, '3' error, '9' not executed,
    // anything else (such as '-') not sent.
    if(TablePay[0][i].substring(0,1).equals("+")){ PayList.append(MENU_CHOICES_PayList[i],I_PayG) ;}
    else if(TablePay[0][i].substring(0,1).equals("0")){ PayList.append(MENU_CHOICES_PayList[i],I_Pay0) ;}
    else if(TablePay[0][i].substring(0,1).equals("5")){ PayList.append(MENU_CHOICES_PayList[i],I_Pay0) ;}
    else if(TablePay[0][i].substring(0,1).equals("3")){ PayList.append(MENU_CHOICES_PayList[i],I_Pay3) ;}
    else if(TablePay[0][i].substring(0,1).equals("1")){ PayList.append(MENU_CHOICES_PayList[i],I_Pay0) ;}
    else if(TablePay[0][i].substring(0,1).equals("9")){ PayList.append(MENU_CHOICES_PayList[i],I_Pay5) ;}
    else PayList.append(MENU_CHOICES_PayList[i],I_PayB) ;    }PayList.set(0,MENU_CHOICES_PayList[0],MENU_IMAGE[0]);
   // The fixed rows get menu icons instead of status icons.
   if (SkladList.size()>0)    PayList.set(1,MENU_CHOICES_PayList[1],GOOD_IMAGE[1]);
    }
 /**
  * Lists the first 20 news items from the store, icon by marker, and rewrites the store with only
  * those 20, dropping later ones.
  */
 public void ReadNews() {    String txt = "";String tst = ""; try{txt =  ReadFile("NewsList"+login);}catch (RecordStoreException ex){};
    String tmp = txt;  int kol = 0; NewsList.deleteAll(); int pos;
    do {  pos = tmp.indexOf("#"); if (pos > 0)  { kol++; if (kol <= 20)        {
     // Padding with 24 spaces makes substring(1,25) safe for short items; the shown text leaves
     // out the marker.
     TableNews[0][kol - 1] = tmp.substring(0, pos)+"                        ";
     tst = tst + tmp.substring(0, pos+1);
     if (TableNews[0][kol - 1].substring(0,1).equals("+"))   NewsList.append(TableNews[0][kol - 1].substring(1,25),I_NewsC);
     else NewsList.append(TableNews[0][kol - 1].substring(1,25),I_NewsO);
      }
     tmp = tmp.substring(pos + 1);    }  } while (pos > 0);
     try {WriteFile("NewsList"+login, tst);}catch (RecordStoreException ex1){};           }
     /**
      * Finds a display name for an articul: codes starting with 'T' are looked up by their first 5
      * characters in the stock table, others in OPERATORSALL; "" when nothing matches.
      */
     public String GetNamePost(String tmp) {
    if (tmp.substring(0, 1).equals("T")) {
     for (int i = 0; i <=SkladList.size(); i++) {
       if (TableSklad[0][i].indexOf(tmp.substring( 0, 5)) > -1) {
       return TableSklad[0][i]+" "+TableSklad[1][i]+" "+TableSklad[2][i];     }
     }
    }
    else
    {
     int j = OPERATORSALL.indexOf("#"+tmp+"/");
     if (j > 0) {
       // For articul 42 the match is at "#42/", and j moves past it by 2 + 2 characters to the
       // name, which runs to the next '/'.
       j = j + tmp.length() + 2;
       return OPERATORSALL.substring(j, OPERATORSALL.indexOf("/", j));       }
    }
   return "";
    }
    /**
     * Loads report store g1, g2, g4 or g7 for the login into P1_Menu, P2_Menu, P4_Menu or P7_Menu
     * and its list: each record is label/detail split at the first '/'. Every record must contain
     * '/', since substring throws otherwise.
     */
    public void Terminal(int typ) {
     String txt = "";
    try{      if (typ == 1) {    txt =  ReadFile("g1"+login);}
         if (typ == 2) {    txt =  ReadFile("g2"+login);}
     if (typ == 4) {    txt =  ReadFile("g4"+login);}
     if (typ == 7) {    txt =  ReadFile("g7"+login);}
    }catch (RecordStoreException ex){};
   String tmp = txt;  int kol = 0; int pos; 
    do {     pos = tmp.indexOf("#");
     if (pos > 0) {kol++;tmp = tmp.substring(pos + 1);
 }  } while (pos > 0);
   if (typ == 1) {    P1List.deleteAll();P1_Menu = new String[2][kol];
  for (int i = 0; i < kol; i++) {     pos = txt.indexOf("#");
  if (pos  > 0) {tmp = txt.substring(0, pos); txt = txt.substring(pos + 1);
  pos = tmp.indexOf("/");P1_Menu[0][i] = tmp.substring(0, pos);tmp =  tmp.substring(pos + 1);
  P1_Menu[1][i] = tmp;      P1List.append(P1_Menu[0][i], null);      }      }    }
  if (typ == 2) {    P2List.deleteAll();P2_Menu = new String[2][kol];
  for (int i = 0; i < kol; i++) {     pos = txt.indexOf("#");
  if (pos  > 0) {      tmp = txt.substring(0, pos); txt = txt.substring(pos + 1);
  pos = tmp.indexOf("/");P2_Menu[0][i] = tmp.substring(0, pos);tmp =  tmp.substring(pos + 1);
  P2_Menu[1][i] = tmp;      P2List.append(P2_Menu[0][i], null);      }      }    }
  if (typ == 4) {    P4List.deleteAll();P4_Menu = new String[2][kol];
  for (int i = 0; i < kol; i++) {     pos = txt.indexOf("#");
  if (pos  > 0) {      tmp = txt.substring(0, pos); txt = txt.substring(pos + 1);
  pos = tmp.indexOf("/");P4_Menu[0][i] = tmp.substring(0, pos);tmp =  tmp.substring(pos + 1);
  P4_Menu[1][i] = tmp;      P4List.append(P4_Menu[0][i], null);      }      }    }
  if (typ == 7) {    P7List.deleteAll();P7_Menu = new String[2][kol];
  for (int i = 0; i < kol; i++) {     pos = txt.indexOf("#");
  if (pos  > 0) {      tmp = txt.substring(0, pos); txt = txt.substring(pos + 1);
  pos = tmp.indexOf("/");P7_Menu[0][i] = tmp.substring(0, pos);tmp =  tmp.substring(pos + 1);
  P7_Menu[1][i] = tmp;      P7List.append(P7_Menu[0][i], null);      }      }    }
}
      public void readP1(String code) {   TermS = "";
    for (int i = 0; i < P1List.size(); i++) {
    if (P1List.getString(i).substring(0, code.length()).equals(code) ) {      TermS = code+" "+P1_Menu[1][i]+"\n";TermS = TermS+P1_Menu[2][i]+"\n";TermS = TermS+P1_Menu[3][i]+"\n";
    }
   }
}
      /**
       * Loads the price list (sk 0) or stock (sk 1) into TableSklad and SkladList and sets the
       * list title; sk becomes the last column index, 2 for prices (3 fields per item) and 4 for
       * stock (5 fields).
       */
      public void ReadSklad(int sk) {
      String txt = "";  String tst = ""; String tmp; if (sk == 0) {tmp = "Price";sk = 2;SkladList.setTitle(lang[l][59]);txt = "TS003#Tarif Edinay#15#";txt = txt + "TT004#Tarif Motorola L7#420#";txt = txt + "TS005#Tarif Alo#15#";} else {tmp = "Sklad";sk = 4;SkladList.setTitle(lang[l][61]);txt = "TS003#SE2003A#Tarif Edinay#1#15#";txt = txt + "TS004#SE2003A#Tarif Alo#1#15.10#";txt = txt + "TT001#SE2003A#Motorola L6#2#360#";txt = txt + "TT002#SE2003A#Motorola L7#1#420#";} try{ txt = ReadFile(tmp+login);}catch (RecordStoreException ex){};
   tmp = txt; int kol = 0; int j=0; int pos;
   // Field count j divided by fields per item gives the item count; the table grows to one row
   // more than that so the blank row written after the last item fits. E.g. 150 price fields make
   // 50 items and 51 rows.
   for (pos = 0; pos < txt.length(); pos++) if (txt.charAt(pos) == '#') j++; if (j / (sk + 1) >= TableSklad[0].length) TableSklad = new String[6][j / (sk + 1) + 1];
      TableSklad[0][kol] = ""; TableSklad[1][kol] = "";  TableSklad[2][kol] = "";   TableSklad[3][kol] = ""; TableSklad[4][kol] = "";TableSklad[5][kol] = "";
    SkladList.deleteAll();   j = 0;
     do {
     pos = tmp.indexOf("#"); if (pos > 0) {  TableSklad[j][kol] = tmp.substring(0, pos);j++; if (j > sk) {
       // Image name comes from the second character of the code, so TX001 gives /X.PNG; /8u.PNG is
       // the fallback.
       String nomiFile = "/"+TableSklad[0][kol].trim().substring(1,2)+".PNG";
              try { Sklad_Image = Image.createImage(nomiFile); }
                  catch (IOException ex2) { try { Sklad_Image = Image.createImage("/8u.PNG");  }   catch (IOException ex3) {  }  }
              // Label: code, then the second field, '-' and the third field padded and cut to 25
              // characters, then column 4 (empty for price items).
              String skladItem = TableSklad[0][kol].trim()+" "; skladItem = skladItem+ (TableSklad[1][kol]+"-"+(TableSklad[2][kol]+"                              ").substring(0,25)).trim();
              skladItem = skladItem+" "+TableSklad[4][kol].trim();
              SkladList.append(skladItem, Sklad_Image);
             j = 0; kol++;  TableSklad[0][kol] = "";
             TableSklad[1][kol] = "";  TableSklad[2][kol] = "";   TableSklad[3][kol] = ""; TableSklad[4][kol] = "";TableSklad[5][kol] = "";          }
               tmp = tmp.substring(pos + 1);
     }
     }while (pos > 0);
    }
    /**
     * Recomputes the sum after commission and its USD value when a payment form field changes; the
     * outputs update only for the whole and fractional money fields.
     */
    public void itemStateChanged(Item item) {
        String somon = Money.getString();
        String diram = Cent.getString();
        int znak1 = 1;int znak2 = 1;
        // Empty or lone '-' input counts as 0, so typing a number does not fail halfway.
        if (somon.equals("")) {somon = "0";}        if (diram.equals("")) {diram = "0";}
        if (somon.equals("-")) {somon = "0";}        if (diram.equals("-")) {diram = "0";}
        try {        if (Float.parseFloat(somon) < 0) {znak1 = -1;}        if (Float.parseFloat(diram) < 0) {znak2 = -1;} }
        catch (Exception exl) { somon = "0"; diram = "0"; }
        // Sign handling keeps the total one signed amount: 5 and 20 give 5.20; -5 and 20 give
        // (500+20)/100 = 5.2, then negated to -5.2.
        float zach = (Float.parseFloat(somon) * 100 * znak1 + Float.parseFloat(diram) * znak2) / 100;
        if (znak1<0 || znak2<0) zach = zach * -1;
        float su1; float pr1; float su2; float pr2; float su3; float pr3;
        try {
        // Unparsable tier text disables all tiers.
        su1 = Float.parseFloat(Summ1); pr1 = Float.parseFloat(Procc1);
        su2 = Float.parseFloat(Summ2); pr2 = Float.parseFloat(Procc2);
        su3 = Float.parseFloat(Summ3); pr3 = Float.parseFloat(Procc3);
        } catch (Exception exl) { su1 = 0;  su2 = 0;  su3 = 0;  pr1 = 0;  pr2 = 0;  pr3 = 0;}
        // The first tier with a positive limit that the total does not exceed applies: total 100.5
        // with limit 200 and 2% gives 100.5 − 2.01 = 98.49, and the label shows the percent and
        // limit.
        if ((zach <= su1) && (su1 > 0)) { zach = zach-(zach*pr1/100);SummaPost.setLabel(lang[l][78]+" "+Procc1+"%("+Summ1+"):");  }
        else if ((zach <= su2) && (su2 > 0)) {  zach = zach-(zach*pr2/100);SummaPost.setLabel(lang[l][78]+" "+Procc2+"%("+Summ2+"):");}
        else if ((zach <= su3) && (su3 > 0)) {     zach = zach-(zach*pr3/100);SummaPost.setLabel(lang[l][78]+" "+Procc3+"%("+Summ3+"):");  }
        else SummaPost.setLabel(lang[l][78]+":");
        // kurs is the divisor for the USD value: 98.49 / 4.5 ≈ 21.887.
        float sum = zach / kurs;
        if (item.getLabel().equals(lang[l][24]+":") || item.getLabel().equals(lang[l][25]+":")) {
        try {somon = Float.toString(sum);} catch(Exception ex) {somon="0";}
        // Appends zeros so two decimals always exist: "4.5" becomes "4.500" and is cut to "4.50";
        // 21.887 shows as "21.88" because the value is truncated, not rounded.
        if (somon.indexOf(".")<1) {somon = somon+".00";}else{somon = somon+"00";}
        Dollar.setString(somon.substring(0,somon.indexOf(".") + 3));
        SummaPost.setString(Float.toString(zach));        }
     }
}
