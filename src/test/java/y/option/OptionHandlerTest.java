package y.option;

import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;

import org.junit.Test;

public class OptionHandlerTest {

  /** A ranged double editor keeps its value when a number outside the range is typed. */
  @Test
  public void rangedDoubleEditorRejectsValuesOutsideTheBounds() {
    OptionHandler oh = new OptionHandler("T");
    // Starts at 1.5, within 0.1 to 10.
    oh.addDouble("D", 1.5, 0.1, 10);
    // 0.05 is below the minimum, so the value stays 1.5.
    typeAndAdopt(oh.getItem("D"), "0.05");
    assertEquals(1.5, oh.getDouble("D"), 0);
    // The bound itself is accepted, so the range is inclusive.
    typeAndAdopt(oh.getItem("D"), "10");
    assertEquals(10, oh.getDouble("D"), 0);
  }

  /** A value or maximum with decimals keeps its last step, also when the labels are switched off. */
  @Test
  public void sliderKeepsDecimalValues() {
    // 0.29 needs both decimals, so it must not round to a coarser step.
    SliderPanel panel = new SliderPanel(0.0, 1.0, 0.29, 2);
    assertEquals(0.29, panel.getDoubleValue(), 1e-9);
    panel.setPaintLabels(false);
    assertEquals(0.29, panel.getDoubleValue(), 1e-9);
    // The maximum 0.3, with one decimal, must be reachable exactly.
    assertEquals(0.3, new SliderPanel(0.1, 0.3, 0.3, 1).getDoubleValue(), 1e-9);
  }

  /** An enum item made without entries gets an editor, which shows the first entry added. */
  @Test
  public void anEmptyEnumItemGetsAnEditor() {
    EnumOptionItem item = new EnumOptionItem("E");
    // The editor is made before any entry exists; adding one must update it.
    JComboBox combo = (JComboBox) item.getEditor();
    item.add("a");
    assertEquals("a", item.getValue());
    assertEquals("a", combo.getSelectedItem());
  }

  /**
   * Types into the slider's text field, then makes the item take the editor's value.
   */
  private static void typeAndAdopt(OptionItem item, String text) {
    ((SliderPanel) item.getEditor()).getTextField().setText(text);
    item.adoptEditorValue();
  }
}
