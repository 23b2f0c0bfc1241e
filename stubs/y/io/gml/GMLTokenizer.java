// Small stand-in for the missing graph library class: splits GML text into keys and values and drives the item parsers.
package y.io.gml;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads GML text: a list of keys, each followed by an integer, a real, a quoted string or a
 * bracketed list. Strings go to {@link ItemParser#attribute}, numbers (Integer, or Double when they
 * have a point or exponent) to {@link ItemParser#addAttribute}; a list goes to the child the
 * parser registered for its key, or is skipped when there is none.
 */
public class GMLTokenizer {
  private final StringBuilder text = new StringBuilder();
  private int pos;

  /** Reads the whole text from the given reader. */
  public GMLTokenizer(Reader in) throws IOException {
    char[] buffer = new char[8192];
    for (int n; (n = in.read(buffer)) > 0;) {
      text.append(buffer, 0, n);
    }
  }

  /** Feeds the top-level keys and values to the given parser. */
  public void parse(ItemParser root) throws IOException {
    parseList(root);
  }

  private void parseList(ItemParser p) throws IOException {
    for (String key = nextWord(); key != null && !key.equals("]"); key = nextWord()) {
      skipSpace();
      if (pos >= text.length()) {
        throw new IOException("GML ends after key " + key);
      }
      char c = text.charAt(pos);
      if (c == '[') {
        pos++;
        ItemParser child = p == null ? null : p.getChild(key);
        if (child != null) {
          child.begin();
        }
        parseList(child);
        if (child != null) {
          child.end();
          p.childFinished(child);
        }
      } else if (c == '"') {
        int close = text.indexOf("\"", pos + 1);
        if (close < 0) {
          throw new IOException("GML string not closed after key " + key);
        }
        String s = unescape(text.substring(pos + 1, close));
        pos = close + 1;
        if (p != null) {
          p.attribute(key, s);
        }
      } else {
        String word = nextWord();
        Object value = word.indexOf('.') >= 0 || word.indexOf('e') >= 0 || word.indexOf('E') >= 0
            ? (Object) Double.valueOf(word) : (Object) Integer.valueOf(word);
        if (p != null) {
          p.addAttribute(key, value);
        }
      }
    }
  }

  /** Returns the next run of non-blank characters, "[" and "]" standing alone, or null at the end. */
  private String nextWord() {
    skipSpace();
    if (pos >= text.length()) {
      return null;
    }
    int start = pos;
    char c = text.charAt(pos++);
    if (c != '[' && c != ']') {
      while (pos < text.length() && !Character.isWhitespace(c = text.charAt(pos))
          && c != '[' && c != ']') {
        pos++;
      }
    }
    return text.substring(start, pos);
  }

  private void skipSpace() {
    while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
      pos++;
    }
  }

  /** Undoes the escapes GMLEncoder writes: &quot;, &amp; and &#x hex;. */
  static String unescape(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '&' && s.startsWith("&quot;", i)) {
        sb.append('"');
        i += 5;
      } else if (c == '&' && s.startsWith("&amp;", i)) {
        sb.append('&');
        i += 4;
      } else if (c == '&' && s.startsWith("&#x", i) && s.indexOf(';', i) > 0) {
        int end = s.indexOf(';', i);
        sb.append((char) Integer.parseInt(s.substring(i + 3, end), 16));
        i = end;
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
