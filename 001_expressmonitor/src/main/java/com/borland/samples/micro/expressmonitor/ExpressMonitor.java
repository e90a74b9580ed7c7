/*
 * Runs a phone MIDlet that lets a user browse remote terminal and payment data, fetched over a raw
 * socket and cached in record stores. commandAction is the hub: it identifies the shown screen by
 * its title, moves between lists and forms, and for each request builds the text in Zapros and
 * starts a new thread on run. run sends that text and reads the reply in pieces into allzapros,
 * then splits it on "$k$". Each block is either saved to a record store, after which Terminal
 * rebuilds the matching list, or turned into a message. The field komanda records the current
 * screen or request and is shared by commandAction and run to pick the next screen and the
 * fallback screen; initialize builds every screen, command and image and must run before anything
 * else.
 */
package com.borland.samples.micro.expressmonitor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ExpressMonitor extends MIDlet
  implements CommandListener, Runnable{
  /**
   * Version text shown on the About form.
   */
  private String ver_program="11";
/**
 * Current screen or request state, written by commandAction and read by run: 1 to 7 are main-menu
 * items, 11 to 15 the terminal sublists, 110 to 150 a detail view or request made from them, 20 a
 * payment-list request and 30 a payment-status request; the back command and the error alerts use
 * it to choose where to return.
 */
private int komanda;
/**
 * Request text sent by run; commandAction sets it before starting each thread, as "uu" plus the
 * stored login text, "$k$", a command and a closing "$k$".
 */
private String Zapros;
/**
 * Detail text for the terminal form; readP1 starts it and commandAction appends the list-specific
 * lines.
 */
private String TermS;
/**
 * Message that run shows on the reply form once a reply has been parsed.
 */
private String tmpView="";
private Display display;
/**
 * Icons for the main menu and the terminal menu, kept in the same order as their choices and
 * loaded in initialize.
 */
private static Image[] MENU_IMAGE=new Image[8];
private static Image[] TERMINALSTATUS_IMAGE=new Image[5];
private static Image MyImage;
/**
 * Pay_Image[0] to [2] are the payment summary icons; Pay_Image[0] also marks one status code in
 * the P2 and P4 lists.
 */
private static Image [] Pay_Image=new Image[4];
private static Image AlertImage;
private static Image IncasImage;
private static Image CashCode;
private static Image VImage;
/**
 * Row of lang used for every label: 0 selects the English strings and 1 the Russian ones, read
 * from the "lang" record store in initialize.
 */
private static int langIndex=0;
/**
 * Label table indexed as lang[language][label]; each screen, command and message takes its text
 * from here by number, so a new label needs a string in both rows at the same index.
 */
private static String[][] lang=new String[2][66];
private static String[] LANG_CHOICES;
private static String [] MENU_CHOICES;
private static String [] MENU_TERMINALSTATUS;
private static String[] WINDOWS;
/**
 * Parsed rows of the "p1" store, filled by Terminal(1) as P1_Menu[field][row], with row equal to
 * the entry's position in P1List; the other P*_Menu arrays do the same for their lists, and
 * Pay_Menu holds the payment summary.
 */
private static String[][] P1_Menu;
private static String[][] P2_Menu;
private static String[][] P3_Menu;
private static String[][] P4_Menu;
private static String[][] P5_Menu;
private static String[][] Pay_Menu;



private List mainList;
private List TerminalMenuList;
private List P1List;
private List P2List;
private List P3List;
private List P4List;
private List P5List;
private List PayList;
private List Lang;



private static String [] MENU_CHOICES_TERMINALS;
private static String [] MENU_CHOICES_PayList;
private static String [] TERMINALS;
/**
 * Text of the last chosen list entry; for terminal sublists it is cut down to the terminal code
 * before the first "_".
 */
String selectedItem;
String dlina;
/**
 * Reply text received but not yet parsed; run appends each chunk and removes every segment it
 * consumes, so text after the last "$k$" stays here for later parsing.
 */
String allzapros ="";
StringItem mesLabel2;
TextField IPAdress;
TextField IPPort;

private Form PayStatus;
private Form TerminalForm;
private Form connectForm;
private Form displayForm;
private Form About;
private Form IPForm;

private TextField Check;
private TextField Number;
private StringItem messageLabel;
private StringItem dinam;
/**
 * Index into s_dinam for the spinner frame shown on the connect form while a reply is read.
 */
int din=0;
private static String [] s_dinam;
private static String[] IP_CHOICES;
private static StringItem ter1;
Form loginForm;
Command saveCommand;
Command go;
TextField username;
TextField password;
StringItem mesLabel;
private Command Update;
private Command Update1;
private Command Update7;
private Command Update30;
private Command back;
private Command exit;
private Command IP1;
private Command IP2;
private Command IP3;
/**
 * Stored login text as returned by Get_Login_Password, including its trailing "#".
 */
private String log_pass;


static{
// Both label rows are filled at class load; English and Russian texts for one label share the same
// index.
lang[0][0]="Terminals";       lang[1][0]="Терминалы";
lang[0][1]="Pay List";        lang[1][1]="Платежи";
lang[0][2]="Download Terminals";         lang[1][2]="Скачать  Терминалы";
lang[0][3]="Status of Pay";   lang[1][3]="Статус платежа";
lang[0][4]="Set Password";    lang[1][4]="Авторизация";
lang[0][5]="Language";        lang[1][5]="Язык";
lang[0][6]="About";           lang[1][6]="О  программе";
lang[0][7]="EXIT";            lang[1][7]="ВЫХОД";
lang[0][8]="Don't working";   lang[1][8]="Не  работающие";
lang[0][9]="Working";         lang[1][9]="Работающие";
lang[0][10]="All";             lang[1][10]="Все";
lang[0][11]="Terminal List";   lang[1][11]="Список  Терминалов";
lang[0][12]="Download is OK";  lang[1][12]="Успешно  завершено";
lang[0][13]="Main menu";       lang[1][13]="Главное  меню";
lang[0][14]="Terminals";       lang[1][14]="Терминалы";
lang[0][15]="PAY LIST";        lang[1][15]="ПЛАТЕЖИ";
lang[0][16]="Language";        lang[1][16]="Язык";
lang[0][17]="Login";           lang[1][17]="Логин";
lang[0][18]="Password";        lang[1][18]="Пароль";
lang[0][19]="Login or password is empty";  lang[1][19]="Логин  или  пароль  отсуствуют";
lang[0][20]="Enter Login and password\nPlease correct it and try again.";    lang[1][20]="Заполните  данные \n авторизации";
lang[0][21]="BACK";                       lang[1][21]="НАЗАД";
lang[0][22]="SAVE";                        lang[1][22]="ЗАПИСЬ";
lang[0][23]="Check Nomber";            lang[1][23]="Номер чека";
lang[0][24]="GO";             lang[1][24]="ИСКАТЬ";
lang[0][25]="Phone:";               lang[1][25]="Телефон:";
lang[0][26]="Connecting";          lang[1][26]="Соединение";
lang[0][27]="Connecting...\nPlease wait.";         lang[1][27]="Соединение...\n Пожалуйста  ждите.";
lang[0][28]="Express Pay Server Reply";       lang[1][28]="Express Pay Ответ";
lang[0][29]="Your Data is wrong";           lang[1][29]="Данне  не  верны";
lang[0][30]="Check your data or \n Login and password\nPlease correct it and try again.";  lang[1][30]="Проверте  введенные  данные \n или  авторизации \n и  повторите  попытку. ";
lang[0][31]="Data Saved!";                   lang[1][31]="Данные  сохранены!";
lang[0][32]="Login and Password is clear!";  lang[1][32]="Данные  очищены! ";
lang[0][33]="Your data is not send!";        lang[1][33]="Данные  не  отправлены!";
lang[0][34]="Check your internet or your data\nPlease try again."; lang[1][34]="Проверте  связь  с  интернетом \n и  повторите  попытку. ";
lang[0][35]="UPDATE";                        lang[1][35]="ОБНОВИТЬ";
lang[0][36]="Error\nPlease call center Express Pay";   lang[1][36]="Платеж  ошибочен \n Свяжитесь с Express Pay";
lang[0][37]=" Waiting for pay";        lang[1][37]="Платеж  в  ожидании  зачисления";
lang[0][38]="Not exists!";             lang[1][38]="Ненайден !!!";
lang[0][39]="Download OK";             lang[1][39]="Обновление  успешно  завершено!";
lang[0][40]="Download Error";          lang[1][40]="Ошибка  обновления!";
lang[0][41]="Send OK";                 lang[1][41]="Успешно отправлен!";
lang[0][42]="Send Error\nPopolnite balans";   lang[1][42]="Ошибка  платежа! \n Пополните баланс! ";
lang[0][43]="An error occurred while\n communicating with the server."; lang[1][43]="Ошибка! \n Вызвана соединением сервером";
lang[0][44]="L.conect:";              lang[1][44]="Связь :";
lang[0][45]="L.operat:";              lang[1][45]="Платеж :";
lang[0][46]="Status:";                lang[1][46]="Статус :";
lang[0][47]="Summa:";                 lang[1][47]="Сумма:";
lang[0][48]="Error   ";                    lang[1][48]="Ошибочные ";
lang[0][49]="Waiting ";                    lang[1][49]="В ожидании ";
lang[0][50]="Billing ";                    lang[1][50]="Финансы ";
lang[0][51]="Pay is OK!!! ";           lang[1][51]="Платеж успешно проведен! ";
lang[0][52]="Paper used:";          lang[1][52]="Бумага  использ.:";
lang[0][53]="Settings";              lang[1][53]="Настройки";
lang[0][54]="IP Adres";            lang[1][54]="IP Адрес";
lang[0][55]="Port";                  lang[1][55]="Порт";
lang[0][56]="Statistican";           lang[1][56]="Статистика";
lang[0][57]="Period";                lang[1][57]="Период";
lang[0][58]="Last 7 day";            lang[1][58]="Последние 5 дней";
lang[0][59]="Last 30 day";           lang[1][59]="Последние 30 дней";
lang[0][60]="Today";                 lang[1][60]="Сегодня";
lang[0][61]="OnLine";                lang[1][61]="На связи";
lang[0][62]="NoLine";                lang[1][62]="Нет связи";
lang[0][63]="Cash";                  lang[1][63]="Cash";
lang[0][64]="Paper";                 lang[1][64]="Бумага";
lang[0][65]="Total";                 lang[1][65]="Всего";



// Texts that do not depend on the language: the language names, the four spinner frames and the
// preset server entries; the menu and window title arrays are only sized here and filled per
// language in initialize.
LANG_CHOICES=new String[2];
LANG_CHOICES[0]="English";
LANG_CHOICES[1]="Russian";
MENU_CHOICES=new String[8];
MENU_TERMINALSTATUS=new String[5];
WINDOWS=new String[4];
s_dinam=new String[4];
s_dinam[0]=" |";
s_dinam[1]=" /";
s_dinam[2]="---";
s_dinam[3]=" \\";
// Each preset is "host:port"; the preset commands split their label at ":" to fill the address and
// port fields.
IP_CHOICES=new String[4];
IP_CHOICES[0]="203.0.113.1:5006";
IP_CHOICES[1]="203.0.113.2:5006";
IP_CHOICES[2]="203.0.113.3:5006";

}


   
    /**
     * All setup happens in initialize, which startApp calls.
     */
    public ExpressMonitor() {
    }

    /**
     * Builds every screen, command and image for the current language and shows the main list; it
     * runs once from startApp and again after each language choice, so every field it sets is
     * replaced, not added to.
     */
    private void initialize() {
    display=Display.getDisplay(this);
    // The "lang" store holds one record, "0" or "1", and ReadFile returns it with a trailing "#",
    // so "1#" selects Russian and anything else, including an empty store, selects English.
    try {if (ReadFile("lang").equals("1#")) langIndex=1; else langIndex=0;}
    catch(RecordStoreException e){ langIndex=0;}    

    // Images load in one try block per group: if one file is missing, the rest of that group is
    // skipped and those entries keep their earlier value, which is null on the first run, so the
    // lists show those entries without icons.
    try{ 
      MyImage = Image.createImage("/99.png");

      AlertImage = Image.createImage("/ErrorClaim.png");
      IncasImage = Image.createImage("/333.png");
      CashCode = Image.createImage("/232.png");
      VImage=Image.createImage("/222.png");
      Pay_Image[0]=Image.createImage("/06.png");
      Pay_Image[1]=Image.createImage("/07.png");
      Pay_Image[2]=Image.createImage("/03.png");
      Pay_Image[3]=Image.createImage("/04.png");
     }catch ( java.io.IOException e) {               }

    // Menu texts are copied from the label table because commandAction matches a selection by
    // comparing its text with these arrays.
    MENU_CHOICES[0]=lang[langIndex][0];
    MENU_CHOICES[1]=lang[langIndex][1];
    MENU_CHOICES[2]=lang[langIndex][2];
    MENU_CHOICES[3]=lang[langIndex][3];
    MENU_CHOICES[4]=lang[langIndex][4];
    MENU_CHOICES[5]=lang[langIndex][5];
    MENU_CHOICES[6]=lang[langIndex][6];
    MENU_CHOICES[7]=lang[langIndex][53];

    MENU_TERMINALSTATUS[0]=lang[langIndex][8];
    MENU_TERMINALSTATUS[1]=lang[langIndex][9];
    MENU_TERMINALSTATUS[2]=lang[langIndex][10];
    MENU_TERMINALSTATUS[3]=lang[langIndex][11];
    MENU_TERMINALSTATUS[4]=lang[langIndex][56];
    
            // The window titles double as identifiers: commandAction tells screens apart by
            // comparing the shown screen's title with WINDOWS and MENU_TERMINALSTATUS, so these
            // texts must stay distinct within one language.
            WINDOWS[0]=lang[langIndex][13];
            WINDOWS[1]=lang[langIndex][14];
            WINDOWS[2]=lang[langIndex][15];
            WINDOWS[3]=lang[langIndex][16];






            try{
            MENU_IMAGE[0] = Image.createImage("/0.png");
            MENU_IMAGE[1] = Image.createImage("/1.png");
            MENU_IMAGE[2] = Image.createImage("/2.png");
            MENU_IMAGE[3] = Image.createImage("/3.png");
            MENU_IMAGE[4] = Image.createImage("/4.png");
            MENU_IMAGE[5] = Image.createImage("/5.png");
            MENU_IMAGE[6] = Image.createImage("/6.png");
            MENU_IMAGE[7] = Image.createImage("/2.png");
                      }

            catch ( java.io.IOException e) {               }


       try{
       TERMINALSTATUS_IMAGE[0] = Image.createImage("/01.png");
       TERMINALSTATUS_IMAGE[1] = Image.createImage("/08.png");
       TERMINALSTATUS_IMAGE[2] = Image.createImage("/17.png");
       TERMINALSTATUS_IMAGE[3] = Image.createImage("/0.png");
       TERMINALSTATUS_IMAGE[4] = Image.createImage("/stat.png");
              }
       catch ( java.io.IOException e) {               }

    // A list built with an image array needs one image per choice; MENU_IMAGE and
    // TERMINALSTATUS_IMAGE match MENU_CHOICES and MENU_TERMINALSTATUS in length, 8 and 5.
    mainList = new List(WINDOWS[0], Choice.IMPLICIT, MENU_CHOICES,MENU_IMAGE);
    TerminalMenuList= new List(WINDOWS[1], Choice.IMPLICIT, MENU_TERMINALSTATUS,TERMINALSTATUS_IMAGE);
    Lang= new List(WINDOWS[3], Choice.IMPLICIT, LANG_CHOICES,null);
    PayList= new List(WINDOWS[2], Choice.IMPLICIT);

    // Each sublist is titled with its terminal-menu entry, and that title is how commandAction
    // recognises it; P1List is the full terminal list, P2List to P4List the filtered ones, and
    // P5List the statistics.
    P1List = new List(MENU_TERMINALSTATUS[3], Choice.IMPLICIT);
    P2List = new List(MENU_TERMINALSTATUS[0], Choice.IMPLICIT);
    P3List = new List(MENU_TERMINALSTATUS[1], Choice.IMPLICIT);
    P4List = new List(MENU_TERMINALSTATUS[2], Choice.IMPLICIT);
    P5List = new List(MENU_TERMINALSTATUS[4], Choice.IMPLICIT);

    IPForm = new Form(lang[langIndex][53]);
    IPAdress =new TextField(lang[langIndex][54]+":","",16, TextField.URL);
    IPPort=new TextField(lang[langIndex][55]+":","",5, TextField.NUMERIC);
    mesLabel2 =new StringItem("","");
    IP1 =new Command(IP_CHOICES[0], Command.SCREEN, 1);
    IP2 =new Command(IP_CHOICES[1], Command.SCREEN, 1);
    IP3 =new Command(IP_CHOICES[2], Command.SCREEN, 1);
    // Fills the five terminal lists from the cached stores so the last downloaded data shows
    // without a connection; this must follow the creation of those lists and the loading of the
    // images they use.
    Terminal(1);Terminal(2);Terminal(3);Terminal(4);Terminal(5);
    exit =new Command(lang[langIndex][7], Command.EXIT, 1);
    mainList.addCommand(exit);

    back=new Command(lang[langIndex][21], Command.BACK, 1);
    Update=new Command(lang[langIndex][35], Command.OK, 0);
    // Only the statistics list gets the three period commands; the other lists share the single
    // update command.
    Update1=new Command(lang[langIndex][60], Command.OK, 0);
    Update7=new Command(lang[langIndex][58], Command.OK, 0);
    Update30=new Command(lang[langIndex][59], Command.OK, 0);

    P1List.addCommand(back);
    P2List.addCommand(back);
    P3List.addCommand(back);
    P4List.addCommand(back);
    P5List.addCommand(back);
    P1List.addCommand(Update);
    P2List.addCommand(Update);
    P3List.addCommand(Update);
    P4List.addCommand(Update);
    P5List.addCommand(Update1);
    P5List.addCommand(Update7);
    P5List.addCommand(Update30);
    PayList.addCommand(back);
    PayList.addCommand(Update);
    TerminalMenuList.addCommand(back);
    Lang.addCommand(back);

    Lang.setCommandListener(this);
    TerminalMenuList.setCommandListener(this);
    P1List.setCommandListener(this);
    P2List.setCommandListener(this);
    P3List.setCommandListener(this);
    P4List.setCommandListener(this);
    P5List.setCommandListener(this);

  // Fills the payment summary list from the cached "payl" store, which needs PayList to exist
  // already.
  Terminal(8);
  About=new Form("About Express Pay");
        About.append(MyImage);
        About.append("EXPRESS PAY MONITOR \n\n");
        About.append("EP MONITOR for J2ME ver."+ver_program+"\n");
        About.append("Copyright Sample Vendor\n");
        About.append("tel:+000(0000)00000,00000\n");
        About.append("www.vendor.example");
        About.addCommand(back);
        About.setCommandListener(this);
  ter1= new StringItem("", "");
  PayStatus=new Form(lang[langIndex][3]);
  TerminalForm=new Form(lang[langIndex][11]);
         TerminalForm.append(ter1);
         TerminalForm.addCommand(back);
         TerminalForm.setCommandListener(this);

  // A pay status lookup takes either a check number of up to 15 digits or a phone number of up to
  // 9; commandAction decides which one is sent.
  Check =new TextField(lang[langIndex][23]+":","",15, TextField.NUMERIC );
  Number =new TextField(lang[langIndex][25]+":","",9, TextField.PHONENUMBER  );
  go =new Command(lang[langIndex][24], Command.OK, 0);
  PayStatus.addCommand(go);
  PayStatus.append(Check);
  PayStatus.append(Number);
  PayStatus.addCommand(back);
  PayStatus.setCommandListener(this);

  // connectForm is shown while a request runs; dinam holds the spinner text that run updates on
  // each read.
  connectForm=new Form(lang[langIndex][26]);
  messageLabel = new StringItem(null,lang[langIndex][27]);
    dinam = new StringItem(null,null);
    connectForm.append(messageLabel);
    connectForm.append(dinam);
  connectForm.addCommand(back);
  connectForm.setCommandListener(this);

  displayForm=new Form(lang[langIndex][28]);
  // messageLabel is reassigned here, so the label inside connectForm keeps its connecting text
  // while run writes reply text only to the label on displayForm.
  messageLabel = new StringItem(null,null);
    displayForm.append(messageLabel);
  displayForm.addCommand(back);
  displayForm.setCommandListener(this);
  
  PayList.setCommandListener(this);
  loginForm = new Form(lang[langIndex][4]);
  saveCommand = new Command(lang[langIndex][22], Command.OK, 0);
  // The login field allows at most three digits; requests later take the first three characters of
  // the stored login text as the login code.
  username = new TextField(lang[langIndex][17]+":","",3, TextField.NUMERIC );
  password = new TextField(lang[langIndex][18]+":","",12, TextField.ANY);
  mesLabel = new StringItem("","");

  loginForm.append(username);
  loginForm.append(password);
  loginForm.append(mesLabel);
  loginForm.addCommand(back);
  loginForm.setCommandListener(this);

    mainList.setCommandListener(this);
    display.setCurrent(mainList);
    IPForm.append(IPAdress);
    IPForm.append(IPPort);
    IPForm.append(mesLabel2);
    IPForm.addCommand(IP1);
    IPForm.addCommand(IP2);
    IPForm.addCommand(IP3);
    // saveCommand is shared by the settings and login forms; commandAction uses komanda 7 to tell
    // which form was saved.
    IPForm.addCommand(saveCommand);
    IPForm.addCommand(back);
    IPForm.setCommandListener(this);
    // Loads the saved server address last, since it writes into the address and port fields
    // created above.
    Get_IPAdress();

  }


    /**
     * display is null only before the first initialize, so resuming after a pause keeps the
     * existing screens and state.
     */
    protected void startApp() {

        if(display==null){
          initialize();
          mainList.setCommandListener(this);
           display.setCurrent(mainList);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }


    /**
     * Handles every command from every screen: list selections are dispatched by the title of the
     * screen they came from, and other commands are matched by identity. Most branches set komanda
     * before switching screens, and request branches set Zapros, start a new thread running run
     * and show connectForm.
     */
    public void commandAction(Command cmd, Displayable d) {
      System.out.println(d.getTitle()+" "+selectedItem);
      if (cmd == List.SELECT_COMMAND){
         // Choosing a language stores it and rebuilds all screens through initialize, which ends
         // on the main list.
         if (d.getTitle().equals(WINDOWS[3])) {
            langIndex=Lang.getSelectedIndex();
            try {if (langIndex==0) WriteFile("lang","0#"); else WriteFile("lang","1#");}
            catch(RecordStoreException e){ }
            initialize();
         }
         else{

        // Main menu entries are matched by text against MENU_CHOICES, so the comparison follows
        // the language in use.
        if (d.getTitle().equals(WINDOWS[0])) {
            selectedItem = mainList.getString(mainList.getSelectedIndex());
            if (selectedItem.equals(MENU_CHOICES[0])) {
                komanda=1;
                display.setCurrent(TerminalMenuList);
            }
            else if (selectedItem.equals(MENU_CHOICES[1])) {
                komanda=2;
                display.setCurrent(PayList);
            }
            else if (selectedItem.equals(MENU_CHOICES[2])) {
                // The download needs a stored login; with none, an error alert is shown and the
                // main list follows it. komanda becomes 3, the same value the pay status entry
                // uses, and back maps it to the main list.
                komanda=3;
                log_pass=Get_Login_Password();
                if (log_pass.equals("")){
                Alert alert = new Alert(
                   lang[langIndex][19],
                   lang[langIndex][20],
                   AlertImage, AlertType.ERROR);
               alert.setTimeout(Alert.FOREVER);
               display.setCurrent(alert,mainList);
             }else{
                // With a stored login text of "123abc#" the request becomes
                // "uu123abc#$k$uP1123$k$": the full stored text, then the command uP1 followed by
                // its first three characters.
                Zapros="uu"+log_pass+"$k$uP1"+log_pass.substring(0,3)+"$k$";
                // Each request gets its own thread, so socket work runs off the event thread while
                // connectForm is shown.
                Thread t = new Thread(this);
                t.start();
                display.setCurrent(connectForm);
                }
            }
            else if (selectedItem.equals(MENU_CHOICES[3])) {
                komanda=3;
                display.setCurrent(PayStatus);
            }
            else if (selectedItem.equals(MENU_CHOICES[4])) {
                // The save command is added each time the login form opens, because a successful
                // save removes it.
                komanda=4;
                loginForm.addCommand(saveCommand);
                mesLabel.setText("");
                display.setCurrent(loginForm);
            }

            if (selectedItem.equals(MENU_CHOICES[5])) {
              komanda=5;
              display.setCurrent(Lang);
            }
            if (selectedItem.equals(MENU_CHOICES[6])) {
            komanda=6;
            display.setCurrent(About);
            }
            if (selectedItem.equals(MENU_CHOICES[7])) {
              komanda=7;
              mesLabel2.setText("");
              display.setCurrent(IPForm);
            }
        }
        else if (d.getTitle().equals(WINDOWS[2])) {
            // Each of the three payment summary entries asks for its own list: index 0 sends uk3,
            // 1 sends uk5 and 2 sends uk0, using whatever login text log_pass last held.
            komanda=20;
            if(PayList.getSelectedIndex()==0){
                Zapros="uu"+log_pass+"$k$uk3$k$" ;
                Thread t = new Thread(this);
                t.start();
                display.setCurrent(connectForm);
            }
            if(PayList.getSelectedIndex()==1){
                Zapros="uu"+log_pass+"$k$uk5$k$" ;
                Thread t = new Thread(this);
                t.start();
                display.setCurrent(connectForm);
               }
            if(PayList.getSelectedIndex()==2){
                Zapros="uu"+log_pass+"$k$uk0$k$" ;
                Thread t = new Thread(this);
                t.start();
                display.setCurrent(connectForm);
               }
        }

        else if (d.getTitle().equals(WINDOWS[1])) {
            // Each terminal-menu entry opens its sublist and sets komanda to a value from 11 to
            // 15, which the update command later turns into the matching uP request.
            selectedItem = TerminalMenuList.getString(TerminalMenuList.getSelectedIndex());
            if (selectedItem.equals(MENU_TERMINALSTATUS[0])) {
                komanda=12;
                display.setCurrent(P2List);
                }
            if (selectedItem.equals(MENU_TERMINALSTATUS[1])) {
                komanda=13;
                display.setCurrent(P3List);
                }
            if (selectedItem.equals(MENU_TERMINALSTATUS[2])) {
                komanda=14;
                display.setCurrent(P4List);
                }
            if (selectedItem.equals(MENU_TERMINALSTATUS[3])) {
                komanda=11;
                display.setCurrent(P1List);
                }
            if (selectedItem.equals(MENU_TERMINALSTATUS[4])) {
                komanda=15;
                display.setCurrent(P5List);
            }
        }

        else if (d.getTitle().equals(MENU_TERMINALSTATUS[0])) {
            // The terminal code is the text before the first "_" in the entry, as Terminal builds
            // it; readP1 uses the code to fetch the header lines from the full list, and the
            // remaining lines come from P2_Menu at the same row index.
            selectedItem = P2List.getString(P2List.getSelectedIndex()).substring(0,P2List.getString(P2List.getSelectedIndex()).indexOf("_"));
            komanda=120;
            readP1(selectedItem);
            TermS=TermS+lang[langIndex][44]+P2_Menu[1][P2List.getSelectedIndex()]+"\n";
            TermS=TermS+lang[langIndex][46]+P2_Menu[2][P2List.getSelectedIndex()]+"\n";
            TermS=TermS+lang[langIndex][47]+ P2_Menu[3][P2List.getSelectedIndex()]+"\n";
            TermS=TermS+lang[langIndex][52]+ P2_Menu[4][P2List.getSelectedIndex()]+"\n";
            ter1.setText(TermS);
            display.setCurrent(TerminalForm);
        }
        // For working terminals the first extra line is labelled as the last operation rather than
        // the last connection.
        if (d.getTitle().equals(MENU_TERMINALSTATUS[1])) {
            selectedItem = P3List.getString(P3List.getSelectedIndex()).substring(0,P3List.getString(P3List.getSelectedIndex()).indexOf("_"));
            komanda=130;
            readP1(selectedItem);
            TermS=TermS+lang[langIndex][45]+P3_Menu[1][P3List.getSelectedIndex()]+"\n";
            TermS=TermS+lang[langIndex][46]+P3_Menu[2][P3List.getSelectedIndex()]+"\n";
            TermS=TermS+lang[langIndex][47]+ P3_Menu[3][P3List.getSelectedIndex()]+"\n";
            TermS=TermS+lang[langIndex][52]+ P3_Menu[4][P3List.getSelectedIndex()]+"\n";
            ter1.setText(TermS);
            display.setCurrent(TerminalForm);
        }
        // P4_Menu rows carry one more field, so this detail view has five extra lines, taken from
        // fields 1 to 5.
        if (d.getTitle().equals(MENU_TERMINALSTATUS[2])) {
            selectedItem = P4List.getString(P4List.getSelectedIndex()).substring(0,P4List.getString(P4List.getSelectedIndex()).indexOf("_"));
            komanda=140;
            readP1(selectedItem);
            TermS=TermS+lang[langIndex][44]+P4_Menu[1][P4List.getSelectedIndex()]+"\n";
            TermS=TermS+lang[langIndex][45]+P4_Menu[2][P4List.getSelectedIndex()]+"\n";
            TermS=TermS+lang[langIndex][46]+ P4_Menu[3][P4List.getSelectedIndex()]+"\n";
            TermS=TermS+lang[langIndex][47]+ P4_Menu[4][P4List.getSelectedIndex()]+"\n";
            TermS=TermS+lang[langIndex][52]+ P4_Menu[5][P4List.getSelectedIndex()]+"\n";
            ter1.setText(TermS);
            display.setCurrent(TerminalForm);
        }
        

        // Entries of the full list need only the header lines that readP1 builds.
        if (d.getTitle().equals(MENU_TERMINALSTATUS[3])) {
            selectedItem = P1List.getString(P1List.getSelectedIndex()).substring(0,P1List.getString(P1List.getSelectedIndex()).indexOf("_"));
            komanda=110;
            readP1(selectedItem);
            ter1.setText(TermS);
            display.setCurrent(TerminalForm);
        }

        // P5_Menu[0][0], the first field of the first row, is shown as the period for every entry;
        // fields 1 to 4 are shown as percentages and field 5 with a "*15 min" suffix.
        if (d.getTitle().equals(MENU_TERMINALSTATUS[4])) {
            selectedItem = P5List.getString(P5List.getSelectedIndex()).substring(0,P5List.getString(P5List.getSelectedIndex()).indexOf("_"));
            komanda=150;
            readP1(selectedItem);
            TermS=TermS+lang[langIndex][57]+" "+P5_Menu[0][0]+"\n";
            TermS=TermS+lang[langIndex][61]+" "+P5_Menu[1][P5List.getSelectedIndex()]+"%\n";
            TermS=TermS+lang[langIndex][62]+" "+ P5_Menu[2][P5List.getSelectedIndex()]+"%\n";
            TermS=TermS+lang[langIndex][63]+ " "+P5_Menu[3][P5List.getSelectedIndex()]+"%\n";
            TermS=TermS+lang[langIndex][64]+ " "+P5_Menu[4][P5List.getSelectedIndex()]+"%\n";
            TermS=TermS+lang[langIndex][65]+ " "+P5_Menu[5][P5List.getSelectedIndex()]+"*15 min\n";
            ter1.setText(TermS);
            display.setCurrent(TerminalForm);
        }              
      }
      }
      // The period commands of the statistics list: with no stored login an error alert is built
      // and shown over the terminal menu when komanda is above 10. Otherwise Update1, Update7 and
      // Update30 send uP5, uP6 and uP7 with the login code, and komanda becomes 150 so back
      // returns to the statistics list.
      if (cmd == Update1 || cmd == Update7 || cmd == Update30){
             log_pass=Get_Login_Password();
              if (log_pass.equals("") || (komanda==3 && Check.getString().length()<15 && Number.getString().length()<5)){
                  Alert alert = new Alert(lang[langIndex][29],lang[langIndex][30],AlertImage, AlertType.ERROR);
                    alert.setTimeout(Alert.FOREVER);
                    if(komanda>10)display.setCurrent(alert,TerminalMenuList);
                  }
                else{
                    if (cmd == Update1) {
                    komanda=150;
                    Zapros="uu"+log_pass+"$k$uP5"+log_pass.substring(0,3)+"$k$" ;
                    }else if (cmd == Update7) {
                        komanda=150;
                        Zapros="uu"+log_pass+"$k$uP6"+log_pass.substring(0,3)+"$k$" ;
                         }
                             else if (cmd == Update30) {
                                 komanda=150;
                                 Zapros="uu"+log_pass+"$k$uP7"+log_pass.substring(0,3)+"$k$" ;
                                  }
                    Thread t = new Thread(this);
                    t.start();
                    display.setCurrent(connectForm);
                   }
      }
      else if (cmd == Update || cmd == go){
           log_pass=Get_Login_Password();
              if (log_pass.equals("") || (komanda==3 && Check.getString().length()<15 && Number.getString().length()<6)){
                  Alert alert = new Alert(lang[langIndex][29],lang[langIndex][30],AlertImage, AlertType.ERROR);
                    alert.setTimeout(Alert.FOREVER);
                    if(komanda>10)display.setCurrent(alert,TerminalMenuList);
                    if(komanda==2)display.setCurrent(alert,PayList);
                    if(komanda==3)display.setCurrent(alert,PayStatus);
                  }
                else{
    // Each list state becomes its detail state (12 to 120 and so on), so back after the reply
    // returns to the same list.
    if (komanda==12){
        komanda=120;
        Zapros="uu"+log_pass+"$k$uP2"+log_pass.substring(0,3)+"$k$" ;
        } else
            if (komanda==13){
                komanda=130;
                Zapros="uu"+log_pass+"$k$uP3"+log_pass.substring(0,3)+"$k$" ;
            } else
                if(komanda==14){
                    komanda=140;
                    Zapros="uu"+log_pass+"$k$uP4"+log_pass.substring(0,3)+"$k$" ;
                } 
		else  if (komanda==11){
                    komanda=110;
                    Zapros="uu"+log_pass+"$k$uP1"+log_pass.substring(0,3)+"$k$" ;
                    } 

		else if (komanda==2){
                    komanda=20;
                    Zapros="uu"+log_pass+"$k$uM$k$" ;
                    } 
				else if (komanda==3 && Number.getString().length()>5){
                            // A phone of 6 or more digits wins over the check number: phone
                            // "123456" sends "Ux123456" even when a check number is filled in, and
                            // the check number is sent only when the phone is shorter.
                            komanda=30;
                            Zapros="uu"+log_pass+"$k$Ux"+Number.getString()+"$k$" ;
                            }else if (komanda==3 && Check.getString().length()>10){
                                komanda=30;
                                Zapros="uu"+log_pass+"$k$Uz"+Check.getString()+"$k$" ;
                                }
           Thread t = new Thread(this);
           t.start();
           display.setCurrent(connectForm);
        }
      }  
        else if (cmd == IP1) {
            // A preset command splits its label at the first ":" into the address and port fields;
            // nothing is stored until save.
            IPAdress.setString(IP1.getLabel().substring(0,IP1.getLabel().indexOf(":")));
            IPPort.setString(IP1.getLabel().substring(IP1.getLabel().indexOf(":")+1));
        }
        else if (cmd == IP2) {
            IPAdress.setString(IP2.getLabel().substring(0,IP2.getLabel().indexOf(":")));
            IPPort.setString(IP2.getLabel().substring(IP2.getLabel().indexOf(":")+1));
        }
        else if (cmd == IP3) {
            IPAdress.setString(IP3.getLabel().substring(0,IP3.getLabel().indexOf(":")));
            IPPort.setString(IP3.getLabel().substring(IP3.getLabel().indexOf(":")+1));
        }
        else if (cmd == back) {
         // The order lets one press go back exactly one level: 120 becomes 12 only after the
         // 11-to-15 test has been passed, so it does not go on to the terminal menu, and none of
         // the values set by the later ifs matches a test that follows it.
         if (komanda==0 || komanda==1 || komanda==3 || komanda==2 || komanda==4 || komanda==5 || komanda==6 || komanda==7 ){
                  display.setCurrent(mainList);
           } else{if (komanda==11 || komanda==12 || komanda==13 || komanda==14 || komanda==15 ){komanda=0;display.setCurrent(TerminalMenuList);}
                     else {if(komanda==120) {komanda=12;display.setCurrent(P2List);}}
                 }
         if (komanda==130) {komanda=13;display.setCurrent(P3List);}
         if (komanda==140) {komanda=14;display.setCurrent(P4List);}
      	 if (komanda==110) {komanda=11;display.setCurrent(P1List);}
         if (komanda==150) {komanda=15;display.setCurrent(P5List);}
         if (komanda==20) {komanda=2;display.setCurrent(PayList);}
         if (komanda==30) {komanda=3;display.setCurrent(PayStatus);}

        }
        else if (cmd == exit){
                 notifyDestroyed();
        } else if (cmd == saveCommand) {
            // On the settings form, success shows the saved message and failure the cleared
            // message.
            if(komanda==7){
                 if (Save_IPAdres()){
                    mesLabel2.setText(lang[langIndex][31]);
                   }
                    else{
                               mesLabel2.setText(lang[langIndex][32]);
                    }
          }
            else
            if ( Save_Login_Password()){
                  mesLabel.setText(lang[langIndex][31]);
                  username.setString("");
                  password.setString("");
                  loginForm.removeCommand(saveCommand);
            }
            else{
                // False means a field was empty or the write failed.
                mesLabel.setText(lang[langIndex][32]);
            }
        }

    }
    
    /**
     * Performs one request: opens a socket to the address and port fields, writes Zapros, reads
     * the reply until a final segment is parsed or the stream ends, and shows the result. A failed
     * connect or an I/O error ends in an alert whose return screen depends on komanda.
     */
    public void run() {

        InputStream is = null;
        OutputStream os = null;
        StreamConnection socket = null;
        String name;
            try {
                name="socket://"+IPAdress.getString()+":"+IPPort.getString();
                // The spinner first shows the address padded with eight spaces and cut to eight
                // characters, so a short address cannot make substring fail.
                if (socket == null) {dinam.setText(" "+(IPAdress.getString()+"        ").substring(0,8));
                socket = (StreamConnection) Connector.open(name,Connector.READ_WRITE);
                }
        }catch (Exception connectException) {
             // If the first connect fails, one more attempt uses a fixed fallback address from the
             // code with the same port and writes that address into the address field; a second
             // failure shows an alert and returns.
             try{
                 if (IPAdress.getString().equals("192.168.114.142")){IPAdress.setString("192.168.114.142");name="socket://192.168.114.142:"+IPPort.getString();}
                 else if(IPAdress.getString().equals("192.168.114.142")){IPAdress.setString("192.168.114.142");name="socket://192.168.114.142:"+IPPort.getString();}
                 else                     {IPAdress.setString("192.168.114.142");name="socket://192.168.114.142:"+IPPort.getString();}
                if (socket == null) {dinam.setText(" "+IPAdress.getString().substring(0,8));
                socket = (StreamConnection) Connector.open(name,Connector.READ_WRITE);
                }
            }catch (Exception connectException1) {
                       Alert alert = new Alert(
                         lang[langIndex][33],
                         lang[langIndex][34]+connectException1,
                         AlertImage, AlertType.ERROR);
                       alert.setTimeout(Alert.FOREVER);
                       // Only komanda 11, 12 and 13 return to the terminal menu after this alert;
                       // every other state returns to the main list.
                       if(komanda==11 || komanda==12 || komanda==13 ){display.setCurrent(alert,TerminalMenuList);} else
                       display.setCurrent(alert,mainList);
                       return;
                 }
        }

    try {
        os = socket.openOutputStream();

        // The request is sent in the platform's default encoding and flushed before the reply is
        // read.
        os.write(Zapros.getBytes());
        os.flush();

                is = socket.openInputStream();
                byte[] buf = new byte[20000];
                // shag is the size of the next read: it starts at 10, then follows is.available()
                // after each chunk, with 1 raised to 1000 and 0 raised to 10, and it is capped by
                // the 20000-byte buffer. count drives the loop: a read result of 0 or less ends
                // it, and the parser sets it to -1 once it has handled a final segment.
                int count = 1,pos,total=0,shag=10;
                String sd,tmpN="",Stat,tmpP;
             din=0;
            while(count > 0) {
                // din steps through 1, 2, 3, 0, 1 and so on, turning the spinner one frame per
                // read.
                din++;  if (din>3)din=0;
                dinam.setText(s_dinam[din]);
                count = is.read(buf,0,Math.min(shag,buf.length));
                // Each chunk is decoded from the start of the reused buffer and appended to
                // allzapros.
                try{
                if (count > 0) {
                    shag = is.available();
                    sd = new String(buf, 0, count);
                    total+=count;
                    if (shag ==1) shag=1000;
                    if (shag ==0) shag=10;
                    allzapros=allzapros+sd;



                } 

                }

              catch(IOException socketError2){
                  // An I/O error here can come only from is.available(); it is shown in the
                  // spinner text, and count is reset to 1 so reading goes on.
                  dinam.setText(dinam.getText()+">"+"EndBuf??"+"C="+count+"T="+total+")"+"buf="+is.available());
                                count=1;
              }
              System.out.println(allzapros);


                // Parsing starts only when the buffered text has a non-empty segment before its
                // first "$k$". Each pass moves one segment into tmpN and drops it together with
                // its three-character separator; the loop stops when no separator remains or one
                // sits at the very start.
                pos=allzapros.indexOf("$k$");
                
                if (pos>0){
                    do{
                    pos=allzapros.indexOf("$k$");
                    if (pos>0){
                    tmpN=allzapros.substring(0,pos);
                    System.out.println("Pos="+tmpN);
                    allzapros=allzapros.substring(pos+3);
                    System.out.println("Ost="+allzapros);

                 // Segments starting with "d" or "@" skip this block. A "k" segment sets the
                 // message without ending the read, so more segments can follow; "P1" to "P5" and
                 // "M" save the rest of the segment to the matching store, rebuild that list and
                 // end the read.
                 if (!tmpN.substring(0,1).equals("d") && !tmpN.substring(0,1).equals("@")){
                if (tmpN.substring(0,1).equals("k")){

                           tmpView=tmpN.substring(1);
                }
                else
                if (tmpN.substring(0,2).equals("P1")){
                    // For the segment "P1A/x/y/z#B/x/y/z#" the store "p1" gets the records
                    // "A/x/y/z" and "B/x/y/z", and Terminal(1) rebuilds P1List from them.
                    try { WriteFile("p1",tmpN.substring(2));Terminal(1);tmpView=lang[langIndex][39];}
                        catch(RecordStoreException e){ tmpView=lang[langIndex][40];}
                           count=-1; }
                           else
                    if (tmpN.substring(0,2).equals("P2")){
                    try { WriteFile("p2",tmpN.substring(2));Terminal(2);tmpView=lang[langIndex][39];}
                        catch(RecordStoreException e){ tmpView=lang[langIndex][40];}
                        count=-1;   }
                        else
                    if (tmpN.substring(0,2).equals("P3")){
                    try { WriteFile("p3",tmpN.substring(2));Terminal(3);tmpView=lang[langIndex][39];}
                        catch(RecordStoreException e){ tmpView=lang[langIndex][40];}
                        count=-1;   }
                        else
                    if (tmpN.substring(0,2).equals("P4")){
                    try { WriteFile("p4",tmpN.substring(2));Terminal(4);tmpView=lang[langIndex][39];}
                        catch(RecordStoreException e){ tmpView=lang[langIndex][40];}
                        count=-1;   }
                        else
                    if (tmpN.substring(0,2).equals("P5")){
                    try { WriteFile("p5",tmpN.substring(2));Terminal(5);tmpView=lang[langIndex][39];}
                        catch(RecordStoreException e){ tmpView=lang[langIndex][40];}
                        count=-1;   }
                        else if (tmpN.substring(0,1).equals("M")){
                    try { WriteFile("payl",tmpN.substring(1));Terminal(8);tmpView=lang[langIndex][39];}
                        catch(RecordStoreException e){ tmpView=lang[langIndex][40];}
                        count=-1;   }
                }

                // A "z" segment is a payment status: its second character is the status, the text
                // from the third character up to "/" is the phone, and the amount follows. For
                // "z+5551234/100" the message reads as paid with status +, phone 5551234 and
                // amount 100; status 3 appends the error text, and 9 puts the not-found text
                // first.
                if (tmpN.substring(0,1).equals("z")){
                           tmpP=tmpN.substring(1,2);
                           Stat=lang[langIndex][46]+tmpP+"\n";
                           pos=tmpN.indexOf("/");
                           if (pos>0){
                               Stat=Stat+lang[langIndex][25]+tmpN.substring(2,pos)+"\n";
                               tmpN=tmpN.substring(pos+1);
                               Stat=Stat+lang[langIndex][47]+tmpN+"\n";
                             }
                           if (tmpP.equals("+") ||tmpP.equals("0") ){
                               tmpView=lang[langIndex][51]+"\n"+Stat;
                           } else  if (tmpP.equals("3") ){
                               tmpView=Stat+"\n"+lang[langIndex][36];
                           }else  if (tmpP.equals("9") ){
                               tmpView=lang[langIndex][38]+"\n"+Stat;
                           }else
                               tmpView=Stat;
                           count=-1;
                    } else
                    if (tmpN.substring(0,1).equals("x")){
                        // An "x" segment shows its text as it stands and ends the read.
                        tmpView=tmpN.substring(1);
                        count=-1;
                    }


               }
               }while(pos>0);
               // Unless the last parsed segment starts with "d", the reply form shows tmpView,
               // which holds the message from the last segment that set one; when no segment sets
               // one, it keeps its value from an earlier reply.
               if (!tmpN.substring(0,1).equals("d") )
                  {
               messageLabel.setText(tmpView);
               display.setCurrent(displayForm);
               }
               }
            
              

            }
            }     catch (IOException e) {
                        // I/O errors while sending or reading show an alert that returns to the
                        // terminal menu for terminal states and to the main list for the others
                        // listed.
                        Alert alert = new Alert(
                          "I/O Error",
                           lang[langIndex][43],
                         AlertImage, AlertType.ERROR);
                           alert.setTimeout(Alert.FOREVER);

                           if (komanda==11 || komanda==12 || komanda==13 || komanda==14 || komanda==110 || komanda==120 || komanda==130 || komanda==140 || komanda==150 ){
                            display.setCurrent(alert,TerminalMenuList);
                            }else if (komanda==1 || komanda==2 || komanda==3 || komanda==4 || komanda==5 || komanda==6 || komanda==20 || komanda==30    )
                                {   display.setCurrent(alert,mainList);
                                }

                    }
    finally {
                // Each close has its own try, so a failing close does not stop the others; the
                // socket is closed last, after its streams.
                try {
                      if (is != null) {
                            is.close();
                            is = null;
                        }
                }  catch (IOException socketError2) {
                     }

                    try {
                        if (os != null) {
                            os.close();
                            os = null;
                        }
                    } catch (IOException socketError1) {
                    }

                    try {
                        if (socket != null) {
                            socket.close();
                            socket = null;
                        }
                    } catch (IOException socketError) {
                    }
                }
        }

        /**
         * Returns the text of the "authm" store, which Save_Login_Password writes as login
         * followed by password, with "#" appended by ReadFile; an empty string means nothing is
         * stored.
         */
        public String Get_Login_Password() {
                String tmp="";
                try {tmp=ReadFile("authm");}
                catch(RecordStoreException e){ tmp="";}
                return tmp;
        }

        /**
         * Writes login and password joined as one record to the "authm" store. The write happens
         * even when a field is empty, but true needs both fields filled and a successful write;
         * saving with both fields empty leaves the store empty, since WriteFile adds no record for
         * the text "#".
         */
        public boolean Save_Login_Password() {
                    boolean inputFlag = false;
                    String u=username.getString(), p=password.getString();
                    if (u.length() > 0 && p.length() > 0) {        inputFlag = true;    }
                    try{
                        if (!WriteFile("authm",u+p+"#"))inputFlag=false;
                        }
                    catch(RecordStoreException e){}
                    return inputFlag;
        }


        /**
         * Reads every record of a store, creating the store when it is absent, and returns the
         * records joined in ID order with "#" after each, so records "A" and "B" give "A#B#".
         * Deleted IDs and empty records are skipped, and a store error ends the reading with the
         * text gathered so far.
         */
        public static String ReadFile(String fileName)
                        throws RecordStoreException{
            RecordStore rs = null;
            byte[] data= new byte[100];
            String charLine="";
            String txt="";
            int lastID;
            int size;
            int i;
            try {
                 rs = RecordStore.openRecordStore(fileName, true);
                 lastID=rs.getNextRecordID();
                 for (i=1;i<lastID;i++){
                     try{
                      if ((size=rs.getRecordSize(i)) != 0){
                      // The buffer starts at 100 bytes and is replaced by one twice the record
                      // size when a record is larger, so a 150-byte record gets a 300-byte buffer.
                      if (size>data.length) {
                          data = new byte[size*2];
                      }
                      rs.getRecord(i, data, 0);
                      charLine = new String(data, 0, size);
                      txt=txt+charLine+"#";
                      }
                     }
                     catch(InvalidRecordIDException e)
                     {
                     }
                  }
                 rs.closeRecordStore();
            } catch (RecordStoreException e) {
            }
            return txt;
          }

        
        /**
         * Replaces a store with the "#"-terminated segments of txt, one record per segment, in
         * order, so "0#" stores one record "0". Splitting stops at the first empty segment or when
         * no "#" remains, so text after the last "#" is not stored; the result is true once the
         * store has been written and closed.
         */
        public static boolean WriteFile(String fileName,String txt)
             throws RecordStoreException{
            RecordStore rs = null;
            int pos;
            boolean flag=true;
            // Deleting first makes the new records start again from ID 1, where ReadFile begins;
            // when the store does not exist the delete fails, and the write that follows resets
            // the flag.
            try {RecordStore.deleteRecordStore(fileName);}
                catch (Exception e) { flag=false;                }
            try {
                 rs = RecordStore.openRecordStore(fileName, true);
                 do {
                     pos=txt.indexOf("#");
                     if (pos>0){
                        String tmp=txt.substring(0, pos);
                        byte[] ByteData = tmp.getBytes();
                        rs.addRecord(ByteData, 0, ByteData.length);
                        txt=txt.substring(pos+1);
                     }
                  }while(pos>0);

                 rs.closeRecordStore();
                 flag=true;
            } catch (RecordStoreException e) { flag=false;            }
            return flag;
         }
        /**
         * Rebuilds one list from its cached store: typ 1 to 5 map to "p1" to "p5" and P1List to
         * P5List, and typ 8 maps to "payl" and PayList. Each record is a "/"-separated row whose
         * fields go into the matching P*_Menu array, and each entry starts with the first field
         * and "_", which commandAction and readP1 rely on to find the terminal code.
         */
        public void Terminal(int typ) {
            String tmp,txt="";
            try {if (typ==1)txt=ReadFile("p1"); if (typ==2)txt=ReadFile("p2"); if (typ==3)txt=ReadFile("p3"); if (typ==4)txt=ReadFile("p4"); if (typ==5)txt=ReadFile("p5"); if (typ==8)txt=ReadFile("payl");}
                catch(RecordStoreException e){ }
                 tmp=txt;
                 int pos,kol=0;
                 // Counts the "#"-terminated records into kol, stopping at 99; kol sizes the row
                 // arrays, so rows past 99 are not listed. For "A/1/2/3#B/4/5/6#" kol is 2.
                 do {
                  pos=tmp.indexOf("#");
                  if (pos>0){
                      kol++;
                    tmp=tmp.substring(pos+1);}
                 }while(pos>0 && kol<99);
                

                 // Only the first payment record is used, and its three fields become the error,
                 // waiting and billing entries; in English, "2/5/300#" gives "Error   2", "Waiting
                 // 5" and "Billing 300".
                 if (typ==8){
                     PayList.deleteAll();
                     Pay_Menu=new String[3][1];
                     pos=txt.indexOf("#");
                     if (pos>0){
                        tmp=txt.substring(0,pos);
                        txt=txt.substring(pos+1);
                        pos=tmp.indexOf("/");
                        Pay_Menu[0][0]=lang[langIndex][48]+tmp.substring(0,pos);
                        tmp=tmp.substring(pos+1);
                        pos=tmp.indexOf("/");
                        Pay_Menu[1][0]=lang[langIndex][49]+tmp.substring(0,pos);
                        tmp=tmp.substring(pos+1);
                        Pay_Menu[2][0]=lang[langIndex][50]+tmp;
                        PayList.append(Pay_Menu[0][0],  Pay_Image[0]);
                        PayList.append(Pay_Menu[1][0],  Pay_Image[1]);
                        PayList.append(Pay_Menu[2][0],  Pay_Image[2]);
                      }
                 }

                 // Statistics rows have six fields; each entry shows field 0, then field 1 after
                 // "_S", field 3 after " K" and field 4 after " P".
                 if (typ==5){
                     P5List.deleteAll();
                     P5_Menu=new String[6][kol];
                     for(int i=0; i<kol; i++){
                         pos=txt.indexOf("#");
                         if (pos>0){
                            tmp=txt.substring(0,pos);
                            txt=txt.substring(pos+1);

                            pos=tmp.indexOf("/"); P5_Menu[0][i]=  tmp.substring(0,pos);
                            tmp=tmp.substring(pos+1);   pos=tmp.indexOf("/"); P5_Menu[1][i]=tmp.substring(0,pos);
                            tmp=tmp.substring(pos+1);   pos=tmp.indexOf("/"); P5_Menu[2][i]=tmp.substring(0,pos);
                            tmp=tmp.substring(pos+1);   pos=tmp.indexOf("/"); P5_Menu[3][i]=tmp.substring(0,pos);
                            tmp=tmp.substring(pos+1);   pos=tmp.indexOf("/"); P5_Menu[4][i]=tmp.substring(0,pos);
                            tmp=tmp.substring(pos+1);                         P5_Menu[5][i]=tmp;

                            tmp=P5_Menu[0][i]+"_S"+P5_Menu[1][i]+" K"+P5_Menu[3][i]+" P"+P5_Menu[4][i];

                            P5List.append(tmp,null );
                            }
                     }
                 }         
                 // Full-list rows have four fields; the entry joins the code and field 1 with "_",
                 // and fields 1 to 3 are what readP1 shows.
                 if (typ==1){
                     P1List.deleteAll();
                     P1_Menu=new String[4][kol];
                     for(int i=0; i<kol; i++){
                         pos=txt.indexOf("#");
                         if (pos>0){
                            tmp=txt.substring(0,pos);
                            txt=txt.substring(pos+1);

                            pos=tmp.indexOf("/");
                            P1_Menu[0][i]=tmp.substring(0,pos);
                            tmp=tmp.substring(pos+1);
                            pos=tmp.indexOf("/");
                            P1_Menu[1][i]=tmp.substring(0,pos);
                            tmp=tmp.substring(pos+1);
                            pos=tmp.indexOf("/");
                            P1_Menu[2][i]=tmp.substring(0,pos);
                            tmp=tmp.substring(pos+1);
                            P1_Menu[3][i]=tmp;
                            tmp=P1_Menu[0][i]+"_"+P1_Menu[1][i];
                            P1List.append(tmp,null );
                            }
                     }
                 }         

                 // Rows have six fields: five are stored, and the sixth only picks the icon, with
                 // 6, 8, 7 and 5 each having their own image and any other value getting the
                 // default status image.
                 if (typ==2){
                     P2List.deleteAll();
                     P2_Menu=new String[5][kol];
                     for(int i=0; i<kol; i++){
                         pos=txt.indexOf("#");
                         if (pos>0){
                            tmp=txt.substring(0,pos);
                            txt=txt.substring(pos+1);

                            pos=tmp.indexOf("/");
                            P2_Menu[0][i]=  tmp.substring(0,pos);
                            tmp=tmp.substring(pos+1);
                            pos=tmp.indexOf("/");
                            P2_Menu[1][i]=tmp.substring(0,pos);
                            tmp=tmp.substring(pos+1);
                            pos=tmp.indexOf("/");
                            P2_Menu[2][i]=tmp.substring(0,pos);
                            tmp=tmp.substring(pos+1);
                            pos=tmp.indexOf("/");
                            P2_Menu[3][i]=tmp.substring(0,pos);
                            tmp=tmp.substring(pos+1);

                            pos=tmp.indexOf("/");
                            P2_Menu[4][i]=tmp.substring(0,pos);
                            tmp=tmp.substring(pos+1);
                           
                            if (tmp.equals("6"))  P2List.append(P2_Menu[0][i]+"_X"+P2_Menu[1][i]+" "+P2_Menu[3][i], IncasImage);
                              else if (tmp.equals("8"))  P2List.append(P2_Menu[0][i]+"_X"+P2_Menu[1][i]+" "+P2_Menu[3][i], CashCode);
                              else if (tmp.equals("7"))  P2List.append(P2_Menu[0][i]+"_X"+P2_Menu[1][i]+" "+P2_Menu[3][i], Pay_Image[0]);
                              else if (tmp.equals("5"))  P2List.append(P2_Menu[0][i]+"_X"+P2_Menu[1][i]+" "+P2_Menu[3][i], VImage);
                              else  P2List.append(P2_Menu[0][i]+"_X"+P2_Menu[1][i]+" "+P2_Menu[3][i], TERMINALSTATUS_IMAGE[0]);
                            
                            }
                     }
                 }

                 // Rows carry five stored fields, and every entry gets the same icon.
                 if (typ==3){
                                         P3List.deleteAll();
                                         P3_Menu=new String[5][kol];
                                         for(int i=0; i<kol; i++){
                                             pos=txt.indexOf("#");
                                             if (pos>0){
                                                tmp=txt.substring(0,pos);
                                                txt=txt.substring(pos+1);

                                                pos=tmp.indexOf("/"); P3_Menu[0][i]=  tmp.substring(0,pos);
                                                tmp=tmp.substring(pos+1);
                                                pos=tmp.indexOf("/");  P3_Menu[1][i]=tmp.substring(0,pos);
                                                tmp=tmp.substring(pos+1);
                                                pos=tmp.indexOf("/");  P3_Menu[2][i]=tmp.substring(0,pos);
                                                tmp=tmp.substring(pos+1);
                                                pos=tmp.indexOf("/");  P3_Menu[3][i]=tmp.substring(0,pos);
                                                tmp=tmp.substring(pos+1);
                                                pos=tmp.indexOf("/");   P3_Menu[4][i]=tmp.substring(0,pos);
                                                tmp=tmp.substring(pos+1);
                                                  P3List.append(P3_Menu[0][i]+"_O"+P3_Menu[1][i]+" "+P3_Menu[3][i],TERMINALSTATUS_IMAGE[1] );
                                                }
                                         }
                                     }

                              // Rows have seven fields: six are stored and the seventh picks the
                              // icon, where 1 maps to the second status image and the rest follow
                              // the same codes as the P2 list.
                              if (typ==4){
                                 P4List.deleteAll();
                                 P4_Menu=new String[6][kol];
                                 for(int i=0; i<kol; i++){
                                     pos=txt.indexOf("#");
                                     if (pos>0){
                                        tmp=txt.substring(0,pos);
                                        txt=txt.substring(pos+1);

                                        pos=tmp.indexOf("/"); P4_Menu[0][i]=  tmp.substring(0,pos);
                                        tmp=tmp.substring(pos+1);
                                        pos=tmp.indexOf("/"); P4_Menu[1][i]=tmp.substring(0,pos);
                                        tmp=tmp.substring(pos+1);
                                        pos=tmp.indexOf("/"); P4_Menu[2][i]=tmp.substring(0,pos);
                                        tmp=tmp.substring(pos+1);

                                        pos=tmp.indexOf("/"); P4_Menu[3][i]=tmp.substring(0,pos);
                                        tmp=tmp.substring(pos+1);
                                        pos=tmp.indexOf("/"); P4_Menu[4][i]=tmp.substring(0,pos);
                                        tmp=tmp.substring(pos+1);
                                        pos=tmp.indexOf("/"); P4_Menu[5][i]=tmp.substring(0,pos);
                                        tmp=tmp.substring(pos+1);
                                        if (tmp.equals("1"))  P4List.append(P4_Menu[0][i]+"_X"+P4_Menu[1][i]+" "+P4_Menu[4][i],TERMINALSTATUS_IMAGE[1]);
                                        else
                                        if (tmp.equals("6"))  P4List.append(P4_Menu[0][i]+"_X"+P4_Menu[1][i]+" "+P4_Menu[4][i],IncasImage );
                                          else if (tmp.equals("8"))  P4List.append(P4_Menu[0][i]+"_X"+P4_Menu[1][i]+" "+P4_Menu[4][i],CashCode );
                                          else if (tmp.equals("7"))  P4List.append(P4_Menu[0][i]+"_X"+P4_Menu[1][i]+" "+P4_Menu[4][i],Pay_Image[0] );
                                          else if (tmp.equals("5"))  P4List.append(P4_Menu[0][i]+"_X"+P4_Menu[1][i]+" "+P4_Menu[4][i],VImage );
                                          else  P4List.append(P4_Menu[0][i]+"_X"+P4_Menu[1][i]+" "+P4_Menu[4][i],TERMINALSTATUS_IMAGE[0] );

                                        }
                                 }
                             }

        }

         /**
          * Builds the header of TermS for a terminal code by scanning P1List for an entry whose
          * text before "_" equals the code, then taking fields 1 to 3 of that row from P1_Menu.
          * TermS stays empty when the code is not in the full list, and with duplicate codes the
          * last match wins, so the full list must be loaded for the other detail screens to show a
          * header.
          */
         public void readP1(String code) {
           TermS="";
           for(int i=0; i<P1List.size(); i++){
             if (P1List.getString(i).substring(0,P1List.getString(i).indexOf("_")).equals(code)){
                 TermS=code+" "+P1_Menu[1][i]+"\n";
                 TermS=TermS+P1_Menu[2][i]+"\n";
                 TermS=TermS+P1_Menu[3][i]+"\n";
              }
           }
          }

    /**
     * Sets the address and port fields to built-in defaults, then replaces them from the "conec"
     * store, whose record Save_IPAdres writes as host, ":", port, "="; "host:5006=" gives "host"
     * and "5006". A record without ":" keeps both defaults, and one without "=" keeps the default
     * port.
     */
    public void Get_IPAdress() {
                String tmp="";
                IPAdress.setString("192.168.114.142");
                IPPort.setString("5004");
                try {
                    tmp=ReadFile("conec");
                      int i=tmp.indexOf("#");
                      if (i>0){
                          tmp=tmp.substring(0,i);
                          i=tmp.indexOf(":");
                          if (i>0){

                              IPAdress.setString(tmp.substring(0,i));
                              tmp=tmp.substring(i+1);
                              i=tmp.indexOf("=");
                              if (i>0){IPPort.setString(tmp.substring(0,i));
                              tmp=tmp.substring(i+1);
                              }
                          }
                      }
                    }
                catch(RecordStoreException e){ tmp="";}
        }
    /**
     * Stores the address and port fields as "host:port=" in the "conec" store; the write happens
     * either way, but true needs both fields filled and a successful write.
     */
    public boolean Save_IPAdres() {

                    boolean inputFlag = false;
                    String u=IPAdress.getString(), p=IPPort.getString();
                    if (u.length() > 0 && p.length() > 0) {        inputFlag = true;    }
                    try{
                        if (!WriteFile("conec",u+":"+p+"=#"))inputFlag=false;
                        }
                    catch(RecordStoreException e){}
                    return inputFlag;
        }

}
