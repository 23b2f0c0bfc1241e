/*
 * Pairs a JSlider with a text field to edit one number. Values become integer slider positions:
 * the minimum is subtracted and the difference multiplied by a power of ten, the scale. Moving the
 * slider rewrites the text through a change listener. Pressing Enter in the field, or reading the
 * value, parses the text back through commitText, which reverts out-of-range input or widens the
 * range when expansion is allowed. Integer mode uses scale 1 and shows no decimals. The undefined
 * flag blanks the field until the slider or valid text sets a value again.
 */
package y.option;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Helper class to allow using a slider as the editor for OptionItems.
 */
class SliderPanel extends JPanel {

  JSlider slider;
  JTextField textField;

  double minValue;
  double maxValue;
  /**
   * Reset to zero by every configureRange call, so it currently never shifts a conversion.
   */
  double offset;
  double span;
  /**
   * Ten to the power of the decimals: 2 decimals give 100, so one slider step is 0.01.
   */
  double scale;

  /**
   * When set, typed values beyond the bound widen the range instead of being rejected.
   */
  boolean maxExpandable;
  boolean minExpandable;
  boolean integerMode;
  boolean paintLabels = true;

  boolean undefined;

  public SliderPanel(int minValue, int maxValue, int value) {
    initialize(minValue, maxValue, value, 0, true);
  }

  public SliderPanel(int minValue, int maxValue, int value, int sliderWidth, int textFieldWidth) {
    initialize(minValue, maxValue, value, 0, true);
    slider.setPreferredSize(new Dimension(sliderWidth, slider.getPreferredSize().height));
    textField.setPreferredSize(new Dimension(textFieldWidth, textField.getPreferredSize().height));
  }

  public SliderPanel(double minValue, double maxValue, double value, int scale) {
    initialize(minValue, maxValue, value, scale, false);
  }

  public SliderPanel(double minValue, double maxValue, double value, int sliderWidth, int textFieldWidth) {
    this(minValue, maxValue, value, sliderWidth, textFieldWidth, 2);
  }

  public SliderPanel(double minValue, double maxValue, double value, int sliderWidth, int textFieldWidth, int scale) {
    initialize(minValue, maxValue, value, scale, false);
    slider.setPreferredSize(new Dimension(sliderWidth, slider.getPreferredSize().height));
    textField.setPreferredSize(new Dimension(textFieldWidth, textField.getPreferredSize().height));
  }

  public void setMinExpandable(boolean expandable) {
    minExpandable = expandable;
  }

  public void setMaxExpandable(boolean expandable) {
    maxExpandable = expandable;
  }

  //sets whether the slider should paint its
  //min/max labels.
  public void setPaintLabels(boolean paint) {
    // Rebuilding the range with the current value refreshes the labels without moving the slider.
    paintLabels = paint;
    //refresh the slider
    configureRange(minValue, maxValue, toValue(slider.getValue()));
  }

  public double getDoubleValue() {
    // Commits typed text first, so a value entered without pressing Enter still counts.
    commitText();
    return toValue(slider.getValue());
  }

  public int getIntValue() {
    return (int) getDoubleValue();
  }

  public Object getValue() {
    if (integerMode) {
      return new Integer(getIntValue());
    }
    return new Double(getDoubleValue());
  }

  public void setDoubleValue(double value) {
    configureRange(minValue, maxValue, value);
  }

  public void setIntValue(int value) {
    setDoubleValue(value);
  }

  public JTextField getTextField() {
    return textField;
  }

  public JSlider getSlider() {
    return slider;
  }

  private void initialize(double minValue, double maxValue, double value, int scale, boolean integerMode) {
    this.integerMode = integerMode;
    this.scale = 1.0;
    for (int i = 0; i < scale; ++i) {
      this.scale *= 10.0;
    }
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    slider = new JSlider();
    // Runs before the change listener is added, so the text is filled explicitly a few lines
    // below.
    configureRange(minValue, maxValue, value);
    slider.addChangeListener(new SliderChangeListener());

    textField = new JTextField(4);
    textField.setMaximumSize(new Dimension(500, 28));

    Dimension preferred = slider.getPreferredSize();
    // Fixed default width; the constructors that take sizes override it afterwards.
    preferred.width = 100;
    slider.setPreferredSize(preferred);

    updateTextFromSlider();

    textField.setEditable(true);
    textField.addActionListener(new FieldActionListener());

    // avoid stretching the textfield to double height
    Box p = new Box(BoxLayout.Y_AXIS);
    p.add(Box.createGlue());
    p.add(textField);
    p.add(Box.createGlue());

    add(slider);
    add(Box.createHorizontalStrut(10));
    add(p);
  }

