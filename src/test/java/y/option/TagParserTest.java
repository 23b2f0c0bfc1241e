package y.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TagParserTest {

  /** The text before each tag is read up to the tag's end, also when the tag ends the string. */
  @Test(timeout = 5000)
  public void readTagTextStopsAtTheEndOfTheTag() {
    // The tag ends the string; the timeout fails a read that does not stop there.
    assertEquals("x ", TagParser.readTagText(new TagTokenizer("x <tag k=\"1\">"), "tag"));
    TagTokenizer st = new TagTokenizer("a <tag k=\"1\"> b <tag k=\"2\">");
    assertEquals("a ", TagParser.readTagText(st, "tag"));
    // The same tokenizer goes on after the first tag; the text keeps its spaces.
    assertEquals(" b ", TagParser.readTagText(st, "tag"));
  }

  /** A value without quotes is dropped with the tag's end instead of failing. */
  @Test
  public void anUnquotedValueIsDropped() {
    // An unquoted value yields no properties.
    assertTrue(TagParser.findTagProperties(new TagTokenizer("<tag a=1>"), "tag").isEmpty());
  }
}
