package com.sylario.adinapps.model.parsing;

import com.sylario.adinapps.model.data.AdSection;
import com.sylario.adinapps.model.data.Settings;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * Parse method for settings request
 * 
 * 
 */
public class SettingsParser extends BasicParser {

	// Pointer to the datas settings
	private Settings settings;

	/**
	 * Parse a given settings Extract datas to contruct a Settings object
	 * 
	 * @param data the settings datas
	 * @throws XmlPullParserException
	 *             Parsing error
	 * @throws IOException
	 *             Parsing error
	 */
	@Override
	public void parse(byte[] data) throws XmlPullParserException, IOException {
		// With null or empty data, settings is left as it was, which is null if nothing was parsed
		// yet.
		if (data != null && data.length != 0) {
			init(data);
			// Create Settings object
			settings = new Settings();
			/* Set byte content to be able to serialize */
			settings.setByteContent(data);

			String text = null;
			// Walks every event up to END_DOCUMENT, so known tags are matched at any depth, not
			// only directly under the root.
			int event = parser.getEventType();
			// Search in the document root node,'as' nodes
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// Tags not listed below are skipped. A repeated tag overwrites the earlier
					// value.
					String tag = parser.getName();
					// If the node name is "ai"
					if ("ai".equals(tag)) {
						// set the application ID parameter
						text = parser.nextText();
						settings.setApplicationId(text);
						// If the node name is "av"
					} else if ("av".equals(tag)) {
						// set the application version parameter
						text = parser.nextText();
						settings.setApplicationVersion(text);
						// If the node name is "d"
					} else if ("d".equals(tag)) {
						// set the operating system parameter
						text = parser.nextText();
						settings.setOperatingSystem(text);
						// If the node name is "st"
					} else if ("st".equals(tag)) {
						// set the time to live parameter
						text = parser.nextText();
						// The text is passed to toInt as read; an empty element still reaches it.
						settings.setTimeToLive(toInt(text));
						// If the node name is "ao"
					} else if ("ao".equals(tag)) {
						// set the SDKenabled parameter
						text = parser.nextText();
						settings.setSdkEnabled(toBoolean(text));
						// If the node name is "co"
					} else if ("co".equals(tag)) {
						// set the country parameter
						text = parser.nextText();
						settings.setCountry(text);
						// If the node name is "am"
					} else if ("am".equals(tag)) {
						// set the Ad mention parameter
						text = parser.nextText();
						settings.setAdMention(toBoolean(text));
						// If the node name is "as"
					} else if ("as".equals(tag)) {
						// Set the as subnodes
						getAdSection(parser);
					}

					// After nextText the parser sits on the element's END_TAG, so the next() below
					// moves past it.
					break;
				}

				event = parser.next();
			}
		}
	}

	/**
	 * Parse an adSection node Fill the adSection with child nodes of the
	 * xmlParser Add the adSection to the settings object AdSections
	 * 
	 * @param parser
	 * @throws XmlPullParserException
	 *             Parsing error
	 * @throws IOException
	 *             Parsing error
	 */
	private void getAdSection(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Création du nouveau AdSection
		AdSection adSection = new AdSection();
		// Consumes events up to and including the closing "as" tag, so the caller's next()
		// continues after it. If the document ends first, the section is never added.
		String id = null;
		String tag = null;
		String type = null;
		int event = parser.getEventType();
		/* Search in the adSection node */
		while (event != XmlPullParser.END_DOCUMENT) {
			// The name is read before the switch so that END_TAG events can also be matched by
			// name.
			tag = parser.getName();

			switch (event) {
			case XmlPullParser.START_TAG:
				// id node
				if ("id".equals(tag)) {
					// Set the id of the new AdSection
					id = parser.nextText();
					adSection.setSubType(id);
					// If the node name is "type"
				} else if ("type".equals(tag)) {
					// set the type of the new AdSection
					type = parser.nextText();
					adSection.setType(type);
					// If the node name is "url"
				} else if ("url".equals(tag)) {
					// set the URL of the new AdSection
					String timeOUt = parser.getAttributeValue(null, "t");
					// A missing or empty "t" attribute leaves the section's timeout untouched. A
					// non-numeric value throws NumberFormatException out of parse.
					if(timeOUt != null && !timeOUt.equals("")) {
						adSection.setUrlTimeOut(Integer.parseInt(timeOUt));
					}
					// The attribute is read first because nextText moves the parser to END_TAG,
					// where attributes can no longer be read.
					adSection.setUrl(parser.nextText());
					// If the node name is "wbrs"
				} else if ("wbrs".equals(tag)) {
					// set the WBRS URL of the new AdSection
					adSection.setWbrsUrl(parser.nextText());
					// If the node name is "rec"
				} else if ("rec".equals(tag)) {
					// set the Rec URL of the new AdSection
					adSection.setRecUrl(parser.nextText());
				}

				break;
			case XmlPullParser.END_TAG:
				if ("as".equals(tag)) {
					// If the current node is "as" then we add the AdSection to
					// the Settings object
					settings.addAdSection(type, id, adSection);
					return;
				}
				break;
			}

			event = parser.next();
		}
	}

	/**
	 * The screen width is not used for settings, so this variant parses nothing.
	 */
	@Override
	protected void parse(byte[] data, int screenWidth)
			throws XmlPullParserException, IOException {
		// Nothing
	}

	/**
	 * 
	 * @return Return the settings object filled with the parse method
	 */
	public Settings getSettings() {
		// Null until parse has been given non-empty data.
		return settings;
	}

}
