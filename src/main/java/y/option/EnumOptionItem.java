package y.option;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import y.util.YUtil;

/**
 * Represents an item in an option handler that returns a value from a fixed set of common objects
 * associated with the option handler.
 * <p>
 * The possible values are set in the constructor or added later. The value presented to calling methods are objects of the respective class
 *
 *
 * @see OptionItem#getType()
 */
public class EnumOptionItem extends OptionItem {

	/** The combo displayed in the <code>OptionHandler</code>.
	 */
	JComboBox combo;

	/** The array of possible values of this <code>OptionItem</code>.
	 */
	Object[] values;

	/** The index of the current value of this <code>OptionItem</code>.
	 */
	int index;

	/** The default index of this <code>OptionItem</code>.
	 */
	int defaultIndex;

	/**
	 * Optional delegate passed to EnumCellRenderer for every entry except UNDEFINED.
	 */
	ListCellRenderer renderer;

	private GuiFactory factory;

	private String keyPrefix;

	ItemListener itemListener;

	/**
	 * Maps displayed value to interpreted value. It is only created by the name-only constructor,
	 * so add() records pairs and getInterpretedValue works only for items built that way.
	 */
	private Map displayMap;

	/** Creates and initializes a new instance of <code>EnumOptionItem</code>.
	 */
	public EnumOptionItem(String name, Object[] values, Object defaultValue){
		super(String.class, name);
		this.values = values;
		// indexOfValue falls back to 0, so an unknown default selects the first entry.
		index = indexOfValue(defaultValue);
		defaultIndex = index;
	}

	/**
	 * Create an empty EnumOptionItem
	 * @param name The name of this option item
	 */
	public EnumOptionItem(String name){
		super(String.class, name);
		this.values = null;
		index = -1;
		displayMap = new HashMap();
	}

	/** Creates and initializes a new instance of <code>EnumOptionItem</code>.
	 */
	public EnumOptionItem(String name, Object[] values, int defaultIndex){
		super(String.class, name);
		this.values = values;
		this.defaultIndex = defaultIndex;
		index = defaultIndex;
	}

	public String getType(){
		return "Enum";
	}

