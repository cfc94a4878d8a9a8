import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Generic scrolling text screen used by help, credits, and simple info panels.
 * Displays split text lines with optional title banner and scroll controls.
 */
class MenuScreen extends Screen {

    /** Small system font used for body text. */
    Font smallFont;
    /** Pre-rendered title banner shown at the top of the screen. */
    Image banner;
    /** Ticks since last user interaction, used for auto-advance. */
    int idleTicks;
    /** Maximum scroll offset. */
    int maxScroll;
    /** Spacing value handed to the line renderer (17 or 20). */
    int lineGap;
    /** Current direction of held scrolling input. */
    int scrollDir;
    /** Visible text height inside the scrolling panel. */
    int visibleHeight;
    /** Pre-wrapped lines currently being displayed. */
    String[] textLines;
    /** Title string for the centered banner text. */
    String title;
    /** Whether the text scrolls on by itself. */
    boolean autoScroll;
    /** Boot screen: advances after a period of inactivity and exits the app on back. */
    boolean isRoot;
    /** Alignment flag handed to the line renderer. */
    boolean centered;
    /** Current vertical scroll offset in pixels. */
    int scroll;
    /** Background colour. */
    int backColor;
    /** Text colour. */
    int textColor;

    MenuScreen(String title, String text, boolean spacing, boolean centered,
            boolean autoScroll, boolean isRoot, String leftLabel, String rightLabel,
            int backColor, int textColor) {
        // Must be set before setBody below, which wraps the text with this font.
        this.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.autoScroll = autoScroll;
        this.isRoot = isRoot;
        setText(leftLabel, rightLabel);
        this.title = title;
        this.backColor = backColor;
        this.textColor = textColor;
        // This runs after this.title is assigned because both the wrap width and the visible
        // height depend on whether a banner title exists.
        setBody(text, spacing, centered);
        this.frameDelay = 100;

        if (title != null) {
            createBanner();
        }
    }

    void drawBanner(Graphics g) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

        // gradient that darkens toward the centre
        for (int x = 0; x < 64; x++) {
            // Each step takes 1 off both the green and the blue byte. The colour runs from 0x6D97
            // at the outer edges to 0x2E58 at x = 63, drawn mirrored at x and 127 - x.
            int c = 0x6D97 - x * 0x101;
            if (c < 0x101) {
                c = 0x101;
            }

            g.setColor(c);
            g.drawLine(x, 0, x, 20);
            g.drawLine(127 - x, 0, 127 - x, 20);
        }

        drawShadowText(g, title, 64, 1, Graphics.HCENTER | Graphics.TOP, 0xf29f65, 0);

