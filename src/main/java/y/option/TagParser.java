package y.option;

import java.util.Properties;

/**
 *
 * A parser for tagged base documents.
 *
 */
class TagParser {
	private static int debugLevel = 5;

	/** <p><b>Format:</b></p>
	 *<p>
	 *	&lt;tag key1="value1" key2="value2" ...&gt
	 *</p>
	 *<p>	 *
	 *  <b>Example:</b>
	 *</p>
	 *<p>
	 * &lt;node x="-173" y="-37.5" label="A"&gt;
	 * Important data &lt;important_marker&gt;before<br/>
	 * &lt;important_marker&gt;
	 *</p>
	 *<p>
	 *  <b>Notes:</b>
	 *</p>
	 * A separator is defined as one of \t .
	 *
	 * The delimiters are &lt; &gt; and = .
	 * Text inside "" are not changed
	 */
	public static Properties findTagProperties( TagTokenizer st, String tagName ){
		// Skips tokens until a "<" followed directly by tagName; any other tag name is passed
		// over.
		y.util.D.bug(debugLevel,"Search tag.. " + tagName );

		String tToken = "";
		// Exceptions from the tokenizer are swallowed, leaving tToken as it was; the hasMoreTokens
		// checks end the loops.
		while( st.hasMoreTokens() && !tToken.equals( tagName ) ) {
			y.util.D.bug(debugLevel,"Search <.. " );

			// next tag requested
			while( st.hasMoreTokens() && !tToken.equals( "<" ) ) {
				try{ tToken = st.nextToken(); }
				catch( Exception e ){}
			}
			try{ tToken = st.nextToken(); }
			catch( Exception e ){}
		}

		if( !tToken.equals( tagName ) ) {
			y.util.D.bug(debugLevel,"Tag not found !" );
			return null;
		}

		y.util.D.bug(debugLevel,"Tag found, search key value pairs.. " + tagName );

		// start searching key value pairs
		if( tToken.equals( tagName ) ) {
			// search for key_value pairs
			Properties tagProperties = new Properties( );
			readAttributes(st, tagProperties);
			return tagProperties;
		}

		// no tag found
		return null;
	}


	/** <p><b>Format:</b></p>
	*<p>
	*	...&lt;tag key1="value1" key2="value2" ...&gt;
	*</p>
	*<p>
	*	finds a tag and returns the text preceding it.
	*  	Note: The text may include other tags, which are as well NOT recognized !
	*</p>
	*/
	public static String readTagText( TagTokenizer st, String tagName ){
		StringBuffer ret= new StringBuffer();
		y.util.D.bug(debugLevel,"Search tag.. " + tagName );

		String tToken= "";
		while( st.hasMoreTokens() && !tToken.equals( tagName ) ) {
			y.util.D.bug(debugLevel,"Search <.. " );

			// next tag requested
			while( st.hasMoreTokens() && !tToken.equals( "<" ) ) {
				try{ tToken= st.nextToken(); }
				catch( Exception e ){}
				// Text before the tag is collected token by token, including other tags' names,
				// minus the "<" tokens.
				if( !tToken.equals( "<" ) ) ret.append( tToken );
			}
			try{ tToken= st.nextToken(); }
			catch( Exception e ){}
			if( !tToken.equals( tagName ) ) ret.append( tToken );
		}

		if( !tToken.equals( tagName ) ) {
			y.util.D.bug(debugLevel,"Tag not found !" );
			return null;
		}

		y.util.D.bug(debugLevel,"Tag found, search key value pairs.. " + tagName );

		// start searching key value pairs
		if( tToken.equals( tagName ) ) {
			// search for key_value pairs
			String key = "";
			Properties tagProperties= new Properties();

			// Reads key/value pairs only to consume them; the Properties built here is discarded
			// and only the preceding text is returned.
			while( key != null ) {
				key= readQuotedValue(st);

				if( key == null ) {
					return ret.toString();
				}

				// skip to the '=', but not past the '>' that ends the tag
				while( st.hasMoreTokens() && !tToken.equals( "=" ) && !tToken.equals( ">" ) ) {
					try{ tToken= st.nextToken(); }
					catch( Exception e ){}
				}
				if( tToken.equals( ">" ) ) {
					return ret.toString();
				}

				String value= readQuotedValue(st);
				if( value == null ) {
					return ret.toString();
				}

				tagProperties.setProperty( key, value );
			}

		}
		return ret.toString();
	}