	/**
	 * Adds multiple entries to the enum list.
	 * @param map A Map whose keys are the interpreted objects and whose values are the enum values.
	 */
	public void addAll(final Map map) {
		for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			add(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Adds an entry to the enum list.
	 * @param item The object returned by this optionitem, the string representation
	 * is used as displayed string.
	 */
	public void add(Object item) {
		add(item, item);
	}

	/**
	 * Adds an entry to the enum list.
	 * @param interpreted The object returned as interpreted value for the given value.
	 * @param value The object displayed and returned if the corresponding enum label is selected.
	 */
	public void add(Object interpreted, Object value) {
		if (displayMap != null) {
			// A duplicate displayed value overwrites the earlier interpreted object while the
			// array keeps both entries.
			displayMap.put(value, interpreted);
		}

		if ( values != null ) {
			final Object[] oldValues = values;
			// Array grows by one per call, so adding n entries costs O(n^2) copying.
			values = new Object[oldValues.length + 1];
			System.arraycopy( oldValues, 0, values, 0, oldValues.length );
			values[oldValues.length] = value;
		} else {
			values = new Object[] { value };
			// The first entry added to an empty item becomes the selection; later additions keep
			// the current index.
			index = 0;
		}
		// setEnum also clears the undefined flag and rebuilds any open combo.
		setEnum(values);
	}

	/**
	 * Returns the interpreted value of an EnumOptionItem.
	 *
	 * @return The interpreted enumeration associated with the given value
	 * @see EnumOptionItem#add(Object, Object)
	 */
	public Object getInterpretedValue() {
		if (isValueUndefined()){
			return UNDEFINED;
		}

		return displayMap.get(getValue());
	}

	/**
	 * Sets the interpreted value of an EnumOptionItem.
	 * @see EnumOptionItem#add(Object, Object)
	 *
	 * @param interpreted The interpreted enumeration associated with the given
	 * 	desireed value
	 */
	public void setInterpretedValue(Object interpreted) {
		for (Iterator iterator = displayMap.entrySet().iterator(); iterator.hasNext();) {
			final Map.Entry entry = (Map.Entry) iterator.next();
			// Null-aware equality so a null interpreted value can be found as well.
			if (entry.getValue() == interpreted || entry.getValue() != null && entry.getValue().equals(interpreted)) {
				setValue(entry.getKey());
				return;
			}
		}
		// not found, undefined
		setValueUndefined(true);
	}

	/** Returns the current value of this <code>OptionItem</code>.
	 */
	public Object getValue() {
		// Throws when values is null (empty item) or index is out of range, e.g. -1.
		return values[index];
	}

	/** Sets the current value of this <code>OptionItem</code>.
	 */
	public void setValue(Object value) {
		// An Integer is taken as an index, not as an entry, so Integer entries cannot be selected
		// by value.
		if(value instanceof Integer){
			index = YUtil.getInt(value);
		} else if(value instanceof Object){
			for(int i = 0; i < values.length; i++){
				// A value not found leaves index unchanged; a null entry in values throws here.
				if(values[i].equals(value)){
					index = i;
					break;
				}
			}
		}
		refreshCombo();
	}

	/** Determines whether this item uses integers instead of strings.
	 *
	 * @param b If <code>true</code>, integers will be used. Otherwise strings will be used
	 */
	public void setUsingIntegers(boolean b){
		if(b){
			setClassType(Integer.TYPE);
		}else{
			setClassType(String.class);
		}
	}

	/**
	 * @return the index position of the selected entry in the list of enums
	 */
	public int getIndex(){
		return index;
	}

	/**
	 * @inherited
	 */
	public boolean adoptEditorValue(){
		if(combo != null){
			index = combo.getSelectedIndex();
		}
		return true;
	}

	/** Performs a linear search for an object in an array.
	 */
	int indexOfValue(Object value){
		for(int i = 0; i < values.length; i++){
			if(values[i].equals(value))
				return i;
		}
		// Returns 0 instead of -1 when nothing matches, so callers always get a usable index for a
		// non-empty array.
		return 0;
	}

	/**
	 * @return the array of enums available for this object.
	 */
	public Object[] getEnumRange(){
		return values;
	}

	/**
	 * Sets a new range of enums and selects the given enum in the editor,
	 * or the first one if it is not available.
	 */
	public void setEnum(Object[] options, Object selected){
		setEnum(options);
		if(combo != null)
			combo.setSelectedIndex(indexOfValue(selected));
	}

	/**
	 * Sets a new range of enums for this instance.
	 */
	public void setEnum(Object[] values){
		setValueUndefined(false);

		this.values = values;
		if(combo != null && values != null){
			// Rebuilding fires the combo's listener, which moves index, so it is put back after.
			final int selected = index;
			combo.removeAllItems();
			for(int i = 0; i < values.length; i++){
				Object item = values[i];
				if (item instanceof String && factory != null) {
					// Strings are shown through the factory under "prefix.name.VALUE.entry";
					// values stay raw, so selections still map by index.
					item = factory.getString(keyPrefix + "." + getName() + ".VALUE." + values[i]);
				}
				combo.addItem(item);
			}
			index = selected;
			if(index < values.length)
				refreshCombo();
		}
	}

	public void setItemListener(ItemListener itemListener){
		this.itemListener = itemListener;
	}

	public void setRenderer(ListCellRenderer renderer){
		this.renderer = renderer;
	}

	/** Resets the value of this <code>OptionItem</code> to its default value.
	 */
	public void resetValue(){
		index = defaultIndex;
		refreshCombo();
	}

	/** Creates and returns a <code>JComboBox</code> for this instance.
	 */
	public JComponent getEditor() {
		return getEditor(null, null);
	}

	public JComponent getEditor(GuiFactory factory, String keyPrefix) {
		combo = new JComboBox();
		this.keyPrefix = keyPrefix;
		this.factory = factory;
		final boolean undefined = isValueUndefined();
		setEnum(values);

		// Both checks are needed: the flag is read before setEnum, which always clears it.
		if (!undefined && !isValueUndefined() && index >= 0 && index < values.length){
			combo.setSelectedIndex(index);
		} else {
			// UNDEFINED is shown as an extra last entry; the listener removes it on the first user
			// change.
			combo.addItem(UNDEFINED);
			combo.setSelectedItem(UNDEFINED);
			setValueUndefined(true);
		}

		combo.addItemListener(new ItemListener(){
			// Guards against reentry, because removeItem below fires further item events.
			boolean handling = false;

			public void itemStateChanged( final ItemEvent e ) {
				if( !handling ) {
					handling = true;
					if( isValueUndefined() ) {
						setValueUndefined( false );
						combo.removeItem( UNDEFINED );
					}
					if( itemListener != null ) {
						itemListener.itemStateChanged( e );
					}
					handling = false;
					// Index is read after the listener runs and after UNDEFINED was removed, so it
					// counts only real entries.
					index = combo.getSelectedIndex();
				}
			}
		});
		combo.setRenderer(new EnumCellRenderer(this, renderer));

		return( combo );
	}

	/** Sets the current value of this <code>OptionItem</code> to the value
	 * represented by the given <code>String</code>.
	 * <br/>
	 * If the <code>OptionItem</code> uses integers,
	 * the given <code>String</code> is parsed using
	 * <code>Integer.parseInt(String)</code>; if it cannot be parsed,
	 * the value is not changed. Otherwise,
	 * the given <code>String</code> needs to represent
	 * one of the values of this item's enumeration.
	 * <br>
	 * If no such value is found, the default value is used.
	 */
	public void setStringValue( String value ) {

		if ( getClassType().equals(Integer.TYPE) ) {
			try{
				// Kept between the first and the last index.
				index = Math.max(0, Math.min(values.length - 1, Integer.parseInt(value)));
				refreshCombo();
			} catch (NumberFormatException ex){

			}
			return;
		}

		if ( values == null || value == null ) {
			index = defaultIndex;
			refreshCombo();
			return;
		}
		for ( int i = 0; i < values.length; i++ ) {
			// Compared by toString, so entries whose strings match resolve to the first one.
			if( value.equals( values[i].toString() ) ) {
				index = i;
				refreshCombo();
				return;
			}
		}

		// value was not found in array, so use default
		index = defaultIndex;
		refreshCombo();
	}

	/** Returns a <code>String</code> representation of the value
	 * represented by this <code>OptionItem</code>.
	 * <br>
	 * If the instance uses integers,
	 * <code>Integer.toString(int)</code> of the index is used. Otherwise a the <code>String</code> representing
	 * the item of this enumeration corresponding to this <code>OptionItem</code>'s current value
	 * is returned.
	 */
	public String getStringValue() {

		if ( getClassType().equals(Integer.TYPE) ) {
			return Integer.toString(index);
		}

		if ( values == null || index < 0 || index >= values.length ) {
			return null;
		}
		return values[index].toString();
	}

	/** Sets the index of the combo box.
	 */
	private void refreshCombo(){
		if(combo != null){
			combo.setSelectedIndex(index);
		}
	}

	/**
	 * The default implementation for rendering of enum list entries.
	 */
	static class EnumCellRenderer extends DefaultListCellRenderer {
		ListCellRenderer delegate;
		private final EnumOptionItem owner;

		public EnumCellRenderer(EnumOptionItem owner, ListCellRenderer delegate) {
			this.owner = owner;
			this.delegate = delegate;
		}

		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
			Component c;

			// Identity check: UNDEFINED shows as an empty cell rather than its own text.
			if(value == UNDEFINED){
				c = super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
			}else{
				if(delegate != null)
					c = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				else
					c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}

			return c;
		}
	}
}
