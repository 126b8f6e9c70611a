package br.com.normerio.revplacarnoandroid3.articlemodel.parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads the folio.xml of page-based (PDF) content, its pages in order:
 * <pre>
 * &lt;folio&gt;&lt;page href="pages/1.pdf"/&gt;...&lt;/folio&gt;
 * </pre>
 */
public class FolioXmlReader {

    @Inject
    public FolioXmlReader() {
    }

    /**
     * The page paths in the content folder; a folio without pages is an error.
     */
    public List<String> readPages(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "folio");
        List<String> pages = new ArrayList<>();
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "page".equals(parser.getName())) {
                String href = parser.getAttributeValue(null, "href");
                if (href == null) {
                    throw new XmlPullParserException("page without href", parser, null);
                }
                pages.add(href);
            }
        }
        if (pages.isEmpty()) {
            throw new XmlPullParserException("folio without pages", parser, null);
        }
        return pages;
    }
}