	/** <p><b>Format:</b></p>
	*<p>
	*	&lt;tag&gt ...
	*</p>
	*<p>
	*	Returns the tag name and Properties if available.
	*</p>
	*<p>
	*  <b>Notes:</b>
	*</p>
	* The properties are returned as keys and values.
	* Values are allways returned within ", i.e. &lt;tag value="this is my value"&gt;
	*/
	public static String readTagName( TagTokenizer st, Properties tagProperties ){
		String ret = "";
		y.util.D.bug(debugLevel,"Search tag.. " );

		String tToken = "";
		y.util.D.bug(debugLevel,"Search <.. " );

		// next tag requested
		while( st.hasMoreTokens() && !tToken.equals( "<" ) ) {
			try{ tToken = st.nextToken(); }
			catch( Exception e ){}
		}

		// Returns null when the stream ends at or right after "<", so a trailing "<" yields no
		// tag.
		if( !st.hasMoreTokens() ) {
			return null;
		}

		try{ ret = st.nextToken(); }
		catch( Exception e ){}
		y.util.D.bug(debugLevel,"Tag " + ret + " found, search key value pairs.. " + ret );

		readAttributes(st, tagProperties);

		return ret;
	}

	private static void readAttributes(TagTokenizer st, Properties tagProperties) {
		// search for key_value pairs
		String tToken;
		while( st.hasMoreTokens() ) {
			// Seeded with a whitespace token so the skip loop below always reads at least one
			// token.
			tToken = "\n";
			while(  st.hasMoreTokens() && (
				tToken.equals( "\t" ) || tToken.equals( "\n" )
				|| tToken.equals( "\r" ) || tToken.equals( " " )
				|| tToken.equals( "\f" ) ) ) {
				try{
					tToken = st.nextToken();
					y.util.D.bug(debugLevel,"Examin token " + tToken );
				}
				catch( Exception e ){}
			}
			// ">" ends the tag; a key without "=" before ">" is dropped.
			if( tToken.equals( ">" ) ) return;

			String key= tToken;
			y.util.D.bug(debugLevel,"Found name: " + key );

			if( !st.hasMoreTokens() ) {
				return; // broken tag found
			}

			// next pair
			while( st.hasMoreTokens() && !tToken.equals( "=" ) && !tToken.equals( ">" ) ) {
				try{ tToken = st.nextToken(); }
				catch( Exception e ){}
			}

			if( tToken.equals( ">" ) ) {
				return; // broken tag found
			}

			// get value
			String value = readQuotedValue( st );
			if( value == null ) {
				return; // tag or text ended before a quoted value
			}

			tagProperties.setProperty( key, value );
		}
	}

	/**
	 * reads a string, that is simlpy preceeded and succeeded by a double quotation mark (
	 * null if the tag or the text ends before the opening mark)
	 */
	private static String readQuotedValue(TagTokenizer st) {
		String tToken;

		// search begin of value
		tToken = "";
		String value = "";
		while( st.hasMoreTokens() && !tToken.equals( "\"" ) ) {
			try{
				tToken = st.nextToken();
				// end of tag reached before a value
				if( tToken.equals( ">" ) ) return null;
			} catch( Exception e ){}
		}
		if( !tToken.equals( "\"" ) ) return null;

		// read value
		tToken = "";
		while( st.hasMoreTokens() && !tToken.equals( "\"" ) ) {
			try{
				tToken = st.nextToken();
				// Tokens are concatenated unchanged, so separators inside quotes are kept.
				if( !tToken.equals( "\"" ) ) value += tToken;
			} catch( Exception e ){}
		}
		return value;
	}

}
