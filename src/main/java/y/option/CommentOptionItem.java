/*
 * Shows a fixed, read-only text at a given font size as an option entry without a visible name.
 * The text is both its value and its content, and setting or resetting does nothing. The editor is
 * a word-wrapping text area with no background color inside a scroll pane.
 */
package y.option;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * OptionItem specialized for generic comments.
 */
public class CommentOptionItem extends OptionItem {

  String text;
  int fontSize;
  
  public CommentOptionItem(final String text, final int fontSize) {
    super("_COMMENT");
    this.text = text;
    this.fontSize = fontSize;
  }

  public Object getValue() {
    return this.text;
  }

  public String getType() {
    return new String("Comment");
  }

  public boolean adoptEditorValue() {
    return true;
  }

  public void resetValue() { }

  public void setValue(Object value) { }

  public boolean wantsVisibleName() {
    return false;
  }

  public JComponent getEditor() {
    JTextArea comment = new JTextArea(text);
    // With a null background the text area takes its background from its parent.
    comment.setBackground(null);
    comment.setWrapStyleWord(true);
    comment.setLineWrap(true);
    comment.setFont(new Font("Dialog",Font.PLAIN,fontSize));
    comment.setEditable(false);
    return new JScrollPane(comment);
  }
}
