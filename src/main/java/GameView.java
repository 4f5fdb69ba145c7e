/*
 * Runs a single game-loop thread on a full-screen canvas. Each frame it snapshots the key mask,
 * handles any pending soft-key command, switches screens, updates and repaints the current screen,
 * applies queued music actions, then sleeps to hold the frame rate. Platform key events only set
 * or clear bits in a static mask, so all frame logic reads one consistent snapshot per frame.
 * Music, screen changes and commands are requested through static fields and carried out later on
 * the loop thread. A tag-aware text layout splits a string into runs and then wrapped lines, which
 * drawText renders with scroll arrows.
 */
import com.mascotcapsule.micro3d.v3.Graphics3D;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class GameView extends GameCanvas implements Runnable, PlayerListener
{
  /**
   * The direction and fire bits sit above the twelve keypad bits (1 to 2048), so each key owns one
   * distinct bit and several keys can be tested with a single mask such as KEY_UP | KEY_2.
   */
  private static final int KEY_UP = 4096;
  private static final int KEY_LEFT = 8192;
  private static final int KEY_RIGHT = 16384;
  private static final int KEY_DOWN = 32768;
  private static final int KEY_FIRE = 65536;
  private static final int KEY_0 = 1;
  private static final int KEY_1 = 2;
  private static final int KEY_2 = 4;
  private static final int KEY_3 = 8;
  private static final int KEY_4 = 16;
  private static final int KEY_5 = 32;
  private static final int KEY_6 = 64;
  private static final int KEY_7 = 128;
  private static final int KEY_8 = 256;
  private static final int KEY_9 = 512;
  private static final int KEY_STAR = 1024;
  private static final int KEY_POUND = 2048;
  /**
   * Pressing or releasing one of these codes calls onInterrupt and processPending instead of
   * setting a key bit.
   */
  public int[] interruptKeyCodes = new int[]{ -20, -21, -22 };
  /**
   * keyBits is written from key events as keys go down and up; keyBitsHeld and keyBitsHeldPrev are
   * the snapshots taken by updateKeyState for this frame and the previous one.
   */
  public static int keyBits;
  public static int keyBitsHeld;
  public static int keyBitsHeldPrev;
  private boolean layoutReady;
  /**
   * Each run row holds the start index in text, the type (0 newline, 1 word, 2 tag), the length in
   * characters, the tag type and the tag value.
   */
  private int[][] runs;
  /**
   * Each line row holds the start index, end index, height in pixels and blank flag, followed by
   * column widths from index 4; with 8 slots, a line can hold at most three alignment tags.
   */
  private int[][] lineInfo;
  private String text;
  private BitmapFont[] fonts;
  private int runCapacity, lineCapacity;
  private int runCount, lineCount;
  private int charIndex, scrollLine;
  private boolean hasMoreLines;
  private int halfLineHeight, alignment, currentColor;
  private int currentFont, renderRunIndex, nextTagSearch;
  /**
   * The value -1 lets the first scroll happen at once, because frameStart is never below it.
   */
  private long nextScrollTime;
  /**
   * Tag types are 1 colour, 2 alignment, 3 font index, 4 the numeric 'd' tag, 5 wrap and 6 any
   * other tag, which is skipped.
   */
  private int tagType, tagValue, pauseTime;
  private int columnCount;
  public int indentWidth, indentHeight, arrowColor, wrapWidth;
  public int viewHeight, totalHeight;
  /**
   * pendingAction holds 8 for mute, 9 for unmute and 10 for stop; musicRequest holds 2 to play
   * requestedTrack and 6 to stop.
   */
  public static int pendingAction;
  public static int musicRequest;
  public static int requestedTrack;
  public static boolean requestedLoop;
  public static int currentTrack;
  public static boolean loopMusic, musicMuted;
  public static boolean musicPlaying;
  public static int volume;
  public static String[] trackNames;
  public static byte[] trackTypes;
  public static Player player;
  private static VolumeControl volumeControl;
  /**
   * Indexed by the entries of trackTypes, so each type byte must be 0, 1 or 2.
   */
  private static final String[] mimeTypes = { "audio/midi", "audio/x-wav", "audio/mpeg" };
  public static Command pendingCommand;
  public static Displayable pendingDisplayable;
  public static virtuatennis midlet;
  public static GameView instance;
  public static int menuCount, menuIndex;
  public static StringBuffer textBuffer = new StringBuffer();
  public static boolean chromeDirty, fullRepaint, pendingFullRepaint;
  public static boolean menuMoved;
  public static Graphics3D graphics3D = new Graphics3D();
  public static Graphics currentGraphics;
  public static Graphics backBufferGraphics;
  public static int menuSelected;
  public static boolean menuConfirmed;
  public static BitmapFont menuFont;
  /**
   * Starts as single-bit flags; run converts each one in place into an index into languageIds,
   * which then selects the row in languageNames and menuLabels.
   */
  public static final int[] languageOrder = { 1, 2, 4, 8, 16 };
  private static final String[] languageNames = { "English", "Fran\u00e7ais", "Italiano", "Espa\u00f1ol", "Deutsch" };
  public static final int[] languageIds = { 0, 1, 2, 3, 4 };
  /**
   * One row per language, in languageNames order; column 0 is the exit label given to the right
   * soft key and column 1 the select label given to the left one. handleCommand matches a fired
   * command's label against these entries with ==.
   */
  private static final String[][] menuLabels =
  {
    {
      "Exit ", " Select"
    },
    {
      "Sortir ", " Choisir"
    },
    {
      "Esci ", " Seleziona"
    },
    {
      "Salir ", " Elegir"
    },
    {
      "Beenden ", " W\u00e4hlen"
    }
  };
  /**
   * Key codes that checkCheat must see in this order, one press at a time.
   */
  private static final int[] cheatCode =
  {
    42, 42, 54, 52, 50, 54, 51, 42, 42
  };
  static public String[] texts;
  static public int screenWidth, gameHeight;
  static public int bufferWidth, bufferHeight, offsetX, offsetY;
  static public Image backBuffer;
  /**
   * Up to 16 clip rectangles of x, y, width and height; resetClip makes entry 0 the whole game
   * area.
   */
  private static int[][] clipStack;
  private static int clipDepth;
  public static boolean hidden;
  public boolean suspended;
  public boolean running;
  /**
   * frameStart is stamped at the start of each onScreenUpdate, and both scroll timing and
   * throttleFrame measure from it; targetFps of 10 gives a 100 ms frame.
   */
  private static long frameStart, frameNow, targetFps;
  private static boolean initialized;
  public static int pendingScreen, currentScreen;
  public static int elapsedTime;
  /**
   * pushScreen fills this array from index 1 upward and never writes index 0, so at most 15
   * entries are stored.
   */
  public static int[] screenHistory;
  public static int historyCount;
  public Command[] softKeyCommands;
  public static BitmapFont softKeyFont;
  /**
   * Slot 0 is drawn as the left soft key and slot 1 as the right; addCommand picks the slot from
   * the command type.
   */
  static public Command[] softKeys = new Command[3];
  static public int dataOffset;
  private int cheatProgress;
  private boolean expired;
  private boolean cheatFlash;
  public static boolean cheatEnabled;

  /**
   * Clearing all three masks means no press or release edge can be reported from state left over
   * before the reset.
   */
  public static final void resetKeys()
  {
    keyBits = 0;
    keyBitsHeld = 0;
    keyBitsHeldPrev = 0;
  }

  /**
   * Soft keys fire their command at once instead of setting a bit. Keypad characters are matched
   * before getGameAction, so a digit that the device also maps to a direction only sets its digit
   * bit.
   */
  public final void handleKeyDown(int key)
  {
    // These key codes only trigger an interrupt and pending processing
    for (int i = 0; i < interruptKeyCodes.length; i++)
    {
      if (interruptKeyCodes[i] == key)
      {
        onInterrupt();
        processPending();
        return;
      }
    }

    // Codes -6 and -7 are the common soft-key codes; 6 and 7 are accepted as well.
    switch (key)
    {
      case -7: // Right soft key
      case 7:
        fireRightSoftKey();
        return;
      case -6: // Left soft key
      case 6:
        fireLeftSoftKey();
        return;
      case '0':
        setKeyBit(KEY_0);
        return;
      case '1':
        setKeyBit(KEY_1);
        return;
      case '2':
        setKeyBit(KEY_2);
        return;
      case '3':
        setKeyBit(KEY_3);
        return;
      case '4':
        setKeyBit(KEY_4);
        return;
      case '5':
        setKeyBit(KEY_5);
        return;
      case '6':
        setKeyBit(KEY_6);
        return;
      case '7':
        setKeyBit(KEY_7);
        return;
      case '8':
        setKeyBit(KEY_8);
        return;
      case '9':
        setKeyBit(KEY_9);
        return;
      case '*':
        setKeyBit(KEY_STAR);
        return;
      case '#':
        setKeyBit(KEY_POUND);
        return;
    }

    try
    {
      // getGameAction throws IllegalArgumentException for a code that is not a valid key, and the
      // catch turns such keys into no-ops.
      switch (getGameAction(key))
      {
        case Canvas.UP:
          setKeyBit(KEY_UP);
          return;
        case Canvas.LEFT:
          setKeyBit(KEY_LEFT);
          return;
        case Canvas.RIGHT:
          setKeyBit(KEY_RIGHT);
          return;
        case Canvas.DOWN:
          setKeyBit(KEY_DOWN);
          return;
        case Canvas.FIRE:
          setKeyBit(KEY_FIRE);
          return;
        default:
          return;
      }
    }
    catch (Throwable t)
    {
    }
  }

  /**
   * Mirrors handleKeyDown, except that soft keys are not matched, so their release only reaches
   * the game-action mapping.
   */
  public final void handleKeyUp(int key)
  {
    for (int i = 0; i < interruptKeyCodes.length; i++)
    {
      if (interruptKeyCodes[i] == key)
      {
        onInterrupt();
        processPending();
        return;
      }
    }

    switch (key)
    {
      case '0':
        clearKeyBit(KEY_0);
        return;
      case '1':
        clearKeyBit(KEY_1);
        return;
      case '2':
        clearKeyBit(KEY_2);
        return;
      case '3':
        clearKeyBit(KEY_3);
        return;
      case '4':
        clearKeyBit(KEY_4);
        return;
      case '5':
        clearKeyBit(KEY_5);
        return;
      case '6':
        clearKeyBit(KEY_6);
        return;
      case '7':
        clearKeyBit(KEY_7);
        return;
      case '8':
        clearKeyBit(KEY_8);
        return;
      case '9':
        clearKeyBit(KEY_9);
        return;
      case '*':
        clearKeyBit(KEY_STAR);
        return;
      case '#':
        clearKeyBit(KEY_POUND);
        return;
    }

    try
    {
      switch (getGameAction(key))
      {
        case Canvas.UP:
          clearKeyBit(KEY_UP);
          return;
        case Canvas.LEFT:
          clearKeyBit(KEY_LEFT);
          return;
        case Canvas.RIGHT:
          clearKeyBit(KEY_RIGHT);
          return;
        case Canvas.DOWN:
          clearKeyBit(KEY_DOWN);
          return;
        case Canvas.FIRE:
          clearKeyBit(KEY_FIRE);
          return;
        default:
          return;
      }
    }
    catch (Throwable t)
    {
    }
  }

  public static final void setKeyBit(int bit)
  {
    keyBits |= bit;
  }

  public static final void clearKeyBit(int bit)
  {
    keyBits &= ~bit;
  }

  /**
   * Called once at the top of each frame, so every check in that frame sees the same state even if
   * key events change keyBits meanwhile. For example, if FIRE goes down between frames, the bit is
   * in keyBitsHeld but not in keyBitsHeldPrev, so isJustPressed(KEY_FIRE) is true for exactly one
   * frame.
   */
  public final void updateKeyState()
  {
    keyBitsHeldPrev = keyBitsHeld;
    keyBitsHeld = keyBits;
    // This bit is cleared right after the snapshot, so it shows up in keyBitsHeld for at most one
    // frame unless it is set again.
    clearKeyBit(8388608);
  }

  public static final boolean isJustPressed(int bit)
  {
    // For example, prev 0 and held KEY_FIRE gives true; on the next frame both contain the bit, so
    // the result is false.
    return (keyBitsHeld & ~keyBitsHeldPrev & bit) != 0;
  }

  public static final boolean isJustReleased(int bit)
  {
    // Menus act on this release edge: the bit is set in the previous snapshot and clear in the
    // current one.
    return (~keyBitsHeld & keyBitsHeldPrev & bit) != 0;
  }

  public static final boolean isHeld(int bit)
  {
    return (keyBitsHeld & bit) != 0;
  }

  /**
   * Zero capacities make the next layoutTextRuns pick its default sizes.
   */
  private void resetTextLayout()
  {
    this.layoutReady = false;
    this.runCapacity = 0;
    this.lineCapacity = 0;
    this.nextScrollTime = -1L;
  }

  /**
   * With a single font, only font index 0 is valid in <f> tags.
   */
  public final void layoutText(String text, BitmapFont font, int wrapWidth, int viewHeight)
  {
    layoutTextRuns(text, new BitmapFont[] { font }, wrapWidth, viewHeight);
  }

  /**
   * Works in two passes. The first scans characters into word, newline and tag runs. The second
   * places the runs into lines, measuring each word with the font that is current at that point.
   * Tags are <al>, <ar> and <ac> for alignment, <wl> to turn wrapping off (<w> with any other
   * letter turns it on), <c> with a hex colour, <f> with a font index and <d> with a decimal
   * value. The text must not end inside a tag, because the tag reads use charAt without a length
   * check.
   */
  public final void layoutTextRuns(String text, BitmapFont[] fonts, int wrapWidth, int viewHeight)
  {
    int charCount;
    int charWidth;
    int lineWidth;
    int lineMaxHeight;
    int newStart;
    int wrapStart;
    int wordWidth;
    char c;
    boolean wrapping;
    boolean inWord;
    int wordLength;
    int tagChar;
    int tagLength;
    int runIdx;
    int runType;
    int runStart;
    int runLength;
    int tag;
    int tagArg;
    int colWidth;
    clearLayout();
    if (this.runCapacity == 0 && this.lineCapacity == 0)
    {
      // Defaults are used only after a reset; otherwise the capacities grown by an earlier layout
      // are kept.
      this.runCapacity = 200;
      this.lineCapacity = 50;
    }
    this.viewHeight = viewHeight;
    this.wrapWidth = wrapWidth;
    this.fonts = fonts;
    // Both arrays are reallocated on every call, so nothing from the previous layout survives.
    this.runs = new int[this.runCapacity][5];
    this.lineInfo = new int[this.lineCapacity][8];
    // charIndex doubles as the scan position, and scrollLine 0 makes new text start at its first
    // line.
    this.runCount = this.lineCount = this.renderRunIndex = this.totalHeight = this.indentWidth = this.indentHeight = this.currentFont = this.pauseTime = this.tagType = this.tagValue = this.columnCount = this.charIndex = this.scrollLine = 0;
    this.hasMoreLines = false;
    this.arrowColor = 0xFF0000;
    // Half of font 0's height sets both the scroll-arrow size and the margins drawText reserves
    // for the arrows.
    this.halfLineHeight = fonts[0].getHeight() / 2;
    this.text = text;
    charCount = this.text.length();
    inWord = false;
    wordLength = 0;
    for (this.charIndex = 0; this.charIndex < charCount; this.charIndex++)
    {
      c = this.text.charAt(this.charIndex);
      // '\n'
      if (c == 10)
      {
        // Closing any open word first gives the newline its own one-character run.
        if (inWord == true)
        {
          inWord = false;
          finishRun(wordLength);
          wordLength = 0;
        }
        if (addRun(this.charIndex, 0) == false)
        {
          return;
        }
        finishRun(1);
        continue;
      }
      // '<'
      if (c == 60)
      {
        // The open word is closed before the tag run starts, so word and tag runs never overlap.
        if (inWord == true)
        {
          inWord = false;
          finishRun(wordLength);
        }
        if (addRun(this.charIndex, 2) == false)
        {
          return;
        }
        tagChar = this.text.charAt(++this.charIndex);
        // <a - alignment
        if (tagChar == 97)
        {
          tagChar = this.text.charAt(++this.charIndex);
          tagType = 2;
          // The letters l, r and c map to the Graphics anchor values LEFT (4), RIGHT (8) and
          // HCENTER (1), which drawText compares against.
          if (tagChar == 108)
          {
            tagValue = 4;
          }
          else if (tagChar == 114)
          {
            tagValue = 8;
          }
          else if (tagChar == 99)
          {
            tagValue = 1;
          }
          setRunTag(tagType, tagValue);
          // Four characters cover '<', 'a', the letter and '>', as in "<ac>".
          tagLength = 4;
        }
        // <w - wrap
        else if (tagChar == 119)
        {
          tagChar = this.text.charAt(++this.charIndex);
          tagType = 5;
          // "<wl>" stores 0, which the line pass reads as wrapping off.
          if (tagChar == 108)
          {
            tagValue = 0;
          }
          else
          {
            tagValue = 1;
          }
          setRunTag(tagType, tagValue);
          tagLength = 4;
        }
        // <c, <f, <d - color, font, pause
        else if ((tagChar == 99) || (tagChar == 102) || (tagChar == 100))
        {
          if (tagChar == 99)
          {
            tagType = 1;
          }
          else if (tagChar == 100)
          {
            tagType = 4;
          }
          else
          {
            tagType = 3;
          }
          // The numeric argument runs up to '>'. For "<c00FF00>", six digits are counted and
          // parsed in base 16 to 0x00FF00; charIndex is left on the last digit and the recorded
          // length is 1 + 6 + 2 = 9, which covers '<', 'c', the six digits and '>'.
          this.charIndex += 1;
          tagLength = 0;
          while (this.text.charAt(this.charIndex + tagLength) != 62)
          {
            tagLength++;
          }
          // Colours are parsed in base 16; font indices and 'd' values are parsed in base 10.
          tagValue = Integer.parseInt(this.text.substring(this.charIndex, this.charIndex + tagLength), tagChar == 99 ? 16 : 10);
          this.charIndex += tagLength - 1;
          setRunTag(tagType, tagValue);
          tagLength = 1 + (tagLength + 2);
        }
        else
        {
          // An unknown tag is skipped up to its '>'. For "<xy>" the count ends at 4, and charIndex
          // is moved back one so the shared step below lands on '>'.
          tagLength = 2;
          while (this.text.charAt(this.charIndex) != 62)
          {
            this.charIndex += 1;
            tagLength++;
          }
          this.charIndex -= 1;
          setRunTag(6, 0);
        }
        // This leaves charIndex on '>', so the loop's increment moves past the tag.
        this.charIndex += 1;
        finishRun(tagLength);
        wordLength = 0;
        continue;
      }
      // ' ' or whitespace/control chars
      if (c <= 32 && (c != 32 || this.charIndex == 0 || this.text.charAt(this.charIndex - 1) != 32))
      {
        // Characters up to 32 end a word, except a space that follows another space, which falls
        // through and starts a new word. So "a  b" gives the runs "a " and " b", keeping the extra
        // space as visible width. A separator outside any word adds nothing, for example a leading
        // space or a tab right after a tag.
        if (wordLength <= 0)
        {
          continue;
        }
        inWord = false;
        // A single trailing space counts toward the word's length, so its width is measured and
        // drawn with the word; tabs and other control characters are not counted.
        if (c == 32)
        {
          wordLength++;
        }
        finishRun(wordLength);
        wordLength = 0;
        continue;
      }
      // "\n" literal sequence
      if (c == 92 && this.charIndex + 1 < charCount && this.text.charAt(this.charIndex + 1) == 110)
      {
        // A backslash followed by 'n' acts as a newline. Its run length is 2 so both characters
        // are skipped, and charIndex then steps over the 'n'.
        if (inWord == true)
        {
          inWord = false;
          finishRun(wordLength);
          wordLength = 0;
        }
        if (addRun(this.charIndex, 0) == false)
        {
          return;
        }
        finishRun(2);
        this.charIndex += 1;
        continue;
      }
      // Regular character
      if (inWord == true)
      {
        wordLength++;
        continue;
      }
      // The first character of a word opens a type-1 run; its length is recorded when the word
      // ends.
      inWord = true;
      wordLength = 1;
      if (addRun(this.charIndex, 1) == false)
      {
        return;
      }
    }
    // Closes a word that runs to the end of the text.
    if (inWord == true)
    {
      finishRun(wordLength);
    }
    // Layout runs into lines
    wrapping = true;
    // In this pass, lineWidth adds up pixels, lineMaxHeight tracks the tallest font on the line,
    // and newStart marks that a tag has appeared since the line began, so a newline after only
    // tags still ends a non-blank line.
    wordWidth = 0;
    this.lineInfo[this.lineCount][0] = 0;
    this.lineInfo[this.lineCount][3] = 0;
    lineWidth = 0;
    lineMaxHeight = this.fonts[0].getHeight();
    newStart = 0;
    for (runIdx = 0; runIdx < this.runCount; runIdx++)
    {
      runType = this.runs[runIdx][1];
      runStart = this.runs[runIdx][0];
      runLength = this.runs[runIdx][2];
      if (runType == 2)
      {
        tag = this.runs[runIdx][3];
        tagArg = this.runs[runIdx][4];
        // Wrap tag
        if (tag == 5)
        {
          wrapping = tagArg == 1;
        }
        // Indent
        else if (tag == 4)
        {
          // Adds indentWidth and may raise the line height to indentHeight; both are reset to 0
          // here, so the tag only has an effect if a caller sets them.
          lineWidth += this.indentWidth;
          lineMaxHeight = this.indentHeight > lineMaxHeight ? this.indentHeight : lineMaxHeight;
        }
        // Alignment
        else if (tag == 2)
        {
          // Closes the current column at this point. Its width is the width so far minus the
          // earlier columns. For example, tags at widths 50 and 80 store 50 and 30, and addLine
          // later stores the rest as the last column. An alignment tag at the start of a line
          // stores a column of width 0.
          colWidth = lineWidth;
          for (int col = 0; col < this.columnCount; col++)
          {
            colWidth -= this.lineInfo[this.lineCount][4 + col];
          }
          this.lineInfo[this.lineCount][4 + this.columnCount] = colWidth;
          this.columnCount++;
        }
        // Font
        else if (tag == 3)
        {
          // The index must be within the fonts array; the line height grows to the tallest font
          // used on the line.
          this.currentFont = tagArg;
          lineMaxHeight = this.fonts[this.currentFont].getHeight() > lineMaxHeight ? this.fonts[this.currentFont].getHeight() : lineMaxHeight;
        }
        newStart = 1;
      }
      else
      {
        if (runType == 1)
        {
          // Newline runs keep the previous wordWidth but never use it.
          wordWidth = this.fonts[this.currentFont].getSubstringWidth(this.text, runStart, this.runs[runIdx][2]);
        }
        // Newline
        if (runType == 0)
        {
          // A newline on an empty line makes a blank line with font 0's height, which drawText
          // does not draw. Otherwise the line ends where the previous run ended, so the newline
          // characters themselves are never drawn.
          if (lineWidth <= 0 && newStart == 0)
          {
            this.lineInfo[this.lineCount][0] = runStart;
            if (addLine(1, 0, this.fonts[0].getHeight(), runStart + runLength, runStart + runLength) == false)
            {
              return;
            }
          }
          else
          {
            if (addLine(0, lineWidth, lineMaxHeight, this.runs[runIdx - 1][0] + this.runs[runIdx - 1][2], runStart + runLength) == false)
            {
              return;
            }
          }
          newStart = 0;
          lineWidth = 0;
          lineMaxHeight = this.fonts[this.currentFont].getHeight();
        }
        // Word wrap
        else if ((!wrapping && lineWidth + wordWidth >= this.wrapWidth - 2) || wordWidth >= this.wrapWidth - 2)
        {
          // Reached when a word is at least the usable width (wrapWidth - 2), or when wrapping is
          // off and the word overflows the line. The word is then split by character: each
          // character that would overflow starts a new line at that character.
          wrapStart = runStart;
          for (int pos = 0; pos < runLength; pos++)
          {
            charWidth = this.fonts[this.currentFont].getSubstringWidth(this.text, wrapStart + pos, 1);
            if (lineWidth + charWidth > this.wrapWidth - 2)
            {
              if (addLine(0, lineWidth, lineMaxHeight, runStart + pos, runStart + pos) == false)
              {
                return;
              }
              wrapStart = runStart + pos;
              newStart = 0;
              lineWidth = charWidth;
              lineMaxHeight = this.fonts[this.currentFont].getHeight();
            }
            else
            {
              lineWidth += charWidth;
            }
          }
        }
        else if (lineWidth + this.fonts[this.currentFont].getSubstringWidth(this.text, runStart, runLength) < this.wrapWidth - 2)
        {
          // The word fits, so it joins the current line.
          lineWidth += wordWidth;
        }
        else
        {
          // Otherwise the line breaks before the word, and the word starts the next line.
          if (addLine(0, lineWidth, lineMaxHeight, runStart, runStart) == false)
          {
            return;
          }
          lineWidth = this.fonts[this.currentFont].getSubstringWidth(this.text, runStart, runLength);
          newStart = 0;
          lineMaxHeight = this.fonts[this.currentFont].getHeight();
        }
      }
      // After the last run the open line is closed. When the text ends with a newline, one more
      // line is added after the one that newline closed. Empty text produces no lines, and
      // drawText then draws nothing.
      if (runIdx == this.runCount - 1)
      {
        if (runType != 0)
        {
          if (addLine(0, lineWidth, lineMaxHeight, runStart + runLength, runStart + runLength) == false)
          {
            return;
          }
        }
        else if (lineWidth <= 0 && newStart == 0)
        {
          this.lineInfo[this.lineCount][0] = runStart;
          if (addLine(1, 0, this.fonts[0].getHeight(), runStart + runLength, runStart + runLength) == false)
          {
            return;
          }
        }
        else
        {
          if (addLine(0, lineWidth, lineMaxHeight, this.runs[runIdx - 1][0] + this.runs[runIdx - 1][2], runStart + runLength) == false)
          {
            return;
          }
        }
      }
    }
    // Set only when both passes finish, so drawText never reads a half-built layout.
    this.layoutReady = true;
  }

  /**
   * When full, the array doubles (200 to 400, for example) and the rows are copied. The old array
   * is dropped and a collection is requested before the new one is stored.
   */
  private boolean addRun(int start, int type)
  {
    if (this.runCount == this.runCapacity)
    {
      this.runCapacity = this.runCapacity * 2;
      int[][] newRuns = new int[this.runCapacity][5];
      for (int i = 0; i < this.runCount; i++)
      {
        for (int j = 0; j < 5; j++)
        {
          newRuns[i][j] = this.runs[i][j];
        }
      }
      this.runs = null;
      System.gc();
      this.runs = newRuns;
    }
    // Only the start and type are set here; the length and tag fields come from setRunTag and
    // finishRun.
    this.runs[this.runCount][0] = start;
    this.runs[this.runCount][1] = type;
    return true;
  }

  /**
   * Writes to the row at runCount, the run opened by addRun but not yet finished, so it must come
   * before finishRun.
   */
  private void setRunTag(int tag, int value)
  {
    this.runs[this.runCount][3] = tag;
    this.runs[this.runCount][4] = value;
  }

  /**
   * Commits the open run and advances runCount; each addRun must be paired with one finishRun.
   */
  private void finishRun(int length)
  {
    this.runs[(this.runCount++)][2] = length;
  }

  /**
   * Closes the current line: it stores the blank flag, the width of the last column, the height
   * (also added to totalHeight) and the end index. It then pre-sets the next row's start to
   * nextStart and resets the column count for that line.
   */
  private boolean addLine(int blank, int width, int height, int lineEnd, int nextStart)
  {
    this.lineInfo[this.lineCount][3] = blank;
    int remaining = width;
    for (int j = 0; j < this.columnCount; j++)
    {
      remaining -= this.lineInfo[this.lineCount][4 + j];
    }
    // The last column's width is the total minus the earlier columns. With no alignment tags on
    // the line, this is the whole line width in slot 4.
    this.lineInfo[this.lineCount][4 + this.columnCount] = remaining;
    this.lineInfo[this.lineCount][2] = height;
    this.totalHeight += height;
    this.lineInfo[(this.lineCount++)][1] = lineEnd;
    // Growth happens after the increment, so a free row always exists at lineCount for the start
    // written below; drawText relies on that row when it reads one past the last line.
    if (this.lineCount == this.lineCapacity)
    {
      this.lineCapacity = this.lineCapacity * 2;
      int[][] newLines = new int[this.lineCapacity][8];
      for (int i = 0; i < this.lineCount; i++)
      {
        for (int j = 0; j < 8; j++)
        {
          newLines[i][j] = this.lineInfo[i][j];
        }
      }
      this.lineInfo = null;
      System.gc();
      this.lineInfo = newLines;
    }
    this.lineInfo[this.lineCount][0] = nextStart;
    this.columnCount = 0;
    return true;
  }

  /**
   * After this, drawText returns at once until a new layout completes.
   */
  public final void clearLayout()
  {
    this.runs = null;
    this.lineInfo = null;
    this.fonts = null;
    this.layoutReady = false;
  }

  /**
   * Replays every tag before the first visible line, so font, colour and alignment are correct at
   * scrollLine. It draws whole lines while they fit, splitting a line at its tags, and shows up
   * and down arrows when there is text above or below. The hasMoreLines flag it sets is what
   * scrollDown checks.
   */
  public final void drawText(Graphics g, int x, int y)
  {
    int lineHeight, remainingHeight, drawY, drawX, runEnd;
    int tagPos, pos;
    if (this.layoutReady == false)
    {
      return;
    }
    // State is reset on every draw because tags change the font, colour and alignment; the colour
    // is written into the shared BitmapFont objects themselves.
    this.currentFont = 0;
    this.currentColor = 16777215;
    this.fonts[this.currentFont].color = this.currentColor;
    tagPos = 0;
    this.alignment = 4;
    this.nextTagSearch = 0;
    this.renderRunIndex = -1;
    boolean hasMoreTags = findNextTag();
    // Apply the tags that precede the first visible line
    while((hasMoreTags != false) && (this.runs[this.renderRunIndex][0] < this.lineInfo[this.scrollLine][0]))
    {
      // Tags are replayed even if they sit on lines that scrolled off, so styles carry across
      // lines.
      applyTag();
      hasMoreTags = findNextTag();
    }
    // An up arrow is drawn whenever the view is scrolled past the first line.
    if (this.scrollLine != 0)
    {
      drawArrow(g, x + this.wrapWidth / 2, y + 1, 2, this.halfLineHeight, this.arrowColor);
    }
    // Calculate visible area
    if (this.totalHeight <= this.viewHeight)
    {
      remainingHeight = this.totalHeight;
      drawY = y;
    }
    else
    {
      // Arrow margins are reserved only when the text is taller than the view. For example, with
      // viewHeight 100 and halfLineHeight 6, the space left is 100 - 12 - 4 = 84, and the first
      // line starts at y + 8.
      remainingHeight = this.viewHeight - (this.halfLineHeight << 1) - 4;
      drawY = y + this.halfLineHeight + 2;
    }
    drawX = x + 1;
    lineHeight = this.lineInfo[this.scrollLine][2];
    int lineIdx = 0;
    // A line is drawn only if its full height fits; partial lines are never drawn.
    while(lineHeight <= remainingHeight)
    {
      int lineStart = this.lineInfo[this.scrollLine + lineIdx][0];
      int lineEnd = this.lineInfo[this.scrollLine + lineIdx][1];
      // The read above is in bounds even at lineCount, because addLine always leaves a spare row.
      if (this.scrollLine + lineIdx == this.lineCount)
      {
        break;
      }
      if (this.renderRunIndex > -1)
      {
        tagPos = this.runs[this.renderRunIndex][0];
      }
      this.columnCount = 0;
      // Each line starts at column 0 with the alignment left by earlier tags. For example, centred
      // with wrapWidth 160 and a 60-pixel column, drawX = 80 - 30 = 50, before x is added.
      if (this.alignment == 1)
      {
        drawX = this.wrapWidth / 2 - this.lineInfo[this.scrollLine + lineIdx][4 + this.columnCount] / 2;
      }
      else if (this.alignment == 8)
      {
        drawX = this.wrapWidth - 1 - this.lineInfo[this.scrollLine + lineIdx][4 + this.columnCount];
      }
      else if (this.alignment == 4)
      {
        drawX = 1;
      }
      drawX += x;
      // A line with no tag inside it is drawn in one call; otherwise it is drawn in segments split
      // at tag positions.
      if ((hasMoreTags != false) && (tagPos < lineEnd) && (tagPos >= lineStart))
      {
        // Draw the line in segments split at tag positions
        pos = lineStart;
        while (pos < lineEnd)
        {
          // Draws from pos up to the next tag or the line end. After the last tag, renderRunIndex
          // still points at that tag, whose position is now behind pos, so the rest of the line is
          // drawn to lineEnd.
          if ((lineEnd > pos && tagPos < pos) || tagPos > pos)
          {
            runEnd = lineEnd;
            if ((tagPos < lineEnd) && (tagPos > pos))
            {
              runEnd = tagPos;
            }
            this.fonts[this.currentFont].drawSubstring(g, this.text, pos, runEnd - pos, drawX, drawY, Graphics.TOP | Graphics.LEFT);
            drawX += this.fonts[this.currentFont].getSubstringWidth(this.text, pos, runEnd - pos);
            pos = runEnd;
            continue;
          }
          // A tag at pos is applied in place. An indent moves x, and an alignment tag repositions
          // x using the width of the column that follows it.
          applyTag();
          if (this.runs[this.renderRunIndex][3] == 4)
          {
            drawX += this.indentWidth;
          }
          else if (this.runs[this.renderRunIndex][3] == 2)
          {
            if (this.alignment == 1)
            {
              drawX = this.wrapWidth / 2 - this.lineInfo[this.scrollLine + lineIdx][4 + this.columnCount] / 2;
            }
            else if (this.alignment == 8)
            {
              drawX = this.wrapWidth - 1 - this.lineInfo[this.scrollLine + lineIdx][4 + this.columnCount];
            }
            else if (this.alignment == 4)
            {
              drawX = 1;
            }
            drawX += x;
          }
          // Skips the tag's own characters using the run length recorded during layout.
          pos = tagPos + this.runs[this.renderRunIndex][2];
          hasMoreTags = findNextTag();
          tagPos = this.runs[this.renderRunIndex][0];
        }
      }
      else
      {
        // Blank lines contain only a newline, so nothing is drawn for them.
        if (this.lineInfo[this.scrollLine + lineIdx][3] == 0)
        {
          this.fonts[this.currentFont].drawSubstring(g, this.text, lineStart, lineEnd - lineStart, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        }
      }
      remainingHeight -= lineHeight;
      drawY += lineHeight;
      if (this.scrollLine + lineIdx + 1 < this.lineCount)
      {
        lineHeight = this.lineInfo[this.scrollLine + lineIdx + 1][2];
      }
      lineIdx++;
    }
    // True when the loop stopped before the last line; this drives the down arrow and scrollDown.
    if (this.scrollLine + lineIdx == this.lineCount)
    {
      this.hasMoreLines = false;
    }
    else
    {
      this.hasMoreLines = true;
    }
    if (this.hasMoreLines != false)
    {
      drawArrow(g, x + this.wrapWidth / 2, y + this.viewHeight - ((this.halfLineHeight << 1) + 2) + this.halfLineHeight, 0, this.halfLineHeight, this.arrowColor);
    }
  }

  /**
   * Applies one tag run to the drawing state.
   */
  private void applyTag()
  {
    int tagType = this.runs[this.renderRunIndex][3];
    int tagValue = this.runs[this.renderRunIndex][4];
    // Alignment
    if (tagType == 2)
    {
      this.alignment = tagValue;
      // The increment makes the next width lookup use the column that follows this tag.
      this.columnCount += 1;
    }
    // Color
    else if (tagType == 1)
    {
      this.currentColor = tagValue;
      // Colour and font changes both write currentColor into the active font, because each
      // BitmapFont carries its own colour.
      this.fonts[this.currentFont].color = this.currentColor;
    }
    // Font
    else if (tagType == 3)
    {
      this.currentFont = tagValue;
      this.fonts[this.currentFont].color = this.currentColor;
    }
    // Pause/indent
    else if (tagType == 4)
    {
      this.pauseTime = tagValue;
    }
  }

  /**
   * Moves renderRunIndex to the next tag run. When none is left it returns false and leaves
   * renderRunIndex on the last tag found, which drawText still reads.
   */
  private boolean findNextTag()
  {
    if (this.renderRunIndex >= this.runCount)
    {
      return false;
    }
    for (int i = this.nextTagSearch; i < this.runCount; i++)
    {
      if (this.runs[i][1] == 2)
      {
        this.renderRunIndex = i;
        this.nextTagSearch = (this.renderRunIndex + 1);
        return true;
      }
    }
    return false;
  }

  /**
   * Draws a filled triangle as size + 1 lines; direction 0 is down, 1 left, 2 up and 3 right. For
   * up with size 6, i = 0 draws x-6..x+6 at y+6 and i = 6 draws a single point at y, so the tip is
   * at y.
   */
  public final void drawArrow(Graphics g, int x, int y, int directionIndex, int size, int color)
  {
    g.setColor(color);
    if (directionIndex == 0)
    {
      y -= size;
    }
    else if (directionIndex == 1)
    {
      x -= size;
      size /= 2;
    }
    else if (directionIndex == 3)
    {
      x += size;
      size /= 2;
    }
    // Left and right arrows use half the size, so they come out half as deep as the up and down
    // arrows.
    int i = 0;
    while(i <= size)
    {
      switch (directionIndex)
      {
        case 0: // Down arrow
          g.drawLine(x - size + i, y + size + i, x + size - i, y + size + i);
          break;
        case 1: // Left arrow
          g.drawLine(x + i, y + size / 2 + i, x + i, y + size / 2 - i);
          break;
        case 2: // Up arrow
          g.drawLine(x - size + i, y + size - i, x + size - i, y + size - i);
          break;
        case 3: // Right arrow
          g.drawLine(x - i, y + size / 2 + i, x - i, y + size / 2 - i);
          break;
      }
      i++;
    }
  }

  /**
   * Moves up at most one line per 200 ms of frame time while the key is held; the timer restarts
   * even when already at the top.
   */
  public final void scrollUp()
  {
    if (this.nextScrollTime <= frameStart)
    {
      if (this.scrollLine > 0)
      {
        this.scrollLine -= 1;
      }
      // The delay is measured from frameStart, not the wall clock, so scrolling advances at most
      // once per frame.
      this.nextScrollTime = frameStart + 200L;
    }
  }

  /**
   * Moves down only if the last drawText left lines below the view.
   */
  public final void scrollDown()
  {
    if (this.nextScrollTime <= frameStart)
    {
      if (this.hasMoreLines != false)
      {
        this.scrollLine += 1;
      }
      this.nextScrollTime = frameStart + 200L;
    }
  }

  /**
   * Clears the request and track state without touching the player; callers stop it first if
   * needed.
   */
  private static void resetMusic()
  {
    musicRequest = 0;
    pendingAction = 0;
    requestedTrack = -1;
    requestedLoop = false;
    currentTrack = -1;
    loopMusic = false;
    musicPlaying = false;
  }

  /**
   * Only records the request; processPending starts the track later on the loop thread.
   */
  public static final void requestMusic(int trackIndex, boolean loop)
  {
    musicRequest = 2;
    requestedTrack = trackIndex;
    requestedLoop = loop;
  }

  public static final void requestMusicMute(boolean mute)
  {
    pendingAction = mute ? 8 : 9;
  }

  public static final void requestMusicStop()
  {
    pendingAction = 10;
  }

  /**
   * Handles at most one queued action per call, and mute, unmute and stop take priority over track
   * requests. When a different track is requested while a player exists, this call only stops the
   * old one and returns with musicRequest still set. The next call finds player null and starts
   * the new track.
   */
  public static final void processPending()
  {
    if (pendingAction == 8)
    {
      setMuted(true);
      pendingAction = 0;
      return;
    }
    if (pendingAction == 9)
    {
      setMuted(false);
      pendingAction = 0;
      return;
    }
    if (pendingAction == 10)
    {
      stopMusic();
      resetMusic();
      pendingAction = 0;
      return;
    }
    switch (musicRequest)
    {
      case 2:
        if (player != null)
        {
          // The same looping track already playing is left running, and the request is just
          // cleared.
          if ((musicPlaying) && (requestedTrack == currentTrack) && (loopMusic))
          {
            break;
          }
          // Stop the old track; the new one starts on a later call
          stopMusic();
          return;
        }
        startMusic(true);
        musicPlaying = true;
        break;
      case 6:
        stopMusic();
        musicPlaying = false;
        break;
    }
    musicRequest = 0;
    requestedTrack = -1;
  }

  /**
   * trackNames and trackTypes are parallel arrays indexed by track number; the volume starts at 75
   * on the 0 to 100 scale used by VolumeControl.
   */
  public static final void setTracks(String[] trackNames, byte[] trackTypes)
  {
    resetMusic();
    GameView.trackNames = trackNames;
    GameView.trackTypes = trackTypes;
    volume = 75;
  }

  /**
   * With restart true, the requested track becomes current; with false, the current track is
   * replayed from the start, as when unmuting.
   */
  private static void startMusic(boolean restart)
  {
    try
    {
      if (restart)
      {
        currentTrack = requestedTrack;
        loopMusic = requestedLoop;
      }
      // While muted or at zero volume the track is still recorded as current, so a later unmute
      // can start it.
      if ((musicMuted) || (volume <= 0))
      {
        return;
      }
      // Any failure here, such as a missing resource or an unsupported type, is caught below and
      // leaves the music silent.
      InputStream stream = instance.getClass().getResourceAsStream("/" + trackNames[currentTrack]);
      try
      {
        player = Manager.createPlayer(stream, mimeTypes[trackTypes[currentTrack]]);
        player.prefetch();
        player.addPlayerListener(instance);
        if (loopMusic)
        {
          // A loop count of -1 makes the Player repeat without end.
          player.setLoopCount(-1);
        }
        volumeControl = (VolumeControl)player.getControl("VolumeControl");
        volumeControl.setLevel(volume);
        player.start();
        volumeControl = (VolumeControl)player.getControl("VolumeControl");
        volumeControl.setLevel(volume);
      }
      finally
      {
        stream.close();
      }
    }
    catch (Throwable e)
    {
    }
  }

  /**
   * Stops and deallocates the player unless it is already closed, then closes it and drops the
   * references; any exception is ignored.
   */
  public static final void stopMusic()
  {
    if (player != null)
    {
      try
      {
        // A closed Player throws IllegalStateException on stop and deallocate, so those calls are
        // skipped for it.
        if (player.getState() != Player.CLOSED)
        {
          player.stop();
          player.deallocate();
        }
        player.close();
        player = null;
        volumeControl = null;
        System.gc();
      }
      catch (Throwable e)
      {
      }
    }
  }

  /**
   * Muting stops playback entirely instead of lowering the volume; unmuting restarts currentTrack
   * from the beginning.
   */
  private static void setMuted(boolean mute)
  {
    musicMuted = mute;
    if (mute)
    {
      stopMusic();
    }
    else if (currentTrack != -1)
    {
      startMusic(false);
    }
    // After muting, stopMusic has cleared volumeControl, so this call only happens on unmute when
    // a player was started.
    if (volumeControl != null)
    {
      volumeControl.setMute(mute);
    }
  }

  /**
   * Only the end of a non-looping track clears musicPlaying, so a later request for the same track
   * starts it again.
   */
  public final void playerUpdate(Player player, String event, Object data)
  {
    if ((event == "endOfMedia") && (!loopMusic))
    {
      musicPlaying = false;
    }
  }

  /**
   * Moves the selection on key release and wraps at both ends. For example, with menuCount 5, up
   * at index 0 goes to 4. Each argument is a mask, so any of its keys counts. Up is checked first,
   * so if both are released in the same frame, only up applies.
   */
  public final void handleMenuNav(int upKey, int downKey)
  {
    if (isJustReleased(upKey))
    {
      if (menuIndex > 0)
      {
        menuIndex -= 1;
      }
      else
      {
        menuIndex = (menuCount - 1);
      }
      menuMoved = true;
    }
    else if (isJustReleased(downKey))
    {
      if (menuIndex < menuCount - 1)
      {
        menuIndex += 1;
      }
      else
      {
        menuIndex = 0;
      }
      menuMoved = true;
    }
  }

  /**
   * Uses record 1 of store "r": on first run the given data becomes the stored defaults, and
   * afterwards the stored bytes overwrite data.
   */
  public static final void loadRecord(byte[] data, int length)
  {
    readOrAddRecord(data, length, 1);
  }

  public static final void readOrAddRecord(byte[] data, int length, int recordIndex)
  {
    try
    {
      RecordStore store = RecordStore.openRecordStore("r", true);
      try
      {
        // addRecord takes the next free id, which equals recordIndex only when the store has
        // recordIndex - 1 records, as with index 1 on an empty store.
        if (store.getNumRecords() < recordIndex)
        {
          store.addRecord(data, 0, length);
        }
        else
        {
          // data must be at least as long as the stored record; any failure is ignored and leaves
          // data unchanged.
          store.getRecord(recordIndex, data, 0);
        }
      }
      finally
      {
        store.closeRecordStore();
      }
    }
    catch (Throwable e)
    {
    }
  }

  public static final void saveRecord(byte[] data, int length)
  {
    updateRecord(data, length, 1);
  }

  /**
   * setRecord fails if the record does not exist yet, and the error is ignored, so readOrAddRecord
   * must have created it first.
   */
  public static final void updateRecord(byte[] data, int length, int recordIndex)
  {
    try
    {
      RecordStore store = RecordStore.openRecordStore("r", true);
      try
      {
        store.setRecord(recordIndex, data, 0, length);
      }
      finally
      {
        store.closeRecordStore();
      }
    }
    catch (Throwable e)
    {
    }
  }

  public GameView(virtuatennis midlet)
  {
    // Passing false keeps key events flowing to keyPressed and keyReleased.
    super(false);
    targetFps = 10L;
    instance = this;
    clipStack = new int[16][4];
    screenHistory = new int[16];
    pendingScreen = 0;
    currentScreen = -1;
    running = true;
    this.softKeyCommands = new Command[2];
    fullRepaint = true;
    chromeDirty = true;
    resetTextLayout();
    // Full-screen mode and the soft-key font must be set before relayout, because relayout reads
    // the canvas size and subtracts the font height.
    initSoftKeyFont();
    setFullScreenMode(true);
    GameView.midlet = midlet;
    resetKeys();
    menuFont = new BitmapFont();
    menuFont.setFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    menuFont.shadowColor = 3355443;
    menuFont.setShadowOffset(1, 1);
    relayout();
    historyCount = 0;
  }

  /**
   * The screen is drawn directly onto g, shifted by the centring offset. The soft-key bar below
   * gameHeight is redrawn only when a full repaint is due or the commands changed. A pending cheat
   * flash covers the whole canvas in white for one paint and requests a full repaint afterwards.
   */
  public final void paint(Graphics g)
  {
    // A full repaint requested by the loop applies to this paint only.
    fullRepaint = pendingFullRepaint;
    pendingFullRepaint = false;
    menuMoved = false;
    if (g == null)
    {
      return;
    }
    GameView.currentGraphics = g;

    if (backBufferGraphics == null)
    {
      return;
    }

    // The translation lets drawScreen use coordinates relative to the centred buffer area.
    g.translate(offsetX, offsetY);
    drawScreen(currentGraphics, backBufferGraphics);
    // Resets the translation to the origin so the soft-key bar is drawn in screen coordinates.
    g.translate(-g.getTranslateX(), -g.getTranslateY());

    if ((fullRepaint) || (chromeDirty))
    {
      g.setClip(0, 0, getWidth(), getHeight());
      g.setColor(4386);
      g.fillRect(0, gameHeight, getWidth(), getHeight() - gameHeight);

      Command cmd;
      if (softKeys[0] != null)
      {
        cmd = softKeys[0];
        softKeyFont.drawTextAnchored(g, cmd.getLabel(), 2, gameHeight, Graphics.TOP | Graphics.LEFT);
      }
      if (softKeys[1] != null)
      {
        cmd = softKeys[1];
        int labelWidth = softKeyFont.getStringWidth(cmd.getLabel());
        softKeyFont.drawTextAnchored(g, cmd.getLabel(), getWidth() - labelWidth - 2, gameHeight, Graphics.TOP | Graphics.LEFT);
      }
      chromeDirty = false;
    }

    fullRepaint = false;

    if (cheatFlash)
    {
      g.setColor(0xFF, 0xFF, 0xFF);
      g.fillRect(0, 0, getWidth(), getHeight());
      cheatFlash = false;
      pendingFullRepaint = true;
      menuMoved = false;
    }
  }

  /**
   * Copies the back buffer onto the Graphics from the latest paint, clipped to the buffer size.
   */
  public static final void flushBuffer()
  {
    if (currentGraphics != null)
    {
      currentGraphics.setClip(0, 0, bufferWidth, bufferHeight);
      currentGraphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * Cheat input is checked only while expired is false; every key still goes through normal
   * handling.
   */
  public final void keyPressed(int keyCode)
  {
    if (!this.expired)
    {
      checkCheat(keyCode);
    }
    handleKeyDown(keyCode);
  }

  public final void keyReleased(int keyCode)
  {
    handleKeyUp(keyCode);
  }

  /**
   * Vibrates for 200 ms; stopVibrate passes 0, which stops any vibration.
   */
  public static final void vibrate()
  {
    virtuatennis.display.vibrate(200);
  }

  public static final void stopVibrate()
  {
    virtuatennis.display.vibrate(0);
  }

  /**
   * Reads 380 newline-terminated lines from entry languageIndex of l.wad into texts, using the
   * platform default encoding. Each line must be under 2048 bytes and have at least one byte
   * before its newline. An empty line would give a length of -1, the String constructor would
   * throw, and the catch would end the load early.
   */
  public final void loadTexts(int languageIndex)
  {
    try
    {
      InputStream stream = openEntry("l.wad", languageIndex);
      try
      {
        texts = new String[380];
        byte[] buffer = new byte[2048];
        for (int i = 0; i < 380; i++)
        {
          int pos=0;
          byte b = (byte)(stream.read() & 0xFF);
          while (b != 10)
          {
            buffer[pos] = b;
            b = (byte)(stream.read() & 0xFF);
            pos++;
          }
          // The byte just before each newline is left out of the string.
          texts[i] = new String(buffer, 0, pos - 1);
        }
      }
      finally
      {
        stream.close();
      }
      System.gc();
    }
    catch (Throwable e)
    {
    }
  }

  /**
   * Rebuilds the buffer only when the reported size differs from the stored one.
   */
  public final void sizeChanged(int newWidth, int newHeight)
  {
    if ((screenWidth != newWidth) || (gameHeight != newHeight))
    {
      relayout();
    }
  }

  /**
   * Also called with null before any paint, which resets only the stack.
   */
  public static final void resetClip(Graphics g)
  {
    clipDepth = 0;
    clipStack[clipDepth][0] = 0;
    clipStack[clipDepth][1] = 0;
    clipStack[clipDepth][2] = screenWidth;
    clipStack[clipDepth][3] = gameHeight;
    if (g != null)
    {
      g.setClip(0, 0, screenWidth, gameHeight);
    }
  }

  /**
   * Caps the buffer at 178 x 220 and centres it; the shift binds looser than the subtraction, so
   * each offset is half the difference. For example, a 240 x 320 screen with a 20-pixel soft-key
   * font gives gameHeight 300, offsetX 31 and offsetY 40. Each call allocates a new Image.
   */
  public void relayout()
  {
    screenWidth = getWidth();
    if (softKeyFont != null)
    {
      gameHeight = getHeight() - softKeyFont.getHeight();
    }
    else
    {
      gameHeight = getHeight();
    }
    bufferWidth = Math.min(screenWidth, 178);
    bufferHeight = Math.min(gameHeight, 220);
    offsetX = screenWidth - bufferWidth >> 1;
    offsetY = gameHeight - bufferHeight >> 1;
    backBuffer = Image.createImage(bufferWidth, bufferHeight);
    backBufferGraphics = backBuffer.getGraphics();
    resetClip(null);
    pendingFullRepaint = true;
  }

  /**
   * The loop sees hidden, stops the music and suspends itself.
   */
  public final void hideNotify()
  {
    hidden = true;
    onInterrupt();
  }

  /**
   * Synchronized with the loop's block that sets suspended, so clearing suspended here also
   * releases waitWhileSuspended.
   */
  public final synchronized void showNotify()
  {
    suspended = false;
    chromeDirty = true;
    hidden = false;
  }

  /**
   * The frame period is 1000 / targetFps, which is 100 ms at 10. The thread sleeps for the rest of
   * the period, but always at least 20 ms. For example, 30 ms of work gives a 70 ms sleep, and 85
   * ms of work gives 20 ms, because 85 + 20 is not below 100.
   */
  private synchronized void throttleFrame()
  {
    frameNow = System.currentTimeMillis();
    long elapsed = frameNow - frameStart;
    long target;
    if (0L != targetFps)
    {
      target = 1000L / targetFps;
    }
    else
    {
      target = 100L;
    }
    long delay;
    if (elapsed + 20L < target)
    {
      delay = target - elapsed;
    }
    else
    {
      delay = 20L;
    }
    if (delay > 0L)
    {
      try
      {
        Thread.sleep(delay);
      }
      catch (Exception e)
      {
      }
    }
  }

  public final void startThread()
  {
    new Thread(this).start();
  }

  /**
   * The first call does one-time setup: it converts the language flags, queues the language
   * screen, sets expired and starts the frame timer. Each loop pass then handles keys, commands,
   * screen switches, update, pause handling, paint, music and throttling, in that order.
   */
  public final void run()
  {
    if (initialized != true)
    {
      // Convert the language bit flags into indices
      for (int i = 0; i < languageOrder.length; i++)
      {
        // Finds the bit position of the flag. For example, 8 shifts four times to give bitIndex 4,
        // so the index is 3; that index is then replaced by its position in languageIds.
        int bitIndex = 0;
        for (int val = languageOrder[i]; val > 0; val >>= 1)
        {
          bitIndex++;
        }
        languageOrder[i] = bitIndex - 1;
        for (int j = 0; j < languageIds.length; j++)
        {
          if (languageOrder[i] == languageIds[j])
          {
            languageOrder[i] = j;
            break;
          }
        }
      }
      // Queues the language menu; it becomes current when the loop first checks pendingScreen.
      setScreen(-2);
      long buildTime = 1148551003000L;
      long now = System.currentTimeMillis();
      // expired is set when the clock reads at or before a fixed timestamp, or more than a fixed
      // span after it; its only effect is to turn off cheat input.
      if ((now <= buildTime) || (now - buildTime > 5184000000L))
      {
        expired = true;
      }
      frameNow = System.currentTimeMillis();
      frameStart = frameNow;
      initialized = true;
    }
    while (running)
    {
      // Keys are snapshotted before commands and updates so the whole frame sees one key state.
      updateKeyState();
      handleCommand();
      // The switch happens before the update, so onScreenExit and onScreenEnter run before the new
      // screen's first update.
      if (pendingScreen != -1)
      {
        onScreenExit();
        currentScreen = pendingScreen;
        pendingScreen = -1;
        onScreenEnter();
        pendingFullRepaint = true;
        menuMoved = false;
      }
      onScreenUpdate();
      // While the app was hidden, releases may have been missed, so after resuming the key state
      // is cleared and a full repaint is queued.
      if (hidden)
      {
        stopMusic();
        synchronized (this)
        {
          suspended = hidden;  // false if showNotify came in the meantime
        }
        waitWhileSuspended();
        onInterrupt();
        resetKeys();
        pendingFullRepaint = true;
        hidden = false;
      }
      repaint();
      serviceRepaints();
      // Music actions run after the paint, on this thread, so the Player is only touched here and
      // from key interrupts.
      processPending();
      throttleFrame();
      // Adds a nominal 100 ms per frame, whatever time actually passed.
      elapsedTime += 100;
    }
    // running is cleared only by screen -9, which ends the application.
    if (!running)
    {
      midlet.notifyDestroyed();
    }
  }

  /**
   * Polls every 300 ms; an interrupt also ends the wait.
   */
  public final void waitWhileSuspended()
  {
    try
    {
      while (suspended)
      {
        Thread.sleep(300L);
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Once 15 entries are stored, further pushes are ignored and the screen does not change.
   */
  public static final void pushScreen(int screenId)
  {
    if (historyCount < 15)
    {
      historyCount += 1;
      screenHistory[historyCount] = screenId;
      pendingScreen = screenId;
    }
  }

  /**
   * The new screen's elapsedTime counts from zero.
   */
  public static final void setScreen(int screenId)
  {
    elapsedTime = 0;
    pushScreen(screenId);
  }

  /**
   * The language menu starts with one entry per language, the first entry selected and the English
   * labels.
   */
  public boolean onScreenEnter()
  {
    boolean handled = false;
    switch (currentScreen)
    {
      case -2:
        menuCount = languageNames.length;
        menuIndex = 0;
        setSoftKeyLabels(menuLabels[0][1], menuLabels[0][0]);
        handled = true;
        break;
    }
    return handled;
  }

  /**
   * The language screen confirms on release of FIRE or 5, or when the select soft key set
   * menuConfirmed. It then loads that language's texts and moves to screen 0; otherwise it moves
   * the selection and relabels the soft keys in the highlighted language.
   */
  public boolean onScreenUpdate()
  {
    boolean handled = false;
    frameStart = System.currentTimeMillis();
    switch (currentScreen)
    {
      case -9:
        running = false;
        break;
      case -2:
        if ((isJustReleased(KEY_FIRE | KEY_5)) || (menuConfirmed == true))
        {
          // menuSelected is a position in the menu; languageOrder turns it into the entry index in
          // l.wad.
          loadTexts(languageOrder[menuSelected]);
          setScreen(0);
          setSoftKeyLabels(" ", " ");
        }
        else
        {
          handleMenuNav(KEY_UP | KEY_2, KEY_DOWN | KEY_8);
          // Labels are replaced only when the selection changes, which avoids repainting the bar
          // every frame.
          if (menuSelected != menuIndex)
          {
            menuSelected = menuIndex;
            setSoftKeyLabels(menuLabels[languageOrder[menuSelected]][1], menuLabels[languageOrder[menuSelected]][0]);
          }
        }
        handled = true;
        break;
    }
    return handled;
  }

  public boolean onScreenExit()
  {
    boolean handled = false;
    switch (currentScreen)
    {
      case -2:
      {
        // menuFont is kept when going to screen -8 and released otherwise.
        if (pendingScreen != -8)
        {
          menuFont = null;
        }
        System.gc();
        setSoftKeyLabels(" ", " ");
        handled = true;
        break;
      }
    }
    return handled;
  }

  /**
   * Subtracting offsetX and offsetY cancels the translation paint applied, so the language list is
   * centred on the full game area, not on the buffer.
   */
  public boolean drawScreen(Graphics g, Graphics bufferGraphics)
  {
    boolean handled = false;
    switch (currentScreen)
    {
      case -2:
      {
        g.setColor(0);
        // After the translation, this fill covers the whole game area.
        g.fillRect(-offsetX, -offsetY, screenWidth, gameHeight);
        BitmapFont font = menuFont;  // onScreenExit on the game thread may drop it while this paints
        if (font == null)
        {
          break;
        }
        int lineHeight = font.getHeight() + 1;
        // The shift binds looser than the subtraction, so the list's top is half of the leftover
        // height: with gameHeight 300 and 5 lines of 21 pixels, it is 97.
        int startY = gameHeight - languageNames.length * lineHeight >> 1;
        for (int i = 0; i < languageOrder.length; i++)
        {
          font.color = menuSelected == i ? 16777215 : 7829367;
          String label = languageNames[languageOrder[i]];
          if (menuSelected == i)
          {
            label = "* " + label + " *";
          }
          font.drawTextAnchored(g, label, screenWidth / 2 - offsetX, startY + lineHeight * i - offsetY, Graphics.TOP | Graphics.HCENTER);
        }
        handled = true;
        break;
      }
    }
    return handled;
  }

  /**
   * Consumes pendingCommand only when the current screen handled it; with nothing pending, it
   * returns true.
   */
  public boolean handleCommand()
  {
    boolean handled = false;
    if (pendingCommand != null)
    {
      Command cmd = pendingCommand;
      switch (currentScreen)
      {
        case -2:
          // The select label sets menuConfirmed for the next update, and the exit label queues
          // screen -9, which stops the loop.
          if (cmd.getLabel() == menuLabels[languageOrder[menuSelected]][1])
          {
            menuConfirmed = true;
          }
          else if (cmd.getLabel() == menuLabels[languageOrder[menuSelected]][0])
          {
            setScreen(-9);
          }
          handled = true;
          break;
      }
      if (handled)
      {
        pendingCommand = null;
        pendingDisplayable = null;
      }
    }
    else
    {
      handled = true;
    }
    return handled;
  }

  /**
   * The left label becomes an OK command in softKeys[0] and the right label a CANCEL command in
   * softKeys[1].
   */
  public final void setSoftKeyLabels(String leftLabel, String rightLabel)
  {
    setSoftKeyLabel(1, leftLabel);
    setSoftKeyLabel(2, rightLabel);
  }

  /**
   * Slots are 1-based here. The command is replaced only when its label changes, and the new
   * command's type decides which softKeys entry addCommand fills.
   */
  public final void setSoftKeyLabel(int slot, String label)
  {
    slot--;
    if ((this.softKeyCommands[slot] == null) || (!this.softKeyCommands[slot].getLabel().equals(label)))
    {
      if (this.softKeyCommands[slot] != null)
      {
        removeCommand(this.softKeyCommands[slot]);
      }
      this.softKeyCommands[slot] = new Command(label, slot == 0 ? Command.OK : Command.CANCEL, 1);
      addCommand(this.softKeyCommands[slot]);
    }
  }

  public static final void initSoftKeyFont()
  {
    softKeyFont = new BitmapFont();
    softKeyFont.setFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    softKeyFont.color = 16777215;
  }

  /**
   * Stores the command in the drawn soft-key slot instead of registering it with the platform;
   * command types not listed are ignored.
   */
  public final void addCommand(Command cmd)
  {
    if (cmd != null)
    {
      switch (cmd.getCommandType())
      {
        case Command.SCREEN:
        case Command.OK:
        case Command.ITEM:
          softKeys[0] = cmd;
          break;
        case Command.BACK:
        case Command.CANCEL:
        case Command.HELP:
        case Command.STOP:
        case Command.EXIT:
          softKeys[1] = cmd;
          break;
      }
    }
    chromeDirty = true;
  }

  /**
   * Only clears a slot that holds this exact command; either way, the bar is marked for redraw.
   */
  public final void removeCommand(Command cmd)
  {
    if (cmd == softKeys[0])
    {
      softKeys[0] = null;
    }
    else if (cmd == softKeys[1])
    {
      softKeys[1] = null;
    }
    chromeDirty = true;
  }

  /**
   * Stores the command for handleCommand on the loop thread. An empty slot stores null, which
   * handleCommand treats as nothing pending.
   */
  public static final void fireLeftSoftKey()
  {
    pendingCommand = softKeys[0];
    pendingDisplayable = null;
  }

  public static final void fireRightSoftKey()
  {
    pendingCommand = softKeys[1];
    pendingDisplayable = null;
  }

  /**
   * Called for interrupt keys and after resuming from hide; it does nothing here.
   */
  public void onInterrupt() {}

  /**
   * Reads byte by byte to the end of the stream; returns null if anything other than EOFException
   * fails.
   */
  public static final byte[] readAll(InputStream is)
  {
    byte[] buffer = null;
    try
    {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      try
      {
        int c;
        while ((c = is.read()) != -1)
        {
          bos.write(c);
        }
      }
      catch (EOFException e) {}
      buffer = bos.toByteArray();
      bos.close();
    }
    catch (Throwable e) {}
    return buffer;
  }

  /**
   * Repeats read until length bytes have arrived or the stream ends; errors are ignored, so the
   * buffer may be only partly filled.
   */
  public static final void readFully(InputStream stream, byte[] buffer, int length)
  {
    try
    {
      int totalRead = 0;
      int bytesRead;
      do
      {
        bytesRead = stream.read(buffer, totalRead, length - totalRead);
        totalRead += bytesRead;
      } while ((bytesRead != -1) && (totalRead < length));
    }
    catch (Throwable e)
    {
    }
  }

  /**
   * The resource starts with a 4-byte big-endian entry count, followed by one 8-byte header record
   * per entry. The first 4 bytes of a record are the entry's data offset, counted from the end of
   * the header. The method returns the stream positioned at the entry's data, or null on any
   * failure; the caller must close it.
   */
  public static final InputStream openEntry(String filename, int entryIndex)
  {
    try
    {
      InputStream stream = instance.getClass().getResourceAsStream("/" + filename);
      int ch0 = stream.read() & 0xFF;
      int ch1 = stream.read() & 0xFF;
      int ch2 = stream.read() & 0xFF;
      // The fourth byte is not masked into a variable, but the & binds tighter than the |, so the
      // value is the same.
      int count = ch0 << 24 | ch1 << 16 | ch2 << 8 | stream.read() & 0xFF;
      dataOffset = -1;
      for (int j = 0; j <= entryIndex; j++)
      {
        ch0 = stream.read() & 0xFF;
        ch1 = stream.read() & 0xFF;
        ch2 = stream.read() & 0xFF;
        dataOffset = ch0 << 24 | ch1 << 16 | ch2 << 8 | stream.read() & 0xFF;
        stream.read();
        stream.read();
        stream.read();
        stream.read();
      }
      // Skips the rest of the header and then the offset. For example, with count 5 and entry 2,
      // three records have been read, so 2 * 8 = 16 header bytes plus the offset remain to skip.
      int remaining = dataOffset + (count - entryIndex - 1) * 2 * 4;
      while (remaining > 0)
      {
        remaining = (int)(remaining - stream.skip(remaining));
      }
      return stream;
    }
    catch (Throwable e) {}
    return null;
  }

  /**
   * Advances one step for each matching key; the last match toggles cheatEnabled, requests a white
   * flash and starts over.
   */
  private void checkCheat(int keyCode)
  {
    if (this.expired) return;
    if (cheatCode[this.cheatProgress] == keyCode)
    {
      if (this.cheatProgress == cheatCode.length - 1)
      {
        cheatEnabled = !cheatEnabled;
        this.cheatFlash = true;
        this.cheatProgress = 0;
      }
      else
      {
        this.cheatProgress = (this.cheatProgress + 1);
      }
    }
    else
    {
      // A mismatch restarts from the beginning without testing this key as the first code.
      this.cheatProgress = 0;
    }
  }
}