        // A black frame one pixel down and right, then the orange frame over it, gives a drop
        // shadow.
        g.setColor(0);
        g.drawRect(1, 1, 126, 18);
        g.setColor(0xf29f65);
        g.drawRect(0, 0, 126, 18);
    }

    /**
     * Renders the banner once into a mutable 128 by 20 image so paint only copies it; the
     * constructor calls it only when a title exists.
     */
    void createBanner() {
        banner = Image.createImage(128, 20);
        drawBanner(banner.getGraphics());
    }

    void update() {
        if (isRoot) {
            // advance to the next screen after idle
            if (++idleTicks > 20) {
                openNext();
            }
        } // the level-info screen moves straight on to the level
        else if (title.compareTo(strings[14]) == 0) {
            // A selectedLevel of -1 means the story: settings are saved and its level starts
            // under the play menu; otherwise the chosen level starts under the trial menu.
            if (canvas.selectedLevel == -1) {
                canvas.saveSettings();
                next = canvas.createScreen(MenuScreen2.getPlayMenu(), -1);
            } else {
                next = canvas.createScreen(MenuScreen2.trialMenu, canvas.selectedLevel);
            }

            finished = true;
            // Skips scrolling; this screen is left on its first update.
            return;
        }

        // Held input scrolls 10 pixels per update and overrides auto-scroll, which creeps 1 pixel
        // per update and stops at maxScroll.
        if (scrollDir != 0) {
            scrollBy(scrollDir * 10);
        } else if (autoScroll) {
            scroll++;
            if (scroll > maxScroll) {
                scroll = maxScroll;
            }
        }
    }

    protected void paint(Graphics g) {
        if (title != null) {
            g.drawImage(banner, 0, 0, Graphics.LEFT | Graphics.TOP);

            g.setColor(backColor);
            // The panel fill runs from under the banner to the bottom edge, y 20 to 143.
            g.fillRect(0, 20, 128, 123);

            g.setColor(0);
            g.drawRect(1, 24, 126, 118);
            g.setColor(0xf29f65);
            g.drawRect(0, 23, 126, 118);

            // The upper indicator appears only when text is hidden above and the lower one only
            // when more lies below; each is a black copy one pixel offset under an orange one.
            if (scroll > 0) {
                g.setColor(0);
                drawStripesH(g, 118, 8, 5, -1);
                g.setColor(0xf29f65);
                drawStripesH(g, 117, 7, 5, -1);
            }

            if (scroll < maxScroll) {
                g.setColor(0);
                drawStripesH(g, 118, 12, 5, 1);
                g.setColor(0xf29f65);
                drawStripesH(g, 117, 11, 5, 1);
            }

            if (textLines != null) {
                g.setColor(textColor);
                g.setFont(smallFont);
                // Clipping to the panel interior keeps scrolled lines off the banner and frame;
                // the 122 width matches the wrap width used with a banner.
                g.setClip(3, 25, 122, visibleHeight);
                // Lines are 12 pixels apart, the same height setLines uses for maxScroll.
                drawLines(g, textLines, 64, 25, -scroll, 12, visibleHeight, lineGap, centered);
            }
        } else {
            g.setColor(backColor);
            // Without a title the text fills the whole 128 by 143 screen from y = 1.
            g.fillRect(0, 0, 128, 143);

            g.setColor(textColor);
            g.setFont(smallFont);
            drawLines(g, textLines, 64, 1, -scroll, 12, visibleHeight, lineGap, centered);
        }

        super.paint(g);
    }

    protected void onKeyPressed(int keyCode) {
        int key = super.handleKeyInput(keyCode);

        if (key == 1442835971) {
            scrollBy(-10);
            scrollDir = -1;
        } else if (key == 1442835972) {
            scrollBy(10);
            scrollDir = 1;
        } else if (key == -7) {
            // Back returns to the parent and drops the reference; a root screen exits the app
            // instead, and any other screen without a parent ignores the key.
            if (parent != null) {
                next = parent;
                parent = null;
                finished = true;
            } else if (isRoot) {
                Banjo_Kazooie.exit();
            }
        } else if (key == -6 && !isRoot || key == 1442835973) {
            openNext();
        }
    }

    /**
     * Leaves this screen: to the pending screen if one is set, otherwise to the
     * boot screen that follows this one, chosen by background colour.
     */
    void openNext() {
        if (next != null) {
            parent = null;
            finished = true;
        } else if (backColor == 0xffffff)
        {
            // A pending next screen wins; otherwise white leads to the logo and black to loading,
            // and any other colour leaves the screen in place.
            next = SplashScreen.createLogo();
            finished = true;
        } else if (backColor == 0)
        {
            next = new LoadingScreen();
            finished = true;
        }
    }

    /** Stops held scrolling. */
    protected void onKeyReleased(int keyCode) {
        scrollDir = 0;
    }

    /** Cancels held scrolling direction. */
    void onPause() {
        scrollDir = 0;
    }

    void scrollBy(int d) {
        scroll += d;
        if (scroll < 0) {
            scroll = 0;
        }
        // The upper clamp runs last, so when maxScroll is 0 scroll always ends at 0.
        if (scroll > maxScroll) {
            scroll = maxScroll;
        }

        // Input counts as activity only on a root screen with text to scroll.
        if (isRoot && maxScroll > 0) {
            idleTicks = 0;
        }
    }

    void setLines(String[] lines) {
        // A null array leaves the current text and scroll unchanged.
        if (lines != null) {
            scroll = 0;

            this.textLines = lines;
            // This gives 141 pixels of text without a banner and 115 inside the banner panel.
            visibleHeight = (title == null ? 127 + 14 : 115);

            // For example, 12 lines under a banner give 12 * 12 - 115 + 2 = 31 pixels of scroll,
            // while 5 lines give a negative value that is clamped to 0.
            maxScroll = this.textLines.length * 12 - visibleHeight + 2;
            if (maxScroll < 0) {
                maxScroll = 0;
            }
        }
    }

    void setBody(String text, boolean spacing, boolean centered) {
        if (text != null) {
            // this.title picks the width: 122 inside the panel and 126 on a full screen.
            setLines(wrapText(text, smallFont, this.title == null ? 126 : 122));
            lineGap = (spacing ? 17 : 20);
            this.centered = centered;
        }
    }

    static MenuScreen createHelp(Screen parent) {
        MenuScreen screen = new MenuScreen(strings[41], strings[42], true, true, false, false, null, strings[1], 0x6d97, 0xbdc6e3);

        // Stored so the back key returns to the calling screen.
        screen.parent = parent;
        return screen;
    }

    static MenuScreen createAbout(Screen parent) {
        MenuScreen screen = new MenuScreen(strings[43], "\n" + strings[44] + Banjo_Kazooie.midlet.getAppProperty("MIDlet-Version") + strings[45], true, true, false, false, null, strings[1], 0x6d97, 0xbdc6e3);

        screen.parent = parent;
        return screen;
    }

    static MenuScreen createCredits(Screen parent) {
        MenuScreen screen = new MenuScreen(strings[46], "\n\n\n" + strings[47], true, false, true, false, null, strings[1], 0x6d97, 0xbdc6e3);

        screen.parent = parent;
        return screen;
    }

    static MenuScreen createLevelInfo() {
        // Titled strings[14], so update leaves it on its first tick; the text comes from the
        // selected level, or from levelCounter in the story (-1).
        return new MenuScreen(strings[14], strings[MenuScreen2.levelMenuItems[canvas.selectedLevel == -1 ? canvas.levelCounter : canvas.selectedLevel]], true, true, false, false, null, null, 0x6d97, 0xbdc6e3);
    }

    static MenuScreen createBlankLight() {
        // A root screen with no title; 0xffffff is the white background that makes
        // openNext go to the logo.
        return new MenuScreen(null, strings[134], true, true, false, true, null, strings[3], 0xffffff, 0);
    }

    static MenuScreen createBlankDark() {
        // The black background makes openNext go to LoadingScreen.
        return new MenuScreen(null, strings[135], true, true, false, true, null, strings[3], 0, 0xffffff);
    }
}
