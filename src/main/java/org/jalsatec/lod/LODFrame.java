/*
 * A Swing window that looks up words in two direction-specific dictionaries and shows each entry
 * as styled text. Each user action follows the same path. An action or the lookup field picks a
 * request string, and display renders it through the current dictionary cursor into the output
 * pane. A Request holding that string and cursor is then pushed onto the window's history, and
 * cleanup sets which buttons and menu items are enabled. currentCursor, screenCursor and the
 * history are shared state that these steps read and write in that order. A further window is
 * built from a model frame, copying its history, save settings, look-and-feel instances and home
 * page, and JavaLOD is told when each window closes.
 */
package org.jalsatec.lod;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import org.jalsatec.util.CursorList;
import org.jalsatec.util.LinkedCursorList;
import org.jalsatec.util.ListCursor;
import org.jalsatec.util.StyledDocumentBuilder;

final
class LODFrame
  extends JFrame
{

  /**
   * cleanup ANDs this into the enabled state of the print button and menu item, so while it is
   * false they stay disabled whatever is on screen.
   */
  private static final boolean printCapable = false;
  private static final String VERSION = "Release 1.0, Beta version";
  private static final String COPYRIGHT = "Copyright \u00a9 1992-2006, by Example Lexicon Society.  All rights reserved.";
  /**
   * Screen resolution in dots per inch, read once in the constructor and used by both style sets
   * to scale font point sizes.
   */
  private final int dotPitch;

  /**
   * Folder the save dialog opens in; replaced by the dialog's current directory after each
   * approved save and carried into cloned windows.
   */
  private File saveDirectory;
  /**
   * The file last saved in append mode, or null; when set, the next Save As preselects it and
   * starts with Append checked.
   */
  private File saveFile;
  /**
   * Kept between page setup dialogs so each one starts from the previous choice; a cloned window
   * refers to the same object.
   */
  private PageFormat pageFormat;
  private final JavaLOD lod;
  private final URL logoURL;
  private final JScrollPane scrollPane;
  private final JScrollBar scrollBar;
  private final JMenuItem fileSaveAsItem;
  private final JMenuItem filePrintItem;
  private final JMenuItem editCopyItem;
  private final JMenuItem navigateBacktrackItem;
  private final JMenuItem navigateRetraceItem;
  private final JMenuItem navigatePreviousItem;
  private final JMenuItem navigateNextItem;
  /**
   * One action per installed look and feel, in the order UIManager reports them; a clone copies
   * the cached instances from its model index by index.
   */
  private final LookAndFeelAction[] lookAndFeelActions;
  private final JRadioButtonMenuItem optionsDictionaryEnglishToJalsatecItem;
  private final JRadioButtonMenuItem optionsDictionaryJalsatecToEnglishItem;
  private final JTextField lookup;
  private final JButton saveAsButton;
  private final JButton printButton;
  private final JButton copyButton;
  private final JButton backtrackButton;
  private final JButton retraceButton;
  private final JButton previousButton;
  private final JButton nextButton;
  private final JRadioButton leButton;
  private final JRadioButton elButton;
  /**
   * Back and forward history for this window; its constructors set the backtrack and retrace
   * controls, so it can only be built after those fields are assigned.
   */
  private final RequestStack requestStack;
  private final Dictionary elDict;
  /**
   * This frame's own cursor on elDict, or null when elDict is null; leCursor below follows the
   * same rule.
   */
  private final DictionaryCursor elCursor;
  private final Dictionary leDict;
  private final DictionaryCursor leCursor;
  private final Analyzer analyzer;
  /**
   * Cursor of the dictionary used for new lookups and for first/previous/next/last; only
   * switchDict assigns it.
   */
  private DictionaryCursor currentCursor;
  private final MyTextPane outputPane;
  /**
   * Home page document, built once by the first window and shared by reference with every window
   * cloned from it.
   */
  private final StyledDocument logoPage;
  /**
   * Cursor whose output is now in the pane, or null for the home page or an error; cleanup
   * compares it with currentCursor to decide whether the shown entry can be saved, copied or
   * stepped from.
   */
  private DictionaryCursor screenCursor;

  /**
   * Menu action that installs one look and feel. It caches the LookAndFeel instance after first
   * use, so later selections, and windows cloned from this one, reinstall that same instance
   * instead of building one from the class name.
   */
  final
  class LookAndFeelAction
    extends AbstractAction
  {

    /**
     * Null until installed once here or copied from a model frame's matching action.
     */
    LookAndFeel lookAndFeel = null;
    final String className;

    LookAndFeelAction(UIManager.LookAndFeelInfo lookAndFeelInfo) {
      super(lookAndFeelInfo.getName());
      className = lookAndFeelInfo.getClassName();
    }

    public final
    void actionPerformed(ActionEvent ev) {

      try {
        if (lookAndFeel == null) {
          //  First use: install by class name and remember the instance
          //  that is actually installed.
          UIManager.setLookAndFeel(className);
          lookAndFeel = UIManager.getLookAndFeel();
        }
        else {
          //  Reuse the instance installed earlier or copied from a model
          //  frame.
          UIManager.setLookAndFeel(lookAndFeel);
        }
      }
      catch (Exception e) {
        // A failed install replaces the page with the error text and disables the window's
        // content.
        showFatalError(e);
      }

      // Redraw the whole window tree, menu bar included, so components pick up the newly
      // installed look and feel.
      SwingUtilities.updateComponentTreeUI(LODFrame.this);
      cleanup();

    }

  }

  /**
   * Read-only output pane. It defines two named style sets, one for the home page and one for
   * dictionary entries, returns to the top whenever its text is replaced, and paints with
   * antialiasing.
   */
  private final
  class MyTextPane
    extends JTextPane
  {

    /**
     * Defines the base, bold, h2, h1, logo and stamp styles used to build and show the home page.
     * h2 derives from bold and h1 from h2, so both headings stay bold and centered while each sets
     * its own size.
     */
    void setHomeStyles(URL logoURL) {

      StyleContext context = StyleContext.getDefaultStyleContext();
      Style defaultStyle = context.getStyle(StyleContext.DEFAULT_STYLE);  //  "default"

      Style base = addStyle("base", defaultStyle);
      StyleConstants.setFontFamily(base, "Serif");
      // Multiplying before dividing keeps integer division from dropping the fraction of dotPitch
      // / 72: a 12-point default on a 96 dot-per-inch screen gives 12 * 96 * 100 / 7200 = 16.
      int fontSize = StyleConstants.getFontSize(base) * dotPitch * 100 / 7200;
      //  Scale the point size from 72 dots per inch to the screen resolution.
      StyleConstants.setFontSize(base, fontSize);
      StyleConstants.setForeground(base, Color.BLACK);

      Style bold = addStyle("bold", base);
      StyleConstants.setBold(bold, true);

      Style h2 = addStyle("h2", bold);
      // Headings are 1.5 and 2 times the base size: a base of 16 gives 16 * 3 >> 1 = 24 here and
      // 16 << 1 = 32 for h1.
      StyleConstants.setFontSize(h2, fontSize * 3 >> 1);
      StyleConstants.setAlignment(h2, StyleConstants.ALIGN_CENTER);

      Style h1 = addStyle("h1", h2);
      StyleConstants.setFontSize(h1, fontSize << 1);

      Style logo = addStyle("logo", base);
      StyleConstants.setAlignment(logo, StyleConstants.ALIGN_CENTER);
      // The logo image becomes an icon attribute, so text written in this style shows the image in
      // place of its character.
      StyleConstants.setIcon(logo, new ImageIcon(logoURL));

      Style stamp = addStyle("stamp", base);
      TabStop[] stampStops = new TabStop[1];
      //  A single tab stop 28 scaled character widths from the left.
      stampStops[0] = new TabStop(28.0F * (StyleConstants.getFontSize(stamp) * 10 / 16));
      TabSet stampTabs = new TabSet(stampStops);
      StyleConstants.setTabSet(stamp, stampTabs);

    }

    /**
     * Defines the base, bold, italic and blue styles used for dictionary entries. blue inherits
     * from italic, so it renders as blue italic; display calls this before every lookup or
     * refresh.
     */
    void setDictionaryStyles() {

      StyleContext context = StyleContext.getDefaultStyleContext();
      Style defaultStyle = context.getStyle(StyleContext.DEFAULT_STYLE);  //  "default"

      Style base = addStyle("base", defaultStyle);
      StyleConstants.setFontFamily(base, "Serif");
      int fontSize = StyleConstants.getFontSize(base) * dotPitch * 100 / 7200;
      //  Scale the point size from 72 dots per inch to the screen resolution.
      StyleConstants.setFontSize(base, fontSize);
      StyleConstants.setForeground(base, Color.BLACK);

      Style bold = addStyle("bold", base);
      StyleConstants.setBold(bold, true);

      Style italic = addStyle("italic", base);
      StyleConstants.setItalic(italic, true);

      Style blue = addStyle("blue", italic);
      StyleConstants.setForeground(blue, Color.BLUE);

    }

    public
    void setText(String text) {
      //  Make sure that no characters are left selected when a new document
      //  is shown by putting the caret at the beginning of the document.
      super.setText(text);
      setCaretPosition(0);
      // scrollPane is assigned only after this pane is constructed, so the guard covers any call
      // made before then.
      if (scrollPane != null) {
        //  Always start scrolling from the first line.
        JViewport viewPort = scrollPane.getViewport();
        viewPort.setViewPosition(new Point(0, 0));
        scrollPane.setViewport(viewPort);
      }
    }

    public
    void paint(Graphics g) {
      // Antialiasing is switched on for everything the pane draws, and then JTextPane paints as
      // usual.
      Graphics2D g2 = (Graphics2D)g;
      g2.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON
      );
      super.paint(g2);
    }

  }

  /**
   * One history entry: the requested string and the cursor that was current when the entry was
   * made. The constructor reads currentCursor, so an entry must be created after any dictionary
   * switch that belongs to the same request.
   */
  private final
  class Request  //  Class immutable
  {

    final String string;
    final DictionaryCursor cursor;

    Request(String string) {
      this.string = string;
      cursor = currentCursor;
    }

    public final
    String toString() {
      // Dictionary name, a colon, then the request string; a request for "water" gives the name
      // followed by ":water".
      return new StringBuilder(String.valueOf(cursor.getDictionaryName())).append(':').append(string).toString();
    }

  }

  /**
   * History of requests, with a cursor on the entry being shown. Each method that moves or reads
   * that cursor also sets the backtrack and retrace buttons and menu items, so those controls
   * match what the history can do.
   */
  private final
  class RequestStack
  {

    private final CursorList<Request> list = new LinkedCursorList<Request>();
    private final ListCursor<Request> i;

    /**
     * An empty history has nothing behind or ahead, so both directions start disabled.
     */
    RequestStack() {
      i = list.listCursor();
      backtrackButton.setEnabled(false);
      navigateBacktrackItem.setEnabled(false);
      retraceButton.setEnabled(false);
      navigateRetraceItem.setEnabled(false);
    }

    /**
     * Used for a cloned window: it fills this window's own list with the model's entries and puts
     * the cursor at the model's index. Both windows start on the same request and then move
     * independently.
     */
    RequestStack(RequestStack oldStack) {
      list.addAll(oldStack.list);
      i = list.listCursor(oldStack.i.currentIndex());

      boolean hasPrev = i.hasPrevious();
      boolean hasNext = i.hasNext();

      backtrackButton.setEnabled(hasPrev);
      navigateBacktrackItem.setEnabled(hasPrev);
      retraceButton.setEnabled(hasNext);
      navigateRetraceItem.setEnabled(hasNext);
    }

    /**
     * Records a new request at the cursor and drops every entry after it, so a lookup made after
     * backtracking discards the retrace path. Backtrack needs at least two entries: with only the
     * home page the size is 1 and it stays disabled, and after the first lookup the size is 2.
     */
    final
    void push(Request request) {

      i.add(request);
      while (i.hasNext()) {
        i.next();
        i.remove();
        i.previous();
      }
      //  List is now truncated after the new request.

      boolean hasPrev = list.size() > 1;

      backtrackButton.setEnabled(hasPrev);
      navigateBacktrackItem.setEnabled(hasPrev);
      retraceButton.setEnabled(false);
      navigateRetraceItem.setEnabled(false);

    }

    /**
     * Steps forward for retrace. Having just moved forward, going back is always possible, so
     * backtrack is enabled unconditionally; callers rely on retrace being enabled only when a next
     * entry exists.
     */
    final
    Request getNext() {

      Request request = i.next();

      boolean hasNext = i.hasNext();

      backtrackButton.setEnabled(true);
      navigateBacktrackItem.setEnabled(true);
      retraceButton.setEnabled(hasNext);
      navigateRetraceItem.setEnabled(hasNext);

      return request;

    }

    /**
     * Mirror of getNext for backtrack. Retrace is always enabled afterwards, because the entry
     * just left now lies ahead.
     */
    final
    Request getPrevious() {

      Request request = i.previous();

      boolean hasPrev = i.hasPrevious();

      backtrackButton.setEnabled(hasPrev);
      navigateBacktrackItem.setEnabled(hasPrev);
      retraceButton.setEnabled(true);
      navigateRetraceItem.setEnabled(true);

      return request;

    }

    /**
     * Returns the entry at the cursor without moving it and refreshes the controls; a cloned
     * window uses it to choose its first page.
     */
    final
    Request getCurrent() {

      boolean hasPrev = i.hasPrevious();
      boolean hasNext = i.hasNext();

      backtrackButton.setEnabled(hasPrev);
      navigateBacktrackItem.setEnabled(hasPrev);
      retraceButton.setEnabled(hasNext);
      navigateRetraceItem.setEnabled(hasNext);

      return i.current();

    }

    public final
    String toString() {
      return new StringBuilder(String.valueOf(getClass().getName())).append(":").append(i.toString()).toString();
    }

  }

  /**
   * Recursively disables a component and all of its descendants. showFatalError applies it to the
   * content pane, which holds the toolbar and scroll pane; the JFrame menu bar lives outside that
   * pane.
   */
  private final
  void disableComponent(Component component) {

    component.setEnabled(false);
    if (component instanceof Container) {
      Container container = (Container)component;
      //  Disable all children as well.
      Component[] components = container.getComponents();
      for (Component subComponent: components) {
        disableComponent(subComponent);
      }
    }

  }

  /**
   * The message line comes first, then the full stack trace, so the error can be read and copied
   * from the pane.
   */
  private final
  void showFatalError(Throwable e) {
    //  Convert the exception to lines of text, which are displayed in the
    //  text window.
    StringWriter buffer = new StringWriter();
    PrintWriter writer = new PrintWriter(buffer);
    writer.println(e.getMessage());
    e.printStackTrace(writer);
    writer.flush();
    showFatalError(buffer.toString());
  }

  /**
   * Shows the text in place of any entry. Clearing screenCursor makes cleanup disable save, copy
   * and previous/next, and the recursive disable freezes the toolbar and pane before the pane
   * alone is re-enabled.
   */
  private final
  void showFatalError(String errMsg) {
    outputPane.setText(errMsg);
    screenCursor = null;
    disableComponent(getContentPane());
    outputPane.setEnabled(true);  //  But leave main window enabled to show info
  }

  /**
   * Renders a request into the output pane and records which cursor produced it. null redraws what
   * the current cursor holds, which backtrack and retrace use when the history yields no entry. An
   * empty string shows the home page, and any other string is looked up in the current dictionary.
   * A DictionaryError replaces the page with the error text.
   */
  private final
  void display(String request) {

    if (request == null) {
      try { //  Refresh the display from the current cursor
      //  ---------------------------------------------
        outputPane.setDictionaryStyles();
        outputPane.setDocument(currentCursor.fallOff(outputPane));
        screenCursor = currentCursor;
      }
      catch (DictionaryError error) {
        showFatalError(error);
      }
    }
    else if (request.length() == 0) { //  REQUEST an empty string: home page
      //  ----------------------------------
      outputPane.setHomeStyles(logoURL);
      outputPane.setDocument(logoPage);
      screenCursor = null;
    }
    else { //  REQUEST a new non-empty word
      //  ----------------------------
      try {
        outputPane.setDictionaryStyles();
        outputPane.setDocument(currentCursor.lookup(outputPane, request));
        screenCursor = currentCursor;
      }
      catch (DictionaryError error) {
        showFatalError(error);
      }
    }

  }

  private final
  void switchDict(DictionaryCursor cursor) {

    // The toolbar radio button, the menu radio item and the title are all kept in step with the
    // chosen dictionary. The cursor only names the dictionary: this frame's own cursor for it
    // becomes current, since a request's cursor may belong to the window it was cloned from.
    if (cursor == elCursor || cursor.getDictionary() == elDict) {
      elButton.setSelected(true);
      optionsDictionaryEnglishToJalsatecItem.setSelected(true);
      setTitle("Jalsatec On-line Dictionary -- English to Jalsatec");
      currentCursor = elCursor;
    }
    else {
      leButton.setSelected(true);
      optionsDictionaryJalsatecToEnglishItem.setSelected(true);
      setTitle("Jalsatec On-line Dictionary -- Jalsatec to English");
      currentCursor = leCursor;
    }

  }

  private final
  void cleanup(boolean cloning) {

    //  Called after every user action to reset the lookup field and to
    //  update which buttons and menu items are enabled.

    lookup.setText("");  //  No selected text to get us started in the lookup while typing
    // When a new window has just been opened, focus is not requested here and stays with that
    // window.
    if (!cloning)
      lookup.requestFocus();
    // Example: after switching from one dictionary to the other with no new lookup, screenCursor
    // still names the old cursor. Save, copy and previous/next therefore stay disabled until the
    // next lookup fills the screen.
    boolean liveScreen = (currentCursor != null) && (screenCursor == currentCursor);

    saveAsButton.setEnabled(liveScreen);
    fileSaveAsItem.setEnabled(liveScreen);
    printButton.setEnabled(printCapable && liveScreen);
    filePrintItem.setEnabled(printCapable && liveScreen);
    copyButton.setEnabled(liveScreen);
    editCopyItem.setEnabled(liveScreen);

    // Previous and next depend on where the current cursor stands, so they are worked out again
    // after every action.
    boolean hasPrev = liveScreen && currentCursor.hasExtendedPrevious();
    boolean hasNext = liveScreen && currentCursor.hasNext();

    previousButton.setEnabled(hasPrev);
    navigatePreviousItem.setEnabled(hasPrev);
    nextButton.setEnabled(hasNext);
    navigateNextItem.setEnabled(hasNext);

  }

  private final
  void cleanup() {
    cleanup(false);
  }

  /**
   * Builds the window in dependency order: cursors and geometry, actions, menus, output pane and
   * key bindings, toolbar buttons, and only then history and first page, because RequestStack and
   * display use controls made earlier. A null modelFrame means a first window with a fresh home
   * page; otherwise state is copied from modelFrame. A non-null fatalError is shown once all
   * controls exist.
   */
  public
  LODFrame(JavaLOD lod, Dictionary elDict, Dictionary leDict, Analyzer analyzer, String fatalError, LODFrame modelFrame)
  {

    this.lod = lod;
    this.elDict = elDict;
    this.leDict = leDict;
    this.analyzer = analyzer;

    // JavaLOD hands on null for a dictionary that failed to load; its cursor is null too, and the
    // window opens only to show the error.
    elCursor = (elDict == null)? null: elDict.cursor();
    leCursor = (leDict == null)? null: leDict.cursor();

    // The logo, icons and properties are all loaded as resources relative to this class.
    final Class myClass = getClass();
    final URL logoURL = this.logoURL = myClass.getResource("LODLogo.png");

    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension screenSize = toolkit.getScreenSize();
    dotPitch = toolkit.getScreenResolution();

    if (modelFrame == null) {  //  startup
      //  =======
      int frameHeight = screenSize.height * 10000 / 14142;
      int frameWidth = screenSize.width * 10000 / 14142;
      //  Each side is divided by the square root of two, giving a frame of
      //  the screen's proportions with half its area, centered on the screen.
      setSize(frameWidth, frameHeight);
      // Shift binds more loosely than subtraction, so this is half the leftover space: (1920 -
      // 1357) >> 1 = 281 and (1080 - 763) >> 1 = 158.
      setLocation(screenSize.width - frameWidth >> 1, screenSize.height - frameHeight >> 1);
      try {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        //  So we get "Windows" look and feel on Windows, etc.
      }
      catch (Exception e) {
        showFatalError(e);
      }
    }
    else {  //  clone
      //  =====
      setSize(modelFrame.getSize());  //  Size also matters
      // getLocation returns a new Point, so translating it below leaves the model frame where it
      // is.
      Point position = modelFrame.getLocation();
      Point modelRootPosition = modelFrame.getRootPane().getLocation();
      // Steps the clone down by the root pane's y position inside the model frame, the space above
      // it such as a title bar, and across by that amount scaled to the screen's aspect ratio. An
      // offset of 30 on 1920 by 1080 moves it 53 right and 30 down.
      position.translate(modelRootPosition.y * screenSize.width / screenSize.height, modelRootPosition.y);
      setLocation(position);
    }

    setIconImage(toolkit.getImage(logoURL));
    // Closing the window disposes it; windowClosed then reports this frame to lod once disposal is
    // done.
    addWindowListener(
      new WindowAdapter()
      {
        public final
        void windowClosing(WindowEvent ev) {
          dispose();
        }
        public final
        void windowClosed(WindowEvent ev) {
          lod.closeFrame(LODFrame.this);
        }
      }
    );

    final Icon saveIcon = new ImageIcon(myClass.getResource("Save.png"));
    final Action saveAsAction =
      new AbstractAction("Save As...", saveIcon)
      {
        public final
        void actionPerformed(ActionEvent ev) {
          // Each Save As builds a fresh chooser starting in saveDirectory, with an Append checkbox
          // as its accessory.
          final JFileChooser chooser = new JFileChooser(saveDirectory);
          JCheckBox append = new JCheckBox("Append", saveFile != null);
          append.setMnemonic('a');
          chooser.setAccessory(append);
          if (saveFile != null)
            chooser.setSelectedFile(saveFile);
          chooser.setDialogTitle("Save As");
          final
          class Filter
            extends FileFilter
          {

            Filter() { }

            public final
            String getDescription() {
              return "Text Files (*.txt)";
            }

            public final
            boolean accept(File file) {
              // Directories pass so the user can still navigate into them; otherwise only names
              // ending in .txt, in any case, are accepted.
              if (file.isDirectory() || file.getName().toLowerCase().endsWith(".txt"))
                return true;
              else
                return false;
            }

            /**
             * Used only when the text filter is active. "notes" becomes "notes.txt", a name ending
             * in a dot such as "notes." loses the dot and becomes "notes", and names already
             * accepted stay as they are.
             */
            public final
            File fixName(File file) {
              if (accept(file))
                return file;
              String fileName = file.getName();
              if (fileName.length() < 2 || !file.getName().endsWith("."))
                return new File(file.getParent(), fileName + ".txt");
              else
                return new File(file.getParent(), fileName.substring(0, fileName.length() - 1));
            }

          }
          final Filter filter = new Filter();
          chooser.addChoosableFileFilter(filter);
          int rc = chooser.showSaveDialog(LODFrame.this);
          if (rc == JFileChooser.APPROVE_OPTION) {
            saveDirectory = chooser.getCurrentDirectory();
            FileFilter usedFilter = chooser.getFileFilter();
            // With the all-files filter selected, the name is used exactly as typed.
            File selectedFile = (usedFilter instanceof Filter)? filter.fixName(chooser.getSelectedFile()): chooser.getSelectedFile();
            boolean appending = append.isSelected();
            // Only a file written in append mode is remembered, so the next save offers to
            // continue that file; overwriting clears the memory.
            saveFile = appending? selectedFile: null;
            // FileWriter's second argument chooses append or overwrite, and try-with-resources
            // closes the writer even when writing fails.
            try (BufferedWriter output = new BufferedWriter(new FileWriter(selectedFile, appending))) {
              Document document = outputPane.getDocument();
              // The text is split on newlines and each piece is written with the platform line
              // separator. StringTokenizer returns no empty tokens, so empty lines are not
              // written.
              StringTokenizer tokenizer = new StringTokenizer(document.getText(0, document.getLength()), "\n");
              while (tokenizer.hasMoreTokens()) {
                output.write(tokenizer.nextToken());
                output.newLine();
              }
            }
            catch (Exception e) {
              // Any failure, including a bad location in the document, replaces the page with the
              // error and disables the window.
              showFatalError(e);
            }
          }
          cleanup();
        }
      };
    final Icon printIcon = new ImageIcon(myClass.getResource("Print.png"));
    final Action printAction =
      new AbstractAction("Print...", printIcon)
      {
        private final
        String printable(String string) {
          StringTokenizer tokenizer = new StringTokenizer(string, "\n\t", true);
          StringBuilder buffer = new StringBuilder();
          while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (token.length() == 1)
              switch (token.charAt(0)) {
              case '\n':
                buffer.append("\\n");
                break;
              case '\t':
                buffer.append("\\t");
                break;
              default:
                buffer.append(token);
                break;
              }
            else
              buffer.append(token);
          }
          return buffer.toString();
        }
        public final
        void actionPerformed(ActionEvent ev) {
          StyledDocument document = (StyledDocument)outputPane.getDocument();
          for (int paragraphStart = 0; paragraphStart < document.getLength();) {
            Element paragraph = document.getParagraphElement(paragraphStart);
            int paragraphEnd = paragraph.getEndOffset();
            for (int charStart = paragraph.getStartOffset(); charStart < paragraphEnd;) {
              Element charElement = document.getCharacterElement(charStart);
              AttributeSet attributes = charElement.getAttributes();
              charStart = charElement.getEndOffset();
              for (Enumeration attributeNames = attributes.getAttributeNames(); attributeNames.hasMoreElements();) {
                Object attributeName = attributeNames.nextElement();
                Object attribute = attributes.getAttribute(attributeName);
                System.out.print("      ");
                System.out.print(attributeName);
                System.out.print(": ");
                System.out.println(attribute);
              }
            }
            paragraphStart = paragraphEnd;
          }
          PrinterJob printerJob = PrinterJob.getPrinterJob();
          printerJob.printDialog();
        }
      };
    final Action pageSetupAction =
      new AbstractAction("Page Setup...")
      {
        public final
        void actionPerformed(ActionEvent ev) {
          PrinterJob printerJob = PrinterJob.getPrinterJob();
          // pageDialog starts from the format chosen before, and its result is kept for the next
          // call.
          pageFormat = printerJob.pageDialog(pageFormat);
        }
      };
    final Action exitAction =
      new AbstractAction("Exit")
      {
        public final
        void actionPerformed(ActionEvent ev) {
          // Exit closes only this window; Quit below asks lod to close them all.
          dispose();
        }
      };
    final Action quitAction =
      new AbstractAction("Quit")
      {
        public final
        void actionPerformed(ActionEvent ev) {
          lod.closeAll();
        }
      };
    final Icon copyIcon = new ImageIcon(myClass.getResource("Copy.png"));
    final Action copyAction =
      new AbstractAction("Copy", copyIcon)
      {
        public final
        void actionPerformed(ActionEvent ev) {
          try {
            Clipboard clipboard = getToolkit().getSystemClipboard();
            Document document = outputPane.getDocument();
            // The whole document is copied, not the current selection, and the selection object
            // also acts as its own clipboard owner.
            StringSelection selection = new StringSelection(document.getText(0, document.getLength()));
            clipboard.setContents(selection, selection);
          }
          catch (BadLocationException e) {
            showFatalError(e);
          }
          cleanup();
        }
      };
    final Icon backtrackIcon = new ImageIcon(myClass.getResource("Backtrack.png"));
    final Action backtrackAction =
      new AbstractAction("Backtrack", backtrackIcon)
      {
        public final
        void actionPerformed(ActionEvent ev) {
          // The history is only walked, not changed, so nothing is pushed. The saved dictionary is
          // selected before display, so the old string is looked up where it was first looked up.
          Request oldRequest = requestStack.getPrevious();
          String request;
          if (oldRequest != null) {
            request = oldRequest.string;
            switchDict(oldRequest.cursor);
          }
          else
            request = null;
          display(request);
          cleanup();
        }
      };
    final Icon retraceIcon = new ImageIcon(myClass.getResource("Retrace.png"));
    final Action retraceAction =
      new AbstractAction("Retrace", retraceIcon)
      {
        public final
        void actionPerformed(ActionEvent ev) {
          // Same steps as backtrack, moving forward through entries left behind by earlier
          // backtracks.
          Request oldRequest = requestStack.getNext();
          String request;
          if (oldRequest != null) {
            request = oldRequest.string;
            switchDict(oldRequest.cursor);
          }
          else
            request = null;
          display(request);
          cleanup();
        }
      };
    final Icon beginIcon = new ImageIcon(myClass.getResource("Begin.png"));
    final Action firstAction =
      new AbstractAction("First Entry", beginIcon)
      {
        public final
        void actionPerformed(ActionEvent ev) {
          // Each alphabet-stepping action asks the current cursor for a word, shows it and pushes
          // it. Stepping through the dictionary can therefore be backtracked word by word.
          String string = currentCursor.first();
          display(string);
          requestStack.push(new Request(string));
          cleanup();
        }
      };
    final Icon toAIcon = new ImageIcon(myClass.getResource("ToA.png"));
    final Action previousAction =
      new AbstractAction("Previous Entry", toAIcon)
      {
        public final
        void actionPerformed(ActionEvent ev) {
          // Pairs with hasExtendedPrevious, which cleanup uses to enable this action's button and
          // menu item.
          String string = currentCursor.extendedPrevious();
          display(string);
          requestStack.push(new Request(string));
          cleanup();
        }
      };
    final Icon toZIcon = new ImageIcon(myClass.getResource("ToZ.png"));
    final Action nextAction =
      new AbstractAction("Next Entry", toZIcon)
      {
        public final
        void actionPerformed(ActionEvent ev) {
          String string = currentCursor.next();
          display(string);
          requestStack.push(new Request(string));
          cleanup();
        }
      };
    final Icon endIcon = new ImageIcon(myClass.getResource("End.png"));
    final Action lastAction =
      new AbstractAction("Last Entry", endIcon)
      {
        public final
        void actionPerformed(ActionEvent ev) {
          String string = currentCursor.last();
          display(string);
          requestStack.push(new Request(string));
          cleanup();
        }
      };
    UIManager.LookAndFeelInfo[] lookAndFeelInfos = UIManager.getInstalledLookAndFeels();
    lookAndFeelActions = new LookAndFeelAction[lookAndFeelInfos.length];
    for (int i = 0; i < lookAndFeelInfos.length; ++i)
      lookAndFeelActions[i] = new LookAndFeelAction(lookAndFeelInfos[i]);
    // A clone copies its model's cached instances, so selecting a look and feel in it reinstalls
    // the exact object the model installed.
    if (modelFrame != null) {
      for (int i = 0; i < lookAndFeelActions.length; ++i)
        lookAndFeelActions[i].lookAndFeel = modelFrame.lookAndFeelActions[i].lookAndFeel;
    }
    else {
      for (int i = 0; i < lookAndFeelInfos.length; ++i)
        lookAndFeelActions[i] = new LookAndFeelAction(lookAndFeelInfos[i]);
    }
    Icon eToLNIcon = new ImageIcon(myClass.getResource("EtoLn.png"));
    final Action englishToJalsatecAction =
      new AbstractAction("English To Jalsatec", eToLNIcon)
      {
        public final
        void actionPerformed(ActionEvent ev) {
          // Only the dictionary changes; the page stays as it was, and cleanup treats it as stale
          // until the next lookup.
          switchDict(elCursor);
          cleanup();
        }
      };
    Icon lToENIcon = new ImageIcon(myClass.getResource("LtoEn.png"));
    final Action jalsatecToEnglishAction =
      new AbstractAction("Jalsatec To English", lToENIcon)
      {
        public final
        void actionPerformed(ActionEvent ev) {
          switchDict(leCursor);
          cleanup();
        }
      };
    final Icon windowsIcon = new ImageIcon(myClass.getResource("Windows.png"));
    final Action newWindowAction =
      new AbstractAction("New Window", windowsIcon)
      {
        public final
        void actionPerformed(ActionEvent ev) {
          // lod builds a new frame with this one as its model; cleanup(true) leaves focus with
          // that new window.
          lod.createFrame(LODFrame.this);
          cleanup(true);
        }
      };
    final Action topAction =
      new AbstractAction()
      {
        public final
        void actionPerformed(ActionEvent ev) {
          // The scroll bar's model clamps out-of-range values, so top and bottom can pass the
          // minimum and maximum directly.
          scrollBar.setValue(scrollBar.getMinimum());
        }
      };
    final Action pageUpAction =
      new AbstractAction()
      {
        public final
        void actionPerformed(ActionEvent ev) {
          // The increment methods take a direction: -1 for up, 1 for down.
          scrollBar.setValue(scrollBar.getValue() - scrollBar.getBlockIncrement(-1));
        }
      };
    final Action lineUpAction =
      new AbstractAction()
      {
        public final
        void actionPerformed(ActionEvent ev) {
          scrollBar.setValue(scrollBar.getValue() - scrollBar.getUnitIncrement(-1));
        }
      };
    final Action lineDownAction =
      new AbstractAction()
      {
        public final
        void actionPerformed(ActionEvent ev) {
          scrollBar.setValue(scrollBar.getValue() + scrollBar.getUnitIncrement(1));
        }
      };
    final Action pageDownAction =
      new AbstractAction()
      {
        public final
        void actionPerformed(ActionEvent ev) {
          scrollBar.setValue(scrollBar.getValue() + scrollBar.getBlockIncrement(1));
        }
      };
    final Action bottomAction =
      new AbstractAction()
      {
        public final
        void actionPerformed(ActionEvent ev) {
          scrollBar.setValue(scrollBar.getMaximum());
        }
      };

    final Container contentPane = getContentPane();
    final JMenuBar menuBar = new JMenuBar();
    setJMenuBar(menuBar);
    {
      JMenu fileMenu = new JMenu("File");
      fileMenu.setMnemonic('f');
      menuBar.add(fileMenu);
      // Menu items made from actions share the action's name and icon; cleanup still enables each
      // item together with its toolbar button.
      fileSaveAsItem = fileMenu.add(saveAsAction);
      fileSaveAsItem.setMnemonic('s');
      fileSaveAsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
      filePrintItem = fileMenu.add(printAction);
      filePrintItem.setMnemonic('p');
      filePrintItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK));
      JMenuItem filePageSetupItem = fileMenu.add(pageSetupAction);
      filePageSetupItem.setMnemonic('u');
      filePageSetupItem.setEnabled(false);
      JMenuItem fileExitItem = fileMenu.add(exitAction);
      fileExitItem.setMnemonic('x');
      fileExitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
      JMenuItem fileQuitItem = fileMenu.add(quitAction);
      fileQuitItem.setMnemonic('q');
      fileQuitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
    }
    {
      JMenu editMenu = new JMenu("Edit");
      editMenu.setMnemonic('e');
      menuBar.add(editMenu);
      editCopyItem = editMenu.add(copyAction);
      editCopyItem.setMnemonic('c');
      editCopyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
    }
    {
      JMenu navigateMenu = new JMenu("Navigate");
      navigateMenu.setMnemonic('n');
      menuBar.add(navigateMenu);
      navigateBacktrackItem = navigateMenu.add(backtrackAction);
      navigateBacktrackItem.setMnemonic('b');
      navigateBacktrackItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK));
      navigateRetraceItem = navigateMenu.add(retraceAction);
      navigateRetraceItem.setMnemonic('r');
      navigateRetraceItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK));
      navigateMenu.addSeparator();
      JMenuItem navigateFirstItem = navigateMenu.add(firstAction);
      navigateFirstItem.setMnemonic('f');
      navigateFirstItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
      navigatePreviousItem = navigateMenu.add(previousAction);
      navigatePreviousItem.setMnemonic('p');
      navigatePreviousItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK));
      navigateNextItem = navigateMenu.add(nextAction);
      navigateNextItem.setMnemonic('n');
      navigateNextItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));
      JMenuItem navigateLastItem = navigateMenu.add(lastAction);
      navigateLastItem.setMnemonic('l');
      navigateLastItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
    }
    {
      JMenu optionsMenu = new JMenu("Options");
      optionsMenu.setMnemonic('o');
      menuBar.add(optionsMenu);
      {
        JMenu optionsLookAndFeelMenu = new JMenu("Look And Feel");
        optionsLookAndFeelMenu.setMnemonic('l');
        optionsMenu.add(optionsLookAndFeelMenu);
        ButtonGroup optionsLookAndFeelGroup = new ButtonGroup();
        // Each look and feel takes the first letter of its name not yet used: with Metal then
        // Motif, Metal takes m (bit 12) and Motif, finding m taken, takes o.
        int used = 0;  //  Bit mask of mnemonic letters a-z already taken
        for (Action lookAndFeelAction: lookAndFeelActions) {
          JRadioButtonMenuItem optionsLookAndFeelItem = new JRadioButtonMenuItem(lookAndFeelAction);
          optionsLookAndFeelMenu.add(optionsLookAndFeelItem);
          optionsLookAndFeelGroup.add(optionsLookAndFeelItem);
          String name = (String)lookAndFeelAction.getValue(Action.NAME);
          // The look and feel already installed starts out selected, which on a first window is
          // the system one chosen above.
          if (name.equals(UIManager.getLookAndFeel().getName()))
            optionsLookAndFeelItem.setSelected(true);
          for (int j = 0; j < name.length(); ++j) {
            char c = Character.toLowerCase(name.charAt(j));
            final int mask = 1 << c - 'a';
            if ((used & mask) == 0) {
              optionsLookAndFeelItem.setMnemonic(c);
              used |= mask;
              break;
            }
          }
        }
      }
      {
        JMenu optionsDictionaryMenu = new JMenu("Dictionary");
        optionsDictionaryMenu.setMnemonic('d');
        optionsMenu.add(optionsDictionaryMenu);
        ButtonGroup optionsDictionaryGroup = new ButtonGroup();
        optionsDictionaryEnglishToJalsatecItem = new JRadioButtonMenuItem(englishToJalsatecAction);
        optionsDictionaryMenu.add(optionsDictionaryEnglishToJalsatecItem);
        optionsDictionaryEnglishToJalsatecItem.setMnemonic('e');
        optionsDictionaryEnglishToJalsatecItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK));
        optionsDictionaryGroup.add(optionsDictionaryEnglishToJalsatecItem);
        optionsDictionaryJalsatecToEnglishItem = new JRadioButtonMenuItem(jalsatecToEnglishAction);
        optionsDictionaryMenu.add(optionsDictionaryJalsatecToEnglishItem);
        optionsDictionaryJalsatecToEnglishItem.setMnemonic('l');
        optionsDictionaryJalsatecToEnglishItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_MASK));
        optionsDictionaryGroup.add(optionsDictionaryJalsatecToEnglishItem);
      }
    }
    {
      JMenu windowMenu = new JMenu("Window");
      windowMenu.setMnemonic('w');
      menuBar.add(windowMenu);
      JMenuItem windowNewWindowItem = windowMenu.add(newWindowAction);
      windowNewWindowItem.setMnemonic('n');
      windowNewWindowItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK));
    }

    outputPane = new MyTextPane();
    outputPane.setEditable(false);
    outputPane.setEnabled(true);
    // Only the vertical scroll bar is shown, and always, so the key actions always have a scroll
    // bar to move.
    scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setViewportView(outputPane);
    contentPane.add(scrollPane, BorderLayout.CENTER);
    scrollBar = scrollPane.getVerticalScrollBar();
    {
      ActionMap scrollActionMap = scrollBar.getActionMap();
      scrollActionMap.put("Ctrl-PgUp", topAction);
      scrollActionMap.put("PgUp", pageUpAction);
      scrollActionMap.put("Up", lineUpAction);
      scrollActionMap.put("Down", lineDownAction);
      scrollActionMap.put("PgDn", pageDownAction);
      scrollActionMap.put("Ctrl-PgDn", bottomAction);
      // Bound window-wide, so paging and line keys scroll the pane even while focus is in the
      // lookup field.
      InputMap scrollInputMap = scrollBar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      scrollInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_MASK), "Ctrl-PgUp");
      scrollInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "PgUp");
      scrollInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "Up");
      scrollInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "Down");
      scrollInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "PgDn");
      scrollInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, KeyEvent.CTRL_MASK), "Ctrl-PgDn");
    }

    final JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    contentPane.add(toolBar, BorderLayout.NORTH);

    lookup = new JTextField(30);
    toolBar.add(lookup);
    toolBar.addSeparator();

    // Enter looks up the field's text. An empty field therefore shows the home page, and either
    // way the request is pushed onto the history.
    lookup.addActionListener(
      new ActionListener()
      {
        public final
        void actionPerformed(ActionEvent ev) {
          String string = lookup.getText();
          display(string);
          requestStack.push(new Request(string));
          cleanup();
        }
      }
    );
    {
      ActionMap lookupActionMap = lookup.getActionMap();
      lookupActionMap.put("Up", lineUpAction);
      lookupActionMap.put("Down", lineDownAction);
      // The field's own focused bindings for Up and Down scroll the pane line by line.
      InputMap lookupInputMap = lookup.getInputMap(JComponent.WHEN_FOCUSED);
      lookupInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "Up");
      lookupInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "Down");
    }

    // Adds toolbar buttons in call order, so the order of the calls below is the toolbar's
    // left-to-right order. The listener is added rather than set as the button's action, so the
    // button shows only icon and tooltip, and its enabled state is set apart from the action's.
    final
    class ButtonMachine
    {

      ButtonMachine() { }

      private final
      void setupButton(AbstractButton button, Icon icon, String tip, ActionListener listener) {
        button.setIcon(icon);
        button.setToolTipText(tip);
        button.addActionListener(listener);
        toolBar.add(button);
      }

      final
      JButton createButton(Icon icon, String tip, ActionListener listener) {
        JButton button = new JButton();
        setupButton(button, icon, tip, listener);
        return button;
      }

      final
      JButton createButton(Icon icon, String pngName, String tip, ActionListener listener) {
        JButton button = new JButton();
        setupButton(button, icon, tip, listener);
        // The named image is shown while the button is disabled.
        button.setDisabledIcon(new ImageIcon(myClass.getResource(pngName)));
        return button;
      }

      final
      JRadioButton createRadioButton(Icon icon, String pngName, String tip, ButtonGroup group, ActionListener listener) {
        JRadioButton button = new JRadioButton();
        setupButton(button, icon, tip, listener);
        // The named image is shown while the radio button is selected, and the group keeps one
        // direction chosen at a time.
        button.setSelectedIcon(new ImageIcon(myClass.getResource(pngName)));
        group.add(button);
        return button;
      }

    }
    ButtonMachine buttonMachine = new ButtonMachine();
    saveAsButton = buttonMachine.createButton(saveIcon, "SaveX.png", "Save to file", saveAsAction);
    printButton = buttonMachine.createButton(printIcon, "PrintX.png", "Print", printAction);
    toolBar.addSeparator();

    copyButton = buttonMachine.createButton(copyIcon, "CopyX.png", "Copy to clipboard", copyAction);
    toolBar.addSeparator();

    // No disabled image is given here, so the look and feel draws these icons greyed when
    // disabled.
    backtrackButton = buttonMachine.createButton(backtrackIcon, "Back to previous lookup", backtrackAction);
    retraceButton = buttonMachine.createButton(retraceIcon, "Retrace lookups (after backing up)", retraceAction);
    toolBar.addSeparator();

    // The first and last buttons are not kept in fields, and nothing here disables them.
    buttonMachine.createButton(beginIcon, "First word (a-z) in dictionary", firstAction);
    previousButton = buttonMachine.createButton(toAIcon, "Previous in the alphabet", previousAction);
    nextButton = buttonMachine.createButton(toZIcon, "Next in the alphabet", nextAction);
    buttonMachine.createButton(endIcon, "Last word (a-z) in dictionary", lastAction);
    toolBar.addSeparator();

    ButtonGroup directionGroup = new ButtonGroup();
    elButton = buttonMachine.createRadioButton(eToLNIcon, "EtoL.png", "Use the English-to-Jalsatec dictionary", directionGroup, englishToJalsatecAction);
    leButton = buttonMachine.createRadioButton(lToENIcon, "LtoE.png", "Use the Jalsatec-to-English dictionary", directionGroup, jalsatecToEnglishAction);
    toolBar.addSeparator();

    buttonMachine.createButton(windowsIcon, "Clone another window like this one", newWindowAction);

    if (modelFrame != null) {
      //  clone properties from modelFrame and set content accordingly
      //  =============================================================
      saveDirectory = new File(modelFrame.saveDirectory, ".");
      saveFile = modelFrame.saveFile;
      pageFormat = modelFrame.pageFormat;
      //  Leave pageFormat referencing one object, rather than two
      //  indistinguishable objects.
      requestStack = new RequestStack(modelFrame.requestStack);
      logoPage = modelFrame.logoPage;  //  Shared with the model frame

      // The clone opens on the model's current request, in that request's dictionary.
      Request request = requestStack.getCurrent();
      switchDict(request.cursor);
      display(request.string);
    }
    else {
      //  initialize properties and set content accordingly
      //  =================================================
      saveDirectory = new File(".").getAbsoluteFile();
      saveFile = null;
      pageFormat = new PageFormat();

      // A first window starts on the elDict direction.
      switchDict(elCursor);

      // Version stamps come from a properties resource at the classpath root. The dictionary and
      // analyzer stamps use the dictionary name and the analyzer's file name as keys.
      InputStream propFile = myClass.getResourceAsStream("/LOD.properties");
      Properties props = new Properties();
      try {
        props.load(propFile);
        propFile.close();
      }
      catch (IOException e) {
        showFatalError(e);
      }
      String LODStamp = props.getProperty("org/jalsatec/lod");
      String UtilStamp = props.getProperty("org/jalsatec/util");
      // A missing dictionary or analyzer leaves its stamp null, and string concatenation prints it
      // as "null" on the home page.
      String leStamp = (leCursor == null)? null: props.getProperty(leCursor.getDictionaryName());
      String elStamp = (elCursor == null)? null: props.getProperty(elCursor.getDictionaryName());
      String primStamp = (analyzer == null)? null: props.getProperty(analyzer.getFileName());

      // The home styles must exist before the builder appends text in them.
      outputPane.setHomeStyles(logoURL);
      StyledDocumentBuilder builder = new StyledDocumentBuilder(outputPane);
      builder.append("h1", "Jalsatec On-line Dictionary\n");
      builder.endParagraph();
      builder.append("h2", "Java version " + VERSION + "\n");
      builder.endParagraph();
      builder.append("logo", '\n');
      builder.endParagraph();
      builder.append("base", COPYRIGHT + "\n");
      builder.endParagraph();
      builder.append("bold", "LOD Code:\t");
      builder.append("base", LODStamp + '\n');
      builder.append("bold", "Utility Code:\t");
      builder.append("base", UtilStamp + '\n');
      builder.append("bold", "English-to-Jalsatec dictionary:\t");
      builder.append("base", elStamp + '\n');
      builder.append("bold", "Jalsatec-to-English dictionary:\t");
      builder.append("base", leStamp + '\n');
      builder.append("bold", "Jalsatec primitives file:\t");
      builder.append("base", primStamp + '\n');
      // The closing paragraph takes the stamp style, so its single tab stop lines up the labels
      // and their values.
      builder.endParagraph("stamp");
      logoPage = builder.getDocument();

      // The history starts with the home page request, so backtracking can always return to it.
      requestStack = new RequestStack();
      display("");
      requestStack.push(new Request(""));  //  home page request
    }

    // An error from JavaLOD replaces the home page only after every control exists; cleanup then
    // disables save, copy and stepping, since nothing live is on screen.
    if (fatalError != null)
      showFatalError(fatalError);
    cleanup();

  }

}
