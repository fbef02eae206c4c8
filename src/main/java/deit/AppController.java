/*
 * Runs the application's whole life on one background thread: run() loads resources, starts event
 * routing, screen management and the game loop, then either asks about an update (no saved data)
 * or builds the news screen and stays in its command loop. Every screen waits on AnyOfWaiter for
 * Event objects, which are matched by reference, so each button or menu entry fires one specific
 * Event instance. The main list holds the current feed view at index 0 and the article page at
 * index 1, and switching views swaps only index 0. The fields updateStarted, platformUrl and
 * pendingIndex carry results from checkForUpdate and parseNewsData back to the loop and to run().
 * When the loop returns, run() shuts everything down, opens platformUrl if the user accepted an
 * update, and destroys the MIDlet.
 */
package deit;

import javax.microedition.io.ConnectionNotFoundException;

public final class AppController
  extends Screen
  implements Runnable
{
  /**
   * Lazily created by getInstance(); creation is not synchronized, so the first call should come
   * from a single thread.
   */
  private static AppController instance = null;

  /**
   * Built when the singleton is constructed, so Main.getInstance() must already exist by then.
   */
  String version = (new StringBuffer().append("v").append(Main.getInstance().getAppProperty("MIDlet-Version")).toString());
  /**
   * Set by checkForUpdate once the version query has returned, so a refresh checks for updates
   * only until the first check completes.
   */
  private boolean updateStarted = false;
  /**
   * Set only when the user accepts an update; run() opens it after the shutdown in its finally
   * block.
   */
  private String platformUrl = null;
  /**
   * Index reported by the last successful parseFeed; -1 means keep the item that was current
   * before the refresh.
   */
  private int pendingIndex = -1;

  /**
   * Each Event here is an identity token: waitFirst returns the same instance and the loop
   * compares it with ==.
   */
  private static Event cmdMenu = new Event(91);
  private static Event cmdExit = new Event(92);
  private static Event cmdRefresh = new Event(93);
  private static Event cmdView = new Event(94);
  private static Event cmdCancel = new Event(95);
  private static Event cmdSettings = new Event(96);
  private static Event cmdClearCache = new Event(97);
  private static Event cmdRollUp = new Event(98);
  private static Event cmdSelect = new Event(99);
  public static final Event cmdArticle = new Event(100);
  private static Event cmdDone = new Event(101);

  public static AppController getInstance() {
    if (instance == null) {
      instance = new AppController();
    }
    return instance;
  }

  private AppController() {
  }

  public final byte[] getData() {
    // Resource ids used by the controller's screens and buttons, collected into one array.
    return new byte[] { Res.ICON_HOME, Res.ICON_PREV, Res.ICON_NEXT, Res.IMG_SPINNER, Res.ICON_BACK, Res.ICON_EXIT };
  }

  public static int getScreenSize() {
    // Returns the display width only, not the height.
    return DrawUtil.getScreenWidth();
  }

  public final void startAsync() {
    // All controller work runs on this new thread; the calling thread returns right away.
    new Thread(this).start();
  }

  public final void run() {
    // Frees memory before the resource pack is loaded; if loading fails in any way the MIDlet is
    // destroyed with nothing else started.
    DrawUtil.compactMemory(0);
    try {
      ResourceLoader.load("file:///res/main.rp", Res.getLoadListener());
    } catch (Exception e) {
      Main.getInstance().notifyDestroyed();
      return;
    } catch (OutOfMemoryError e) {
      Main.getInstance().notifyDestroyed();
      return;
    }

    // If the router or screen manager fails to start, the router is stopped and resources released
    // before the MIDlet is destroyed.
    try {
      EventRouter.getInstance().start();
      ScreenManager.getInstance().show(Main.getDisplay());
    } catch (Exception e) {
      EventRouter.getInstance().stop();
      ResourceLoader.release();
      Main.getInstance().notifyDestroyed();
      return;
    } catch (OutOfMemoryError e) {
      EventRouter.getInstance().stop();
      ResourceLoader.release();
      Main.getInstance().notifyDestroyed();
      return;
    }

    try {
      // Navigator and game loop are started here and matched by the finally block, which always
      // undoes them in reverse order.
      Navigator.getInstance().open(this, Main.getInstance());
      GameLoop.getInstance().start();
      // The dropdown icon and shared spinner must be ready before any screen below calls
      // setLoading or createOption.
      Theme.dropdownIcon = Res.ICON_DROPDOWN;
      Res.spinner = new AnimatedSprite(Res.IMG_SPINNER);
      Res.spinner.looping = true;
      Res.spinner.setFrame(0);
      ScreenManager.getInstance().addUpdater(Res.spinner);
      // With no record store there is nothing to show, so only the update prompt is offered before
      // shutdown.
      if (!checkDataAvailable())
      {
        try
        {
          checkForUpdate();
        }
        catch (Exception ignored)
        {
        }
      }
      else
      {
        // Settings must be loaded before buildMainScreen reads the last version, view and article
        // id.
        SettingsStore.getInstance().load();
        try
        {
          buildMainScreen();
        }
        catch (Exception e)
        {
          Log.logException(e);
          try
          {
            checkForUpdate();
          }
          catch (Exception ignored)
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
          catch (Exception ignored)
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
      // Runs on both normal return and fatal errors, so the app always stops its loops and
      // releases resources before leaving.
      Navigator.getInstance().open(null, Main.getInstance());
      GameLoop.getInstance().stop();
      EventRouter.getInstance().stop();
      ResourceLoader.release();
    }

    try
    {
      // Opened only after shutdown, so the platform request is not made while the app's own
      // threads are still running.
      if (this.platformUrl != null)
        Main.getInstance().platformRequest(this.platformUrl);
    } catch (ConnectionNotFoundException connectionNotFoundException) {
    }
    Main.getInstance().notifyDestroyed();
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

  private static Widget2 createButton(int background, int icon) {
    // The background frame is the button itself; an icon of -1 leaves it plain, as used for the
    // wide centre buttons.
    Widget2 button = new Animation().setFrame(background);
    if (icon != -1) {
      button.addElement(new AlignedWidget(new Animation().setFrame(icon), 2));
    }
    return button;
  }

  private void buildMainScreen()
  {
    // Header appears only on screens taller than 130 pixels, and the logo only when the width also
    // exceeds 176: 240x320 gets both, while 176x208 gets the header alone.
    if (DrawUtil.getScreenHeight() > 130)
    {
      Widget2 header = new Widget2();
      header.addElement(new DecoratedBox().setIconWithAlign(Res.IMG_HEADER, 16)).setHeight(DrawUtil.getSpriteHeight(Res.IMG_HEADER));
      if (DrawUtil.getScreenWidth() > 176)
      {
        header.addElement(new DecoratedBox().setIconWithAlign(Res.IMG_LOGO, 1));
      }
      setHeader(header);
    }
    // The footer bar is as wide as the screen and as tall as the panel image, and later button
    // sets replace its contents.
    TripleLayout.getInstance().getInner().setWidth(DrawUtil.getScreenWidth());
    TripleLayout.getInstance().getInner().setHeight(DrawUtil.getSpriteHeight(Res.IMG_PANEL));
    TripleLayout.getInstance().getContainer().addElement(new DecoratedBox().setIcon(Res.IMG_PANEL));
    setFooter(TripleLayout.getInstance().getInner());
    Theme.white = 16777215;
    Theme.black = 0;
    Theme.fillColor = 6911361;
    Theme.accent = 5924723;
    Widget2 panel = new Widget2();
    DecoratedBox panelBox = new DecoratedBox(2, 2, 2, 2).setIconWithAlign(Res.IMG_PANEL, 9);
    panelBox.fillColor = Theme.fillColor;
    panelBox.cornerColor = Theme.black;
    // Theme.panel is the shared cursor decoration reused by menus, pickers and option lists.
    Theme.panel = panel.addElement(panelBox);
    setBackgroundColor(0);
    String currentVersion = SettingsStore.getInstance().getLastVersion();
    String newVersion = Main.getInstance().getAppProperty("MIDlet-Version");
    // Runs only when the stored last version is lower than the installed one; for example, stored
    // 0.36 against installed 0.40 clears the http cache and then stores 0.40, while stored 0.38
    // only stores the new version.
    if (FeedClient.getInstance().compareVersions(currentVersion, newVersion) < 0) {
      if (FeedClient.getInstance().compareVersions(currentVersion, "0.37") <= 0)
      {
        // The current content is saved so the progress message can be swapped back out once
        // deletion ends.
        Widget2 oldScreen = getContent();
        showMessage("Инициализация новой версии (v0.38)...");
        setLoading(true);
        Downloader.deleteCache("http://");
        setLoading(false);
        setContent(oldScreen);
      }
      SettingsStore.getInstance().setLastVersion(newVersion);
      SettingsStore.getInstance().save();
    }
    ItemList2 itemList = new ItemList2();
    itemList.disableDragScroll(true);
    itemList.invalidateHeight(true);
    itemList.disableKeys(false);
    itemList.disablePointer(false);
    itemList.invalidateWidth(true);
    // The article page goes in first and the view is inserted before it, giving view at index 0
    // and article at index 1.
    ArticlePage article = new ArticlePage();
    ActionItem doneAction = new ActionItem(cmdDone);
    doneAction.keyCode = 1;
    doneAction.enabled = false;
    doneAction.selected = true;
    article.addElement(doneAction);
    itemList.addItem(article);
    FeedStore.getInstance().restore();
    ItemSource view;
    // 0 selects FeedView and anything else CategoryScreen, the same mapping the view switch writes
    // back.
    if (SettingsStore.getInstance().getLastView() == 0) {
      view = new FeedView();
    } else {
      view = new CategoryScreen();
    }
    itemList.insertItem((Widget2)view, 0);
    itemList.selectItem(0);
    setContent(itemList);
    // Restores the item the user was on when the app last exited.
    view.setIndex(SettingsStore.getInstance().getLastAid());
    // Each pass redraws the three bottom buttons, so every branch can freely change the bar before
    // looping back.
    while (true) {
      TripleLayout.getInstance().setContents(
          createButton(Res.BUTTON_BG, Res.ICON_MENU).addCommand(cmdMenu, -666),
          createButton(Res.BUTTON_OPEN_BG, -1).addCommand(cmdArticle, 8),
          createButton(Res.BUTTON_UPDATE_BG, Res.ICON_UPDATE).addCommand(cmdRefresh, -777));
      // The hint replaces the list only while the store holds no items.
      if (FeedStore.getInstance().items.size() == 0) {
        showMessage("Для обновления новостей нажмите кнопку \"Обновить\". Альтернативные функц. клавиши [*] и [#].");
      }
      Event command = AnyOfWaiter.getInstance().waitFirst(new Event[] { cmdMenu, cmdArticle, cmdRefresh });
      if (command == cmdMenu) {
        TripleLayout.getInstance().setContents(
            createButton(Res.BUTTON_BG, Res.ICON_OK).addCommand(cmdSelect, -666),
            null,
            createButton(Res.BUTTON_EXIT_BG, Res.ICON_CLOSE).addCommand(cmdExit, -777));

        // The first entry's label depends on the current view, since choosing it toggles to the
        // other view.
        Dropdown menu = new Dropdown(
            new ItemList2(0).setCursorLink(Theme.panel).invalidateWidth(true)
                .addItem(new Control(view.isSlideView() ? "Списком" : "Слайдами")
                    .withColor(16777215).addElement(new DecoratedBox(2, 0, 2, 0))
                    .addCommand(cmdView, new int[] { 8, -666 }))
                .addItem(new Control("Настройки")
                    .withColor(16777215).addElement(new DecoratedBox(2, 0, 2, 0))
                    .addCommand(cmdSettings, new int[] { 8, -666 }))
                .addItem(new Control("Очистить кэш")
                    .withColor(16777215).addElement(new DecoratedBox(2, 0, 2, 0))
                    .addCommand(cmdClearCache, new int[] { 8, -666 }))
                .addItem(new Control("Свернуть")
                    .withColor(16777215).addElement(new DecoratedBox(2, 0, 2, 0))
                    .addCommand(cmdRollUp, new int[] { 8, -666 }))
                .addItem(new Control("Выход")
                    .withColor(16777215).addElement(new DecoratedBox(2, 0, 2, 0))
                    .addCommand(cmdExit, new int[] { 8, -666 }))
                .addCommand(cmdCancel, -777)
                .addElement(new DecoratedBox(1, 1, 1, 1)));
        DecoratedBox menuBox = new DecoratedBox(2, 2, 2, 2);
        menuBox.fillColor = Theme.black;
        menuBox.outlineColor = Theme.fillColor;
        menu.addElement(menuBox);

        Panel popup = new Panel();
        popup.setSoftKey(cmdCancel);
        // The popup fills the screen height left above the bottom bar.
        popup.setViewHeight(DrawUtil.getScreenHeight() - TripleLayout.getInstance().getHeight());
        popup.show(3, popup.getViewHeight(), menu.getInner());
        menu.setActive(true);
        command = AnyOfWaiter.getInstance().waitFirst(
            new Event[] { cmdView, cmdSettings, cmdClearCache, cmdRollUp, cmdSelect, cmdExit, cmdCancel });
        // Deactivating starts the close animation; the popup is hidden only after isRunning()
        // turns false, polling every 50 ms.
        menu.setActive(false);
        // let the menu finish its closing animation
        while (menu.isRunning()) {
          try {
            Thread.sleep(50L);
          } catch (InterruptedException exception) {}
        }
        popup.hide();
        // Cancel goes straight back to the top of the loop; any other choice falls through to the
        // branches below.
        if (command == cmdCancel) {
          continue;
        }
      }
      if (command == cmdRollUp) {
        // Under MIDP, passing null to Display.setCurrent asks the device to move the application
        // to the background.
        Main.getDisplay().setCurrent(null);
      }
      if (command == cmdRefresh) {
        try {
          setLoading(true);
          // Pending downloads are dropped so the refresh does not compete with them, and the only
          // button left cancels the network task.
          Downloader.getInstance().cancelAll();
          TripleLayout.getInstance().setContents(null, null,
              createButton(Res.BUTTON_EXIT_BG, Res.ICON_CLOSE).addCommand(NetworkTask.CANCEL, -777));
          // The first refresh in a session also checks for an update; if the user accepts,
          // buildMainScreen returns and run() shuts down and opens the update.
          if (!updateStarted && checkForUpdate()) {
            return;
          }
          // The cancel button is set again because checkForUpdate may have replaced the bar with
          // its yes and no buttons.
          TripleLayout.getInstance().setContents(null, null,
              createButton(Res.BUTTON_EXIT_BG, Res.ICON_CLOSE).addCommand(NetworkTask.CANCEL, -777));
          // The current item's id is remembered so the view can stay on it after new data arrives,
          // unless parsing reported its own index.
          int id = 0;
          if (view.getCurrentItem() != null) {
            id = view.getCurrentItem().getId();
          }
          if (parseNewsData()) {
            if (pendingIndex != -1) {
              id = pendingIndex;
            }
            view.setIndex(id);
          }
        } catch (FeedException exception) {
          // Feed errors are shown and logged; LoadException is dropped without a message, and both
          // paths still restore the list.
          showError(exception.getMessage());
          Log.logException(exception);
        } catch (LoadException exception) {
        }
        setLoading(false);
        setContent(itemList);
      }
      if (command == cmdSettings) {
        try {
          Downloader.getInstance().cancelAll();
          int id = 0;
          if (view.getCurrentItem() != null) {
            id = view.getCurrentItem().getId();
          }
          ListPicker picker = new ListPicker(this);
          picker.setFooter(Theme.panel);
          int index = 0;
          // The chosen index is passed back in, so the picker reopens on the last section until
          // the user leaves it with -1.
          while ((index = picker.select(null,
              new String[] { "Картинки", "Текст", "Трафик" },
              createButton(Res.BUTTON_BG, Res.ICON_OK),
              createButton(Res.BUTTON_DONE_BG, Res.ICON_DONE),
              index)) != -1) {
            if (index == 0) showImageSettings();
            if (index == 1) showFontSettings();
            if (index == 2) showTrafficStats();
          }
          // Layout is reset after the settings pages because font choices there may change how
          // articles are laid out.
          ArticleScreen.resetLayout();
          view.setIndex(id);
        } catch (Exception exception) {
          Log.logException(exception);
        }
        setContent(itemList);
      }
      if (command == cmdView) {
        // Input is blocked and the spinner shown while the view is rebuilt, since the view is
        // briefly absent from the list.
        setContentEnabled(false);
        Res.spinner.setPosition(DrawUtil.getScreenWidth() / 2, DrawUtil.getScreenHeight() / 2);
        ScreenManager.getInstance().addLayer(Res.spinner);
        Downloader.getInstance().cancelAll();
        // The content is cleared while holding this object's monitor.
        synchronized (this) {
          setContent(null);
        }
        // Only index 0 is replaced, so the article page stays at index 1.
        itemList.removeItem(0);
        int id = 0;
        if (view.getCurrentItem() != null) {
          id = view.getCurrentItem().getId();
        }
        if (view.isSlideView()) {
          view = new CategoryScreen();
        } else {
          view = new FeedView();
        }
        itemList.insertItem((Widget2)view, 0);
        itemList.selectItem(0);
        setContent(itemList);
        view.setIndex(id);
        ScreenManager.getInstance().removeLayer(Res.spinner);
        setContentEnabled(true);
        // The saved value follows the new view's class, matching the 0 or 1 read at startup.
        if (view instanceof FeedView) {
          SettingsStore.getInstance().setLastView(0);
        } else {
          SettingsStore.getInstance().setLastView(1);
        }
        SettingsStore.getInstance().save();
        Log.trace("SWITCH_VIEW");
      }
      if (command == cmdClearCache) {
        Log.trace("CLEAR_CACHE");
        Downloader.getInstance().cancelAll();
        // The list is kept aside while the progress message is shown, then put back after the http
        // cache entries are deleted.
        Widget2 oldScreen = getContent();
        showMessage("Очистка кэша...");
        setLoading(true);
        Downloader.deleteCache("http://");
        setLoading(false);
        setContent(oldScreen);
        Log.trace("CLEAR_CACHE OK");
      }
      if (command == cmdArticle) {
        // Both the centre and right buttons fire cmdDone, so either closes the article.
        TripleLayout.getInstance().setContents(
            null,
            createButton(Res.BUTTON_BG, -1).addCommand(cmdDone, 8),
            createButton(Res.BUTTON_DONE_BG, Res.ICON_DONE).addCommand(cmdDone, -777));
        itemList.selectItem(1);
        // Moves to the article page and loads the item currently selected in the view.
        article.showArticle(view.getCurrentItem());
        command = AnyOfWaiter.getInstance().waitFirst(new Event[] { cmdDone });
        itemList.selectItem(0);
      }
      if (command == cmdExit) {
        // The current item id is saved so the next launch reopens the same item; returning ends
        // buildMainScreen and hands control back to run().
        int id = 0;
        if (view.getCurrentItem() != null) {
          id = view.getCurrentItem().getId();
        }
        SettingsStore.getInstance().setLastAid(id);
        SettingsStore.getInstance().save();
        Downloader.getInstance().cancelAll();
        Log.trace("EXIT");
        return;
      }
    }
  }

  /**
   * Builds the image settings page; values are read back only after Done is pressed, and there is
   * no cancel path, so whatever is shown on Done is saved.
   */
  private void showImageSettings() {
    ItemList2 itemList = new ItemList2();
    itemList.getContainer().setPadding(2, -1, 0);
    itemList.getContainer().relayout();
    itemList.getContainer().setPadding(2, -1, 0);
    itemList.setAlignment(20);
    itemList.disableDragScroll(true);
    itemList.invalidateWidth(true);
    itemList.setWrapAround(false);
    itemList.invalidateWidth(true);
    ToggleButton toggleButton = new ToggleButton("Показ картинок в режиме списка", Res.ICON_CHECKED, Res.ICON_UNCHECKED);
    ItemContainer holder = toggleButton.getContainer();
    DecoratedBox box = new DecoratedBox(2, 2, 2, 2).setActiveIcon(Res.IMG_PANEL, 9);
    box.activeFillColor = Theme.fillColor;
    box.fallbackCornerColor = Theme.black;
    holder.addElement(box);
    // Spacing widget placed around the toggle's contents, the same one each toggle on these pages
    // receives.
    toggleButton.getContainer().addElement(new Widget(5, 3, 5, 0));
    toggleButton.setEnabled(true);
    toggleButton.setOn(Settings.isShowImagesInList());
    ToggleButton toggleButton2 =
        new ToggleButton("Автозагрузка картинок в режиме слайдов", Res.ICON_CHECKED, Res.ICON_UNCHECKED);
    holder = toggleButton2.getContainer();
    box = new DecoratedBox(2, 2, 2, 2).setActiveIcon(Res.IMG_PANEL, 9);
    box.activeFillColor = Theme.fillColor;
    box.fallbackCornerColor = Theme.black;
    holder.addElement(box);
    toggleButton2.getContainer().addElement(new Widget(5, 3, 5, 0));
    toggleButton2.setEnabled(true);
    toggleButton2.setOn(Settings.isAutoLoadImages());
    // The format is shown and saved as the chosen text, while quality is saved as a list index.
    ItemList formatOption =
        createOption(
            "Формат картинок:",
            Settings.getImageFormat(),
            Settings.getImageFormats());

    ItemList qualityOption =
        createOption(
            "Качество картинок:",
            Settings.getImageQuality(),
            Settings.getImageQualities());

    itemList.addItem(toggleButton);
    itemList.addItem(toggleButton2.getInner());
    itemList.addItem(formatOption.getInner());
    itemList.addItem(qualityOption.getInner());

    setContent(itemList);
    TripleLayout.getInstance().setContents(
        null,
        null,
        createButton(Res.BUTTON_DONE_BG, Res.ICON_DONE).addCommand(cmdDone, -777));
    AnyOfWaiter.getInstance().waitFirst(new Event[] { cmdDone });
    Settings.setShowImagesInList(toggleButton.isOn());
    Settings.setAutoLoadImages(toggleButton2.isOn());
    Settings.setImageFormat(formatOption.getText());
    Settings.setImageQuality(qualityOption.getSelectedIndex());
  }

  /**
   * Font choices share one list of names and are saved as indexes into it, so their order must
   * match what Settings expects.
   */
  private void showFontSettings() {
    ItemList2 itemList = new ItemList2();
    itemList.getContainer().setPadding(2, -1, 0);
    itemList.getContainer().relayout();
    itemList.getContainer().setPadding(2, -1, 0);
    itemList.setAlignment(20);
    itemList.disableDragScroll(true);
    itemList.invalidateWidth(true);
    itemList.setWrapAround(false);
    itemList.invalidateWidth(true);
    ItemList slideFont =
        createOption(
            "Шрифт в слайдах:",
            Settings.getSlideFont(),
            Settings.getFontNames());
    ItemList listFont =
        createOption(
            "Шрифт в списках:",
            Settings.getListFont(),
            Settings.getFontNames());
    ItemList textFont =
        createOption(
            "Шрифт текста:",
            Settings.getTextFont(),
            Settings.getFontNames());

    ToggleButton toggleButton2 =
        new ToggleButton("Сжатие текста при загрузке", Res.ICON_CHECKED, Res.ICON_UNCHECKED);
    ItemContainer holder = toggleButton2.getContainer();
    DecoratedBox box = new DecoratedBox(2, 2, 2, 2).setActiveIcon(Res.IMG_PANEL, 9);
    box.activeFillColor = Theme.fillColor;
    box.fallbackCornerColor = Theme.black;
    holder.addElement(box);
    toggleButton2.getContainer().addElement(new Widget(5, 3, 5, 0));
    toggleButton2.setEnabled(true);
    toggleButton2.setOn(Settings.isTextCompression());

    itemList.addItem(slideFont.getInner());
    itemList.addItem(listFont);
    itemList.addItem(textFont);
    itemList.addItem(toggleButton2);

    setContent(itemList);
    TripleLayout.getInstance().setContents(
        null,
        null,
        createButton(Res.BUTTON_DONE_BG, Res.ICON_DONE).addCommand(cmdDone, -777));
    AnyOfWaiter.getInstance().waitFirst(new Event[] { cmdDone });
    Settings.setSlideFont(slideFont.getSelectedIndex());
    Settings.setListFont(listFont.getSelectedIndex());
    Settings.setTextFont(textFont.getSelectedIndex());
    Settings.setTextCompression(toggleButton2.isOn());
  }

  /**
   * Shows the stored and per-session download counters; nothing is saved when Done is pressed.
   */
  private void showTrafficStats() {
    ItemList2 itemList = new ItemList2();
    itemList.getContainer().setPadding(2, -1, 0);
    itemList.getContainer().relayout();
    itemList.getContainer().setPadding(2, -1, 0);
    itemList.setAlignment(20);
    itemList.disableDragScroll(true);
    itemList.invalidateWidth(true);
    itemList.setWrapAround(false);
    // Counters are divided by 1024 in fixed point and shown with two decimals, so 1536 bytes shows
    // as 1.5 with two decimal places.
    String counter1 = new StringBuffer().append(FixedPoint.toDecimalString(FixedPoint.divide(FixedPoint.fromInt(Settings.getStoredCounter()), FixedPoint.fromInt(1024L)), 2)).append(" Kb").toString();
    String counter2 = new StringBuffer().append(FixedPoint.toDecimalString(FixedPoint.divide(FixedPoint.fromInt(Settings.getSessionCounter()), FixedPoint.fromInt(1024L)), 2)).append(" Kb").toString();
    Control control1 =
        new Control("Всего скачено: " + counter1);
    Control control2 =
        new Control("За этот сеанс: " + counter2);
    itemList.addItem(control1);
    itemList.addItem(control2);

    setContent(itemList);
    TripleLayout.getInstance().setContents(
        null,
        null,
        createButton(Res.BUTTON_DONE_BG, Res.ICON_DONE).addCommand(cmdDone, -777));
    AnyOfWaiter.getInstance().waitFirst(new Event[] { cmdDone });
  }

  /**
   * Builds a drop-down chooser whose text starts as value, or as the first entry when value is
   * null, so values must not be empty.
   */
  private static ItemList createOption(String label, String value, String[] values) {
    ItemList option = new ItemList((value != null) ? value : values[0]);
    Widget2 arrow = new Animation().setFrame(Theme.dropdownIcon);
    arrow.setAlignment(48);
    // The arrow is a square whose side matches the option's height.
    arrow.setHeight(option.getInner().getHeight());
    arrow.setWidth(option.getInner().getHeight());
    option.addElement(new AlignedWidget(arrow.getInner(), 2));
    DecoratedBox box = new DecoratedBox(2, 2, 2, 2).setActiveIcon(Res.IMG_CHOOSER, 9);
    box.activeFillColor = Theme.fillColor;
    box.fallbackCornerColor = Theme.black;
    DecoratedBox box1 = box.setIconWithAlign(Res.IMG_PANEL, 9);
    box1.fillColor = Theme.fillColor;
    box1.cornerColor = Theme.black;
    option.addElement(box1);
    // Enter is routed to the option itself, which opens its value list.
    option.addCommand(ItemList.EVENT_ENTER, option, 8);
    option.buffer.setCursorLink(Theme.panel);
    option.addItems(values);
    option.addElement(new AlignedWidget(new Control(label).addElement(new Widget(0, 2, 0, 2)), 1));
    option.addElement(new Widget(5, 1, 5, 0));
    return option;
  }

  private boolean parseNewsData() throws FeedException, LoadException {
    // Network and load failures from fetchFeed are not caught here and reach the caller.
    byte[] data = FeedClient.getInstance().fetchFeed();
    JsonObject json;
    try {
      // Bytes are decoded with the platform's default character encoding before JSON parsing.
      json = new JsonObject(new String(data));
    } catch (AppException exception) {
      showError(new StringBuffer().append("Ошибка распаковки данных:\n(Инфо для отладки: JSONException ").append(exception.getMessage()).append(")").toString());
      Log.logException(exception);
      return false;
    }
    try {
      // Only a successful parse updates pendingIndex and re-sorts the items; both failure paths
      // show an error and return false.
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
    // The spinner is stopped first so the dialog can take input.
    setLoading(false);
    Widget2 oldScreen = getContent();
    showMessage(message);
    // A fresh Event ensures the wait ends only from this dialog's buttons; the bottom bar is left
    // for the caller to reset.
    Event close = new Event();
    TripleLayout.getInstance().setContents(
        null,
        createButton(Res.BUTTON_BG, -1).addCommand(close, 8),
        createButton(Res.BUTTON_EXIT_BG, -1).addCommand(close, -777));
    AnyOfWaiter.getInstance().waitFirst(new Event[] { close });
    setContent(oldScreen);
  }

  /**
   * Returns true only when a newer version is reported and the user picks yes, in which case
   * platformUrl is set for run().
   */
  private boolean checkForUpdate() throws FeedException, LoadException {
    Log.trace("NEW VER ...");
    setLoading(true);
    Downloader.getInstance().cancelAll();
    TripleLayout.getInstance().setContents(
        null,
        null,
        createButton(Res.BUTTON_EXIT_BG, Res.ICON_CLOSE).addCommand(NetworkTask.CANCEL, -777));
    String url = "http://mobile.news.example/app.jad";
    String curVersion =
        Main.getInstance().getAppProperty("MIDlet-Version");
    String newVersion = FeedClient.getInstance().checkForUpdate(url, curVersion);
    // Set only after the query returns, so if checkForUpdate throws, the next refresh tries again.
    updateStarted = true;
    Event yes = new Event();
    Event no = new Event();
    // A null result means no update is offered and the method returns false without prompting.
    if (newVersion != null) {
      Widget2 oldScreen = getContent();
      showMessage(
          new StringBuffer().append("Доступна новая версия приложения (")
              .append(newVersion).append("). Текущая версия ")
              .append(curVersion).append(".\nОбновить сейчас?").toString());
      TripleLayout.getInstance().setContents(
          createButton(Res.BUTTON_YES_BG, -1).addCommand(yes, -666),
          createButton(Res.BUTTON_BG, -1).addCommand(yes, 8),
          createButton(Res.BUTTON_NO_BG, -1).addCommand(no, -777));
      setLoading(false);
      Event choice = AnyOfWaiter.getInstance().waitFirst(new Event[] { yes, no });
      // The prior screen comes back whichever answer is given; the caller then resets the bottom
      // bar.
      setContent(oldScreen);
      if (choice == yes) {
        platformUrl = url;
        return true;
      }
    }
    return false;
  }

  private void showMessage(String message) {
    // Replaces the whole content area; callers that want the old screen back must save
    // getContent() first.
    Control control = new Control();
    control.setAlignment(48);
    control.setText(message);
    control.withColor(16777215);
    setContent(control);
  }

  private void setLoading(boolean flag) {
    if (flag) {
      setContentEnabled(false);
      // The spinner is centred, for example at (120, 160) on a 240x320 screen, and drawn as a
      // layer while content ignores input.
      Res.spinner.setPosition(DrawUtil.getScreenWidth() / 2, DrawUtil.getScreenHeight() / 2);
      ScreenManager.getInstance().addLayer(Res.spinner);
      return;
    }
    setContentEnabled(true);
    ScreenManager.getInstance().removeLayer(Res.spinner);
  }
}
