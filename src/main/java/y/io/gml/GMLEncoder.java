/*
 * Writes GML text to a Writer as nested key/value lines. beginSection and endSection bracket a
 * named section and track the nesting depth, which sets each line's indentation, so every
 * beginSection needs a matching endSection. The addAttribute overloads format a value and write it
 * as one tab-separated line.
 */
package y.io.gml;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;

public class GMLEncoder
{
	/**
	 * Holds at least level tabs; it starts with four and is doubled on demand.
	 */
	private StringBuffer indentBuffer;
	private Writer out;
	private int level;
	private String newline;

	public GMLEncoder(final Writer out) {
		this.indentBuffer = new StringBuffer(100);
		this.indentBuffer.append("\t\t\t\t");
		level = 0;
		this.out = out;
		newline = System.getProperty("line.separator");
	}

	protected void writeIndentation() throws IOException
	{
		// For level 6, the buffer doubles from 4 to 8 tabs and the first 6 are written; level 0
		// writes nothing.
		while (indentBuffer.length() < level)
		{
			indentBuffer.append(indentBuffer.toString());
		}
		out.write(indentBuffer.toString(), 0, level);
	}

	public void beginSection(final String name) throws IOException
	{
		writeIndentation();
		out.write(name);
		out.write(newline);
		writeIndentation();
		out.write("[" + newline);
		// The depth rises after the bracket, so the name and [ share the outer indentation and the
		// section's contents sit one tab deeper.
		level++;
	}

	protected void writeAttribute(final String key, final String value) throws IOException
	{
		writeIndentation();
		out.write(key);
		out.write('\t');
		out.write(value);
		out.write(newline);
	}

	public void addAttribute(final String key, final double value) throws IOException
	{
		writeAttribute(key, Double.toString(value));
	}

	public void addAttribute(final String key, final int value) throws IOException
	{
		writeAttribute(key, Integer.toString(value));
	}

	public void addAttribute(final String key, final Number number) throws IOException
	{
		writeAttribute(key, number.toString());
	}

	public void addAttribute(final String key, final boolean value) throws IOException
	{
		writeAttribute(key, value ? "1" : "0");
	}

	public void addAttribute(final String key, final String value) throws IOException
	{
		writeAttribute(key, sanatize(value));
	}

	public void addAttribute(final String key, final Object object) throws IOException
	{
		if (object != null)
		{
			if (object instanceof Double)
			{
				addAttribute(key, ((Double) object).doubleValue());
			}
			else if (object instanceof Integer)
			{
				addAttribute(key, ((Integer) object).intValue());
			}
			else if (object instanceof Number)
			{
				// Numbers other than Double and Integer, such as Float, are written through their
				// double value.
				addAttribute(key, ((Number) object).doubleValue());
			}
			else if (object instanceof Collection)
			{
				addAttributes(key, "item", (Collection) object);
			}
			else
			{
				addAttribute(key, object.toString());
			}

		}
		else
		{
			// A null value goes through the String overload, so it is written as the quoted string
			// null.
			addAttribute(key, "null");
		}
	}

	public void addAttributes(final String key, final String subKey, final Collection collection)
			throws IOException
	{
		beginSection(key);
		for (final Iterator iter = collection.iterator(); iter.hasNext();)
		{
			final Object o = iter.next();
			addAttribute(subKey, o);
		}
		endSection();
	}

	protected String sanatize(final String s)
	{
		// A string with no characters above 255, no newlines, no ampersands and no quotes is only
		// wrapped in quotes; otherwise every character is copied through the escaping loop.
		boolean writeAsStandard = true;
		for (int i = 0; i < s.length(); ++i)
		{
			final char c = s.charAt(i);
			if (c > 255 || c == '\n' || c == '&' || c == '\"')
			{
				writeAsStandard = false;
				break;
			}
		}

		if (writeAsStandard)
		{
			return new StringBuffer().append('\"').append(s).append('\"').toString();
		}

		final StringBuffer sb = new StringBuffer(s.length() + 5);

		sb.append('\"');
		for (int i = 0; i < s.length(); ++i)
		{
			final char c = s.charAt(i);
			if (c > 255)
			{
				// The escape uses lower-case hex, so U+20AC becomes &#x20ac;.
				sb.append("&#x");
				sb.append(Integer.toHexString(c));
				sb.append(';');
			}
			else
			{
				switch (c)
				{
				case '\"':
					sb.append("&quot;");
					break;
				// For example, a&b becomes "a&amp;b", including the surrounding quotes.
				case '&':
					sb.append("&amp;");
					break;
				default:
					sb.append(c);
				}
			}
		}
		sb.append('\"');

		return sb.toString();
	}

	public void endSection() throws IOException
	{
		// The depth drops before indenting, so the closing ] lines up with the section name.
		level--;
		writeIndentation();
		out.write("]" + newline);
	}

	public int getLevel()
	{
		return this.level;
	}

}
