package y.option;

import java.util.StringTokenizer;

// splits on whitespace, quotes, '=' and angle brackets, returning the delimiters as tokens
class TagTokenizer extends StringTokenizer {

  public TagTokenizer(String str) {
    // The trailing true returns each delimiter character, including every single space, as its own
    // token.
    super(str, "\t\n\r\f\"=<> ", true);
  }
}