  int toSliderPosition(double d) {
    // Rounds, so floating-point noise does not cost a step: with min 0 and scale 100, 0.29 maps to
    // position 29; with scale 10, 0.37 maps to position 4.
    return (int) Math.round(d * scale - scale * minValue);
  }

  double toValue(int i) {
    // The inverse of toSliderPosition: with min 1.5 and scale 10, position 7 gives 0.7 + 1.5 =
    // 2.2.
    return i / scale + minValue - offset / scale;
  }

  void configureRange(final double minValue, final double maxValue, final double value) {
    this.maxValue = maxValue;
    this.minValue = minValue;
    // The slider's minimum stays at JSlider's default of 0, so positions run from 0 to span: min
    // 0, max 5 and scale 10 give 0..50.
    this.span = Math.round((maxValue - minValue) * scale);
    this.offset = 0.0;
    slider.setPaintLabels(paintLabels);
    Hashtable labelTable = new Hashtable(5);
    // Labels sit at positions 0 and span and show the bounds, without decimals in integer mode.
    if (integerMode) {
      labelTable.put(new Integer((int) offset), new JLabel("" + (int) minValue, SwingConstants.RIGHT));
      labelTable.put(new Integer((int) span), new JLabel("" + (int) maxValue, SwingConstants.LEFT));
    } else {
      labelTable.put(new Integer((int) offset), new JLabel("" + minValue, SwingConstants.RIGHT));
      labelTable.put(new Integer((int) span), new JLabel("" + maxValue, SwingConstants.LEFT));
    }
    slider.setMaximum((int) span);
    // Setting the value after the maximum keeps a value above the old maximum from being clamped.
    slider.setValue(toSliderPosition(value));
    slider.setLabelTable(labelTable);
  }

  void commitText() {
    double value;
    String textValue = textField.getText();
    double sliderValue = toValue(slider.getValue());

    try {
      if (integerMode) {
        value = Integer.parseInt(textValue);
      } else {
        value = Double.parseDouble(textValue);
      }

      // Out-of-range text either widens that side of the range to the typed value or is
      // overwritten by the slider's current value.
      if (value < minValue) {
        if (minExpandable) {
          configureRange(value, maxValue, value);
        } else {
          updateTextFromSlider();
        }
      } else if (value > maxValue) {
        if (maxExpandable) {
          configureRange(minValue, value, value);
        } else {
          updateTextFromSlider();
        }
      } else {
        slider.setValue(toSliderPosition(value));
      }
    } catch (Exception excp) {
      // Unparsable text, including the empty text of an undefined field, is replaced by the
      // slider's value.
      updateTextFromSlider();
    }
  }

  void updateTextFromSlider() {
    double value = toValue(slider.getValue());
    // Rounds to the scale's decimals so conversion noise is not shown: 2.2999999 with scale 10
    // shows as 2.3.
    value = Math.round(value * scale) / scale;
    if (integerMode) {
      textField.setText("" + (int) value);
    } else {
      textField.setText("" + value);
    }
    // Any rewrite from the slider ends the undefined state.
    setUndefined(false);
  }

  public boolean isUndefined() {
    return undefined;
  }

  public void setUndefined(boolean undefined) {
    this.undefined = undefined;
    // Blanking the text means a later commit cannot parse it, and the field then falls back to the
    // slider value.
    if (undefined) {
      textField.setText("");
      textField.setBackground(OptionItem.COLOR_UNDEFINED);
    } else {
      textField.setBackground(Color.white);
    }
  }

  class SliderChangeListener implements ChangeListener {
    public void stateChanged(ChangeEvent event) {
      updateTextFromSlider();
    }
  }

  class FieldActionListener implements ActionListener {
    public void actionPerformed(ActionEvent a) {
      commitText();
    }
  }
}
