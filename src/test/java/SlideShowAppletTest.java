/*
 * Drives SlideShowApplet inside a real AWT Frame, with proxy AppletStub and AppletContext objects,
 * and checks what it draws and which documents it asks to open. Parameters go into a map that the
 * stub's getParameter reads. Pictures are solid-colour PNGs in a temporary folder, listed one per
 * line in a text file whose URL becomes the list parameter. Each test calls start() after setting
 * parameters, then polls the applet's fields and pixel buffers with await(), which gives up after
 * ten seconds. start() first calls close(), so one test can restart the applet with changed
 * parameters.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs the applet as IcedTea-Web does: in a visible Frame, init() and start() on the event dispatch thread.
public class SlideShowAppletTest
{
  /**
   * The helpers index the applet's pixel buffers as y * W + x, so they assume the buffers are
   * exactly W pixels wide.
   */
  static final int W = 320;
  static final int H = 200;
  /**
   * Passed to the applet as a decimal string; it is the colour expected wherever a scaled picture
   * leaves the area uncovered.
   */
  static final int BG = 0x102030;
  static final int GREY = 0x808080;
  /**
   * Code base for local runs; the HTTP test's handler also serves from here before it falls back
   * to the temporary folder.
   */
  static final File WEB = new File("src/main/web");
  /**
   * Built the same way the context proxy records a showDocument call (URL, space, target), so it
   * equals the entry that opening the applet's own link produces.
   */
  static final String TITLE_LINK = masked("linkUrl") + " " + masked("linkTarget");

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Keyed by the applet's own parameter names; values persist across restarts within a test, so a
   * later param() call overrides only that key.
   */
  final Map<String, String> params = new HashMap<>();
  final List<String> documents = new ArrayList<>();
  /**
   * Prefix baked into every URL that picture() and list() return, so it must be set before they
   * are called.
   */
  String base;
  Frame frame;
  SlideShowApplet applet;

  /**
   * Every test starts from these values and changes only what it needs; "frameT" is the target
   * that the link tests expect to see.
   */
  @Before
  public void defaults() throws Exception
  {
    this.base = this.tmp.getRoot().toURI().toString();
    param("paramKey", "ABCDEFG");
    param("paramDelay", "300");
    param("paramControls", "0");
    param("paramInfo", "2");
    param("paramFade", "255");
    param("paramFormat", "0");
    param("paramBackground", "" + BG);
    param("paramTarget", "frameT");
  }

  /**
   * The animation thread is stopped only if one exists.
   */
  @After
  public void close() throws Exception
  {
    if (this.frame != null) {
      EventQueue.invokeAndWait(this.frame::dispose);
    }
    if ((this.applet != null) && (this.applet.animThread != null)) {
      this.applet.stop();
    }
  }

  /**
   * Pictures with different aspect ratios on a 320x200 area: 200x50 scales to 320x80 at y 60..140,
   * so the top edge stays BG; 50x100 scales to 100x200 at x 110..210, so the left edge stays BG;
   * 160x100 has the same 1.6 ratio and fills everything.
   */
  @Test
  public void timedShowFitsEachPictureOnTheBackgroundAndGoesRound() throws Exception
  {
    list(picture(0xFF0000, 200, 50), picture(0x00FF00, 50, 100), picture(0x0000FF, 160, 100));
    start();
    // per slide in turn: the colour at the centre, at the left edge's middle and at the top edge's middle
    int[][] expected = { { 0xFF0000, 0xFF0000, BG }, { 0x00FF00, BG, 0x00FF00 }, { 0x0000FF, 0x0000FF, 0x0000FF }, { 0xFF0000, 0xFF0000, BG } };
    for (int i = 0; i < expected.length; i++)
    {
      int n = i % 3;
      await("slide " + n, () -> shown(n));
      assertNear(expected[i][0], this.applet.back, W / 2, H / 2);
      assertNear(expected[i][1], this.applet.back, 5, H / 2);
      assertNear(expected[i][2], this.applet.back, W / 2, 5);
    }
    await("frame rate measured and fade speed adapted", () -> (this.applet.fps > 0) && (this.applet.speed != 1.0F));
  }

  @Test
  public void captionIsDrawnOnADarkenedBarAndBurntInButNotWhenTooShort() throws Exception
  {
    // With this format each picture line is followed by a caption line.
    param("paramFormat", "1");
    param("paramDelay", "1500");
    list(picture(GREY, 32, 20), "Hello (1) & more", picture(0x606060, 32, 20), "ab");
    start();
    await("caption burnt into the slide", () -> shown(0) && text(this.applet.back, H - 32, H - 24));
    // The bar halves each channel: 0x808080 / 2 = 0x404040.
    assertNear(GREY / 2, this.applet.back, 14, H - 36);
    await("second slide", () -> shown(1) && (this.applet.captionOffset < 1.0F));
    assertFalse(text(this.applet.back, H - 40, H));
    assertNear(0x606060, this.applet.back, 14, H - 36);
  }

  @Test
  public void pressOnTheSlideShowsItsLinkInTheTargetButNotOnTheBanner() throws Exception
  {
    // With this format each picture line is followed by a caption line and a link line.
    param("paramFormat", "3");
    param("paramDelay", "1000");
    list(picture(GREY, 32, 20), "one", "http://links.invalid/one", picture(GREY, 32, 20), "two", "http://links.invalid/two");
    start();
    mouse(MouseEvent.MOUSE_ENTERED, W / 2, H / 2);
    await("first slide", () -> shown(0));
    // A press in the lower-right corner, held for 150 ms, must open nothing.
    press(W - 20, H - 10, holding(150));
    assertEquals(0, this.documents.size());
    press(W / 2, H / 2, () -> !this.documents.isEmpty());
    await("second slide", () -> shown(1));
    press(W / 2, H / 2, () -> this.documents.size() > 1);
    assertEquals(Arrays.asList("http://links.invalid/one frameT", "http://links.invalid/two frameT"), this.documents);
  }

  @Test
  public void playMovesOnAtOncePauseHoldsTheSlideAndPreviousGoesBack() throws Exception
  {
    param("paramControls", "1");
    param("paramDelay", "1000");
    threeSlides();
    start();
    mouse(MouseEvent.MOUSE_ENTERED, W - 70, H - 20);
    await("first slide", () -> shown(0));
    // The delay is 1000 ms, so reaching the next slide within 700 ms shows that play did not wait
    // for the timer.
    long shownAt = System.currentTimeMillis();
    press(W - 20, H - 20, holding(100));
    await("next slide", () -> shown(1));
    assertTrue("play moves on at once", System.currentTimeMillis() - shownAt < 700);
    press(W - 70, H - 20, () -> !this.applet.playing);
    // Sleeping longer than the 1000 ms delay proves the pause holds the slide.
    Thread.sleep(1300);
    assertTrue(shown(1));
    // The pixel at (5, 18) must be slide 1's 0x606060 darkened to 0x303030, with white text on
    // rows 24 to 32.
    await("paused bar", () -> text(this.applet.front, 24, 32) && near(0x606060 / 2, this.applet.front[18 * W + 5]));
    press(W - 125, H - 20, () -> this.applet.loadingSlide == 0);
    await("slide before", () -> shown(0));
  }

  @Test
  public void manualModeShowsItsBannerAndMovesOnlyByItsButtons() throws Exception
  {
    param("paramControls", "1");
    // A delay of 0 gives manual mode: the banner appears without hover, and slides change only
    // when a button is pressed.
    param("paramDelay", "0");
    threeSlides();
    start();
    await("banner without hover", () -> shown(0) && bannerDrawn());
    Thread.sleep(1000);
    assertTrue(shown(0));
    press(W - 20, H - 20, holding(100));
    await("next slide", () -> shown(1));
    press(W - 70, H - 20, () -> this.applet.loadingSlide == 0);
    await("previous slide", () -> shown(0));
  }

  @Test
  public void infoOverlayDarkensTheBottomAndOnePressOnTheTitleOpensOnce() throws Exception
  {
    param("paramInfo", "1");
    list(picture(GREY, 32, 20));
    start();
    mouse(MouseEvent.MOUSE_ENTERED, 150, H - 36);
    mouse(MouseEvent.MOUSE_MOVED, 150, H - 36);
    await("info overlay", () -> shown(0) && text(this.applet.front, H - 40, H) && near(GREY / 2, this.applet.front[(H - 45) * W + 2]));
    // A press held for 400 ms must still produce exactly one document.
    press(150, H - 36, holding(400));
    assertEquals(Arrays.asList(TITLE_LINK), this.documents);
  }

  @Test
  public void unregisteredCopyOverHttpShowsAtMostFiveSlidesAndTheNotice() throws Exception
  {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String name = exchange.getRequestURI().getPath().substring(1);
      // Files from WEB win; anything else, such as pictures and list files, comes from the
      // temporary folder.
      File file = new File(WEB, name).isFile() ? new File(WEB, name) : new File(this.tmp.getRoot(), name);
      byte[] body = Files.readAllBytes(file.toPath());
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    // Port 0 in create() lets the system choose a free port, which is read back here.
    URL http = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    this.base = http.toString();
    String[] seven = pictures(7);
    list(seven);
    start(http);
    // Over HTTP, with these parameters, only five of the seven listed pictures are kept.
    assertEquals(5, this.applet.slideCount);
    await("notice on row 8", () -> text(this.applet.front, 8, 16));
    press(W / 2, 10, holding(400));
    assertEquals(Arrays.asList(TITLE_LINK), this.documents);

    list(Arrays.copyOf(seven, 3));
    start(http);
    await("last of three", () -> shown(2));
    await("round to the first", () -> shown(0));
    server.stop(0);

    // Back to file URLs and the local code base: all seven pictures are kept.
    this.base = this.tmp.getRoot().toURI().toString();
    list(pictures(7));
    start();
    assertEquals(7, this.applet.slideCount);
  }

  @Test
  public void stopEndsTheAnimationThreadStartResumesAndDestroyDropsTheBuffers() throws Exception
  {
    list(picture(GREY, 32, 20), picture(0x606060, 32, 20));
    start();
    Thread thread = this.applet.animThread;
    await("first slide", () -> shown(0));
    this.applet.stop();
    // stop() must end the thread within two seconds; painting afterwards on the event thread must
    // not throw.
    thread.join(2000);
    assertFalse(thread.isAlive());
    EventQueue.invokeAndWait(() -> this.applet.paint(this.applet.getGraphics()));
    this.applet.start();
    await("next slide after a restart", () -> shown(1));
    this.applet.stop();
    EventQueue.invokeAndWait(this.frame::dispose);
    this.applet.destroy();
    assertNull(this.applet.front);
  }

  @Test
  public void delayAndFadeAreClampedAndPreviousFromTheFirstGoesToTheLast() throws Exception
  {
    threeSlides();
    param("paramDelay", "100");
    param("paramFade", "999");
    start();
    // A delay of 100 is raised to 300, and fade levels of 999 and 0 both end up at 255.
    assertEquals(300, this.applet.delay);
    assertEquals(255, this.applet.fadeLevel);

    param("paramDelay", "0");
    param("paramFade", "0");
    param("paramControls", "1");
    start();
    assertEquals(255, this.applet.fadeLevel);
    await("first slide", () -> shown(0));
    // In manual mode, "previous" from the first slide wraps to the last, index 2.
    press(W - 70, H - 20, () -> this.applet.loadingSlide == 2);
    await("last slide", () -> shown(2));
  }

  void start() throws Exception
  {
    start(WEB.toURI().toURL());
  }

  void start(URL codeBase) throws Exception
  {
    close();
    this.documents.clear();
    this.applet = new SlideShowApplet();
    // getImage loads through the Toolkit; showDocument is recorded as "url target"; every other
    // method returns null.
    AppletContext context = (AppletContext)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { AppletContext.class }, (proxy, method, args) -> {
      if (method.getName().equals("getImage")) {
        return Toolkit.getDefaultToolkit().getImage((URL)args[0]);
      }
      if (method.getName().equals("showDocument")) {
        this.documents.add(args[0] + " " + args[1]);
      }
      return null;
    });
    this.applet.setStub((AppletStub)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { AppletStub.class }, (proxy, method, args) -> {
      switch (method.getName())
      {
      case "getParameter": return this.params.get(args[0]);
      // Code base and document base are the same URL, so relative names in the parameters resolve
      // against codeBase.
      case "getCodeBase": case "getDocumentBase": return codeBase;
      case "getAppletContext": return context;
      case "isActive": return true;
      default: return null;
      }
    }));
    this.frame = new Frame();
    // Matches the class comment: the frame is packed and visible before init() and start() run,
    // all on the event dispatch thread, and invokeAndWait returns only after they finish.
    EventQueue.invokeAndWait(() -> {
      this.applet.setPreferredSize(new Dimension(W, H));
      this.frame.add(this.applet);
      this.frame.pack();
      this.frame.setVisible(true);
      this.applet.init();
      this.applet.start();
    });
  }

  /**
   * Reads a private static String of the applet by reflection, so parameter names and the list
   * terminator always match the applet's own values; a reflection failure is rethrown as
   * AssertionError, which needs no throws clause.
   */
  static String masked(String field)
  {
    try
    {
      Field f = SlideShowApplet.class.getDeclaredField(field);
      f.setAccessible(true);
      return (String)f.get(null);
    }
    catch (ReflectiveOperationException e)
    {
      throw new AssertionError(e);
    }
  }

  void param(String field, String value)
  {
    this.params.put(masked(field), value);
  }

  /**
   * Writes a width x height PNG filled with one colour to a new temporary file and returns its
   * name appended to the current base.
   */
  String picture(int rgb, int width, int height) throws IOException
  {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        image.setRGB(x, y, rgb);
      }
    }
    File file = this.tmp.newFile();
    ImageIO.write(image, "png", file);
    return this.base + file.getName();
  }

  void threeSlides() throws IOException
  {
    list(picture(GREY, 32, 20), picture(0x606060, 32, 20), picture(0x404040, 32, 20));
  }

  /**
   * Colours step 0x202020, 0x404040 ... 0xE0E0E0 for i = 0..6, so none is white and text() cannot
   * mistake them for text.
   */
  String[] pictures(int count) throws IOException
  {
    String[] names = new String[count];
    for (int i = 0; i < count; i++) {
      names[i] = picture(0x202020 * (i % 7 + 1), 40, 30);
    }
    return names;
  }

  /**
   * The applet's terminator line is appended after the given lines; every call writes a new file
   * and repoints the list parameter to it.
   */
  void list(String... lines) throws IOException
  {
    List<String> all = new ArrayList<>(Arrays.asList(lines));
    all.add(masked("listEnd"));
    File file = this.tmp.newFile();
    Files.write(file.toPath(), all);
    param("paramList", this.base + file.getName());
  }

  void mouse(int id, int x, int y)
  {
    // dispatchEvent runs the applet's listeners directly on the calling thread instead of posting
    // to the event queue; the click count is 1 with no modifiers.
    this.applet.dispatchEvent(new MouseEvent(this.applet, id, System.currentTimeMillis(), 0, x, y, 1, false));
  }

  // Moves to (x, y), presses, holds until the condition holds, releases.
  void press(int x, int y, BooleanSupplier until) throws Exception
  {
    mouse(MouseEvent.MOUSE_MOVED, x, y);
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
    // If the condition never holds, await fails and the release is never sent.
    await("press at " + x + "," + y, until);
    mouse(MouseEvent.MOUSE_RELEASED, x, y);
  }

  /**
   * The deadline starts when holding() is called, which happens while press()'s arguments are
   * evaluated, just before the move and press.
   */
  static BooleanSupplier holding(long millis)
  {
    long end = System.currentTimeMillis() + millis;
    return () -> System.currentTimeMillis() >= end;
  }

  static void await(String what, BooleanSupplier condition) throws InterruptedException
  {
    // Polls every 5 ms and fails with the given description once ten seconds pass.
    long end = System.currentTimeMillis() + 10000L;
    while (!condition.getAsBoolean())
    {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      Thread.sleep(5L);
    }
  }

  boolean shown(int slide)
  {
    // True only when the slide is current and its transition has fully finished, so buffer checks
    // see a settled picture.
    return (this.applet.currentSlide == slide) && (this.applet.slideReady) && (!this.applet.waiting) && (!this.applet.fading);
  }

  // Text is drawn in white (textColor -1); no test picture holds white.
  static boolean text(int[] buffer, int fromRow, int toRow)
  {
    // Rows run from fromRow inclusive to toRow exclusive; -1 is 0xFFFFFFFF, opaque white.
    for (int i = fromRow * W; i < toRow * W; i++) {
      if (buffer[i] == -1) {
        return true;
      }
    }
    return false;
  }

  boolean bannerDrawn()
  {
    // bannerPixels is read as 190 x 50 and compared with the bottom-right 190 x 50 area of front;
    // opaque-black banner pixels are skipped.
    for (int y = 0; y < 50; y++) {
      for (int x = 0; x < 190; x++)
      {
        int pixel = this.applet.bannerPixels[y * 190 + x];
        if ((pixel != 0xFF000000) && (this.applet.front[(H - 50 + y) * W + W - 190 + x] != pixel)) {
          return false;
        }
      }
    }
    return true;
  }

  // Scaling rounds each channel, so colours are compared within a step or two.
  static boolean near(int rgb, int pixel)
  {
    // Alpha is ignored and each RGB channel may differ by up to 2: 0x404040 matches 0x424140 but
    // not 0x434040.
    for (int shift = 0; shift < 24; shift += 8) {
      if (Math.abs((rgb >> shift & 0xFF) - (pixel >> shift & 0xFF)) > 2) {
        return false;
      }
    }
    return true;
  }

  static void assertNear(int rgb, int[] buffer, int x, int y)
  {
    // Alpha is masked off so that both the comparison and the message use plain RGB.
    int pixel = buffer[y * W + x] & 0xFFFFFF;
    assertTrue(String.format("expected %06x at %d,%d, was %06x", rgb, x, y, pixel), near(rgb, pixel));
  }
}
