package y.option;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OptionHandlerTest {

  /** getEnum gives the selected index, get and getString the selected value, also after a choice. */
  @Test
  public void enumGivesIndexAndValue() {
    OptionHandler oh = new OptionHandler("T");
    oh.addEnum("E", new String[] {"A", "B", "C"}, 2);
    assertEquals(2, oh.getEnum("E"));
    assertEquals("C", oh.get("E"));
    oh.set("E", "A");
    assertEquals(0, oh.getEnum("E"));
    assertEquals("A", oh.getString("E"));
  }

  /** A ranged int or double editor keeps its value when a number outside the range is typed. */
  @Test
  public void rangedEditorsRejectValuesOutsideTheBounds() {
    OptionHandler oh = new OptionHandler("T");
    oh.addInt("I", 20, 5, 300);
    oh.addDouble("D", 1.5, 0.1, 10);
    typeAndAdopt(oh.getItem("I"), "301");
    typeAndAdopt(oh.getItem("D"), "0.05");
    assertEquals(20, oh.getInt("I"));
    assertEquals(1.5, oh.getDouble("D"), 0);
    typeAndAdopt(oh.getItem("I"), "300");
    typeAndAdopt(oh.getItem("D"), "10");
    assertEquals(300, oh.getInt("I"));
    assertEquals(10, oh.getDouble("D"), 0);
  }

  private static void typeAndAdopt(OptionItem item, String text) {
    ((SliderPanel) item.getEditor()).getTextField().setText(text);
    item.adoptEditorValue();
  }
}
