/*
 * Runs an animated slide show inside an applet. init reads the parameters, loads a font strip and
 * a control banner into pixel arrays, reads the slide list from a text file next to the code, and
 * starts loading the first picture. A thread started by start calls repaint and updateInput about
 * every 25 ms. updateInput decides when to ask for the next picture and handles control clicks;
 * paint scales a finished picture into dest, cross-fades back into dest on the front array and
 * draws the overlays. front is the only array shown on screen, through a MemoryImageSource, and
 * paint rebuilds it from back on every frame.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class SlideShowApplet
  extends Applet
  implements Runnable
{
  /**
   * Picture being fetched under MediaTracker ID 0; paint grabs its pixels once the tracker reports
   * it complete.
   */
  Image slidePicture;
  Image bannerPicture;
  Image fontPicture;
  /**
   * Tracks the font and banner during init, then each slide picture under ID 0.
   */
  MediaTracker mt;
  /**
   * Pixel buffers in the color model's 0xRRGGBB layout, row-major with stride width. front is what
   * the screen shows, back holds the slide on show (with its caption once burned in), and dest
   * receives the next slide scaled. Rows past height are never displayed, since the image source
   * reads only width*height entries.
   */
  public int[] front;
  public int[] back;
  public int[] dest;
  int height;
  int width;
  int imageHeight;
  int imageWidth;
  /**
   * Used as the list-reading cursor in init and as the caption row in paint.
   */
  int index;
  char keyChar;
  Thread animThread;
  long start;
  long now;
  boolean PerformRepaint = true;
  boolean clear = true;
  boolean all_done = false;
  boolean linksEnabled = false;
  boolean slideShown;
  /**
   * Set by enter and exit events; gates the info panel, the control banner and slide links.
   */
  boolean mouseInside = false;
  /**
   * True from a load request until paint has scaled the new picture into dest. While it is set,
   * paint keeps resetting start, so the delay counts from when the slide appears.
   */
  boolean waiting;
  /**
   * Cleared when a fade begins and set when it ends, so a new picture is taken into dest only
   * after the previous fade has finished.
   */
  boolean go;
  /**
   * Lets one press trigger at most one link or step action: the action clears it and a release
   * sets it again.
   */
  boolean mouseReleased = true;
  int mouseX;
  int mouseY;
  int mouseDown;
  /**
   * ARGB colour drawGlyph writes for set font pixels; paint switches it for highlights and
   * restores -1 (opaque white).
   */
  int textColor;
  int fadeLevel;
  int slideWidth;
  int slideHeight;
  int currentSlide;
  String slideName = "";
  URL listUrl;
  InputStream is;
  BufferedReader reader;
  /**
   * Count of paint calls since run's last once-per-second update, which copies it into fps.
   */
  int frames;
  int tick;
  int last_count;
  int fps;
  /**
   * Frame-rate correction multiplied into fadeStep, so a fade takes about the same time at any
   * frame rate.
   */
  float speed;
  /**
   * Cross-fade progress, from 0 (back only) to 1 (dest only).
   */
  float fade;
  /**
   * Pixels the caption still sits below its final row; it decays toward 0 frame by frame.
   */
  float captionOffset;
  float fadeStep;
  /**
   * Write cursor into the pixel arrays, shared by paint and the drawing helpers; each sets it
   * before its own loop.
   */
  int pos;
  int bannerPos;
  int pixel;
  int greenPart;
  /**
   * loadRequested asks updateInput to fetch a picture, slideLoading marks a fetched picture not
   * yet taken by paint, and slideReady marks a slide fully shown that may now be left.
   */
  boolean loadRequested = false;
  boolean slideLoading = false;
  boolean slideReady = false;
  boolean fading;
  boolean playing = true;
  int slideCount;
  int delay;
  int showControls;
  int infoMode;
  int hostLength;
  int hostValid;
  String codeBase;
  String protocol;
  String host;
  String good_host;
  String listName;
  String delayText;
  String controlsText;
  String infoText;
  String backgroundText;
  String fadeText;
  String formatText;
  String slideTarget;
  String arg_c;
  /**
   * Index of the picture loadNextSlide fetches next; loadingSlide is the index of the one it
   * fetched last, which becomes the slide on screen.
   */
  int nextSlide;
  int loadingSlide;
  /**
   * 0 reads one picture per line; 1 alternates picture and caption lines; 2 alternates picture and
   * link lines; 3 reads picture, caption and link in triples.
   */
  int listFormat;
  int background = 0;
  /**
   * List entries by slide index; reading stops once the index passes 1998.
   */
  String[] pics = new String[2000];
  String[] captions = new String[2000];
  String[] links = new String[2000];
  /**
   * Both arrays have 40 entries; a key character found at position i of charsChar stands for
   * charsNum[i].
   */
  char[] charsNum = { '/', '.', ':', '-', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
  char[] charsChar = { 'b', '5', 'i', 'p', 'l', 'g', '0', 'r', 'e', 'h', '9', '/', 'y', 'k', '8', 'o', 's', '1', 'x', 'u', 'n', '2', 'd', 'w', '7', 'j', ':', '.', '3', 'm', 'z', '6', 't', 'c', '4', 'a', '-', 'v', 'f', 'q' };
  /**
   * The alpha mask is 0, so every int pixel is treated as opaque RGB whatever its top byte holds.
   */
  ColorModel defaultColors;
  Image bufferImage;
  Image offscreenImage;
  /**
   * Animated with full-buffer updates, so each newPixels call in paint resends all of front to
   * bufferImage.
   */
  MemoryImageSource imageSource;
  Graphics offscreenGraphics;
  /**
   * Font strip grabbed in init, 376 pixels per row; glyph n is the 8x8 cell starting at column
   * n*8.
   */
  int[] fontPixels = new int[3384];
  /**
   * Control banner grabbed in init, 190 by 50, row-major with stride 190.
   */
  int[] bannerPixels = new int[9690];
  /**
   * Masked parameter names, image file names and overlay texts; the static block replaces each one
   * with its unmasked text.
   */
  private static String paramList = "\ub3bc\ub3b9\ub3a3\ub3a4";
  private static String paramKey = "\ub3bb\ub3b5\ub3a9";
  private static String paramDelay = "\ub3b4\ub3b5\ub3bc\ub3b1\ub3a9";
  private static String paramControls = "\ub3b3\ub3bf\ub3be\ub3a4\ub3a2\ub3bf\ub3bc\ub3a3";
  private static String paramInfo = "\ub3b9\ub3be\ub3b6\ub3bf";
  private static String paramFade = "\ub3b6\ub3b1\ub3b4\ub3b5";
  private static String paramFormat = "\ub3b6\ub3bf\ub3a2\ub3bd\ub3b1\ub3a4";
  private static String paramBackground = "\ub3b2\ub3b1\ub3b3\ub3bb\ub3b7\ub3a2\ub3bf\ub3a5\ub3be\ub3b4";
  private static String paramTarget = "\ub3a4\ub3b1\ub3a2\ub3b7\ub3b5\ub3a4";
  private static String fontImage = "\ub3b6\ub3bf\ub3be\ub3a4\ub3fe\ub3b7\ub3b9\ub3b6";
  private static String manualBannerImage = "\ub3bd\ub3b1\ub3be\ub3a5\ub3b1\ub3bc\ub3fe\ub3b7\ub3b9\ub3b6";
  private static String bannerImage = "\ub3b2\ub3b1\ub3be\ub3be\ub3b5\ub3a2\ub3fe\ub3b7\ub3b9\ub3b6";
  private static String hostPrefix = "";
  private static String checkedProtocol = "\ub3b8\ub3a4\ub3a4\ub3a0";
  private static String listEnd = "\ub395\ub39e\ub394";
  private static String pausedText = "\ub380\ub391\ub385\ub383\ub395\ub394\ub3f0\ub3fd\ub3f0\ub393\ub39c\ub399\ub393\ub39b\ub3f0\ub380\ub39c\ub391\ub389\ub3f0\ub384\ub39f\ub3f0\ub382\ub395\ub383\ub385\ub39d\ub395\ub3f0\ub384\ub398\ub395\ub3f0\ub383\ub398\ub39f\ub387";
  private static String linkUrl = "\ub3b8\ub3a4\ub3a4\ub3a0\ub3ea\ub3ff\ub3ff\ub3a7\ub3a7\ub3a7\ub3fe\ub3b5\ub3a8\ub3b1\ub3bd\ub3a0\ub3bc\ub3b5\ub3fe\ub3b3\ub3bf\ub3bd\ub3ff";
  private static String linkTarget = "\ub38f\ub3b2\ub3bc\ub3b1\ub3be\ub3bb";
  private static String noticeText = "\ub385\ub39e\ub382\ub395\ub397\ub399\ub383\ub384\ub395\ub382\ub395\ub394\ub3f0\ub393\ub39f\ub380\ub389\ub3f0\ub3fd\ub3f0\ub3e5\ub3f0\ub383\ub39c\ub399\ub394\ub395\ub383\ub3f0\ub39f\ub39e\ub39c\ub389\ub3f0\ub3fd\ub3f0\ub393\ub39c\ub399\ub393\ub39b\ub3f0\ub398\ub395\ub382\ub395";
  private static String loadingText = "\ub3fb";
  private static String infoTitle = "\ub3f0\ub3f0\ub3f0\ub3f0\ub3f0\ub3f0\ub3f0\ub3f0\ub3f0\ub3f0\ub3f0\ub383\ub39c\ub399\ub394\ub395\ub3f0\ub383\ub398\ub39f\ub387";
  private static String fpsPrefix = "";
  private static String fpsSuffix = "\ub3f0\ub396\ub380\ub383";
  private static String slidePrefix = "\ub383\ub39c\ub399\ub394\ub395\ub3f0";
  private static String ofText = "\ub3f0\ub39f\ub396\ub3f0";
  private static String sizePrefix = "\ub3f0\ub3f0\ub3f0\ub383\ub399\ub38a\ub395\ub3f0";
  private static String sizeSeparator = "\ub388";
  private static String namePrefix = "\ub39e\ub391\ub39d\ub395\ub3f0";
  private static String delayPrefix = "\ub3f0\ub3f0\ub3f0\ub394\ub395\ub39c\ub391\ub389\ub3f0";
  private static String delaySuffix = "\ub3f0\ub383\ub395\ub393";
  private static String shortSlidePrefix = "\ub383\ub39c\ub399\ub394\ub395\ub3f0";
  
  /**
   * Static initializers run in textual order, so the masked literals above are assigned before
   * this block overwrites them, and instance code only ever sees the unmasked values.
   */
  static
  {
    paramList = decode(paramList);
    paramKey = decode(paramKey);
    paramDelay = decode(paramDelay);
    paramControls = decode(paramControls);
    paramInfo = decode(paramInfo);
    paramFade = decode(paramFade);
    paramFormat = decode(paramFormat);
    paramBackground = decode(paramBackground);
    paramTarget = decode(paramTarget);
    fontImage = decode(fontImage);
    manualBannerImage = decode(manualBannerImage);
    bannerImage = decode(bannerImage);
    hostPrefix = decode(hostPrefix);
    checkedProtocol = decode(checkedProtocol);
    listEnd = decode(listEnd);
    pausedText = decode(pausedText);
    linkUrl = decode(linkUrl);
    linkTarget = decode(linkTarget);
    noticeText = decode(noticeText);
    loadingText = decode(loadingText);
    infoTitle = decode(infoTitle);
    fpsPrefix = decode(fpsPrefix);
    fpsSuffix = decode(fpsSuffix);
    slidePrefix = decode(slidePrefix);
    ofText = decode(ofText);
    sizePrefix = decode(sizePrefix);
    sizeSeparator = decode(sizeSeparator);
    namePrefix = decode(namePrefix);
    delayPrefix = decode(delayPrefix);
    delaySuffix = decode(delaySuffix);
    shortSlidePrefix = decode(shortSlidePrefix);
  }
  
  public void init()
  {
    // Enabling the masks directly makes processMouseEvent and processMouseMotionEvent receive
    // events without any registered listeners.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    this.width = getSize().width;
    this.height = getSize().height;
    this.listName = getParameter(paramList);
    this.arg_c = getParameter(paramKey);
    this.delayText = getParameter(paramDelay);
    // new Integer throws NumberFormatException for a missing or non-numeric parameter, so each
    // numeric parameter must be present for init to finish.
    this.delay = new Integer(this.delayText).intValue();
    this.controlsText = getParameter(paramControls);
    this.showControls = new Integer(this.controlsText).intValue();
    this.infoText = getParameter(paramInfo);
    this.infoMode = new Integer(this.infoText).intValue();
    this.fadeText = getParameter(paramFade);
    this.fadeLevel = new Integer(this.fadeText).intValue();
    this.formatText = getParameter(paramFormat);
    this.listFormat = new Integer(this.formatText).intValue();
    this.backgroundText = getParameter(paramBackground);
    // Only formats 2 and 3 carry links, so only they read the target window name.
    if (this.listFormat > 1) {
      this.slideTarget = getParameter(paramTarget);
    }
    // Subtracting 0x1000000 from an RGB value in 0..0xFFFFFF sets its top byte to 0xFF: 0 gives
    // -16777216 (0xFF000000) and 0xFFFFFF gives -1.
    this.background = (new Integer(this.backgroundText).intValue() - 16777216);
    // 11111111 marks manual mode: slides never advance on their own
    if (this.delay == 0) {
      this.delay = 11111111;
    }
    // This runs after the manual-mode substitution, so only timed delays are raised: any delay
    // below 300 ms becomes 300.
    if (this.delay < 300) {
      this.delay = 300;
    }
    // Values above 255 and values of 0 or less both become 255, the fastest fade.
    if (this.fadeLevel > 255) {
      this.fadeLevel = 255;
    }
    if (this.fadeLevel <= 0) {
      this.fadeLevel = 255;
    }
    // Fade advance per frame at speed 1: level 255 gives 1.02 and finishes in one frame; level 25
    // gives 0.1, about ten frames.
    this.fadeStep = (this.fadeLevel * 0.004F);
    this.slideShown = false;
    this.front = new int[this.width * (this.height + 10)];
    this.back = new int[this.width * (this.height + 10)];
    this.dest = new int[this.width * (this.height + 1)];
    this.defaultColors = new DirectColorModel(32, 16711680, 65280, 255, 0);
    this.offscreenImage = createImage(this.width, this.height);
    this.offscreenGraphics = this.offscreenImage.getGraphics();
    this.imageSource = new MemoryImageSource(this.width, this.height, this.defaultColors, this.front, 0, this.width);
    this.imageSource.setAnimated(true);
    this.imageSource.setFullBufferUpdates(true);
    this.bufferImage = createImage(this.imageSource);
    this.mt = new MediaTracker(this);
    // Manual mode loads a different banner image from timed mode; both banners and the font are
    // then tracked until they finish.
    this.fontPicture = getImage(getCodeBase(), fontImage);
    this.mt.addImage(this.fontPicture, 0);
    if (this.delay == 11111111) {
      this.bannerPicture = getImage(getCodeBase(), manualBannerImage);
    } else {
      this.bannerPicture = getImage(getCodeBase(), bannerImage);
    }
    this.mt.addImage(this.bannerPicture, 1);
    try
    {
      // A bad list name leaves listUrl null; the list reading below then fails inside its try, and
      // no entries are read.
      this.listUrl = new URL(getCodeBase(), this.listName);
    }
    catch (Exception e) {}
    // Polls with load=true until both images have finished or failed, sleeping 25 ms between
    // checks, so the grabs below see complete pictures.
    while (!this.mt.checkAll(true)) {
      try
      {
        Thread.sleep(25L);
      }
      catch (Exception e) {}
    }
    PixelGrabber fontGrabber = new PixelGrabber(this.fontPicture, 0, 0, 376, 8, this.fontPixels, 0, 376);
    try
    {
      fontGrabber.grabPixels();
    }
    catch (InterruptedException e) {}
    PixelGrabber bannerGrabber = new PixelGrabber(this.bannerPicture, 0, 0, 190, 50, this.bannerPixels, 0, 190);
    try
    {
      bannerGrabber.grabPixels();
    }
    catch (InterruptedException e) {}
    // Only the grabbed pixel arrays are used from here on, so the pictures are dropped.
    this.bannerPicture = null;
    this.fontPicture = null;
    this.index = 0;
    this.good_host = hostPrefix;
    // Translate the key parameter into the expected host name
    for (int i1 = 0; i1 < 7; i1++)
    {
      // Exactly the first seven key characters are read, so a shorter key throws and init stops;
      // characters not found in charsChar add nothing.
      this.keyChar = this.arg_c.charAt(i1);
      for (int i3 = 0; i3 < this.charsNum.length; i3++) {
        if (this.charsChar[i3] == this.keyChar) {
          this.good_host = (this.good_host + this.charsNum[i3]);
        }
      }
    }
    this.codeBase = getCodeBase().toString();
    this.hostLength = this.codeBase.length();
    // Raising the length to 8 keeps the window loop bound hostLength-7 at 1 or more.
    if (this.hostLength < 8) {
      this.hostLength = 8;
    }
    // Only a codebase whose first four characters match checkedProtocol has its host checked; any
    // other codebase counts as valid.
    this.protocol = this.codeBase.substring(0, 0 + 4);
    this.hostValid = 0;
    // The codebase must contain the expected host, otherwise the show is limited to five slides
    if (this.protocol.equalsIgnoreCase(checkedProtocol))
    {
      // Tries each seven-character window starting at offsets 0 through hostLength-8: a
      // 30-character codebase is searched at offsets 0 to 22.
      for (int i1 = 0; i1 < this.hostLength - 7; i1++)
      {
        this.host = this.codeBase.substring(0 + i1, 7 + i1);
        if (this.host.equalsIgnoreCase(this.good_host)) {
          this.hostValid = 1;
        }
      }
    }
    else
    {
      this.hostValid = 1;
    }
    // Toggles between the two kinds of line in formats 1 and 2.
    boolean secondLine = false;
    if (this.listFormat <= 1)
    {
      try
      {
        this.is = this.listUrl.openStream();
        this.reader = new BufferedReader(new InputStreamReader(this.is));
        String line;
        while ((line = this.reader.readLine()) != null)
        {
          // In format 1 the index advances only after the caption line, so pics[i] and captions[i]
          // pair up; in format 0 every line is a picture.
          if (secondLine) {
            this.captions[(this.index++)] = line;
          } else {
            this.pics[this.index] = line;
          }
          if (this.listFormat == 1) {
            secondLine = !secondLine;
          } else {
            this.index += 1;
          }
          // Stopping here keeps the end slot written below inside the 2000-entry arrays.
          if (this.index > 1998) {
            break;
          }
        }
        this.reader.close();
      }
      catch (Exception e) {}
    }
    // Pairs picture and link lines the same way format 1 pairs pictures with captions.
    if (this.listFormat == 2)
    {
      try
      {
        this.is = this.listUrl.openStream();
        this.reader = new BufferedReader(new InputStreamReader(this.is));
        String line;
        while ((line = this.reader.readLine()) != null)
        {
          if (secondLine) {
            this.links[(this.index++)] = line;
          } else {
            this.pics[this.index] = line;
          }
          secondLine = !secondLine;
          if (this.index > 1998) {
            break;
          }
        }
        this.reader.close();
      }
      catch (Exception e) {}
    }
    if (this.listFormat == 3)
    {
      // column cycles 0, 1, 2 and the index advances on the link line, so each triple fills one
      // slot of pics, captions and links.
      int column = 0;
      try
      {
        this.is = this.listUrl.openStream();
        this.reader = new BufferedReader(new InputStreamReader(this.is));
        String line;
        while ((line = this.reader.readLine()) != null)
        {
          if (column == 2) {
            this.links[(this.index++)] = line;
          }
          if (column == 1) {
            this.captions[this.index] = line;
          }
          if (column == 0) {
            this.pics[this.index] = line;
          }
          column++;
          if (column == 3) {
            column = 0;
          }
          if (this.index > 1998) {
            break;
          }
        }
        this.reader.close();
      }
      catch (Exception e) {}
    }
    // Scans from slot 0 for the first null entry or end-marker line, leaving index one past it.
    // With three pictures followed by the marker, index stops at 4, slot 3 takes slot 0's entries,
    // and slideCount becomes 3.
    int searching = 1;
    this.index = 0;
    while (searching != 0)
    {
      if ((this.pics[(this.index++)] == null) || (this.pics[(this.index - 1)].equalsIgnoreCase(listEnd))) {
        searching = 0;
      }
    }
    this.pics[(this.index - 1)] = this.pics[0];
    this.captions[(this.index - 1)] = this.captions[0];
    this.slideCount = (this.index - 1);
    // Outside the expected host, the show cycles through at most the first five entries.
    if ((this.hostValid == 0) && (this.slideCount > 5)) {
      this.slideCount = 5;
    }
    // Only the visible width*height part of each buffer is filled with the background.
    for (int i = 0; i < this.width * this.height; i++)
    {
      this.front[i] = this.background;
      this.back[i] = this.background;
      this.dest[i] = this.background;
    }
    // 32 places the caption 32 rows below its final row, from where it slides up.
    this.captionOffset = 32.0F;
    this.textColor = -1;
    setBackground(Color.black);
    // nextSlide is still 0 here, so this starts fetching the first entry; paint takes it when the
    // tracker reports it done.
    loadNextSlide();
    this.fade = 1.0F;
    this.fading = false;
    this.go = true;
    this.playing = true;
    this.loadRequested = false;
    this.slideReady = false;
    this.waiting = true;
  }
  
  /**
   * Calls paint directly and skips the default background clear, since every frame covers the
   * whole area.
   */
  public void update(Graphics g)
  {
    paint(g);
  }
  
  public void paint(Graphics g)
  {
    this.frames += 1;
    this.all_done = false;
    if (this.PerformRepaint)
    {
      this.PerformRepaint = false;
      this.all_done = true;
    }
    if (this.waiting)
    {
      this.now = System.currentTimeMillis();
      this.start = this.now;
    }
    int i1;
    // Three cases: with no fade, back is copied to front. A fade that has reached 1 makes dest the
    // new back and refills dest with the background, so the next slide's margins start clean.
    // Otherwise the two buffers are blended.
    if (!this.fading) {
      for (i1 = 0; i1 < this.width * this.height; i1++) {
        this.front[i1] = this.back[i1];
      }
    } else if (this.fade >= 1.0F) {
      this.captionOffset = 32.0F;
      for (i1 = 0; i1 < this.width * this.height; i1++)
      {
        this.back[i1] = this.dest[i1];
        this.dest[i1] = this.background;
        this.front[i1] = this.back[i1];
      }
      this.fade = 1.0F;
      this.fading = false;
      // Restarting the timer here makes the delay count from the end of the fade.
      this.now = System.currentTimeMillis();
      this.start = this.now;
      this.go = true;
    } else {
      // Cross-fade from the shown slide to the next one
      i1 = (int)(255.0F * (1.0F - this.fade));
      // The weights sum to 254 or 255: fade 0.25 gives 191 for back and 63 for dest.
      int i2 = (int)(255.0F * this.fade);
      this.pos = 0;
      for (int i3 = 0; i3 < this.width * this.height; i3++)
      {
        // Red and blue are weighted in one int because their fields are 16 bits apart, and a byte
        // times at most 255 fits in 16 bits. The mask keeps the high byte of each product, which
        // the shift by 8 moves back into place; green is weighted on its own and masked with
        // 0xFF0000.
        this.pixel = ((this.back[i3] & 0xFF00FF) * i1 + (this.dest[i3] & 0xFF00FF) * i2 & ~0xFF00FF);
        this.greenPart = ((this.back[i3] & 0xFF00) * i1 + (this.dest[i3] & 0xFF00) * i2 & 0xFF0000);
        this.front[i3] = (this.pixel + this.greenPart >> 8);
      }
      // Per-frame progress is fadeStep corrected by the frame-rate factor from run.
      this.fade += this.fadeStep * this.speed;
    }
    // clear mirrors fading, so no new picture is taken while a fade runs.
    this.clear = false;
    if (this.fading) {
      this.clear = true;
    }
    // The picture is taken only when all hold: the previous fade has ended, a load is pending, no
    // fade runs, and the tracker reports ID 0 complete without error.
    if ((this.go) && (this.slideLoading) && (!this.clear) && (this.mt.checkID(0)) && (!this.mt.isErrorID(0)))
    {
      this.slideReady = true;
      this.slideLoading = false;
      this.imageWidth = this.slidePicture.getWidth(null);
      this.imageHeight = this.slidePicture.getHeight(null);
      int[] pixels = new int[this.imageWidth * this.imageHeight];
      PixelGrabber grabber = new PixelGrabber(this.slidePicture, 0, 0, this.imageWidth, this.imageHeight, pixels, 0, this.imageWidth);
      try
      {
        grabber.grabPixels();
      }
      catch (InterruptedException e) {}
      this.pos = 0;
      int scaledWidth = this.width;
      int scaledHeight = this.height;
      // An applet of 400x300 with an 800x1200 picture gives ratios 2 and 4, so the width shrinks
      // to 200 and pos starts at column 100. A 1600x600 picture gives 4 and 2, so the height
      // shrinks to 150 and pos starts at row 75.
      float ratioX = (float)this.imageWidth / this.width;
      float ratioY = (float)this.imageHeight / this.height;
      // Fit the slide into the applet keeping its aspect ratio, centred
      if (ratioX < ratioY)
      {
        float aspect = ratioX / ratioY;
        scaledWidth = (int)(this.width * aspect);
        this.pos = ((this.width - scaledWidth) / 2);
      }
      else
      {
        float aspect = ratioY / ratioX;
        scaledHeight = (int)(this.height * aspect);
        this.pos = (this.width * ((this.height - scaledHeight) / 2));
      }
      // Clamps keep the scaled area inside the applet.
      if ((scaledWidth < 0) || (scaledWidth > this.width)) {
        scaledWidth = this.width;
      }
      if ((scaledHeight < 0) || (scaledHeight > this.height)) {
        scaledHeight = this.height;
      }
      // Source pixels per output pixel; below 1 when the picture is smaller than the area, which
      // enlarges it.
      float stepX = (float)this.imageWidth / scaledWidth;
      float stepY = (float)this.imageHeight / scaledHeight;
      // Bilinear scaling into the next-slide buffer
      for (int y = 0; y < scaledHeight; y++)
      {
        float srcY = y * stepY;
        int y0 = (int)srcY;
        float fy = srcY - y0;
        // At the bottom edge the lower neighbour stays on the last row, so sampling never leaves
        // the picture; x1 does the same at the right edge.
        int y1 = y0 < this.imageHeight - 1 ? y0 + 1 : y0;
        for (int x = 0; x < scaledWidth; x++)
        {
          float srcX = x * stepX;
          int x0 = (int)srcX;
          float fx = srcX - x0;
          int x1 = x0 < this.imageWidth - 1 ? x0 + 1 : x0;
          int topLeft = pixels[(x0 + y0 * this.imageWidth)];
          int topRight = pixels[(x1 + y0 * this.imageWidth)];
          int bottomLeft = pixels[(x0 + y1 * this.imageWidth)];
          int bottomRight = pixels[(x1 + y1 * this.imageWidth)];
          // The weights sum to 1: fx 0.25 and fy 0.5 give 0.375, 0.125, 0.375 and 0.125.
          float w1 = (1.0F - fx) * (1.0F - fy);
          float w2 = fx * (1.0F - fy);
          float w3 = (1.0F - fx) * fy;
          float w4 = fx * fy;
          // Each channel is interpolated in its own bit position and masked back, leaving the top
          // byte 0, which the color model ignores.
          this.dest[(this.pos++)] = ((int)((topLeft & 0xFF0000) * w1 + (topRight & 0xFF0000) * w2 + (bottomLeft & 0xFF0000) * w3 + (bottomRight & 0xFF0000) * w4) & 0xFF0000 | (int)((topLeft & 0xFF00) * w1 + (topRight & 0xFF00) * w2 + (bottomLeft & 0xFF00) * w3 + (bottomRight & 0xFF00) * w4) & 0xFF00 | (int)((topLeft & 0xFF) * w1 + (topRight & 0xFF) * w2 + (bottomLeft & 0xFF) * w3 + (bottomRight & 0xFF) * w4) & 0xFF);
        }
        // Skips the margin so pos lands on the same starting column of the next row.
        this.pos += this.width - scaledWidth;
      }
      // The picture becomes the current slide, and the fade from back to dest runs from the next
      // frame; go stays false until that fade ends.
      this.waiting = false;
      this.slideShown = true;
      this.linksEnabled = true;
      this.slideName = this.pics[this.loadingSlide];
      this.slideWidth = this.imageWidth;
      this.slideHeight = this.imageHeight;
      this.currentSlide = this.loadingSlide;
      this.all_done = true;
      this.fade = 0.0F;
      this.fading = true;
      this.go = false;
    }
    // In timed mode a paused show darkens rows 16 to 39 and writes the paused text on row 24,
    // starting at column width/2-168.
    if ((!this.playing) && (this.delay != 11111111))
    {
      this.pos = (this.width * 16);
      for (i1 = 0; i1 < this.width * 24; i1++)
      {
        // Clearing each byte's lowest bit before the shift stops bits from crossing into the
        // neighbouring channel: 0xFF804020 becomes 0xFF402010.
        this.front[this.pos] = ((this.front[this.pos] & 0xFEFEFEFE) >> 1);
        this.pos += 1;
      }
      drawText(pausedText, this.width * 24 + this.width / 2 - 168);
      drawBanner();
    }
    // Outside the expected host, the notice shows on row 8 for 1500 ms of every 2000 ms while
    // playing. Hovering rows 8 to 15 turns it 0xFFDEDEFF, and a fresh press opens linkUrl in
    // linkTarget.
    if (this.hostValid == 0)
    {
      if ((this.mouseY >= 8) && (this.mouseY < 16))
      {
        if ((this.mouseDown == 1) && (this.mouseReleased)) {
          this.mouseReleased = false;
          openUrl(linkUrl, linkTarget);
        }
        this.textColor = -2171137;
      }
      if ((this.playing) && (Math.abs(this.tick) % 2000 < 1500)) {
        drawText(noticeText, this.width * 8 + 4);
      }
    }
    // The loading marker shows while the clock's milliseconds modulo 50 are below 30, near the
    // right edge of row 6, and only in info modes 0 and 1.
    if ((this.waiting) && (this.infoMode <= 1) && (Math.abs(System.currentTimeMillis()) % 50L < 30L))
    {
      this.textColor = -96;
      drawText(loadingText, this.width * 6 + this.width - 16);
    }
    this.textColor = -1;
    // Captions exist only in formats 1 and 3 and appear once a slide has been shown and its fade
    // is over.
    if ((this.slideShown) && (!this.fading) && ((this.listFormat == 1) || (this.listFormat == 3)))
    {
      // The offset shrinks by 0.95 twice per drawn frame, so from 32 it falls below 1 after about
      // 34 frames, and the caption slides up to row height-32.
      this.captionOffset *= 0.95F;
      // Captions of two characters or fewer are never drawn.
      if ((this.captionOffset >= 1.0F) && (this.captions[this.currentSlide].length() > 2))
      {
        this.index = (this.height - 32 + (int)this.captionOffset);
        // The box runs from column 12 to 31+9*length, covering 6 rows above and 13 below the text
        // row; each character advances 9 pixels.
        darkenRect(12, 31 + 9 * this.captions[this.currentSlide].length(), this.index - 6, this.index + 13);
        drawText(this.captions[this.currentSlide].toUpperCase(), 22 + this.width * this.index);
        this.captionOffset *= 0.95F;
        // On the last step the box and text go into back, which paint copies to front on every
        // later frame, so the caption stays without being redrawn. The next finished fade replaces
        // back and resets the offset to 32.
        if (this.captionOffset < 1.0F)
        {
          darkenRectDb(12, 31 + 9 * this.captions[this.currentSlide].length(), this.index - 6, this.index + 13);
          drawTextDb(this.captions[this.currentSlide].toUpperCase(), 22 + this.width * this.index);
        }
      }
    }
    // Info modes other than 0 and 2 show a panel over the bottom 48 rows, at half brightness,
    // while the mouse is inside.
    if ((this.infoMode != 0) && (this.infoMode != 2) && (this.mouseInside))
    {
      this.pos = (this.width * (this.height - 48));
      for (int i4 = 0; i4 < this.width * 48; i4++)
      {
        this.front[this.pos] = ((this.front[this.pos] & 0xFEFEFEFE) >> 1);
        this.pos += 1;
      }
      this.textColor = -1;
      if (this.delay != 11111111)
      {
        // Columns 110 to 279 of row height-40 act as a link with hover highlight.
        if ((this.mouseX >= 110) && (this.mouseX < 280) && (this.mouseY >= this.height - 40) && (this.mouseY < this.height - 32))
        {
          if ((this.mouseDown == 1) && (this.mouseReleased)) {
            this.mouseReleased = false;
            openUrl(linkUrl, linkTarget);
          }
          this.textColor = -2171137;
        }
        drawText(infoTitle, this.width * (this.height - 40) + 12);
        this.textColor = -1;
        drawText(fpsPrefix + this.fps + fpsSuffix, this.width * (this.height - 40) + 12);
        // Mode 1 fills three text rows and other modes two; manual mode, in the else branch, shows
        // only the slide number and count.
        if (this.infoMode == 1)
        {
          drawText(slidePrefix + (this.currentSlide + 1) + ofText + this.slideCount + sizePrefix + this.slideWidth + sizeSeparator + this.slideHeight, this.width * (this.height - 28) + 12);
          drawText(namePrefix + this.slideName.toUpperCase() + delayPrefix + this.delay / 1000 + delaySuffix, this.width * (this.height - 16) + 12);
        }
        else
        {
          drawText(slidePrefix + (this.currentSlide + 1) + ofText + this.slideCount + sizePrefix + this.slideWidth + sizeSeparator + this.slideHeight, this.width * (this.height - 22) + 12);
        }
      }
      else
      {
        drawText(shortSlidePrefix + (this.currentSlide + 1) + ofText + this.slideCount, this.width * (this.height - 22) + 12);
      }
    }
    // Timed mode shows the banner only with controls enabled and the mouse inside; manual mode
    // always shows it.
    if ((this.showControls != 0) && (this.mouseInside) && (this.delay != 11111111)) {
      drawBanner();
    }
    if (this.delay == 11111111) {
      drawBanner();
    }
    // newPixels pushes front to bufferImage, which is then drawn in one call.
    this.imageSource.newPixels();
    g.drawImage(this.bufferImage, 0, 0, this);
  }
  
  /**
   * Halves each pixel of front in columns left to right-1 and rows top to bottom-1; bottom, top
   * and left are clamped to the applet, right is used as given.
   */
  public void darkenRect(int left, int right, int top, int bottom)
  {
    if (bottom > this.height) {
      bottom = this.height;
    }
    if (top > this.height - 1) {
      top = this.height - 1;
    }
    if (left > this.width) {
      left = this.width;
    }
    this.pos = (left + top * this.width);
    for (int y = top; y < bottom; y++)
    {
      for (int x = left; x < right; x++)
      {
        this.front[this.pos] = ((this.front[this.pos] & 0xFEFEFEFE) >> 1);
        this.pos += 1;
      }
      // Moving on by width minus the box width brings pos back to column left on the next row.
      this.pos += this.width - (right - left);
    }
  }
  
  /**
   * Same halving applied to back, so the caption box persists; only bottom and top are clamped.
   */
  public void darkenRectDb(int left, int right, int top, int bottom)
  {
    if (bottom > this.height) {
      bottom = this.height;
    }
    if (top > this.height - 1) {
      top = this.height - 1;
    }
    this.pos = (left + top * this.width);
    for (int y = top; y < bottom; y++)
    {
      for (int x = left; x < right; x++)
      {
        this.back[this.pos] = ((this.back[this.pos] & 0xFEFEFEFE) >> 1);
        this.pos += 1;
      }
      this.pos += this.width - (right - left);
    }
  }
  
  /**
   * Copies the banner into the bottom-right 190x50 corner of front, starting at column width-190
   * of row height-50; pixels equal to opaque black (0xFF000000) are skipped, so the slide shows
   * through them.
   */
  public void drawBanner()
  {
    this.pos = 0;
    this.bannerPos = (this.width - 190 + this.width * (this.height - 50));
    for (int y = 0; y < 50; y++)
    {
      for (int x = 0; x < 190; x++)
      {
        this.pixel = this.bannerPixels[(this.pos++)];
        if (this.pixel != -16777216) {
          this.front[this.bannerPos] = this.pixel;
        }
        this.bannerPos += 1;
      }
      this.bannerPos += this.width - 190;
    }
  }
  
  /**
   * Addresses of three characters or fewer do nothing, and a malformed address is ignored. Any
   * attempt clears linksEnabled, so a link opens once per slide until paint shows the next one.
   */
  public void openUrl(String address, String target)
  {
    if (address.length() > 3)
    {
      try
      {
        URL url = new URL(address);
        getAppletContext().showDocument(url, target);
      }
      catch (MalformedURLException e) {}
      this.linksEnabled = false;
    }
  }
  
  /**
   * Glyph indexes are A-Z as 0-25, digits as 26-35 and the listed punctuation as 36-49. Any
   * character mapping outside 0..49, such as a lowercase letter, is skipped, which is why callers
   * upper-case captions and names. Every character, drawn or not, advances 9 pixels.
   */
  public void drawText(String text, int offset)
  {
    // With width 400 and a start at column 391, the second character's offset falls on the next
    // row and is dropped, so long text is cut at the right edge.
    int row = offset / this.width;
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      int glyph = c - 'A';
      if (c == ' ') {
        glyph = 47;
      }
      if (c == ',') {
        glyph = 46;
      }
      if (c == '%') {
        glyph = 45;
      }
      if (c == '_') {
        glyph = 44;
      }
      if (c == '/') {
        glyph = 43;
      }
      if (c == '!') {
        glyph = 42;
      }
      if (c == '-') {
        glyph = 41;
      }
      if (c == '+') {
        glyph = 40;
      }
      if (c == ':') {
        glyph = 39;
      }
      if (c == '.') {
        glyph = 38;
      }
      if (c == '?') {
        glyph = 37;
      }
      if (c == '\'') {
        glyph = 36;
      }
      if (c == '$') {
        glyph = 48;
      }
      if (c == '*') {
        glyph = 49;
      }
      if ((c >= '0') && (c <= '9')) {
        glyph = c - '0' + 26;
      }
      // Only draw glyphs of the table, while still on the starting row
      if ((offset / this.width == row) && (c != ' ') && (glyph >= 0) && (glyph < 50)) {
        drawGlyph(glyph, offset);
      }
      offset += 9;
    }
  }
  
  /**
   * Reads the 8x8 cell of the font strip for glyph fontPos. Each non-black font pixel writes
   * textColor, plus grey 0xFFA0A0A0 on its right as a shadow, which the glyph's next pixel may
   * overwrite.
   */
  public void drawGlyph(int fontPos, int offset)
  {
    fontPos *= 8;
    for (int y = 0; y < 8; y++)
    {
      for (int x = 0; x < 8; x++)
      {
        this.pixel = this.fontPixels[(fontPos++)];
        if (this.pixel != -16777216)
        {
          this.front[offset] = this.textColor;
          this.front[(offset + 1)] = -6250336;
        }
        offset++;
      }
      // Steps the font cursor to the same column of the next strip row, and the output to the next
      // applet row.
      fontPos += 376 - 8;
      offset += this.width - 8;
    }
  }
  
  /**
   * Same lookup as drawText, but drawn through drawGlyphDb into back, so the text survives later
   * frames.
   */
  public void drawTextDb(String text, int offset)
  {
    int row = offset / this.width;
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      int glyph = c - 'A';
      if (c == ' ') {
        glyph = 47;
      }
      if (c == ',') {
        glyph = 46;
      }
      if (c == '%') {
        glyph = 45;
      }
      if (c == '_') {
        glyph = 44;
      }
      if (c == '/') {
        glyph = 43;
      }
      if (c == '!') {
        glyph = 42;
      }
      if (c == '-') {
        glyph = 41;
      }
      if (c == '+') {
        glyph = 40;
      }
      if (c == ':') {
        glyph = 39;
      }
      if (c == '.') {
        glyph = 38;
      }
      if (c == '?') {
        glyph = 37;
      }
      if (c == '\'') {
        glyph = 36;
      }
      if (c == '$') {
        glyph = 48;
      }
      if (c == '*') {
        glyph = 49;
      }
      if ((c >= '0') && (c <= '9')) {
        glyph = c - '0' + 26;
      }
      if ((offset / this.width == row) && (c != ' ') && (glyph >= 0) && (glyph < 50)) {
        drawGlyphDb(glyph, offset);
      }
      offset += 9;
    }
  }
  
  /**
   * Same as drawGlyph, written into back instead of front.
   */
  public void drawGlyphDb(int fontPos, int offset)
  {
    fontPos *= 8;
    for (int y = 0; y < 8; y++)
    {
      for (int x = 0; x < 8; x++)
      {
        this.pixel = this.fontPixels[(fontPos++)];
        if (this.pixel != -16777216)
        {
          this.back[offset] = this.textColor;
          this.back[(offset + 1)] = -6250336;
        }
        offset++;
      }
      fontPos += 376 - 8;
      offset += this.width - 8;
    }
  }
  
  /**
   * Runs on the animation thread after each repaint request. Control clicks act only with
   * showControls set and the button held, and only in the bottom strip.
   */
  public void updateInput()
  {
    if ((this.mouseDown == 1) && (this.showControls != 0))
    {
      // Timed mode reads the bottom 50 rows; from the right edge, 51 columns play, the next 44
      // pause and the next 60 step back.
      if (this.delay != 11111111)
      {
        if (this.mouseY > this.height - 50)
        {
          if ((this.mouseX >= this.width - 51) && (this.slideReady) && (!this.waiting) && (!this.fading))
          {
            this.playing = true;
            // Backdating start by delay makes the elapsed-time test below pass at once, so play
            // moves on to the next slide immediately.
            this.start = (System.currentTimeMillis() - this.delay);
          }
          if ((this.mouseX >= this.width - 95) && (this.mouseX < this.width - 51) && (this.slideReady)) {
            this.playing = false;
          }
          if ((this.mouseX >= this.width - 155) && (this.mouseX < this.width - 95) && (this.slideReady) && (this.mouseReleased))
          {
            this.mouseReleased = false;
            // loadingSlide is the slide on screen, so this fetches the one before it; from slide 0
            // it wraps to slideCount-1.
            this.nextSlide = (this.loadingSlide - 1);
            if (this.nextSlide < 0) {
              this.nextSlide = (this.slideCount - 1);
            }
            // During a wait or fade only nextSlide changes, and the next load uses it.
            if ((!this.waiting) && (!this.fading))
            {
              this.slideReady = false;
              this.start = (System.currentTimeMillis() - this.delay);
              this.loadRequested = true;
            }
            this.playing = false;
          }
        }
      }
      else
      {
        // Manual mode reads the bottom 44 rows. Play here acts as next: the backdated start
        // triggers one load, then start is reset and the 11111111 ms delay keeps the show from
        // advancing again.
        if (this.mouseY > this.height - 44)
        {
          if ((this.mouseX >= this.width - 51) && (this.slideReady) && (!this.waiting) && (!this.fading))
          {
            this.playing = true;
            this.start = (System.currentTimeMillis() - this.delay);
          }
          if ((this.mouseX >= this.width - 103) && (this.mouseX < this.width - 51) && (this.slideReady) && (this.mouseReleased))
          {
            this.mouseReleased = false;
            this.nextSlide = (this.loadingSlide - 1);
            if (this.nextSlide < 0) {
              this.nextSlide = (this.slideCount - 1);
            }
            if ((!this.waiting) && (!this.fading))
            {
              this.slideReady = false;
              this.start = (System.currentTimeMillis() - this.delay);
              this.loadRequested = true;
            }
            this.playing = false;
          }
        }
      }
    }
    // Formats 2 and 3 open the current slide's link on a click anywhere except the control corner,
    // the rightmost 155 columns of the bottom 50 rows.
    if ((this.listFormat >= 2) && (this.mouseDown == 1) && (this.linksEnabled) && (this.mouseInside)) {
      if ((this.mouseY > this.height - 50) && (this.mouseX >= this.width - 155))
      {
        this.linksEnabled = true;
      }
      else
      {
        openUrl(this.links[this.currentSlide], this.slideTarget);
      }
    }
    if ((!this.fading) && (!this.waiting))
    {
      this.now = System.currentTimeMillis();
      // With a delay of 5000 the show advances once more than 5000 ms have passed since start, the
      // slide is ready and playing is set; waiting then blocks further advances until paint takes
      // the new picture.
      if ((this.now - this.start > this.delay) && (this.slideReady) && (this.playing))
      {
        this.slideReady = false;
        this.waiting = true;
        this.loadRequested = true;
        this.start = this.now;
      }
      // A back press sets loadRequested without passing the timer test, and its load starts here.
      if (this.loadRequested) {
        loadNextSlide();
      }
    }
  }
  
  /**
   * Creates one animation thread; calling again while it runs does nothing.
   */
  public void start()
  {
    if (this.animThread == null)
    {
      this.animThread = new Thread(this);
      this.animThread.start();
    }
  }
  
  public void stop()
  {
    // run's loop ends at its next check, within about one 25 ms sleep; a later start creates a new
    // thread.
    this.animThread = null;
  }
  
  public void destroy()
  {
    this.mt.removeImage(this.slidePicture);
    this.mt = null;
    this.pics = null;
    this.slidePicture = null;
    this.bannerPicture = null;
    this.front = null;
    this.back = null;
    this.dest = null;
    this.fontPixels = null;
    this.bannerPixels = null;
  }
  
  public void run()
  {
    Thread thisThread = Thread.currentThread();
    // Millisecond clock truncated to int; only differences between readings are used.
    this.last_count = ((int)System.currentTimeMillis());
    this.frames = 0;
    this.speed = 1.0F;
    repaint();
    this.start = System.currentTimeMillis();
    while (thisThread == this.animThread)
    {
      repaint();
      this.tick = ((int)System.currentTimeMillis());
      // Once per second adapt the fade speed to the measured frame rate
      if (this.tick - this.last_count > 1000)
      {
        this.fps = this.frames;
        this.last_count = this.tick;
        this.frames = 0;
        // speed moves a quarter of the way toward 50/fps each second: at 25 fps, 1.0 becomes 1.25.
        // With fps 0 the float ratio is infinite and the clamp makes it 4.
        this.speed = (this.speed * 0.75F + 0.25F * (50.0F / this.fps));
        if (this.speed < 0.002F) {
          this.speed = 0.002F;
        }
        if (this.speed > 4.0F) {
          this.speed = 4.0F;
        }
      }
      updateInput();
      try
      {
        // The 25 ms sleep holds the loop to about 40 passes per second.
        Thread.sleep(25L);
      }
      catch (InterruptedException e) {}
    }
  }
  
  /**
   * Replaces the tracked picture with pics[nextSlide] and starts its download; paint takes it
   * later. nextSlide then advances and wraps at slideCount: with 3 slides, 2 becomes 0.
   */
  public void loadNextSlide()
  {
    try
    {
      // On the first call no picture is tracked yet; any failure here is ignored.
      this.mt.removeImage(this.slidePicture);
    }
    catch (Exception e) {}
    this.loadingSlide = this.nextSlide;
    this.slidePicture = getImage(getCodeBase(), this.pics[(this.nextSlide++)]);
    if (this.nextSlide >= this.slideCount) {
      this.nextSlide = 0;
    }
    this.mt.addImage(this.slidePicture, 0);
    // With load=true this starts loading the new picture without waiting for it.
    this.mt.checkAll(true);
    this.slideLoading = true;
    this.slideReady = false;
    this.loadRequested = false;
  }
  
  protected void processMouseEvent(MouseEvent e)
  {
    switch (e.getID())
    {
    case MouseEvent.MOUSE_RELEASED: 
      this.mouseReleased = true;
      this.mouseDown = 0;
      break;
    case MouseEvent.MOUSE_PRESSED: 
      this.mouseDown = 1;
      break;
    case MouseEvent.MOUSE_EXITED: 
      this.mouseInside = false;
      this.PerformRepaint = true;
      break;
    case MouseEvent.MOUSE_ENTERED: 
      this.mouseInside = true;
      this.PerformRepaint = true;
    }
  }
  
  protected void processMouseMotionEvent(MouseEvent e)
  {
    // Only plain moves update the position, so during a drag it stays where the button was
    // pressed.
    if (e.getID() == MouseEvent.MOUSE_MOVED)
    {
      this.mouseX = e.getX();
      this.mouseY = e.getY();
    }
  }
  
  // Strings are stored XOR-masked and unmasked once when the class loads
  private static String decode(String s)
  {
    int length = s.length();
    char[] chars = new char[length];
    for (int i = 0; i < length; i++) {
      // XOR with 0xB3D0 is its own inverse, so this same function also produces the masked form.
      chars[i] = ((char)(s.charAt(i) ^ 0xB3D0));
    }
    return new String(chars);
  }
}
