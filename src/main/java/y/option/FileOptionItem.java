package y.option;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Represents an item in an option handler that returns a file path associated with the
 * respective handler.
 */
public class FileOptionItem extends OptionItem {

	/** The panel displayed in the <code>OptionHandler</code>.
	 */
	JPanel panel;

	/** The text field displayed in the <code>OptionHandler</code>.
	 */
	JTextField textField;

	/** The current path of this option item.
	 */
	String currentPath;

	/** The default path of this option item.
	 */
	String defaultPath;

	/**
	 * Captured in getEditor after the listeners are attached, so the undefined color can later be
	 * replaced with the normal one.
	 */
	Color defaultBackground;

	/** Returns the type of this item as <code>String</code>.
	 * @return The type of this item as <code>String</code>
	 */
	public String getType(){
		return("File");
	}

	/** Creates and initializes a new instance of <code>FileOptionItem</code>.
	 */
	public FileOptionItem(String name, String defaultPath){
		super(String.class, name);
		this.defaultPath = defaultPath;
		currentPath = defaultPath;
	}

	/** Returns the current value of this <code>OptionItem</code>.
	 */
	public Object getValue() {
		return(currentPath);
	}

	/** Sets the current value of this <code>OptionItem</code>.
	 */
	public void setValue(Object value) {
		currentPath = (String) value;
		refreshDisplay();
	}

	/** @inheritDoc
	 */
	public boolean adoptEditorValue(){
		if(textField != null){
			currentPath = textField.getText();
		}
		return true;
	}

	/** Resets the value of this <code>OptionItem</code> to its default value.
	 */
	public void resetValue(){
		currentPath = defaultPath;
		refreshDisplay();
	}

	/** Creates and returns a <code>JPanel</code> for this instance.
	 * The <code>JPanel</code> contains a <code>JTextField</code> and a <code>JButton</code>.
	 * The <code>JButton</code> allows for opening a <code>JFileChooser</code> dialog that
	 * sets the current value of the <code>OptionItem</code>.
	 */
	public JComponent getEditor(){
		panel = new JPanel();
		textField = new JTextField(){
			// The tooltip shows the full path, since the preferred width is capped at 200px.
			public String getToolTipText(){
				return super.getText();
			}
			public Dimension getPreferredSize(){
				Dimension d = super.getPreferredSize();
				d.width = Math.min(200, d.width);
				return d;
			}
		};
		ToolTipManager.sharedInstance().registerComponent(textField);
		JButton button = new JButton();
		button.setText("...");
		button.setMargin(new Insets(0, 0, 0, 0));
		panel.setLayout(new BorderLayout());
		panel.add(textField, BorderLayout.CENTER);
		panel.add(button, BorderLayout.EAST);

		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				JFileChooser fileChooser = new JFileChooser();
				if(currentPath != null){
					File f = new File(currentPath);
					if(f.exists()){
						if(!f.isDirectory())
							f = f.getParentFile();
						fileChooser.setCurrentDirectory(f);
					}
				}
				if( fileChooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION){
					try{
						File f = fileChooser.getSelectedFile();
						// A nonexistent selection, such as a typed new name, falls back to its
						// parent directory.
						if(!f.exists())
							f = f.getParentFile();

						setValueUndefined(false);
						// The text change fires the document listener; currentPath is only updated
						// by adoptEditorValue.
						textField.setText(f.getCanonicalPath());
						textField.setBackground(defaultBackground);
					} catch(IOException ex){
						y.util.D.bug("file problem: "+ex);
					}
				}
			};
		});
		textField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate( DocumentEvent e ) {
				syncValue();
			}

			public void removeUpdate( DocumentEvent e ) {
				syncValue();
			}

			public void insertUpdate( DocumentEvent e ) {
				syncValue();
			}

			private void syncValue() {
				// Clearing the field never sets the item back to undefined; only non-empty text
				// clears the flag.
				if(isValueUndefined() && textField.getText().length() > 0) {
					setValueUndefined(false);
					textField.setBackground(defaultBackground);
				}
			}
		});
		defaultBackground = textField.getBackground();
		refreshDisplay();

		Dimension d = panel.getPreferredSize();
		// A wide maximum lets box layouts stretch the panel horizontally while the height stays at
		// the preferred size.
		d.width = 1000;
		panel.setMaximumSize(d);

		return(panel);
	}

	/** Update the display to represent the current value of this FileItem.
	 */
	private void refreshDisplay(){
		if(textField != null){
			if(isValueUndefined()){
				textField.setBackground(COLOR_UNDEFINED);
				// Setting empty text triggers removeUpdate, but syncValue ignores empty text, so
				// the undefined state stays.
				textField.setText("");
			} else {
				textField.setText(currentPath);
				textField.setBackground(defaultBackground);
			}
		}
	}
}
