package deit;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public final class AppController
  extends BaseCanvas
  implements Runnable
{
  private static AppController instance = null;

  String version = (new StringBuffer().append("v").append(((MIDlet)Main.getInstance()).getAppProperty("MIDlet-Version")).toString());
  private boolean updateStarted = false;
  private String platformUrl = null;
  private int pendingIndex = -1;

  private static Command cmdMenu = new Command(91);
  private static Command cmdExit = new Command(92);
  private static Command cmdRefresh = new Command(93);
  private static Command cmdView = new Command(94);
  private static Command cmdCancel = new Command(95);
  private static Command cmdSettings = new Command(96);
  private static Command cmdClearCache = new Command(97);
  private static Command cmdRollUp = new Command(98);
  private static Command cmdSelect = new Command(99);
  public static final Command cmdArticle = new Command(100);
  private static Command cmdDone = new Command(101);

  public static AppController getInstance() {
    if (instance == null) {
      instance = new AppController();
    }
    return instance;
  }

  private AppController() {
  }

  public final byte[] getData() {
    return new byte[] { Res.ICON_HOME, Res.ICON_PREV, Res.ICON_NEXT, Res.IMG_SPINNER, Res.ICON_BACK, Res.ICON_EXIT };
  }

  public static int getScreenSize() {
    return Screen.getScreenWidth();
  }

  public final void startAsync() {
    new Thread(this).start();
  }

  public final void run() {
    Screen.compactMemory(0);
    try {
      ResourcePack.load("file:///res/main.rp", Res.getLoadListener());
    } catch (Exception e) {
      ((MIDlet)Main.getInstance()).notifyDestroyed();
      return;
    } catch (OutOfMemoryError e) {
      ((MIDlet)Main.getInstance()).notifyDestroyed();
      return;
    }

    try {
      EventRouter.getInstance().start();
      ScreenManager.getInstance().show(Main.getDisplay());
    } catch (Exception e) {
      EventRouter.getInstance().stop();
      ResourcePack.unload();
      ((MIDlet)Main.getInstance()).notifyDestroyed();
      return;
    } catch (OutOfMemoryError e) {
      EventRouter.getInstance().stop();
      ResourcePack.unload();
      ((MIDlet)Main.getInstance()).notifyDestroyed();
      return;
    }

    try {
      Binder.getInstance().bind(this, Main.getInstance());
      GameLoop.getInstance().start();
      Theme.iconSize = Res.ICON_DROPDOWN;
      AnimatedSprite spinner = new AnimatedSprite(Res.IMG_SPINNER);
      Res.spinner = spinner;
      spinner.looping = true;
      Res.spinner.setFrame(0);
      ScreenManager.getInstance().addAnimated((Animated)Res.spinner);
      if (!checkDataAvailable())
      {
        try
        {
          checkForUpdate();
        }
        catch (Exception exception0)
        {
        }
      }
      else
      {
        Storage.getInstance().load();
        try
        {
          buildMainScreen();
        }
        catch (Exception exception1)
        {
          Log.logException(exception1);
          try
          {
            checkForUpdate();
          }
          catch (Exception exception2)
          {
          }
        }
        catch (Error error)
        {
          Log.logError(error);
          try
          {
            checkForUpdate();
          }
          catch (Exception exception3)
          {
          }
        }
      }
    }
    catch (OutOfMemoryError e)
    {
      Log.fatal("Недостаточно памяти для работы приложения!");
    }
    catch (Error e)
    {
      Log.fatal("Ошибка приожения!");
    }
    catch (Exception e)
    {
      Log.fatal(new StringBuffer().append("Error: ").append(e).append(" ").append(e.getMessage()).toString());
    }
    finally
    {
      Binder.getInstance().bind(null, Main.getInstance());
      GameLoop.getInstance().stop();
      EventRouter.getInstance().stop();
      ResourcePack.unload();
    }

    try
    {
      if (this.platformUrl != null)
        ((MIDlet)Main.getInstance()).platformRequest(this.platformUrl);
    } catch (ConnectionNotFoundException connectionNotFoundException) {
    }
    ((MIDlet)Main.getInstance()).notifyDestroyed();
  }

  // Saved data exists only if the record store can be opened.
  private static boolean checkDataAvailable() {
    try {
      Database.open("diafon");
      Database.close();
      return true;
    } catch (Exception e) {
      return false;
    } catch (Error e) {
      return false;
    }
  }

  private static Widget createButton(int background, int icon) {
    Widget button = new Animation().createIcon(background);
    if (icon != -1) {
      button.addAligned(new AlignedWidget(new Animation().createIcon(icon), 2));
    }
    return button;
  }

  private void buildMainScreen()
  {
    if (Screen.getScreenHeight() > 130)
    {
      Widget header = new Widget();
      header.setDecoration(new DecoratedBox().setImageAligned(Res.IMG_HEADER, 16)).setHeight(Screen.getSpriteHeight(Res.IMG_HEADER));
      if (Screen.getScreenWidth() > 176)
      {
        header.setDecoration(new DecoratedBox().setImageAligned(Res.IMG_LOGO, 1));
      }
      setHeader(header);
    }
    TripleLayout.getInstance().getRoot().setWidth(Screen.getScreenWidth());
    TripleLayout.getInstance().getRoot().setHeight(Screen.getSpriteHeight(Res.IMG_PANEL));
    TripleLayout.getInstance().getContainer().setDecoration(new DecoratedBox().setImage(Res.IMG_PANEL));
    setFooter(TripleLayout.getInstance().getRoot());
    Theme.white = 16777215;
    Theme.black = 0;
    Theme.fillColor = 6911361;
    Theme.accent = 5924723;
    Widget panel = new Widget();
    DecoratedBox panelBox = new DecoratedBox(2, 2, 2, 2).setImageAligned(Res.IMG_PANEL, 9);
    panelBox.fillColor = Theme.fillColor;
    panelBox.cornerColor = Theme.black;
    Theme.panel = panel.setDecoration(panelBox);
    setMode(0);
    String currentVersion = Storage.getInstance().getLastVersion();
    String newVersion = ((MIDlet)Main.getInstance()).getAppProperty("MIDlet-Version");
    if (FeedClient.getInstance().compareVersions(currentVersion, newVersion) < 0) {
      if (FeedClient.getInstance().compareVersions(currentVersion, "0.37") <= 0)
      {
        Widget oldScreen = getCurrentScreen();
        showMessage("Инициализация новой версии (v0.38)...");
        setLoading(true);
        Downloader.deleteCache("http://");
        setLoading(false);
        setScreen(oldScreen);
      }
      Storage.getInstance().setLastVersion(newVersion);
      Storage.getInstance().save();
    }
    ItemList itemList = new ItemList();
    itemList.setScrollable(true);
    itemList.setCursorVisible(true);
    itemList.setSelectEnabled(false);
    itemList.setTouchEnabled(false);
    itemList.reset();
    ArticlePage article = new ArticlePage();
    ActionItem doneAction = new ActionItem(cmdDone);
    doneAction.keyCode = 1;
    doneAction.enabled = false;
    doneAction.selected = true;
    article.addAction(doneAction);
    itemList.addItem(article);
    FeedStore.getInstance().restore();
    ItemSource view;
    if (Storage.getInstance().getLastView() == 0) {
      view = new FeedView();
    } else {
      view = new CategoryScreen();
    }
    itemList.insertItem((Widget)view, 0);
    itemList.selectItem(0);
    setScreen(itemList);
    view.setIndex(Storage.getInstance().getLastAid());
    while (true) {
      TripleLayout.getInstance().layout(
          createButton(Res.BUTTON_BG, Res.ICON_MENU).addCommand(cmdMenu, -666),
          createButton(Res.BUTTON_OPEN_BG, -1).addCommand(cmdArticle, 8),
          createButton(Res.BUTTON_UPDATE_BG, Res.ICON_UPDATE).addCommand(cmdRefresh, -777));
      if (FeedStore.getInstance().items.size() == 0) {
        showMessage("Для обновления новостей нажмите кнопку \"Обновить\". Альтернативные функц. клавиши [*] и [#].");
      }
      Command command = AnyOfWaiter.getInstance().waitFirst(new Command[] { cmdMenu, cmdArticle, cmdRefresh });
      if (command == cmdMenu) {
        TripleLayout.getInstance().layout(
            createButton(Res.BUTTON_BG, Res.ICON_OK).addCommand(cmdSelect, -666),
            null,
            createButton(Res.BUTTON_EXIT_BG, Res.ICON_CLOSE).addCommand(cmdExit, -777));

        ListPickerMenu menu = new ListPickerMenu(
            new ItemList(0).setBackdrop(Theme.panel).setFitContent(true)
                .addItem(new Control(view.isListMode() ? "Списком" : "Слайдами")
                    .setTextColor(16777215).setDecoration(new DecoratedBox(2, 0, 2, 0))
                    .addKeyCommand(cmdView, new int[] { 8, -666 }))
                .addItem(new Control("Настройки")
                    .setTextColor(16777215).setDecoration(new DecoratedBox(2, 0, 2, 0))
                    .addKeyCommand(cmdSettings, new int[] { 8, -666 }))
                .addItem(new Control("Очистить кэш")
                    .setTextColor(16777215).setDecoration(new DecoratedBox(2, 0, 2, 0))
                    .addKeyCommand(cmdClearCache, new int[] { 8, -666 }))
                .addItem(new Control("Свернуть")
                    .setTextColor(16777215).setDecoration(new DecoratedBox(2, 0, 2, 0))
                    .addKeyCommand(cmdRollUp, new int[] { 8, -666 }))
                .addItem(new Control("Выход")
                    .setTextColor(16777215).setDecoration(new DecoratedBox(2, 0, 2, 0))
                    .addKeyCommand(cmdExit, new int[] { 8, -666 }))
                .addCommand(cmdCancel, -777)
                .setDecoration(new DecoratedBox(1, 1, 1, 1)));
        DecoratedBox menuBox = new DecoratedBox(2, 2, 2, 2);
        menuBox.fillColor = Theme.black;
        menuBox.highlightColor = Theme.fillColor;
        menu.setDecoration(menuBox);

        Popup popup = new Popup();
        popup.setCloseCommand(cmdCancel);
        popup.setAvailableHeight(Screen.getScreenHeight() - TripleLayout.getInstance().getHeight());
        popup.show(3, popup.getTop(), menu.getRoot());
        menu.setBusy(true);
        command = AnyOfWaiter.getInstance().waitFirst(
            new Command[] { cmdView, cmdSettings, cmdClearCache, cmdRollUp, cmdSelect, cmdExit, cmdCancel });
        menu.setBusy(false);
        // let the menu finish its closing animation
        while (menu.isRunning()) {
          try {
            Thread.sleep(50L);
          } catch (InterruptedException exception) {}
        }
        popup.close();
        if (command == cmdCancel) {
          continue;
        }
      }
      if (command == cmdRollUp) {
        Main.getDisplay().setCurrent(null);
      }
      if (command == cmdRefresh) {
        try {
          setLoading(true);
          Downloader.getInstance().cancelAll();
          TripleLayout.getInstance().layout(null, null,
              createButton(Res.BUTTON_EXIT_BG, Res.ICON_CLOSE).addCommand(NetworkTask.CANCEL, -777));
          if (!updateStarted && checkForUpdate()) {
            return;
          }
          TripleLayout.getInstance().layout(null, null,
              createButton(Res.BUTTON_EXIT_BG, Res.ICON_CLOSE).addCommand(NetworkTask.CANCEL, -777));
          int id = 0;
          if (view.getCurrentItem() != null) {
            id = view.getCurrentItem().getId();
          }
          if (parseNewsData()) {
            if (pendingIndex != -1) {
              id = ((FeedItem)FeedStore.getInstance().items.firstElement()).getId();
            }
            view.setIndex(id);
          }
        } catch (FeedException exception) {
          showError(exception.getMessage());
          Log.logException(exception);
        } catch (CancelException exception) {
        }
        setLoading(false);
        setScreen(itemList);
      }
      if (command == cmdSettings) {
        try {
          Downloader.getInstance().cancelAll();
          int id = 0;
          if (view.getCurrentItem() != null) {
            id = view.getCurrentItem().getId();
          }
          ListPicker picker = new ListPicker(this);
          picker.setBackdrop(Theme.panel);
          int index = 0;
          while ((index = picker.select(null,
              new String[] { "Картинки", "Текст", "Трафик" },
              createButton(Res.BUTTON_BG, Res.ICON_OK),
              createButton(Res.BUTTON_DONE_BG, Res.ICON_DONE),
              index)) != -1) {
            if (index == 0) showImageSettings();
            if (index == 1) showFontSettings();
            if (index == 2) showTrafficStats();
          }
          ArticleScreen.resetLayout();
          view.setIndex(id);
        } catch (Exception exception) {
          Log.logException(exception);
        }
        setScreen(itemList);
      }
      if (command == cmdView) {
        setFlag(false);
        Res.spinner.setPosition(Screen.getScreenWidth() / 2, Screen.getScreenHeight() / 2);
        ScreenManager.getInstance().addOverlay((Overlay)Res.spinner);
        Downloader.getInstance().cancelAll();
        synchronized (this) {
          setScreen(null);
        }
        itemList.removeItem(0);
        int id = 0;
        if (view.getCurrentItem() != null) {
          id = view.getCurrentItem().getId();
        }
        if (view.isListMode()) {
          view = new CategoryScreen();
        } else {
          view = new FeedView();
        }
        itemList.insertItem((Widget)view, 0);
        itemList.selectItem(0);
        setScreen(itemList);
        view.setIndex(id);
        ScreenManager.getInstance().removeOverlay((Overlay)Res.spinner);
        setFlag(true);
        if (view instanceof FeedView) {
          Storage.getInstance().setLastView(0);
        } else {
          Storage.getInstance().setLastView(1);
        }
        Storage.getInstance().save();
        Log.trace("SWITCH_VIEW");
      }
      if (command == cmdClearCache) {
        Log.trace("CLEAR_CACHE");
        Downloader.getInstance().cancelAll();
        Widget oldScreen = getCurrentScreen();
        showMessage("Очистка кэша...");
        setLoading(true);
        Downloader.deleteCache("http://");
        setLoading(false);
        setScreen(oldScreen);
        Log.trace("CLEAR_CACHE OK");
      }
      if (command == cmdArticle) {
        TripleLayout.getInstance().layout(
            null,
            createButton(Res.BUTTON_BG, -1).addCommand(cmdDone, 8),
            createButton(Res.BUTTON_DONE_BG, Res.ICON_DONE).addCommand(cmdDone, -777));
        itemList.setActivePage(1);
        article.showArticle(view.getCurrentItem());
        command = AnyOfWaiter.getInstance().waitFirst(new Command[] { cmdDone });
        itemList.setActivePage(0);
      }
      if (command == cmdExit) {
        int id = 0;
        if (view.getCurrentItem() != null) {
          id = view.getCurrentItem().getId();
        }
        Storage.getInstance().setLastAid(id);
        Storage.getInstance().save();
        Downloader.getInstance().cancelAll();
        Log.trace("EXIT");
        return;
      }
    }
  }

  private void showImageSettings() {
    ItemList itemList = new ItemList();
    itemList.getContainer().setPadding(2, -1, 0);
    itemList.relayout();
    itemList.getContainer().setPadding(2, -1, 0);
    itemList.setAlignment(20);
    itemList.setScrollable(true);
    itemList.reset();
    itemList.setWrapAround(false);
    itemList.setFitContent(true);
    ToggleButton toggleButton = new ToggleButton("Показ картинок в режиме списка", Res.ICON_CHECKED, Res.ICON_UNCHECKED);
    ContainerHolder holder = toggleButton.getContainer();
    DecoratedBox box = new DecoratedBox(2, 2, 2, 2).setActiveImageAligned(Res.IMG_PANEL, 9);
    box.activeFillColor = Theme.fillColor;
    box.activeCornerColor = Theme.black;
    holder.setDecoration(box);
    toggleButton.getContainer().addElement(new Element(5, 3, 5, 0));
    toggleButton.setEnabled(true);
    toggleButton.setOn(Settings.isShowImagesInList());
    ToggleButton toggleButton2 =
        new ToggleButton("Автозагрузка картинок в режиме слайдов", Res.ICON_CHECKED, Res.ICON_UNCHECKED);
    holder = toggleButton2.getContainer();
    box = new DecoratedBox(2, 2, 2, 2).setActiveImageAligned(Res.IMG_PANEL, 9);
    box.activeFillColor = Theme.fillColor;
    box.activeCornerColor = Theme.black;
    holder.setDecoration(box);
    toggleButton2.getContainer().addElement(new Element(5, 3, 5, 0));
    toggleButton2.setEnabled(true);
    toggleButton2.setOn(Settings.isAutoLoadImages());
    Chooser formatOption =
        createOption(
            "Формат картинок:",
            Settings.getImageFormat(),
            Settings.getImageFormats());

    Chooser qualityOption =
        createOption(
            "Качество картинок:",
            Settings.getImageQuality(),
            Settings.getImageQualities());

    itemList.addItem(toggleButton);
    itemList.addItem(toggleButton2.getRoot());
    itemList.addItem(formatOption.getRoot());
    itemList.addItem(qualityOption.getRoot());

    setScreen(itemList);
    TripleLayout.getInstance().layout(
        null,
        null,
        createButton(Res.BUTTON_DONE_BG, Res.ICON_DONE).addCommand(cmdDone, -777));
    AnyOfWaiter.getInstance().waitFirst(new Command[] { cmdDone });
    Settings.setShowImagesInList(toggleButton.isOn());
    Settings.setAutoLoadImages(toggleButton2.isOn());
    Settings.setImageFormat(formatOption.getSelectedValue());
    Settings.setImageQuality(qualityOption.getSelectedIndex());
  }

  private void showFontSettings() {
    ItemList itemList = new ItemList();
    itemList.getContainer().setPadding(2, -1, 0);
    itemList.relayout();
    itemList.getContainer().setPadding(2, -1, 0);
    itemList.setAlignment(20);
    itemList.setScrollable(true);
    itemList.reset();
    itemList.setWrapAround(false);
    itemList.setFitContent(true);
    Chooser slideFont =
        createOption(
            "Шрифт в слайдах:",
            Settings.getSlideFont(),
            Settings.getFontNames());
    Chooser listFont =
        createOption(
            "Шрифт в списках:",
            Settings.getListFont(),
            Settings.getFontNames());
    Chooser textFont =
        createOption(
            "Шрифт текста:",
            Settings.getTextFont(),
            Settings.getFontNames());

    ToggleButton toggleButton2 =
        new ToggleButton("Сжатие текста при загрузке", Res.ICON_CHECKED, Res.ICON_UNCHECKED);
    ContainerHolder holder = toggleButton2.getContainer();
    DecoratedBox box = new DecoratedBox(2, 2, 2, 2).setActiveImageAligned(Res.IMG_PANEL, 9);
    box.activeFillColor = Theme.fillColor;
    box.activeCornerColor = Theme.black;
    holder.setDecoration(box);
    toggleButton2.getContainer().addElement(new Element(5, 3, 5, 0));
    toggleButton2.setEnabled(true);
    toggleButton2.setOn(Settings.isTextCompression());

    itemList.addItem(slideFont.getRoot());
    itemList.addItem(listFont);
    itemList.addItem(textFont);
    itemList.addItem(toggleButton2);

    setScreen(itemList);
    TripleLayout.getInstance().layout(
        null,
        null,
        createButton(Res.BUTTON_DONE_BG, Res.ICON_DONE).addCommand(cmdDone, -777));
    AnyOfWaiter.getInstance().waitFirst(new Command[] { cmdDone });
    Settings.setSlideFont(slideFont.getSelectedIndex());
    Settings.setListFont(listFont.getSelectedIndex());
    Settings.setTextFont(textFont.getSelectedIndex());
    Settings.setTextCompression(toggleButton2.isOn());
  }

  private void showTrafficStats() {
    ItemList itemList = new ItemList();
    itemList.getContainer().setPadding(2, -1, 0);
    itemList.relayout();
    itemList.getContainer().setPadding(2, -1, 0);
    itemList.setAlignment(20);
    itemList.setScrollable(true);
    itemList.reset();
    itemList.setWrapAround(false);
    String counter1 = new StringBuffer().append(FixedPoint.format(FixedPoint.divide(FixedPoint.fromLong(Settings.getTotalTraffic()), FixedPoint.fromLong(1024L)), 2)).append(" Kb").toString();
    String counter2 = new StringBuffer().append(FixedPoint.format(FixedPoint.divide(FixedPoint.fromLong(Settings.getSessionTraffic()), FixedPoint.fromLong(1024L)), 2)).append(" Kb").toString();
    Control control1 =
        new Control("Всего скачено: " + counter1);
    Control control2 =
        new Control("За этот сеанс: " + counter2);
    itemList.addItem(control1);
    itemList.addItem(control2);

    setScreen(itemList);
    TripleLayout.getInstance().layout(
        null,
        null,
        createButton(Res.BUTTON_DONE_BG, Res.ICON_DONE).addCommand(cmdDone, -777));
    AnyOfWaiter.getInstance().waitFirst(new Command[] { cmdDone });
  }

  private static Chooser createOption(String label, String value, String[] values) {
    Chooser option = new Chooser((value != null) ? value : values[0]);
    Widget arrow = new Animation().createIcon(Theme.iconSize);
    arrow.setAlignment(48);
    arrow.setHeight(option.getRoot().getHeight());
    arrow.setWidth(option.getRoot().getHeight());
    option.addAligned(new AlignedWidget(arrow.getRoot(), 2));
    DecoratedBox box = new DecoratedBox(2, 2, 2, 2).setActiveImageAligned(Res.IMG_CHOOSER, 9);
    box.activeFillColor = Theme.fillColor;
    box.activeCornerColor = Theme.black;
    DecoratedBox box1 = box.setImageAligned(Res.IMG_PANEL, 9);
    box1.fillColor = Theme.fillColor;
    box1.cornerColor = Theme.black;
    option.setDecoration(box1);
    option.bindCommand(Chooser.SELECT, option, 8);
    option.popupList.setBackdrop(Theme.panel);
    option.setItems(values);
    option.addAligned(new AlignedWidget(new Control(label).addElement(new Element(0, 2, 0, 2)), 1));
    option.addElement(new Element(5, 1, 5, 0));
    return option;
  }

  private boolean parseNewsData() throws FeedException, CancelException {
    byte[] data = FeedClient.getInstance().fetchFeed();
    JsonObject json;
    try {
      json = new JsonObject(new String(data));
    } catch (AppException exception) {
      showError(new StringBuffer().append("Ошибка распаковки данных:\n(Инфо для отладки: JSONException ").append(exception.getMessage()).append(")").toString());
      Log.logException(exception);
      return false;
    }
    try {
      pendingIndex = FeedStore.getInstance().parseFeed(json, true);
      FeedStore.getInstance().sortItems();
      return true;
    } catch (AppException exception) {
      showError(new StringBuffer().append("Ошибка анализа данных.\n(Инфо для отладки: JSONException ").append(exception.getMessage()).append(")").toString());
      Log.logException(exception);
      return false;
    }
  }

  private void showError(String message) {
    setLoading(false);
    Widget oldScreen = getCurrentScreen();
    showMessage(message);
    Command close = new Command();
    TripleLayout.getInstance().layout(
        null,
        createButton(Res.BUTTON_BG, -1).addCommand(close, 8),
        createButton(Res.BUTTON_EXIT_BG, -1).addCommand(close, -777));
    AnyOfWaiter.getInstance().waitFirst(new Command[] { close });
    setScreen(oldScreen);
  }

  private boolean checkForUpdate() throws FeedException, CancelException {
    Log.trace("NEW VER ...");
    setLoading(true);
    Downloader.getInstance().cancelAll();
    TripleLayout.getInstance().layout(
        null,
        null,
        createButton(Res.BUTTON_EXIT_BG, Res.ICON_CLOSE).addCommand(NetworkTask.CANCEL, -777));
    String url = "http://mobile.news.example/app.jad";
    String curVersion =
        ((MIDlet)Main.getInstance()).getAppProperty("MIDlet-Version");
    String newVersion = FeedClient.getInstance().checkForUpdate(url, curVersion);
    updateStarted = true;
    Command yes = new Command();
    Command no = new Command();
    if (newVersion != null) {
      Widget oldScreen = getCurrentScreen();
      showMessage(
          new StringBuffer().append("Доступна новая версия приложения (")
              .append(newVersion).append("). Текущая версия ")
              .append(curVersion).append(".\nОбновить сейчас?").toString());
      TripleLayout.getInstance().layout(
          createButton(Res.BUTTON_YES_BG, -1).addCommand(yes, -666),
          createButton(Res.BUTTON_BG, -1).addCommand(yes, 8),
          createButton(Res.BUTTON_NO_BG, -1).addCommand(no, -777));
      setLoading(false);
      Command choice = AnyOfWaiter.getInstance().waitFirst(new Command[] { yes, no });
      setScreen(oldScreen);
      if (choice == yes) {
        platformUrl = url;
        return true;
      }
    }
    return false;
  }

  private void showMessage(String message) {
    Control control = new Control();
    control.setAlignment(48);
    control.setText(message);
    control.setTextColor(16777215);
    setScreen(control);
  }

  private void setLoading(boolean flag) {
    if (flag) {
      setFlag(false);
      Res.spinner.setPosition(Screen.getScreenWidth() / 2, Screen.getScreenHeight() / 2);
      ScreenManager.getInstance().addOverlay((Overlay)Res.spinner);
      return;
    }
    setFlag(true);
    ScreenManager.getInstance().removeOverlay((Overlay)Res.spinner);
  }
}
